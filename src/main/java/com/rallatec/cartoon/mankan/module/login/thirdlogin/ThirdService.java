/*
 * Declares the Retrofit endpoints used by the login flows: form-encoded POSTs for third-party
 * login and bind, query-map GETs for phone login and bind status, and raw-body GETs for provider
 * user info and token exchange.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.login.bean.BindUserBean;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneLoginBean;
import com.rallatec.cartoon.mankan.module.personal.bean.ThirdBindInfo;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

// 第三方登入相关接口
public interface ThirdService {

    @FormUrlEncoded
    @POST("yd/user/appthirdpartylogin")
    Observable<BaseResult<BindUserBean>> loginByThird(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("yd/user/appthirdpartybind")
    Observable<BaseResult<BindUserBean>> bindByThird(@FieldMap Map<String, String> fields);

    @GET("yd/user/login_app")
    Observable<BaseResult<PhoneLoginBean>> phoneLogin(@QueryMap Map<String, String> options);

    @GET("yd/user/isbind")
    Observable<BaseResult<ThirdBindInfo>> getThirdBindInfo(@QueryMap Map<String, String> options);

    /**
     * These return the unparsed ResponseBody, so callers read and parse the JSON themselves
     * instead of getting a BaseResult; the Weibo call goes through a separate Retrofit instance.
     */
    @GET("sns/userinfo")
    Observable<ResponseBody> getWxUserInfo(@QueryMap Map<String, String> options);

    @GET("sns/oauth2/access_token")
    Observable<ResponseBody> getAccessToken(@QueryMap Map<String, String> options);

    @GET("2/users/show.json")
    Observable<ResponseBody> getWbUserInfo(@QueryMap Map<String, String> options);
}
