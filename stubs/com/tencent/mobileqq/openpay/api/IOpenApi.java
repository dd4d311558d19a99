// Stand-in for the QQ Wallet payment SDK (com.tencent.mobileqq.openpay), which no registry serves.
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean isMobileQQInstalled();

    boolean execApi(PayApi api);

    /** Reads QQ Wallet's answer out of the intent that started the callback activity. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
