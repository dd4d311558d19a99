package com.rallatec.cartoon.mankan.base.basemvp;

/**
 * A view that shows one kind of loaded content, or an error code and text.
 */
public interface IGenrialMvpView<T> extends IMvpView {
    void showContent(T data);

    void showError(int errCode, String errDesc);
}
