/*
 * Runs a QQ Wallet payment. payAction sends the order fields to the server, adding a flag, the QQ
 * app id and the device's local IP, and receives a prepaid order. pay then turns that order into a
 * PayApi request for the QQ Open API. mPayFlg and the loading dialog block duplicate order
 * requests and are reset on both the response and error paths. Nothing here reports the payment
 * result back to the app.
 */
package com.rallatec.cartoon.mankan.module.pay.helper;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.bean.QQOrderBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.Random;

/**
 * QQ钱包支付
 */

public class QQPayHelper {
    private Activity mActivity;
    private LoadingDialog mLoadingDialog;

    /**
     * Set while an order request is pending; payAction ignores calls until a response or error
     * clears it.
     */
    private boolean mPayFlg;

    public QQPayHelper(Activity activity) {
        mActivity = activity;
        mLoadingDialog = new LoadingDialog(mActivity, "正在加载中");
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * QQ钱包支付动作
     */
    public void payAction(OrderRequestParams requestParams) {

        if (!mPayFlg) {
            mPayFlg = true;

            mLoadingDialog.show();

            RetrofitHelper mRetrofitHelper = new RetrofitHelper();

            Map<String, String> jsonMap = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
            // These three entries are added on top of the serialized request fields, and Map.put
            // overwrites any field that already uses the same key.
            jsonMap.put("post_change_get", "1");
            jsonMap.put("appid", Xutils.getContext().getResources().getString(R.string.qq_app_id));
            jsonMap.put("ip", NetUtils.getLocalIp(Xutils.getContext()));

            mRetrofitHelper.createService(PayService.class)
                    .getQqOrder(jsonMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<QQOrderBean>() {
                        @Override
                        public void onResponse(BaseResult<QQOrderBean> aliOrderBeanBaseResult, QQOrderBean qqOrderBean, Disposable d) {

                            // The flag and dialog are cleared before pay runs, so pay's own resets
                            // repeat a state that is already cleared.
                            mPayFlg = false;
                            mLoadingDialog.dismiss();

                            if (qqOrderBean != null) {
                                // A null order ends the attempt without any message.
                                pay(qqOrderBean);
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

    private void pay(QQOrderBean qqOrderBean) {
        // A missing or finishing activity drops the order without any message; the flag was
        // already cleared in onResponse.
        if (mActivity != null && !mActivity.isFinishing()) {
            IOpenApi api = OpenApiFactory.getInstance(mActivity, mActivity.getResources().getString(R.string.qq_app_id));
            // If the QQ app is not installed, the order is discarded and the user is prompted to
            // install it.
            boolean isPaySupported = api.isMobileQQInstalled();
            if (!isPaySupported) {
                mPayFlg = false;
                mLoadingDialog.dismiss();
                ToastUtil.showMessage(Xutils.getContext(), "请安装QQ客户端");
            } else {
                PayApi payApi = new PayApi();
                payApi.appId = Xutils.getContext().getResources().getString(R.string.qq_app_id);
                // A fresh random value from 0 to 999 on each call, for example "42", made into a
                // string by concatenation.
                payApi.serialNumber = "" + new Random().nextInt(1000);
                payApi.bargainorId = qqOrderBean.mch_id;
                payApi.nonce = qqOrderBean.nonce_str;
                payApi.callbackScheme = Xutils.getContext().getString(R.string.qq_wallet_app_id);

                payApi.pubAcc = "";
                payApi.tokenId = qqOrderBean.prepay_id;
                payApi.sig = qqOrderBean.sign;

                payApi.sigType = "HMAC-SHA1";
                // Integer division turns milliseconds into whole seconds, for example 1234567 ms
                // becomes 1234.
                payApi.timeStamp = System.currentTimeMillis() / 1000;

                // When checkParams fails, the user sees a toast and QQ is never called, but the
                // flag and dialog are still reset below.
                if (payApi.checkParams()) {
                    api.execApi(payApi);
                } else {
                    ToastUtil.showMessage(Xutils.getContext(), "支付失败,参数不全");
                }

                mPayFlg = false;
                mLoadingDialog.dismiss();
            }
        }
    }


}
