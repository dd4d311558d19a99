/*
 * One GradientDrawable with 4dp corners is the background for the life of the view. setSolid and
 * setStrokeColor change it and set it as the background again. A layout background in a plain
 * colour gives its colour to the fill and is replaced, and no background means a transparent fill.
 * Any other background stays until one of the setters is called.
 */
package com.rallatec.cartoon.mankan.common.view.supertextview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView on a rounded background whose fill (setSolid) and 1dp border (setStrokeColor) can be
 * changed; a plain colour background given in the layout becomes the fill.
 */
public class SuperTextView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();
    private final int mStrokeWidth;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The stroke is 1dp rounded to whole pixels. It is kept so setStrokeColor changes only the
        // colour, never the width; the border starts out transparent.
        mStrokeWidth = Math.round(density);
        mBackground.setCornerRadius(4 * density);
        mBackground.setColor(getBackground() instanceof ColorDrawable
                ? ((ColorDrawable) getBackground()).getColor() : Color.TRANSPARENT);
        mBackground.setStroke(mStrokeWidth, Color.TRANSPARENT);
        // Drawable backgrounds of other kinds, such as images or selectors, are left in place
        // here.
        if (getBackground() == null || getBackground() instanceof ColorDrawable) {
            setBackgroundDrawable(mBackground);
        }
    }

    public void setSolid(int color) {
        mBackground.setColor(color);
        setBackgroundDrawable(mBackground);
    }

    public void setStrokeColor(int color) {
        mBackground.setStroke(mStrokeWidth, color);
        setBackgroundDrawable(mBackground);
    }
}
