package com.rallatec.cartoon.mankan.module.login.bean;

/**
 * Response body of the phone login request.
 */
public class PhoneLoginBean {

    public String user_id;
}
