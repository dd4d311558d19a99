/*
 * A modal progress dialog with a LoadingView and an optional message. The message is fixed at
 * construction, and its text view is hidden when it is empty. show and dismiss are guarded by the
 * state of the owning Activity, and the spinner's animation is stopped when the window goes away.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;

public class LoadingDialog extends Dialog {

    Context mContext;
    @InjectView(R.id.loading)
    LoadingView mLoadingView;
    @InjectView(R.id.loading_txt)
    TextView mMsgTv;
    CharSequence mMsg;

    public LoadingDialog(@NonNull Context context, CharSequence msg) {
        super(context, R.style.loading_dialog);
        mContext = context;
        // Must be stored before init, which reads it.
        mMsg = msg;
        init();
    }

    private void init() {
        setContentView(R.layout.loading_layout);
        ButterKnife.inject(this);
        mMsgTv.setText(mMsg);
        if (TextUtils.isEmpty(mMsg)) {
            DisplayUtils.gone(mMsgTv);
        }
    }

    @Override
    public void show() {
        // Showing requires an Activity context that is not finishing; with any other context, show
        // does nothing.
        if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Dismisses only while the dialog is showing, also while the Activity is finishing, so
            // its onDestroy can close it; any exception is printed, not thrown.
            if (mContext != null && mContext instanceof Activity && isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The spinner's animation is stopped each time the dialog window detaches, including after
        // dismiss.
        if (mLoadingView != null) {
            mLoadingView.stopAnim();
        }
    }
}
