/*
 * Response status: code 0 means success to BaseResult, BaseConsumer and BaseObserver, and msg
 * carries the error text.
 */
package com.rallatec.cartoon.mankan.common.net.bean;

public class StatusBean {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "StatusBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
