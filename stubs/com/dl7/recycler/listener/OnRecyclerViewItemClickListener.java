// A small replacement for the RecyclerView adapter library (com.dl7.recycler): only what this app calls.
package com.dl7.recycler.listener;

import android.view.View;

/**
 * 条目点击，position 为 adapter 中的位置（含头部视图）
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position);
}
