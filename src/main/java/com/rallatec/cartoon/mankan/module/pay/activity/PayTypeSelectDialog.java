/*
 * Shows a dialog where the user picks one of three pay channels, then hands the order to the
 * matching pay helper. The three checkboxes act as a single choice: checking one unchecks the
 * other two and sets mPayType. The amount line is built from the OrderRequestParams passed in, and
 * pay() rewrites that same object before giving it to the helper. show() is the entry point used
 * by ChargeActivity. It needs an Activity, because the constructor casts the context to one and
 * the helpers are built with it.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.helper.AliPayHelper;
import com.rallatec.cartoon.mankan.module.pay.helper.QQPayHelper;
import com.rallatec.cartoon.mankan.module.pay.helper.WxPayHelper;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

public class PayTypeSelectDialog extends Dialog {
    @InjectView(R.id.wx_checkbox)
    CheckBox mWxCheckbox;
    @InjectView(R.id.ali_checkbox)
    CheckBox mAliCheckbox;
    @InjectView(R.id.money)
    TextView mMoney;
    @InjectView(R.id.qq_checkbox)
    CheckBox mQqCheckbox;

    /**
     * Holds the chosen channel code. It stays 7 until the user picks another channel, so paying
     * without a choice takes the QQ branch.
     */
    private int mPayType = 7;
    private Activity mActivity;
    OrderRequestParams mOrderRequestParams;

    public PayTypeSelectDialog(Context context, OrderRequestParams orderRequestParams) {
        super(context, R.style.dialog_style);
        // The cast fails for a context that is not an Activity; show() only ever passes an
        // Activity.
        mActivity = (Activity) context;
        mOrderRequestParams = orderRequestParams;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_pay_select_layout);
        ButterKnife.inject(this);
        // When a box turns on, the other two are set off. Their own listeners then run with
        // isChecked false and do nothing, so the changes do not loop.
        mWxCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mWxCheckbox.isChecked()) {
                    mPayType = 10;
                    mAliCheckbox.setChecked(!isChecked);
                    mQqCheckbox.setChecked(!isChecked);
                }
            }
        });

        mAliCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPayType = 1;
                    mWxCheckbox.setChecked(!isChecked);
                    mQqCheckbox.setChecked(!isChecked);
                }
            }
        });

        mQqCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPayType = 7;
                    mWxCheckbox.setChecked(!isChecked);
                    mAliCheckbox.setChecked(!isChecked);
                }
            }
        });

        // Example: total_fee 30 gives "充值30元", and lastIndexOf finds "30" at index 2, so indexes 2
        // to 4 are coloured. This runs before pay() scales total_fee, so the number shown is the
        // unscaled amount.
        String showBalance = "充值" + mOrderRequestParams.total_fee + "元";
        SpannableString ss = new SpannableString(showBalance);
        String value = String.valueOf(mOrderRequestParams.total_fee);
        final int indexColor = showBalance.lastIndexOf(value);
        ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor("#ff684a"));
        ss.setSpan(spanColor, indexColor, indexColor + value.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mMoney.setText(ss);

    }

    @OnClick({R.id.wx_container, R.id.ali_container, R.id.qq_container, R.id.pay, R.id.close})
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping a row checks its box. The box's listener also sets mPayType and clears the
            // other two boxes, so the assignment here repeats it.
            case R.id.wx_container:
                mWxCheckbox.setChecked(true);
                if (mWxCheckbox.isChecked()) {
                    mPayType = 10;
                }
                break;
            case R.id.ali_container:
                mAliCheckbox.setChecked(true);
                if (mAliCheckbox.isChecked()) {
                    mPayType = 1;
                }
                break;
            case R.id.qq_container:
                mQqCheckbox.setChecked(true);
                if (mQqCheckbox.isChecked()) {
                    mPayType = 7;
                }
                break;
            case R.id.pay:
                pay();
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }

    private void pay() {
        // The dialog closes before the login check, so a logged-out user has to reopen it from the
        // charge screen after logging in.
        dismiss();
        if (!UserUtils.isLogin()) {
            ToastUtil.showMessage(getContext(), "请先登录~");
            LoginActivity.actionStart(getContext());
        } else {
            // orderRequestParams is the same object the caller passed in, not a copy, so the
            // scaling below changes the caller's object too: total_fee 30 becomes 3000 before the
            // helper sees it.
            OrderRequestParams orderRequestParams = mOrderRequestParams;
            //pay_type 1：支付宝支付 7:QQ钱包支付 10:微信APP支付
            orderRequestParams.total_fee = orderRequestParams.total_fee * 100;
            orderRequestParams.pay_type = mPayType;
            // Only codes 1, 10 and 7 start a helper, and each helper is built with the hosting
            // Activity.
            if (mPayType == 1) {
                AliPayHelper helper = new AliPayHelper(mActivity);
                helper.payAction(orderRequestParams);
            } else if (mPayType == 10) {
                WxPayHelper helper = new WxPayHelper(mActivity);
                helper.payAction(orderRequestParams);
            } else if (mPayType == 7) {
                QQPayHelper helper = new QQPayHelper(mActivity);
                helper.payAction(orderRequestParams);
            }
        }
    }

    /**
     * Returns null and shows nothing when the activity is null or finishing, so callers must allow
     * for a null result.
     */
    public static PayTypeSelectDialog show(Activity activity, OrderRequestParams orderRequestParams) {
        PayTypeSelectDialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = new PayTypeSelectDialog(activity, orderRequestParams);
            dialog.show();
        }
        return dialog;
    }
}
