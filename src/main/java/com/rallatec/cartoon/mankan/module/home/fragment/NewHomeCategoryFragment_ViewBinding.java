/*
 * Connects a NewHomeCategoryFragment to its layout: the constructor finds the category header
 * grid, fixed header, book list, empty layout and swipe-refresh layout by id and assigns them to
 * the fragment's fields, requiring each to exist with the given type, and unbind later sets them
 * back to null.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

public class NewHomeCategoryFragment_ViewBinding implements Unbinder {
  private NewHomeCategoryFragment target;

  @UiThread
  public NewHomeCategoryFragment_ViewBinding(NewHomeCategoryFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when a required view is missing or of the
    // wrong type.
    target.mHeaderRecyclerview = Utils.findRequiredViewAsType(source, R.id.header_recyclerview, "field 'mHeaderRecyclerview'", RecyclerView.class);
    target.mFixHeader = Utils.findRequiredViewAsType(source, R.id.fix_header, "field 'mFixHeader'", LinearLayout.class);
    target.mRecylerView = Utils.findRequiredViewAsType(source, R.id.recyler_view, "field 'mRecylerView'", BetterRecyclerView.class);
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayout.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewHomeCategoryFragment target = this.target;
    // Clearing target first makes a second unbind throw; afterwards the fragment's view fields are
    // null, so code using them after onDestroyView has to check for null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeaderRecyclerview = null;
    target.mFixHeader = null;
    target.mRecylerView = null;
    target.mEmptyLayout = null;
    target.mSwipeRefresh = null;
  }
}
