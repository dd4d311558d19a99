/*
 * Hosts a web page in a BaseH5Fragment. The static actionStart methods pack URL, title, extra
 * bundle and JS-injection flag into an intent. In onCreate, parseIntent reads them back into
 * fields, and showH5Fragment copies those fields into the fragment's arguments under the same
 * keys. Subclasses can swap the fragment through provideH5Fragment. Back presses and the title
 * bar's left button walk the fragment's web history before closing the activity, and page views go
 * to MobclickAgent between onResume and onPause.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.common.x5webview.X5WebView;

/**
 * 通用h5页面承载界面
 */
public class CommonH5Activity extends BaseActivity {

    /**
     * The same keys are used for the launch intent and for the fragment's arguments bundle.
     */
    public static final String EXTRA_PARAM_URL = "img_url";
    public static final String EXTRA_PARAM_TITLE = "title";
    public static final String EXTRA_PARAM_EXTEND = "extend";
    public static final String EXTRA_IS_SHOW_LOADING = "is_show_loading";
    public static final String EXTRA_PARAM_NEEDINJECTJS = "needinjectjs";
    /**
     * Set at the end of showH5Fragment; both back handlers read it.
     */
    protected BaseH5Fragment mFragment;
    protected String mUrl;
    protected Bundle mExtendParams;
    protected boolean isShowLoading;
    protected boolean mNeedInjectJs ;
    private String mTitle;
    /**
     * Static, so the 500 ms guard in actionStart spans every launch in the process, not one
     * caller.
     */
    private static long sClickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseIntent must run first, because showH5Fragment builds the fragment arguments from
        // the fields it fills.
        parseIntent();

        showH5Fragment();

        // The title bar back button steps through the web history and closes only when none is
        // left; mFragment is already set by showH5Fragment above.
        getTitlebarView().getLeftContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mFragment.getWebview().canGoBack()){
                    mFragment.getWebview().goBack();
                }else{
                    finish();
                }
            }
        });
    }

    /**
     * 解析intent中的参数
     */
    private void parseIntent() {
        mUrl = getIntent().getStringExtra(EXTRA_PARAM_URL);
        mTitle = getIntent().getStringExtra(EXTRA_PARAM_TITLE);
        mExtendParams = getIntent().getBundleExtra(EXTRA_PARAM_EXTEND);
        // Missing boolean extras read as false; the actionStart methods here never set the loading
        // flag, so it stays false for those launches.
        isShowLoading = getIntent().getBooleanExtra(EXTRA_IS_SHOW_LOADING, false);
        mNeedInjectJs = getIntent().getBooleanExtra(EXTRA_PARAM_NEEDINJECTJS, false);
        // A null or empty title leaves the activity's existing title in place.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
    }

    /**
     * 显示h5页面
     */
    protected void showH5Fragment() {
        BaseH5Fragment fragment = provideH5Fragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PARAM_URL, mUrl);
        bundle.putBoolean(EXTRA_IS_SHOW_LOADING, isShowLoading);
        bundle.putBundle(EXTRA_PARAM_EXTEND, mExtendParams);
        bundle.putBoolean(EXTRA_PARAM_NEEDINJECTJS, mNeedInjectJs);
        fragment.setArguments(bundle);
        // The tag is the runtime class's simple name, so a subclass gets its own tag.
        showFragment(fragment, CommonH5Activity.this.getClass().getSimpleName());
        mFragment = fragment;
    }

    /**
     * Override to host a BaseH5Fragment subclass; showH5Fragment sets its arguments after this
     * returns.
     */
    protected BaseH5Fragment provideH5Fragment() {
        return new BaseH5Fragment();
    }

    /**
     * 启动方法，如果不需要扩展参数可以不传
     */
    public static void actionStart(Context context, String img_url, String title, Bundle extendParams,
                                   boolean needinjectjs) {
        // Passes request code 0 to startActivityForResult.
        actionStart(context, img_url, title, extendParams, 0, needinjectjs);
    }

    /**
     * 启动方法，如果不需要扩展参数可以不传
     */
    public static void actionStart(Context context, String img_url, String title, Bundle extendParams,
                                   int requestCode, boolean needinjectjs) {
        // 防止短时间内重复打开
        if (System.currentTimeMillis() - sClickTime < 500L) {
            // Calls within 500 ms of the last accepted launch are dropped: launched at t=1000, a
            // call at 1400 returns here, while one at 1500 goes through and becomes the new mark.
            return;
        }
        sClickTime = System.currentTimeMillis();
        // context is later cast to Activity for startActivityForResult, so callers must pass an
        // Activity.
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra(EXTRA_PARAM_URL, img_url);
        intent.putExtra(EXTRA_PARAM_TITLE, title);
        intent.putExtra(EXTRA_PARAM_EXTEND, extendParams);
        intent.putExtra(EXTRA_PARAM_NEEDINJECTJS, needinjectjs);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 启动方法，如果不需要扩展参数可以不传
     */
    public static void actionStart(Context context, String img_url, String title) {
        // Shortest form: no extra bundle, JS injection on, request code 0.
        actionStart(context, img_url, title, null, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end both use the runtime class name, so subclasses are counted as their own
        // pages.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onBackPressed() {
        /**
         * webview need back action
         */
        if(mFragment != null && mFragment.isAdded()){
            // History can take the press only when the fragment is attached and has a web view.
            if(mFragment.getWebview() != null){
                X5WebView w = mFragment.getWebview();
                if(w.canGoBack()){
                    w.goBack();
                    return;
                }
            }
        }
        // No history to go back to, so default handling closes the activity.
        super.onBackPressed();
    }
}
