/*
 * Tracks each created Activity in ActivityMgr and removes it on destroy, so that registry follows
 * live activities. When a BaseActivity or AppMainActivity is created, it checks for a version
 * update only if READ_PHONE_STATE is already granted. Creating an AppMainActivity also calls
 * finishAllExcept with that class. The remaining callbacks only log.
 */
package com.rallatec.cartoon.mankan.app;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.util.ActivityMgr;
import com.rallatec.cartoon.mankan.common.versioncheck.VersionUpdateManager;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;

public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d("wcy", "onActivityCreated-------" + activity);
        // Registration comes first so the new Activity is already tracked when the update check
        // and finishAllExcept run below.
        ActivityMgr.getInstance().addActivity(activity);
        if (activity instanceof BaseActivity
                || activity instanceof AppMainActivity) {
            //已取得权限时检查版本更新
            if (ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                // Without the permission no check runs for this Activity, and nothing here retries
                // it later.
                VersionUpdateManager.getInstance().checkVersion(activity, false);
            }
                if(activity instanceof AppMainActivity) {
                    ActivityMgr.getInstance().finishAllExcept(AppMainActivity.class);
                }
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("wcy", "onActivityStarted-------" + activity);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("wcy", "onActivityResumed-------" + activity);


    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("wcy", "onActivityPaused-------" + activity);


    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("wcy", "onActivityStopped-------" + activity);

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d("wcy", "onActivitySaveInstanceState-------" + activity);

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("wcy", "onActivityDestroyed-------" + activity);
        // The update manager's reference is cleared when any Activity is destroyed, not only one
        // that started a check, before the Activity leaves the registry.
        VersionUpdateManager.getInstance().clearReference();
        ActivityMgr.getInstance().removeActivity(activity);


    }
}
