/*
 * A title bar built from an inflated layout with left, middle and right areas plus a divider. Each
 * constructor calls init, which inflates the layout into this view and caches its children. init
 * also makes the left area finish the hosting Activity when tapped. Callers set texts through the
 * setters, hide areas, or add their own views through the container getters.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;

public class TitlebarView extends LinearLayout implements View.OnClickListener {
    public TextView mMiddText;
    private TextView mLeftText;
    private TextView mMiddSubText;
    private FrameLayout mRight;
    private FrameLayout mLeft;
    private LinearLayout mMiddle;
    private FrameLayout mRoot;
    private View mDivider;

    public TitlebarView(Context context) {
        super(context);
        init();
    }

    public TitlebarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitlebarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot true adds the layout's views as children of this bar, and the lookups below
        // depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.titlebar_layout, this, true);
        findViewById(R.id.left).setOnClickListener(this);
        mLeftText = findViewById(R.id.back_title);
        mMiddText = findViewById(R.id.main_title);
        mMiddSubText = findViewById(R.id.sub_title);
        mRight = findViewById(R.id.right);
        mLeft = findViewById(R.id.left);
        mMiddle = findViewById(R.id.middle);
        mRoot = findViewById(R.id.title_root);
        mDivider = findViewById(R.id.divider);
    }

    @Override
    public void onClick(View view) {
        // Only the left area registers this listener, so any other id falls to the empty default.
        switch (view.getId()) {
            default:
                break;
            case R.id.left:
                back();
                break;
        }
    }

    /**
     * Requires the bar's context to be an Activity; any other context makes this cast throw.
     */
    private void back() {
        ((Activity) getContext()).finish();
    }

    /**
     * Null or empty titles are ignored and the current text is kept; setSubTitle below has no such
     * check.
     */
    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            mMiddText.setText(title);
        }
    }

    public void goneLeftContainer() {
        DisplayUtils.gone(mLeft);
    }

    public void goneRightContainer() {
        DisplayUtils.gone(mRight);
    }

    public void setSubTitle(CharSequence subTitle) {
        mMiddSubText.setText(subTitle);
    }

    public void setLeftText(CharSequence text) {
        mLeftText.setText(text);
    }

    /**
     * The container getters let callers add or replace views in each area of the bar.
     */
    public FrameLayout getRightContainer() {
        return mRight;
    }

    public FrameLayout getLeftContainer() {
        return mLeft;
    }

    public LinearLayout getMiddleContainer() {
        return mMiddle;
    }

    public FrameLayout getRootContainer() {
        return mRoot;
    }

    public TextView getBack() {
        return mLeftText;
    }

    public void setBgColor(int color) {
        setBackgroundColor(color);
    }

    public void hideDivider() {
        DisplayUtils.gone(mDivider);
    }
}
