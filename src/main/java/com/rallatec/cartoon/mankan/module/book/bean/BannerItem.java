package com.rallatec.cartoon.mankan.module.book.bean;

/**
 * Banner slide. is_close 0 means shown; type is the link type of BookUtils.processJump.
 */
public class BannerItem {
    public int is_close;
    public String slide_pic;
    public String slide_url;
    public int type;
}
