// Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), which no registry serves.
// QQ's user-info server can't be had here, so the user's nickname and avatar address are made
// from the session's open id, and the listener is told them on the main thread. The avatar
// address names a picture that this device can't fetch.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String openId = mToken.getOpenId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId == null) {
                    listener.onError(new UiError("not signed in"));
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
                    info.put("figureurl_qq_2", "https://qq.invalid/avatar/" + openId + "/100");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onComplete(info);
            }
        });
    }
}
