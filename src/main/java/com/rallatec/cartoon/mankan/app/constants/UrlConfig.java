package com.rallatec.cartoon.mankan.app.constants;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;

public class UrlConfig {
    /**
     * Falls back to the fixed host when no context exists at class load.
     */
    public static final String APP_HOST = Xutils.getContext() == null ? "http://open1.app-host.example/" : Xutils.getContext().getString(R.string.host);
    public static final String WX_USER_INFO_HOST = "https://api.weixin.qq.com/";
    public static final String SINA_USER_INFO_HOST = "https://api.weibo.com/";

}
