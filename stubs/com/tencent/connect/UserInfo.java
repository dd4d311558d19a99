// Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), which no registry serves.
// QQ's user-info server cannot be reached here, so the listener is told, on the main thread, that
// the request failed.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError("QQ user info cannot be reached"));
            }
        });
    }
}
