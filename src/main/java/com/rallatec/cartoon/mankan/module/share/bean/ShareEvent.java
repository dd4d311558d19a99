/*
 * A share outcome code, with constants for success (0), failure (1) and cancel (2).
 */
package com.rallatec.cartoon.mankan.module.share.bean;

public class ShareEvent {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 失败
     */
    public static final int FAILURE = 1;
    /**
     * 取消
     */
    public static final int CANCEL = 2;

    public int code;
}
