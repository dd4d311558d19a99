/*
 * Loads data for the recharge screens: the recharge rate list, banners, a new-year recharge status
 * flag and an activity purchase list, each sent to one of two views set beforehand. Every request
 * builds its service through RetrofitHelper and turns a request params JSON string into a map of
 * fields. It runs on the IO scheduler and delivers callbacks on the Android main thread. Rate
 * lists are also read from and written to a disk cache under KEY, so cached items can be shown
 * before the network answers. Both views are cleared, and the disposables collected from
 * BaseObserver callbacks disposed, in detachView.
 */
package com.rallatec.cartoon.mankan.module.pay.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.pay.bean.PurchaseBean;
import com.rallatec.cartoon.mankan.module.pay.bean.PurchaseReqParams;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Desc	 充值
 * </pre>
 */
public class ChargePresenter extends BaseMvpPresenter {

    /**
     * Receives rate lists, banners, the new-year status, loading and errors; it must be set
     * through setChargeView before getRechargeRateInfos, getBanners or getNewYearChargeStatus,
     * since their first steps call it without a null check.
     */
    IChargeView mGenrialMvpView;
    /**
     * Receives only the result of getPurchaseInfos; it must be set through setPurchaseView before
     * that call for the same reason.
     */
    IGenrialMvpView<BaseResult<List<PurchaseBean>>> mPurchaseView;

    /**
     * Disposables handed over in each BaseObserver onResponse; all of them are disposed together
     * in detachView.
     */
    List<Disposable> mDisposables = new ArrayList<>();
    /**
     * Disk cache key under which the recharge rate list is stored and read back.
     */
    public static final String KEY = "recharge";

    public void setChargeView(IChargeView genrialMvpView) {
        mGenrialMvpView = genrialMvpView;
    }

    /**
     * Takes a raw IGenrialMvpView, so the element type of its results is not checked when it is
     * assigned to mPurchaseView.
     */
    public void setPurchaseView(IGenrialMvpView genrialMvpView) {
        mPurchaseView = genrialMvpView;
    }

    /**
     * Fills in money for each rate whose money is empty but coin is set, as coin divided by 100
     * with integer division, changing the items in place and returning the same list. For example
     * coin "1050" gives money "10"; coin must parse as an int or parseInt throws
     * NumberFormatException.
     */
    private List<RechargeRateBean> adapteList(List<RechargeRateBean> dataList) {
        for (RechargeRateBean rate : dataList) {
            if (TextUtils.isEmpty(rate.money) && !TextUtils.isEmpty(rate.coin)) {
                rate.money = Integer.parseInt(rate.coin)/100 + "";
            }
        }
        return dataList;
    }

    /**
     * 获取充值列表
     *
     * @param params
     */
    public void getRechargeRateInfos(BaseRequestParams params) {
        // Cached rates are shown first so the list appears even offline; an empty or missing cache
        // skips this step.
        List<RechargeRateBean> dataList = DiskLruCacheUtils.getArray(KEY, RechargeRateBean.class);
        if (!Utils.isEmptyList(dataList)) {
            BaseResult<List<RechargeRateBean>> resultData1 = new BaseResult<>();
            resultData1.result = new BaseResultBean<>();
            resultData1.result.data = adapteList(dataList);
            mGenrialMvpView.showContent(resultData1);
        }
        // Without a network only the cached list, if any, is shown; no loading state or error is
        // reported.
        if (NetUtils.isNetworkAvailable(Xutils.getContext())) {// 有网络
            mGenrialMvpView.showLoading(null);
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            PersonCenterService mService = retrofitHelper.createService(PersonCenterService.class);
            // Request fields come from the params serialised to JSON and then flattened into a
            // string map.
            Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());

            // The request runs on the IO scheduler and the callbacks run on the main thread, so
            // the view can be updated inside them.
            mService.getRechargeRateInfos(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<RechargeRateBean>>() {
                        @Override
                        public void onResponse(BaseResult<List<RechargeRateBean>> resultData, List<RechargeRateBean> dataList, Disposable d) {
                            mDisposables.add(d);
                            // The null check drops responses that arrive after detachView has
                            // cleared the view.
                            if (mGenrialMvpView != null) {
                                // Only a non-null result with a non-empty list is adapted, so
                                // money is filled in before the view receives the data.
                                if (BaseResult.isNotNull(resultData) && !Utils.isEmptyList(resultData.result.data)) {
                                    adapteList(resultData.result.data);
                                }
                                mGenrialMvpView.dismissLoading();
                                mGenrialMvpView.showContent(resultData);
                                // The list is cached under KEY for the next call; nothing is
                                // written when onError runs or the view has been detached.
                                DiskLruCacheUtils.put(KEY, dataList);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // super.onError is kept so the handling in BaseObserver still runs
                            // before the view is told.
                            super.onError(code, msg);
                            if (mGenrialMvpView != null) {
                                mGenrialMvpView.dismissLoading();
                                mGenrialMvpView.showError(code, msg);
                            }
                        }
                    });
        }
    }

