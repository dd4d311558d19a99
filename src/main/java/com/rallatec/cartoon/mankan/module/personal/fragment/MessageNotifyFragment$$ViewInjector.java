/*
 * Binds the three views of the message list layout into MessageNotifyFragment's fields by id, and
 * clears them again when the view goes away.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

public class MessageNotifyFragment$$ViewInjector {
  /**
   * findRequiredView fails for an id missing from the source, naming the quoted field in its
   * message, so inject must run after the layout holding these ids is inflated.
   */
  public static void inject(ButterKnife.Finder finder, final MessageNotifyFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyler_view, "field 'mRecylerView'");
    target.mRecylerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.emptylayout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (EmptyLayout) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = (SwipeRefreshLayout) view;
  }

  /**
   * Nulls every bound field so the fragment keeps no views after its view is destroyed.
   */
  public static void reset(MessageNotifyFragment target) {
    target.mRecylerView = null;
    target.mEmptyLayout = null;
    target.mSwipeRefresh = null;
  }
}
