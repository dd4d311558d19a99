/*
 * Hosts two fragments in a swipeable pager under a sliding tab bar: QuestionFragment first and
 * FeedbackFragment second, with tab titles given in the same order. actionStart is the entry point
 * other screens call. onResume and onPause report the page to Umeng under the class's simple name.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.personal.fragment.FeedbackFragment;
import com.rallatec.cartoon.mankan.module.personal.fragment.QuestionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: the feedback form and the user's own submitted feedback, as two tabs.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        setContentView(R.layout.activity_my_msg_layout);
        mTitle.hideDivider();

        // The list order must match the title array passed to the tab layout, because tab i is
        // labelled with title i and shows fragment i.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new QuestionFragment());
        fragmentList.add(new FeedbackFragment());
        EnableViewPager pager = findViewById(R.id.pager);
        // The adapter must be set before the tab layout is bound to the pager, because the tabs
        // are built from the pager's pages.
        pager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager(), fragmentList));
        SlidingTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setViewPager(pager, new String[]{"意见反馈", "我的反馈"});
    }

    /**
     * Needs only a starting activity; no extras are passed.
     */
    public static void actionStart(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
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
