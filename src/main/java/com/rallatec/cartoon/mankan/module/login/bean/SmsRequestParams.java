package com.rallatec.cartoon.mankan.module.login.bean;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

/**
 * Asks the server to send an SMS code to tel.
 */
public class SmsRequestParams extends BaseRequestParams {

    public String tel;
}
