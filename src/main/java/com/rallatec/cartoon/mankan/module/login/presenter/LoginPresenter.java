/*
 * Runs the login module's network calls (logout, sending an SMS, phone registration and password
 * recovery) through the Retrofit LoginService. Each method serializes its params to JSON, turns
 * that into a string map sent as form fields, subscribes on the io scheduler and handles results
 * on the Android main thread. Results and errors go to an optional INetCommCallback, and a null
 * callback is simply skipped. Disposables gathered in mDisposables are handed to Utils.dispose in
 * detachView, together with clearing the SMS view.
 */
package com.rallatec.cartoon.mankan.module.login.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.login.bean.LogoutBean;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneRequestParams;
import com.rallatec.cartoon.mankan.module.login.bean.SmsBean;
import com.rallatec.cartoon.mankan.module.login.bean.SmsRequestParams;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends BaseMvpPresenter {

    /**
     * Set through setSmsView and set back to null by detachView.
     */
    IGenrialMvpView<BaseResult<SmsBean>> mSmsView;
    /**
     * Filled when each request subscribes, so detachView also disposes requests still in flight.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    public void setSmsView(IGenrialMvpView view) {
        mSmsView = view;
    }

    /**
     * 登出
     */
    public void logout(String userId, final INetCommCallback<LogoutBean> callback) {
        BaseRequestParams params = new BaseRequestParams();
        // Logout sends only the base request fields with user_id filled in.
        params.user_id = userId;
        RetrofitHelper helper = new RetrofitHelper();
        // The params become a flat string map because the service methods take their form fields
        // through @FieldMap.
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(LoginService.class)
                .logout(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).doOnSubscribe(trackDisposable(mDisposables)).subscribe(new BaseObserver<LogoutBean>() {
            @Override
            public void onResponse(BaseResult<LogoutBean> result, LogoutBean logoutBean, Disposable disposable) {
                // The disposable delivered with the response is also added, so detachView passes
                // it to Utils.dispose along with the ones tracked at subscribe.
                mDisposables.add(disposable);
                LogoutEvent event = new LogoutEvent();
                // The LogoutEvent is posted before the caller's callback runs, and it is posted
                // even when the callback is null.
                EventBus.getDefault().post(event);
                if (callback != null) {
                    callback.onResponse(logoutBean);
                }
            }

            @Override
            public void onError(int code, String errDesc) {
                // BaseObserver's own error handling runs first, and only then is the error
                // forwarded to the callback.
                super.onError(code, errDesc);
                if (callback != null) {
                    callback.onError(code, errDesc);
                }
            }
        });
    }

    /**
     * 发送短信
     */
    public void doSmsRequest(SmsRequestParams params, final INetCommCallback<SmsBean> callback) {
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(LoginService.class)
                .smsRequest(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).doOnSubscribe(trackDisposable(mDisposables)).subscribe(new BaseObserver<SmsBean>() {
            @Override
            public void onResponse(BaseResult<SmsBean> result, SmsBean logoutBean, Disposable disposable) {
                mDisposables.add(disposable);
                if (callback != null) {
                    callback.onResponse(logoutBean);
                }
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

    /**
     * 使用手机注册
     */
    public void registerByPhone(PhoneRequestParams params, final INetCommCallback<UserBean> callback) {
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(LoginService.class)
                .registerByPhone(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).doOnSubscribe(trackDisposable(mDisposables)).subscribe(new BaseObserver<UserBean>() {
            @Override
            public void onResponse(BaseResult<UserBean> result, UserBean logoutBean, Disposable disposable) {
                // Same response handling as the SMS request: track the disposable, then hand the
                // UserBean to the callback if one was given.
                mDisposables.add(disposable);
                if (callback != null) {
                    callback.onResponse(logoutBean);
                }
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

    /**
     * 找回密码
     */
    public void findbackPassword(PhoneRequestParams params, final INetCommCallback<UserBean> callback) {
        RetrofitHelper helper = new RetrofitHelper();
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        helper.createService(LoginService.class)
                .findbackPassword(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).doOnSubscribe(trackDisposable(mDisposables)).subscribe(new BaseObserver<UserBean>() {
            @Override
            public void onResponse(BaseResult<UserBean> result, UserBean logoutBean, Disposable disposable) {
                mDisposables.add(disposable);
                if (callback != null) {
                    callback.onResponse(logoutBean);
                }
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

    @Override
    public void detachView() {
        // Requests are disposed before the SMS view is cleared and the base class detaches.
        Utils.dispose(mDisposables);
        mSmsView = null;
        super.detachView();
    }
}
