package com.rallatec.cartoon.mankan.module.pay.bean;

/**
 * One purchase option of a locked chapter: the chapter itself or a batch. save 10.0 means no discount.
 */
public class PurchaseBean {
    public String id;
    public String title;
    public double save;
    public int total_money;
    public int total_diamond;
    public int is_read_card;
}
