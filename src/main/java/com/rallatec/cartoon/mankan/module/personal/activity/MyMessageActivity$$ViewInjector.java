/*
 * Binds the two views of MyMessageActivity by id and clears them again: inject looks up tab_layout
 * and pager from the source and casts them to their field types, and reset sets both fields back
 * to null.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

public class MyMessageActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MyMessageActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
        target.mTabLayout = (SlidingTabLayout)view;
        view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
        target.mPager = (EnableViewPager)view;
    }

    public static void reset(MyMessageActivity target) {
        target.mTabLayout = null;
        target.mPager = null;
    }
}
