/*
 * Runs Weibo sign-in inside a short-lived Activity, fetches the user's profile and hands the token
 * to BindHelper.login. onCreate installs the SDK with app id, redirect URL and scope from
 * resources, registers for BindEvent and starts SSO authorization, whose result comes back through
 * onActivityResult to SelfWbAuthListener. A valid token is saved and used to request the profile
 * through a separate Retrofit setup; nickname and avatar go to preferences and the backend login
 * request follows. Cancel, failure, an invalid token or a failed profile request finishes the
 * Activity, and a BindEvent dismisses the dialog and finishes it.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaLogin extends Activity {

    private SsoHandler mSsoHandler;

    LoadingDialog mLoadingDialog;
    private static long sClickTime;

    public static void login(Context context) {
        // Same 500 ms debounce as the QQ flow: only taps at least 500 ms after the last accepted
        // one start the Activity, and no client check is made first.
        if (System.currentTimeMillis() - sClickTime >= 500) {
            sClickTime = System.currentTimeMillis();
            Intent intent = new Intent(context, SinaLogin.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installation happens before startLogin creates the SsoHandler.
        WbSdk.install(this, new AuthInfo(this, this.getString(R.string.sina_app_id), this.getString(R.string.sina_redirect_url), this.getString(R.string.sina_scope)));
        mLoadingDialog = new LoadingDialog(this, "正在加载中");
        EventBus.getDefault().register(this);
        startLogin();
    }

    private void getSinaUserInfo(final Oauth2AccessToken token) {
        RetrofitHelper helper = new RetrofitHelper();
        // SinaRetorfit replaces the helper's default Retrofit instance, since getWbUserInfo
        // targets the Weibo API path rather than the app backend.
        helper.setRetrofit(new SinaRetorfit());

        BaseRequestParams baseRequestParams = new BaseRequestParams();
        // Starts from the common request fields of BaseRequestParams, then adds the access token
        // and uid the profile request needs.
        Map<String, String> stringMap = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());

        stringMap.put("access_token", token.getToken());
        stringMap.put("uid", token.getUid());

        ThirdService thirdService = helper.createService(ThirdService.class);
        thirdService.getWbUserInfo(stringMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String jsonStr = responseBody.string();
                            if (jsonStr != null) {
                                // A malformed profile is only logged; the login request below is
                                // sent anyway because it needs just the token and uid.
                                try {
                                    JSONObject jsonObject = new JSONObject(jsonStr);
                                    String nickname = jsonObject.optString("screen_name");
                                    String headimgurl = jsonObject.optString("profile_image_url");
                                    StorageUtils.setPreference(Xutils.getContext(), "config", "nick_name", nickname);
                                    StorageUtils.setPreference(Xutils.getContext(), "config", "header_img", headimgurl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                BindRequestParams loginParams = new BindRequestParams();
                                // The Weibo uid serves as the openid, and type WEIBO with
                                // login_type 4 marks this provider.
                                loginParams.openid = token.getUid();
                                loginParams.access_token = token.getToken();
                                loginParams.type = "WEIBO";
                                loginParams.login_type = 4;
                                BindHelper.login(loginParams);

                            }
                        } catch (IOException e) {
                            // Only a failed body read finishes the Activity here; after a sent
                            // login request the Activity stays until handleBindEvent ends it.
                            e.printStackTrace();
                            SinaLogin.this.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        SinaLogin.this.finish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 微博认证授权回调类。
     */
    class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The callback is moved onto the UI thread before it touches the Activity or starts
            // the profile request.
            SinaLogin.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (token.isSessionValid()) {
                        // The SDK's keeper persists the token before the profile request is made.
                        AccessTokenKeeper.writeAccessToken(SinaLogin.this, token);
                        getSinaUserInfo(token);
                    } else {
                        SinaLogin.this.finish();
                    }
                }
            });
        }

        @Override
        public void cancel() {
            SinaLogin.this.finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            ToastUtil.showMessage(Xutils.getContext(), wbConnectErrorMessage.getErrorMessage());
            SinaLogin.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        if (mSsoHandler != null) {
            // mSsoHandler is set by startLogin from onCreate; the null check covers a result
            // arriving with no handler.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void startLogin() {
        mLoadingDialog.show();
        mSsoHandler = new SsoHandler(SinaLogin.this);
        mSsoHandler.authorize(new SelfWbAuthListener());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Priority 100, as in the other providers; any BindEvent, success or failure, dismisses the
     * dialog and ends this Activity.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        mLoadingDialog.dismiss();
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported to the analytics agent under the class's simple name,
        // paired across onResume and onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
