/*
 * Wraps one int flag, is_activity, which is 0 until assigned.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class NewYearBean {
    /**
     * 是否有新年活动
     */
    public int is_activity;
}
