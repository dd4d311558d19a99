/*
 * Starts WeChat sign-in from a plain object that lives only as an EventBus subscriber. login
 * debounces taps to 500 ms and the constructor registers the instance; startLogin shows a loading
 * dialog and sends an auth request through the WeChat API, or shows a toast and unregisters when
 * the client is missing. The next BindEvent dismisses the dialog and unregisters the instance.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WxLogin {

    private Context mContext;

    LoadingDialog mLoadingDialog;

    private static long sClickTime;

    public static void login(Context context) {
        if (System.currentTimeMillis() - sClickTime >= 500) {
            sClickTime = System.currentTimeMillis();
            WxLogin wxLogin = new WxLogin(context);
            wxLogin.startLogin();
        }
    }

    public WxLogin(Context context) {
        mContext = context;
        EventBus.getDefault().register(this);
    }

    private void startLogin() {
        mLoadingDialog = new LoadingDialog(mContext, "正在加载中");
        mLoadingDialog.show();

        final IWXAPI api = WXAPIFactory.createWXAPI(mContext, mContext.getString(R.string.wx_app_id));
        api.registerApp(mContext.getString(R.string.wx_app_id));
        if (api.isWXAppInstalled()) {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state field carries the app's package name along with the auth request.
            req.state = mContext.getPackageName();
            api.sendReq(req);
        } else {
            ToastUtil.showMessage(mContext, "请安装微信客户端");
            mLoadingDialog.dismiss();
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Registration keeps this object reachable until here; unregistering lets it be collected.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        mLoadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }
}
