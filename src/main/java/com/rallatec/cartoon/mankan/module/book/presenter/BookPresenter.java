/*
 * Serves the comic reader's chapter loading through two entry points. Both share one set of
 * in-flight keys and one pair of disk-cache keys per chapter and book. The ordinary load reads
 * both cache entries first and calls BookService only when they are missing. A server reply is
 * written back to the cache when the server marks it cacheable, then either shown through the
 * content view or, for a prefetch, turned into page image downloads. The single-chapter load
 * always asks the server, caches any successful reply and reports the outcome with a toast and an
 * EventBus event.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.bean.StatusBean;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.book.bean.SearchItem;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CartoonChapterReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter for the reader. It loads chapter pages from the disk cache or the network, reports
 * read chapters and loads recommended search items. Disposables from replies, and the reader's
 * chapter requests from their start, are kept in mDisposables and disposed in detachView.
 */
public class BookPresenter extends BaseMvpPresenter {
    /**
     * Built once in the constructor and shared by the chapter, single-chapter and read-report
     * calls; getRecommendSearchItems builds its own service instead.
     */
    BookService mBookService;
    /**
     * Only touched in detachView, where it is cancelled.
     */
    BookModel mBookModel = new BookModel();
    /**
     * Receives loading, content and error callbacks for the ordinary chapter load; it is null
     * before setChapterContentView and after detachView, and each use checks for null.
     */
    IGenrialMvpView<BaseResult<List<ChapterItem>>> mChapterContentView;
    /**
     * Emptied through Utils.dispose in detachView; onSubscribe and onResponse may both add the
     * same subscription.
     */
    List<Disposable> mDisposables = new ArrayList<>();
    // cache keys of chapter requests currently in flight, to avoid duplicate requests
    HashSet<String> mHashSet = new HashSet<>();
    /**
     * Creates the Retrofit-backed BookService that the chapter and read-report methods reuse.
     */
    public BookPresenter() {
        RetrofitHelper helper = new RetrofitHelper();
        mBookService = helper.createService(BookService.class);
    }

    /**
     * Takes a raw IGenrialMvpView and stores it as the chapter-result view without a type check.
     */
    public void setChapterContentView(IGenrialMvpView view) {
        mChapterContentView = view;
    }

