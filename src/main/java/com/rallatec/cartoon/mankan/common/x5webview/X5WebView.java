/*
 * Subclasses the Tencent X5 WebView to pass every scroll change to an optional listener of
 * SafeWebView's listener type.
 */
package com.rallatec.cartoon.mankan.common.x5webview;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.rallatec.cartoon.mankan.common.view.safewebview.SafeWebView;

/**
 * WebView of the H5 pages; tells its listener each time the page scrolls.
 */
public class X5WebView extends WebView {
    private SafeWebView.OnScrollChangedListener mOnScrollChangedListener;

    public X5WebView(Context context) {
        super(context);
    }

    public void setOnScrollChangedListener(SafeWebView.OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the scroll first, and the listener then gets the same new and old
        // offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
