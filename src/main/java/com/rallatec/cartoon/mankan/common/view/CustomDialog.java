/*
 * Shows a styled confirm dialog with a title, a message and cancel/sure buttons. The constructor
 * inflates the layout and injects the views. The setters then change texts and hide parts, and the
 * static show helpers combine them for an Activity. A button click goes to onClick, which either
 * hands the dialog to a Callback or dismisses it.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;

public class CustomDialog extends Dialog {

    /**
     * When a Callback is set, neither button dismisses the dialog by itself; the callback gets the
     * dialog so it can call dismiss when it is done.
     */
    public interface Callback {
        void onSure(Dialog dialog);
        void onCancel(Dialog dialog);
    }

    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.content)
    TextView mContent;
    @InjectView(R.id.cancel)
    Button mCancel;
    @InjectView(R.id.sure)
    Button mSure;
    @InjectView(R.id.vertical_divider)
    View mVerticalDivider;

    Callback mCallback;
    public CustomDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        init();
    }

    private void init() {
        // The layout must be set before inject, because inject looks the views up inside it and
        // fails on any that are missing.
        setContentView(R.layout.dialog_comm_layout);
        ButterKnife.inject(this);
    }

    /**
     * Overrides Dialog's window title, so the text goes to the layout's own title view instead.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }

    public void goneTitle() {
        DisplayUtils.gone(mTitle);
    }

    public void invisibleTitle() {
        DisplayUtils.invisible(mTitle);
    }

    /**
     * Hides cancel together with the divider between the two buttons, leaving only sure.
     */
    public void showOnlySure() {
        DisplayUtils.gone(mCancel);
        DisplayUtils.gone(mVerticalDivider);
    }

    /**
     * Returns this so the text setters can be chained.
     */
    public CustomDialog setSureBtnText(CharSequence text) {
        mSure.setText(text);
        return this;
    }

    public CustomDialog setCancelBtnText(CharSequence text) {
        mCancel.setText(text);
        return this;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @OnClick({R.id.cancel, R.id.sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if (mCallback != null) {
                    mCallback.onCancel(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.sure:
                if (mCallback != null) {
                    mCallback.onSure(this);
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Returns null and shows nothing when the activity is null or finishing. A null or empty title
     * hides the title view. For example, show(a, "", "Saved", null, true) gives a dialog with only
     * the message and a sure button that dismisses it.
     */
    public static CustomDialog show(Activity activity, CharSequence title, CharSequence content, CustomDialog.Callback callback,
                                    boolean isShowOnlySure) {
        CustomDialog dlg = null;
        if (activity != null && !activity.isFinishing()) {
            dlg = new CustomDialog(activity);
            if (TextUtils.isEmpty(title)) {
                dlg.goneTitle();
            } else {
                dlg.setTitle(title);
            }
            dlg.setContent(content);
            dlg.setCallback(callback);
            if (isShowOnlySure) {
                dlg.showOnlySure();
            }
            dlg.show();
        }
        return dlg;
    }

    public static CustomDialog show(Activity activity, CharSequence title, CharSequence content, boolean isShowOnlySure) {
        return show(activity, title, content, null, isShowOnlySure);
    }

    public static CustomDialog show(Activity activity, CharSequence content, Callback callback, boolean isShowOnlySure) {
        return show(activity, null, content, callback, isShowOnlySure);
    }

    public static CustomDialog show(Activity activity, CharSequence content, boolean isShowOnlySure) {
        return show(activity, null, content, null, isShowOnlySure);
    }
}
