/*
 * Reports a request's outcome: an error code and text, or the data.
 */
package com.rallatec.cartoon.mankan.common.net;

public interface INetCommCallback<T> {

    /**
     * 请求失败
     */
    void onError(int code, String errDesc);

    /**
     * 请求成功
     */
    void onResponse(T data);
}
