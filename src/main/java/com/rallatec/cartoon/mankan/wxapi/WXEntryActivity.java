/*
 * WeChat callbacks are routed to onResp through IWXAPI.handleIntent, both in onCreate and in
 * onNewIntent. onResp builds a Retrofit client aimed at WeChat's host and chains two requests on
 * the io scheduler: token first, then user info. The result is handled on the main thread. The
 * open id and access token are kept in fields between the two steps. On success, the nickname and
 * avatar are cached in the "config" preferences and the work is handed to BindHelper. Every path
 * ends in finish.
 */
package com.rallatec.cartoon.mankan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.app.constants.UrlConfig;
import com.rallatec.cartoon.mankan.common.net.retrofit.BaseRetrofit;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.BindHelper;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.BindRequestParams;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.ThirdService;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * WeChat hands its sign-in answer to this activity. The auth code is turned into a token and the
 * user's info on WeChat's server, then the user logs in with WeChat, or binds WeChat to the
 * account that is logged in. A refused or failed sign-in posts a failed BindEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused for each later intent.
     */
    private IWXAPI mApi;
    /**
     * Written in the flatMap on an io thread and read in the main-thread consumer. The chain runs
     * the write before that read.
     */
    private String mOpenId;
    private String mAccessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id));
        mApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the latest callback.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A non-OK code, such as a refusal or cancel, or a response that is not a sign-in reply,
        // goes straight to failure.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            postFailure();
            return;
        }
        RetrofitHelper helper = new RetrofitHelper();
        // A one-off client whose base URL is WeChat's user-info host, with nothing added to the
        // OkHttp builder.
        helper.setRetrofit(new BaseRetrofit() {
            @Override
            protected String getBaseUrl() {
                return UrlConfig.WX_USER_INFO_HOST;
            }

            @Override
            protected OkHttpClient.Builder wrapOkHttpBuilder(OkHttpClient.Builder builder) {
                return builder;
            }
        });
        final ThirdService thirdService = helper.createService(ThirdService.class);
        Map<String, String> tokenParams = new HashMap<>();
        tokenParams.put("appid", getString(R.string.wx_app_id));
        tokenParams.put("code", ((SendAuth.Resp) resp).code);
        // The standard OAuth 2.0 exchange of an authorization code for an access token.
        tokenParams.put("grant_type", "authorization_code");
        thirdService.getAccessToken(tokenParams)
                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody body) throws Exception {
                        // body.string() consumes the body. getString throws when openid or
                        // access_token is missing, for example in an error reply. That error
                        // becomes onError and then postFailure.
                        JSONObject token = new JSONObject(body.string());
                        mOpenId = token.getString("openid");
                        mAccessToken = token.getString("access_token");
                        Map<String, String> infoParams = new HashMap<>();
                        infoParams.put("access_token", mAccessToken);
                        infoParams.put("openid", mOpenId);
                        return thirdService.getWxUserInfo(infoParams);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        JSONObject info = new JSONObject(body.string());
                        // The info reply must name the same open id. A missing openid reads as an
                        // empty string, which fails this check.
                        if (!mOpenId.equals(info.optString("openid"))) {
                            postFailure();
                            return;
                        }
                        StorageUtils.setPreference(Xutils.getContext(), "config", "nick_name", info.optString("nickname"));
                        StorageUtils.setPreference(Xutils.getContext(), "config", "header_img", info.optString("headimgurl"));

                        BindRequestParams params = new BindRequestParams();
                        params.openid = mOpenId;
                        params.access_token = mAccessToken;
                        params.type = Constants.TYPE_LOGIN_BY_WX;
                        params.login_type = Constants.TYPE_WECHAT;
                        // A logged-in user gets WeChat bound to the current account; otherwise the
                        // WeChat identity is used to log in.
                        if (UserUtils.isLogin()) {
                            BindHelper.bind(params);
                        } else {
                            BindHelper.login(params);
                        }
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        postFailure();
                    }
                });
    }

    private void postFailure() {
        BindEvent bindEvent = new BindEvent();
        // Code 0 marks failure. actionCode copies BindHelper's static actionType, so the event
        // carries whichever action is current.
        bindEvent.code = 0;
        bindEvent.loginType = Constants.TYPE_LOGIN_BY_WX;
        bindEvent.actionCode = BindHelper.actionType;
        EventBus.getDefault().post(bindEvent);
        finish();
    }
}
