/*
 * Holds a recommended book's record as public fields, mostly Strings and close to BookInfo in
 * shape. Unlike BookInfo it adds author_name, commend_img, sort, type and a few other fields, and
 * it has no share data, booleans or view. Counters and flags are text here as well, so any numeric
 * use needs parsing first.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import java.util.List;

public class RecommendBookInfo {

    public String classify_id;
    public String book_id;
    public String user_id;
    public String creator_id;
    public String editor_id;
    public String status;
    public String sortorder;
    public String create_time;
    public String edit_time;
    public String book_title;
    public String intro;
    public String pic_author;
    public String word_author;
    public String pen_name;
    public String is_vip;
    public String is_person;
    public String is_first;
    public String logo;
    public String logo_hb;
    public String channel_id;
    public String type_id;
    public String count;
    public String last_chapter_id;
    public String last_chapter_title;
    public String pay_money;
    public String time_limits;
    public String time_limit;
    public String xiaoshuo_id;
    public String xiaosuo_title;
    public String is_exclusive;
    public String c_color;
    public String is_order_pay;
    public String show_code;
    public String is_img_ok;
    public String load_status;
    public String notice;
    public String zz_notice;
    public String month_click_num;
    public String total_click_num;
    public String month_amount_num;
    public String total_amount_num;
    public String month_collect_num;
    public String total_collect_num;
    public String month_dianzan_num;
    public String total_dianzan_num;
    public String total_comment_num;
    public String total_reward_num;
    public String total_chuigeng_num;
    public String week_click_num;
    public String week_dianzan_num;
    public String week_amount_num;
    public String week_collect_num;
    public String id;
    public String is_delete;
    public String wechat_id;
    public String class_name;
    public String public_name;
    public String username;
    /**
     * Typed as Object, so its shape is not fixed by this class, and a caller must check the
     * runtime type before casting it.
     */
    public Object book_img;

    public String addip;
    public String author_name;
    public String book_edit_time;
    public String commend_img;
    public String notic;
    public String sort;
    public String type;
    public String webchat_id;


    /**
     * List of tag strings; null until assigned, so check it before use.
     */
    public List<String> tag;
}
