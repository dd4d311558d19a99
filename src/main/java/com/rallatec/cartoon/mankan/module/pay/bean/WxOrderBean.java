package com.rallatec.cartoon.mankan.module.pay.bean;

/**
 * A WeChat pay order, copied into a PayReq.
 */
public class WxOrderBean {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public long timeStamp;
    public String sign;
}
