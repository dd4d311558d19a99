package com.rallatec.cartoon.mankan.module.message.bean;

/**
 * 消息bean类
 */

public class CartoonMessageBean {

    public static final int TYPE_MSG_NOTIFY = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_NOTIFY = 3;
    /**
     * The value of is_instation_message that marks an in-station message.
     */
    public static final int IS_INSTATION_MESSAGE = 0x01;
    // 1:消息通知  2:评论  3:兔兔通知

    public String message_id;
    /**
     * For in-station messages, MessageCenter fills this from notify before listeners see it.
     */
    public MessageNotifyBean msg_notify;
    public MessageCommentBean comment;

    // 兔兔通知
    public NotifyBean notify;
    public int type;
    public long msg_time;

    public int is_instation_message;
}
