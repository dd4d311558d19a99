/*
 * Pager adapter whose pages and titles come from setItems rather than the constructor. It starts
 * with an empty list, so getCount is 0 until items are set. setItems replaces both references and
 * calls notifyDataSetChanged so an attached ViewPager reads them again.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with their tab titles; the items may be set after the adapter is attached.
 */
public class HomeFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();
    private String[] mTitles;

    public HomeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setItems(List<Fragment> fragments, String[] titles) {
        mFragments = fragments;
        mTitles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Before setItems there are no titles and null is returned. Otherwise the titles array
        // must be at least as long as the fragment list, or a later position throws.
        return mTitles == null ? null : mTitles[position];
    }
}
