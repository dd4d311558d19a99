/*
 * Selects a tab on a sliding tab layout, directly or from a fragment's arguments, ignoring a
 * missing layout or an out-of-range index.
 */
package com.rallatec.cartoon.mankan.module.home.utils;

import android.os.Bundle;

import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;

public class HomeUtils {

    public static void switchTab(SlidingTabLayout tabLayout, int pos) {
        if (tabLayout != null && pos < tabLayout.getTabCount() && pos >= 0) {
            tabLayout.setCurrentTab(pos);
        }
    }

    public static void parseArgument(BaseFragment fragment, SlidingTabLayout tabLayout) {
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            // A missing sub_tab_index entry falls back to 0, the first tab.
            int tabIndex = bundle.getInt("sub_tab_index", 0);
            HomeUtils.switchTab(tabLayout, tabIndex);
        }
    }
}
