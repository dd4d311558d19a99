/*
 * Shows a guide overlay that highlights one or two views and covers the screen with an inflated
 * tips layout. The overlay neither closes on outside taps nor passes clicks to the highlighted
 * views, so it closes only through the tips layout's ivIsee image or an explicit hideView call.
 * Hiding stores false under the preference key given at construction, and isShow reports whether
 * this instance last showed or hid it.
 */
package com.rallatec.cartoon.mankan.module.signin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;

public class MyGuide {

    private Context mContext;
    private int mResId;
    private EasyGuide easyGuide;
    private boolean isShow;

    /**
     * Preference key written as false in the "config" store whenever the guide is hidden.
     */
    private String mNewFunSignIn;

    public MyGuide(Context mContext, int mResId, String preferenceName) {
        this.mContext = mContext;
        this.mResId = mResId;
        this.mNewFunSignIn = preferenceName;
    }

    public void showGuide(View view, int shapeType, int offsetX, int offsetY) {

        int postion[] = new int[2];
        view.getLocationOnScreen(postion);

        View tipsView = createTipsView();
        // Dismiss any overlay this instance still shows before replacing the reference, or it
        // would stay on screen with nothing left to close it.
        if (easyGuide != null && easyGuide.isShowing()) {
            easyGuide.dismiss();
        }
        easyGuide = new EasyGuide.Builder(mContext)
                .addHighArea(view, shapeType, offsetX, offsetY)
                .addView(tipsView, 0, 0, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT))
                .performViewClick(false)
                .dismissAnyWhere(false)
                .build();
        easyGuide.show();
        isShow = true;
    }

    /**
     * The array must hold at least two views; both get the same shape and offsets, and any further
     * entries are ignored.
     */
    public void showGuide(View[] view, int shapeType, int offsetX, int offsetY) {

        int postion[] = new int[2];
        view[0].getLocationOnScreen(postion);

        View tipsView = createTipsView();
        if (easyGuide != null && easyGuide.isShowing()) {
            easyGuide.dismiss();
        }
        easyGuide = new EasyGuide.Builder(mContext)
                .addHighArea(view[0], shapeType, offsetX, offsetY)
                .addHighArea(view[1], shapeType, offsetX, offsetY)
                .addView(tipsView, 0, 0, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT))
                .performViewClick(false)
                .dismissAnyWhere(false)
                .build();
        easyGuide.show();
        isShow = true;
    }

    private View createTipsView() {
        // The mResId layout must contain ivIsee, or the click setup below throws.
        View view = LayoutInflater.from(mContext).inflate(mResId, null);

        ImageView ivIsee = view.findViewById(R.id.ivIsee);

        ivIsee.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideView();
            }
        });
        return view;
    }

    public void hideView() {
        // Does nothing before the first showGuide; after that, every call writes the preference
        // again.
        if (easyGuide != null) {
            StorageUtils.setPreference(mContext, "config", mNewFunSignIn, false);
            easyGuide.dismiss();
            isShow = false;
        }
    }

    public boolean isShow() {
        return isShow;
    }
}
