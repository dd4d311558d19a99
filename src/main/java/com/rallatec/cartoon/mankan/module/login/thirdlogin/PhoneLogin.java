/*
 * Logs a user in with phone number and password and reports the result through the same BindEvent
 * channel as third-party logins, tagged with login type PHONE. The static login builds a throwaway
 * instance that owns a loading dialog for the given context, shows it, sends the credentials as
 * query parameters on an IO thread and handles the reply on the main thread. Both outcomes post an
 * event carrying BindHelper.actionType and then dismiss the dialog.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import android.content.Context;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneLoginBean;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneRequestParams;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PhoneLogin {

    String mPhone;

    String mPassword;

    Context mContext;
    LoadingDialog mLoadingDialog;

    /**
     * The instance is kept alive only by the subscribed observer, which reaches its dialog until
     * the request ends.
     */
    public static void login(Context context, String phone, String password) {
        PhoneLogin phoneLogin = new PhoneLogin(context, phone, password);
        phoneLogin.login();
    }

    private PhoneLogin(Context context, String phone, String password) {
        mContext = context;
        mPhone = phone;
        mPassword = password;
        // The dialog is bound to the caller's context, so that context must be one that can host a
        // dialog, such as an Activity.
        mLoadingDialog = new LoadingDialog(context, "正在加载中");
    }

    private void login() {
        // 调用登录
        mLoadingDialog.show();
        RetrofitHelper helper = new RetrofitHelper();
        PhoneRequestParams params = new PhoneRequestParams();
        params.phone = mPhone;
        params.password = mPassword;

        // Credentials pass through JSON into a string map that becomes the @QueryMap of the GET
        // request.
        Map<String, String> stringStringMap = JsonUtils.jsonStrToMap(params.toJsonStr());

        ThirdService thirdService = helper.createService(ThirdService.class);
        thirdService.phoneLogin(stringStringMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PhoneLoginBean>() {
                    @Override
                    public void onResponse(BaseResult<PhoneLoginBean> data, PhoneLoginBean phoneLoginBean, Disposable disposable) {
                        if (phoneLoginBean != null) {
                            ToastUtil.showMessage(Xutils.getContext(), "登录成功！");
                            // Unlike the third-party path, the success event carries no user bean
                            // and no login-type preference is stored; only the user id is saved.
                            UserUtils.saveUserId(phoneLoginBean.user_id);

                            BindEvent bindEvent = new BindEvent();
                            bindEvent.code = 1;
                            bindEvent.actionCode = BindHelper.actionType;
                            bindEvent.loginType = "PHONE";
                            EventBus.getDefault().post(bindEvent);
                            mLoadingDialog.dismiss();
                        } else {
                            // A null payload reuses onError, which also dismisses the dialog, so
                            // the dialog is closed on both outcomes.
                            onError(Constants.ErrCode.NoData, "no data");
                        }
                    }

                    @Override
                    public void onError(int errCode, String errDesc) {
                        super.onError(errCode, errDesc);
                        ToastUtil.showMessage(Xutils.getContext(), "登录失败！");
                        BindEvent bindEvent = new BindEvent();
                        bindEvent.actionCode = BindHelper.actionType;
                        bindEvent.code = 0;
                        bindEvent.loginType = "PHONE";
                        EventBus.getDefault().post(bindEvent);
                        mLoadingDialog.dismiss();
                    }
                });
    }
}
