/*
 * Adds tap and edge-swipe detection to a comic reader's list so a host can react to taps in the
 * centre or the side zones, and to pulls beyond the first or last page. On every touch event it
 * records where and when the finger went down, then on release decides which `IReaderCallback`
 * methods to call. It does this without consuming the event, so normal scrolling still happens.
 * Screen size is cached once at construction, while the orientation is re-read from the layout
 * manager on each event. The host must install a `LinearLayoutManager` before touches arrive and
 * register the callback through `setReaderCallback`.
 */
package com.rallatec.cartoon.mankan.module.book.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;

public class MyRecyclerView extends RecyclerView {
    /**
     * Time of the last ACTION_DOWN in milliseconds, used to limit a tap to 300 ms.
     */
    private long downTime;
    private IReaderCallback mCallback;
    /**
     * True between ACTION_DOWN and ACTION_UP, so a release without a recorded press never counts
     * as a centre tap.
     */
    private boolean isActionDown;
    private boolean isVertical;
    RequestManager mGlidManager;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared against the release point.
     */
    private float firstX = 0, firstY = 0;
    private int mScreenHeight;

    public MyRecyclerView(Context context) {
        super(context);
        init();
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private int mOrientation = LinearLayoutManager.VERTICAL;

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setReaderCallback(IReaderCallback iCallback) {
        mCallback = iCallback;
    }

    // 阅读器回调接口
    public interface IReaderCallback {
        void onLoadPre();

        void onCenter();

        void onLoadNext();

        void onCalculatePos(int pos);
    }

    private LinearLayoutManager mManager;
    private int mScreenWidth;

    private void init() {
        // Both sizes are read once, so a later rotation or resize does not change the tap zones.
        mScreenWidth = DisplayUtils.getScreenWidth(getContext());
        mScreenHeight = DisplayUtils.getScreenHeight(getContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The layout manager is fetched and cast on every event, so a layout manager that is not a
        // `LinearLayoutManager` fails here.
        mManager = (LinearLayoutManager) getLayoutManager();
        mOrientation = mManager.getOrientation();
        int screenWidth = mScreenWidth;
        int mScreenHeight = this.mScreenHeight;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                firstX = ev.getRawX();
                firstY = ev.getRawY();
                isActionDown = true;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:

                // A centre tap needs the down point within a third of the width from the middle
                // (a sixth in horizontal mode), release within 300 ms and under 5 px of vertical
                // drift. With width 1080, firstX must lie between 180 and 900, or between 360 and
                // 720 in horizontal mode, so the zone stays clear of the side thirds below.
                if (Math.abs(firstX - screenWidth / 2) < (mOrientation == RecyclerView.HORIZONTAL
                        ? screenWidth / 6 : screenWidth / 3) && isActionDown
                        && System.currentTimeMillis() - downTime < 300 && Math.abs(firstY - ev.getRawY()) < 5) {
                    if (mCallback != null)
                        mCallback.onCenter();
                }

                // 查看上一页
                if (mManager.findFirstVisibleItemPosition() == 0 && (
                        (mOrientation == RecyclerView.VERTICAL && ev.getRawY() - firstY > 20) ||
                                (mOrientation == RecyclerView.HORIZONTAL
                                        && ev.getRawX() - firstX > 20))) {
                    // Fires only when item 0 is visible and the finger moved more than 20 px down
                    // (vertical) or right (horizontal). For example, down at y=400 and up at y=430
                    // gives 30 > 20.
                    if (mCallback != null)
                        mCallback.onLoadPre();
                }

                // Horizontal taps only count if they start within 500 px of the vertical middle
                // and drift under 10 px sideways. That cannot overlap the drift of more than 20 px
                // needed by the swipe check above, so `onLoadPre` fires once at most per release.
                if (mOrientation == RecyclerView.HORIZONTAL && Math.abs
                        (firstY - mScreenHeight / 2) < 500
                        && Math.abs((ev.getRawX() - firstX)) < 10) {
                    // With width 1080 the left zone is firstX < 360 and the right zone is firstX >
                    // 720, because `screenWidth / 3` is computed first in integer arithmetic.
                    if (firstX < screenWidth / 3) {
                        if (mManager.findFirstVisibleItemPosition() == 0) {
                            if (mCallback != null)
                                mCallback.onLoadPre();
                        }
                    } else if (firstX > screenWidth / 3 * 2) {
                        // The next chapter is requested only when the last adapter item is already
                        // visible.
                        if (mManager.findLastVisibleItemPosition() == mManager
                                .getItemCount() - 1 && mCallback != null) {
                            mCallback.onLoadNext();
                        }
                    }
                    // Reported for every tap in the band, including the middle third where neither
                    // side branch runs.
                    if (mCallback != null)
                        mCallback.onCalculatePos(mManager.findFirstVisibleItemPosition());
                }
                isActionDown = false;
                break;
        }
        // The event is always passed on, so the detection above never blocks scrolling or child
        // clicks.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // The Glide request manager is created lazily on the first scroll-state change and reused
        // afterwards.
        if (mGlidManager == null) {
            mGlidManager = Glide.with(getContext());
        }
    }

}
