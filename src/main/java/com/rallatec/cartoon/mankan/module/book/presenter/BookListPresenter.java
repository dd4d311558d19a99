/*
 * Drives three kinds of list screen: paged book lists with an optional first-page disk cache,
 * search suggestions and hot searches for a SearchView, and a comic's chapter list. Each view is
 * stored through its own setter. Each request method, apart from a cached first page, checks
 * NetUtils for a network before building a new BookService. It then sends the params as a string
 * map on the io scheduler and handles the answer on the main thread. Handlers drop answers once
 * the observer's own subscription is disposed, and detachView disposes mDisposables before
 * clearing all three views.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.HotSearchBean;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.ChapterListRequstParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.SearchView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookListPresenter extends BaseMvpPresenter {
    /**
     * The setters take a raw IGenrialMvpView, so the element type the view expects is not checked
     * when it is stored here.
     */
    IGenrialMvpView<BaseResult<List<BookInfo>>> mMvpView;
    IGenrialMvpView<BaseResult<List<ManhuaChapterBean>>> mChapterListView;
    SearchView mSearchView;
    List<Disposable> mDisposables = new ArrayList<>();

    public void setBookListView(IGenrialMvpView view) {
        mMvpView = view;
    }

    public void setSearchView(SearchView view) {
        this.mSearchView = view;
    }

    public void setChapterListView(IGenrialMvpView listView) {
        mChapterListView = listView;
    }

    /**
     * Passes no cacheKey, so the cache is never read or written, and an offline device gets
     * showError(-1, "no net") at once.
     */
    public void getBookList(PageRequestParams params) {
        getBookListWithCache(params, null);
    }

    /**
     * A book list view must be set first; mMvpView is used here without a null check. Page 1 with
     * a cacheKey shows any cached list immediately and skips the network check. The request still
     * goes out afterwards, so the view may get cached and fresh content.
     */
    public void getBookListWithCache(final PageRequestParams params, final String cacheKey) {
        // A cached list is shown with cur_page 0, num copied from params and total_page set to
        // Integer.MAX_VALUE. For example, page 1 with num 20 shows cur_page 0 and num 20. A
        // missing or empty cache shows nothing and leaves the view waiting for the network answer.
        if (params.page == 1 && !TextUtils.isEmpty(cacheKey)) {
            List<BookInfo> bookInfos = DiskLruCacheUtils.getArray(cacheKey, BookInfo.class);
            BaseResult<List<BookInfo>> result = new BaseResult<>();
            result.result = new BaseResultBean<>();
            if (!Utils.isEmptyList(bookInfos)) {
                result.result.data = bookInfos;
                result.result.cur_page = 0;
                result.result.num = params.num;
                result.result.total_page = Integer.MAX_VALUE;
                mMvpView.showContent(result);
            }
        } else {
            // Pages other than 1, or calls without a cacheKey, stop here when offline with code
            // -1.
            if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
                // The -1 code and "no net" text are the same offline signal the search and chapter
                // methods below send.
                mMvpView.showError(-1, "no net");
                return;
            }
        }
        // A new helper and service are built on every call rather than kept in a field.
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(BookService.class).getBookList(map).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(trackDisposable(mDisposables))
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> listBaseResult, List<BookInfo> list, Disposable disposable) {
                        // The check uses the observer's own mDisposable field, not the disposable
                        // parameter; once it is disposed, neither the cache nor the view is
                        // touched.
                        if (!mDisposable.isDisposed()) {
                            if (!TextUtils.isEmpty(cacheKey)) {
                                // Cached under cacheKey, the same key read at the top of this
                                // method.
                                BookUtils.cacheFirstPageData(params.page, cacheKey, list);
                            }
                            mDisposables.add(mDisposable);
                            // An answer that fails BaseResult.isNotNull is dropped, and the view
                            // gets neither content nor an error.
                            if (mMvpView != null && BaseResult.isNotNull(listBaseResult)) {
                                mMvpView.showContent(listBaseResult);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errDesc) {
                        super.onError(code, errDesc);
                        // An offline page-1 call with a cacheKey skipped the network check, so its
                        // failure arrives here rather than as the -1 no net error.
                        if (!mDisposable.isDisposed() && mMvpView != null) mMvpView.showError(code, errDesc);
                    }
                });
    }

    /**
     * Does nothing at all when no SearchView is set. It uses the same book-list endpoint as
     * getBookListWithCache, but hands the unwrapped list to showVagueContent and never caches.
     */
    public void getVagueList(PageRequestParams params) {
        if (mSearchView != null) {
            if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
                mSearchView.showError(-1, "no net");
                return;
            }
            RetrofitHelper helper = new RetrofitHelper();
            Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
            helper.createService(BookService.class).getBookList(map).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(trackDisposable(mDisposables))
                    .subscribe(new BaseObserver<List<BookInfo>>() {
                        @Override
                        public void onResponse(BaseResult<List<BookInfo>> listBaseResult, List<BookInfo> list, Disposable disposable) {
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(mDisposable);
                                if (mSearchView != null && BaseResult.isNotNull(listBaseResult)) mSearchView.showVagueContent(list);
                            }
                        }

                        @Override
                        public void onError(int code, String errDesc) {
                            super.onError(code, errDesc);
                            if (!mDisposable.isDisposed() && mSearchView != null) mSearchView.showError(code, errDesc);
                        }
                    });
        }
    }

    /**
     * Same flow as getVagueList but against the hot-search endpoint, with the unwrapped
     * HotSearchBean list going to showContent.
     */
    public void getHotList(PageRequestParams params) {
        if (mSearchView != null) {
            if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
                mSearchView.showError(-1, "no net");
                return;
            }
            RetrofitHelper helper = new RetrofitHelper();
            Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
            helper.createService(BookService.class).getHotSearch(map).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(trackDisposable(mDisposables))
                    .subscribe(new BaseObserver<List<HotSearchBean>>() {
                        @Override
                        public void onResponse(BaseResult<List<HotSearchBean>> listBaseResult, List<HotSearchBean> list, Disposable disposable) {
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(mDisposable);
                                if (mSearchView != null && BaseResult.isNotNull(listBaseResult)) mSearchView.showContent(list);
                            }
                        }

                        @Override
                        public void onError(int code, String errDesc) {
                            super.onError(code, errDesc);
                            if (!mDisposable.isDisposed() && mSearchView != null) mSearchView.showError(code, errDesc);
                        }
                    });
        }
    }

    public void getChapterList(ChapterListRequstParams params) {
        // mChapterListView must be set before this call because it is used here without a null
        // check. Loading is shown before the network check, so the offline path dismisses it again
        // before the -1 error.
        mChapterListView.showLoading(null);
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            mChapterListView.dismissLoading();
            mChapterListView.showError(-1, "no net");
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(BookService.class).getManhuaChapterList(map).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(trackDisposable(mDisposables))
                .subscribe(new BaseObserver<List<ManhuaChapterBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<ManhuaChapterBean>> info, List<ManhuaChapterBean> result, Disposable disposable) {
                        if (!mDisposable.isDisposed()) {
                            mDisposables.add(mDisposable);
                            if (mChapterListView != null) {
                                // Content is shown before loading is dismissed; the error path
                                // below keeps the same order.
                                if (BaseResult.isNotNull(info)) mChapterListView.showContent(info);
                                // Loading is dismissed whenever a view is present, even when the
                                // result is null.
                                mChapterListView.dismissLoading();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errDesc) {
                        super.onError(code, errDesc);
                        if (!mDisposable.isDisposed() && mChapterListView != null) {
                            mChapterListView.showError(code, errDesc);
                            mChapterListView.dismissLoading();
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        // Subscriptions are disposed before the views are cleared, and super.detachView runs last.
        Utils.dispose(mDisposables);
        mMvpView = null;
        mSearchView = null;
        mChapterListView = null;
        super.detachView();
    }
}
