/*
 * Binds the recycler view, empty-state layout and pull-to-refresh layout of BaseListFragment to
 * views found by id in its inflated layout; reset sets those three fields back to null. A missing
 * id makes findRequiredView fail before the later fields are set, and a view of another class
 * fails the cast.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

public class BaseListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BaseListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyler_view, "field 'mRecylerView'");
    target.mRecylerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (EmptyLayout) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = (SwipeRefreshLayout) view;
  }

  public static void reset(BaseListFragment target) {
    target.mRecylerView = null;
    target.mEmptyLayout = null;
    target.mSwipeRefresh = null;
  }
}
