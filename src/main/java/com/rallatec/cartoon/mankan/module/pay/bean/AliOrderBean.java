package com.rallatec.cartoon.mankan.module.pay.bean;

/**
 * An Alipay order; ali_pay is the signed order string handed to PayTask.
 */
public class AliOrderBean {
    public String ali_pay;
}
