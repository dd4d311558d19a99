package com.rallatec.cartoon.mankan.common.view.tablayout;

/**
 * Selection of a SlidingTabLayout tab: onTabSelect for a new tab, onTabReselect for a click on the
 * current one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
