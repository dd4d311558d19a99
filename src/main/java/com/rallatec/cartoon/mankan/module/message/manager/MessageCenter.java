/*
 * Routes incoming push messages: each message is stored in the matching per-user table, may be
 * posted as a system notification, and is then passed to the registered IDisposeMessage listeners.
 * In-station messages carry their content in notify. handleMessage converts that content into a
 * MessageNotifyBean, saves it through NotifyDao, posts a notification and attaches the bean as
 * msg_notify before dispatching. Other messages are stored by type in processMessage, and type 3
 * messages are only posted to the status bar without reaching listeners. sendNotification maps the
 * link type to a target activity and wraps that intent in a broadcast to JPushReceiver.
 */
package com.rallatec.cartoon.mankan.module.message.manager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.app.receiver.JPushReceiver;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.bean.NotifyBean;
import com.rallatec.cartoon.mankan.module.personal.activity.NewYearH5Activity;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 消息处理中心
 */

public class MessageCenter {

    /**
     * Lazily created singleton. volatile makes the double-checked locking in getInstance publish a
     * fully constructed instance.
     */
    private static volatile MessageCenter sMessageCenter;

    /**
     * Holds listeners in registration order, and register and unregister keep each listener in it
     * at most once.
     */
    private List<IDisposeMessage> mIDisposeMessages = new ArrayList<>();

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        if (sMessageCenter == null) {
            synchronized (MessageCenter.class) {
                if (sMessageCenter == null) {
                    sMessageCenter = new MessageCenter();
                }
            }
        }
        return sMessageCenter;
    }

    public void register(IDisposeMessage iDisposeMessage) {
        // Null and already registered listeners are ignored, so repeated register calls from one
        // screen still lead to a single dispatch per message.
        if (iDisposeMessage != null && !mIDisposeMessages.contains(iDisposeMessage)) {
            mIDisposeMessages.add(iDisposeMessage);
        }
    }

    public void unregister(IDisposeMessage iDisposeMessage) {
        if (iDisposeMessage != null && mIDisposeMessages.contains(iDisposeMessage)) {
            mIDisposeMessages.remove(iDisposeMessage);
        }
    }

    /**
     * 统一处理消息
     */
    public void handleMessage(CartoonMessageBean messageBean) {
        if (messageBean != null) {
            // 先插入数据库中
            if (messageBean.is_instation_message == CartoonMessageBean.IS_INSTATION_MESSAGE) {
                // 兔兔通知中的消息  也插入 消息通知的数据表中
                MessageNotifyBean notifyBean = new MessageNotifyBean();
                // This branch runs when is_instation_message equals 1, whatever the type. All
                // fields come from notify, so notify must be non-null and notify_link_type must be
                // a decimal integer for Integer.parseInt.
                notifyBean.id = messageBean.notify.notify_id;
                notifyBean.msg_time = messageBean.notify.notify_time;
                notifyBean.title = messageBean.notify.notify_theme;
                notifyBean.content = messageBean.notify.notify_content;
                notifyBean.img_url = messageBean.notify.notify_img_url;
                notifyBean.url = messageBean.notify.notify_url;
                notifyBean.book_id = messageBean.notify.notify_book_id;
                notifyBean.type = Integer.parseInt(messageBean.notify.notify_link_type);
                notifyBean.message_past_time = messageBean.notify.message_past_time;
                notifyBean.sortorder = messageBean.notify.sortorder;
                notifyBean.link_type = messageBean.notify.notify_link_type;
                NotifyDao messageDao = new NotifyDao(UserUtils.getUserId());
                messageDao.insertOrUpdate(notifyBean);
                // 统一发送用户头部消息
                sendNotification(Xutils.getContext(), messageBean.notify);
                // Listeners receive the converted bean in msg_notify, the same field that type 1
                // messages use.
                messageBean.msg_notify = notifyBean;
            } else {
                processMessage(messageBean);
                // Type 3 messages are only shown in the status bar. Returning here keeps them out
                // of listener dispatch, and processMessage stores them in no table.
                if(messageBean.type == CartoonMessageBean.TYPE_NOTIFY) {
                    return;
                }
            }
            // 通知刷新界面
            for (int i = 0; i < mIDisposeMessages.size(); i++) {
                // Listeners run synchronously on the caller's thread, in registration order.
                mIDisposeMessages.get(i).diposeMessage(messageBean);
            }
        }
    }

    private void processMessage(CartoonMessageBean messageBean) {
        // Type 1 goes to the notify table and type 2 to the comment table, both for the current
        // user. Any type other than 1, 2 or 3 is neither stored nor shown.
        if (messageBean.type == CartoonMessageBean.TYPE_MSG_NOTIFY) {
            NotifyDao messageDao = new NotifyDao(UserUtils.getUserId());
            messageDao.insertOrUpdate(messageBean.msg_notify);
        } else if (messageBean.type == CartoonMessageBean.TYPE_COMMENT) {
            CommentDao messageDao = new CommentDao(UserUtils.getUserId());
            messageDao.insertOrUpdate(messageBean.comment);
        } else if (messageBean.type == CartoonMessageBean.TYPE_NOTIFY) {
            // 直接在状态栏发送消息
            sendNotification(Xutils.getContext(), messageBean.notify);
        }
    }

    public void sendNotification(Context context, NotifyBean notifyBean) {
        // Notifications without a link type are skipped entirely, because the link type decides
        // the click target.
        if(notifyBean == null || TextUtils.isEmpty(notifyBean.notify_link_type)) {
            return;
        }
        Random r = new Random();
        // A random id keeps notifications from replacing one another. The same id serves as the
        // PendingIntent request code, so each notification gets its own intent with its own
        // extras.
        int NOTIFICATION_ID = r.nextInt();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int link_type = Integer.parseInt(notifyBean.notify_link_type);
        Intent resultIntent = null;
        Intent clickIntent = null;
        boolean flg = false;
        // Every target receives link_type and notify_id. FLAG_ACTIVITY_NEW_TASK is required
        // because the activity is started from outside an activity context.
        resultIntent = new Intent();
        resultIntent.putExtra("link_type", link_type);
        resultIntent.putExtra("notify_id", notifyBean.notify_id);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        switch (link_type) {
            // Each known link type sets the target class and its extras, and sets flg so that the
            // notification gets a click action.
            case Constants.JUMP_TYPE_READER:// 阅读漫画
                resultIntent.putExtra("book_id", notifyBean.notify_book_id);
                resultIntent.putExtra("chapter_index", notifyBean.sortorder);
                resultIntent.setClass(context, CartoonReaderActivity.class);
                flg = true;
                break;
            case Constants.JUMP_TYPE_BOOK_DETAIL: // 漫画详情
                resultIntent.setClass(context, BookDetailActivity.class);
                resultIntent.putExtra("book_id", notifyBean.notify_book_id);
                flg = true;
                break;
            case Constants.JUMP_TYPE_H5: // 跳转到固定的url
                resultIntent.setClass(context, CommonH5Activity.class);
                resultIntent.putExtra("img_url", notifyBean.notify_url);
                resultIntent.putExtra("title", notifyBean.notify_theme);
                resultIntent.putExtra("needinjectjs", true);
                flg = true;
                break;
            case Constants.JUMP_TYPE_SIGNIN: // 跳转到签到界面
                resultIntent.setClass(context, PunchInActivity.class);
                resultIntent.putExtra("punched", true);
                flg = true;
                break;
            case Constants.JUMP_TYPE_NEW_YEAR_ACTIVITY: // 跳转到新年H5
                flg = true;
                resultIntent.putExtra("needinjectjs", true);
                // Builds the common request parameters, turns them into a map and appends them to
                // notify_url through Utils.linkUrl. The resulting url is then passed as img_url,
                // as in the plain H5 case.
                BaseRequestParams requestParams = new BaseRequestParams();
                Map<String, String> params = JsonUtils.jsonStrToMap(requestParams.toJsonStr());
                // 拼接公共请求参数 使用统一的H5
                String url0 = Utils.linkUrl(notifyBean.notify_url, params);
                resultIntent.putExtra("img_url", url0);
                // 如果是新年活动 跳转到H5界面
                resultIntent.setClass(context, NewYearH5Activity.class);
                break;
            // An unknown link type leaves flg false, so the notification is posted without a click
            // action.
            default:
                break;
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.logo)
                .setContentText(notifyBean.notify_content)
                .setContentTitle(notifyBean.notify_theme)
                .setTicker(notifyBean.notify_theme)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH).setAutoCancel(true)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_SOUND);
        if (flg) {
            // The real intent travels as the realIntent extra of a broadcast to JPushReceiver
            // rather than starting the activity directly.
            clickIntent = new Intent(context, JPushReceiver.class);
            clickIntent.putExtra("realIntent", resultIntent);
            clickIntent.setAction("push_receviver_action");
            // 修改 pendingIntent FLAG_UPDATE_CURRENT 该消息的extra才能被修改
            PendingIntent contentItent = PendingIntent.getBroadcast(context, NOTIFICATION_ID, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(contentItent);
        }
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
