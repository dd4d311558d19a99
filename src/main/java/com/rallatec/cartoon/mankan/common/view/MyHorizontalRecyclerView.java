package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the horizontal recommend rows; the ViewPager above it checks canScrollHorizontally before paging.
 */
public class MyHorizontalRecyclerView extends RecyclerView {
    public MyHorizontalRecyclerView(Context context) {
        super(context);
    }

    public MyHorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
