// Stand-in for the QQ Wallet payment SDK (com.tencent.mobileqq.openpay), which no registry serves.
// QQ Wallet's answer: retCode 0 when paid.
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public static final int RET_CANCEL = -1;

    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
