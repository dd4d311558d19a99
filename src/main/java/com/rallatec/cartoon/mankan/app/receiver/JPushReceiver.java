/*
 * Receives JPush broadcasts plus one in-app action and routes each by its intent action. It stores
 * the registration id in preferences, turns custom message JSON into a CartoonMessageBean for
 * MessageCenter, opens AppMainActivity when a notification is tapped, and relays a wrapped
 * activity intent built for a custom notification. Other push actions are only logged.
 * uploadJPushID sends a registration id to the server through Retrofit, and the only field the
 * receiver holds is its log tag.
 */
package com.rallatec.cartoon.mankan.app.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.util.ActivityMgr;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.message.PushUtils;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.bean.NotifyBean;
import com.rallatec.cartoon.mankan.module.message.manager.MessageCenter;
import com.rallatec.cartoon.mankan.module.personal.bean.JPushResult;
import com.rallatec.cartoon.mankan.module.personal.presenter.ApiPunchIn;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The registration, message and notification branches read this bundle directly, so those
        // actions need the intent to carry extras.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: ");

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            StorageUtils.setPreference(context, Constants.SP_NAME, Constants.JPUSH_REG_ID, regId, true);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            String msg = bundle.getString("cn.jpush.android.MESSAGE");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + msg);

            // 处理自定义消息
            handleCustomMsg(msg);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // AppMainActivity receives every extra of the push broadcast. NEW_TASK is needed
            // because a receiver context is not an activity, and CLEAR_TOP brings an existing
            // AppMainActivity forward by finishing the activities above it.
            Intent i = new Intent(context, AppMainActivity.class);
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            // 富媒体回调不做处理
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent, so a missing value is logged as
            // disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else if (Constants.PUSH_RECEIVER_ACTION.equals(intent.getAction())) {
            // This action belongs to the app, not to JPush, and carries the activity intent to
            // open under the realIntent extra.
            handleCustomNotify(context, intent);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 处理自定义消息
     */
    private void handleCustomMsg(String msg) {
        try {
            // A null or malformed msg, or a missing message_id, msg_time, type,
            // is_instation_message or content key, throws here and is caught below, so no bean
            // reaches MessageCenter.
            JSONObject jsonObject = new JSONObject(msg);
            String id = jsonObject.getString("message_id");
            long msg_time = jsonObject.getLong("msg_time");
            int type = jsonObject.getInt("type");
            int is_instation_message = jsonObject.getInt("is_instation_message");
            JSONObject content = jsonObject.getJSONObject("content");
            // The content object is serialized back to a string so JsonUtils.json2BeanByFastJson
            // can parse it into the nested bean.
            String s1 = content.toString();

            CartoonMessageBean bean = new CartoonMessageBean();
            bean.message_id = id;
            bean.type = type;
            bean.msg_time = msg_time;
            bean.is_instation_message = is_instation_message;
            // In-station messages always parse content as NotifyBean, whatever their type:
            // is_instation_message equal to IS_INSTATION_MESSAGE with any type value still fills
            // only bean.notify.
            if (is_instation_message == CartoonMessageBean.IS_INSTATION_MESSAGE) {
                //站内消息
                bean.notify = JsonUtils.json2BeanByFastJson(s1, NotifyBean.class);
                if (bean.notify != null) {
                    // The envelope's id and time are copied into the nested bean so it carries
                    // them on its own, and the copy is skipped when parsing returns null.
                    bean.notify.notify_id = id;
                    bean.notify.notify_time = msg_time;
                }
            } else {
                //1 ：通知
                //2：评论
                //3：红点通知
                switch (type) {
                    // A type that matches none of the three cases leaves msg_notify, comment and
                    // notify all null, yet the bean is still handed to MessageCenter.
                    case CartoonMessageBean.TYPE_MSG_NOTIFY:
                        //安卓通知
                        bean.msg_notify = JsonUtils.json2BeanByFastJson(s1, MessageNotifyBean.class);
                        if (bean.msg_notify != null) {
                            bean.msg_notify.id = id;
                            bean.msg_notify.msg_time = msg_time;
                        }
                        break;
                    case CartoonMessageBean.TYPE_COMMENT:
                        //安卓评论
                        bean.comment = JsonUtils.json2BeanByFastJson(s1, MessageCommentBean.class);
                        if (bean.comment != null) {
                            bean.comment.id = id;
                            bean.comment.msg_time = msg_time;
                        }
                        break;
                    case CartoonMessageBean.TYPE_NOTIFY:
                        //安卓红点
                        bean.notify = JsonUtils.json2BeanByFastJson(s1, NotifyBean.class);
                        if (bean.notify != null) {
                            bean.notify.notify_id = id;
                            bean.notify.notify_time = msg_time;
                        }
                        break;
                }
            }
            MessageCenter.getInstance().handleMessage(bean);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "handleCustomMsg exception:" + e.getMessage());
        }
    }

    /**
     * 处理自定义消息通知
     */
    private void handleCustomNotify(Context context, Intent intent) {
        // The wrapped intent must be present and must resolve to an activity in this app's own
        // package, or the broadcast is ignored and nothing is started.
        Intent realIntent = intent.getParcelableExtra("realIntent");
        if (realIntent == null || context == null) {
            return;
        }
        ComponentName target = realIntent.resolveActivity(context.getPackageManager());
        if (target == null || !context.getPackageName().equals(target.getPackageName())) {
            return;
        }
        // Clears the four URI grant flags, so starting realIntent passes no read, write,
        // persistable or prefix URI permission along with it.
        realIntent.setFlags(realIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

        // The message id that MessageCenter.sendNotification put under notify_id.
        String notify_id = realIntent.getStringExtra("notify_id");

        // When ActivityMgr counts at most one activity, AppMainActivity is started first so the
        // target opens on top of it.
        if (ActivityMgr.getInstance().getActivityCount() <= 1) {
            Intent intent1 = new Intent(context, AppMainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
        // The click is reported only after the target starts, and a missing notify_id extra is
        // sent as the string "null" because it is concatenated with an empty string.
        context.startActivity(realIntent);
        //上报推送消息点击
        PushUtils.countMessageClick(notify_id + "", 0);

    }

    /**
     * 上传JpushID
     */
    private void uploadJPushID(String id) {
        // The registration id goes into BaseRequestParams, which is serialized to JSON and then
        // flattened into a string map for the request.
        BaseRequestParams params = new BaseRequestParams();
        params.registration_id = id;
        Map<String, String> tmp = JsonUtils.jsonStrToMap(params.toJsonStr());

        RetrofitHelper helper = new RetrofitHelper();
        ApiPunchIn apiService = helper.createService(ApiPunchIn.class);
        // The call runs on the io scheduler, and its result or error is handled on the main
        // thread. The Disposable is not kept, a result is only logged, and errors are only
        // printed.
        apiService.setPushID(tmp).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResult<JPushResult>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResult<JPushResult> jPushResultBaseResult) {
                        Log.i("jPushReceiver", "result" + jPushResultBaseResult.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
