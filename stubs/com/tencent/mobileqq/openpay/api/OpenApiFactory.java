// Stand-in for the QQ Wallet payment SDK (com.tencent.mobileqq.openpay), which no registry serves.
// Mobile QQ is looked for on the device, but QQ Wallet can't be had here, so execApi answers as QQ
// Wallet does for a payment the user does not make: the activity of this package that takes the
// payment's callback scheme is started with a cancelled answer, which it reads back through
// handleIntent. Nothing is ever paid.
package com.tencent.mobileqq.openpay.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class OpenApiFactory {
    private static final String MOBILE_QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(MOBILE_QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean execApi(PayApi api) {
                if (!isMobileQQInstalled()) {
                    return false;
                }
                Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(api.callbackScheme + "://pay"))
                        .setPackage(context.getPackageName())
                        .putExtra("qqpay_ret_code", BaseResponse.RET_CANCEL)
                        .putExtra("qqpay_ret_msg", "用户取消");
                if (context.getPackageManager().resolveActivity(answer, 0) == null) {
                    return false;
                }
                if (!(context instanceof Activity)) {
                    answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || !intent.hasExtra("qqpay_ret_code")) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.retCode = intent.getIntExtra("qqpay_ret_code", BaseResponse.RET_CANCEL);
                response.retMsg = intent.getStringExtra("qqpay_ret_msg");
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
