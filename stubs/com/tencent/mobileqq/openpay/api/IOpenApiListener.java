// Stand-in for the QQ Wallet payment SDK (com.tencent.mobileqq.openpay), which no registry serves.
// Told QQ Wallet's answer, in the activity that takes the payment's callback scheme.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
