package com.rallatec.cartoon.mankan.module.login.bean;

/**
 * Response body of the third-party login and bind requests.
 */
public class BindUserBean {

    public String user_id;
}
