/*
 * Binds RegisterActivity's views. inject looks up each view by id in source, casts it to the
 * field's declared type and stores it on the target. It also attaches a click listener to the
 * delete, timer, eye and register views, and each listener forwards to target.onClick. reset sets
 * every field that inject assigned back to null, so it belongs after inject, once the views are no
 * longer needed.
 */
package com.rallatec.cartoon.mankan.module.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;

public class RegisterActivity$$ViewInjector {
  /**
   * findRequiredView throws with the quoted description when an id is missing from source, so all
   * twelve ids must exist in the layout passed in.
   */
  public static void inject(ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.module.login.activity.RegisterActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhone'");
    target.mPhone = (EditText) view;
    view = finder.findRequiredView(source, R.id.del, "field 'mDel' and method 'onClick'");
    target.mDel = (ImageView) view;
    // The same listener pattern repeats for time_txt, see and register. All four share
    // target.onClick, which tells the views apart by their id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.phone_layout, "field 'mPhoneLayout'");
    target.mPhoneLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.sms, "field 'mSms'");
    target.mSms = (EditText) view;
    view = finder.findRequiredView(source, R.id.v_divider, "field 'mDivider'");
    // mDivider is declared as a plain View, so it is stored without a cast.
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.time_txt, "field 'mTimeTxt' and method 'onClick'");
    target.mTimeTxt = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.sms_layout, "field 'mSmsLayout'");
    target.mSmsLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.password_layout, "field 'mPasswordLayout'");
    target.mPasswordLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tip, "field 'mTip'");
    target.mTip = (TextView) view;
    view = finder.findRequiredView(source, R.id.see, "field 'mSee' and method 'onClick'");
    target.mSee = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.register, "field 'mRegister' and method 'onClick'");
    target.mRegister = (SuperTextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls exactly the twelve fields that inject assigned; the click listeners stay attached to the
   * views themselves.
   */
  public static void reset(com.rallatec.cartoon.mankan.module.login.activity.RegisterActivity target) {
    target.mPhone = null;
    target.mDel = null;
    target.mPhoneLayout = null;
    target.mSms = null;
    target.mDivider = null;
    target.mTimeTxt = null;
    target.mSmsLayout = null;
    target.mPassword = null;
    target.mPasswordLayout = null;
    target.mTip = null;
    target.mSee = null;
    target.mRegister = null;
  }
}
