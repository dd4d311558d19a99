/*
 * Fetches, deletes and adds bookshelf entries over the network through ShelfService, and reports
 * each result to an INetCommCallback. Each request turns a default params object into a string map
 * and adds extra keys. The call then runs on the io scheduler and is observed on the Android main
 * thread. Every subscription's Disposable is collected in mDisposables so that cancel can dispose
 * all outstanding requests at once, and each observer checks isDisposed before calling back. Each
 * request method checks network availability first and reports -1 with "no net" when there is
 * none.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.util.Log;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.WrapBookInfos;
import com.rallatec.cartoon.mankan.module.book.retrofit.ShelfService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ShelfModel {
    /**
     * Collects the Disposable of each subscription started by any request method here; entries are
     * only ever added, and cancel hands the whole list to Utils.dispose.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * Can call back twice: first with the cached list (isFromNet false) if the disk cache under
     * key holds any books, then with the network list (isFromNet true) or an error. With an empty
     * cache and no network, the only call is onError(-1, "no net"). With a cached list and no
     * network, onResponse is followed by that error.
     */
    public void getShelfBookList(final String key, final INetCommCallback<WrapBookInfos> callback) {
        final WrapBookInfos wrap = new WrapBookInfos();
        List<BookInfo> bookInfos = DiskLruCacheUtils.getArray(key, BookInfo.class);
        wrap.isFromNet = false;
        wrap.bookInfos = bookInfos;
        // An empty or missing cached list is not delivered, so in that case the caller only hears
        // from the network path.
        if (Utils.isEmptyList(bookInfos)) {
        } else {
            callback.onResponse(wrap);
        }
        if (NetUtils.isNetworkAvailable(Xutils.getContext())) {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            PageRequestParams baseRequestParams = new PageRequestParams();
            // Page 1 with a page size of Integer.MAX_VALUE asks for the whole shelf in a single
            // page, so no paging is done.
            baseRequestParams.page = 1;
            baseRequestParams.num = Integer.MAX_VALUE;
            Map<String, String> map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
            // Added after the params are flattened to a map, so it travels as one more request
            // field alongside the serialized page and num.
            map.put("__flush_cache", "1");
            retrofitHelper.createService(ShelfService.class)
                    .getShelfBookList(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<BookInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Registered so cancel can dispose this request; the super call comes
                            // first so BaseObserver receives the Disposable as well.
                            mDisposables.add(d);
                        }

                        @Override
                        public void onError(int code, String errDesc) {
                            super.onError(code, errDesc);
                            // mDisposable comes from BaseObserver; once the subscription is
                            // disposed, for example by cancel, errors are dropped instead of
                            // reaching the caller.
                            if (!mDisposable.isDisposed()) {
                                callback.onError(code, errDesc);
                            }
                        }

                        @Override
                        public void onResponse(BaseResult<List<BookInfo>> listBaseResult,
                                               List<BookInfo> bookInfos,
                                               Disposable disposable) {
                            if (!mDisposable.isDisposed()) {
                                // A status code other than 0 is passed through as the error code,
                                // but the message is the fixed "no net", not the server's text.
                                if (listBaseResult.result.status.code == 0) {

                                    WrapBookInfos wrapBookInfos = new WrapBookInfos();
                                    wrapBookInfos.isFromNet = true;
                                    wrapBookInfos.bookInfos = bookInfos;
                                    callback.onResponse(wrapBookInfos);
                                } else {
                                    callback.onError(listBaseResult.result.status.code, "no net");
                                }
                            }
                        }
                    });

        } else {
            callback.onError(-1, "no net");
        }
    }

    /**
     * book_ids is a comma-joined id string sent as one book_id field; on success the callback
     * receives the ids split back into a list.
     */
    public void deleteShelfBook(final String book_ids, final INetCommCallback<List<String>> callback) {
        if (NetUtils.isNetworkAvailable(Xutils.getContext())) {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            Map<String, String> map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
            map.put("book_id", book_ids);
            retrofitHelper.createService(ShelfService.class).deleteShelfBook(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<ResponseBody>() {
                        // A plain Observer has no inherited disposable, so this one keeps its own
                        // for the isDisposed checks below.
                        Disposable mDisposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            // Must be set here, before onNext or onError can run, since both
                            // dereference it.
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            if (!mDisposable.isDisposed()) {
                                // The body is parsed by hand as result.status.code and
                                // result.status.msg. A missing key or bad JSON lands in the catch,
                                // and then the callback gets onError with code -1.
                                try {
                                    String string = responseBody.string();
                                    JSONObject jsonObject = new JSONObject(string);
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    JSONObject status = result.getJSONObject("status");
                                    int code = status.getInt("code");
                                    String msg = status.getString("msg");
                                    Log.d("wcy", "delrecentbook:" + string);
                                    if (code == 0) {
                                        // split drops trailing empty strings, so "12,34," yields
                                        // ["12", "34"], while "" yields a single empty id.
                                        String[] split = book_ids.split(",");
                                        List<String> strings = new ArrayList<>();
                                        for (String str : split) {
                                            strings.add(str);
                                        }
                                        callback.onResponse(strings);
                                    } else {
                                        callback.onError(code, msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(-1, "no data");
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!mDisposable.isDisposed()) {
                                callback.onError(-1, "no data");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            callback.onError(-1, "no net");
        }
    }

    /**
     * Same flow and JSON parsing as deleteShelfBook, but it calls the deleteRecentBook endpoint
     * and also sends __flush_cache=1.
     */
    public void deleteRecentBook(final String book_ids, final INetCommCallback<List<String>> callback) {
        if (NetUtils.isNetworkAvailable(Xutils.getContext())) {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            Map<String, String> map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
            map.put("book_id", book_ids);
            map.put("__flush_cache", "1");
            retrofitHelper.createService(ShelfService.class).deleteRecentBook(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<ResponseBody>() {
                        Disposable mDisposable;

                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                            mDisposable = d;
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            // Skips parsing and the callback once cancel has disposed this
                            // subscription.
                            if (!mDisposable.isDisposed()) {
                                try {
                                    String string = responseBody.string();
                                    JSONObject jsonObject = new JSONObject(string);
                                    JSONObject result = jsonObject.getJSONObject("result");
                                    JSONObject status = result.getJSONObject("status");
                                    int code = status.getInt("code");
                                    String msg = status.getString("msg");
                                    Log.d("wcy", "delrecentbook:" + string);
                                    if (code == 0) {
                                        String[] split = book_ids.split(",");
                                        List<String> strings = new ArrayList<>();
                                        for (String str : split) {
                                            strings.add(str);
                                        }
                                        callback.onResponse(strings);
                                    } else {
                                        callback.onError(code, msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(-1, "no data");
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!mDisposable.isDisposed()) {
                                callback.onError(-1, "no data");
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        } else {
            callback.onError(-1, "no net");
        }
    }

    /**
     * callback may be null, and every call on it is guarded; on success it gets the BookInfo from
     * the response body, which may itself be null.
     */
    public void addBookToShelf(final String book_id, final INetCommCallback<BookInfo> callback) {
        if (NetUtils.isNetworkAvailable(Xutils.getContext())) {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            Map<String, String> map = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
            map.put("book_id", book_id);
            retrofitHelper.createService(ShelfService.class).addBookToShelf(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<BookInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            mDisposables.add(d);
                        }

                        @Override
                        public void onResponse(BaseResult<BookInfo> bookInfoBaseResult,
                                               BookInfo bookInfo,
                                               Disposable disposable) {
                            if (!mDisposable.isDisposed()) {
                                // This observer's disposable already joined mDisposables when the
                                // subscription started; adding it again is harmless.
                                mDisposables.add(mDisposable);
                                // BaseResult.isNotNull guards the result before its status is
                                // read. Any failure, including a non-zero server status, is
                                // reported as -1 with "err", so the server code is not passed on.
                                if (BaseResult.isNotNull(bookInfoBaseResult) && bookInfoBaseResult.result.status.code == 0) {
                                    if (callback != null) {
                                        callback.onResponse(bookInfo);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(-1, "err");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String errDesc) {
                            // The code and description from BaseObserver are replaced by -1 and
                            // "no data" before reaching the callback.
                            super.onError(code, errDesc);
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(mDisposable);
                                if (callback != null) {
                                    callback.onError(-1, "no data");
                                }
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onError(-1, "no net");
            }
        }
    }

    /**
     * Call when the owner goes away; afterwards the isDisposed guards keep pending requests from
     * calling back.
     */
    public void cancel() {
        Utils.dispose(mDisposables);
    }

}
