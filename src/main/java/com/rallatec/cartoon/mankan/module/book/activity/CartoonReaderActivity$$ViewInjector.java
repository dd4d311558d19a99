/*
 * Connects CartoonReaderActivity to its layout: inject looks up nineteen views by id, stores each
 * one in the activity field of the matching type, and gives ten of them a click listener that
 * forwards to the activity's single onViewClicked handler. reset sets the same nineteen fields
 * back to null. inject must run after the activity's content view is set, because every lookup
 * goes through findRequiredView, which treats a missing id as an error instead of leaving the
 * field null.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class CartoonReaderActivity$$ViewInjector {
  /**
   * Every lookup follows one pattern: find the view in source through finder, cast it to the
   * field's declared class and assign it on target. If the layout's view has a different class,
   * the cast fails. The quoted text passed with each lookup only names the field and method for
   * the error raised when the id is absent.
   */
  public static void inject(ButterKnife.Finder finder, final CartoonReaderActivity target, Object source) {
    View view;
    // The page list is cast to the app's MyRecyclerView rather than a plain RecyclerView, because
    // the activity registers its reader callback on it.
    view = finder.findRequiredView(source, R.id.rv_page, "field 'mRvPage'");
    target.mRvPage = (com.rallatec.cartoon.mankan.module.book.view.MyRecyclerView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle' and method 'onViewClicked'");
    target.mTitle = (android.widget.TextView) view;
    // The listener keeps a reference to target, so clicks reach the activity for as long as the
    // view lives. Each listener passes the clicked view through unchanged, and onViewClicked tells
    // the ten sources apart by view id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.collect, "field 'mCollect' and method 'onViewClicked'");
    target.mCollect = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.comment, "field 'mComment' and method 'onViewClicked'");
    target.mComment = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.share, "field 'mShare' and method 'onViewClicked'");
    target.mShare = (android.widget.ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // The top bar gets the same listener as the buttons, so taps on the bar itself also reach
    // onViewClicked.
    view = finder.findRequiredView(source, R.id.top_bar, "field 'mTopBar' and method 'onViewClicked'");
    target.mTopBar = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.scroll, "field 'mScroll' and method 'onViewClicked'");
    target.mScroll = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.reward, "field 'mReward' and method 'onViewClicked'");
    target.mReward = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.catalogue, "field 'mCatalogue' and method 'onViewClicked'");
    target.mCatalogue = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.last, "field 'mLast' and method 'onViewClicked'");
    target.mLast = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.next, "field 'mNext' and method 'onViewClicked'");
    target.mNext = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // The last eight views are only stored. The bottom bar, the status corner texts, the battery
    // bar and the empty layout get no listener here.
    view = finder.findRequiredView(source, R.id.bottom_bar, "field 'mBottomBar'");
    target.mBottomBar = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.cur_chapter, "field 'mCurChapter'");
    target.mCurChapter = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cur_progress, "field 'mCurProgress'");
    target.mCurProgress = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.net_type, "field 'mNetType'");
    target.mNetType = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.battery_percent, "field 'mBatteryPercent'");
    target.mBatteryPercent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.progreebar_battery, "field 'mProgreebarBattery'");
    target.mProgreebarBattery = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.right_bottom_container, "field 'mRightBottomContainer'");
    target.mRightBottomContainer = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLayout'");
    target.mEmptyLayout = (com.rallatec.cartoon.mankan.common.view.EmptyLayout) view;
  }

  /**
   * Clears exactly the fields that inject assigned, so the activity no longer holds the old views.
   * The listeners set in inject stay on the views and are not removed here.
   */
  public static void reset(CartoonReaderActivity target) {
    target.mRvPage = null;
    target.mTitle = null;
    target.mCollect = null;
    target.mComment = null;
    target.mShare = null;
    target.mTopBar = null;
    target.mScroll = null;
    target.mReward = null;
    target.mCatalogue = null;
    target.mLast = null;
    target.mNext = null;
    target.mBottomBar = null;
    target.mCurChapter = null;
    target.mCurProgress = null;
    target.mNetType = null;
    target.mBatteryPercent = null;
    target.mProgreebarBattery = null;
    target.mRightBottomContainer = null;
    target.mEmptyLayout = null;
  }
}
