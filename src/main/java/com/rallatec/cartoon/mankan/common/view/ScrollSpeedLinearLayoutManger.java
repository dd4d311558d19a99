/*
 * Only smoothScrollToPosition is changed. It builds a LinearSmoothScroller whose time per pixel
 * comes from a fixed number of milliseconds per inch, so the physical speed is the same at every
 * screen density.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * LinearLayoutManager whose smooth scrolling runs at a quarter of the default speed.
 */
public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {
    /**
     * For example, at 480 dpi a pixel takes 100/480 ≈ 0.21 ms, so 1000px takes about 208 ms.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public ScrollSpeedLinearLayoutManger(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
