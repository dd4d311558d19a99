/*
 * On attach, a ValueAnimator sweeps an angle from 0 to 360 each second, forever, at even speed.
 * Each update stores the angle and redraws. onDraw paints a 270-degree arc that starts at that
 * angle, so the gap circles round. Detaching calls stopAnim, so attaching again builds a new
 * animator.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.rallatec.cartoon.mankan.R;

/**
 * Loading animation of the loading dialog: an arc that turns from the time the view is shown
 * until stopAnim().
 */
public class LoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    private float mAngle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(getResources().getColor(R.color.theme));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAnimator = ValueAnimator.ofFloat(0, 360);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    public void stopAnim() {
        // The null check lets this be called twice or before attach. Afterwards the arc stays
        // frozen at its last angle until the next attach.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mPaint.getStrokeWidth() / 2;
        // Inset by half the stroke so the whole line stays inside the view. The arc fills the
        // view, so a view that is not square gives an oval arc.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // Angles run clockwise from 3 o'clock; useCenter false draws only the curve, without lines
        // to the centre.
        canvas.drawArc(mRect, mAngle, 270, false, mPaint);
    }
}
