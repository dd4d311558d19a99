/*
 * Presenter for the personal-center screen: it loads user info through PersonCenterModel and sends
 * comment, like, consume, batch-buy and auto-pay switch requests through Retrofit services built
 * from PersonCenterService. User info goes to the attached view when there is one, and otherwise
 * to an optional callback; the other requests report to the caller's callback. Each direct
 * Retrofit request turns a params object into a JSON string, then into a string map, subscribes on
 * the io scheduler and delivers on the Android main thread. Subscriptions from doConsume and
 * doBatchBuy are collected in mDisposables, and detachView cancels the model and disposes that
 * list, so it should be called when the view goes away.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.bean.AutoPayBean;
import com.rallatec.cartoon.mankan.module.pay.bean.BatchBuyResultBean;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.requestparams.ConsumeReqParams;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class PersonCenterPresenter extends BaseMvpPresenter<IGenrialMvpView<UserBean>> {

    /**
     * Owns the user-info request; detachView cancels it.
     */
    PersonCenterModel mModel = new PersonCenterModel();

    /**
     * Holds subscriptions from doConsume and doBatchBuy so detachView can dispose them; the code
     * here only adds to this list.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    @Override
    public void detachView() {
        // Pending model work and subscriptions are stopped before the base class drops the view,
        // so no late result is aimed at a view being torn down.
        mModel.cancel();
        Utils.dispose(mDisposables);
        super.detachView();
    }

    public void getUserInfo(final String user_id) {
        // No callback, so the result can only reach an attached view.
        getUserInfo(user_id, null);
    }

    public void getUserInfo(final String user_id, final INetCommCallback<UserBean> callback) {
        // Caching is on by default: getUserInfo(id) ends up as getUserInfo(id, true, null).
        getUserInfo(user_id, true, callback);
    }

    public void getUserInfo(final String user_id, boolean needCache, final INetCommCallback<UserBean> callback) {
        // needCache is handed to the model; what it does with the cache is up to the model.
        mModel.getUserInfo(user_id, needCache, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean userBean) {
                // Without an attached view the result goes to the callback, if any, and nothing is
                // cached; with a view attached only the view is told, and the callback is not
                // called.
                if (!isViewAttached()) {
                    if (callback != null)
                        callback.onResponse(userBean);
                    return;
                }

                mMvpView.showContent(userBean);
                // The user is stored under "person" plus the id, e.g. "person42" for user_id "42".
                DiskLruCacheUtils.put("person" + user_id, userBean);
            }

            @Override
            public void onError(final int code, final String errDesc) {
                // Errors follow the same split: callback when detached, view when attached.
                if (!isViewAttached()) {
                    if (callback != null)
                        callback.onError(code, errDesc);
                    return;
                }

                mMvpView.showError(code, errDesc);
            }
        });
    }

    /**
     * The params object is serialized to JSON and flattened into form fields for the comment post.
     */
    public void sendCommentContent(CommentReqParams params, final INetCommCallback<CommentBackBean> callback) {
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        // subscribeOn(io) runs the network call off the main thread; observeOn(mainThread) makes
        // both callbacks run on the UI thread.
        helper.createService(PersonCenterService.class)
                .sendCommentInfo(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<CommentBackBean>() {
                    @Override
                    public void onError(int code, String errDesc) {
                        super.onError(code, errDesc);
                        // mDisposable comes from BaseObserver; once it is disposed, neither the
                        // callback nor the login redirect runs.
                        if (!mDisposable.isDisposed()) {
                            if (callback != null) {
                                callback.onError(code, errDesc);
                            }
                            // For code 21020 or 21226 the login screen is started in a new task
                            // with the application context, after the callback has been told.
                            if (code == 21020 || code == 21226)
                                LoginActivity.actionStartForNewTask(Xutils.getContext());
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<CommentBackBean> info, CommentBackBean userBean, Disposable disposable) {
                        if (!mDisposable.isDisposed()) {
                            // The callback gets info.result.data only when
                            // BaseResult.isNotNull(info) holds; otherwise neither callback method
                            // is called.
                            if (BaseResult.isNotNull(info)) {
                                // 处理结果
                                if (callback != null) {
                                    callback.onResponse(info.result.data);
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Same flow as sendCommentContent, but errors never start the login screen.
     */
    public void sendLike(CommentReqParams params, final INetCommCallback<LikeBackBean> callback) {
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(PersonCenterService.class)
                .sendLike(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<LikeBackBean>() {
                    @Override
                    public void onError(int code, String errDesc) {
                        super.onError(code, errDesc);
                        if (!mDisposable.isDisposed()) {
                            if (callback != null) {
                                callback.onError(code, errDesc);
                            }
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<LikeBackBean> info, LikeBackBean userBean, Disposable disposable) {
                        if (!mDisposable.isDisposed()) {
                            if (BaseResult.isNotNull(info)) {
                                // 处理结果
                                if (callback != null) {
                                    callback.onResponse(info.result.data);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Uses a plain Observer, so the response body reaches the callback unparsed and the caller
     * must read it.
     */
    public void doConsume(ConsumeReqParams params, final INetCommCallback<ResponseBody> callback) {
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(PersonCenterService.class)
                .doConsume(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is stored at subscribe time so detachView can dispose
                        // it.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (callback != null) {
                            callback.onResponse(responseBody);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any throwable becomes UnknowErr with "error"; the cause is not passed
                        // on.
                        if (callback != null) {
                            callback.onError(Constants.ErrCode.UnknowErr, "error");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The callback receives the whole BaseResult, not just its data; it is invoked without a null
     * check, so callers pass a non-null one.
     */
    public void doBatchBuy(OrderRequestParams params, final INetCommCallback<BaseResult<BatchBuyResultBean>> callback) {
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(PersonCenterService.class)
                .doBatchBuy(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<BatchBuyResultBean>() {
                    // Replaces the base onNext so a reply with no result, or a result whose status
                    // is null, is routed to onError.
                    @Override
                    public void onNext(BaseResult<BatchBuyResultBean> tBaseResult) {
                        if (!mDisposable.isDisposed()) {
                            // Example: result present but status null gives onError(NoData, "no
                            // data"); a non-null status goes on to onResponse with result.data.
                            if (tBaseResult.result == null || (tBaseResult.result.status == null)) {
                                onError(Constants.ErrCode.NoData, "no data");
                            } else {
                                onResponse(tBaseResult, tBaseResult.result.data, mDisposable);
                            }
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<BatchBuyResultBean> info, BatchBuyResultBean batchBuyResultBean, Disposable disposable) {
                        if (!mDisposable.isDisposed()) {
                            // The observer's own disposable is kept in mDisposables on success.
                            mDisposables.add(disposable);
                            if (BaseResult.isNotNull(info)) {
                                callback.onResponse(info);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String errDesc) {
                        super.onError(code, errDesc);
                        if (!mDisposable.isDisposed()) {
                            // On error the disposable is kept as well, then the error is passed to
                            // the callback.
                            mDisposables.add(mDisposable);
                            callback.onError(code, errDesc);
                        }
                    }
                });
    }

    /**
     * 自动购买开关的切换
     */
    public void postSwitchInfo(int auto_pay, final INetCommCallback<AutoPayBean> callback) {
        // With no network the call returns at once, and the callback gets code -100 with "error".
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (callback != null)
                callback.onError(Constants.ErrCode.UnknowErr, "error");
            return;
        } else {
            // Only runs with a network; the request carries the base params plus auto_pay.
            RetrofitHelper helper = new RetrofitHelper();
            BaseRequestParams params = new BaseRequestParams();
            Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
            // auto_pay is sent as its decimal string, e.g. 1 becomes "1".
            map.put("auto_pay", auto_pay + "");

            helper.createService(PersonCenterService.class)
                    .changeSwitchInfo(map)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<AutoPayBean>() {

                        // Unlike the other BaseObserver handlers here, neither this method nor
                        // onError checks mDisposable before calling the callback.
                        @Override
                        public void onResponse(BaseResult<AutoPayBean> result, AutoPayBean autoPayBean, Disposable disposable) {
                            // Only the parsed AutoPayBean is passed on, not the surrounding
                            // BaseResult.
                            if (callback != null)
                                callback.onResponse(autoPayBean);
                        }

                        // Errors go to the base handler and are then passed to the callback.
                        @Override
                        public void onError(int code, String errDesc) {
                            super.onError(code, errDesc);
                            if (callback != null)
                                callback.onError(code, errDesc);
                        }
                    });
        }

    }
}
