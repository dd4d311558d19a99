/*
 * Builder collects two parallel sets. The first holds highlighted views, each with a shape and
 * padding. The second holds tip views, each with layout params and an offset. build creates a
 * full-window GuideLayout and adds the tip views, with their offsets added to the margins. show
 * attaches that layout to the activity's decor view. onDraw then fills everything outside the
 * union of the highlight areas with translucent black. Every touch is consumed, and only a finger
 * lift can close the guide or pass a click on to a highlighted view.
 */
package com.rallatec.cartoon.mankan.module.signin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run tip overlay: dims the whole window except the highlighted views (shape 0 an oval,
 * any other a rectangle, grown by the given offsets) and shows the added tip views on top.
 */
public class EasyGuide {
    /**
     * ARGB color: alpha 0xB3 is 179 of 255, which gives black at about 70% opacity.
     */
    private static final int DIM_COLOR = 0xB3000000;

    private final Context mContext;
    private final List<View> mHighViews;
    /**
     * Runs parallel to mHighViews: each entry holds {shape, padX, padY} for the view at the same
     * index.
     */
    private final List<int[]> mHighShapes;
    private final boolean mPerformViewClick;
    private final boolean mDismissAnyWhere;
    private final RelativeLayout mLayout;

    private EasyGuide(Builder builder) {
        mContext = builder.mContext;
        mHighViews = builder.mHighViews;
        mHighShapes = builder.mHighShapes;
        mPerformViewClick = builder.mPerformViewClick;
        mDismissAnyWhere = builder.mDismissAnyWhere;
        mLayout = new GuideLayout(mContext);
        // mViews, mOffsets and mParams are parallel lists. The caller's LayoutParams objects are
        // changed in place: leftMargin 20 with offsetX 10 becomes 30. Building twice from the same
        // builder adds the offsets again.
        for (int i = 0; i < builder.mViews.size(); i++) {
            RelativeLayout.LayoutParams params = builder.mParams.get(i);
            params.leftMargin += builder.mOffsets.get(i)[0];
            params.topMargin += builder.mOffsets.get(i)[1];
            mLayout.addView(builder.mViews.get(i), params);
        }
    }

    /**
     * The guard keeps the layout from being added a second time, which would throw because it
     * would already have a parent.
     */
    public void show() {
        if (!isShowing()) {
            // mContext must be an Activity, or this cast throws ClassCastException.
            ViewGroup decor = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
            decor.addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
    }

    /**
     * Being attached to any parent counts as showing.
     */
    public boolean isShowing() {
        return mLayout.getParent() != null;
    }

    /**
     * The highlighted area of view i, in the overlay's coordinates.
     */
    private RectF getHighArea(int i) {
        // Both positions are on-screen positions, so subtracting the overlay's own position gives
        // local coordinates. For example, a view at (100,300) that is 200x80 in size, with the
        // overlay at (0,72) and padding (10,5), gives the rectangle 90,223 to 310,313. It is
        // recomputed on every draw and every touch, so it follows the view's current position.
        int[] own = new int[2];
        int[] pos = new int[2];
        mLayout.getLocationOnScreen(own);
        View view = mHighViews.get(i);
        view.getLocationOnScreen(pos);
        int[] shape = mHighShapes.get(i);
        float left = pos[0] - own[0];
        float top = pos[1] - own[1];
        return new RectF(left - shape[1], top - shape[2],
                left + view.getWidth() + shape[1], top + view.getHeight() + shape[2]);
    }

    private class GuideLayout extends RelativeLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayout(Context context) {
            super(context);
            // A ViewGroup skips onDraw by default; without this call, no dimming would be drawn.
            setWillNotDraw(false);
            setClickable(true);
            mPaint.setColor(DIM_COLOR);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            for (int i = 0; i < mHighViews.size(); i++) {
                RectF area = getHighArea(i);
                if (mHighShapes.get(i)[0] == 0) {
                    path.addOval(area, Path.Direction.CW);
                } else {
                    path.addRect(area, Path.Direction.CW);
                }
            }
            // The inverse fill type paints everything outside the path, so the highlights stay
            // clear and the rest is dimmed. With winding rules, overlapping shapes stay clear as a
            // union.
            path.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(path, mPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down and move events are consumed without any action; only the lift is checked.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The first highlight that contains the point is the one that wins. The overlay is
                // removed before performClick, so the view's click handler runs with the guide
                // already gone.
                if (mPerformViewClick) {
                    for (int i = 0; i < mHighViews.size(); i++) {
                        if (getHighArea(i).contains(event.getX(), event.getY())) {
                            dismiss();
                            mHighViews.get(i).performClick();
                            return true;
                        }
                    }
                }
                // Also reached when a highlighted view is tapped with performViewClick off.
                // Without dismissAnyWhere, such a tap leaves the guide open.
                if (mDismissAnyWhere) {
                    dismiss();
                }
            }
            return true;
        }
    }

    public static class Builder {
        private final Context mContext;
        private final List<View> mHighViews = new ArrayList<>();
        private final List<int[]> mHighShapes = new ArrayList<>();
        private final List<View> mViews = new ArrayList<>();
        private final List<int[]> mOffsets = new ArrayList<>();
        private final List<RelativeLayout.LayoutParams> mParams = new ArrayList<>();
        private boolean mPerformViewClick;
        private boolean mDismissAnyWhere;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * shapeType 0 draws an oval and any other value draws a rectangle. The offsets pad both
         * sides, so the area grows by 2*offsetX in width and 2*offsetY in height.
         */
        public Builder addHighArea(View view, int shapeType, int offsetX, int offsetY) {
            mHighViews.add(view);
            mHighShapes.add(new int[]{shapeType, offsetX, offsetY});
            return this;
        }

        /**
         * The offsets are added to params' left and top margins when build runs.
         */
        public Builder addView(View view, int offsetX, int offsetY, RelativeLayout.LayoutParams params) {
            mViews.add(view);
            mOffsets.add(new int[]{offsetX, offsetY});
            mParams.add(params);
            return this;
        }

        /**
         * A tap on a highlighted view closes the guide and clicks that view.
         */
        public Builder performViewClick(boolean performViewClick) {
            mPerformViewClick = performViewClick;
            return this;
        }

        /**
         * A tap anywhere closes the guide.
         */
        public Builder dismissAnyWhere(boolean dismissAnyWhere) {
            mDismissAnyWhere = dismissAnyWhere;
            return this;
        }

        public EasyGuide build() {
            return new EasyGuide(this);
        }
    }
}
