/*
 * Pages a ViewPager through a fixed list of fragments: FragmentPagerAdapter asks getCount for the
 * number of pages, and asks getItem for a position only when it has no fragment kept for it yet.
 */
package com.rallatec.cartoon.mankan.base.baseadapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page for each fragment of the list, in list order.
 */
public class CustomFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public CustomFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
