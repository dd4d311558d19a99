/*
 * Acts as the stub application that loads hot-fix patches before the real application, Xutils,
 * named in the SophixEntry annotation. attachBaseContext installs MultiDex, then configures and
 * initializes SophixManager with the app version name, debug mode taken from the debuggable flag,
 * and a listener that logs each patch load result.
 */
package com.rallatec.cartoon.mankan.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.annotation.Keep;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;
import com.rallatec.cartoon.mankan.common.util.Utils;

public class SophixStubApplication extends SophixApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed before Sophix initializes, so classes in secondary dex files can
        // be loaded during its setup.
        MultiDex.install(this);
        hotFixInit();
    }

    private void hotFixInit() {
        SophixManager.getInstance().setContext(this)
                .setAppVersion(Utils.getVersionName(this)+"")
                .setAesKey(null)
                .setEnableDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(final int mode, final int code, final String info, final int handlePatchVersion) {
                        // 补丁加载回调通知
                        Log.d("Sophix", "code:"+code+",info:"+info+",handlePatchVersion:"+handlePatchVersion);
                        // code 为 12 且应用处于后台时结束进程
                        if (code == 12 && Utils.isBackground(SophixStubApplication.this)) {
                            SophixManager.getInstance().killProcessSafely();
                        }
                    }
                }).initialize();
    }

    @Keep
    @SophixEntry(Xutils.class)
    static class RealApplicationStub {
    }
}