    /**
     * Reports that the user reached a chapter; nothing is sent when offline or when no user id is
     * stored. The call is queued with a plain Retrofit Callback, so it is not in mDisposables and
     * detachView does not cancel it; the reply is only logged and failures are ignored.
     */
    public void  notifyServerReadedChapter(String bookId, String content_id) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())
                || TextUtils.isEmpty(UserUtils.getUserId())) {
            return;
        }
        BaseRequestParams params = new BaseRequestParams();
        // Starts from the common request fields of BaseRequestParams and then adds the book and
        // chapter ids.
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        map.put("book_id", bookId);
        map.put("content_id", content_id);
        retrofit2.Call<ResponseBody> responseBodyCall = mBookService.notifyServerReadedChapter(map);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    Log.d("wcy", response.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Loads one chapter. is_need_cache marks a prefetch, whose result goes to the image cache
     * instead of the view and whose errors are not shown.
     */
    public void getCartoonChapterContent(final CartoonChapterReqParams params) {
        // Keys join sort order and book id, e.g. sortorder 3 and book_id 42 give "3reader42" for
        // the pages and "3reader_book_info42" for the book info; getCartoonChapterContentBySingle
        // builds the same pair.
        final String key = params.sortorder + "reader" + params.book_id;
        final String bookKey = params.sortorder + "reader_book_info" + params.book_id;
        // A second request for a chapter whose request is still open is dropped; the key is freed
        // in onNext, in onError or on a cache hit.
        if (mHashSet.contains(key)) {
            return;
        }
        mHashSet.add(key);
        // Both entries must be cached, and the book info must read back. Otherwise the call falls
        // through to the network. The key is released at once since no request is made.
        ChapterBookInfo book_info = DiskLruCacheUtils.isExist(key)
                ? DiskLruCacheUtils.get(bookKey, ChapterBookInfo.class) : null;
        if (book_info != null) {
            mHashSet.remove(key);
            // A prefetch that hits the cache has nothing left to do. Otherwise a success result is
            // rebuilt from the cache: status code 0, the cached book info (which kept the cur_page
            // set before it was stored) and the cached page list, with this request's scroll
            // direction.
            if (!params.is_need_cache) {
                BaseResult<List<ChapterItem>> baseResult = new BaseResult<>();
                baseResult.result = new BaseResultBean<>();
                baseResult.result.status = new StatusBean();
                baseResult.result.status.code = 0;
                baseResult.result.book_info = book_info;
                baseResult.result.book_info.scroll_direct = params.scroll_direct;
                List<ChapterItem> list = DiskLruCacheUtils.getArray(key, ChapterItem.class);
                baseResult.result.data = list;
                BookUtils.fillInfos(baseResult.result.book_info, baseResult.result.data);
                if (mChapterContentView != null) {
                    mChapterContentView.dismissLoading();
                    mChapterContentView.showContent(baseResult);
                }
            }
        } else {
            // Cache miss: the request runs on the IO scheduler and results arrive on the main
            // thread, so the view calls below run on the UI thread.
            Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
            mBookService.getCartoonChapterContent(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<ChapterItem>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(BaseResult<List<ChapterItem>> tBaseResult) {
                            // Freed before any branch, so a later request for the same chapter can
                            // start whether this reply is used or turned into an error.
                            mHashSet.remove(key);
                            // A reply without result or status is treated as NoData and routed
                            // through onError, which frees the key again and notifies the view.
                            if (tBaseResult.result == null
                                    || tBaseResult.result.status == null) {
                                onError(Constants.ErrCode.NoData, "no data");
                            } else {
                                if (tBaseResult.result.book_info != null) {
                                    // The requested sort order becomes the book info's current
                                    // page before the reply is cached, so later cache hits carry
                                    // it too.
                                    tBaseResult.result.book_info.cur_page = params.sortorder;
                                }
                                onResponse(tBaseResult, tBaseResult.result.data, mDisposable);
                            }
                        }

                        @Override
                        public void onResponse(BaseResult<List<ChapterItem>> baseResult,
                                               final List<ChapterItem> tList, Disposable disposable) {
                            mDisposables.add(disposable);
                            // Both cache entries are written only for a successful reply whose
                            // book info has cache == 1; other replies are still shown, but the
                            // next load asks the server again.
                            if (BaseResult.isNotNull(baseResult)
                                    && BaseResult.isSuccess(baseResult)
                                    && isCanCacheByServer(baseResult)) {
                                DiskLruCacheUtils.put(bookKey, baseResult.result.book_info, true);
                                DiskLruCacheUtils.put(key, baseResult.result.data, true);
                            }
                            // Prefetch downloads each page image and stops here, so the view never
                            // sees prefetched chapters.
                            if (params.is_need_cache) {
                                handleImageCache(tList);
                                return;
                            }
                            if (mChapterContentView != null) {
                                mChapterContentView.dismissLoading();
                                // scroll_direct and fillInfos are applied only when book info
                                // exists; the result is shown either way, even with an
                                // unsuccessful status.
                                if (baseResult.result != null && baseResult.result.book_info != null) {
                                    baseResult.result.book_info.scroll_direct = params.scroll_direct;
                                    BookUtils.fillInfos(baseResult.result.book_info,
                                            baseResult.result.data);
                                }
                                mChapterContentView.showContent(baseResult);
                            }
                        }


                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Frees the key so the chapter can be requested again; prefetch
                            // failures stay silent.
                            super.onError(errorCode, errorMsg);
                            mHashSet.remove(key);
                            if (params.is_need_cache) {
                                return;
                            }
                            if (mChapterContentView != null) {
                                mChapterContentView.showError(errorCode, errorMsg);
                            }
                        }
                    });
        }
    }

    /**
     * True only when book_info exists and its cache flag is exactly 1; any other value, or a
     * missing result, blocks caching.
     */
    private static boolean isCanCacheByServer(BaseResult<List<ChapterItem>> response) {
        return response != null && response.result != null && response.result.book_info != null &&
                response.result.book_info.cache == 1;
    }

    /**
     * Requests a chapter straight from the server and skips the cache lookup. It shares the
     * in-flight keys with getCartoonChapterContent, so the two cannot request the same chapter at
     * once. No view hears of the result: success caches both entries whatever the cache flag,
     * shows a purchase-success toast and posts a ConsumeEvent.
     */
    public void getCartoonChapterContentBySingle(final CartoonChapterReqParams params) {
        final String key = params.sortorder + "reader" + params.book_id;
        final String bookKey = params.sortorder + "reader_book_info" + params.book_id;
        if (mHashSet.contains(key)) {
            return;
        }
        mHashSet.add(key);
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        mBookService.getCartoonChapterContent(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<ChapterItem>>() {
                    @Override
                    public void onNext(BaseResult<List<ChapterItem>> tBaseResult) {
                        mHashSet.remove(key);
                        if (tBaseResult.result == null
                                || tBaseResult.result.status == null) {
                            onError(Constants.ErrCode.NoData, "no data");
                        } else {
                            if (tBaseResult.result.book_info != null) {
                                tBaseResult.result.book_info.cur_page = params.sortorder;
                            }
                            onResponse(tBaseResult, tBaseResult.result.data, mDisposable);
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<List<ChapterItem>> baseResult,
                                           final List<ChapterItem> tList, Disposable disposable) {
                        // This observer does not override onSubscribe, so its subscription reaches
                        // mDisposables only here, once a reply arrives.
                        mDisposables.add(disposable);
                        if (BaseResult.isNotNull(baseResult)
                                && BaseResult.isSuccess(baseResult)) {
                            DiskLruCacheUtils.put(bookKey, baseResult.result.book_info, true);
                            DiskLruCacheUtils.put(key, baseResult.result.data, true);
                            ToastUtil.showMessage(Xutils.getContext(), "购买成功");
                            ConsumeEvent consumeEvent = new ConsumeEvent();
                            consumeEvent.code = ConsumeEvent.TYPE_CONSUME_PURCHASE_SUCCESS;
                            EventBus.getDefault().post(consumeEvent);
                        } else {
                            // Reached for a null result and for a non-success status alike; it
                            // shows an insufficient-balance toast and opens ChargeActivity in a
                            // new task.
                            ToastUtil.showMessage(Xutils.getContext(), "余额不足");
                            ChargeActivity.actionStartForNewTask(Xutils.getContext());
                        }
                    }


                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Only the key is freed; no toast, event or view call follows a failure.
                        super.onError(errorCode, errorMsg);
                        mHashSet.remove(key);
                    }
                });
    }

    /**
     * Fetches recommended search items and hands the data list, or the error code and message, to
     * the optional callback on the main thread. Each call builds a fresh service, and since
     * onSubscribe is not overridden, the request is tracked only after it answers.
     */
    public void getRecommendSearchItems(final INetCommCallback<List<SearchItem>> callback) {
        BaseRequestParams params = new BaseRequestParams();
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        retrofitHelper.createService(BookService.class)
                .getRecommendSearchItems(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<SearchItem>>() {
                    @Override
                    public void onResponse(BaseResult<List<SearchItem>> baseResult,
                                           List<SearchItem> logoutBean, Disposable disposable) {
                        mDisposables.add(disposable);
                        if (callback != null) {
                            callback.onResponse(logoutBean);
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Starts a page-image cache request for the url of each non-null item; a null or empty list
     * does nothing.
     */
    private void handleImageCache(final List<ChapterItem> list) {
        if (Utils.isEmptyList(list)) {
            return;
        }
        for (ChapterItem bean : list) {
            if (bean == null) {
                continue;
            }
            BookUtils.cacheCartoonPage(Xutils.getContext(), bean.url);
        }
    }

    @Override
    public void detachView() {
        mChapterContentView = null;
        mBookModel.cancel();
        Utils.dispose(mDisposables);
        super.detachView();
    }
}
