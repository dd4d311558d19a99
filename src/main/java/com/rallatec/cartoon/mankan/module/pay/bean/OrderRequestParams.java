package com.rallatec.cartoon.mankan.module.pay.bean;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;

/**
 * A recharge order or a batch buy. pay_type: 1 Alipay, 10 WeChat, 7 QQ wallet, 0 coins.
 */
public class OrderRequestParams extends BaseRequestParams {
    public int total_fee;
    public int coin;
    public int pay_type;
    public String book_id;
    public String sortorder;
    public String id;
}
