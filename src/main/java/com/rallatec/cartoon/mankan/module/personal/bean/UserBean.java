/*
 * Record for the logged-in user's profile, coin and diamond balances, device and WeChat details.
 * Some counts are int and others String, so callers must parse the String ones.
 */
package com.rallatec.cartoon.mankan.module.personal.bean;

public class UserBean {
    public String flower_num;
    public int total_coin;
    public String give_coin;//赠送的金币数
    public String last_req_time;
    public String unionid;
    public String country;
    public String user_id;
    public int is_sign;
    public String reg_ip;
    public String city;
    public String user_name;
    public String sex;
    public int auto_pay;
    public String consume_coin;//已消费的金币
    public String reg_time;
    public String account_balance;
    public String user_token;
    public int total_diamond;//总的点卷
    public String headimgurl;
    public String is_pay;
    public String open_id;
    public String nickname;
    public String client_id;
    public String total_consume_coin;
    public int login_type;
    public String is_delete;
    public String device_id;
    public String is_binding;//微信绑定状态
    public String device_token;
    public String phone;
    public String webchat_id;
    public String province;

    /**
     * These are the two values compared against is_binding.
     */
    public static final String BIND_WX = "1";
    public static final String UNBIND_WX = "0";
}
