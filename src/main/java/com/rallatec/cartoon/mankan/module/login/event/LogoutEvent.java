/*
 * Marker event with no data, posted on the default EventBus after a logout succeeds.
 */
package com.rallatec.cartoon.mankan.module.login.event;

public class LogoutEvent {//退出登录事件
}
