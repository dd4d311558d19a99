package com.rallatec.cartoon.mankan.module.book.bean;

/**
 * Saved reading position of a book, built by SettingManager.
 */
public class ReaderPageInfo {
    public String bookId;
    public String chapterIndex;
    public Integer curPos;
}
