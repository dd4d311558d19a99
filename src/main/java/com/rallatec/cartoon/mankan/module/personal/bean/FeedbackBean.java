/*
 * Record for one user feedback entry and its reply flag fields, all kept as Strings.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class FeedbackBean {
    public String user_name;
    public String wrong_type;
    public String wrong_type_info;
    public String user_id;
    public String channel_id;
    public String wrong_content;
    public String webchat_id;
    public String contact;
    public String wrong_time;
    public String is_through;

    public String flag;
    public String flag_content;
    public String flag_time;

}
