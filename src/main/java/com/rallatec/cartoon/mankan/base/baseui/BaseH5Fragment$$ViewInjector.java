/*
 * Binds BaseH5Fragment's five view fields to views in its inflated layout and clears them again.
 * inject looks up each id in source through the ButterKnife finder and casts the view to the
 * field's type. reset sets the same five fields to null. BaseH5Fragment reaches these through
 * ButterKnife.inject in onCreateView and ButterKnife.reset in onDestroyView.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.MySwipeRefreshLayout;

public class BaseH5Fragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseH5Fragment target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted field name goes
    // into that error, so each cast below only ever sees a found view.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (EmptyLayout) view;
    view = finder.findRequiredView(source, R.id.root_container, "field 'mRootContainer'");
    target.mRootContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = (MySwipeRefreshLayout) view;
  }

  public static void reset(BaseH5Fragment target) {
    target.mProgressBar = null;
    target.mContainer = null;
    target.mEmptyLayout = null;
    target.mRootContainer = null;
    target.mSwipeRefresh = null;
  }
}
