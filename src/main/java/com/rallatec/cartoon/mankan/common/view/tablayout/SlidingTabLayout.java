/*
 * setViewPager builds one TextView per title inside a single LinearLayout child. When a pager is
 * given, the layout listens to it and starts from its current page. mCurrentTab is the shared
 * state: select sets it, recolours the tabs, scrolls the chosen tab towards the middle and tells
 * the listener. With a pager, a click only calls setCurrentItem, and the selection comes back
 * through onPageSelected, so each change reaches the listener once. onDraw paints the 1dp
 * underline and a 2dp bar under the current tab.
 */
package com.rallatec.cartoon.mankan.common.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;

/**
 * A row of text tabs that scrolls sideways, with a bar under the current tab and a thin line under
 * the whole row. Bound to a ViewPager, a tab click turns the page and a page change moves the
 * bar; without one, the tabs only select. Each new selection by the user or the pager goes to
 * OnTabSelectListener.onTabSelect, a click on the current tab to onTabReselect.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout mTabsContainer;
    private final Paint mPaint = new Paint();
    private final int mSelectedColor;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    private boolean mTabClickable = true;
    private int mUnderlineColor = Color.parseColor("#E5E5E5");

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The tab container is stretched to the view's width when the tabs are narrower, which
        // lets the weights share out the spare space.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default; without this the underline and the bar would not be
        // drawn.
        setWillNotDraw(false);
        mSelectedColor = getResources().getColor(R.color.theme);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (mViewPager != null) {
            // Detach from the previous pager so its page changes no longer move this layout.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mTabsContainer.removeAllViews();
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            // Tabs that fit share the extra width by weight; tabs that do not fit keep their
            // natural widths and the row scrolls.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        mCurrentTab = 0;
        if (mViewPager != null) {
            mViewPager.addOnPageChangeListener(this);
            // Start from the pager's page so that rebinding does not jump back to the first tab.
            mCurrentTab = mViewPager.getCurrentItem();
        }
        updateTabs();
    }

    private void onTabClick(int position) {
        // While clicks are off, even a reselect is ignored; page swipes still select.
        if (!mTabClickable) {
            return;
        }
        if (position == mCurrentTab) {
            if (mListener != null) {
                mListener.onTabReselect(position);
            }
        } else if (mViewPager != null) {
            // select is not called here; the pager's onPageSelected does that, so the listener
            // hears of it once.
            mViewPager.setCurrentItem(position);
        } else {
            select(position);
        }
    }

    private void select(int position) {
        mCurrentTab = position;
        updateTabs();
        if (mListener != null) {
            mListener.onTabSelect(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A page that is already the current tab is not reported again.
        if (position != mCurrentTab) {
            select(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == mCurrentTab ? mSelectedColor : Color.parseColor("#666666"));
        }
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current != null) {
            // Scroll x is the tab's left minus half the spare width. A 100px tab at 500 in a 300px
            // view scrolls to 400 and shows at 100..200; HorizontalScrollView clamps values past
            // either end.
            smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
        }
        // onDraw reads mCurrentTab, so the bar moves only after this redraw.
        invalidate();
    }

    /**
     * Selects a tab from code: with a ViewPager the page turns and the listener hears of it;
     * without one only the tab changes.
     */
    public void setCurrentTab(int position) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position);
        } else {
            mCurrentTab = position;
            updateTabs();
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setTabClickable(boolean clickable) {
        mTabClickable = clickable;
    }

    public void setUnderlineColor(int color) {
        mUnderlineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        int height = getHeight();
        mPaint.setColor(mUnderlineColor);
        // The line is density px tall, that is 1dp, and spans the whole container in content
        // coordinates, so it scrolls with the tabs.
        canvas.drawRect(0, height - density, mTabsContainer.getWidth(), height, mPaint);
        // getChildAt gives null for an index with no tab, such as when there are no titles, and
        // then no bar is drawn.
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current != null) {
            // Inset by the 15dp side padding so the bar spans the text area, not the whole tab.
            float inset = current.getPaddingLeft();
            mPaint.setColor(mSelectedColor);
            canvas.drawRect(current.getLeft() + inset, height - 2 * density, current.getRight() - inset, height, mPaint);
        }
    }
}
