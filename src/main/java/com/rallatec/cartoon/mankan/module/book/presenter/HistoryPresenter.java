/*
 * Loads the user's reading history and removes books from it. Offline, only the first page can be
 * shown, rebuilt from the per-user disk cache that the online path fills through
 * BookUtils.cacheFirstPageData under getHistoryKey. Online, a logged-in user's page is requested
 * from ShelfService, its read progress is saved and the result goes to the history view. Deletions
 * report back only through ShelfEvent posts on EventBus.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.retrofit.ShelfService;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class HistoryPresenter extends BaseMvpPresenter {
    /**
     * Set by setHistoryView and cleared at the end of detachView.
     */
    IGenrialMvpView<BaseResult<List<BookInfo>>> mHistoryView;
    List<Disposable> mDisposables = new ArrayList<>();

    public void setHistoryView(IGenrialMvpView historyView) {
        mHistoryView = historyView;
    }

    /**
     * Network availability is checked before login, so an offline user sees cached history or a -1
     * "no net" error even when logged out.
     */
    public void getHistoryList(final PageRequestParams params) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            // Any page after the first fails offline, since only page 1 is read from the cache.
            if (params.page == 1) {
                List<BookInfo> data = DiskLruCacheUtils.getArray(getHistoryKey(), BookInfo.class);
                if (!Utils.isEmptyList(data)) {
                    BaseResult<List<BookInfo>> baseResult = new BaseResult<>();
                    baseResult.result = new BaseResultBean<>();
                    baseResult.result.data = data;
                    // With no paging data from the server, total_page is set to Integer.MAX_VALUE
                    // and cur_page to 1; num echoes the request.
                    baseResult.result.total_page = Integer.MAX_VALUE;
                    baseResult.result.cur_page = 1;
                    baseResult.result.num = params.num;
                    mHistoryView.showContent(baseResult);
                } else {
                    mHistoryView.showError(-1, "no net");
                }

            } else {
                mHistoryView.showError(-1, "no net");
            }
            return;
        }
        // The login check is skipped when no view is set, and the request is then sent anyway.
        if (!UserUtils.isLogin() && mHistoryView != null) {
            mHistoryView.showError(Constants.ErrCode.NoData, "no data");
            return;
        }
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        // Both flags go out as "1" on every history request, next to the paging fields from
        // params.
        map.put("__flush_cache", "1");
        map.put("get_detail_info", "1");
        retrofitHelper.createService(ShelfService.class)
                .getHistoryList(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposables.add(d);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        // The condition holds whenever a view is set, so the error reaches any
                        // attached view whether or not the subscription was disposed.
                        if (!mDisposable.isDisposed() || mHistoryView != null) {
                            if (mHistoryView != null) {
                                mHistoryView.showError(errorCode, errorMsg);
                            }
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> baseResult, List<BookInfo> tList, Disposable disposable) {
                        // A reply on a disposed subscription is dropped before anything is cached
                        // or shown.
                        if (mDisposable.isDisposed()) {
                            return;
                        }
                        // Runs before the isNotNull check, with the page number and the same
                        // per-user key that the offline path reads.
                        BookUtils.cacheFirstPageData(params.page, getHistoryKey(), baseResult.result.data);
                        mDisposables.add(disposable);
                        if (BaseResult.isNotNull(baseResult)) {
                            // Read progress carried in the reply is stored before the list is
                            // shown.
                            BookUtils.saveReadProgressFromNet(tList);
                            if (mHistoryView != null) {
                                mHistoryView.showContent(baseResult);
                            }
                        }
                    }
                });
    }

    /**
     * Deletes the given ids through a fresh ShelfModel. Success posts ShelfEvent code 4 with the
     * returned string list; failure shows a delete-failed toast and posts code 12 with no payload.
     */
    public void deleteRecentBook(String book_ids) {
        ShelfModel mShelfModel = new ShelfModel();
        mShelfModel.deleteRecentBook(book_ids, new INetCommCallback<List<String>>() {
            @Override
            public void onResponse(List<String> s) {
                ShelfEvent shelfEvent = new ShelfEvent(4);
                shelfEvent.obj = s;
                EventBus.getDefault().post(shelfEvent);
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.showMessage(Xutils.getContext(), "删除失败");
                ShelfEvent shelfEvent = new ShelfEvent(12);
                EventBus.getDefault().post(shelfEvent);
            }
        });
    }

    @Override
    public void detachView() {
        // The base class detaches first here; disposal and clearing the view follow.
        super.detachView();
        Utils.dispose(mDisposables);
        mHistoryView = null;
    }

    /**
     * Joins the current user id with a fixed suffix, e.g. user 1001 gives "1001shelf_history", so
     * each user's cached history stays apart; a null id yields "nullshelf_history".
     */
    public static String getHistoryKey() {
        return UserUtils.getUserId() + "shelf_history";
    }
}
