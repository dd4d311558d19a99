// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// Neither the Weibo app nor Weibo's sign-in page can be had here, so authorize answers as Weibo
// does for a user who signs in: the listener is told, on the main thread, the user's uid and an
// access token, both made once on this device and kept.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.Random;
import java.util.UUID;

public class SsoHandler {
    private static final String PREFS = "weibo_stand_in";
    private static final long VALID_MS = 30L * 24 * 3600 * 1000;

    private final Activity mActivity;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("uid")) {
            prefs.edit().putString("uid", String.valueOf(1000000000L + new Random().nextInt(999999999)))
                    .putString("access_token", "2.00" + UUID.randomUUID().toString().replace("-", ""))
                    .apply();
        }
        final Oauth2AccessToken token = new Oauth2AccessToken(prefs.getString("access_token", null),
                prefs.getString("uid", null), System.currentTimeMillis() + VALID_MS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(token);
            }
        });
    }

    /** Authorize answers without a screen of its own, so no activity result is Weibo's. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
