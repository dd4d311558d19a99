// Stand-in for the QQ Wallet payment SDK (com.tencent.mobileqq.openpay), which no registry serves.
// A QQ Wallet payment of a prepaid order.
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String nonce;
    public String bargainorId;
    public String sig;
    public String sigType;
    public long timeStamp;

    /** Every field that QQ Wallet needs is set; pubAcc may be empty. */
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber)
                && !TextUtils.isEmpty(callbackScheme) && !TextUtils.isEmpty(tokenId)
                && !TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(sigType) && timeStamp > 0;
    }
}
