/*
 * Loads the list of feedback types and the user's past feedback into two optional views, and
 * submits new feedback from an activity. The two list loads subscribe to Observables from
 * FeedbackService and record their disposables in mDisposables, which detachView disposes before
 * it clears the views. Their callbacks act only while the subscription is undisposed and the view
 * is still set. Submission uses a Retrofit Call instead, reads the server status code itself,
 * reports through toasts, and finishes or redirects the calling activity.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import android.app.Activity;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackBean;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackTypeBean;
import com.rallatec.cartoon.mankan.module.personal.requestparams.FeedbackReqParams;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackPresenter extends BaseMvpPresenter {
    /**
     * Both views are null until they are set and again after detachView, and every callback checks
     * before using them.
     */
    IGenrialMvpView<BaseResult<List<FeedbackTypeBean>>> mFeedTypeView;
    IGenrialMvpView<BaseResult<List<FeedbackBean>>> mFeedbackView;
    /**
     * A subscription is added when it starts, so detachView reaches a pending one. Each callback
     * adds the same observer's mDisposable again.
     */
    List<Disposable> mDisposables = new ArrayList<>();

    public FeedbackPresenter() {
    }

    /**
     * Takes a raw IGenrialMvpView, so nothing is type-checked here; the view must accept
     * BaseResult<List<FeedbackTypeBean>>.
     */
    public void setFeedTypeView(IGenrialMvpView feedTypeView) {
        mFeedTypeView = feedTypeView;
    }

    /**
     * Also raw; the view must accept BaseResult<List<FeedbackBean>>.
     */
    public void setFeedbackView(IGenrialMvpView feedbackView) {
        mFeedbackView = feedbackView;
    }

    /**
     * Sends the given params as they are, without adding paging or cache flags. Offline the method
     * returns without telling the view anything.
     */
    public void getFeedbackTypes(BaseRequestParams pageRequestParams) {
        if (NetUtils.isNetworkAvailable(Xutils.getContext())) {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            Map<String, String> params = JsonUtils.jsonStrToMap(pageRequestParams.toJsonStr());
            retrofitHelper.createService(FeedbackService.class)
                    .getFeedbackTypeList(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<FeedbackTypeBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            mDisposables.add(d);
                        }

                        @Override
                        public void onResponse(BaseResult<List<FeedbackTypeBean>> info, List<FeedbackTypeBean> userBean, Disposable disposable) {
                            // The observer's inherited mDisposable guards the result: once it is
                            // disposed, neither the list nor an error reaches the view.
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(mDisposable);
                                if (mFeedTypeView != null) {
                                    mFeedTypeView.showContent(info);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errDesc) {
                            super.onError(errorCode, errDesc);
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(mDisposable);
                                if (mFeedTypeView != null) {
                                    mFeedTypeView.showError(errorCode, errDesc);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Posts the feedback form and acts on the reply. A status code of 0 shows the success toast
     * and finishes the activity. Any other code shows the failure toast, and 21020 also opens the
     * login screen. Offline nothing is sent and no toast appears.
     */
    public void submitFeedback(FeedbackReqParams feedbackReqParams, Activity activity) {
        if (NetUtils.isNetworkAvailable(Xutils.getContext())) {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            // The request object is serialised to JSON and flattened into a string map, which
            // Retrofit sends as form fields.
            Map<String, String> stringStringMap = JsonUtils.jsonStrToMap(feedbackReqParams.toJsonStr());
            Call<ResponseBody> responseCall = retrofitHelper.createService(FeedbackService.class).submitFeedback(stringStringMap);
            responseCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // An unsuccessful HTTP status falls through with no toast; only the body of a
                    // successful response is parsed.
                    if (response != null && response.isSuccessful()) {
                        try {
                            // string() consumes the body, so it can be read only once. A missing
                            // body throws here and ends in the failure toast below.
                            String str = response.body().string();
                            JSONObject jsonObject = new JSONObject(str);
                            // Expects a body shaped like {"result":{"status":{"code":0}}}. A
                            // missing key throws JSONException, and the catch turns it into the
                            // failure toast.
                            int code = jsonObject.getJSONObject("result").getJSONObject("status").getInt("code");
                            if (code == 0) {
                                ToastUtil.showMessage(Xutils.getContext(), "反馈提交成功");
                                // The activity may already be closing when the reply arrives, so
                                // it is finished only while it is still active.
                                if (activity != null && !activity.isFinishing()) {
                                    activity.finish();
                                }
                            } else {
                                ToastUtil.showMessage(Xutils.getContext(), "反馈提交失败");
                                // 21020: login required
                                if (code == 21020 && activity != null && !activity.isFinishing()) {
                                    LoginActivity.actionStart(activity);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showMessage(Xutils.getContext(), "反馈提交失败");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToastUtil.showMessage(Xutils.getContext(), "反馈提交失败");
                }
            });

        }

    }

    /**
     * Offline, the error depends on login state: a logged-out user gets Constants.ErrCode.NoData
     * with "no data", and a logged-in user gets -1 "no net".
     */
    public void getFeedbackContents(PageRequestParams pageRequestParams) {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (!UserUtils.isLogin()) {
                if (mFeedbackView != null) {
                    mFeedbackView.showError(Constants.ErrCode.NoData,"no data");
                }
            }else if (mFeedbackView!=null){
                mFeedbackView.showError(-1,"no net");
            }
        } else {
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            // The paging params are flattened from their JSON form into the query map as they are.
            Map<String, String> params = JsonUtils.jsonStrToMap(pageRequestParams.toJsonStr());
            retrofitHelper.createService(FeedbackService.class)
                    .getFeedbackContentList(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<List<FeedbackBean>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            mDisposables.add(d);
                        }

                        @Override
                        public void onResponse(BaseResult<List<FeedbackBean>> info, List<FeedbackBean> userBean, Disposable disposable) {
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(mDisposable);
                                if (mFeedbackView != null) {
                                    mFeedbackView.showContent(info);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errDesc) {
                            super.onError(errorCode, errDesc);
                            if (!mDisposable.isDisposed()) {
                                mDisposables.add(mDisposable);
                                if (mFeedbackView != null) {
                                    mFeedbackView.showError(errorCode, errDesc);
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void detachView() {
        // The base presenter is detached first, then the recorded subscriptions are handed to
        // Utils.dispose, and only then are the views cleared.
        super.detachView();
        Utils.dispose(mDisposables);
        mFeedTypeView = null;
        mFeedbackView = null;
    }
}
