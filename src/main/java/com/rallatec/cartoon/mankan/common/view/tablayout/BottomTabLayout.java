/*
 * setListForCustom copies the entries and builds one equal-width child per entry: a FrameLayout
 * with an icon-and-title column at child 0 and a badge TextView at child 1.
 * setCurrentIndexForCustom and setNewsForCustom find these views again by those fixed child
 * positions, so they depend on that structure and on child i matching entry i. A rebuild keeps the
 * current index when it still fits the new list; otherwise it selects the first tab.
 */
package com.rallatec.cartoon.mankan.common.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom bar of the main screen: one tab (icon over title) per TabEntity, drawn selected or not;
 * a click selects the tab and goes to OnTabSelectedListener. Each tab can carry a red badge: a
 * number above 0, a dot for 0, nothing below 0.
 */
public class BottomTabLayout extends LinearLayout {
    /**
     * The layout's own copy of the entries; getList returns it directly, not a copy.
     */
    private final List<TabEntity> mList = new ArrayList<>();
    private OnTabSelectedListener mListener;
    private int mCurrentIndex;

    public BottomTabLayout(Context context) {
        this(context, null);
    }

    public BottomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListForCustom(List<TabEntity> list) {
        mList.clear();
        mList.addAll(list);
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mList.size(); i++) {
            final int index = i;
            FrameLayout tab = new FrameLayout(getContext());
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(VERTICAL);
            content.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            content.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
            TextView title = new TextView(getContext());
            title.setText(mList.get(i).title);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            content.addView(title);
            tab.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            badge.setGravity(Gravity.CENTER);
            GradientDrawable red = new GradientDrawable();
            red.setColor(Color.RED);
            red.setCornerRadius(8 * density);
            badge.setBackgroundDrawable(red);
            badge.setVisibility(GONE);
            FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // With top-centre gravity, leftMargin moves the badge right: its centre lands 16dp
            // right of the tab's centre, 4dp past the edge of the centred 24dp icon.
            badgeParams.leftMargin = (int) (16 * density);
            badgeParams.topMargin = (int) (2 * density);
            tab.addView(badge, badgeParams);

            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is shown as selected before the listener runs. A click on the tab
                    // that is already current still reaches the listener.
                    setCurrentIndexForCustom(index);
                    if (mListener != null) {
                        mListener.onSelected(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Colours the new tabs. An empty list sets the index to 0 and touches no views.
        setCurrentIndexForCustom(mCurrentIndex < mList.size() ? mCurrentIndex : 0);
    }

    public List<TabEntity> getList() {
        return mList;
    }

    public void setSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Shows the tab at index as selected, without calling the listener.
     */
    public void setCurrentIndexForCustom(int index) {
        mCurrentIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Casts rely on the structure built in setListForCustom: column at child 0, with the
            // icon at 0 and the title at 1 inside it.
            LinearLayout content = (LinearLayout) ((FrameLayout) getChildAt(i)).getChildAt(0);
            TabEntity entity = mList.get(i);
            boolean selected = i == index;
            ((ImageView) content.getChildAt(0)).setImageResource(selected ? entity.selectedIcon : entity.unselectedIcon);
            ((TextView) content.getChildAt(1)).setTextColor(selected ? entity.selectedTextColor : entity.normalTextColor);
        }
    }

    /**
     * num above 0 shows the number in a pill at least 16dp wide with 4dp side padding, so 5 shows
     * "5" and 123 grows wider. 0 shows an empty 8dp by 8dp dot. Below 0 hides the badge. index
     * must be a valid tab position.
     */
    public void setNewsForCustom(int num, int index) {
        TextView badge = (TextView) ((FrameLayout) getChildAt(index)).getChildAt(1);
        int dot = (int) (8 * getResources().getDisplayMetrics().density);
        badge.setVisibility(num < 0 ? GONE : VISIBLE);
        badge.setText(num > 0 ? String.valueOf(num) : "");
        badge.setMinWidth(num > 0 ? dot * 2 : 0);
        badge.setPadding(num > 0 ? dot / 2 : 0, 0, num > 0 ? dot / 2 : 0, 0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) badge.getLayoutParams();
        params.width = num > 0 ? LayoutParams.WRAP_CONTENT : dot;
        params.height = num > 0 ? LayoutParams.WRAP_CONTENT : dot;
        // Setting the params again applies the new size and requests a layout.
        badge.setLayoutParams(params);
    }

    public void cleanNewsForCustom(int index) {
        setNewsForCustom(-1, index);
    }
}
