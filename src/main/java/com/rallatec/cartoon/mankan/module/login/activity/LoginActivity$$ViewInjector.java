/*
 * Binds the login screen's views to the activity's fields and routes their clicks to its onClick
 * method, and clears those fields again on reset. inject looks up each view by id from source
 * through the finder and casts it to the field's widget type. For clickable views it installs a
 * listener that passes the clicked view to target.onClick, which tells the views apart by id.
 * reset only nulls the fields, so the listeners set in inject stay on the views. inject needs the
 * layout to be in place first, because every lookup is required.
 */
package com.rallatec.cartoon.mankan.module.login.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class LoginActivity$$ViewInjector {
        /**
         * The quoted strings name the field and method each view serves; ButterKnife puts them in
         * the error it raises when a required view is missing from source.
         */
        public static void inject(ButterKnife.Finder finder, final com.rallatec.cartoon.mankan.module.login.activity.LoginActivity target, Object source) {
                View view;
                view = finder.findRequiredView(source, R.id.phone, "field \'mPhone\'");
                target.mPhone = (android.widget.EditText) view;
                view = finder.findRequiredView(source, R.id.del, "field \'mDel\' and method \'onClick\'");
                target.mDel = (android.widget.ImageView) view;
                // The delete icon is both stored and clickable, so it gets a field and a
                // forwarding listener; target is final so the anonymous listeners can capture it.
                view.setOnClickListener(
                                        new android.view.View.OnClickListener() { @Override public void onClick(
                           android.view.View view) {
                target.onClick(view);
                        }
                        });
                view = finder.findRequiredView(source, R.id.password, "field \'mPassword\'");
                target.mPassword = (android.widget.EditText) view;
                view = finder.findRequiredView(source, R.id.see, "field \'mSee\' and method \'onClick\'");
                target.mSee = (android.widget.ImageView) view;
                view.setOnClickListener(
                                        new android.view.View.OnClickListener() { @Override public void onClick(
                           android.view.View view) {
                target.onClick(view);
                        }
                        });
                // Both wrapper layouts are bound only as fields; the activity's focus listeners
                // toggle their selected state.
                view = finder.findRequiredView(source, R.id.phone_layout, "field \'mPhoneLayout\'");
                target.mPhoneLayout = (android.widget.RelativeLayout) view;
                view = finder.findRequiredView(source, R.id.password_layout, "field \'mPasswordLayout\'");
                target.mPasswordLayout = (android.widget.RelativeLayout) view;
                view = finder.findRequiredView(source, R.id.tip, "field \'mTip\'");
                target.mTip = (android.widget.TextView) view;
                // The six remaining views, from forget_password through sina, are not kept in
                // fields; each only gets a listener forwarding to the same target.onClick.
                view = finder.findRequiredView(source, R.id.forget_password, "method \'onClick\'");
                view.setOnClickListener(
                                        new android.view.View.OnClickListener() { @Override public void onClick(
                           android.view.View view) {
                target.onClick(view);
                        }
                        });
                view = finder.findRequiredView(source, R.id.login, "method \'onClick\'");
                view.setOnClickListener(
                                        new android.view.View.OnClickListener() { @Override public void onClick(
                           android.view.View view) {
                target.onClick(view);
                        }
                        });
                view = finder.findRequiredView(source, R.id.register, "method \'onClick\'");
                view.setOnClickListener(
                                        new android.view.View.OnClickListener() { @Override public void onClick(
                           android.view.View view) {
                target.onClick(view);
                        }
                        });
                view = finder.findRequiredView(source, R.id.qq, "method \'onClick\'");
                view.setOnClickListener(
                                        new android.view.View.OnClickListener() { @Override public void onClick(
                           android.view.View view) {
                target.onClick(view);
                        }
                        });
                view = finder.findRequiredView(source, R.id.wechat, "method \'onClick\'");
                view.setOnClickListener(
                                        new android.view.View.OnClickListener() { @Override public void onClick(
                           android.view.View view) {
                target.onClick(view);
                        }
                        });
                view = finder.findRequiredView(source, R.id.sina, "method \'onClick\'");
                view.setOnClickListener(
                                        new android.view.View.OnClickListener() { @Override public void onClick(
                           android.view.View view) {
                target.onClick(view);
                        }
                        });
        }
        /**
         * Clears exactly the seven fields that inject assigned so the activity drops its view
         * references; the click listeners are left on the views.
         */
        public static void reset(com.rallatec.cartoon.mankan.module.login.activity.LoginActivity target) {
                target.mPhone = null;
                target.mDel = null;
                target.mPassword = null;
                target.mSee = null;
                target.mPhoneLayout = null;
                target.mPasswordLayout = null;
                target.mTip = null;
        }
        }
