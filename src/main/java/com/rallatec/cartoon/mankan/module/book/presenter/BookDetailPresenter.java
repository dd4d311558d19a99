/*
 * Loads a book's detail, its reward gift list, recommended content and comments, and routes each
 * answer either to an attached IBookDetailView or to an INetCommCallback. Every request turns a
 * params object's JSON into a string map and sends it through the one BookService built in the
 * constructor. The call runs on the io scheduler and is observed on the Android main thread. Book
 * details and gifts are read from DiskLruCacheUtils first unless a refresh is forced, and fresh
 * answers are written back. detachView clears the view and hands the subscriptions gathered in
 * mDisposables to Utils.dispose.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.RecommandReqParams;
import com.rallatec.cartoon.mankan.module.pay.bean.RewardItem;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookDetailPresenter extends BaseMvpPresenter {

    /**
     * Built once in the constructor and shared by every request method here.
     */
    BookService mBookService;
    IBookDetailView mBookDetailView;
    /**
     * Passed to trackDisposable at subscribe time and added to again from the response handlers;
     * detachView hands it to Utils.dispose.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    public BookDetailPresenter() {
        RetrofitHelper helper = new RetrofitHelper();
        mBookService = helper.createService(BookService.class);
    }


    public void setBookDetailView(IBookDetailView bookDetailView) {
        this.mBookDetailView = bookDetailView;
    }

    public void getBookInfo(String bookId) {
        getBookInfo(bookId, null);
    }

    public void getBookInfo(String bookId, INetCommCallback<BookInfo> callback) {
        getBookInfo(bookId, false, callback);
    }

    /**
     * Does nothing, not even showing loading, when bookId is null or empty. With forceRefresh
     * false a cached BookInfo is delivered first and the request still goes out, so the same
     * receiver can get the cached book and then the fresh one. With true the cache is skipped and
     * the request carries __flush_cache=1.
     */
    public void getBookInfo(final String bookId, boolean forceRefresh, final INetCommCallback<BookInfo> callback) {
        if (!TextUtils.isEmpty(bookId)) {
            if (mBookDetailView != null) {
                // Loading is shown before the cache read and dismissed only in the network
                // handlers, so a cache hit leaves loading up until the request ends.
                mBookDetailView.showLoading(null);
            }
            if (!forceRefresh) {
                //获取书籍详情时优先读取缓存
                BookInfo bookInfo = DiskLruCacheUtils.get(bookId, BookInfo.class);
                if (bookInfo != null) {
                    // The view wins over the callback. The cached book is wrapped in a BaseResult
                    // so showContent gets the same shape as a network answer, and the callback
                    // hears of it only when no view is set.
                    if (mBookDetailView != null) {
                        BaseResult<BookInfo> result = new BaseResult<>();
                        result.result = new BaseResultBean<>();
                        result.result.data = bookInfo;
                        mBookDetailView.showContent(result);
                    } else if (callback != null) {
                        callback.onResponse(bookInfo);
                    }
                }
            }
            BaseRequestParams params = new BaseRequestParams();
            // Common fields come from BaseRequestParams serialized to JSON and turned back into a
            // map; the book id is then added under book_id.
            Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
            map.put("book_id", bookId);
            if (forceRefresh) {
                map.put("__flush_cache", "1");
            }
            mBookService.getBookInfo(map).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(trackDisposable(mDisposables))
                    .subscribe(new BaseObserver<BookInfo>() {

                        @Override
                        public void onResponse(BaseResult<BookInfo> info, BookInfo result, Disposable disposable) {
                            mDisposables.add(disposable);
                            // Read progress is saved from the fresh book whether or not a view or
                            // callback is present; the last argument is always 0.
                            if (result != null) {
                                //更新漫画阅读进度
                                SettingManager.getInstance().saveCartoonReadProgress(result.book_id, result.sortorder, 0);
                            }

                            // With no view, the callback gets only the unwrapped BookInfo. The
                            // cache is written only on the view branch, so callback-only calls
                            // never refresh it.
                            if (mBookDetailView == null) {
                                if (callback != null) {
                                    callback.onResponse(result);
                                }
                            } else {
                                mBookDetailView.dismissLoading();
                                mBookDetailView.showContent(info);
                                //请求成功之后把数据缓存起来
                                DiskLruCacheUtils.put(bookId, result);
                            }
                        }

                        @Override
                        public void onError(int code, String errDesc) {
                            // Errors follow the same view-first routing as responses, and the
                            // view's loading is dismissed before the error is shown.
                            super.onError(code, errDesc);
                            if (mBookDetailView == null) {
                                if (callback != null) {
                                    callback.onError(code, errDesc);
                                }
                            } else {
                                mBookDetailView.dismissLoading();
                                mBookDetailView.showError(code, errDesc);
                            }
                        }
                    });
        }
    }

    /**
     * Unlike getBookInfo, a non-empty cached gift list ends the call with no request. Cached gifts
     * are replaced only when forceRefresh is true or the cache is empty. Results go only to the
     * callback, never to the view.
     */
    public void getGifts(boolean forceRefresh, final INetCommCallback<List<RewardItem>> callback) {
        //优先获取缓存
        if (!forceRefresh) {
            List<RewardItem> array = DiskLruCacheUtils.getArray("gift", RewardItem.class);
            if (!Utils.isEmptyList(array)) {
                if (callback != null) {
                    callback.onResponse(array);
                }
                return;
            }
        }
        BaseRequestParams params = new BaseRequestParams();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        // There is no doOnSubscribe here, so this subscription joins mDisposables only once a
        // response arrives.
        mBookService.getRewardItems(map).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<RewardItem>>() {
                    @Override
                    public void onResponse(final BaseResult<List<RewardItem>> info, final List<RewardItem> result,
                                           final Disposable disposable) {
                        mDisposables.add(disposable);
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                        //缓存起来
                        DiskLruCacheUtils.put("gift", result, true);
                    }

                    @Override
                    public void onError(int code, String errDesc) {
                        super.onError(code, errDesc);
                        if (callback != null) {
                            callback.onError(code, errDesc);
                        }
                    }
                });
    }

    public void getBeautifulContent(RecommandReqParams params) {
        getBeautifulContent(params, null);
    }

    /**
     * Here the callback takes priority over the view, the reverse of getBookInfo: when a callback
     * is given, the view is never told. The callback gets the whole BaseResult rather than the
     * unwrapped RecommendInfo.
     */
    public void getBeautifulContent(RecommandReqParams params, final INetCommCallback<BaseResult<RecommendInfo>> callback) {
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        mBookService.getRecommendInfos(map).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(trackDisposable(mDisposables))
                .subscribe(new BaseObserver<RecommendInfo>() {

                    @Override
                    public void onResponse(BaseResult<RecommendInfo> info, RecommendInfo result, Disposable disposable) {
                        mDisposables.add(disposable);
                        if (callback != null) {
                            callback.onResponse(info);
                        } else if (mBookDetailView != null) {
                            mBookDetailView.showRecommendBeautifulContent(info);
                        }
                    }

                    @Override
                    public void onError(int code, String errDesc) {
                        super.onError(code, errDesc);
                        if (callback != null) {
                            callback.onError(code, errDesc);
                        } else if (mBookDetailView != null) {
                            mBookDetailView.showRecommendError(code, errDesc);
                        }
                    }
                });
    }

    /**
     * Comments go only to the view; with no view attached, the answer is dropped.
     */
    public void getRecommendComments(CommentPageReqParams params) {
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        mBookService.getComments(map).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(trackDisposable(mDisposables))
                .subscribe(new BaseObserver<List<CommentBean>>() {

                    @Override
                    public void onResponse(BaseResult<List<CommentBean>> info, List<CommentBean> result, Disposable disposable) {
                        mDisposables.add(disposable);
                        if (mBookDetailView != null) {
                            mBookDetailView.showCommentContent(info);
                        }
                    }

                    @Override
                    public void onError(int code, String errDesc) {
                        super.onError(code, errDesc);
                        if (mBookDetailView != null) {
                            mBookDetailView.showCommentError(code, errDesc);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        // The view is cleared before subscriptions are disposed, and every handler checks
        // mBookDetailView for null, so a late answer cannot reach a detached view.
        super.detachView();
        mBookDetailView = null;
        Utils.dispose(mDisposables);
    }
}
