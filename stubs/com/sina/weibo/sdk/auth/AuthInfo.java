// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// The app's Weibo key, the page that sign-in returns to, and the rights asked for; only Weibo's
// servers, which cannot be reached here, would read them.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
