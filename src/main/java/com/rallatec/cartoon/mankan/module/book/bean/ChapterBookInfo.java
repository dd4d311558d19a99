/*
 * Carries the paging state and book details for a chapter view. The previous, next and current
 * page markers are Strings, while the counts and flags are ints, plus a ShareBean.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;

public class ChapterBookInfo {

    public String prev_page;
    public String next_page;
    public String cur_page;
    public String title;
    public String book_title;
    public int chapter_count;
    public String cg_money;
    public int total_fee;
    public int cache;
    public int scroll_direct;
    public String content_id;
    public ShareBean fenxiang;

    /**
     * Leaves out book_title, total_fee and cache, so log output of this object never shows them.
     */
    @Override
    public String toString() {
        return "ChapterBookInfo{" +
                "prev_page='" + prev_page + '\'' +
                ", next_page='" + next_page + '\'' +
                ", cur_page='" + cur_page + '\'' +
                ", title='" + title + '\'' +
                ", chapter_count=" + chapter_count +
                ", cg_money='" + cg_money + '\'' +
                ", content_id='" + content_id + '\'' +
                ", fenxiang=" + fenxiang + ", scroll_direct=" + scroll_direct +
                '}';
    }
}
