/*
 * Builds three base URLs once, when the class initializes: each comes from a string resource, or
 * from the inline default when Xutils.getContext() is null, and stays fixed afterwards.
 */
package com.rallatec.cartoon.mankan.app.constants;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;

public class UrlConfig {
    public static final String APP_HOST = Xutils.getContext() == null ? "http://open1.app-host.example/" : Xutils.getContext().getString(R.string.host);
    public static final String WX_USER_INFO_HOST = Xutils.getContext() == null ? "https://api.weixin.qq.com/" : Xutils.getContext().getString(R.string.wx_user_info_host);
    public static final String SINA_USER_INFO_HOST = Xutils.getContext() == null ? "https://api.weibo.com/" : Xutils.getContext().getString(R.string.sina_user_info_host);

}
