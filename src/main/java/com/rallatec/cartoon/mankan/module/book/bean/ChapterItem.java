/*
 * Holds one chapter entry: an index and key as Strings, a name, title and image url, and an int
 * page count.
 */
package com.rallatec.cartoon.mankan.module.book.bean;

public class ChapterItem {

    // 章节索引值
    public String chapter_index;
    public String key;
    // 章节名称
    public String chapter_name;
    // 页数
    public int page_count;
    // 标题
    public String title;
    // 图片url
    public String url;

}
