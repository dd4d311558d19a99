package com.rallatec.cartoon.mankan.module.login.event;

import com.rallatec.cartoon.mankan.module.login.bean.BindUserBean;

/**
 * Posted on the default EventBus after a login or bind: code 1 is success, 0 failure.
 */
public class BindEvent {
    public int code;
    public int actionCode;
    public String loginType;
    public BindUserBean bindUserBean;
}
