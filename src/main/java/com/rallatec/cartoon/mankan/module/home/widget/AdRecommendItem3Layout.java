/*
 * Shows a horizontally scrolling recommendation block with a countdown in the title area and an
 * optional ad below it. refresh sets the heading and starts the countdown once. It builds the
 * adapter only when none exists, then requests an ad unless noAD is set or an ad already loaded.
 * reset clears the countdown and adapter state so the next refresh rebuilds them. Detach stops the
 * countdown, and attach restarts it from the stored absolute end time, so time spent off screen
 * counts.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.view.MyHorizontalRecyclerView;
import com.rallatec.cartoon.mankan.common.view.countdownview.CountdownView;
import com.rallatec.cartoon.mankan.module.ad.AdUtils;
import com.rallatec.cartoon.mankan.module.ad.BaseAdListener;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubFourHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import org.jetbrains.annotations.NotNull;

/**
 * 横滑布局
 */
public class AdRecommendItem3Layout extends AdBaseRecommendItemLayout {


    FrameLayout mAdContainer;
    MyHorizontalRecyclerView mContainer;

    /**
     * Null means the next refresh must build a new adapter; reset sets it back to null.
     */
    private HorizontalAdapter mAdapter;
    /**
     * Kept so the old decoration can be removed before a new one is added, which stops dividers
     * from stacking when the adapter is rebuilt.
     */
    private MyDividerGridItemDecoration mDivider;

    public AdRecommendItem3Layout(Context context) {
        super(context);
    }

    public AdRecommendItem3Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem3Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return com.rallatec.cartoon.mankan.R.layout.ad_recommend_item_style3_layout;
    }


    @Override
    protected void init() {
        super.init();
        // R here is the support design library's resource class, so container resolves there. The
        // app's own ids are written fully qualified.
        mContainer = findViewById(R.id.container);
        mAdContainer = findViewById(com.rallatec.cartoon.mankan.R.id.ad_container);

        // The cast assumes the list's parent is a LinearLayout. The 5 dp bottom margin is written
        // into the existing params object after DisplayUtils converts it to pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        layoutParams.bottomMargin = DisplayUtils.dip2px(getContext(), 5);
    }


    @Override
    public void refresh(final RecommondBean recommondBean, Object object) {
        mMainTitle.setText(recommondBean.classify_name);
        createCountdownView(recommondBean);
        // A later refresh with another bean keeps the existing adapter and its data. The click
        // listener also keeps the bean from the refresh that built it, until reset.
        if (mAdapter == null) {
            mAdapter = new HorizontalAdapter(getContext(), recommondBean.data);
            if (mDivider != null) mContainer.removeItemDecoration(mDivider);
            mDivider = new MyDividerGridItemDecoration(getContext());
            RecyclerViewHelper.initRecyclerViewSG(getContext(), mContainer, mDivider, mAdapter, 2);
            mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    BookDetailActivity.actionStart(getContext(), recommondBean.data.get(i).book_id);
                }
            });
        }

        // After an ad loads, mShowedAd stops further fetches. A failed load leaves it false, so
        // the next refresh tries again.
        if (noAD) return;
        if (mShowedAd) return;

        // The cast requires this view to have been created with an Activity context.
        AdUtils.fetchAdUtil((Activity) getContext(), mAdContainer, null, 25, 1, 0, new BaseAdListener() {
            @Override
            public void onBackAd(@NotNull Object o) {

            }

            @Override
            public void onAdLoadSucceeded(@org.jetbrains.annotations.Nullable View v) {
                mShowedAd = true;
            }

            @Override
            public void onAdLoadFailed() {
                mShowedAd = false;
            }

            @Override
            public void onADClosed() {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    /**
     * Public and checked on every refresh, so a caller can turn off the ad request at any time.
     */
    public boolean noAD = false;
    private boolean mShowedAd;

    @Override
    public void reset() {
        // mCreated is cleared so the next refresh restarts the countdown on the existing view.
        // mShowedAd is left as is, so an ad shown before is not fetched again.
        mCreated = false;
        if (mCountdownView != null) mCountdownView.stop();
        mAdapter = null;
    }

    @Override
    protected void onMoreClick() {
        NewSubFourHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString());
    }

    /**
     * Set once the countdown has started. It stops createCountdownView from restarting it on every
     * refresh.
     */
    private boolean mCreated;

    private CountdownView mCountdownView;
    /**
     * Absolute end time in milliseconds. It is 0 until the countdown is first created.
     */
    private long mEndTime;

    /**
     * end_time is in seconds. For end_time 1,000,000 and now at 999,000,000 ms, the countdown
     * starts at 1,000,000 ms. An end time already passed gives zero.
     */
    private void createCountdownView(RecommondBean recommondBean) {
        if (mCreated) return;
        CountdownView countdownView = mCountdownView;
        if (countdownView == null) {
            // Inflating with a root attaches the countdown layout into mTitleLeftContainer and
            // returns that container, which is then searched for time. It runs only when no
            // countdown exists yet, so resets do not add copies.
            View layout = LayoutInflater.from(getContext()).inflate(com.rallatec.cartoon.mankan.R.layout.layout_countdown_time, mTitleLeftContainer);
            countdownView = layout.findViewById(com.rallatec.cartoon.mankan.R.id.time);
        }
        long remainTime = Math.max(0, recommondBean.end_time * 1000L - System.currentTimeMillis());
        mEndTime = recommondBean.end_time * 1000L;
        mCountdownView = countdownView;
        // Stopping and restarting are handled by hand in the detach and attach callbacks below.
        countdownView.setNeedStopWhenDetach(false);/*手动控制*/
        countdownView.start(remainTime);
        mCreated = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCountdownView != null) mCountdownView.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // mEndTime > 0 skips this until a countdown exists. The restart uses the absolute end, so
        // if the end is 60 s away and the view is detached for 20 s, it restarts at 40,000 ms.
        if (mCountdownView != null && mEndTime > 0) {
            mCountdownView.stop();
            mCountdownView.start(Math.max(0, mEndTime - System.currentTimeMillis()));
        }
    }
}
