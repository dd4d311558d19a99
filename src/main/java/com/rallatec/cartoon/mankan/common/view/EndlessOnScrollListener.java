package com.rallatec.cartoon.mankan.common.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the user scrolls down to the last item of a LinearLayoutManager
 * list. It asks once for each item count and page, so a page that adds nothing is not asked for
 * again until the list changes or currentPage is set back.
 */
public class EndlessOnScrollListener extends RecyclerView.OnScrollListener {
    public int currentPage = 1;
    private int mRequestedCount = -1;
    private int mRequestedPage = -1;
    private OnLoadMore mOnLoadMore;

    public EndlessOnScrollListener(OnLoadMore onLoadMore) {
        mOnLoadMore = onLoadMore;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = manager.getItemCount();
        if (dy > 0 && count > 0 && (count != mRequestedCount || currentPage != mRequestedPage)
                && manager.findLastVisibleItemPosition() == count - 1) {
            mRequestedCount = count;
            currentPage++;
            mRequestedPage = currentPage;
            mOnLoadMore.onLoadMore(currentPage);
        }
    }
}
