// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// Keeps the signed-in user's Weibo token in SharedPreferences.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AccessTokenKeeper {
    private static final String PREFS = "com_weibo_sdk_android";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_at", token.getExpiresAt())
                .apply();
    }
}
