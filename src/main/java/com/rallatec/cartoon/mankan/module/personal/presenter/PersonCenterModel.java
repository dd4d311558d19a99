/*
 * Fetches the user's profile and paged charge, consume and comment records, and reports each
 * result through an INetCommCallback supplied by the caller. Every request subscribes to a
 * PersonCenterService Observable on an io thread, delivers results on the main thread, and records
 * its disposable in mDisposables so that cancel can reach in-flight work. Callbacks fire only
 * while the subscription is undisposed, and success is reported only when BaseResult.isNotNull
 * accepts the reply; otherwise the caller hears nothing. The profile fetch can also serve a
 * disk-cached copy before going to the network.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.login.bean.ChargeBean;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.requestparams.UserRequestParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PersonCenterModel {
    /**
     * Shared by every request this model starts; entries are added when a subscription starts and
     * again when a success reply arrives.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    public PersonCenterModel() {
    }

    /**
     * Convenience form that reads the cache first.
     */
    public void getUserInfo(String userId, INetCommCallback<UserBean> netCommCallback) {
        getUserInfo(userId, true, netCommCallback);
    }

    /**
     * Before any request is made, a cached UserBean is served when hasCache is true. It is stored
     * under "person" plus userId, so userId "42" reads key "person42", and whatever get returns
     * goes to onResponse first. Offline, the call then also gets onError(-1) and stops, so an
     * offline caller sees both callbacks in that order. With hasCache false, both the cache read
     * and the network check are skipped and the request is always made.
     */
    public void getUserInfo(String userId, boolean hasCache, INetCommCallback<UserBean> netCommCallback) {
        if (TextUtils.isEmpty(userId)) {
            // The -33 code and its message go straight to the caller; no cache is read and no
            // request is made.
            netCommCallback.onError(-33, "no user id");
        } else {
            if (hasCache) {
                UserBean cacheData = DiskLruCacheUtils.get("person" + userId, UserBean.class);
                netCommCallback.onResponse(cacheData);
                if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
                    netCommCallback.onError(-1, "no net");
                    return;
                }
            }
//            有网络则请求
            UserRequestParams userRequestParams = new UserRequestParams();
            // The request params come from a new UserRequestParams rather than from userId, which
            // only forms the cache key.
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            Map<String, String> params = JsonUtils.jsonStrToMap(userRequestParams.toJsonStr());
            retrofitHelper
                    .createService(PersonCenterService.class)
                    .getUserInfo(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<UserBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            // Recorded at start so that cancel can dispose the profile request
                            // before any reply arrives.
                            mDisposables.add(d);
                        }

                        @Override
                        public void onResponse(BaseResult<UserBean> info, UserBean userBean, Disposable disposable) {
                            if (!mDisposable.isDisposed()) {
                                // This records the disposable passed to the callback. Subscriptions
                                // are also recorded when they start, so cancel() reaches them.
                                mDisposables.add(disposable);
                                if (BaseResult.isNotNull(info)) {
                                    // Only the payload in result.data is passed on, unlike the
                                    // list fetches, which hand over the whole BaseResult.
                                    netCommCallback.onResponse(info.result.data);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errDesc) {
                            // BaseObserver's own error handling runs before the caller is told.
                            super.onError(errorCode, errDesc);
                            if (!mDisposable.isDisposed()) {
                                // Every failure is reported as Constants.ErrCode.UnknowErr; the
                                // server's errorCode is not passed on.
                                netCommCallback.onError(Constants.ErrCode.UnknowErr, errDesc);
                            }
                        }
                    });


        }
    }

    /**
     * Hands the recorded subscriptions to Utils.dispose. Once they are disposed, the isDisposed
     * checks in each observer keep late replies from reaching callers.
     */
    public void cancel() {
        Utils.dispose(mDisposables);
    }

    /**
     * Offline, the callback gets onError(-1, "no net") at once and no request is made. The
     * "__flush_cache" flag is added to the paging params here, as getConsumeInfos does and
     * getCommentInfos does not.
     */
    public void getChargeInfos(PageRequestParams pageRequestParams,INetCommCallback<BaseResult<List<ChargeBean>>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1,"no net");
        } else {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            Map<String, String> params = JsonUtils.jsonStrToMap(pageRequestParams.toJsonStr());
            // Set after the JSON is flattened, so it is sent alongside the paging fields and
            // overwrites any field of the same name.
            params.put("__flush_cache","1");
            retrofitHelper.createService(PersonCenterService.class)
                    .getChargeInfos(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<ChargeBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            mDisposables.add(d);
                        }

                        @Override
                        public void onResponse(BaseResult<List<ChargeBean>> info, List<ChargeBean> userBean, Disposable disposable) {
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(disposable);
                                if (BaseResult.isNotNull(info)) {
                                    // The whole BaseResult goes to the caller; a reply that
                                    // isNotNull rejects triggers no callback at all.
                                    callback.onResponse(info);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errDesc) {
                            super.onError(errorCode, errDesc);
                            if (!mDisposable.isDisposed()) {
                                // Unlike the consume and comment fetches, this one passes the
                                // server's errorCode through unchanged.
                                callback.onError(errorCode,errDesc);
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as getChargeInfos, including the cache flag, but failures after the request starts
     * are reported as Constants.ErrCode.UnknowErr.
     */
    public void getConsumeInfos(PageRequestParams pageRequestParams, INetCommCallback<BaseResult<List<ConsumeBean>>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1,"no net");
        } else {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            Map<String, String> params = JsonUtils.jsonStrToMap(pageRequestParams.toJsonStr());
            params.put("__flush_cache","1");
            retrofitHelper.createService(PersonCenterService.class)
                    .getConsumeInfos(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<ConsumeBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            mDisposables.add(d);
                        }

                        @Override
                        public void onResponse(BaseResult<List<ConsumeBean>> info, List<ConsumeBean> userBean, Disposable disposable) {
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(disposable);
                                if (BaseResult.isNotNull(info)) {
                                    callback.onResponse(info);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errDesc) {
                            super.onError(errorCode, errDesc);
                            if (!mDisposable.isDisposed()) {
                                callback.onError(Constants.ErrCode.UnknowErr,errDesc);
                            }
                        }
                    });
        }
    }

    /**
     * Same flow again without the __flush_cache flag: offline gives -1, and request failures give
     * UnknowErr.
     */
    public void getCommentInfos(PageRequestParams pageRequestParams, INetCommCallback<BaseResult<List<CommentBean>>> callback) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            callback.onError(-1,"no net");
        } else {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            Map<String, String> params = JsonUtils.jsonStrToMap(pageRequestParams.toJsonStr());
            retrofitHelper.createService(PersonCenterService.class)
                    .getCommentInfos(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<CommentBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            mDisposables.add(d);
                        }

                        @Override
                        public void onResponse(BaseResult<List<CommentBean>> info, List<CommentBean> userBean, Disposable disposable) {
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(disposable);
                                if (BaseResult.isNotNull(info)) {
                                    callback.onResponse(info);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errDesc) {
                            super.onError(errorCode, errDesc);
                            if (!mDisposable.isDisposed()) {
                                callback.onError(Constants.ErrCode.UnknowErr,errDesc);
                            }
                        }
                    });
        }
    }
}
