/*
 * Connects CollectFragment's view fields to its inflated layout. inject looks up each required
 * view by id through the ButterKnife finder, casts it to the field's type and stores it. It also
 * gives the sign-in frame a click listener that forwards to onViewClicked. reset nulls the same
 * six fields so the fragment no longer holds the views once its view is gone.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class CollectFragment$$ViewInjector {
    public CollectFragment$$ViewInjector() {
    }

    public static void inject(ButterKnife.Finder finder, final CollectFragment target, Object source) {
        // The description string names the field, so the finder can say which field lacks its view
        // when the id is not found in the layout.
        View view = finder.findRequiredView(source, R.id.recyler_view, "field 'mRecylerView'");
        target.mRecylerView = (RecyclerView)view;
        view = finder.findRequiredView(source, R.id.loading_layout, "field 'mEmptyLayout'");
        target.mEmptyLayout = (EmptyLayout)view;
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mSwipeRefresh'");
        target.mSwipeRefresh = (SwipeRefreshLayout)view;
        view = finder.findRequiredView(source, R.id.layout_sign, "field 'mLayoutSign'");
        target.mLayoutSign = (ConstraintLayout)view;
        view = finder.findRequiredView(source, R.id.layout_sign_in, "field 'mLayoutSignIn' and method 'onViewClicked'");
        target.mLayoutSignIn = (FrameLayout)view;
        // The anonymous listener captures the final target, so clicks reach the injected fragment,
        // and onViewClicked then dispatches on the view id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_sign_in, "field 'mTvSignIn'");
        target.mTvSignIn = (SuperTextView)view;
    }

    /**
     * The click listener set in inject stays on the view itself; only the fragment's references
     * are cleared.
     */
    public static void reset(CollectFragment target) {
        target.mRecylerView = null;
        target.mEmptyLayout = null;
        target.mSwipeRefresh = null;
        target.mLayoutSign = null;
        target.mLayoutSignIn = null;
        target.mTvSignIn = null;
    }
}
