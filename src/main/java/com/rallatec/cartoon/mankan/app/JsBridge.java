/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface, each acting on the
 * Activity given to the constructor. Calls route URLs, open a payment dialog, refresh user info,
 * close the page, start login, or broadcast a successful payment over EventBus. Most of them first
 * skip work when the Activity is finishing.
 */
package com.rallatec.cartoon.mankan.app;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.rallatec.cartoon.mankan.common.urlrouter.UrlRouter;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.PayTypeSelectDialog;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;

public class JsBridge {

    private Activity mActivity;


    public JsBridge(Activity activity) {
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void jump(String url) {
        if (!mActivity.isFinishing()) {
            Log.d("wcy", "img_url=" + url);
            UrlRouter.from(mActivity)
                    .jump(url);
        }
    }

    @JavascriptInterface
    public void recharge(int money) {
        if (!mActivity.isFinishing()) {
            final OrderRequestParams mRequestParams = new OrderRequestParams();
            mRequestParams.total_fee = money;
            // The coin amount is 200 times the fee passed in, so a money value of 6 yields 1200
            // coins.
            mRequestParams.coin = money * 200;
            // JavaScript interface methods are called off the main thread, so the dialog is shown
            // through runOnUiThread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayTypeSelectDialog.show(mActivity, mRequestParams);
                }
            });
        }
    }

    @JavascriptInterface
    public void wardSuccess() {
        if (!mActivity.isFinishing()) {
            UserUtils.getUserInfo(UserUtils.getUserId(), true, null);
        }
    }
    @JavascriptInterface
     public void exit() {
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
    @JavascriptInterface
    public void login() {
        LoginActivity.actionStart(mActivity);
    }

    @JavascriptInterface
    public void notifyChargeSuccess() {

        PayActionEvent payActionEvent = new PayActionEvent();
        payActionEvent.isSuccess = true;
        // Posts on the default EventBus so any PayActionEvent subscriber learns the charge
        // succeeded, with no finishing check first.
        EventBus.getDefault().post(payActionEvent);

    }


}
