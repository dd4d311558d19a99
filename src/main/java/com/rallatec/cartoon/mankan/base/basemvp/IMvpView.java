/*
 * Shows a loading indicator with a message, and hides it.
 */
package com.rallatec.cartoon.mankan.base.basemvp;

public interface IMvpView {
    void showLoading(String msg);

    void dismissLoading();
}
