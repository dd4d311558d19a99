/*
 * One recharge option, with every value kept as a string and the bonus fields possibly empty.
 */
package com.rallatec.cartoon.mankan.module.pay.bean;

public class RechargeRateBean {
    public String total_fee;
    public String coin;
    public String give_coin;
    public String money;
    public String give_money;
}
