package com.rallatec.cartoon.mankan.module.message.manager;

import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;

/**
 * Registered with MessageCenter to hear of each new message.
 */
public interface IDisposeMessage {
    void diposeMessage(CartoonMessageBean messageBean);
}
