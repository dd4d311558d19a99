/*
 * Declares the book module's HTTP endpoints as a Retrofit interface, so Retrofit builds the
 * implementation at runtime and each method becomes one request. Every method takes a string map,
 * sent as URL query parameters for GET (@QueryMap) or as a form-encoded body for POST
 * (@FormUrlEncoded with @FieldMap). Most methods return an RxJava Observable of BaseResult<T>, so
 * the JSON body is parsed into the shared result wrapper with the typed payload inside.
 * downChapterContent and notifyServerReadedChapter instead return a raw Call<ResponseBody>: the
 * caller has to execute or enqueue it and read the unparsed body. Paths are relative and resolve
 * against the base URL the Retrofit instance is built with.
 */
package com.rallatec.cartoon.mankan.module.book.retrofit;

import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBean;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.book.bean.HotSearchBean;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.book.bean.NewYearBean;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.book.bean.SearchItem;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;
import com.rallatec.cartoon.mankan.module.home.bean.WelfareBean;
import com.rallatec.cartoon.mankan.module.pay.bean.RewardItem;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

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

/**
 * The Observable methods send nothing until something subscribes, and each new subscription sends
 * the request again. The two methods documented as 漫画章节 hit different paths and parse different
 * item types: getCartoonChapterContent returns ChapterItem and getManhuaChapterList returns
 * ManhuaChapterBean, so they are not interchangeable.
 */
public interface BookService {

    /**
     * 获取基础信息
     */
    @GET("yd/app/appinfo")
    Observable<BaseResult<NewYearBean>> getNewYearSwitch(@QueryMap Map<String, String> params);

    /**
     * 获取攒钱福利
     */
    @GET("yd/user/is_give")
    Observable<BaseResult<WelfareBean>> getWelfareStatus(@QueryMap Map<String, String> params);

    /**
     * 领取攒钱福利
     */
    @FormUrlEncoded
    @POST("yd/user/give_coin")
    Observable<BaseResult<WelfareBean>> acquireWelfare(@FieldMap Map<String, String> params);

    /**
     * 获取推荐搜索的接口
     */
    @GET("yd/appapi/ss")
    Observable<BaseResult<List<SearchItem>>> getRecommendSearchItems(@QueryMap Map<String, String> params);

    /**
     * 获取精选列表
     */
    @GET("yd/appapi/book_lists")
    Observable<BaseResult<List<BookInfo>>> getBookList(@QueryMap Map<String, String> params);

    /**
     * 书详情
     */
    @GET("yd/appapi/book_info")
    Observable<BaseResult<BookInfo>> getBookInfo(@QueryMap Map<String, String> params);

    /**
     * 章节列表
     */
    @GET("yd/chapter/lists")
    Observable<BaseResult<List<ChapterBean>>> getChapterList(@QueryMap Map<String, String> params);


    /**
     * 热搜
     */
    @GET("yd/booksearch/list_app")
    Observable<BaseResult<List<HotSearchBean>>> getHotSearch(@QueryMap Map<String, String> params);

    /**
     * 漫画章节
     */
    @GET("yd/appapi/bookchapter")
    Observable<BaseResult<List<ChapterItem>>> getCartoonChapterContent(@QueryMap Map<String, String> params);

    /**
     * 书评
     */
    @GET("yd/comment/lists")
    Observable<BaseResult<List<CommentBean>>> getComments(@QueryMap Map<String, String> params);

    /**
     * 漫画章节
     */
    @GET("yd/appapi/book_ml")
    Observable<BaseResult<List<ManhuaChapterBean>>> getManhuaChapterList(@QueryMap Map<String, String> params);

    /**
     * 下载内容
     */
    @GET("yd/chapter/content_ids")
    Observable<BaseResult<List<ChapterBean>>> downloadByNum(@QueryMap Map<String, String> params);

    /**
     * 章节内容(图片)
     */
    @GET("yd/chapter/content")
    Call<ResponseBody> downChapterContent(@QueryMap Map<String, String> params);

    /**
     * 落阅
     */
    @FormUrlEncoded
    @POST("yd/userread/add")
    Call<ResponseBody> notifyServerReadedChapter(@FieldMap Map<String, String> params);

    /**
     * 获取打赏列表
     */
    @GET("yd/appapi/choice")
    Observable<BaseResult<List<RewardItem>>> getRewardItems(@QueryMap Map<String, String> params);

    /**
     * 获取首页Banner
     */
    @GET("yd/appapi/banner")
    Observable<BaseResult<List<BannerItem>>> getBanners(@QueryMap Map<String, String> params);

    /**
     * 获取首页信息
     */
    @GET("yd/appapi/index_page")
    Observable<BaseResult<List<RecommondBean>>> getHomePageInfos(@QueryMap Map<String, String> params);

    /**
     * 获取漫画更新动态数据
     */
    @GET("yd/appapi/update_book")
    Observable<BaseResult<List<BookInfo>>> getUpdateBook(@QueryMap Map<String, String> params);

    /**
     * 获取推荐接口信息
     */
    @GET("yd/appapi/look_nice")
    Observable<BaseResult<RecommendInfo>> getRecommendInfos(@QueryMap Map<String, String> params);
}
