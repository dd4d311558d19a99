/*
 * Overlays a content area with one of three states: a loading animation, a no-network or no-data
 * message with an icon, or nothing at all. The current state lives in mEmptyStatus. Each method
 * that changes the state calls _switchEmptyView, which sets the visibilities, text and icon for
 * that state. The texts and icons for the message states are kept in fields and applied only on
 * the next switch. Clicks on the message area call the retry listener.
 */
package com.rallatec.cartoon.mankan.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EmptyLayout extends FrameLayout {
    @InjectView(R.id.empty_loading_container)
    LinearLayout mEmptyLoadingContainer;
    @InjectView(R.id.tv_net_error)
    TextView mTvEmptyMessage;
    @InjectView(R.id.rl_empty_container)
    View mRlEmptyContainer;
    @InjectView(R.id.empty_loading)
    View mEmptyLoading;
    @InjectView(R.id.empty_layout)
    FrameLayout mEmptyLayout;

    /**
     * State codes read from the empty_status attribute or passed to setEmptyStatus; any other
     * value leaves the views as they are.
     */
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_NO_NET = 2;
    public static final int STATUS_NO_DATA = 3;
    public static final int STATUS_HIDE = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface EmptyStatus {
    }

    private int mEmptyStatus = STATUS_LOADING;

    int mNoDataResId, mNoNetResId;
    CharSequence mNoDataMsg, mNoNetMsg;
    private OnRetryListener mOnRetryListener;
    private Context mContext;
    private int mBgColor;
    AnimationDrawable mAnimationDrawable;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflating into this must come before inject, because inject looks the views up among the
        // inflated children.
        View.inflate(mContext, R.layout.layout_empty_loading, this);
        ButterKnife.inject(this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyLayout);
        // Takes the status from XML and falls back to loading when the attribute is missing.
        mEmptyStatus = typedArray.getInteger(R.styleable.EmptyLayout_empty_status, STATUS_LOADING);
        typedArray.recycle();

        mNoNetMsg = getContext().getString(R.string.empty_net_error_tip);
        mNoDataMsg = getContext().getString(R.string.empty_no_data_tip);
        mNoDataResId = R.mipmap.ic_no_data;
        mNoNetResId = R.mipmap.ic_net_error;

        // The loading view's background must be an AnimationDrawable or this cast throws; with no
        // background, the animation is skipped.
        mAnimationDrawable = (AnimationDrawable) mEmptyLoading.getBackground();
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
        _switchEmptyView();
    }

    public void hide() {
        mEmptyStatus = STATUS_HIDE;
        _switchEmptyView();
    }

    public void setEmptyStatus(int emptyStatus) {
        mEmptyStatus = emptyStatus;
        _switchEmptyView();
    }

    public int getEmptyStatus() {
        return mEmptyStatus;
    }

    /**
     * Only stores the text, which shows on the next switch to STATUS_NO_DATA; the two icon setters
     * below work the same way.
     */
    public void setEmptyNoDataMessage(CharSequence msg) {
        mNoDataMsg = msg;
    }

    /**
     * Clears only the current icon; the next switch to a message state sets the stored icon again.
     */
    public void hideErrorIcon() {
        mTvEmptyMessage.setCompoundDrawables(null, null, null, null);
    }

    public void setErrorNoNetIcon(int resId) {
        mNoNetResId = resId;
    }

    public void setErrorNoDataIcon(int resId) {
        mNoDataResId = resId;
    }

    /**
     * Example: STATUS_NO_NET makes this layout visible, hides the loading container, shows the
     * message container and puts mNoNetResId above mNoNetMsg. STATUS_HIDE hides only this layout
     * and leaves its children as they were.
     */
    private void _switchEmptyView() {
        switch (mEmptyStatus) {
            case STATUS_LOADING:
                setVisibility(View.VISIBLE);
                mRlEmptyContainer.setVisibility(View.GONE);
                mEmptyLoadingContainer.setVisibility(View.VISIBLE);
                break;
            case STATUS_NO_NET:
                setVisibility(View.VISIBLE);
                mEmptyLoadingContainer.setVisibility(View.GONE);
                mRlEmptyContainer.setVisibility(View.VISIBLE);
                mTvEmptyMessage.setText(mNoNetMsg);
                mTvEmptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, mNoNetResId, 0, 0);
                break;
            case STATUS_NO_DATA:
                setVisibility(View.VISIBLE);
                mEmptyLoadingContainer.setVisibility(View.GONE);
                mRlEmptyContainer.setVisibility(View.VISIBLE);
                mTvEmptyMessage.setText(mNoDataMsg);
                mTvEmptyMessage.setCompoundDrawablesWithIntrinsicBounds(0, mNoDataResId, 0, 0);
                break;
            case STATUS_HIDE:
                setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void setRetryListener(OnRetryListener retryListener) {
        mOnRetryListener = retryListener;
    }

    /**
     * Clicking the message text calls this listener, apart from the one set by setRetryListener;
     * the null check skips the wiring once the fields have been reset.
     */
    public void setIconRetryListener(final OnRetryListener retryListener) {
        if (mTvEmptyMessage != null) {
            mTvEmptyMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
        }
    }

    @OnClick(R.id.rl_empty_container)
    public void onClick() {
        if (mOnRetryListener != null) {
            mOnRetryListener.onRetry();
        }
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Stops the frame animation started in init when the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
        mEmptyLoading.clearAnimation();
    }

    /**
     * Returns the same value as getEmptyStatus.
     */
    public int getStatus() {
        return mEmptyStatus;
    }

}
