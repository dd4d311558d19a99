/*
 * Chapter-list entry; ChapterListDialog shows ch_title and compares sortorder with the saved
 * reading position.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class ManhuaChapterBean {
    public String chapter_id;
    public String book_id;
    public String ch_title;
    public String create_time;
    public String sortorder;
    public int is_new;
    public int is_vip;
    public int is_look;
}
