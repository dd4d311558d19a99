/*
 * Declares the login module's Retrofit endpoints. Each is a form-encoded POST whose fields come
 * from a string map, with its response wrapped in BaseResult and returned as an RxJava Observable.
 * LoginPresenter builds the maps from request params and subscribes to these calls.
 */
package com.rallatec.cartoon.mankan.module.login.presenter;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.login.bean.LogoutBean;
import com.rallatec.cartoon.mankan.module.login.bean.SmsBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginService {

    /**
     * 登出
     */
    @FormUrlEncoded
    @POST("yd/user/logout")
    Observable<BaseResult<LogoutBean>> logout(@FieldMap Map<String, String> options);

    /**
     * 发送短信
     */
    @FormUrlEncoded
    @POST("yd/messagenote/sendmess")
    Observable<BaseResult<SmsBean>> smsRequest(@FieldMap Map<String, String> options);

    /**
     * 使用手机注册
     */
    @FormUrlEncoded
    @POST("yd/user/mobile")
    Observable<BaseResult<UserBean>> registerByPhone(@FieldMap Map<String, String> options);

    /**
     * 找回密码
     */
    @FormUrlEncoded
    @POST("yd/user/forgetpasswordmake")
    Observable<BaseResult<UserBean>> findbackPassword(@FieldMap Map<String, String> options);
}
