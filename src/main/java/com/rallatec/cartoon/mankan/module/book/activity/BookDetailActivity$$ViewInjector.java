/*
 * Binds the book detail screen's views to the fields of BookDetailActivity and sends their clicks
 * to its onClick. inject looks up each id in source with the finder, casts the view to the field's
 * type and stores it on target. Eight of the views also get a click listener that passes the
 * clicked view to target.onClick, which tells them apart by id. reset nulls the fields that inject
 * stored.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

public class BookDetailActivity$$ViewInjector {
    /**
     * Must run after the layout holding these ids is in place on source. findRequiredView fails,
     * quoting the given description, when an id is missing, and each cast fails if the layout
     * holds a view of another type. target is final because every anonymous listener below
     * captures it, so each listener keeps the activity reachable for as long as its view holds
     * that listener.
     */
    public static void inject(ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity target, Object source) {
        // One local is reused for every lookup; only the assignment to a field keeps each result.
        View view;
        view = finder.findRequiredView(source, R.id.big_cover, "field 'mBigCover'");
        target.mBigCover = (ImageView) view;
        view = finder.findRequiredView(source, R.id.cover_page, "field 'mCoverPage'");
        // Stored as a plain View with no cast, so any view type at this id is accepted; the same
        // holds for the divider below.
        target.mCoverPage = view;
        view = finder.findRequiredView(source, R.id.small_cover, "field 'mSmallCover'");
        target.mSmallCover = (ImageView) view;
        view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
        target.mTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.read_num, "field 'mReadNum'");
        target.mReadNum = (TextView) view;
        view = finder.findRequiredView(source, R.id.label_container, "field 'mLabelContainer'");
        target.mLabelContainer = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.id_stickynavlayout_topview, "field 'mIdStickynavlayoutTopview'");
        target.mIdStickynavlayoutTopview = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.indicator, "field 'mIdStickynavlayoutIndicator'");
        target.mIdStickynavlayoutIndicator = (SlidingTabLayout) view;
        view = finder.findRequiredView(source, R.id.id_stickynavlayout_viewpager, "field 'mIdStickynavlayoutViewpager'");
        target.mIdStickynavlayoutViewpager = (ViewPager) view;
        view = finder.findRequiredView(source, R.id.text, "field 'mText'");
        target.mText = (TextView) view;
        view = finder.findRequiredView(source, R.id.sub, "field 'mSub'");
        target.mSub = (FrameLayout) view;
        // Ids named with both a field and a method get a field and a click listener. The
        // description names both uses, so a failed lookup reports each of them.
        view = finder.findRequiredView(source, R.id.collect_num, "field 'mCollectNum' and method 'onClick'");
        target.mCollectNum = (TextView) view;
        // Every listener in this method is the same forwarder, and the activity's switch on the
        // view id decides the action. A new clickable id therefore needs both a listener here and
        // a case in that switch.
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.reward_num, "field 'mRewardNum' and method 'onClick'");
        target.mRewardNum = (TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.start_read, "field 'mStartRead'");
        target.mStartRead = (TextView) view;
        view = finder.findRequiredView(source, R.id.start_read_root, "field 'mStartReadRoot' and method 'onClick'");
        target.mStartReadRoot = (RelativeLayout) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
        target.mEmptyLayout = (EmptyLayout) view;
        view = finder.findRequiredView(source, R.id.start_read_divider, "field 'mStartReadDivider'");
        target.mStartReadDivider = view;
        view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
        target.mSwipeLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.collect, "field 'mCollect' and method 'onClick'");
        target.mCollect = (TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.app_bar, "field 'mAppBarLayout'");
        target.mAppBarLayout = (AppBarLayout) view;
        // From here on the views are bound only for clicks. No field stores them, so reset has
        // nothing of theirs to clear.
        view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.share, "method 'onClick'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.reward, "method 'onClick'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
        view = finder.findRequiredView(source, R.id.start_read_container, "method 'onClick'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClick(p0);
                }
            });
    }

    /**
     * Sets all twenty fields that inject assigns back to null so the activity no longer holds
     * those views. The click listeners that inject set are not removed from the views.
     */
    public static void reset(com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity target) {
        target.mBigCover = null;
        target.mCoverPage = null;
        target.mSmallCover = null;
        target.mTitle = null;
        target.mReadNum = null;
        target.mLabelContainer = null;
        target.mIdStickynavlayoutTopview = null;
        target.mIdStickynavlayoutIndicator = null;
        target.mIdStickynavlayoutViewpager = null;
        target.mText = null;
        target.mSub = null;
        target.mCollectNum = null;
        target.mRewardNum = null;
        target.mStartRead = null;
        target.mStartReadRoot = null;
        target.mEmptyLayout = null;
        target.mStartReadDivider = null;
        target.mSwipeLayout = null;
        target.mCollect = null;
        target.mAppBarLayout = null;
    }
}
