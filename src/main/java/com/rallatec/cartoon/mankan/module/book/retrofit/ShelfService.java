/*
 * Declares the Retrofit endpoints for the bookshelf and the reading history. They add a book to
 * the shelf, list the shelf or the history, and delete entries from either one. Adding and listing
 * parse into BaseResult; the two deletes return the raw ResponseBody, leaving the caller to read
 * it.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ShelfService {


    /**
     * 加入书架
     */
    @FormUrlEncoded
    @POST("yd/bookcase/add_app")
    Observable<BaseResult<BookInfo>> addBookToShelf(@FieldMap Map<String, String> params);


    /**
     * 获取书架的数据
     */
    @GET("yd/bookcase/bookself_app")
    Observable<BaseResult<List<BookInfo>>> getShelfBookList(@QueryMap Map<String, String> params);


    /**
     * 获取历史list
     */
    @GET("yd/userread/bookself")
    Observable<BaseResult<List<BookInfo>>> getHistoryList(@QueryMap Map<String, String> params);

    /**
     * 移除书架
     */
    @FormUrlEncoded
    @POST("yd/bookcase/del_app")
    Observable<ResponseBody> deleteShelfBook(@FieldMap Map<String, String> params);


    /**
     * Posts form fields to the reading-history delete path in the same shape as deleteShelfBook.
     * It returns the unparsed body, which the subscriber should consume or close.
     */
    @FormUrlEncoded
    @POST("yd/userread/del_app")
    Observable<ResponseBody> deleteRecentBook(@FieldMap Map<String, String> params);
}
