package com.rallatec.cartoon.mankan.common.view.tablayout;

/**
 * Click on a BottomTabLayout tab.
 */
public interface OnTabSelectedListener {
    void onSelected(int index);
}
