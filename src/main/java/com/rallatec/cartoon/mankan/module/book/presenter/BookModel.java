/*
 * Fetches a book's chapter list for a caller that supplies an INetCommCallback, with no view
 * involved. The one BookService is built in the constructor. Each call adds get_user_is_buy=1 to
 * the serialized params, runs on the io scheduler and answers on the main thread. Subscriptions
 * are collected in mDisposables as they start, and cancel disposes them all.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBean;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookPageParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookModel {

    BookService mBookService;
    List<Disposable> mDisposables = new ArrayList<>();

    public BookModel() {
        RetrofitHelper helper = new RetrofitHelper();
        mBookService = helper.createService(BookService.class);
    }

    /**
     * callback must be non-null because it is used without checks. Offline, it gets onError(-1,
     * "no net") synchronously and no request is made.
     */
    public void getChapterList(BookPageParams params, final INetCommCallback<BaseResult<List<ChapterBean>>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1, "no net");
        } else {
            Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
            map.put("get_user_is_buy", "1");
            mBookService.getChapterList(map).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<ChapterBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Tracking at subscription time lets cancel stop a request that has
                            // not answered yet.
                            mDisposables.add(d);
                        }

                        @Override
                        public void onError(int code, String errDesc) {
                            super.onError(code, errDesc);
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(mDisposable);
                                // Every incoming code is replaced by Constants.ErrCode.UnknowErr;
                                // only the description is passed through.
                                callback.onError(Constants.ErrCode.UnknowErr, errDesc);
                            }
                        }

                        @Override
                        public void onResponse(BaseResult<List<ChapterBean>> info, List<ChapterBean> result, Disposable disposable) {
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(disposable);
                                // An answer failing BaseResult.isNotNull reaches the callback as
                                // neither a response nor an error.
                                if (BaseResult.isNotNull(info)) callback.onResponse(info);
                            }
                        }
                    });
        }
    }

    public void cancel() {
        Utils.dispose(mDisposables);
    }
}
