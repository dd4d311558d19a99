/*
 * Loads data for the home screen: banners, recommendation content, the welfare status and claim,
 * and a new-year switch. Banners and content use cache then network: a non-empty cached list is
 * shown at once, an empty cache with no network reports -1 "no net" and stops, and otherwise the
 * request goes out. Its response is shown and, on a thread pool, written back to the disk cache.
 * Disposables from those two responses are collected and disposed in detachView, which also clears
 * the view that every callback checks for null. The welfare and new-year calls have no cache and
 * report only to the callback passed in.
 */
package com.rallatec.cartoon.mankan.module.home.presenter;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.bean.NewYearBean;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;
import com.rallatec.cartoon.mankan.module.home.bean.RmdRequestParams;
import com.rallatec.cartoon.mankan.module.home.bean.WelfareBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class HomePresenter extends BaseMvpPresenter {

    /**
     * Set through setRecommendView and cleared in detachView; every use below checks it for null.
     */
    IRecommendView mRecommendView;
    BookService mService;
    /**
     * Filled only by the banner and content responses; the welfare and new-year requests add
     * nothing here.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    /**
     * One BookService is created per presenter and shared by all requests below.
     */
    public HomePresenter() {
        RetrofitHelper helper = new RetrofitHelper();
        mService = helper.createService(BookService.class);
    }

    public void setRecommendView(IRecommendView contentView) {
        this.mRecommendView = contentView;
    }

    /**
     * Disk cache key under which the last non-null banner list is stored.
     */
    public static final String HOME_BANNER_KEY = "home_banner_key";
    public void getBanners(String sceneMode) {
        // Read from disk on the calling thread before any network work.
        List<BannerItem> banners = DiskLruCacheUtils.getArray(HOME_BANNER_KEY, BannerItem.class);
        // With no view attached, both the cache display and the offline check are skipped and the
        // request is still sent.
        if (mRecommendView != null) {
            if (!Utils.isEmptyList(banners)) {
                BaseResult<List<BannerItem>> cachedResult = new BaseResult<>();
                cachedResult.result = new BaseResultBean<>();
                cachedResult.result.data = banners;
                mRecommendView.showBanner(cachedResult);
            } else {
                // Only an empty cache with no network ends early; with cached banners shown, the
                // request goes out even offline, and a failure then calls showBannerError after
                // showBanner.
                if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
                    mRecommendView.showBannerError(-1, "no net");
                    return;
                }
            }
        }
        BaseRequestParams requestParams = new BaseRequestParams();
        // The base params are turned into JSON and then into a string map, so the request carries
        // all base fields plus position_id.
        Map<String, String> params = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
        params.put("position_id", sceneMode);
        mService.getBanners(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<BannerItem>>() {
                    @Override
                    public void onResponse(BaseResult<List<BannerItem>> result, List<BannerItem> list, Disposable d) {
                        // The disposable is saved when the response arrives, so detachView
                        // disposes only subscriptions that already reached this point.
                        mDisposables.add(d);
                        if (mRecommendView != null) {
                            // Shown even when the result fails isNotNull; only results that pass
                            // it are cached.
                            mRecommendView.showBanner(result);
                            if (BaseResult.isNotNull(result)) {
                                // The disk write is moved to the thread pool so it does not block
                                // the main thread.
                                ThreadPoolUtil.getInstance().addTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        DiskLruCacheUtils.put(HOME_BANNER_KEY, result.result.data);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mRecommendView != null) {
                            mRecommendView.showBannerError(code, msg);
                        }
                    }
                });

    }


    public static final String HOME_CONTENT_KEY = "home_content_key";
    public void getHomePageInfos() {
        RmdRequestParams requestParams = new RmdRequestParams();
        // Sends the version saved from the last response; on a first run nothing is cached and the
        // value is null.
        String version = DiskLruCacheUtils.get("recommend_version", String.class);
        requestParams.version = version;

        // Same cache-then-network pattern as getBanners, under HOME_CONTENT_KEY and with
        // showContent and showError.
        List<RecommondBean> recommends = DiskLruCacheUtils.getArray(HOME_CONTENT_KEY, RecommondBean.class);
        if (mRecommendView != null) {
            if (!Utils.isEmptyList(recommends)) {
                BaseResult<List<RecommondBean>> cachedResult = new BaseResult<>();
                cachedResult.result = new BaseResultBean<>();
                cachedResult.result.data = recommends;
                mRecommendView.showContent(cachedResult);
            } else {
                if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
                    mRecommendView.showError(-1, "no net");
                    return;
                }
            }
        }
        Map<String, String> params = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
        mService.getHomePageInfos(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<RecommondBean>>() {
                    @Override
                    public void onResponse(BaseResult<List<RecommondBean>> result, List<RecommondBean> list, Disposable d) {
                        mDisposables.add(d);
                        if (mRecommendView != null) {
                            if (BaseResult.isNotNull(result)) {
                                // The version is saved both as the "config" preference and in the
                                // disk cache; this method reads back only the disk-cache copy.
                                StorageUtils.setPreference(Xutils.getContext(), "config", "recommend_version",
                                        result.result.version, true);
                                DiskLruCacheUtils.put("recommend_version", result.result.version);
                            }
                            // Called whether or not the result passed the isNotNull check above.
                            mRecommendView.showContent(result);
                            ThreadPoolUtil.getInstance().addTask(new Runnable() {
                                @Override
                                public void run() {
                                    // Caches only a non-null result with non-empty data, so an
                                    // empty response does not overwrite the last stored list.
                                    if (BaseResult.isNotNull(result) && !Utils.isEmptyList(result.result.data)) {
                                        DiskLruCacheUtils.put(HOME_CONTENT_KEY, list);
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (mRecommendView != null) {
                            mRecommendView.showError(code, msg);
                        }
                    }
                });
    }

    /**
     * 请求福利是否开启
     */
    public void queryWelfareStatus(final INetCommCallback<WelfareBean> callback) {
        // Sends the base params only; the result goes straight to the callback, which may be null.
        BaseRequestParams requestParams = new BaseRequestParams();
        Map<String, String> params = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
        mService.getWelfareStatus(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WelfareBean>() {
                    @Override
                    public void onResponse(BaseResult<WelfareBean> result, WelfareBean welfareBean, Disposable d) {
                        if (callback != null) {
                            callback.onResponse(welfareBean);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }

    /**
     * 领取福利
     */
    public void acquireWelfare(@Nullable final INetCommCallback<WelfareBean> callback) {
        BaseRequestParams requestParams = new BaseRequestParams();
        Map<String, String> params = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
        mService.acquireWelfare(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<WelfareBean>() {
                    @Override
                    public void onResponse(BaseResult<WelfareBean> result, WelfareBean welfareBean, Disposable d) {
                        if (callback != null) {
                            callback.onResponse(welfareBean);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
    }

    /**
     * 查询新年开关是否开启
     */
    public void queryNewYearSwitch(final INetCommCallback<NewYearBean> callback) {
        BaseRequestParams requestParams = new BaseRequestParams();
        Map<String, String> params = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
        mService.getNewYearSwitch(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<NewYearBean>() {
                    @Override
                    public void onResponse(BaseResult<NewYearBean> result, NewYearBean newYearBean, Disposable d) {
                        if (callback != null) {
                            callback.onResponse(newYearBean);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });

    }

    @Override
    public void detachView() {
        // Disposes the collected subscriptions and then drops the view, so a response arriving
        // later finds mRecommendView null and updates nothing.
        super.detachView();
        Utils.dispose(mDisposables);
        mRecommendView = null;
    }

}
