package com.rallatec.cartoon.mankan.module.message.bean;

/**
 * A reply to one of the user's comments, as stored in the comment table.
 */
public class MessageCommentBean {
    public String id;
    public int is_read;
    public long msg_time;
    public String book_id;
    public String header_img;
    public String nickname;
    public String my_comment;
    public String other_comment;
    public String source;
}
