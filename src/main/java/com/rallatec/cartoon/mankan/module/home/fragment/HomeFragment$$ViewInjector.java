/*
 * Binds HomeFragment's view fields and click handlers to an inflated layout. inject looks up each
 * view by id through the finder, casts it to the field's type and assigns it onto the target. It
 * routes clicks from three views to the single target.onClick method. reset clears the same five
 * fields so the fragment holds no views after its own view is torn down.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

// Generated code from Butter Knife. Do not modify!
public class HomeFragment$$ViewInjector {
  /**
   * source is the inflated root view; each description string names the field or method that needs
   * the view, for the finder's lookup.
   */
  public static void inject(final ButterKnife.Finder finder, final HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.search, "field 'mSearch' and method 'onClick'");
    target.mSearch = (ImageView) view;
    // The listener keeps a reference to target, so the view holds the fragment for as long as the
    // listener stays attached.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (EnableViewPager) view;
    view = finder.findRequiredView(source, R.id.fl_home_sign_in, "field 'mFlHomeSignIn'");
    target.mFlHomeSignIn = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'");
    target.mTitleLayout = (FrameLayout) view;
    // iv_sign_in_hide and iv_sign_in have no field on HomeFragment, so only a listener is attached
    // and reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.iv_sign_in_hide, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_sign_in, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only fields are nulled; listeners stay on the views, which are discarded with the layout.
   */
  public static void reset(HomeFragment target) {
    target.mTabLayout = null;
    target.mSearch = null;
    target.mPager = null;
    target.mFlHomeSignIn = null;
    target.mTitleLayout = null;
  }
}
