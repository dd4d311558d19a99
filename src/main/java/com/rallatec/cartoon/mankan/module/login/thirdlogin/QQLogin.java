/*
 * Runs QQ sign-in inside a short-lived Activity and hands the resulting token to BindHelper.login.
 * The static login checks that the QQ client is installed and debounces taps before starting the
 * Activity; onCreate shows a loading dialog, starts the SDK login and registers for BindEvent. The
 * SDK answers through onActivityResult to QQLoginListener, which stores openid and token on the
 * Tencent instance; QQUserInfoListener then fetches nickname and avatar, saves them as preferences
 * and sends the backend login request. Failure or cancellation at either step finishes the
 * Activity, and a BindEvent closes the dialog and finishes it too.
 */
package com.rallatec.cartoon.mankan.module.login.thirdlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin extends Activity {
    Tencent mTencent;
    QQLoginListener mQQLoginListener;
    LoadingDialog  mLoadingDialog;

    /**
     * Time of the last accepted tap, shared by all callers; it starts at 0, so the first tap
     * always passes.
     */
    private static long sClickTime;

    public static void login(Context context) {

        if (!isQQClientAvailable(context)) {
            ToastUtil.showMessage(context, "请安装腾讯QQ客户端");
        }else if (System.currentTimeMillis() - sClickTime >= 500) {
            sClickTime = System.currentTimeMillis();
            Intent intent = new Intent(context, QQLogin.class);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadingDialog = new LoadingDialog(this, "正在加载中");
        mTencent = Tencent.createInstance(this.getString(R.string.qq_app_id), this);
        mLoadingDialog.show();
        // The listener is kept in a field because onActivityResult must hand the same instance
        // back to the SDK.
        mTencent.login(this, "get_simple_userinfo", mQQLoginListener = new QQLoginListener());
        EventBus.getDefault().register(this);
    }

    /**
     * Priority 100 puts this handler ahead of lower-priority subscribers on the main thread; any
     * BindEvent, success or failure, closes the screen.
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        mLoadingDialog.dismiss();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mLoadingDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the SDK so that QQLoginListener receives the login callback.
        Tencent.onActivityResultData(requestCode, resultCode, data, mQQLoginListener);
    }

    private void getQQUserInfo() {
        // Only proceeds once initOpenidAndToken has set a valid token and openid; otherwise no
        // request is made.
        if (mTencent != null && mTencent.isSessionValid()) {
            UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(new QQUserInfoListener());
        }
    }

    /*
   * 判断qq是否可用
   */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Flags 0 returns basic package info, which is enough to compare package names; a null
        // list counts as not installed.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            // An empty JSON object is treated as a failed login and closes the Activity.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                Log.i("wcy", "QQ loginByThird failed");
                QQLogin.this.finish();
                return;
            }
            initOpenidAndToken(jsonResponse);
            // 获取个人qq信息
            getQQUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            Log.i("wcy", "QQ loginByThird failed,code:" + uiError.errorMessage);
            QQLogin.this.finish();
        }

        @Override
        public void onCancel() {
            QQLogin.this.finish();
        }

        /**
         * All three keys are read before either setter runs, so a missing key throws before
         * anything is stored, and getQQUserInfo then sees no valid session.
         */
        private void initOpenidAndToken(JSONObject jsonObject) {
            try {
                String openid = jsonObject.getString("openid");
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class QQUserInfoListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse != null && jsonResponse.length() == 0) {
                QQLogin.this.finish();
                return;
            }
            // The figureurl_qq_2 avatar is preferred, and figureurl_2 is used when it is empty.
            String imageUrl = jsonResponse.optString("figureurl_qq_2");
            if (TextUtils.isEmpty(imageUrl)) {
                imageUrl = jsonResponse.optString("figureurl_2");
            }
            String nickName = jsonResponse.optString("nickname");
            Log.i("wcy", "imageUrl:" + imageUrl + "," + "nickname:" + nickName);

            StorageUtils.setPreference(Xutils.getContext(), "config", "nick_name", nickName);
            StorageUtils.setPreference(Xutils.getContext(), "config", "header_img", imageUrl);

            BindRequestParams loginParams = new BindRequestParams();
            loginParams.openid = mTencent.getOpenId();
            loginParams.access_token = mTencent.getAccessToken();
            loginParams.type = "QQ";
            // Type QQ with login_type 3 identifies this provider to the backend; the Weibo flow
            // uses WEIBO and 4.
            loginParams.login_type = 3;

            BindHelper.login(loginParams);

            // The Activity finishes as soon as the request is sent; onDestroy then unregisters it
            // from EventBus and dismisses the dialog.
            QQLogin.this.finish();
        }

        @Override
        public void onError(UiError uiError) {
            QQLogin.this.finish();
            ToastUtil.showMessage(QQLogin.this, "uiError" + uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            QQLogin.this.finish();
        }
    }
}
