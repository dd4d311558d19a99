/*
 * Base activity that sets the screen to portrait, removes the window background and sets up an
 * immersive status bar in onCreate. It forwards resume and pause to the push and analytics SDKs,
 * and passes memory-trim callbacks to the image loader. A flag set in onSaveInstanceState and
 * cleared in onResume makes back presses do nothing in between. The status bar and loading dialog
 * are lateinit, so each use first checks isInitialized.
 */
package com.rallatec.cartoon.mankan.base.baseui

import android.content.pm.ActivityInfo
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.gyf.barlibrary.ImmersionBar
import com.umeng.analytics.MobclickAgent
import com.rallatec.cartoon.mankan.base.basemvp.IMvpView
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader
import com.rallatec.cartoon.mankan.common.view.LoadingDialog

open class BaseActivityK : SwipeBackActivity(), IMvpView {

    lateinit var mImmersionBar: ImmersionBar
    lateinit var mLoadingDialog: LoadingDialog

    /**
     * True from onSaveInstanceState until the next onResume; while it is true, onBackPressed does
     * nothing.
     */
    var mHasSaveInstanceState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBeforeSetContentView()
        initStatusbar()
    }

    /**
     * 初始化状态栏
     */
    fun initStatusbar() {
        // Any exception from the status bar library is printed and swallowed, so mImmersionBar may
        // stay uninitialized. onDestroy checks for that case.
        try {
            mImmersionBar = ImmersionBar.with(this)
            mImmersionBar.keyboardEnable(true)
            mImmersionBar.init()
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                // Dark status-bar icons are applied only where the library reports support, and a
                // second init() call applies them.
                mImmersionBar.statusBarDarkFont(true).init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * setContentView之前的处理
     */
    fun onBeforeSetContentView() {
        // 默认竖屏显示
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // 去除默认背景
        window.setBackgroundDrawable(null)
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, so a loading dialog shown here is closed while the activity
        // still exists.
        dismissLoading()
        super.onDestroy()
        if (::mImmersionBar.isInitialized) {
            mImmersionBar.destroy()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        GlideImageLoader.trimMemory(this, level)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        GlideImageLoader.clearMemory(this)
    }

    override fun onResume() {
        super.onResume()
        mHasSaveInstanceState = false
        JPushInterface.onResume(this)
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
        MobclickAgent.onPause(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mHasSaveInstanceState = true
    }

    override fun onBackPressed() {
        // A back press that arrives after state was saved, and before the next resume, is dropped.
        if (!mHasSaveInstanceState) {
            super.onBackPressed()
        }
    }

    /**
     * Each call replaces the reference, so a dialog still showing is dismissed first.
     */
    override fun showLoading(s: String?) {
        dismissLoading()
        mLoadingDialog = LoadingDialog(this, s)
        mLoadingDialog.show()
    }

    override fun dismissLoading() {
        // Does nothing until showLoading has created a dialog at least once.
        if (::mLoadingDialog.isInitialized)
            mLoadingDialog.dismiss()
    }
}
