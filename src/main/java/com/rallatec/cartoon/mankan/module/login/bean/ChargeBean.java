package com.rallatec.cartoon.mankan.module.login.bean;

/**
 * One recharge record; total_fee is in fen.
 */
public class ChargeBean {

    public String total_fee;
    public String create_time;
}
