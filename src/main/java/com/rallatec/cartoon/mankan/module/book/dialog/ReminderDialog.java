/*
 * Shows a dialog that asks the user to spend coins on reminding a book. Construction inflates the
 * layout, registers with EventBus, binds views and starts a user-info request. The title is filled
 * at once with the reminder count, while the balance line is filled when that request returns.
 * Confirming checks login, then compares the cached balance with the cost and either opens
 * charging or sends a consume request. A success code posts a ConsumeEvent, which this
 * still-registered dialog receives on the main thread and answers by dismissing.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.requestparams.ConsumeReqParams;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * The context given to the constructor must be an Activity, because it is cast and later used to
 * start the login and charge screens.
 */
public class ReminderDialog extends Dialog {
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.content)
    TextView mContent;
    private Activity mActivity;

    int mReminderCount;//催更次数
    int mReminderCoin;//使用金币
    /**
     * Holds 0 until the user-info response arrives, so a confirm click before then is judged
     * against a balance of 0.
     */
    int mBalance;//账户余额
    String mBookId;


    public ReminderDialog(@NonNull Context context, String bookId, int reminderCount, int reminderCoin) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        mReminderCount = reminderCount;
        mReminderCoin = reminderCoin;
        mBookId = bookId;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_reminder_layout);
        // Paired with the unregister in onDetachedFromWindow; the dialog also receives the success
        // event it posts itself.
        EventBus.getDefault().register(this);
        // Must follow setContentView so the ids resolve, and must precede refreshInfos, which
        // writes to mTitle straight away.
        ButterKnife.inject(this);
        refreshInfos();
    }

    private void refreshInfos() {
        UserUtils.getUserInfo(UserUtils.getUserId(), new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean bean) {
                if (bean != null) {
                    mBalance = bean.total_coin;
                    showBalance();
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // On failure the balance line is still drawn, using whatever mBalance holds, which
                // is 0 unless set earlier.
                showBalance();
            }
        });
        String msg = "本书已被催更了" + mReminderCount + "次";
        SpannableString spannableString = new SpannableString(msg);
        String data = String.valueOf(mReminderCount);
        // lastIndexOf finds the count at the end of the message. For a count of 12 the message is
        // 本书已被催更了12次, so "12" starts at index 7 and characters 7 to 8 get the theme color.
        int start = msg.lastIndexOf(data);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), start, start + data.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTitle.setText(spannableString);
    }

    private void showBalance() {
        int reminderCoin = mReminderCoin;
        String msg = "你还有" + mBalance + "金币, 本次催更会消耗" + reminderCoin + "金币哦";
        SpannableString spannableString = new SpannableString(msg);
        String data = String.valueOf(mBalance);
        // the balance is the first number in the message
        int start = msg.indexOf(data);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), start, start + data.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        data = String.valueOf(reminderCoin);
        // Searching from the end lands on the cost even when its digits also occur in the balance.
        // With a balance of 100 and a cost of 10, indexOf would match the 10 inside 100, while
        // lastIndexOf finds the cost near the end.
        start = msg.lastIndexOf(data);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), start, start + data.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (mContent != null) {
            mContent.setText(spannableString);
        }
    }

    /**
     * Both buttons share this handler, and the view id decides between dismissing and attempting
     * the reminder.
     */
    @OnClick({R.id.cancel, R.id.sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                if (!UserUtils.isLogin()) {
                    ToastUtil.showMessage(getContext(), "请先登录");
                    // The dialog stays open behind the login screen.
                    LoginActivity.actionStart(mActivity);
                } else {
                    doRemind();
                }
                break;
        }
    }


    private void doRemind() {
        // Uses the locally cached balance; when it falls short, no request is sent and the charge
        // screen opens instead.
        if (mBalance < mReminderCoin) {
            ToastUtil.showMessage(getContext(), "余额不足");
            ChargeActivity.actionStart(mActivity);
        } else {
            ConsumeReqParams reqParams = new ConsumeReqParams();
            reqParams.book_id = mBookId;
            reqParams.coin = "" + mReminderCoin;
            // The cost is sent as a string, together with a fixed consume type.
            reqParams.consume_type = "4";
            UserUtils.consume(reqParams, new INetCommCallback<ResponseBody>() {
                @Override
                public void onResponse(ResponseBody responseBody) {
                    if (responseBody != null) {
                        try {
                            String response = responseBody.string();
                            if (!TextUtils.isEmpty(response)) {
                                JSONObject jsonObject = new JSONObject(response);
                                // The reply is read as result.status.code; a missing key throws a
                                // JSONException, which the catch below handles.
                                JSONObject result = jsonObject.getJSONObject("result");
                                JSONObject status = result.getJSONObject("status");
                                int code = status.getInt("code");
                                // Code 0 means success. The posted event carries mReminderCoin as
                                // obj and reaches handleConsumeEvent, which closes this dialog.
                                if (code == 0) {
                                    ToastUtil.showMessage(Xutils.getContext(), "催更成功~");
                                    ConsumeEvent event = new ConsumeEvent();
                                    event.code = ConsumeEvent.TYPE_CONSUME_REMIND_SUCCESS;
                                    event.obj = mReminderCoin;
                                    EventBus.getDefault().post(event);
                                } else if (code == Constants.ErrCode.InsufficientBalance || code == Constants.ErrCode.OldInsufficientBalance) {
                                    ToastUtil.showMessage(Xutils.getContext(), "催更失败,账户余额不足");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(Xutils.getContext(), "打赏失败");
                        }
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtil.showMessage(Xutils.getContext(), "催更失败,账户余额不足");
                }
            });
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in init; without it the bus would keep holding this detached
        // dialog as a subscriber.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the reminder-success code has an effect. It closes this dialog whether the event came
     * from this dialog's own request or from another poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent event) {
        switch (event.code) {
            case ConsumeEvent.TYPE_CONSUME_REMIND_SUCCESS:
                dismiss();
                break;
        }
    }

    /**
     * Returns null without creating anything when the activity is null or finishing, so callers
     * must check the result.
     */
    public static ReminderDialog show(Activity activity, String bookId, int reminderCount, int reminderCoin) {
        ReminderDialog dlg = null;
        if (activity != null && !activity.isFinishing()) {
            dlg = new ReminderDialog(activity, bookId, reminderCount, reminderCoin);
            dlg.show();
        }
        return dlg;
    }

}
