package com.rallatec.cartoon.mankan.module.login.bean;

/**
 * Response body of the logout request; user_id is the account that was logged out.
 */
public class LogoutBean {

    public String user_id;
}
