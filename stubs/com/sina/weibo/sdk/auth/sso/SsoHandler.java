// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves.
// Neither the Weibo app nor Weibo's sign-in page can be reached here, so authorize ends as a
// sign-in the user does not complete: the listener is told, on the main thread, that it was
// cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.cancel();
            }
        });
    }

    /** No Weibo sign-in screen is ever started here, so no activity result is Weibo's. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
