/*
 * A ViewPager whose pages come from a URL list it owns. setViewUrls replaces the list, the inner
 * adapter builds one ImageView per URL and loads it through GlideImageLoader, and draw paints the
 * page dots over the pages. getItemPosition always returns POSITION_NONE, so each data change
 * makes the pager drop and rebuild every page.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: pages through the images of setViewUrls, marks the current page with a dot, and reports
 * a click with the page's position.
 */
public class BannerLayout extends ViewPager {
    /**
     * Filled by copying in setViewUrls, so later changes to the caller's list are not seen.
     */
    private final List<String> mUrls = new ArrayList<>();
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnBannerItemClickListener mListener;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerAdapter());
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mListener = listener;
    }

    public void setViewUrls(List<String> urls) {
        mUrls.clear();
        mUrls.addAll(urls);
        getAdapter().notifyDataSetChanged();
        setCurrentItem(0, false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // One image or none gets no dots.
        if (mUrls.size() < 2) {
            return;
        }
        // 底部居中的圆点，当前页为白色
        float radius = 3 * getResources().getDisplayMetrics().density;
        // getScrollX is added because the canvas scrolls with the pages, and without it the dots
        // would slide away. Dot centres are 4r apart, so the row is centred: at density 2, r is 6
        // px, and 3 dots on a 360 px view sit at 156, 180 and 204.
        float x = getScrollX() + getWidth() / 2f - (mUrls.size() - 1) * radius * 2;
        // The dot centres sit 3 radii above the bottom, which leaves 2 radii of space below each
        // dot.
        float y = getHeight() - radius * 3;
        for (int i = 0; i < mUrls.size(); i++) {
            mDotPaint.setColor(i == getCurrentItem() ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(x + i * radius * 4, y, radius, mDotPaint);
        }
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideImageLoader.load(mUrls.get(position), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position is fixed when the page is made, and since every page is rebuilt
                        // on a reload it stays in step with mUrls.
                        mListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
