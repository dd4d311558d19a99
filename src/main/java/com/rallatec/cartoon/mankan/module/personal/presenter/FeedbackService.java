/*
 * Declares three Retrofit endpoints for feedback. The two GET lists put their params in the query
 * string and return RxJava Observables of BaseResult. The form-encoded POST sends its params as
 * form fields and returns a raw Call, so its caller parses the JSON body itself.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackTypeBean;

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

public interface FeedbackService {
    @GET("yd/appapi/fk")
    Observable<BaseResult<List<FeedbackTypeBean>>> getFeedbackTypeList(@QueryMap Map<String, String> params);
    @GET("yd/wrong/lists")
    Observable<BaseResult<List<FeedbackBean>>> getFeedbackContentList(@QueryMap Map<String, String> params);
    @POST("yd/wrong/add")
    @FormUrlEncoded
    Call<ResponseBody> submitFeedback(@FieldMap Map<String, String> params);
}
