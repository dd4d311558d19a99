// Stand-in for the Sophix hot-patch SDK (com.taobao.sophix), which no registry serves.
// There is no patch server here, so every load and query reports that no patch exists.
package com.taobao.sophix;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    /** Reported when no patch is there to load (a loaded patch that needs a relaunch is 12). */
    private static final int CODE_NO_PATCH = 0;

    private static final SophixManager sInstance = new SophixManager();

    private String mAppVersion;
    private boolean mEnableDebug;
    private PatchLoadStatusListener mListener;

    public static SophixManager getInstance() {
        return sInstance;
    }

    public SophixManager setContext(Application context) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        mEnableDebug = enableDebug;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        mListener = listener;
        return this;
    }

    /** Loads the locally kept patch, of which there is none. */
    public void initialize() {
        report(0, "no local patch for version " + mAppVersion);
    }

    /** Asks the patch server for a newer patch; none exists. */
    public void queryAndLoadNewPatch() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report(1, "no new patch for version " + mAppVersion);
            }
        });
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }

    private void report(int mode, String info) {
        if (mListener != null) {
            mListener.onLoad(mode, CODE_NO_PATCH, mEnableDebug ? info : "", 0);
        }
    }
}
