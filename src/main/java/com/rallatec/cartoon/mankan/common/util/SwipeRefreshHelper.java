/*
 * Wires a SwipeRefreshLayout to the theme colour and a refresh listener, and stops its spinner
 * when loading ends.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.rallatec.cartoon.mankan.R;

public class SwipeRefreshHelper {

    public static void init(SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) {
        layout.setColorSchemeResources(R.color.theme);
        layout.setOnRefreshListener(listener);
    }

    /**
     * Ends the refresh spinner and shows the adapter's new data; either may be null.
     */
    public static void swipeRefreshCompleted(SwipeRefreshLayout layout, RecyclerView.Adapter adapter) {
        // Stopping goes through controlRefresh, so a null layout is skipped while the adapter is
        // still notified.
        controlRefresh(layout, false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static void controlRefresh(SwipeRefreshLayout layout, boolean refreshing) {
        if (layout != null) {
            layout.setRefreshing(refreshing);
        }
    }
}
