package com.rallatec.cartoon.mankan.base.basemvp;

import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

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

    /**
     * Adds each subscription to the list when it starts, so the list reaches requests still in
     * flight.
     */
    protected static Consumer<Disposable> trackDisposable(final List<Disposable> disposables) {
        return new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                disposables.add(disposable);
            }
        };
    }
}
