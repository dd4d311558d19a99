/*
 * Carries the outcome of a consume action: code holds one of the TYPE constants, and obj holds any
 * extra data.
 */
package com.rallatec.cartoon.mankan.module.pay.event;

/**
 * 消费类型广播事件
 */

public class ConsumeEvent {
    public static final int TYPE_CONSUME_REWARD_SUCCESS = 1;  // 成功打赏
    public static final int TYPE_CONSUME_REMIND_SUCCESS = 2;  // 成功催更
    public static final int TYPE_CONSUME_PURCHASE_SUCCESS = 3;  // 成功购买

    public int code;
    public Object obj;
}
