/*
 * Binds the spinner and message text of a LoadingDialog's layout to its fields for
 * ButterKnife.inject(this); reset nulls them.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class LoadingDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.common.view.LoadingDialog target, Object source) {
    View view;
    // Throws if the id is missing from the layout, and the view must be a LoadingView or the cast
    // fails.
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = (LoadingView) view;
    view = finder.findRequiredView(source, R.id.loading_txt, "field 'mMsgTv'");
    target.mMsgTv = (TextView) view;
  }

  public static void reset(com.rallatec.cartoon.mankan.common.view.LoadingDialog target) {
    target.mLoadingView = null;
    target.mMsgTv = null;
  }
}
