/*
 * Carries a book title, a chapter count and a title, all as strings.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class SimpleChapterBean {
    public String book_title;
    public String chapter_count;
    public String title;
}
