/*
 * Holds one book's record as public fields. Nearly every value is a String, including ids, flags,
 * prices and the click, collect and amount counters, so any numeric or flag test on them has to
 * parse or compare text. The only other kinds of field are a tag list, a ShareBean, two booleans
 * and a transient View. ChapterListDialog reads count from this object and prints it as the
 * chapter total in its header.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import android.view.View;

import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;

import java.util.List;

public class BookInfo {

    public String id;
    public String book_id;
    public String classify_id;
    public String user_id;
    public String creator_id;
    public String editor_id;
    public String status;
    public String sortorder;
    public String create_time;
    public String edit_time;
    public String book_edit_time;
    public String book_title;
    public String last_chapter_id;
    public String last_chapter_title;
    public String last_chapter_time;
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
    public String addip;
    /**
     * Shown as received inside the chapter-list header text, so whatever string arrives here
     * appears on screen unparsed.
     */
    public String count;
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
    public String is_delete;
    public String wechat_id;
    public String type_name;
    public String class_name;
    public String public_name;
    public String username;
    /**
     * Stays null until assigned, so check it before iterating.
     */
    public List<String> tag;
    /**
     * is_updated and is_selected are the only primitive fields, and they stay false until
     * something sets them.
     */
    public boolean is_updated;
    public boolean is_selected;
    public ShareBean fenxiang;
    public String is_collection;
    public String special_name;
    public String content;
    public String img_url;
    public String unix_time;
    /**
     * An ad shown in this book's row; kept out of JSON.
     */
    public transient View adview;
}
