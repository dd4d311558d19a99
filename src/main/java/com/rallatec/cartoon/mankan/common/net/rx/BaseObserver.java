/*
 * Observer counterpart of BaseConsumer that also tracks the subscription. onSubscribe keeps the
 * Disposable, and results or stream errors arriving after disposal are dropped. Results are split
 * by status code into onResponse or the two-argument onError, and a stream error becomes
 * onError(-1, message).
 */
package com.rallatec.cartoon.mankan.common.net.rx;

import android.util.Log;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 根据后台返回的状态码分发请求结果：成功回调onResponse，后台错误或请求异常回调onError
 */
public abstract class BaseObserver<T> implements Observer<BaseResult<T>> {

    protected Disposable mDisposable;

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
    }

    @Override
    public void onNext(BaseResult<T> baseResult) {
        // Rx calls onSubscribe first, so mDisposable is set by now; a disposed observer ignores
        // late results.
        if (mDisposable.isDisposed()) {
            return;
        }
        if (baseResult.result == null || baseResult.result.status == null) {
            onError(Constants.ErrCode.NoData, "no data");
            return;
        }
        if (baseResult.result.status.code == 0) {
            // Passing the Disposable lets the handler cancel the stream.
            onResponse(baseResult, baseResult.result.data, mDisposable);
        } else {
            onError(baseResult.result.status.code, baseResult.result.status.msg);
        }
    }

    @Override
    public void onError(Throwable e) {
        if (mDisposable.isDisposed()) {
            return;
        }
        onError(-1, e.getMessage());
    }

    @Override
    public void onComplete() {
        // Runs only on normal completion; a stream that ends with an error never reaches onFinish.
        onFinish();
    }

    public abstract void onResponse(final BaseResult<T> baseResult, final T data, final Disposable disposable);

    /**
     * Default just logs; override to show failures to the user.
     */
    public void onError(int code, String errDesc) {
        Log.d("http", "error code:" + code + " error desc:" + errDesc);
    }

    public void onFinish() {
    }
}
