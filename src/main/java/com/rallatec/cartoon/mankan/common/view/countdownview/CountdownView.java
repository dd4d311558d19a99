/*
 * start fixes an end time on the elapsed-realtime clock and runs a tick at once. Each tick shows
 * the time left and reposts itself on the main-thread handler for the next second boundary, until
 * nothing is left. Because an end time is kept rather than a counter, handler delays do not add
 * up. stop removes the pending tick, and so does detaching unless it is turned off.
 */
package com.rallatec.cartoon.mankan.common.view.countdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down from the time given to start() and shows what is left as hours:minutes:seconds,
 * once a second, down to 00:00:00.
 */
public class CountdownView extends TextView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mEndTime;
    private boolean mNeedStopWhenDetach = true;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, mEndTime - SystemClock.elapsedRealtime());
            showTime(left);
            if (left > 0) {
                // Waits only until the next whole second so the display changes on time. With
                // 2,300 ms left it shows 3 s, then waits 300 ms and shows 2 s. An exact multiple
                // of 1000 waits a full second.
                mHandler.postDelayed(this, left % 1000 == 0 ? 1000 : left % 1000);
            }
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param millis 剩余毫秒数
     */
    public void start(long millis) {
        // Removing a pending tick first keeps a restart from running two chains at once.
        mHandler.removeCallbacks(mTick);
        mEndTime = SystemClock.elapsedRealtime() + millis;
        mTick.run();
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }

    public void setNeedStopWhenDetach(boolean needStopWhenDetach) {
        mNeedStopWhenDetach = needStopWhenDetach;
    }

    private void showTime(long millis) {
        // Rounds up, so 1 ms left still shows 00:00:01 and only 0 shows 00:00:00. Hours are not
        // wrapped.
        long seconds = (millis + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mNeedStopWhenDetach) {
            stop();
        }
        super.onDetachedFromWindow();
    }
}
