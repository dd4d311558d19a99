/*
 * Binds ShelfFragment's views from a layout source into its fields and routes their clicks to its
 * onClick. inject looks up each id through the finder and casts the view to the field's type. For
 * head_del, select_all, del and head_search it also attaches a listener that forwards the clicked
 * view. head_search is wired only for clicks and is stored in no field. reset clears every stored
 * field once the views are gone.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

public class ShelfFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShelfFragment target, Object source) {
    View view;
    // The text argument names the field or method that the looked-up view serves.
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.head_del, "field 'mHeadDel' and method 'onClick'");
    target.mHeadDel = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    // Each cast type must match both the field declared in ShelfFragment and the widget in the
    // layout.
    target.mTitle = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (EnableViewPager) view;
    view = finder.findRequiredView(source, R.id.select_all, "field 'mSelectAll' and method 'onClick'");
    target.mSelectAll = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.del, "field 'mDel' and method 'onClick'");
    target.mDel = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.manager_container, "field 'mManager'");
    target.mManager = view;
    view = finder.findRequiredView(source, R.id.head_search, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Reached from ShelfFragment.onDestroyView through ButterKnife.reset.
   */
  public static void reset(ShelfFragment target) {
    target.mTabLayout = null;
    target.mHeadDel = null;
    target.mTitle = null;
    target.mPager = null;
    target.mSelectAll = null;
    target.mDel = null;
    target.mManager = null;
  }
}
