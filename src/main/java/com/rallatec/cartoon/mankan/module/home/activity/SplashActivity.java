/*
 * Entry screen that, on API 23 and up, asks for phone-state and storage permissions through
 * PermissionHelper before continuing. Below API 23 it continues at once. Continuing means fetching
 * gifts and, after 1500 ms, opening the guide on the first launch or the main screen on later
 * launches. Permission and activity results are passed on to the helper, and resume and pause are
 * reported to JPush and Umeng analytics.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.taobao.sophix.SophixManager;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.PermissionHelper;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

public class SplashActivity extends Activity {

    /**
     * Stored in the "config" preferences. It is 0, or absent, until the guide has been opened
     * once, then 1.
     */
    public static final String GUIDE_PARAM="guide_v";

    public static final int DELAYS = 1500;


    /**
     * Request codes tied to each PermissionModel, so the helper can match results to the
     * permission asked for.
     */
    public static final int READ_PHONE_STATE_CODE=18;
    public static final int WRITE_EXTERNAL_STORAGE_CODE=19;

    private PermissionHelper mPermissionHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API below 23, this calls doAction right away. The navigation is posted with a delay,
        // so the layout below is still set first.
        getPermissions();
        setContentView(R.layout.activity_start);
        ButterKnife.inject(this);
    }


    private void doAction() {
        Handler handler = new Handler(Looper.getMainLooper());
        // Read once before the delay, and the default of 0 means first launch.
        final int isGuide = StorageUtils.getPreference(this, "config", GUIDE_PARAM, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isGuide==0){
                    GuideActivity.Companion.actionStart(SplashActivity.this);
                    // Marking the guide as shown makes every later launch go straight to the main
                    // screen.
                    StorageUtils.setPreference(SplashActivity.this, "config", GUIDE_PARAM, 1);
                }else{
                    AppMainActivity.actionStart(SplashActivity.this,AppMainActivity.TAB_HOME,true);
                }
            }
        }, DELAYS);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    /**
     * The empty body ignores Back, so the user cannot leave while waiting for permissions or the
     * delay.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 获取权限,需要电话权限、读写权限
     */
    private void getPermissions() {
        // Runtime permission requests exist only from API 23, so older devices skip the helper
        // entirely.
        if (Build.VERSION.SDK_INT < 23) {
            doAction();
            BookUtils.getGifts(true,null);
        } else {
            mPermissionHelper = new PermissionHelper(this);
            mPermissionHelper.setPermissionModels(new PermissionHelper.PermissionModel("电话", Manifest.permission.READ_PHONE_STATE
                            , "我们需要读取手机信息的权限来标识您的身份", READ_PHONE_STATE_CODE),
                    new PermissionHelper.PermissionModel("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE
                            , "我们需要您允许我们读写你的存储卡，以方便我们临时保存一些数据", WRITE_EXTERNAL_STORAGE_CODE)
            );
            mPermissionHelper.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
                @Override
                public void onAfterApplyAllPermission() {
                   // The patch query happens only on this path, not in the pre-23 branch.
                   SophixManager.getInstance().queryAndLoadNewPatch();
                   doAction();
                   BookUtils.getGifts(true,null);

                }

                @Override
                public void onApplyOnPermission(int code) {

                }
            });
            mPermissionHelper.applyPermissions();
        }
    }


    /**
     * Permission results arrive only after requests made on API 23+, which is where
     * mPermissionHelper was created.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mPermissionHelper.onActivityResult(requestCode, resultCode, data);
    }

}
