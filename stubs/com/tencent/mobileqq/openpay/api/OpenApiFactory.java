// Stand-in for the QQ Wallet payment SDK (com.tencent.mobileqq.openpay), which no registry serves.
// Mobile QQ is looked for on the device; QQ Wallet cannot be started here, so execApi always
// fails and nothing is ever paid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.pm.PackageManager;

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
                return false;
            }
        };
    }
}
