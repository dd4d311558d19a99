// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// install registers the app key with Weibo, whose servers cannot be reached here: nothing to do.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    public static void install(Context context, AuthInfo authInfo) {
    }
}