    /**
     * 获取banners
     *
     * @param sceneMode
     */
    public void getBanners(String sceneMode) {
        // Offline, the failure goes to the banner error callback with code -1 rather than to
        // showError.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) { // 无网络
            mGenrialMvpView.showBannerError(-1, "no net");
        } else {
            BaseRequestParams params = new BaseRequestParams();
            // 3.创建Retrofit实例
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            BookService mService = retrofitHelper.createService(BookService.class);
            Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
            // banner场景区分
            map.put("position_id", sceneMode);
            mService.getBanners(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<BannerItem>>() {
                        @Override
                        public void onResponse(BaseResult<List<BannerItem>> resultData, List<BannerItem> dataList, Disposable d) {
                            mDisposables.add(d);
                            if (mGenrialMvpView != null) {
                                mGenrialMvpView.showBanner(resultData);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            if (mGenrialMvpView != null) {
                                mGenrialMvpView.showBannerError(code, msg);
                            }
                        }
                    });
        }
    }

    /**
     * 判断新年超级充值活动状态
     */
    public void getNewYearChargeStatus() {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) { // 无网络
            // The no-network case is reported through showBannerError, the same path getBanners
            // uses.
            mGenrialMvpView.showBannerError(-1, "no net");
        } else {
            BaseRequestParams params = new BaseRequestParams();
            // 3.创建Retrofit实例
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            PersonCenterService mService = retrofitHelper.createService(PersonCenterService.class);
            Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());

            // Uses a plain Observer instead of BaseObserver, so the response is read directly and
            // errors arrive as a Throwable that is passed on with code -1.
            mService.canChargeNewYear(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseResult<String>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(BaseResult<String> NewYearChargeBaseResult) {
                            if (mGenrialMvpView != null) {
                                // Only result.status is forwarded to the view; the rest of the
                                // response is not used.
                                mGenrialMvpView.onGetNewYearCharge(NewYearChargeBaseResult.result.status);
                                mGenrialMvpView.dismissLoading();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            throwable.printStackTrace();
                            if (mGenrialMvpView != null) {
                                mGenrialMvpView.dismissLoading();
                                mGenrialMvpView.showError(-1, throwable.getMessage());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    })
            ;
        }
    }

    /**
     * 获取活动类充值列表
     *
     * @param params PurchaseReqParams
     */
    public void getPurchaseInfos(PurchaseReqParams params) {
        // Loading and errors for purchases go to mPurchaseView, not mGenrialMvpView.
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) { // 无网络
            mPurchaseView.showError(-1, "no net");
        } else {
            mPurchaseView.showLoading(null);
            // 3.创建Retrofit实例
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            PersonCenterService mService = retrofitHelper.createService(PersonCenterService.class);
            // PurchaseReqParams supplies the request fields through its own toJsonStr.
            Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());

            mService.getPurchaseInfos(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<PurchaseBean>>() {

                        @Override
                        public void onResponse(BaseResult<List<PurchaseBean>> resultData, List<PurchaseBean> dataList, Disposable d) {
                            mDisposables.add(d);
                            if (mPurchaseView != null) {
                                mPurchaseView.dismissLoading();
                                mPurchaseView.showContent(resultData);
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            if (mPurchaseView != null) {
                                mPurchaseView.dismissLoading();
                                mPurchaseView.showError(code, msg);
                            }
                        }
                    });
        }
    }

    @Override
    public void detachView() {
        // Views are cleared before disposal, so any callback that still arrives sees null and
        // skips the view.
        super.detachView();
        mGenrialMvpView = null;
        mPurchaseView = null;
        Utils.dispose(mDisposables);
    }
}
