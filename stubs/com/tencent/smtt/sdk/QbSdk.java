// Stand-in for the Tencent X5 web view SDK (com.tencent.smtt), which no registry serves; it runs on
// Android's own android.webkit classes, as the real SDK does when no X5 core is installed.
// No X5 core can be loaded here, so initX5Environment reports, on the main thread, that the core
// step is done and that the X5 view is not available (the system web view is used).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean success);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
