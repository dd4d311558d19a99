/*
 * Carries a payment outcome to EventBus subscribers; the Alipay path sets only isSuccess.
 */
package com.rallatec.cartoon.mankan.module.pay.helper;

public class PayActionEvent {
    public static final int FINISH_PAGE = 8188889;

    public boolean isSuccess;

    public int errCode;

    public String errDesc;
}
