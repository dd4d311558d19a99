package com.rallatec.cartoon.mankan.module.message.bean;

/**
 * A notification message as stored in the notify table; link_type decides where a tap leads.
 */
public class MessageNotifyBean {
    public String id;
    public long msg_time;
    public String title;
    public String content;
    public String img_url;
    public String url;
    public String book_id;
    public int type;
    public long message_past_time;
    public String sortorder;
    public String link_type;
    public int is_read;
}
