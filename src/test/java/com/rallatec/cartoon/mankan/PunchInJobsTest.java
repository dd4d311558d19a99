/*
 * Robolectric tests for the punch-in page. They cover punching in, exchanging diamonds for coins,
 * filtering the exchange records, reading cards, the daily reminder alarm and the one-time tip.
 * Before each test a backend is started, and after it the backend is stopped. Account state lives
 * on that backend per phone number, so some tests prepare it with direct AppHost.post calls before
 * opening a screen. The page counts as loaded once its rating bar has seven children. The helpers
 * shown, collect and find force a layout pass or walk the view tree to locate texts and number
 * wheels.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Dialog;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.PurchaseDialog;
import com.rallatec.cartoon.mankan.module.personal.activity.ExchangeRecordsActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the punch-in page: punching in, exchanging diamonds, the exchange records, the reading
 * cards, the reminder and the first-run tips.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchInJobsTest {

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** Opens the punch-in page from the Home tab's float, as a logged-in user does. */
    private static PunchInActivity fromHome() {
        // Opens the main screen with an empty intent, then clicks the sign-in float to start the
        // punch-in page.
        AppMainActivity main = AppHost.launch(AppMainActivity.class, new Intent());
        AppHost.idle(200);
        main.findViewById(R.id.iv_sign_in).performClick();
        PunchInActivity punch = (PunchInActivity) AppHost.next(main);
        // The result of waitFor is not asserted here; callers fail later if the seven day cells
        // never appear.
        AppHost.waitFor(() -> punch.binding.ratingbar.getChildCount() == 7, 10000);
        return punch;
    }

    private static void punchIn(PunchInActivity punch) {
        punch.binding.layoutSignIn.performClick();
        // The primary button's text switching to "已签到" is the signal that the punch-in succeeded.
        assertTrue(AppHost.waitFor(() -> "已签到".contentEquals(punch.binding.primary.getText()), 10000));
    }

    @Test
    public void punchingInRefreshesRewardsAndHidesTheEntries() {
        AppHost.login("13800000051", "secret51");
        AppMainActivity main = AppHost.launch(AppMainActivity.class, new Intent());
        // The Home float is expected to be visible before punching in and hidden afterwards.
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.fl_home_sign_in).isShown(), 10000));
        main.findViewById(R.id.iv_sign_in).performClick();
        PunchInActivity punch = (PunchInActivity) AppHost.next(main);
        assertTrue(AppHost.waitFor(() -> punch.binding.ratingbar.getChildCount() == 7, 10000));
        assertEquals("签到", punch.binding.primary.getText().toString());
        assertTrue(AppHost.texts(punch.binding.getRoot()).contains("今日签到可得1钻石"));

        punchIn(punch);
        // After a first punch-in worth one diamond, both the diamond total and the punch-in count
        // read "1".
        assertTrue(AppHost.waitFor(() -> "1".contentEquals(punch.binding.diamondCount.getText()), 10000));
        assertEquals("1", punch.binding.count.getText().toString());
        assertTrue(AppHost.texts(punch.binding.getRoot()).contains("今日已获得1钻石"));
        AppHost.idle(200);
        assertTrue(!main.findViewById(R.id.fl_home_sign_in).isShown());
    }

    @Test
    public void loggedOutPunchInGoesThroughLogin() {
        // Logged out, the page starts LoginActivity for a result. A cancelled result makes the
        // page finish.
        PunchInActivity punch = AppHost.launch(PunchInActivity.class, new Intent());
        Intent login = shadowOf(punch).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        shadowOf(punch).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(punch.isFinishing());

        // From the shelf's 收藏 banner: after the login the punch-in page opens.
        AppMainActivity main = AppHost.launch(AppMainActivity.class, new Intent().putExtra("tab_index", "2"));
        AppHost.idle(300);
        main.findViewById(R.id.layout_sign_in).performClick();
        Intent fromShelf = shadowOf(main).getNextStartedActivityForResult().intent;
        // Logging in between the request and the result stands in for the user completing the
        // login screen, so RESULT_OK leads on to the punch-in page.
        AppHost.login("13800000050", "secret50");
        shadowOf(main).receiveResult(fromShelf, Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.next(main) instanceof PunchInActivity);

        // On the page itself: after the login the page loads the user's punch-in data.
        UserUtils.saveUserId("");
        PunchInActivity page = AppHost.launch(PunchInActivity.class, new Intent());
        Intent fromPage = shadowOf(page).getNextStartedActivityForResult().intent;
        AppHost.login("13800000050", "secret50");
        shadowOf(page).receiveResult(fromPage, Activity.RESULT_OK, new Intent());
        assertTrue(AppHost.waitFor(() -> page.binding.ratingbar.getChildCount() == 7, 10000));
    }

    @Test
    public void diamondsAreExchangedForCoins() {
        AppHost.login("13800000052", "secret52");
        PunchInActivity punch = fromHome();
        punchIn(punch);
        AppHost.waitFor(() -> "1".contentEquals(punch.binding.diamondCount.getText()), 10000);

        // The sixth child of goldDiamonds opens the exchange dialog. The child index ties the test
        // to that layout.
        punch.binding.goldDiamonds.getChildAt(5).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.inputNum);
        TextView output = dialog.findViewById(R.id.output);
        assertEquals("当前钻石：1", ((TextView) dialog.findViewById(R.id.tips_total)).getText().toString());
        // Zero shows a toast asking for an amount.
        input.setText("0");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals("请输入要兑换的钻石数", ShadowToast.getTextOfLatestToast());
        // Two is more than the one diamond held, so the not-enough tip appears and the dialog
        // stays open.
        input.setText("2");
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(dialog.findViewById(R.id.tips_not_enough).isShown());
        assertTrue(dialog.isShowing());
        // An amount typed and then cleared leaves nothing to exchange.
        input.setText("1");
        input.setText("");
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(dialog.isShowing());

        // One diamond converts to 10 coins in the preview. After confirming, money reads "10" and
        // diamonds read "0".
        input.setText("1");
        assertEquals("10", output.getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        assertTrue(AppHost.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppHost.waitFor(() -> "10".contentEquals(punch.binding.money.getText())
                && "0".contentEquals(punch.binding.diamondCount.getText()), 10000));
    }

    @Test
    public void exchangeRecordsFilterByTypeAndMonth() {
        String userId = AppHost.login("13800000053", "secret53");
        // One punch-in and one exchange are made on the server, so the records hold a punch-in
        // entry with +1 diamond and an exchange entry with +10 coins and -1 diamond.
        AppHost.post("yd/appqd/add_qd", "user_id=" + userId);
        AppHost.post("yd/appqd/diamond_change_coin", "user_id=" + userId + "&diamond=1");
        PunchInActivity punch = AppHost.launch(PunchInActivity.class, new Intent());
        // The seventh child of goldDiamonds opens the exchange records.
        punch.binding.goldDiamonds.getChildAt(6).performClick();
        Activity records = AppHost.next(punch);
        assertTrue(AppHost.waitFor(() -> shown(records).containsAll(Arrays.asList("签到", "钻石+1", "兑换", "金币+10", "钻石-1")), 10000));

        // The output filter keeps only exchange entries, so "钻石+1" disappears while "钻石-1"
        // remains.
        records.findViewById(R.id.output).performClick();
        assertTrue(AppHost.waitFor(() -> !shown(records).contains("钻石+1") && shown(records).contains("钻石-1"), 10000));

        records.findViewById(R.id.monthly).performClick();
        ((EditText) records.findViewById(R.id.input_year)).setText("2017");
        ((EditText) records.findViewById(R.id.input_month)).setText("12");
        records.findViewById(R.id.btn_confirm).performClick();
        // The accepted range runs from January 2018 to December 2050, so 2017/12 is rejected with
        // this toast.
        assertEquals("请输入正确的年月（2018年1月至2050年12月）", ShadowToast.getTextOfLatestToast());
        ((EditText) records.findViewById(R.id.input_year)).setText("2018");
        ((EditText) records.findViewById(R.id.input_month)).setText("1");
        records.findViewById(R.id.btn_confirm).performClick();
        // The records just made are not dated January 2018, so filtering by that month shows no
        // "钻石-1". Confirming also hides the filter panel.
        assertTrue(AppHost.waitFor(() -> !shown(records).contains("钻石-1"), 10000));
        assertTrue(!records.findViewById(R.id.filterContainer).isShown());
    }

    @Test
    public void leavingTheExchangeRecordsBeforeTheyArriveIsQuiet() {
        AppHost.login("13800000153", "secret153");
        // setup() takes the activity through create, start and resume, which the later pause, stop
        // and destroy need.
        ActivityController<ExchangeRecordsActivity> records = Robolectric.buildActivity(ExchangeRecordsActivity.class, new Intent()).setup();
        AppHost.idle(300);
        // The user picks a tab and leaves at once: the answer reaches the fragment after its view is gone.
        records.get().findViewById(R.id.output).performClick();
        records.pause().stop().destroy();
        AppHost.idle(1000);
        // Success means nothing was logged under the "CrashHandler" tag while the late answer was
        // handled.
        assertTrue(ShadowLog.getLogsForTag("CrashHandler").isEmpty());
    }

    @Test
    public void seventhDayGivesAReadingCardThatIsListed() {
        // This account is expected to receive one reading card from this punch-in, which shows as
        // cardCount "1".
        AppHost.login("13800000007", "secret07");
        PunchInActivity punch = fromHome();
        punchIn(punch);
        assertTrue(AppHost.waitFor(() -> "1".contentEquals(punch.binding.cardCount.getText()), 10000));

        punch.binding.cardRecord.performClick();
        Activity cards = AppHost.next(punch);
        assertTrue(AppHost.waitFor(() -> shown(cards).contains("7天后过期"), 10000));
        // shown() lists texts in view-tree order, so the entry just before the expiry text must be
        // the card number line.
        assertTrue(shown(cards).get(shown(cards).indexOf("7天后过期") - 1).startsWith("卡号："));
    }

    @Test
    public void usingAReadingCardClosesThePurchaseDialogAndReloadsTheReader() {
        String userId = AppHost.login("13800000007", "secret07");
        // The punch-in is made on the server so the account already holds a card when the reader
        // opens.
        AppHost.post("yd/appqd/add_qd", "user_id=" + userId);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CartoonReaderActivity.class)
                .putExtra(CartoonReaderActivity.EXTRA_BOOK_ID, "101").putExtra(CartoonReaderActivity.EXTRA_CHAPTER_INDEX, "5");
        CartoonReaderActivity reader = AppHost.launch(CartoonReaderActivity.class, open);
        // Opening chapter 5 of book 101 is expected to raise the purchase dialog with its diamond
        // exchange row visible.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof PurchaseDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.lin_diamond_exchange).isShown(), 10000));
        Dialog purchase = ShadowDialog.getLatestDialog();
        purchase.findViewById(R.id.tv_diamond_exchange).performClick();
        PunchInActivity punch = (PunchInActivity) AppHost.next(reader);
        // In cardStatus, child 3 is the use button. After use, child 2 becomes visible and child 3
        // hides.
        View use = punch.binding.cardStatus.getChildAt(3);
        assertTrue(AppHost.waitFor(use::isShown, 10000));

        use.performClick();
        assertTrue(AppHost.waitFor(() -> punch.binding.cardStatus.getChildAt(2).isShown() && !use.isShown(), 10000));
        // Using the card also closes the reader's purchase dialog, and the reader reloads its
        // pages.
        assertTrue(!purchase.isShowing());
        RecyclerView pages = reader.findViewById(R.id.rv_page);
        assertTrue(AppHost.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 0, 10000));
    }

    @Test
    public void cardAlreadyRunningElsewhereIsRefused() {
        String userId = AppHost.login("13800000007", "secret07");
        AppHost.post("yd/appqd/add_qd", "user_id=" + userId);
        PunchInActivity punch = AppHost.launch(PunchInActivity.class, new Intent());
        View use = punch.binding.cardStatus.getChildAt(3);
        assertTrue(AppHost.waitFor(use::isShown, 10000));
        // Another device of the same user starts the card meanwhile.
        AppHost.post("yd/appreadcard/start_read", "user_id=" + userId);

        use.performClick();
        assertTrue(AppHost.waitFor(() -> "已有阅读卡正在使用".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void reminderIsSetAndItsNotificationOpensPunchIn() {
        AppHost.login("13800000056", "secret56");
        PunchInActivity punch = AppHost.launch(PunchInActivity.class, new Intent());
        AppHost.idle(500);
        punch.binding.iconRight.performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // The time text stays hidden while the reminder is off. Turning the switch on opens the
        // time picker.
        assertTrue(!settings.findViewById(R.id.timeView).isShown());
        settings.findViewById(R.id.alarmSwitcher).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // collect gathers the wheels in depth-first order, which is the order the indexes below
        // assume.
        collect(picker.getWindow().getDecorView(), wheels);
        // Setting the three wheels to 1, 9 and 30 is expected to yield 21:30, both in the settings
        // dialog and in the scheduled alarm.
        wheels.get(0).setValue(1);
        wheels.get(1).setValue(9);
        wheels.get(2).setValue(30);
        find(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("21:30", ((TextView) settings.findViewById(R.id.timeView)).getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) punch.getSystemService(Context.ALARM_SERVICE));
        assertTrue(AppHost.waitFor(() -> alarms.peekNextScheduledAlarm() != null, 10000));
        Calendar at = Calendar.getInstance();
        // The trigger time is read back in the default time zone, matching how the hour and minute
        // were chosen.
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // A fresh page reads the saved setting, so the switch is checked and 21:30 is shown.
        PunchInActivity again = AppHost.launch(PunchInActivity.class, new Intent());
        AppHost.idle(500);
        again.binding.iconRight.performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) reopened.findViewById(R.id.alarmSwitcher)).isChecked());
        assertEquals("21:30", ((TextView) reopened.findViewById(R.id.timeView)).getText().toString());

        // The alarm goes off: the reminder's notification opens the punch-in page.
        Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        RuntimeEnvironment.getApplication().sendBroadcast(fired);
        AppHost.idle(100);
        NotificationManager nm = (NotificationManager) punch.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder is looked up by the notification id 489273, and its content intent must
        // target the punch-in page.
        Notification reminder = shadowOf(nm).getNotification(489273);
        assertEquals("签到", shadowOf(reminder).getContentText().toString());
        assertEquals(PunchInActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        ((CheckBox) reopened.findViewById(R.id.alarmSwitcher)).performClick();
        assertTrue(AppHost.waitFor(() -> alarms.peekNextScheduledAlarm() == null, 10000));
    }

    @Test
    public void signInTipIsDismissedForGood() {
        AppHost.login("13800000058", "secret58");
        PunchInActivity punch = AppHost.launch(PunchInActivity.class, new Intent());
        AppHost.idle(300);
        View iSee = punch.getWindow().getDecorView().findViewById(R.id.ivIsee);
        assertTrue(iSee.isShown());
        iSee.performClick();
        // After the click the tip view is removed from the window, not just hidden. It stays
        // absent on a new page, so the dismissal is remembered.
        assertEquals(null, punch.getWindow().getDecorView().findViewById(R.id.ivIsee));

        PunchInActivity again = AppHost.launch(PunchInActivity.class, new Intent());
        AppHost.idle(300);
        assertEquals(null, again.getWindow().getDecorView().findViewById(R.id.ivIsee));
    }

    /** The texts the screen shows after a layout pass. */
    private static List<String> shown(Activity screen) {
        // The decor view is measured and laid out at 1080×1920 so lists bind their rows before
        // AppHost.texts reads them.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return AppHost.texts(root);
    }

    /**
     * Depth-first walk that does not look inside a NumberPicker once one is found.
     */
    private static void collect(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Pre-order depth-first search for the first TextView whose text equals the given string
     * exactly. The loop condition rechecks ViewGroup so leaves skip it, and null means no match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
