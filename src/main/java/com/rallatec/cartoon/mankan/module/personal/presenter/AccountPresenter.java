/*
 * Backs the account screens by fetching paged charge, consume and comment records through
 * PersonCenterModel, plus third-party binding info and a message count request made directly with
 * Retrofit. Each list fetch hands the model an anonymous callback, and that callback forwards the
 * outcome to whichever view was registered through the matching setter. Every callback checks its
 * view for null, because detachView clears the views and cancels the model's requests while a
 * reply may still be on its way.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter;

import android.util.Log;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.module.login.bean.ChargeBean;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.ThirdService;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.ThirdBindInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountPresenter extends BaseMvpPresenter {
    /**
     * Created in the constructor and shared by the three list fetches; detachView calls its cancel
     * to stop what it started.
     */
    PersonCenterModel mModel;
    /**
     * Each view field stays null until its setter is called, and a result that arrives while it is
     * null is dropped.
     */
    IGenrialMvpView<BaseResult<List<ChargeBean>>> mChargeView;
    IGenrialMvpView<BaseResult<List<ConsumeBean>>> mConsumeView;
    IGenrialMvpView<BaseResult<List<CommentBean>>> mCommentView;
    IGenrialMvpView<BaseResult<ThirdBindInfo>> mThridView;

    public AccountPresenter() {
        mModel = new PersonCenterModel();
    }

    public void setChargeView(IGenrialMvpView<BaseResult<List<ChargeBean>>> chargeView) {
        mChargeView = chargeView;
    }

    public void setConsumeView(IGenrialMvpView<BaseResult<List<ConsumeBean>>> consumeView) {
        mConsumeView = consumeView;
    }

    public void setCommentView(IGenrialMvpView<BaseResult<List<CommentBean>>> commentView) {
        mCommentView = commentView;
    }

    public void setThridView(IGenrialMvpView<BaseResult<ThirdBindInfo>> thridView) {
        mThridView = thridView;
    }

    /**
     * The model checks the network and calls onError with -1 when offline, so the view still gets
     * dismissLoading and then showError. If BaseResult.isNotNull rejects the reply, the model
     * calls neither method, and dismissLoading is not reached here.
     */
    public void getChargeInfos(PageRequestParams pageRequestParams) {
        mModel.getChargeInfos(pageRequestParams, new INetCommCallback<BaseResult<List<ChargeBean>>>() {
            @Override
            public void onResponse(BaseResult<List<ChargeBean>> listBaseResult) {
                if (mChargeView != null) {
                    mChargeView.dismissLoading();
                    mChargeView.showContent(listBaseResult);
                }
            }

            @Override
            public void onError(int code, String errDesc) {
                if (mChargeView != null) {
                    mChargeView.dismissLoading();
                    mChargeView.showError(code, errDesc);
                }
            }
        });
    }

    /**
     * Same flow as getChargeInfos, except that the model reports request failures as
     * Constants.ErrCode.UnknowErr rather than the server's code; offline still gives -1.
     */
    public void getConsumeInfos(PageRequestParams pageRequestParams) {
        mModel.getConsumeInfos(pageRequestParams, new INetCommCallback<BaseResult<List<ConsumeBean>>>() {
            @Override
            public void onResponse(BaseResult<List<ConsumeBean>> consumeBeen) {
                if (mConsumeView != null) {
                    mConsumeView.dismissLoading();
                    mConsumeView.showContent(consumeBeen);
                }
            }

            @Override
            public void onError(int code, String errDesc) {
                if (mConsumeView != null) {
                    mConsumeView.dismissLoading();
                    mConsumeView.showError(code, errDesc);
                }
            }
        });
    }

    /**
     * Bypasses the model and subscribes directly, and offline it reports -1 "no net" at once.
     * Unlike the list fetches, it never calls dismissLoading on the view.
     */
    public void queryThirdBindInfos() {
        if (!NetUtils.isNetworkAvailable(Xutils.getContext())) {
            if (mThridView != null) {
                mThridView.showError(-1, "no net");
            }
        } else {
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            // Only the base request fields are sent: they are serialised to JSON and flattened
            // into the string map that the service method takes.
            Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
            // The request runs on an io thread and results are delivered on the Android main
            // thread, so the view can be touched directly in the callbacks.
            retrofitHelper.createService(ThirdService.class)
                    .getThirdBindInfo(params)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<ThirdBindInfo>() {
                        @Override
                        public void onResponse(BaseResult<ThirdBindInfo> info, ThirdBindInfo userBean, Disposable disposable) {
                            // mDisposable is the observer's own field inherited from BaseObserver,
                            // and once it is disposed the result is ignored. A reply that fails
                            // BaseResult.isNotNull is also dropped, without any error being shown.
                            if (!mDisposable.isDisposed() && mThridView != null && BaseResult.isNotNull(info)) {
                                mThridView.showContent(info);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errDesc) {
                            // The base error handling runs first; the view is told only if the
                            // subscription is still live.
                            super.onError(errorCode, errDesc);
                            if (!mDisposable.isDisposed() && mThridView != null) {
                                mThridView.showError(errorCode, errDesc);
                            }
                        }
                    });
        }
    }

    public void getCommentInfos(PageRequestParams pageRequestParams) {
        mModel.getCommentInfos(pageRequestParams, new INetCommCallback<BaseResult<List<CommentBean>>>() {
            @Override
            public void onResponse(BaseResult<List<CommentBean>> listBaseResult) {
                if (mCommentView != null) {
                    mCommentView.dismissLoading();
                    mCommentView.showContent(listBaseResult);
                }
            }

            @Override
            public void onError(int code, String errDesc) {
                if (mCommentView != null) {
                    mCommentView.dismissLoading();
                    mCommentView.showError(code, errDesc);
                }
            }
        });
    }

    /**
     * Sends a one-off count request for a message at a list position and ignores the outcome:
     * offline nothing is sent, a reply is only logged, and a failure is dropped. The position is
     * sent as text, so 3 becomes "3".
     */
    public void countMessage(String messageId, int position) {
        if (NetUtils.isNetworkAvailable(Xutils.getContext())) {
            BaseRequestParams baseRequestParams = new BaseRequestParams();
            RetrofitHelper retrofitHelper = new RetrofitHelper();
            Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
            params.put("position", position + "");
            params.put("message_id", messageId);
            // Uses a Retrofit Call enqueued in the background instead of an Observable, so no
            // disposable is involved.
            retrofitHelper.createService(PersonCenterService.class)
                    .countMessage(params)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null) {
                                Log.d("wcy", response.toString());
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });
        }
    }

    @Override
    public void detachView() {
        // Cancels the model's recorded subscriptions before clearing the views; any callback that
        // still runs afterwards finds null views and does nothing.
        mModel.cancel();
        mChargeView = null;
        mConsumeView = null;
        mCommentView = null;
        mThridView = null;
    }
}
