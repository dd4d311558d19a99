// A small replacement for the RecyclerView adapter library (com.dl7.recycler): only what this app calls.
package com.dl7.recycler.listener;

import android.view.View;

/**
 * 条目长按，position 为 adapter 中的位置（含头部视图）
 */
public interface OnRecyclerViewItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
