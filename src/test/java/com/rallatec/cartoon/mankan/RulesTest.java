/*
 * Checks the layers below the screens under Robolectric, with no backend: request parameter
 * signing, the response observer's dispatch, the per-user notice and comment tables, and number
 * formatting. It also covers per-user reading settings, the disk cache behind the shelf, and how
 * notices and links choose a screen. Tests call the app's classes directly and read the effects
 * through Robolectric shadows of the telephony, notification and activity services. The private
 * helpers at the end build a result with a given status code and a notice for a given link type,
 * and look up posted notifications by title.
 */
package com.rallatec.cartoon.mankan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResultBean;
import com.rallatec.cartoon.mankan.common.net.bean.StatusBean;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.presenter.ShelfPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.bean.NotifyBean;
import com.rallatec.cartoon.mankan.module.message.manager.CommentDao;
import com.rallatec.cartoon.mankan.module.message.manager.IDisposeMessage;
import com.rallatec.cartoon.mankan.module.message.manager.MessageCenter;
import com.rallatec.cartoon.mankan.module.message.manager.NotifyDao;
import com.rallatec.cartoon.mankan.module.personal.activity.NewYearH5Activity;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules, branches and error paths that the jobs rest on, below the screens. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Robolectric supplies a new application for each test, so the notifications a test sees are
     * only its own.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void commonParamsAreSignedPerRequestAndLeaveUnsetFieldsOut() throws Exception {
        // The permission is granted so the request parameters can read the device id that the
        // shadow TelephonyManager returns.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        CommentReqParams params = new CommentReqParams();
        params.book_id = "101";
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        // The actual req_time is the failure message, so a wrong length shows the value.
        assertTrue(map.get("req_time"), map.get("req_time").matches("\\d{17}"));
        assertEquals("860000000000001", map.get("device_id"));
        // The token is the MD5 of device_id, req_time and app_secret joined by '#', written as 32
        // lowercase hex digits; %032x puts back leading zeros that BigInteger drops.
        String signed = map.get("device_id") + "#" + map.get("req_time") + "#" + app.getString(R.string.app_secret);
        assertEquals(String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8")))),
                map.get("app_token"));
        // The channel is the part of the manifest's value after the last '_'.
        assertEquals("4040001", map.get("channel_id"));
        // Logged out, user_id is sent as an empty string and site as "1". parent_id was never set
        // on these params and is left out of the JSON, not sent as null.
        assertEquals("", map.get("user_id"));
        assertEquals("1", map.get("site"));
        assertEquals("101", map.get("book_id"));
        assertFalse(map.containsKey("parent_id"));

        // The device id is kept; logged in, each request carries the user, the user's own site
        // and a time of its own.
        shadowOf(phone).setDeviceId("860000000000002");
        UserUtils.saveUserId("42");
        // The saved sex setting "2" is what comes back as site "2" below.
        SettingManager.getInstance().saveSelectSex("2");
        Map<String, String> next = JsonUtils.jsonStrToMap(new BaseRequestParams().toJsonStr());
        assertEquals("860000000000001", next.get("device_id"));
        assertEquals("42", next.get("user_id"));
        assertEquals("2", next.get("site"));
        // The user id is not part of the signed string, so the tokens differ through req_time
        // alone.
        assertFalse(next.get("app_token").equals(map.get("app_token")));
    }

    @Test
    public void statusCodesReachOnErrorAndDisposedResultsAreDropped() {
        final List<String> seen = new ArrayList<>();
        // Each callback is recorded as a string, so the whole order, including what gets dropped,
        // is checked by one assertion.
        BaseObserver<String> observer = new BaseObserver<String>() {
            @Override
            public void onResponse(BaseResult<String> baseResult, String data, Disposable disposable) {
                seen.add("ok " + data);
            }

            @Override
            public void onError(int code, String errDesc) {
                seen.add(code + " " + errDesc);
            }

            @Override
            public void onFinish() {
                seen.add("finish");
            }
        };
        Disposable disposable = Disposables.empty();
        observer.onSubscribe(disposable);
        // Code 0 reaches onResponse with the data, 1002 reaches onError with the status message,
        // and a result without status reaches onError as -11282 with "no data".
        observer.onNext(result(0, "data"));
        observer.onNext(result(1002, null));
        observer.onNext(new BaseResult<String>());
        // An IOException reaches onError as -1 with the exception's message.
        observer.onError(new IOException("timeout"));
        observer.onComplete();
        disposable.dispose();
        // After dispose, neither the late result nor the late error adds anything to seen.
        observer.onNext(result(0, "late"));
        observer.onError(new IOException("late"));
        assertEquals(Arrays.asList("ok data", "1002 余额不足", "-11282 no data", "-1 timeout", "finish"), seen);

        // isSuccess needs status code 0 and accepts null data; a result with no body is neither
        // successful nor isNotNull.
        assertTrue(BaseResult.isSuccess(result(0, null)));
        assertFalse(BaseResult.isSuccess(result(1002, null)));
        assertFalse(BaseResult.isSuccess(new BaseResult<String>()));
        assertFalse(BaseResult.isNotNull(new BaseResult<String>()));
    }

    @Test
    public void notifyTableKeepsEachUsersMessagesNewestFirst() {
        // Rows belong to the user id given to the DAO: user 8 sees none of user 7's rows, and a
        // second DAO for user 7 sees all three.
        NotifyDao mine = new NotifyDao("7");
        for (int i = 1; i <= 3; i++) {
            MessageNotifyBean notice = new MessageNotifyBean();
            notice.id = "n" + i;
            notice.title = "第" + i + "话";
            notice.is_read = i == 2 ? 1 : 0;
            mine.insertOrUpdate(notice);
        }
        assertEquals(0, new NotifyDao("8").getMessageCount());
        assertEquals(3, new NotifyDao("7").getMessageCount());

        // queryByLimitOffset(limit, offset) returns the newest rows first: limit 2 at offset 0
        // gives n3 and n2, and offset 2 gives n1. Title and is_read come back as stored.
        List<MessageNotifyBean> page = mine.queryByLimitOffset(2, 0);
        assertEquals(Arrays.asList("n3", "n2"), Arrays.asList(page.get(0).id, page.get(1).id));
        assertEquals("第2话", page.get(1).title);
        assertEquals(1, page.get(1).is_read);
        assertEquals("n1", mine.queryByLimitOffset(2, 2).get(0).id);

        mine.deleteByMsgId("n2");
        assertEquals(2, mine.queryAll().size());
        // With n2 deleted, n3 and n1 remain, so offset 1 now lands on n1.
        assertEquals("n1", mine.queryByLimitOffset(1, 1).get(0).id);
    }

    @Test
    public void commentTableReadsBackWhatItStoredOldestFirst() {
        CommentDao dao = new CommentDao("7");
        for (String id : new String[] {"c1", "c2"}) {
            MessageCommentBean reply = new MessageCommentBean();
            reply.id = id;
            reply.msg_time = 1700000000L;
            reply.nickname = "小兔";
            reply.my_comment = "好看";
            reply.other_comment = "同意 " + id;
            reply.is_read = 1;
            dao.insertOrUpdate(reply);
        }
        // Comments come back oldest first, c1 before c2, the opposite of notices. They are read
        // through a second DAO, so they come from storage and not from the first instance.
        List<MessageCommentBean> all = new CommentDao("7").queryByLimitOffset(20, 0);
        assertEquals(2, all.size());
        MessageCommentBean first = all.get(0);
        assertEquals("c1", first.id);
        assertEquals(1700000000L, first.msg_time);
        assertEquals("小兔", first.nickname);
        assertEquals("同意 c1", first.other_comment);
        assertEquals(1, first.is_read);
        assertEquals(0, new CommentDao("8").getMessageCount());

        dao.deleteByMsgId("c1");
        // With c1 deleted, c2 is first and the count drops to 1.
        assertEquals("c2", dao.queryAll().get(0).id);
        assertEquals(1, dao.getMessageCount());
    }

    @Test
    public void countsAreShortenedAboveTenThousand() {
        // Above ten thousand, formatNum keeps two decimals and formatNum1 one: 12345 is 1.2345 万,
        // shown as 1.23万 and 1.2万. Exactly 10000 is unchanged, and empty or null input gives "0".
        assertEquals("10000", BookUtils.formatNum("10000"));
        assertEquals("1.23万", BookUtils.formatNum("12345"));
        assertEquals("0", BookUtils.formatNum(""));
        assertEquals("10000", BookUtils.formatNum1("10000"));
        assertEquals("1.2万", BookUtils.formatNum1("12345"));
        assertEquals("0", BookUtils.formatNum1(null));
        // getTags joins with one space. isContimueCartoon is true for "3" and false for "1".
        assertEquals("热血 冒险", BookUtils.getTags(Arrays.asList("热血", "冒险")));
        assertTrue(BookUtils.isContimueCartoon("3"));
        assertFalse(BookUtils.isContimueCartoon("1"));
    }

    @Test
    public void readingSettingsBelongToTheUserAndTheBook() {
        SettingManager settings = SettingManager.getInstance();
        UserUtils.saveUserId("7");
        settings.saveCartoonReadProgress("101", "4", 2);
        // A save with an empty chapter is ignored, so "4" at position 2 is still what comes back.
        settings.saveCartoonReadProgress("101", "", 9);
        settings.setAutoBuy("101", 1);
        assertEquals("4", settings.getCartoonReadProgress("101").chapterIndex);
        assertEquals(2, (int) settings.getCartoonReadProgress("101").curPos);
        assertNull(settings.getCartoonReadProgress("102"));
        assertEquals(1, settings.isAutoBuy("101"));
        assertEquals(0, settings.isAutoBuy("102"));
        // The overload without a book returns 0 even though book 101 is set to 1.
        assertEquals(0, settings.isAutoBuy());
        // A tab dot that was never saved reads -1, and saveTabDot makes it 0.
        assertEquals(-1, settings.getTabDot(3));
        settings.saveTabDot(3);
        assertEquals(0, settings.getTabDot(3));
        BookInfo recent = new BookInfo();
        recent.book_id = "101";
        settings.saveRecentBookChapterInfo(recent);
        assertEquals("101", settings.getRecentBookChapterInfo().book_id);

        UserUtils.saveUserId("8");
        // Under user 8, all of user 7's values are hidden: progress and recent book read null,
        // auto-buy 0, tab dot -1.
        assertNull(settings.getCartoonReadProgress("101"));
        assertEquals(0, settings.isAutoBuy("101"));
        assertEquals(-1, settings.getTabDot(3));
        assertNull(settings.getRecentBookChapterInfo());

        UserUtils.saveUserId("7");
        // Back as user 7, removeRecentBookChapterInfo clears the recent book that was saved
        // earlier.
        settings.removeRecentBookChapterInfo();
        assertNull(settings.getRecentBookChapterInfo());
    }

    @Test
    public void shelfIsReloadedFromTheDiskCache() {
        UserUtils.saveUserId("7");
        BookInfo book = new BookInfo();
        book.book_id = "101";
        book.sortorder = "3";
        // The shelf list is stored under the key ShelfPresenter builds while user 7 is set, and
        // the book alone under its id; a key never stored reads back null.
        DiskLruCacheUtils.put(ShelfPresenter.getShelfKey(), Collections.singletonList(book));
        DiskLruCacheUtils.put("101", book);
        assertEquals("3", DiskLruCacheUtils.get("101", BookInfo.class).sortorder);
        assertNull(DiskLruCacheUtils.get("102", BookInfo.class));

        // After clearCollect, 101, the book in the cached shelf list, counts as collected and 102
        // does not.
        SettingManager.getInstance().clearCollect();
        assertTrue(SettingManager.getInstance().isCollected("101"));
        assertFalse(SettingManager.getInstance().isCollected("102"));
    }

    @Test
    public void noticesOpenTheScreenOfTheirLinkType() {
        // Type 2 opens CommonH5Activity with the link as img_url, type 4 opens PunchInActivity
        // with punched set, and type 7 opens NewYearH5Activity with the common params added after
        // the link's own query with '&'.
        Intent page = target("2", "http://127.0.0.1:18181/page");
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18181/page", page.getStringExtra("img_url"));
        Intent punch = target("4", null);
        assertEquals(PunchInActivity.class.getName(), punch.getComponent().getClassName());
        assertTrue(punch.getBooleanExtra("punched", false));
        Intent newYear = target("7", "http://127.0.0.1:18181/newyear?a=1");
        assertEquals(NewYearH5Activity.class.getName(), newYear.getComponent().getClassName());
        assertTrue(newYear.getStringExtra("img_url"), newYear.getStringExtra("img_url")
                .matches("http://127\\.0\\.0\\.1:18181/newyear\\?a=1&.*channel_id=4040001.*"));
        // A link type that names no screen still tells, but a tap opens nothing.
        assertNull(target("5", null));
        // The four notices all stay in the bar, each opening its own screen.
        assertEquals(4, notifications().size());
        // Notice 2 was posted before three others and still opens its own screen, so each notice
        // keeps a tap intent of its own.
        Intent first = shadowOf(posted("通知2").contentIntent).getSavedIntent().getParcelableExtra("realIntent");
        assertEquals(CommonH5Activity.class.getName(), first.getComponent().getClassName());

        // A plain notice (type 3, not in-station) is shown only: nothing stored, nobody told.
        final List<CartoonMessageBean> told = new ArrayList<>();
        IDisposeMessage listener = told::add;
        // Registered only around this one message, so the shared MessageCenter holds the listener
        // no longer than the check needs.
        MessageCenter.getInstance().register(listener);
        CartoonMessageBean plain = new CartoonMessageBean();
        plain.type = CartoonMessageBean.TYPE_NOTIFY;
        plain.notify = notice("1", null);
        MessageCenter.getInstance().handleMessage(plain);
        MessageCenter.getInstance().unregister(listener);
        assertTrue(posted("通知1") != null);
        assertTrue(told.isEmpty());
        assertEquals(0, new NotifyDao(UserUtils.getUserId()).getMessageCount());
    }

    @Test
    public void linksOpenTheScreenOfTheirTypeAndAQuickSecondTapNothing() {
        // A bare Activity is enough as the start point, because only the intents it starts are
        // checked.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookUtils.processJump(from, 0, "101");
        Intent reader = shadowOf(from).getNextStartedActivity();
        assertEquals(CartoonReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("101", reader.getStringExtra(CartoonReaderActivity.EXTRA_BOOK_ID));
        BookUtils.processJump(from, 2, "http://127.0.0.1:18181/page");
        BookUtils.processJump(from, 2, "http://127.0.0.1:18181/page");
        // Two taps on the same link in quick succession start one screen, so the next lookup finds
        // nothing.
        assertEquals(CommonH5Activity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(from).getNextStartedActivity());
        BookUtils.processJump(from, 7, "http://127.0.0.1:18181/newyear");
        Intent newYear = shadowOf(from).getNextStartedActivity();
        assertEquals(NewYearH5Activity.class.getName(), newYear.getComponent().getClassName());
        // The new-year link gains an app_token of 32 word characters among the added params.
        assertTrue(newYear.getStringExtra("img_url"), newYear.getStringExtra("img_url")
                .matches("http://127\\.0\\.0\\.1:18181/newyear\\?.*app_token=\\w{32}.*"));
        BookUtils.processJump(from, 5, "101");
        // Link type 5 names no screen, so nothing is started.
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    private static BaseResult<String> result(int code, String data) {
        BaseResult<String> result = new BaseResult<>();
        result.result = new BaseResultBean<>();
        result.result.status = new StatusBean();
        result.result.status.code = code;
        // The message is "ok" for code 0 and otherwise the text that the observer test expects
        // onError to pass on.
        result.result.status.msg = code == 0 ? "ok" : "余额不足";
        result.result.data = data;
        return result;
    }

    private static NotifyBean notice(String linkType, String url) {
        NotifyBean notice = new NotifyBean();
        // Id and title come from the link type, for example type 2 gives id n2 titled 通知2, which
        // posted and target use to find the notice.
        notice.notify_id = "n" + linkType;
        notice.notify_theme = "通知" + linkType;
        notice.notify_content = "内容";
        notice.notify_link_type = linkType;
        notice.notify_url = url;
        return notice;
    }

    /** Posts the notice and returns the screen intent its tap hands to the receiver, or null. */
    private Intent target(String linkType, String url) {
        MessageCenter.getInstance().sendNotification(app, notice(linkType, url));
        // posted returns null for a title that was not posted, so target relies on
        // sendNotification having posted the notice.
        Notification latest = posted("通知" + linkType);
        // A notice whose link type names no screen has no contentIntent, and that is reported as
        // null.
        return latest.contentIntent == null ? null
                : (Intent) shadowOf(latest.contentIntent).getSavedIntent().getParcelableExtra("realIntent");
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The notice in the bar with the given title, or null. */
    private Notification posted(String title) {
        for (Notification notice : notifications()) {
            // Matches the title shown in the bar, which comes from the notice's theme; the first
            // match is returned.
            if (title.equals(notice.extras.getString(Notification.EXTRA_TITLE))) {
                return notice;
            }
        }
        return null;
    }
}
