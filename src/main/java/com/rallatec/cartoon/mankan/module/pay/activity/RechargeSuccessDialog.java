/*
 * Shows a dialog that reports the coin balance after a recharge. show creates the dialog only for
 * a live activity and displays it. The constructor stores the amount, sets the layout, binds the
 * text view and writes the message at once, so the text is fixed when the dialog is built.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;

/**
 * 充值成功
 */
public class RechargeSuccessDialog extends Dialog {
    @InjectView(R.id.recharge_info)
    TextView mRechargeInfo;
    private int mCoin;
    private Activity mActivity;

    /**
     * The context must be an Activity, because it is cast; the cast throws otherwise.
     */
    public RechargeSuccessDialog(Context context, int coin) {
        super(context, R.style.dialog_style);
        mCoin = coin;
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_recharge_success_layout);
        ButterKnife.inject(this);
        showCoinInfo(mCoin);
    }

    /**
     * Colors the amount and sets it to 23 dp. For 5, the text 大王余额还有5金币哦 gets both spans on the
     * last "5", which lastIndexOf finds.
     */
    private void showCoinInfo(int coin) {
        String str = "大王余额还有" + coin + "金币哦";
        SpannableString spannableString = new SpannableString(str);
        String temp = String.valueOf(String.valueOf(coin));
        int start = str.lastIndexOf(temp);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff684a")), start, start + temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(getContext(), 23)), start, start + temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mRechargeInfo.setText(spannableString);

    }

    /**
     * Returns null and shows nothing when the activity is null or finishing.
     */
    public static RechargeSuccessDialog show(Activity activity, int coin) {
        RechargeSuccessDialog dlg = null;
        if (activity != null && !activity.isFinishing()) {
            dlg = new RechargeSuccessDialog(activity, coin);
            dlg.show();
        }
        return dlg;
    }
}
