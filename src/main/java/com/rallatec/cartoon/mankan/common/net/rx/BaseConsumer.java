/*
 * Splits a parsed BaseResult for RxJava subscribe calls. A missing result or status goes to
 * onError with -1 and "no data". Status code 0 goes to onResponse with both the whole result and
 * its data, and any other code goes to onError with the server's code and message.
 */
package com.rallatec.cartoon.mankan.common.net.rx;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;

import io.reactivex.functions.Consumer;

/**
 * 根据后台返回的状态码分发请求结果：成功回调onResponse，否则回调onError
 */
public abstract class BaseConsumer<T> implements Consumer<BaseResult<T>> {
    public final int SUCCESS_CODE = 0;
    public final int FAIL_CODE = -1;

    @Override
    public void accept(final BaseResult<T> tBaseResult) throws Exception {
        if (tBaseResult.result == null || tBaseResult.result.status == null) {
            onError(FAIL_CODE, "no data");
            return;
        }
        if (tBaseResult.result.status.code == SUCCESS_CODE) {
            onResponse(tBaseResult, tBaseResult.result.data);
        } else {
            onError(tBaseResult.result.status.code, tBaseResult.result.status.msg);
        }
    }

    public abstract void onResponse(final BaseResult<T> baseResult, final T data);

    /**
     * No-op by default; override to handle failures.
     */
    public void onError(int code, String errDesc) {
    }
}
