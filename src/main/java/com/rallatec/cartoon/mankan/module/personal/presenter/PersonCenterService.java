/*
 * Retrofit interface declaring the personal-area endpoints used by the presenter and others: user
 * info, unbought items, batch buy, comments and likes, charge and consume lists, recharge rates,
 * new-year luck, charge and share calls, and the auto-pay switch. GET methods send their map as
 * query parameters; FormUrlEncoded POST methods send it as form fields. Most methods return an
 * RxJava Observable of BaseResult; countMessage returns a Call, while submitFeedback and doConsume
 * return a raw ResponseBody.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.login.bean.ChargeBean;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;
import com.rallatec.cartoon.mankan.module.pay.bean.AutoPayBean;
import com.rallatec.cartoon.mankan.module.pay.bean.BatchBuyResultBean;
import com.rallatec.cartoon.mankan.module.pay.bean.PurchaseBean;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LikeBackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.LuckBean;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PersonCenterService {

    /**
     * The path starts with "/", so Retrofit resolves it from the host root instead of under the
     * base URL's path; the other paths here are relative to the base URL.
     */
    @FormUrlEncoded
    @POST("/yd/jpushmessage/click")
    Call<ResponseBody> countMessage(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("yd/suggest/add")
    Observable<ResponseBody> submitFeedback(@FieldMap Map<String, String> map);

    /**
     * Used through PersonCenterModel to load the UserBean shown on the screen.
     */
    @GET("yd/user/one")
    Observable<BaseResult<UserBean>> getUserInfo(@QueryMap Map<String, String> map);

    @GET("yd/appapi/no_buy")
    Observable<BaseResult<List<PurchaseBean>>> getPurchaseInfos(@QueryMap Map<String, String> map);

    /**
     * Called by doBatchBuy, which treats a missing result or status as no data.
     */
    @FormUrlEncoded
    @POST("yd/appapi/batch_buy")
    Observable<BaseResult<BatchBuyResultBean>> doBatchBuy(@FieldMap Map<String, String> map);

    @GET("yd/comment/lists")
    Observable<BaseResult<List<CommentBean>>> getCommentInfos(@QueryMap Map<String, String> map);

    /**
     * Called by sendCommentContent.
     */
    @FormUrlEncoded
    @POST("yd/comment/add")
    Observable<BaseResult<CommentBackBean>> sendCommentInfo(@FieldMap Map<String, String> map);

    /**
     * Called by sendLike.
     */
    @FormUrlEncoded
    @POST("yd/comment/like")
    Observable<BaseResult<LikeBackBean>> sendLike(@FieldMap Map<String, String> map);

    @GET("yd/pay/lists")
    Observable<BaseResult<List<ChargeBean>>> getChargeInfos(@QueryMap Map<String, String> map);

    @GET("yd/consume/lists")
    Observable<BaseResult<List<ConsumeBean>>> getConsumeInfos(@QueryMap Map<String, String> map);

    /**
     * Returns the raw body, which doConsume hands to its callback unread.
     */
    @FormUrlEncoded
    @POST("yd/consume/add")
    Observable<ResponseBody> doConsume(@FieldMap Map<String, String> map);

    @GET("yd/appapi/chongzhi_config")
    Observable<BaseResult<List<RechargeRateBean>>> getRechargeRateInfos(@QueryMap Map<String, String> map);

    @FormUrlEncoded
    @POST("yd/newyear/add_luck")
    Observable<BaseResult<LuckBean>> addLuck(@FieldMap Map<String, String> map);

    /**
     * The result data is a plain String.
     */
    @FormUrlEncoded
    @POST("yd/newyear/recharge_activity")
    Observable<BaseResult<String>> canChargeNewYear(@FieldMap Map<String, String> map);

    @GET("yd/newyear/xcfx")
    Observable<BaseResult<ShareBean>> getNewYearShare(@QueryMap Map<String, String> map);

    /**
     * Called by postSwitchInfo with the base params plus an auto_pay form field.
     */
    @FormUrlEncoded
    @POST("yd/user/is_auto_pay")
    Observable<BaseResult<AutoPayBean>> changeSwitchInfo(@FieldMap Map<String, String> map);
}
