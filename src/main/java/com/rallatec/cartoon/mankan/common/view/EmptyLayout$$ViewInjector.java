/*
 * Binds the views of an EmptyLayout's layout to its fields and makes a click on the empty-state
 * container call EmptyLayout.onClick, which fires the retry listener; reset nulls the fields
 * again.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class EmptyLayout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.common.view.EmptyLayout target, Object source) {
    View view;
    // findRequiredView throws if the id is absent and names the field in the message, so the
    // layout must hold all five views.
    view = finder.findRequiredView(source, R.id.empty_loading_container, "field 'mEmptyLoadingContainer'");
    target.mEmptyLoadingContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_net_error, "field 'mTvEmptyMessage'");
    target.mTvEmptyMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_empty_container, "field 'mRlEmptyContainer' and method 'onClick'");
    // Kept as a plain View, so any view type may carry this id.
    target.mRlEmptyContainer = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.empty_loading, "field 'mEmptyLoading'");
    target.mEmptyLoading = view;
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (FrameLayout) view;
  }

  public static void reset(com.rallatec.cartoon.mankan.common.view.EmptyLayout target) {
    target.mEmptyLoadingContainer = null;
    target.mTvEmptyMessage = null;
    target.mRlEmptyContainer = null;
    target.mEmptyLoading = null;
    target.mEmptyLayout = null;
  }
}
