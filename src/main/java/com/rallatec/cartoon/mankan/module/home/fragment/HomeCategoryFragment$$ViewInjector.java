/*
 * Binds the category screen's views from a source into a HomeCategoryFragment. It also clears them
 * again afterwards. inject fills five fields, each through a required lookup by layout id, and
 * makes the search container's clicks call the fragment's onClick. reset nulls the same five
 * fields.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

// Generated code from Butter Knife. Do not modify!
public class HomeCategoryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HomeCategoryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_word, "field 'mSearchWord'");
    target.mSearchWord = (TextView) view;
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.sub_tab_layout, "field 'mSubTabLayout'");
    target.mSubTabLayout = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.id_stickynavlayout_viewpager, "field 'mPager'");
    target.mPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.id_stickynavlayout_topview, "field 'mSearch' and method 'onClick'");
    target.mSearch = (FrameLayout) view;
    // Each click on the search container is forwarded to target.onClick with the clicked view.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * After this runs, the fragment's view fields are null until the next inject.
   */
  public static void reset(HomeCategoryFragment target) {
    target.mSearchWord = null;
    target.mTabLayout = null;
    target.mSubTabLayout = null;
    target.mPager = null;
    target.mSearch = null;
  }
}
