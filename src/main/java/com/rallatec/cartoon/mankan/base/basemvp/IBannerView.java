/*
 * Receives a banner's loaded data, or an error code and its text.
 */
package com.rallatec.cartoon.mankan.base.basemvp;

public interface IBannerView<T> {
    void showBanner(T data);

    void showBannerError(int errCode, String errDesc);
}
