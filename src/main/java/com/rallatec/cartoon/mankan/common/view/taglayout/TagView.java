package com.rallatec.cartoon.mankan.common.view.taglayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag of a TagLayout: its text in a rounded grey frame.
 */
public class TagView extends TextView {
    /**
     * The one mode a tag has here: a plain tag that reports a click.
     */
    public static final int TAG_MODE_NORMAL = 0;

    public interface OnTagClickListener {
        void onTagClick(int itemId, String tag, int tagMode);
    }

    public TagView(Context context, String tag) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(tag);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.parseColor("#666666"));
        setGravity(Gravity.CENTER);
        setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(14 * density);
        frame.setStroke(Math.round(density), Color.parseColor("#CCCCCC"));
        setBackgroundDrawable(frame);
    }
}
