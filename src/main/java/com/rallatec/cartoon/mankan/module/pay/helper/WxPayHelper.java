/*
 * Runs a WeChat payment. payAction requests a prepaid order from the server, and the same success
 * callback builds a PayReq from the returned fields and sends it to the WeChat app through IWXAPI.
 * mPayFlg and the loading dialog block duplicate order requests. They are cleared on a null order,
 * when WeChat is missing, after the request is sent, and on error. The app id comes from the
 * server response and is registered just before the request is sent.
 */
package com.rallatec.cartoon.mankan.module.pay.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.bean.WxOrderBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * 微信支付
 */

public class WxPayHelper {

    private Activity mActivity;
    private LoadingDialog mLoadingDialog;

    /**
     * Set while an order request is pending; payAction ignores calls until one of the callback
     * paths clears it.
     */
    private boolean mPayFlg;

    public WxPayHelper(Activity activity) {
        mActivity = activity;
        mLoadingDialog = new LoadingDialog(mActivity, "正在加载中");
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 微信支付动作
     */
    public void payAction(OrderRequestParams requestParams) {

        if (!mPayFlg) {
            mPayFlg = true;

            mLoadingDialog.show();

            RetrofitHelper mRetrofitHelper = new RetrofitHelper();
            Map<String, String> jsonMap = JsonUtils.jsonStrToMap(requestParams.toJsonStr());

            mRetrofitHelper.createService(PayService.class)
                    .getWxOrder(jsonMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<WxOrderBean>() {
                        @Override
                        public void onResponse(BaseResult<WxOrderBean> wxOrderBeanBaseResult, WxOrderBean wxOrderBean, Disposable d) {
                            // A null order ends the attempt without any message to the user.
                            if (wxOrderBean == null) {
                                mPayFlg = false;
                                mLoadingDialog.dismiss();
                                return;
                            }

                            // A new API object is created for each response, using the app id the
                            // server returned.
                            IWXAPI api = WXAPIFactory.createWXAPI(Xutils.getContext(), wxOrderBean.appId);
                            boolean isPaySupported = api.isWXAppInstalled();
                            if (!isPaySupported) {
                                mPayFlg = false;
                                mLoadingDialog.dismiss();
                                ToastUtil.showMessage(Xutils.getContext(), "请安装微信客户端");
                            } else {
                                api.registerApp(wxOrderBean.appId);

                                PayReq req = new PayReq();
                                req.appId = wxOrderBean.appId;
                                req.partnerId = wxOrderBean.partnerId;
                                req.prepayId = wxOrderBean.prepayId;
                                // An empty or null packageValue is replaced with "Sign=WXPay" on
                                // the order object itself; a value sent by the server passes
                                // through unchanged.
                                if (TextUtils.isEmpty(wxOrderBean.packageValue)) {
                                    wxOrderBean.packageValue = "Sign=WXPay";
                                }
                                req.packageValue = wxOrderBean.packageValue;
                                req.nonceStr = wxOrderBean.nonceStr;
                                // Concatenation turns the timestamp into a string, for example
                                // 1234 becomes "1234".
                                req.timeStamp = "" + wxOrderBean.timeStamp;
                                req.sign = wxOrderBean.sign;
                                // The flag is cleared right after the request is handed to WeChat,
                                // not when payment finishes, so a new order can be requested while
                                // WeChat is still open.
                                api.sendReq(req);

                                mPayFlg = false;
                                mLoadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onError(int errCode, String errDesc) {
                            super.onError(errCode, errDesc);

                            // On error, the flag and dialog are reset before the server's error
                            // text is shown as a toast.
                            mPayFlg = false;
                            mLoadingDialog.dismiss();

                            Toast.makeText(Xutils.getContext(), errDesc, Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

}
