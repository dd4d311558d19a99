/*
 * Settings screen that shows the image cache size and offers clearing the cache, a version check,
 * help, about, the user agreement and logout. onCreate injects the views, hides the logout row
 * when no user id is stored, and starts a background size count that posts its result back to the
 * main thread. One OnClick handles every row by switching on the view id. Clearing the cache and
 * logging out both ask for confirmation first. Logout shows a loading dialog, and the stored user
 * id is cleared only if the server echoes the same id back.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.FileUtils;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.versioncheck.VersionUpdateManager;
import com.rallatec.cartoon.mankan.common.view.CustomDialog;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.login.bean.LogoutBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.io.File;

/**
 * 我的设置
 */
public class MySettingActivity extends BaseActivity {

    @InjectView(R.id.cache_size)
    TextView mCacheSize;
    @InjectView(R.id.login_out)
    LinearLayout mLoginOut;

    /**
     * Shown while the logout request is in flight and dismissed on each callback path, including
     * cancel.
     */
    LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_layout);
        // Must follow setContentView, because injection looks the views up in the layout that was
        // just set.
        ButterKnife.inject(this);
        setTitle("设置");
        mLoadingDialog = new LoadingDialog(this, "正在加载中");
        // An empty stored user id means nobody is logged in, so the logout row is hidden.
        mLoginOut.setVisibility(TextUtils.isEmpty(UserUtils.getUserId())?View.GONE:View.VISIBLE);
        showCacheSize();
    }

    @OnClick({R.id.clear_cache, R.id.version_update, R.id.mannual, R.id.about_us, R.id.user_protocol,R.id.login_out_btn})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.clear_cache:
                CustomDialog.show(this, "提示", "确定清除缓存吗？", new CustomDialog.Callback() {
                    @Override
                    public void onSure(Dialog dialog) {
                        dialog.dismiss();
                        // Glide's clearDiskCache has to run off the main thread, so both disk
                        // caches are cleared on a pool thread.
                        ThreadPoolUtil.getInstance().addTask(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(MySettingActivity.this).clearDiskCache();
                                DiskLruCacheUtils.clear();
                            }
                        });
                        // The label shows zero at once and does not wait for the background clear
                        // to finish.
                        String cacheSize = FileUtils.getFormatSize(0.0);
                        mCacheSize.setText(cacheSize);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                    }
                },false);
                break;
            case R.id.version_update:
                VersionUpdateManager.getInstance().checkVersionFromNet(this, true);
                break;
            case R.id.mannual:
                CommonProblemsActivity.actionStart(this);
                break;
            case R.id.about_us:
                Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
                startActivity(aboutUsIntent);
                break;
            case R.id.user_protocol:
                UserProtocolActivity.actionStart(this, Constants.URL_USER_PROTOCOL,"用户协议");
                break;
            case R.id.login_out_btn:
                CustomDialog.show(this, "退出登录", "大王真的要离开小的吗？", new CustomDialog.Callback() {
                    @Override
                    public void onSure(final Dialog dialog) {
                        mLoadingDialog.show();
                        UserUtils.logout(new INetCommCallback<LogoutBean>() {
                            @Override
                            public void onResponse(LogoutBean logoutBean) {
                                mLoadingDialog.dismiss();
                                // Only a non-null response whose user_id equals the locally stored
                                // id clears the login and closes the screen. Any other response
                                // just dismisses the dialogs, and the user stays logged in.
                                if (logoutBean != null && UserUtils.getUserId().equals(logoutBean.user_id)) {
                                    // An empty string is what the logout-row check in onCreate
                                    // reads as logged out.
                                    UserUtils.saveUserId("");
                                    mLoginOut.setVisibility(View.GONE);
                                    ToastUtil.showMessage(MySettingActivity.this, "退出登录成功");
                                    finish();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(int code, String errDesc) {
                                mLoadingDialog.dismiss();
                                ToastUtil.showMessage(MySettingActivity.this, "退出登录失败");
                                dialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onCancel(Dialog dialog) {
                        dialog.dismiss();
                        mLoadingDialog.dismiss();
                    }
                },false);
                break;
        }
    }

    /**
     * Sums the sizes of the imgcache folder under the app cache dir and the DiskLruCache dir on a
     * pool thread. It formats the total and posts the text to the main looper, since views may
     * only be touched on the UI thread.
     */
    private void showCacheSize() {
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    File cacheDir = FileUtils.getCacheDir(Xutils.getContext());
                    File imgCacheFile = new File(cacheDir,"imgcache");
                    long fileSize = FileUtils.getFolderSize(imgCacheFile);
                    File diskCacheFile = new File(DiskLruCacheUtils.getCacheDir());
                    long diskCacheSize = FileUtils.getFolderSize(diskCacheFile);
                    final String cacheSize = FileUtils.getFormatSize(fileSize + diskCacheSize);
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the field is null when the posted update runs, the update is
                            // skipped.
                            if (mCacheSize != null) {
                                mCacheSize.setText(cacheSize);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any failure while measuring is only printed, and the label keeps whatever
                    // text the layout gave it.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts this screen from any Context. A non-Activity context may need FLAG_ACTIVITY_NEW_TASK,
     * which this call does not add.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MySettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page time covers only the visible
        // period.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
