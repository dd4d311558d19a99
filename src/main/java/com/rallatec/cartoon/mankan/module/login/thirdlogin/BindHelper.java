/*
 * Sends third-party login and account-binding requests to the backend and broadcasts each outcome
 * as a BindEvent on the default EventBus. login and bind follow the same path: the request params
 * are serialized to JSON, flattened to a string map, posted as form fields on an IO thread, and
 * the reply is handled on the main thread. Success stores the returned user id and the login-type
 * preference and posts an event with code 1; a null payload or any error posts code 0 instead. The
 * static actionType is shared state that callers set beforehand and that every posted event
 * copies.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.module.login.bean.BindUserBean;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BindHelper {
    /**
     * Shared by all requests and read inside the callbacks, so an event carries the value held
     * when the response arrives, not when the request started; it stays -1 until someone assigns
     * it.
     */
    public static int actionType = -1;

    public static void login(final BindRequestParams params) {
        RetrofitHelper helper = new RetrofitHelper();
        ThirdService thirdService = helper.createService(ThirdService.class);
        // Going through JSON turns each param field into a string entry for the @FieldMap form
        // body.
        Map<String, String> stringMap = JsonUtils.jsonStrToMap(params.toJsonStr());
        thirdService.loginByThird(stringMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BindUserBean>() {
                    @Override
                    public void onResponse(BaseResult<BindUserBean> data, BindUserBean bindUserBean, Disposable disposable) {
                        // A response with no payload is routed into onError, so listeners see the
                        // same code-0 event as for a network failure.
                        if (bindUserBean != null) {
                            ToastUtil.showMessage(Xutils.getContext(), "登录成功！");
                            UserUtils.saveUserId(bindUserBean.user_id);
                            BindEvent bindEvent = new BindEvent();
                            bindEvent.code = 1;
                            bindEvent.actionCode = actionType;
                            bindEvent.loginType = params.type;
                            bindEvent.bindUserBean = bindUserBean;
                            EventBus.getDefault().post(bindEvent);

                            // Stored only after the event is posted, so a subscriber that handles
                            // the event on the posting thread and reads third_login_type there
                            // sees the earlier value.
                            StorageUtils.setPreference(Xutils.getContext(), "config", "third_login_type", params.type);
                        } else {
                            onError(Constants.ErrCode.NoData, "no data");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        // super.onError runs first for the base observer's own handling; the
                        // failure event carries no bindUserBean, so subscribers must check code
                        // before reading it.
                        super.onError(errCode, errDesc);
                        ToastUtil.showMessage(Xutils.getContext(), "登录失败！");
                        BindEvent bindEvent = new BindEvent();
                        bindEvent.code = 0;
                        bindEvent.loginType = params.type;
                        bindEvent.actionCode = actionType;
                        EventBus.getDefault().post(bindEvent);
                    }
                });

    }

    /**
     * Same flow as login against the bind endpoint; only the error handling differs, with a
     * dedicated message for one error code.
     */
    public static void bind(final BindRequestParams params) {
        RetrofitHelper helper = new RetrofitHelper();
        ThirdService thirdService = helper.createService(ThirdService.class);
        Map<String, String> stringMap = JsonUtils.jsonStrToMap(params.toJsonStr());
        thirdService.bindByThird(stringMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BindUserBean>() {
                    @Override
                    public void onResponse(BaseResult<BindUserBean> data, BindUserBean bindUserBean, Disposable disposable) {
                        if (bindUserBean != null) {
                            ToastUtil.showMessage(Xutils.getContext(), "绑定成功！");
                            UserUtils.saveUserId(bindUserBean.user_id);
                            BindEvent bindEvent = new BindEvent();
                            bindEvent.code = 1;
                            bindEvent.loginType = params.type;
                            bindEvent.actionCode = actionType;
                            bindEvent.bindUserBean = bindUserBean;
                            EventBus.getDefault().post(bindEvent);


                            StorageUtils.setPreference(Xutils.getContext(), "config", "third_login_type", params.type);

                        } else {
                            onError(Constants.ErrCode.NoData, "no data");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        super.onError(errCode, errDesc);
                        // Code 90001 gets its own toast and any other code gets the generic
                        // bind-failure toast; both paths still post the code-0 event.
                        if (errCode == 90001) {
                            // 该微信号绑定过
                            ToastUtil.showMessage(Xutils.getContext(), "该微信号绑定过！");
                        }else {
                            ToastUtil.showMessage(Xutils.getContext(), "绑定失败！");
                        }
                            BindEvent bindEvent = new BindEvent();
                        bindEvent.code = 0;
                        bindEvent.actionCode = actionType;
                        bindEvent.loginType = params.type;
                        EventBus.getDefault().post(bindEvent);
                    }
                });

    }
}
