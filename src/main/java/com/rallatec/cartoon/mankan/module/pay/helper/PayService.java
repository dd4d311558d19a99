/*
 * Declares three Retrofit form posts, one per payment channel. Each sends the given map as
 * URL-encoded form fields and emits the server's reply wrapped in BaseResult, typed with that
 * channel's order bean.
 */
package com.rallatec.cartoon.mankan.module.pay.helper;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.pay.bean.AliOrderBean;
import com.rallatec.cartoon.mankan.module.pay.bean.QQOrderBean;
import com.rallatec.cartoon.mankan.module.pay.bean.WxOrderBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Creates recharge orders for the three cashiers.
 */
public interface PayService {

    /**
     * The relative path is resolved against the base URL of the Retrofit instance that creates
     * this service, and each map entry becomes one form field.
     */
    @FormUrlEncoded
    @POST("yd/pay/ali_order")
    Observable<BaseResult<AliOrderBean>> getAliOrder(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("yd/pay/wx_order")
    Observable<BaseResult<WxOrderBean>> getWxOrder(@FieldMap Map<String, String> fields);

    @FormUrlEncoded
    @POST("yd/pay/qq_order")
    Observable<BaseResult<QQOrderBean>> getQqOrder(@FieldMap Map<String, String> fields);
}
