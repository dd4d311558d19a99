package com.rallatec.cartoon.mankan.module.book.bean;

public class UserConfig {
    public String user_id;
    /**
     * total_diamond is a string, while coin and card counts are ints.
     */
    public String total_diamond;
    public int total_coin;
    public int auto_buy;
    public int is_read_card;
    public int read_card_num;
}
