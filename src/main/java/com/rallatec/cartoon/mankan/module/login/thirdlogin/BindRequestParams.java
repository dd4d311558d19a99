package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

/**
 * Third-party login and bind fields: type "QQ" with login_type 3, "WEIBO" with 4.
 */
public class BindRequestParams extends BaseRequestParams {

    public String openid;
    public String access_token;
    public String type;
    public int login_type;
}
