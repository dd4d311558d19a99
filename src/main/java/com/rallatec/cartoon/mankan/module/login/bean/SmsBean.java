/*
 * Response body of the SMS request, holding a code, a phone number and a time value.
 */
package com.rallatec.cartoon.mankan.module.login.bean;

public class SmsBean {

    public String code;
    public String tel;
    public long time;
}
