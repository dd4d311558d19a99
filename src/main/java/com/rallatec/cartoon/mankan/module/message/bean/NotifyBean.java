package com.rallatec.cartoon.mankan.module.message.bean;

/**
 * A push notification as it arrives; notify_link_type is a numeric string.
 */
public class NotifyBean {
    public String notify_id;
    public long notify_time;
    public String notify_theme;
    public String notify_content;
    public String notify_img_url;
    public String notify_url;
    public String notify_book_id;
    public String notify_link_type;
    public long message_past_time;
    public String sortorder;
}
