/*
 * Shows a full-screen promotional image from intent extras and opens the main activity after a
 * three-second countdown, unless the user acts first. A handler ticks once per second and, at
 * `MAX_DELAYS`, opens the main activity and finishes. Tapping the image opens its link and stops
 * the countdown, and skip opens the main activity at once. Back is ignored, and returning with any
 * activity result goes to the main screen. `mIsJump` keeps skip and the timer from both launching
 * the main activity.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.presenter.ShelfModel;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicOperActivity extends AppCompatActivity {
    /**
     * Keys for the image URL, the link type and the link URL, filled in by `actionStart`.
     */
    public static final String EXTRA_IMAGE_URL_PARAMS = "img_url";
    public static final String EXTRA_LINK_TYPE_PARAMS = "link_type";
    public static final String EXTRA_URL_PARAMS = "url";
    @InjectView(R.id.cover)
    ImageView mCover;
    private String mUrl;
    private int mLinkType;
    /**
     * `mIsJump` is set once the main activity has been launched by skip or by the timer.
     * `mIsClickCover` makes the next timer tick cancel the countdown.
     */
    private boolean mIsJump, mIsClickCover;
    /**
     * Must be a multiple of 1000, because the tick test is an exact equality. The ticks reach
     * 1000, 2000 and then 3000, which fires the jump; a value such as 2500 would never match and
     * ticking would continue.
     */
    public static final int MAX_DELAYS = 3000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_layout);
        ButterKnife.inject(this);
        parseIntent();
    }


    /**
     * 开始倒数计时
     */
    private void parseIntent() {
        String imgUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL_PARAMS);
        mUrl = getIntent().getStringExtra(EXTRA_URL_PARAMS);
        // The link type defaults to 3 when the extra is missing.
        mLinkType = getIntent().getIntExtra(EXTRA_LINK_TYPE_PARAMS, 3);
        GlideImageLoader.load(imgUrl, mCover,GlideImageLoader.getEmptyConfig());
        // The first tick is one second after the image load starts.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }


    /**
     * 加入书架
     * {@param shelfEvent   shelfEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent shelfEvent) {
        // The event's payload is cast to a String book ID, which is then added to the shelf with
        // no callback.
        String bookId = (String) shelfEvent.obj;
        ShelfModel model = new ShelfModel();
        model.addBookToShelf(bookId, null);
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed so that no jump fires after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick({R.id.dynamic_root, R.id.skip})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_root:
                // Only the flag stops the countdown, and it takes effect at the next tick rather
                // than immediately.
                mIsClickCover = true;
                BookUtils.processJump(this, mLinkType, mUrl);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.skip:
                // The guard stops a second main-activity launch if the timer already fired. The
                // transition is applied in either case.
                if (!mIsJump) {
                    mIsJump = true;
                    AppMainActivity.actionStart(this);
                    finish();
                }
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }


    private void jumpToActivity() {
        // Called on the tick that reaches `MAX_DELAYS`. After a cover tap it only drops any queued
        // ticks and stays on this screen.
        if (mIsClickCover) {
            mHandler.removeCallbacksAndMessages(null);
        } else if (!mIsJump) {
            mIsJump = true;
            AppMainActivity.actionStart(this);
            finish();
        }
    }


    /**
     * 跳转到首页
     */
    private void jumpToMain() {
        // Unlike the other paths, this one is not guarded by `mIsJump`.
        finish();
        AppMainActivity.actionStart(DynamicOperActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }


    private Handler mHandler = new Handler() {
        // The elapsed time belongs to the handler instance and resets to 0 after a jump check.
        int curTime = 0;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                curTime = curTime + 1000;
                if (curTime == MAX_DELAYS)
                {
                    jumpToActivity();
                    curTime = 0;
                }
                else
                    mHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its code, sends the user to the main activity.
        jumpToMain();
    }

    /**
     * Starts this screen with the image URL, link type and link URL as extras.
     */
    public static void actionStart(Context mContext, String img_url, int link_type, String
            url) {
        //进入开屏页动态化
        Intent intent = new Intent(mContext, DynamicOperActivity.class);
        intent.putExtra(EXTRA_IMAGE_URL_PARAMS, img_url);
        intent.putExtra(EXTRA_LINK_TYPE_PARAMS, link_type);
        intent.putExtra(EXTRA_URL_PARAMS, url);
        mContext.startActivity(intent);
    }
}
