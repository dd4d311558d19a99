/*
 * CountDownTimer bound to one TextView. Each tick makes the view unclickable and shows the whole
 * seconds left, and onFinish restores the retry text and clicks. The caller starts it with
 * start().
 */
package com.rallatec.cartoon.mankan.module.login.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the SMS code button, which stays unclickable until the count ends.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division truncates, so 59,800 ms left shows 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
    }
}
