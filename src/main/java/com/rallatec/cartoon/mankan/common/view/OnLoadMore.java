package com.rallatec.cartoon.mankan.common.view;

/**
 * Called by EndlessOnScrollListener with the page to load.
 */
public interface OnLoadMore {
    void onLoadMore(int currentPage);
}
