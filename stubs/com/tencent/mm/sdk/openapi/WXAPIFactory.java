// Stand-in for the WeChat open SDK (com.tencent.mm.sdk, the old libammsdk), which no registry serves.
// The WeChat app is looked for on the device, but can't itself be had here, so sendReq answers as
// WeChat does and hands the answer to the program's callback activity:
// - a sign-in (SendAuth.Req) is one the user agrees to: <package>.wxapi.WXEntryActivity gets a
//   code made of this device's WeChat user, kept once made, and a one-time part;
// - a payment (PayReq) is never paid: <package>.wxapi.WXPayEntryActivity gets ERR_USER_CANCEL.
// The activity reads the answer back through handleIntent.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String PREFS = "wechat_stand_in";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Intent answer = new Intent();
                if (req instanceof SendAuth.Req) {
                    SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                    if (!prefs.contains("user")) {
                        prefs.edit().putString("user", UUID.randomUUID().toString().replace("-", "")).apply();
                    }
                    answer.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                            .putExtra("wx_err_code", BaseResp.ErrCode.ERR_OK)
                            .putExtra("wx_code", prefs.getString("user", null) + "." + UUID.randomUUID().toString().replace("-", ""))
                            .putExtra("wx_state", ((SendAuth.Req) req).state);
                } else if (req instanceof PayReq) {
                    answer.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra("wx_err_code", BaseResp.ErrCode.ERR_USER_CANCEL);
                } else {
                    return false;
                }
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_err_code")) {
                    return false;
                }
                BaseResp resp;
                if (intent.hasExtra("wx_code")) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_code");
                    auth.state = intent.getStringExtra("wx_state");
                    resp = auth;
                } else {
                    resp = new BaseResp();
                }
                resp.errCode = intent.getIntExtra("wx_err_code", BaseResp.ErrCode.ERR_USER_CANCEL);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
