/*
 * A ViewPager whose swiping can be switched off with setScroll.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EnableViewPager extends ViewPager {
    private boolean mScrollable = true;
    public EnableViewPager(Context context) {
        super(context);
    }

    public EnableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean scroll) {
        mScrollable = scroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When swiping is off, touches are consumed without paging, and interception is refused
        // below so child views still get their touch events.
        return mScrollable ? super.onTouchEvent(ev) : true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable ? super.onInterceptTouchEvent(ev) : false;
    }
}
