/*
 * Every adapter item becomes a child at once, with no recycling, and children sit side by side at
 * their natural widths. Scrolling moves the view's own scroll offset, which is kept between 0 and
 * the content width minus the view width. Any data change rebuilds all children.
 * onInterceptTouchEvent decides when a sideways move passes the touch slop so the list takes the
 * gesture. onTouchEvent then drags, flings with the OverScroller on release, or turns a short tap
 * into an item click by finding the child under the finger. computeScroll moves the fling on,
 * frame by frame.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Shows all the items of a ListAdapter in one row that scrolls sideways, and reports a tap on an
 * item through the OnItemClickListener. While it is touched, the ViewPager that holds it does not
 * take the drag.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Optional. When set, each down asks this pager not to intercept, so it cannot take the
     * gesture away from the list.
     */
    private ViewPager mScrollContainer;
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private VelocityTracker mVelocityTracker;
    /**
     * mDownX is where the gesture began and is used for the slop test; mLastX is the previous
     * move's x and is used for the per-move scroll step.
     */
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHorizontalScrollContainer(ViewPager viewPager) {
        mScrollContainer = viewPager;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregister from the old adapter first, so its later changes no longer rebuild this
            // list.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // The old scroll offset means nothing for the new items, so the list goes back to the
        // start.
        scrollTo(0, 0);
        fillViews();
    }

    private void fillViews() {
        removeAllViewsInLayout();
        for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
            // No convertView is passed, so every rebuild creates a new child for every item.
            View child = mAdapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Children are added without a layout request each; a single requestLayout follows the
            // loop.
            addViewInLayout(child, i, params, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                    child.getLayoutParams().height);
            // The width is unspecified, so each child takes its full natural width. The row's
            // height is the tallest child plus padding.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The offset is clamped again after layout, since the content or the view may have
        // narrowed and left it past the new end.
        scrollTo(clampScroll(getScrollX()), 0);
    }

    private int getMaxScroll() {
        int content = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            content += getChildAt(i).getMeasuredWidth();
        }
        // For example, with no padding, three 150px children in a 300px view give 450 - 300 = 150.
        // Content narrower than the view gives 0, so the list cannot scroll.
        return Math.max(0, content - getWidth());
    }

    private int clampScroll(int x) {
        return Math.max(0, Math.min(x, getMaxScroll()));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 子视图自己处理点击时，横向拖动仍交给列表
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down stops any running fling so the finger catches the list. Returning false
            // here leaves the tap to the children.
            mDownX = mLastX = ev.getX();
            mDragging = false;
            mScroller.forceFinished(true);
            if (mScrollContainer != null) {
                mScrollContainer.requestDisallowInterceptTouchEvent(true);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is obtained lazily and recycled at up or cancel, so each gesture gets a new
        // one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Applies the same down handling as interception: stop the fling, record
                // positions, clear dragging, and block the pager.
                onInterceptTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // mLastX - x is positive when the finger moves left, which raises the scroll
                    // x. For example, last 200 and now 180 scrolls 20px further, clamped at
                    // getMaxScroll.
                    scrollTo(clampScroll(getScrollX() + (int) (mLastX - ev.getX())), 0);
                }
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in px per second. It is negated because a leftward swipe has
                    // negative velocity but must raise the scroll x. The fling is bounded to
                    // 0..getMaxScroll.
                    mScroller.fling(getScrollX(), 0, -(int) mVelocityTracker.getXVelocity(), 0, 0, getMaxScroll(), 0, 0);
                    postInvalidateOnAnimation();
                } else {
                    performClickAt(ev.getX());
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // This is also reached after up, so every gesture ends with dragging cleared and
                // the tracker released.
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }

    private void performClickAt(float x) {
        // Child bounds are in content space, so the scroll offset is added. For example, a tap at
        // 50 with scroll 150 is at 200, inside the second 150px child (150..300), index 1.
        int contentX = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                performItemClick(child, i, mAdapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each fling frame is clamped; posting another frame keeps computeScroll running until
            // the scroller finishes.
            scrollTo(clampScroll(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }
}
