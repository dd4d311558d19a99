/*
 * Computes per-item offsets for a RecyclerView grid so items get a fixed vertical gap and, when a
 * real column count is given, a horizontal gap shared evenly across each row. getItemOffsets gives
 * each item a top gap. With the header flag set, position 0 is a full-width header. Other
 * positions drop the top gap on the first row and the bottom gap on the last row.
 */
package com.dl7.recycler.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线，网格布局
 */
public class GridDivider extends RecyclerView.ItemDecoration {
    private static final int DEFAULT_COLUMN = Integer.MAX_VALUE;

    private int horizontal;
    private int vertical;
    private int column;
    private boolean header; // 是否有头部视图

    public GridDivider(int horizontal, int vertical, int column) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.column = column;
    }

    public GridDivider(int horizontal, int vertical, int column, boolean header) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.column = column;
        this.header = header;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // outRect 用于设置每个 item 的上、下、左、右偏移
        outRect.top = vertical;

        int pos = parent.getChildLayoutPosition(view);
        int total = parent.getChildCount();
        if (pos == 0 && header) {
            // 如果有头部局，同时此时位置为0，那么则为头部视图，只在底部留出间隔
            outRect.top = 0;
            outRect.bottom = vertical;
            outRect.left = 0;
            outRect.right = 0;
        } else {
            // 有头部局时，实际内容 position 要减一
            if (header) {
                // Shifting both pos and total by one hides the header from the row and column
                // math, so the first content item counts as position 0.
                pos--;
                total--;
            }
            if (isFirstRow(pos)) {
                outRect.top = 0;
            }
            if (isLastRow(pos, total)) {
                outRect.bottom = 0;
            }
            // 列数不是默认最大值则需要再处理Item左右间隔
            if (column != DEFAULT_COLUMN) {
                // 每个 item 左右间隔之和相同，均为 avg
                float avg = (column - 1) * horizontal * 1.0f / column;
                // Example with column 3 and horizontal 30: avg is 20, so columns 0, 1, 2 get left
                // 0, 10, 20 and right 20, 10, 0, making every inner gap sum to 30.
                outRect.left = (int) (pos % column * (horizontal - avg));
                // outRect.left=avg-outRect.right
                outRect.right = (int) (avg - pos % column * (horizontal - avg));
            }
        }
    }

    // 是否是第一行
    boolean isFirstRow(int pos) {
        return pos < column;
    }

    // 是否是最后一行
    boolean isLastRow(int pos, int total) {
        return total - pos <= column;
    }

    // 是否是第一列
    boolean isFirstColumn(int pos) {
        return (pos) % column == 0;
    }

    // 是否是第二列
    boolean isSecondColumn(int pos) {
        // True when pos leaves remainder 1 modulo column.
        return isFirstColumn(pos - 1);
    }

    // 是否是最后一列
    boolean isEndColumn(int pos) {
        return isFirstColumn(pos + 1);
    }

    // 是否是倒数第二列
    boolean isNearEndColumn(int pos) {
        // True when pos plus two is a multiple of column.
        return isEndColumn(pos + 1);
    }
}
