package com.rallatec.cartoon.mankan.common.view.safewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the H5 pages; its scroll listener type is used by X5WebView.
 */
public class SafeWebView extends WebView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
