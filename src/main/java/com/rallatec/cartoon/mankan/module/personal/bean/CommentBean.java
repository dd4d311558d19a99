/*
 * Serializable record for one comment on a book. It holds the author, book, counts and status
 * flags, and every value is kept as a String.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
    public String comment_content;
    public String comment_time;
    public String user_id;
    public String user_name;
    public String nickname;
    public String headimgurl;
    public String book_id;
    public String book_title;
    public String comment_like_num;
    public String comment_num;
    public String parent_id;
    public String id;
    public String is_like;
    public String is_delete;
    public String is_review;
    public String is_pass;
}
