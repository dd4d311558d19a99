/*
 * Draws a grey stroked circle, sized to the shorter side of the view and centred in it, with one
 * line of grey text centred on top. setText stores the text and asks for a redraw. onDraw works
 * out the circle's bounds again from the current size on every pass, so no size is kept between
 * draws.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with a text in its middle: the reader shows it, with the page number, while a page loads.
 */
public class DonutProgress extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private String mText = "";

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setColor(Color.LTGRAY);
        mRingPaint.setStrokeWidth(4 * density);
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 回到初始状态：不显示文字
     */
    public void resetUi() {
        setText(null);
    }

    public void setText(String text) {
        // Null becomes an empty string, so onDraw never hands null to drawText; resetUi relies on
        // this to clear the text.
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The bounds are pulled in by half the stroke, because a stroke is centred on its path.
        // For example, at density 3 the stroke is 12px, and a 200x100 view gets the square
        // (56,6)-(144,94).
        mRect.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawOval(mRect, mRingPaint);
        // ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically instead of putting the baseline at the middle.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, getWidth() / 2f, y, mTextPaint);
    }
}
