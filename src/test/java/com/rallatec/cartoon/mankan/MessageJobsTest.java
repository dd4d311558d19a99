/*
 * Robolectric tests for the message features. They cover the My messages screen, custom push
 * messages arriving, tapping a notification, and the push registration id. Before each test a
 * backend is started, and after it the backend is stopped. Each test seeds messages either
 * directly through NotifyDao or by broadcasting intents shaped like the push service's. It then
 * checks the visible UI, posted notifications, started intents, and the "http" log tag for form
 * fields the program sent. The helpers fromPersonTab, rows and row reach the list rows; push and
 * requestSent feed and inspect the program.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.manager.NotifyDao;
import com.rallatec.cartoon.mankan.module.personal.activity.MyMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My messages, a push message arriving, tapping its notification, the push id. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * The Robolectric application is the target for broadcasts, the notification manager and
     * application-level started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    @Test
    public void myMessagesOpenTheTargetAndDeleteOnLongPress() {
        // The returned user id keys the NotifyDao store, so seeded notices belong to the logged-in
        // user.
        String userId = AppHost.login("13800000047", "secret47");
        // Both notices point at book 101. Link type "5" is the one expected to open nothing; link
        // type "1" opens the book detail.
        new NotifyDao(userId).insertOrUpdate(notice("8147", "5", "活动预告"));
        new NotifyDao(userId).insertOrUpdate(notice("8047", "1", "新话更新"));

        Activity messages = fromPersonTab();
        assertTrue(messages instanceof MyMessageActivity);
        RecyclerView list = rows(messages, 0);
        // The test polls for up to 10000 ms until the seeded rows are bound. Row 0 is then
        // expected to be notice 8047 and row 1 notice 8147.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(list).contains("新话更新"), 10000));

        // A link type that names no screen opens nothing.
        row(list, 1).performClick();
        assertNull(shadowOf(messages).getNextStartedActivity());

        // Clearing the log means requestSent only sees requests made after this click.
        ShadowLog.clear();
        row(list, 0).performClick();
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("book_id"));
        // Opening a message is expected to report it to the server, which shows up as a logged
        // request carrying its message_id.
        assertTrue(AppHost.waitFor(() -> requestSent("message_id=8047"), 10000));

        row(list, 0).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("是否删除该消息？"));
        confirm.findViewById(R.id.sure).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The removal is checked after a short idle so the list has time to rebind.
        AppHost.idle(100);
        assertFalse(AppHost.texts(list).contains("新话更新"));

        // The comment tab has no messages yet.
        ((ViewPager) messages.findViewById(R.id.pager)).setCurrentItem(1);
        // Fragment index 1 is the comment tab's page. Its view is read directly because it has no
        // RecyclerView rows to wait for.
        View comments = ((FragmentActivity) messages).getSupportFragmentManager()
                .getFragments().get(1).getView();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(comments).contains("消息空空如也"), 10000));
    }

    @Test
    public void pushedMessageShowsTheDotTheNoticeAndTheRow() {
        // No user id is kept because pushes are addressed to whoever is logged in.
        AppHost.login("13800000048", "secret48");
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        AppHost.idle(200);
        push(message("9048", "1", "新话更新", "第2话上线啦"));

        // The dot is the second child of the bottom bar's fourth item, itself a FrameLayout, so
        // this lookup depends on that layout's structure.
        View dot = ((FrameLayout) ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(3)).getChildAt(1);
        assertTrue(dot.isShown());
        Notification notice = latestNotification();
        assertEquals("新话更新", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("第2话上线啦", notice.extras.getString(Notification.EXTRA_TEXT));

        Activity messages = fromPersonTab();
        RecyclerView list = rows(messages, 0);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(list).contains("第2话上线啦"), 10000));

        // A reply to the user's comment arrives while My messages is open: it joins the comment
        // tab alone.
        ((ViewPager) messages.findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView replies = rows(messages, 1);
        AppHost.idle(200);
        // The notify tab's row count is taken before the comment push so the test can show the
        // push added nothing there.
        int notifyRows = list.getAdapter().getItemCount();
        // A type 2 message with is_instation_message 0, whose content carries comment fields
        // instead of notify_* fields.
        push("{\"message_id\":\"9248\",\"msg_time\":1700000000,\"type\":2,\"is_instation_message\":0,"
                + "\"content\":{\"nickname\":\"小兔\",\"my_comment\":\"好看\",\"other_comment\":\"同意\",\"source\":\"星海\"}}");
        // Called only for its measure and layout pass, so the replies list binds row 0 before its
        // texts are read. It throws if no row 0 exists.
        row(replies, 0);
        assertTrue(AppHost.texts(replies).contains("同意"));
        assertEquals(notifyRows, list.getAdapter().getItemCount());
    }

    @Test
    public void pushedMessageWithoutContentIsDropped() {
        String userId = AppHost.login("13800000148", "secret148");
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        AppHost.idle(200);
        // A type 1 in-station message with no content object. The assertions below expect no dot,
        // no notification and no stored row.
        push("{\"message_id\":\"9148\",\"msg_time\":1700000000,\"type\":1,\"is_instation_message\":1}");

        View dot = ((FrameLayout) ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(3)).getChildAt(1);
        assertFalse(dot.isShown());
        assertEquals(0, notifications().getActiveNotifications().length);
        assertEquals(0, new NotifyDao(userId).getMessageCount());
    }

    @Test
    public void tappingTheNoticeOpensItsTargetAndCountsTheClick() throws Exception {
        AppHost.login("13800000049", "secret49");
        // Link type "0" with the sortorder "3" that message() always adds. Tapping should open the
        // reader with book_id "101" and chapter_index "3".
        push(message("9049", "0", "继续阅读", "第3话等你来看"));
        ShadowLog.clear();

        // Sending the notification's PendingIntent does what a tap would.
        latestNotification().contentIntent.send();
        AppHost.idle(100);
        // The target is the screen started last (over the main screen when none was alive).
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CartoonReaderActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("101", started.getStringExtra("book_id"));
        assertEquals("3", started.getStringExtra("chapter_index"));
        assertTrue(AppHost.waitFor(() -> requestSent("message_id=9049"), 10000));
    }

    @Test
    public void tappingAPushServiceNoticeOpensTheApp() {
        // An open event from the push service's own notification, carrying only a notification id
        // and no message JSON.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        AppHost.idle(100);
        Intent started = shadowOf(app).getNextStartedActivity();
        // When nothing was started, the ternary yields null, so the assertion reports a mismatch
        // instead of a NullPointerException.
        assertEquals(AppMainActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
    }

    @Test
    public void theRegistrationIdIsKeptAndSentWithRequests() {
        // The push service registers the device when the program starts.
        AppHost.idle(100);
        // The id is read from the "config" preferences under "jpush_reg_id", where "" is the
        // default if it was never stored.
        String id = StorageUtils.getPreference(app, "config", "jpush_reg_id", "");
        assertFalse(id.isEmpty());

        ShadowLog.clear();
        AppHost.launch(AppMainActivity.class, null);
        // Launching the main screen is expected to send a request carrying that stored id.
        assertTrue(AppHost.waitFor(() -> requestSent("registration_id=" + id), 10000));
    }

    /**
     * Builds a stored notice directly, bypassing the push path. msg_time is in seconds, and every
     * notice points at book 101.
     */
    private static MessageNotifyBean notice(String id, String linkType, String title) {
        MessageNotifyBean message = new MessageNotifyBean();
        message.id = id;
        message.msg_time = System.currentTimeMillis() / 1000;
        message.title = title;
        message.link_type = linkType;
        message.book_id = "101";
        return message;
    }

    /**
     * Builds the push JSON of a type 1 in-station message with book 101 and sortorder "3". Title
     * and text are pasted in unescaped, so they must not contain quotes or backslashes.
     */
    private static String message(String id, String linkType, String title, String text) {
        return "{\"message_id\":\"" + id + "\",\"msg_time\":" + System.currentTimeMillis() / 1000
                + ",\"type\":1,\"is_instation_message\":1,\"content\":{\"notify_theme\":\"" + title
                + "\",\"notify_content\":\"" + text + "\",\"notify_link_type\":\"" + linkType
                + "\",\"notify_book_id\":\"101\",\"sortorder\":\"3\"}}";
    }

    /** JPush hands a custom message to the app's receiver. */
    private void push(String json) {
        // setPackage limits delivery to this app's receivers. The idle afterwards gives the
        // receiver and any UI updates time to run.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .setPackage(app.getPackageName()).putExtra("cn.jpush.android.MESSAGE", json));
        AppHost.idle(100);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification latestNotification() {
        // Takes the last notification posted. It throws if none has been posted.
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        return all.get(all.size() - 1);
    }

    /** Whether a request that the program logged carried the given form field. */
    private static boolean requestSent(String field) {
        // Matches by substring against every message logged under the "http" tag since the last
        // ShadowLog.clear().
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("http")) {
            if (item.msg.contains(field)) {
                return true;
            }
        }
        return false;
    }

    private static Activity fromPersonTab() {
        // tab_index is passed as the string "3" to open the personal tab.
        AppMainActivity main = AppHost.launch(AppMainActivity.class, new Intent().putExtra("tab_index", "3"));
        AppHost.idle(200);
        main.findViewById(R.id.my_msg).performClick();
        // The screen returned is the one started from main by the my_msg click, as resolved by
        // AppHost.next.
        return AppHost.next(main);
    }

    private static RecyclerView rows(Activity messages, int tab) {
        // Fragments are picked by index, so tab 0 is the notify list and tab 1 the comment list.
        View page = ((FragmentActivity) messages).getSupportFragmentManager()
                .getFragments().get(tab).getView();
        return page.findViewById(R.id.recyler_view);
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only after measure and layout. A 1080×1920 pass
        // makes the leading rows bindable. findViewHolderForAdapterPosition returns null for a
        // position not laid out, which would throw on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
