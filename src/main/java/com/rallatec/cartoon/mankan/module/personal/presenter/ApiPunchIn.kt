/*
 * Declares the Retrofit endpoints for the punch-in features: check-in info and check-in,
 * diamond-to-coin exchange, read cards, the alarm clock setting, push registration ID and exchange
 * records. Each call returns an RxJava Observable that does nothing until it is subscribed, so
 * callers choose the threads and the observer. GET calls send their map as query parameters. POST
 * calls are form-encoded and send the map as body fields, so each @FieldMap method also carries
 * @FormUrlEncoded.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettingResult
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettings
import com.rallatec.cartoon.mankan.module.personal.bean.CardData
import com.rallatec.cartoon.mankan.module.personal.bean.ExchangeRecordItem
import com.rallatec.cartoon.mankan.module.personal.bean.JPushResult
import com.rallatec.cartoon.mankan.module.personal.bean.PunchInResult
import com.rallatec.cartoon.mankan.module.personal.bean.ReadCardBean
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

interface ApiPunchIn {
    /**
     * The path segments are fixed in the annotation, so callers can vary this request only through
     * the query map.
     */
    @GET("yd/appqd/qd_info/4353185/35")
    fun punchInList(@QueryMap params: Map<String, String>): Observable<PunchInResult>

    @POST("yd/appqd/add_qd")
    @FormUrlEncoded
    fun punchIn(@FieldMap params: Map<String, String>): Observable<BaseResult<String>>

    @POST("yd/appqd/diamond_change_coin")
    @FormUrlEncoded
    fun exchange(@FieldMap params: Map<String, String>): Observable<BaseResult<String>>

    @POST("yd/appreadcard/start_read")
    @FormUrlEncoded
    fun useCard(@FieldMap params: Map<String, String>): Observable<BaseResult<CardData>>

    @GET("yd/userclock/one")
    fun getAlarmClockSetting(@QueryMap params: Map<String, String>) : Observable<BaseResult<AlarmSettings>>

    @POST("yd/userclock/add")
    @FormUrlEncoded
    fun setAlarmClock(@FieldMap params: Map<String, String>): Observable<BaseResult<AlarmSettingResult>>

    @POST("yd/user/editRegistrationID")
    @FormUrlEncoded
    fun setPushID(@FieldMap params : Map<String,String>):Observable<BaseResult<JPushResult>>

    @GET("yd/appreadcard/lists")
    fun getCardLists(@QueryMap params: Map<String, String>):Observable<BaseResult<List<ReadCardBean>>>

    @GET("yd/appsignuserinfo/lists")
    fun getExchangeRecords(@QueryMap params: Map<String, String>): Observable<BaseResult<List<ExchangeRecordItem>>>
}
