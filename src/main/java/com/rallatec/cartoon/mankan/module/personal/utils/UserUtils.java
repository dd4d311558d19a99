/*
 * Static helpers for the signed-in user and the device. The user id, device id, push registration
 * id and channel id are read from the "config" preference store, with fallbacks to system sources
 * when a value is missing. The overloads without a Context use Xutils.getContext(). Login state
 * depends only on whether a non-empty user id is stored. The other methods each create a new
 * PersonCenterPresenter or LoginPresenter per call and pass it the request and callback, so
 * results come back through the callback and not as a return value.
 */
package com.rallatec.cartoon.mankan.module.personal.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.login.bean.LogoutBean;
import com.rallatec.cartoon.mankan.module.login.presenter.LoginPresenter;
import com.rallatec.cartoon.mankan.module.pay.bean.AutoPayBean;
import com.rallatec.cartoon.mankan.module.pay.bean.BatchBuyResultBean;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter;
import com.rallatec.cartoon.mankan.module.personal.requestparams.ConsumeReqParams;

import okhttp3.ResponseBody;

public class UserUtils {

    public static String getUserId(Context context) {
        // Returns an empty string when no id has been saved, which isLogin reads as signed out.
        String user_id = StorageUtils.getPreference(context, "config", "user_id", "");
        return user_id;
    }

    public static String getUserId() {
        return getUserId(Xutils.getContext());
    }

    public static void saveUserId(Context context, String userId) {
        StorageUtils.setPreference(context, "config", "user_id", userId);
    }

    public static void saveUserId(String userId) {
        saveUserId(Xutils.getContext(), userId);
    }

    public static boolean isLogin() {
        String userId = getUserId();
        // TextUtils.isEmpty treats both null and "" as empty, so either one counts as not logged
        // in.
        if (!TextUtils.isEmpty(userId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取机器唯一标示
     */
    public static String getDeviceId() {
        // An id stored by an earlier call is returned at once, so the lookup chain below runs only
        // until a value has been saved.
        String device_id = StorageUtils.getPreference(Xutils.getContext(), "config", "register_device_id", "");
        if (TextUtils.isEmpty(device_id)) {
            TelephonyManager tm = (TelephonyManager) Xutils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE, only ANDROID_ID is used, and it is not written back, so
            // this branch runs again on every call.
            if (ActivityCompat.checkSelfPermission(Xutils.getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                device_id = android.provider.Settings.System.getString(Xutils.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } else {
                // With the permission, the order is telephony device id, then subscriber id, then
                // Wi-Fi MAC, then ANDROID_ID, and each step runs only if the value is still empty.
                device_id = tm.getDeviceId();
                String device_id_two = tm.getSubscriberId();
                if (TextUtils.isEmpty(device_id)) {
                    device_id = device_id_two;
                }
                if (TextUtils.isEmpty(device_id)) {
                    WifiManager wifiMng = (WifiManager) Xutils.getContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfor = wifiMng.getConnectionInfo();
                    device_id = wifiInfor.getMacAddress();
                    // This constant address is the same on every device that reports it, so it is
                    // cleared and the ANDROID_ID step below still runs.
                    if ("02:00:00:00:00:00".equals(device_id)) {
                        device_id = null;
                    }
                }
                if (TextUtils.isEmpty(device_id)) {
                    device_id = android.provider.Settings.System.getString(Xutils.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
                }
                // Storing the result lets later calls skip the telephony and Wi-Fi lookups.
                StorageUtils.setPreference(Xutils.getContext(), "config", "register_device_id", device_id);
            }
        }
        return device_id;
    }

    /**
     * 获取jpush id
     */
    public static String getJpushRegistrationId() {
        // The SDK value is preferred. The stored "jpush_reg_id" preference is only a fallback and
        // is never written by this method.
        String regKey = JPushInterface.getRegistrationID(Xutils.getContext());
        if (TextUtils.isEmpty(regKey)) {
            regKey = StorageUtils.getPreference(Xutils.getContext(), "config", "jpush_reg_id", "");
        }
        return regKey;
    }

    /**
     * 获取channelID
     */
    public static String getChannelId() {
        // A channel id cached by an earlier call is returned as is.
        String channel_id = StorageUtils.getPreference(Xutils.getContext(), "config", "channel_id", "");
        if (TextUtils.isEmpty(channel_id)) {
            // The manifest metadata key is itself read from a string resource, not written inline.
            channel_id = Utils.getMetaData(Xutils.getContext(), Xutils.getContext().getString(R.string.kanshu_channel_id));
            if (!TextUtils.isEmpty(channel_id)) {
                // Only the text after the last underscore is kept. For example, "store_1001" gives
                // lastIndexOf 5 and substring(6) = "1001", which is then cached.
                int mm = channel_id.lastIndexOf("_");
                // If there is no underscore, the raw metadata value is returned but not cached, so
                // it is read again next time.
                if (mm > -1) {
                    channel_id = channel_id.substring(mm + 1);
                    StorageUtils.setPreference(Xutils.getContext(), "config", "channel_id", channel_id, true);
                }
            }
        }
        return channel_id;
    }

    /**
     * 获取用户个人信息
     */
    public static void getUserInfo(String userId, final INetCommCallback<UserBean> callback) {
        // A new presenter is built per request, so no presenter state is shared between calls.
        PersonCenterPresenter presenter = new PersonCenterPresenter();
        presenter.getUserInfo(userId, callback);
    }

    public static void getUserInfo(String userId, boolean returnAllCache, final INetCommCallback<UserBean> callback) {
        PersonCenterPresenter presenter = new PersonCenterPresenter();
        // returnAllCache is passed through unchanged; its effect is decided by the presenter.
        presenter.getUserInfo(userId, returnAllCache, callback);
    }


    /**
     * 发表评论
     */
    public static void sendCommentInfo(CommentReqParams reqParams, INetCommCallback<CommentBackBean> callback) {
        PersonCenterPresenter presenter = new PersonCenterPresenter();
        presenter.sendCommentContent(reqParams, callback);
    }

    /*点赞与取消赞*/
    public static void sendLike(CommentReqParams reqParams, INetCommCallback<LikeBackBean> callback) {
        PersonCenterPresenter presenter = new PersonCenterPresenter();
        presenter.sendLike(reqParams, callback);
    }

    /*消费*/
    public static void consume(ConsumeReqParams reqParams, INetCommCallback<ResponseBody> callback) {
        PersonCenterPresenter presenter = new PersonCenterPresenter();
        presenter.doConsume(reqParams, callback);
    }

    /*批量购买*/
    public static void batchBuy(OrderRequestParams reqParams, INetCommCallback<BaseResult<BatchBuyResultBean>> callback) {
        PersonCenterPresenter presenter = new PersonCenterPresenter();
        presenter.doBatchBuy(reqParams, callback);
    }

    /**
     * 登出
     */
    public static void logout(final INetCommCallback<LogoutBean> callback) {
        LoginPresenter presenter = new LoginPresenter();
        // Sends the currently stored user id, which is an empty string if none has been saved.
        presenter.logout(UserUtils.getUserId(), callback);
    }

    /**
     * 更改自动购买的状态
     */
    public static void changeAutoPaySwitch(int opt, final INetCommCallback<AutoPayBean> callback) {
        PersonCenterPresenter presenter = new PersonCenterPresenter();
        // opt is forwarded as given, with no range check here.
        presenter.postSwitchInfo(opt, callback);
    }

}
