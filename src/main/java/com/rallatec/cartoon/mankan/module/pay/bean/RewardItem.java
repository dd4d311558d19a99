package com.rallatec.cartoon.mankan.module.pay.bean;

/**
 * A gift to reward a book with; coin is its price as an int string.
 */
public class RewardItem {
    public String id;
    public String title;
    public String img_url;
    public String coin;
}
