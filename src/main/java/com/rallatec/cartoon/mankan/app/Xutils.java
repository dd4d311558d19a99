/*
 * Is the real Application, and it sets up third-party SDKs only in the app's own process. onCreate
 * stores a static Context, registers LifecycleHandler, then initializes push, crash reporting, the
 * Mob SDK and the X5 web kernel in that order. Memory-pressure callbacks hand off to the Glide
 * loader to trim or clear its cache.
 */
package com.rallatec.cartoon.mankan.app;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.BuildConfig;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.CrashHandler;
import com.rallatec.cartoon.mankan.common.util.Utils;

/**
 * 自定义App
 */
public class Xutils extends MultiDexApplication {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Other processes of the app skip all setup, so getContext returns null there.
        if (Utils.isCurApp(this)) {
            sContext = this;
            registerActivityLifecycleCallbacks(new LifecycleHandler());
            jpushInit();
            crashHandlerInit();
            MobSDK.init(this, getString(R.string.mob_app_appkey), getString(R.string.mob_app_secret));
            //腾讯X5WebView 初始化
            x5Init();
        }

    }

    private void jpushInit() {
        JPushInterface.setDebugMode(BuildConfig.LOG_DEBUG);//这里需要判断debug or release
        JPushInterface.init(this.getApplicationContext());
        JPushInterface.getRegistrationID(getApplicationContext());
        // 自行统计页面
        MobclickAgent.openActivityDurationTrack(false);
    }

    private void crashHandlerInit() {
        //初始化异常处理
        CrashHandler.getInstance().init(this);
        //初始化bugly
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), true);
    }

    public static Context getContext() {
        return sContext;
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideImageLoader.trimMemory(this,level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideImageLoader.clearMemory(this);
    }

    /**
     * 初始化x5的webView
     */
    private void x5Init() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean success) {
                // x5內核初始化完成的回调
                Log.d("wcy","init :"+success);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(this, cb);
    }


}
