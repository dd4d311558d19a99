// A small replacement for the RecyclerView adapter library (com.dl7.recycler): only what this app calls.
package com.dl7.recycler.listener;

/**
 * 加载更多
 */
public interface OnRequestDataListener {
    void onLoadMore();
}
