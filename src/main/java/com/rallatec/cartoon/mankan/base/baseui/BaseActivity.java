/*
 * Wraps every screen in a shared layout that has a title bar and a content frame. onCreate runs
 * onBeforeSetContentView, installs activity_base_layout and then finds the title and content
 * views. The overridden setContentView methods place subclass layouts inside the content frame
 * rather than replacing the window. The class also sets up the immersive status bar, passes resume
 * and pause to the push and analytics SDKs and trims Glide memory under pressure. It emits
 * ACTION_DESTORY on lifeCyclerSubject when destroyed and tracks one loading dialog at a time.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.common.view.TitlebarView;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class BaseActivity extends SwipeBackActivity {
    public static final int ACTION_DESTORY = 1;
    /**
     * A PublishSubject delivers only events sent after a subscriber joins, and this one gets
     * ACTION_DESTORY from onDestroy.
     */
    protected Subject<Integer> lifeCyclerSubject = PublishSubject.create();
    protected TitlebarView mTitle;
    protected FrameLayout  mContent;
    private LoadingDialog mLoadingDialog;
    protected ImmersionBar mImmersionBar;
    /**
     * Set in onSaveInstanceState and cleared in onResume, and onBackPressed does nothing while it
     * is true.
     */
    protected boolean mHasSaveInstanceState;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout is set, so orientation and window background are fixed first.
        onBeforeSetContentView();
        // Calls super directly because this class's own override would use mContent, which is
        // still null here.
        super.setContentView(R.layout.activity_base_layout);
        initView();
    }

    private void initView() {
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        initStatusbar();
    }

    protected void initStatusbar(){
        // Any exception from the status bar setup is printed and ignored, so the title margin
        // below is still applied. Dark status bar text is switched on only where supported.
        try{
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.keyboardEnable(true);
            mImmersionBar.init();
            if(ImmersionBar.isSupportStatusBarDarkFont()) {
                mImmersionBar.statusBarDarkFont(true).init();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Setting the top margin to the status bar height pushes the title below the bar. The cast
        // requires the title's parent to be a LinearLayout.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        lp.topMargin = statusBarHeight;
        mTitle.setLayoutParams(lp);
    }
    @Override
    public void setTitle(CharSequence title) {
       mTitle.setTitle(title);
    }

    public void setSubTitle(CharSequence subTitle){
        mTitle.setSubTitle(subTitle);
    }

    public void setLeftTitle(CharSequence text){
        mTitle.setLeftText(text);
    }

    public void hideTitlebar(){
        mTitle.setVisibility(View.GONE);
    }

    public void goneTitlebar(){
        DisplayUtils.gone(mTitle);
    }

    public void goneTitleback(){
        DisplayUtils.gone(mTitle.getBack());
    }
    protected void onBeforeSetContentView() {
        //禁用屏幕旋转
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(isNeedRemoveWindowBackground()){
            getWindow().setBackgroundDrawable(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Emitted before super.onDestroy, so subscribers react while the activity is still intact.
        lifeCyclerSubject.onNext(ACTION_DESTORY);
        super.onDestroy();
        if(mImmersionBar != null){
            mImmersionBar.destroy();
        }
        // A dialog still showing is dismissed so its window does not outlive the activity.
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    protected boolean isNeedRemoveWindowBackground(){
        return true;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Each call replaces whatever content was set before.
        mContent.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID,mContent,true);
    }

    @Override
    public void setContentView(View view) {
        mContent.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mContent.addView(view,layoutParams);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mContent.removeAllViews();
        mContent.addView(view,params);
    }

    public BaseActivity getActivity(){
        return this;
    }

    public TitlebarView getTitlebarView(){
        return mTitle;
    }

    public FrameLayout getContent(){
        return mContent;
    }

    /**
     * showFragment uses this as its container, so subclasses can override it to place fragments
     * elsewhere.
     */
    public int getContentId(){
        return R.id.content;
    }

    public void showFragment(Fragment fragment,String tag){
        if(fragment == null){
            return;
        }
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes the fragments already in the container. commitAllowingStateLoss lets
            // the commit run even after state is saved, but then the change can be lost on
            // restore. Failures are only printed.
            transaction.replace(getContentId(),fragment,tag);
            transaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void addRightView(View v, ViewGroup.LayoutParams layoutParams){
        mTitle.getRightContainer().addView(v,layoutParams);
    }

    /*设置内容布局背景*/
    public void setContentBgColor(int color){
        mContent.setBackgroundColor(color);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideImageLoader.trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        GlideImageLoader.clearMemory(this);
    }

    protected void onResume() {
        super.onResume();
        // Cleared here because saved state no longer blocks fragment transactions once the
        // activity is resumed.
        mHasSaveInstanceState = false;
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mHasSaveInstanceState = true;
    }

    @Override
    public void onBackPressed() {
        // Back presses are dropped between onSaveInstanceState and the next onResume, since
        // popping fragments then would throw IllegalStateException.
        if (!mHasSaveInstanceState) {
            super.onBackPressed();
        }
    }

    public void showLoadingDialog(CharSequence message){
        // Each call creates a new dialog. One still showing is closed first, as only the latest
        // one is tracked for dismissLoadingDialog and onDestroy.
        dismissLoadingDialog();
        mLoadingDialog = new LoadingDialog(this,message);
        mLoadingDialog.show();
    }

    public  void  dismissLoadingDialog(){
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }
}
