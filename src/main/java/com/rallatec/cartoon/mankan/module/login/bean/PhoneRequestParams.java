/*
 * Request parameters for phone registration and password recovery, adding phone, login type and
 * password to the base fields.
 */
package com.rallatec.cartoon.mankan.module.login.bean;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

public class PhoneRequestParams extends BaseRequestParams{

    public String phone;
    public String login_type;
    public String password;
}
