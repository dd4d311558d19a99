/*
 * Binds the views of a PersonFragment layout to that fragment's fields and sends clicks to its
 * single onClick handler. inject looks up each id in source through the finder, casts the view to
 * the field's type and stores it on target. Ids that are also bound to the method get a listener
 * that passes the clicked view to target.onClick, which switches on the view id. reset nulls the
 * same sixteen fields again, so it belongs after inject, once the view is torn down.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.CircleImageView;
import com.rallatec.cartoon.mankan.common.view.TitlebarView;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

/**
 * Holds only static helpers and no state; the fragment's own fields carry all bound references.
 */
public class PersonFragment$$ViewInjector {

  /**
   * source is the inflated root the ids are searched in. A missing required id makes
   * findRequiredView fail, and the description string names the field or method that needed it.
   */
  public static void inject(ButterKnife.Finder finder, final PersonFragment target, Object source) {
    // One local is reused for every lookup, because each view is stored or given its listener
    // before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TitlebarView) view;
    // This view is both stored and made clickable, so it serves the fragment as a field and also
    // as a click source.
    view = finder.findRequiredView(source, R.id.header_img, "field 'mHeaderImg' and method 'onClick'");
    target.mHeaderImg = (CircleImageView) view;
    // Every listener here forwards the clicked View unchanged, so target.onClick must tell the
    // sources apart by getId().
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nick_name, "field 'mNickName'");
    target.mNickName = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_id, "field 'mUserId'");
    target.mUserId = (TextView) view;
    view = finder.findRequiredView(source, R.id.bind_wx, "field 'mBindWxAction' and method 'onClick'");
    target.mBindWxAction = (SuperTextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.coin, "field 'mCoin'");
    target.mCoin = (TextView) view;
    view = finder.findRequiredView(source, R.id.charge, "field 'mCharge' and method 'onClick'");
    target.mCharge = (SuperTextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.dot, "field 'mDot'");
    target.mDot = (ImageView) view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.is_bind_wx, "field 'mIsBindWx'");
    target.mIsBindWx = (SuperTextView) view;
    view = finder.findRequiredView(source, R.id.continue_to_read, "field 'mContinueToRead'");
    target.mContinueToRead = (TextView) view;
    view = finder.findRequiredView(source, R.id.del, "field 'mDel'");
    target.mDel = (ImageView) view;
    // No cast here, because the field is declared as a plain View.
    view = finder.findRequiredView(source, R.id.user_info_divider, "field 'mUserInfoDivider'");
    target.mUserInfoDivider = view;
    view = finder.findRequiredView(source, R.id.my_wallet, "field 'mMyWallet'");
    target.mMyWallet = (TextView) view;
    view = finder.findRequiredView(source, R.id.click_to_login, "field 'mClickToLogin'");
    target.mClickToLogin = (TextView) view;
    // The sign-in button is the anchor view that the fragment uses for its first-time guide.
    view = finder.findRequiredView(source, R.id.ib_sign_in, "field 'mIbSignIn' and method 'onClick'");
    target.mIbSignIn = (ImageButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // From here on the ids are bound for clicks only, so no field keeps them and reset has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.recharge_record, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.consume_record, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.recent_read, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.collect_record, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.suggestion, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_msg, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_setting, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // This id and del_container are wired to onClick like the others, but onClick has no case for
    // them.
    view = finder.findRequiredView(source, R.id.recent_read_layout, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.del_container, "method 'onClick'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(
      android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears only the sixteen field references; the click listeners set in inject stay on the views
   * themselves.
   */
  public static void reset(PersonFragment target) {
    target.mTitle = null;
    target.mHeaderImg = null;
    target.mNickName = null;
    target.mUserId = null;
    target.mBindWxAction = null;
    target.mCoin = null;
    target.mCharge = null;
    target.mDot = null;
    target.mSwipeRefresh = null;
    target.mIsBindWx = null;
    target.mContinueToRead = null;
    target.mDel = null;
    target.mUserInfoDivider = null;
    target.mMyWallet = null;
    target.mClickToLogin = null;
    target.mIbSignIn = null;
  }
}
