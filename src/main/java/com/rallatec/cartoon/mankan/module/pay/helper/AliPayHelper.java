/*
 * Runs an Alipay payment in two stages: payAction asks the server for a signed order string, then
 * pay hands that string to the Alipay SDK on a worker thread. mPayFlg blocks a second order
 * request while one is in flight, and both the success and error callbacks clear it, together with
 * the loading dialog. The SDK result is parsed back on the main thread and broadcast through
 * EventBus as a PayActionEvent.
 */
package com.rallatec.cartoon.mankan.module.pay.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.pay.bean.AliOrderBean;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.bean.PayResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付宝支付
 */

public class AliPayHelper {

    /**
     * Used both to build the loading dialog and as the context for PayTask.
     */
    private Activity mActivity;
    private LoadingDialog mLoadingDialog;

    /**
     * True from the moment an order request is sent until its response or error arrives; while it
     * is true, payAction returns without doing anything.
     */
    private boolean mPayFlg;

    public AliPayHelper(Activity activity) {
        mActivity = activity;

        mLoadingDialog = new LoadingDialog(mActivity, "正在加载中");
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 支付宝支付动作
     */
    public void payAction(OrderRequestParams requestParams) {
        if (!mPayFlg) {

            mPayFlg = true;

            mLoadingDialog.show();

            RetrofitHelper mRetrofitHelper = new RetrofitHelper();

            // The request is serialized to JSON and flattened into a string map so it can be
            // passed to getAliOrder.
            Map<String, String> jsonMap = JsonUtils.jsonStrToMap(requestParams.toJsonStr());

            // The call runs on the IO scheduler and delivers callbacks on the main thread, which
            // the dialog and Toast calls in those callbacks rely on.
            mRetrofitHelper.createService(PayService.class)
                    .getAliOrder(jsonMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<AliOrderBean>() {
                        @Override
                        public void onResponse(BaseResult<AliOrderBean> aliOrderBeanBaseResult, AliOrderBean aliOrderBean, Disposable d) {
                            mPayFlg = false;
                            mLoadingDialog.dismiss();

                            // A null order body clears the flag and dialog but starts no payment
                            // and shows no message.
                            if (aliOrderBean != null) {
                                pay(aliOrderBean.ali_pay);
                            }
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            super.onError(errCode, errDesc);

                            mPayFlg = false;
                            mLoadingDialog.dismiss();
                            Toast.makeText(Xutils.getContext(), errDesc, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    public void pay(String aliOrder) {
        // A null order string returns without starting a thread or posting any event.
        if (aliOrder != null) {

            final String payInfo = aliOrder;

            // Bound to the main looper so the worker thread can post the parsed result back to the
            // UI thread.
            final Handler mHandler = new Handler(Looper.getMainLooper());

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(getActivity());
                    // Blocks this worker thread until the SDK returns its result string.
                    final String result = alipay.pay(payInfo, true);

                    // 回到主线程处理支付结果
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            PayResult payResult = new PayResult(result);
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            PayActionEvent mEvent = new PayActionEvent();
                            // Every status other than 9000, 8000 included, is posted with
                            // isSuccess false, and errCode and errDesc are never set.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                mEvent.isSuccess = true;
                            } else if (TextUtils.equals(resultStatus, "8000")) {
                            }
                            EventBus.getDefault().post(mEvent);
                        }
                    });
                }
            };

            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            // A new thread is started for every call to pay, and nothing waits for it to finish.
            payThread.start();
        }
    }
}
