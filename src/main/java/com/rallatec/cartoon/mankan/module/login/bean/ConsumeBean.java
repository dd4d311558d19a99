package com.rallatec.cartoon.mankan.module.login.bean;

/**
 * One consumption record: a subscription, reward or update request.
 */
public class ConsumeBean {

    public String user_name;
    public String gift_name;
    public String consume_time;
    public String book_title;
    public String chapter_title;
    public String consume_type;
    public String coin;
}
