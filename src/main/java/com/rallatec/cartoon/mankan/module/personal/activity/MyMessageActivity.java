/*
 * Hosts the message screen, a pager with two fragments (notifications and comments) under a
 * sliding tab bar, opening on the tab passed in the start intent. actionStart puts the tab index
 * in the intent and parseIntent reads it back in onCreate. After the views are bound, the tab bar
 * is linked to the pager and switched to that index.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.personal.fragment.CommentFragment;
import com.rallatec.cartoon.mankan.module.personal.fragment.MessageNotifyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Desc	 消息-主页
 * </pre>
 */
public class MyMessageActivity extends BaseActivity {

    @InjectView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @InjectView(R.id.pager)
    EnableViewPager mPager;
    /**
     * Intent extra holding the tab index; TYPE_NOTIFY_MSG and TYPE_NOTIFY_COMMENT match the
     * fragment order built in onCreate.
     */
    public static final String EXTRA_TYPE_TAB   = "tab";
    public static final int TYPE_NOTIFY_MSG     = 0;
    public static final int TYPE_NOTIFY_COMMENT = 1;

    /**
     * Tab to open; it defaults to TYPE_NOTIFY_MSG when the extra is absent.
     */
    int mType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntent();
        setTitle("我的消息");
        setContentView(R.layout.activity_my_msg_layout);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout.
        ButterKnife.inject(this);
        mTitle.hideDivider();

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MessageNotifyFragment());
        fragmentList.add(new CommentFragment());


        CustomFragmentAdapter fragmentAdapter = new CustomFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mPager.setAdapter(fragmentAdapter);
        // Titles are given in the same order as fragmentList, so index 0 is notifications and
        // index 1 is comments.
        mTabLayout.setViewPager(mPager, new String[]{"通知", "评论"});
        mTabLayout.setCurrentTab(mType);
    }

    private void parseIntent(){
        mType = getIntent().getIntExtra(EXTRA_TYPE_TAB, TYPE_NOTIFY_MSG);
    }


    /**
     * Opens on the notifications tab.
     */
    public static void actionStart(Context context) {
        actionStart(context, TYPE_NOTIFY_MSG);
    }


    public static void actionStart(Context context, int tabPos) {
        Intent intent = new Intent(context, MyMessageActivity.class);
        intent.putExtra(EXTRA_TYPE_TAB, tabPos);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
