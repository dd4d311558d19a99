/*
 * Describes one chapter together with its book and its neighbouring chapters. The nested
 * BookInfoBean, LastChapterBean and NextChapterBean travel with the chapter's own fields. price
 * and is_buy are ints, while order and words_count are Strings.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class ChapterBean {

    // 书籍已删除
    public static final String BOOK_DELETED = "1";

    public String book_id;
    public String book_title;
    public String content_id;
    public String title;
    public String content;
    public String order;
    public String creator;
    public int price;
    public int is_buy;
    public String createtime;
    public String words_count;
    public BookInfoBean book_info;
    public LastChapterBean last_chapter;
    public NextChapterBean next_chapter;

    public static class BookInfoBean {
        public String book_id;
        public String book_title;
        public String book_title_spell;
        public String author_name;
        public String chapter_count;
        public String author_id;
        public String join_bookcase;
        /**
         * Held as a String, the same type as BOOK_DELETED.
         */
        public String is_delete;
    }

    /**
     * LastChapterBean and NextChapterBean declare the same five fields, so an adjacent chapter
     * looks the same on either side.
     */
    public static class LastChapterBean {
        public String content_id;
        public String title;
        public String order;
        public int price;
        public String words_count;
    }

    public static class NextChapterBean {
        public String content_id;
        public String title;
        public String order;
        public int price;
        public String words_count;
    }
}
