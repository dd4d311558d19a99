/*
 * Builds the recharge and consumption fragments and puts them in a ViewPager through
 * CustomFragmentAdapter. It binds the SlidingTabLayout to that pager with one title per fragment,
 * then selects the tab named by the intent extra. actionStart is the entry point that writes that
 * extra.
 */
package com.rallatec.cartoon.mankan.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.login.fragment.ChargeFragment;
import com.rallatec.cartoon.mankan.module.login.fragment.ConsumeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的账户: recharge records (tab 0) and consumption records (tab 1).
 */
public class MyAccountActivity extends BaseActivity {

    public static final String EXTRA_TYPE_TAB = "tab";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的账户");
        setContentView(R.layout.activity_my_account);

        // Insertion order sets the tab index, 0 for recharge and 1 for consumption, and must match
        // the titles array given to the tab layout.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new ChargeFragment());
        fragmentList.add(new ConsumeFragment());

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new CustomFragmentAdapter(getSupportFragmentManager(), fragmentList));
        SlidingTabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setViewPager(pager, new String[]{"充值记录", "消费记录"});
        // Runs after setViewPager so the tabs exist. A missing extra falls back to tab 0, and
        // actionStart(activity, 1) opens the consumption tab.
        tabLayout.setCurrentTab(getIntent().getIntExtra(EXTRA_TYPE_TAB, 0));
    }

    public static void actionStart(Activity activity, int tabIndex) {
        Intent intent = new Intent(activity, MyAccountActivity.class);
        intent.putExtra(EXTRA_TYPE_TAB, tabIndex);
        activity.startActivity(intent);
    }
}
