/*
 * Exercises web screens inside the app under Robolectric with the backend started and stopped
 * around each test. CommonH5Activity is reached from the recharge screen's second banner, and
 * NewYearH5Activity from the home screen's banner. page gives the shadow of a screen's first
 * WebView, from which tests read the loaded URL, the history, the client and the evaluated script.
 * fromScript fetches the object registered as "bridge" and calls it on a separate thread. It
 * rethrows that thread's failure as an AssertionError, then idles the main looper so work the
 * bridge posted runs. shown returns the latest still-showing dialog of a class.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.rallatec.cartoon.mankan.app.JsBridge;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.PayTypeSelectDialog;
import com.rallatec.cartoon.mankan.module.pay.activity.RechargeSuccessDialog;
import com.rallatec.cartoon.mankan.module.personal.activity.NewYearH5Activity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web pages inside the app and the calls of their script bridge, and the new-year page. The pages
 * come from the replacement backend; what a page's script does is played by calling the bridge
 * from a thread of its own, as the web view does.
 */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {
    /**
     * Read from the host string resource in setUp; expected URLs are this plus a path such as
     * h5/notice.html.
     */
    private String mHost;

    @Before
    public void setUp() {
        AppHost.startBackend();
        mHost = RuntimeEnvironment.getApplication().getString(R.string.host);
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** The recharge screen's second banner, a plain web page; returns the screen it opens. */
    private static Activity openNoticeFromChargeBanner(Activity charge) {
        // Each test's clock starts again, while the page's 500 ms double-open guard is static.
        AppHost.idle(600);
        // Position 1 is the banner's second item.
        BannerLayout banner = charge.findViewById(R.id.banner);
        tapBanner(banner, 1);
        return AppHost.next(charge);
    }

    private static void tapBanner(BannerLayout banner, int position) {
        // Waits until the adapter holds more than position items, e.g. at least 2 for position 1.
        assertTrue(AppHost.waitFor(() -> banner.getAdapter().getCount() > position, 10000));
        // Jumps without animation so scrollX already has its final value when the children are
        // laid out.
        banner.setCurrentItem(position, false);
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        banner.layout(0, 0, 1080, 400);
        // Only the child whose left edge equals the scroll offset is the page in view, so only
        // that child gets the click.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) {
                banner.getChildAt(i).performClick();
            }
        }
    }

    private static ShadowWebView page(Activity screen) {
        return shadowOf(AppHost.first(screen.getWindow().getDecorView(), WebView.class));
    }

    /** Runs what the page's script calls on a thread of its own, then runs the main looper. */
    private static void fromScript(Activity screen, Callback call) {
        // The cast to JsBridge fails if a different object is registered under "bridge".
        JsBridge bridge = (JsBridge) page(screen).getJavascriptInterface("bridge");
        // A one-slot array lets the handler lambda hand the thread's exception back to this
        // method.
        Throwable[] failure = new Throwable[1];
        Thread script = new Thread(() -> call.on(bridge));
        script.setUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        script.start();
        try {
            // Waits for the call to finish before the looper is run, so everything it posted is
            // queued.
            script.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // An exception on the script thread would not fail the test by itself, so it is raised
        // again here.
        if (failure[0] != null) {
            throw new AssertionError("the bridge call failed", failure[0]);
        }
        AppHost.idle(200);
    }

    /** The last shown dialog of the given kind that is still showing, or null. */
    private static Dialog shown(Class<? extends Dialog> kind) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Walks the dialogs in the order they were shown and keeps the last match, skipping
            // ones no longer showing.
            found = kind.isInstance(dialog) && dialog.isShowing() ? dialog : found;
        }
        return found;
    }

    private interface Callback {
        void on(JsBridge bridge);
    }

    @Test
    public void webPageOpensAndBackWalksItsHistory() {
        Activity charge = AppHost.launch(ChargeActivity.class, null);
        Activity web = openNoticeFromChargeBanner(charge);
        assertTrue(web instanceof CommonH5Activity);
        assertEquals(mHost + "h5/notice.html", page(web).getLastLoadedUrl());

        // The user follows a link inside the page, then presses back twice. The web view's history
        // then holds both pages.
        page(web).pushEntryToHistory(mHost + "h5/notice.html");
        page(web).pushEntryToHistory(mHost + "h5/protocol.html");
        // The first back goes back inside the page and leaves the screen open; the second, checked
        // below, finishes the screen.
        web.onBackPressed();
        assertEquals(1, page(web).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void offlinePageShowsRetryThatLoadsIt() {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored for the retry.
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        // A null active network makes the screen treat the device as offline, so it shows the
        // retry view and loads nothing.
        shadowOf(net).setActiveNetworkInfo(null);
        Intent intent = new Intent().putExtra(CommonH5Activity.EXTRA_PARAM_URL, mHost + "h5/notice.html");
        Activity web = AppHost.launch(CommonH5Activity.class, intent);
        assertTrue(AppHost.texts(web.getWindow().getDecorView()).contains("网络异常，点击重试"));
        assertNull(page(web).getLastLoadedUrl());

        shadowOf(net).setActiveNetworkInfo(online);
        // Once online again, tapping the empty container loads the same URL.
        web.findViewById(R.id.rl_empty_container).performClick();
        assertEquals(mHost + "h5/notice.html", page(web).getLastLoadedUrl());
    }

    @Test
    public void pageOpensAppScreens() {
        Activity charge = AppHost.launch(ChargeActivity.class, null);
        Activity web = openNoticeFromChargeBanner(charge);
        fromScript(web, bridge -> bridge.jump("client://detail?book_id=101"));
        Intent detail = shadowOf(web).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());

        // A client:// link in the page goes to the same router.
        assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(
                AppHost.first(web.getWindow().getDecorView(), WebView.class), "client://reader?book_id=101"));
        Intent reader = shadowOf(web).getNextStartedActivity();
        assertEquals(CartoonReaderActivity.class.getName(), reader.getComponent().getClassName());

        // A link to another site opens in the browser, out of the bridge's reach; one of the
        // page's own site stays in the page.
        WebView view = AppHost.first(web.getWindow().getDecorView(), WebView.class);
        // Returning true means the WebView does not load the link itself; the app starts an intent
        // carrying the URL as its data.
        assertTrue(page(web).getWebViewClient().shouldOverrideUrlLoading(view, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(web).getNextStartedActivity().getDataString());
        // A URL on mHost returns false, so the WebView loads it in place.
        assertFalse(page(web).getWebViewClient().shouldOverrideUrlLoading(view, mHost + "h5/protocol.html"));
    }

    @Test
    public void pageRechargeAsksForLoginFirst() {
        Activity charge = AppHost.launch(ChargeActivity.class, null);
        Activity web = openNoticeFromChargeBanner(charge);
        // recharge(6) opens the pay dialog for 6 yuan. With no user, pressing pay shows a login
        // toast and opens LoginActivity.
        fromScript(web, bridge -> bridge.recharge(6));
        Dialog pay = shown(PayTypeSelectDialog.class);
        assertTrue(AppHost.texts(pay.getWindow().getDecorView()).contains("充值6元"));

        pay.findViewById(R.id.pay).performClick();
        assertTrue(ShadowToast.showedToast("请先登录~"));
        assertTrue(AppHost.next(web) instanceof LoginActivity);
    }

    @Test
    public void pageLoginReloadsItWithTheUserId() {
        // The account is created and logged in on the server so its id is known for the expected
        // URL.
        String userId = AppHost.login("13800000067", "secret67");
        UserUtils.saveUserId("");
        Activity charge = AppHost.launch(ChargeActivity.class, null);
        Activity web = openNoticeFromChargeBanner(charge);
        fromScript(web, JsBridge::login);
        Activity login = AppHost.next(web);
        assertTrue(login instanceof LoginActivity);

        ((EditText) login.findViewById(R.id.phone)).setText("13800000067");
        ((EditText) login.findViewById(R.id.password)).setText("secret67");
        login.findViewById(R.id.login).performClick();
        assertTrue(AppHost.waitFor(() -> login.isFinishing(), 10000));
        assertTrue(ShadowToast.showedToast("登录成功！"));
        // After login the page is reloaded with user_id and the account's id appended as a query.
        assertEquals(mHost + "h5/notice.html?user_id=" + userId, page(web).getLastLoadedUrl());
    }

    @Test
    public void pageClosesItself() {
        Activity charge = AppHost.launch(ChargeActivity.class, null);
        Activity web = openNoticeFromChargeBanner(charge);
        fromScript(web, JsBridge::exit);
        assertTrue(web.isFinishing());
    }

    @Test
    public void pageReportsAPaidRecharge() {
        AppHost.login("13800000069", "secret69");
        Activity charge = AppHost.launch(ChargeActivity.class, null);
        Activity web = openNoticeFromChargeBanner(charge);
        // The toast appears at once; the success dialog is awaited because it appears later.
        fromScript(web, JsBridge::notifyChargeSuccess);
        assertTrue(ShadowToast.showedToast("支付成功"));
        assertTrue(AppHost.waitFor(() -> shown(RechargeSuccessDialog.class) != null, 10000));
    }

    @Test
    public void newYearPageSharesAndHearsThePayResult() {
        String id = AppHost.login("13800000070", "secret70");
        AppMainActivity main = AppHost.launch(AppMainActivity.class, new Intent().putExtra("tab_index", "0"));
        // The result is not asserted; tapBanner waits for the banner's items itself.
        AppHost.waitFor(() -> main.findViewById(R.id.banner_re) != null, 10000);
        tapBanner(main.findViewById(R.id.banner_re), 2);
        // The intent is taken rather than the activity so the screen can be built through a
        // controller that can pause and resume it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<NewYearH5Activity> controller = Robolectric.buildActivity(NewYearH5Activity.class, intent).setup();
        NewYearH5Activity newYear = controller.get();
        String url = page(newYear).getLastLoadedUrl();
        // The URL is passed as the assertion message so a failure shows it.
        assertTrue(url, url.startsWith(mHost + "h5/newyear.html?") && url.contains("user_id="));

        // Share: the share completes and the page adds the user's luck for it on the server.
        View share = ((ViewGroup) newYear.getTitlebarView().getRightContainer()).getChildAt(0);
        share.performClick();
        assertTrue(AppHost.waitFor(() -> shown(ShareDialog.class) != null, 10000));
        Dialog shareDialog = shown(ShareDialog.class);
        shareDialog.findViewById(R.id.wechat).performClick();
        AppHost.idle(500);
        // After 500 ms the share has completed and the dialog is closed.
        assertFalse(shareDialog.isShowing());
        // One more share added here: the second one counted is the page's.
        String luck = AppHost.post("yd/newyear/add_luck", "user_id=" + id + "&type=2");
        // The reply is read as result.data.share_num with fastjson.
        assertEquals("2", com.alibaba.fastjson.JSON.parseObject(luck).getJSONObject("result").getJSONObject("data").getString("share_num"));

        // Recharge from the page: the payment ends unpaid, and the page hears it when it shows again.
        fromScript(newYear, bridge -> bridge.recharge(6));
        Dialog pay = shown(PayTypeSelectDialog.class);
        // Chooses the Alipay option before paying.
        pay.findViewById(R.id.ali_container).performClick();
        pay.findViewById(R.id.pay).performClick();
        AppHost.idle(1000);
        // Pausing and resuming the same instance makes the screen pass the outcome to the page as
        // a paySuc call with the message and false.
        controller.pause().resume();
        assertEquals("javascript:paySuc(\"支付失败\",false)", page(newYear).getLastEvaluatedJavascript());
    }
}
