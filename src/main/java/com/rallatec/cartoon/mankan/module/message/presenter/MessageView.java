/*
 * MVP view of notification messages, shown as a list, with an extra loadComplete callback that
 * takes no arguments.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;

import java.util.List;

public interface MessageView extends IGenrialMvpView<List<MessageNotifyBean>> {
    void loadComplete();
}
