package com.rallatec.cartoon.mankan.module.pay.bean;

/**
 * A QQ wallet order, copied into the openpay PayApi.
 */
public class QQOrderBean {
    public String mch_id;
    public String nonce_str;
    public String prepay_id;
    public String sign;
}
