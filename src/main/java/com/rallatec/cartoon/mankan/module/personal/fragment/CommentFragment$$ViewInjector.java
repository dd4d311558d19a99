/*
 * Binds CommentFragment's list, empty-state layout and swipe-refresh container to its fields from
 * a given view. Each one must exist, and reset nulls all three.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

public class CommentFragment$$ViewInjector
{
    /**
     * source is the fragment's inflated content view, and each findRequiredView fails with the
     * quoted field name if its id is absent.
     */
    public static void inject(ButterKnife.Finder finder, final CommentFragment target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.recyler_view, "field 'mRecylerView'");
        target.mRecylerView = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
        target.mEmptyLayout = (EmptyLayout) view;
        view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
        target.mSwipeRefresh = (SwipeRefreshLayout) view;
    }

    public static void reset(CommentFragment target)
    {
        target.mRecylerView = null;
        target.mEmptyLayout = null;
        target.mSwipeRefresh = null;
    }
}
