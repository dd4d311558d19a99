package com.rallatec.cartoon.mankan.base.basemvp;

/**
 * Holds the view between attachView and detachView.
 */
public class BaseMvpPresenter<V> {
    protected V mMvpView;

    public void attachView(V view) {
        mMvpView = view;
    }

    public void detachView() {
        mMvpView = null;
    }

    protected boolean isViewAttached() {
        return mMvpView != null;
    }
}
