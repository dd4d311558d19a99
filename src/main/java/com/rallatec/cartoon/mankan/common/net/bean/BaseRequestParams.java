/*
 * Fills the common fields every API request carries in the constructor: device, user and app
 * identity, a request time with a token signed from it, the selected site, push and channel ids,
 * and the app version. toJsonStr turns the object into the JSON request body.
 */
package com.rallatec.cartoon.mankan.common.net.bean;

import android.content.Context;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.MD5Util;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.Random;

public class BaseRequestParams {
    public static final String DEFAULT_BOOK_TYPE = "1";

    /**
     * Defaults to "1" unless a caller overwrites it.
     */
    public String book_type = DEFAULT_BOOK_TYPE;
    public String device_id;
    // 请求时间
    public String req_time;
    public String app_key;
    // 'md5(device_id#req_time#app_secret)',
    public String app_token;
    public String user_id;
    public String app_id;
    public String webchat_id;
    public String site;
    /**
     * 阅读器版本
     */
    public String app_version;
    public String registration_id;
    public String channel_id;

    public BaseRequestParams() {
        device_id = UserUtils.getDeviceId();
        // Millisecond time followed by a four-digit random number from 1000 to 9998; for example,
        // time 123456 and a draw of 42 give "1234561042".
        req_time = System.currentTimeMillis() + "" + (new Random().nextInt(8999) + 1000);
        app_key = Xutils.getContext().getResources().getString(R.string.app_key);
        // The token is built from this instance's req_time, so the two change together; both are
        // fixed at construction, so a reused instance repeats the same pair.
        app_token = MD5Util.md5(device_id + "#" + req_time + "#" + Xutils.getContext().getResources().getString(R
                .string.app_secret));
        user_id = UserUtils.getUserId();
        app_id = Xutils.getContext().getString(R.string.app_id);
        webchat_id = Xutils.getContext().getString(R.string.webchat_id);
        site = SettingManager.getInstance().getSelectSex();
        registration_id = UserUtils.getJpushRegistrationId();
        channel_id = UserUtils.getChannelId();
        Context context = Xutils.getContext();
        // The version code is sent as a decimal string.
        app_version = String.valueOf(Utils.getVersionCode(context));
    }

    public String toJsonStr() {
        return JsonUtils.bean2Json(this);
    }
}
