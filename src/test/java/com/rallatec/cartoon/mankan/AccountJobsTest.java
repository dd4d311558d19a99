/*
 * Robolectric tests that drive the account screens against a backend started before each test and
 * stopped after it. Small helpers click a view and assert that a listener handled the click, set
 * text, read text, and open screens. Results are checked through toasts, tip text, whether screens
 * are finishing, UserUtils' login state, and direct posts to the backend. Accounts are set up
 * through the backend rather than the UI, so each test starts from a known phone.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.activity.RegisterActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.MySettingActivity;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, reset, third-party sign-in, bind, logout, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Each test gets a fresh backend, so accounts created in one test do not carry over to the
     * next.
     */
    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /**
     * A logged-out profile shows click_to_login and hides charge. Tapping the header opens
     * LoginActivity.
     */
    @Test
    public void loginByPhoneClosesTheScreenAndTheProfileShowsTheUser() {
        register("13900000001", "abc123");
        Activity main = person();
        assertTrue(main.findViewById(R.id.click_to_login).isShown());
        assertFalse(main.findViewById(R.id.charge).isShown());
        click(main, R.id.header_img);
        Activity login = AppHost.next(main);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.phone, "13900000001");
        // The assertion shows the password field drops '-': typing abc-123 leaves abc123, which
        // matches the registered password.
        type(login, R.id.password, "abc-123");
        assertEquals("abc123", text(login, R.id.password));
        click(login, R.id.login);
        assertTrue(AppHost.waitFor(login::isFinishing, 10000));
        assertTrue(ShadowToast.showedToast("登录成功！"));
        // The profile shows the id as "ID: " plus UserUtils' stored user id.
        assertTrue(AppHost.waitFor(() -> text(main, R.id.user_id).equals("ID: " + UserUtils.getUserId()), 10000));
    }

    @Test
    public void loginChecksTheFieldsAndRefusesAWrongPassword() {
        register("13900000002", "abc123");
        Activity login = AppHost.launch(LoginActivity.class, null);
        click(login, R.id.login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "1380000");
        click(login, R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "abc123");
        click(login, R.id.login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "13900000002");
        type(login, R.id.password, "wrong1");
        click(login, R.id.login);
        // A wrong password sets the tip text and a failure toast, while the screen stays open and
        // the user stays logged out.
        assertTrue(AppHost.waitFor(() -> "账号或密码不对哦".equals(text(login, R.id.tip)), 10000));
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void registerSendsTheSmsCodeCountsDownAndLogsIn() {
        Activity login = AppHost.launch(LoginActivity.class, null);
        click(login, R.id.register);
        Activity register = AppHost.next(login);
        // The register button opens RegisterActivity in new-user mode.
        assertEquals(RegisterActivity.TYPE_NEW_USER, register.getIntent().getIntExtra(RegisterActivity.EXTRA_TYPE_PARAM, -1));
        assertTrue(AppHost.texts(register.getWindow().getDecorView()).contains("注册"));
        type(register, R.id.phone, "13900000003");
        click(register, R.id.time_txt);
        // After 1.5 s the send button shows a countdown ending in 秒后重新获取.
        AppHost.idle(1500);
        assertTrue(text(register, R.id.time_txt).endsWith("秒后重新获取"));
        String code = AppHost.smsCode("13900000003");
        // Picks a code that cannot match: 654321 if the real code is 123456, and 123456 otherwise.
        type(register, R.id.sms, code.equals("123456") ? "654321" : "123456");
        type(register, R.id.password, "abc123");
        click(register, R.id.register);
        // Read right after the click, with no waitFor.
        assertEquals("验证码错误", text(register, R.id.tip));
        type(register, R.id.sms, code);
        click(register, R.id.register);
        assertTrue(AppHost.waitFor(register::isFinishing, 10000));
        assertTrue(ShadowToast.showedToast("注册成功"));
        // A successful registration also finishes the login screen beneath it and leaves the user
        // logged in.
        assertTrue(login.isFinishing());
        assertTrue(UserUtils.isLogin());
    }

    @Test
    public void registerChecksThePhoneAndAnUnrequestedCode() {
        Activity register = registerScreen(RegisterActivity.TYPE_NEW_USER);
        type(register, R.id.phone, "1380000");
        // A malformed phone is refused by toast before any code is sent.
        click(register, R.id.time_txt);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.phone, "13900000004");
        type(register, R.id.password, "abc123");
        click(register, R.id.register);
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        // A code typed without one having been requested gives 验证码过期 in the tip.
        type(register, R.id.sms, "123456");
        click(register, R.id.register);
        assertEquals("验证码过期", text(register, R.id.tip));
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void resetPasswordBySmsLogsInWithTheNewPassword() {
        register("13900000005", "abc123");
        Activity login = AppHost.launch(LoginActivity.class, null);
        click(login, R.id.forget_password);
        Activity reset = AppHost.next(login);
        assertTrue(AppHost.texts(reset.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("找回密码", "确认")));
        type(reset, R.id.phone, "13900000005");
        click(reset, R.id.time_txt);
        AppHost.idle(500);
        type(reset, R.id.sms, AppHost.smsCode("13900000005"));
        type(reset, R.id.password, "new456");
        click(reset, R.id.register);
        assertTrue(AppHost.waitFor(reset::isFinishing, 10000));
        assertTrue(ShadowToast.showedToast("找回密码成功"));
        assertTrue(login.isFinishing());
        // A raw login post with the new password must return a reply containing the user id.
        assertTrue(AppHost.post("yd/user/login_app", "phone=13900000005&password=new456").contains(UserUtils.getUserId()));
    }

    @Test
    public void resetPasswordOfAnUnknownPhoneFails() {
        Activity reset = registerScreen(RegisterActivity.TYPE_FORGET_PASSWORD);
        type(reset, R.id.phone, "13900000006");
        click(reset, R.id.time_txt);
        AppHost.idle(500);
        type(reset, R.id.sms, AppHost.smsCode("13900000006"));
        type(reset, R.id.password, "new456");
        click(reset, R.id.register);
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("找回密码失败"), 10000));
        assertFalse(reset.isFinishing());
        assertFalse(UserUtils.isLogin());
    }

    /** Signs in from the login screen with the third party behind the button, and checks 我的. */
    private static void signInWith(int button, String type) {
        Activity login = AppHost.launch(LoginActivity.class, null);
        click(login, button);
        Activity signIn = AppHost.next(login);
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("登录成功！"), 10000));
        assertTrue(AppHost.waitFor(() -> login.isFinishing() && signIn.isFinishing(), 10000));
        String nickname = com.alibaba.fastjson.JSON.parseObject(AppHost.post("yd/user/one", "user_id=" + UserUtils.getUserId()))
                .getJSONObject("result").getJSONObject("data").getString("nickname");
        // The nickname is passed as the failure message, so a mismatch shows the actual value.
        assertTrue(nickname, nickname.startsWith(type + "用户"));
        Activity main = person();
        assertTrue(AppHost.waitFor(() -> text(main, R.id.nick_name).equals(nickname), 10000));
    }

    /** The sign-in buttons ignore a tap within 500 ms of the last one. */
    private static void pastTheTapGuard() {
        // 600 ms is longer than the 500 ms guard, so the next tap is handled.
        AppHost.idle(600);
    }

    @Test
    public void qqLoginLogsInAsTheQqUser() {
        signInWith(R.id.qq, "QQ");
    }

    @Test
    public void weChatLoginLogsInAsTheWeChatUser() {
        signInWith(R.id.wechat, "WEIXIN");
    }

    @Test
    public void weiboLoginLogsInAsTheWeiboUser() {
        signInWith(R.id.sina, "WEIBO");
    }

    @Test
    public void thirdPartySignInFailsWithoutTheAppOrTheServer() {
        // With both apps removed, the QQ and WeChat buttons each give an install-prompt toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mobileqq");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mm");
        Activity login = AppHost.launch(LoginActivity.class, null);
        click(login, R.id.qq);
        assertEquals("请安装腾讯QQ客户端", ShadowToast.getTextOfLatestToast());
        pastTheTapGuard();
        click(login, R.id.wechat);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());

        // With WeChat back but the server gone, the sign-in fails and its loading dialog closes.
        AppHost.startBackend();
        pastTheTapGuard();
        click(login, R.id.wechat);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppHost.stopBackend();
        // The backend is stopped before the started screen is taken with AppHost.next.
        AppHost.next(login);
        assertTrue(AppHost.waitFor(() -> !loading.isShowing(), 10000));
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void bindWeChatFromThePersonTabBindsTheAccount() {
        String id = AppHost.login("13900000007", "abc123");
        Activity main = person();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.bind_wx).isShown(), 10000));
        click(main, R.id.bind_wx);
        AppHost.next(main);
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("绑定成功！"), 10000));
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.is_bind_wx).isShown(), 10000));
        assertFalse(main.findViewById(R.id.bind_wx).isShown());
        assertEquals(id, UserUtils.getUserId());
        assertEquals("1", com.alibaba.fastjson.JSON.parseObject(AppHost.post("yd/user/isbind", "user_id=" + id))
                .getJSONObject("result").getJSONObject("data").getString("WEIXIN"));
    }

    @Test
    public void logoutFromSettingsShowsTheLoggedOutProfile() {
        AppHost.login("13900000008", "abc123");
        Activity main = person();
        assertTrue(AppHost.waitFor(() -> main.findViewById(R.id.user_id).isShown(), 10000));
        Activity settings = logoutFromSettings(main);
        assertTrue(AppHost.waitFor(settings::isFinishing, 10000));
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtils.isLogin());
        assertTrue(main.findViewById(R.id.click_to_login).isShown());
        assertFalse(main.findViewById(R.id.user_id).isShown());
        assertEquals("我的钱包: 0金币", text(main, R.id.my_wallet));
    }

    @Test
    public void logoutOfAnAccountTheServerDoesNotKnowFails() {
        UserUtils.saveUserId("999999");
        Activity settings = logoutFromSettings(person());
        assertTrue(AppHost.waitFor(() -> "退出登录失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(settings.isFinishing());
        assertTrue(UserUtils.isLogin());
    }

    @Test
    public void profileShowsTheUserAndPullRefreshesTheBalance() throws Exception {
        String id = AppHost.login("13900000009", "abc123");
        Activity main = person();
        assertTrue(AppHost.waitFor(() -> text(main, R.id.user_id).equals("ID: " + id), 10000));
        // The default nickname is 用户 plus the phone's last four digits: 13900000009 gives 用户0009.
        assertEquals("用户0009", text(main, R.id.nick_name));
        assertTrue(main.findViewById(R.id.charge).isShown());
        assertEquals("我的钱包: " + coins(id) + "金币", text(main, R.id.my_wallet));
        // Gives the user coins on the server, so the balance the profile shows is now out of date.
        AppHost.post("yd/user/give_coin", "user_id=" + id);
        assertTrue(coins(id) > 0);
        android.support.v4.widget.SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        // Reads SwipeRefreshLayout's private listener by reflection and calls it the way a pull
        // would. setRefreshing(true) comes first so the spinner state matches a real pull.
        java.lang.reflect.Field listener = swipe.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The cached profile comes first and stops the spinner; the server's follows it.
        String wallet = "我的钱包: " + coins(id) + "金币";
        // wallet is built from the server's balance, now above zero, so the wait succeeds only
        // once that figure replaces the earlier one and the spinner has stopped.
        assertTrue(AppHost.waitFor(() -> !swipe.isRefreshing() && wallet.equals(text(main, R.id.my_wallet)), 10000));
    }

    /**
     * Reads total_coin from result.data of the server's user reply.
     */
    private static int coins(String userId) {
        return com.alibaba.fastjson.JSON.parseObject(AppHost.post("yd/user/one", "user_id=" + userId))
                .getJSONObject("result").getJSONObject("data").getIntValue("total_coin");
    }

    /**
     * Opens RegisterActivity directly in the given mode, skipping the login screen.
     */
    private static Activity registerScreen(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class);
        intent.putExtra(RegisterActivity.EXTRA_TYPE_PARAM, type);
        return AppHost.launch(RegisterActivity.class, intent);
    }

    /** 我的 → 设置 → 退出登录, confirmed. */
    private static Activity logoutFromSettings(Activity main) {
        click(main, R.id.my_setting);
        Activity settings = AppHost.next(main);
        assertTrue(settings instanceof MySettingActivity);
        click(settings, R.id.login_out_btn);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog must carry the expected text before its sure button is clicked. The
        // click must report that it was handled.
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("大王真的要离开小的吗？"));
        assertTrue(confirm.findViewById(R.id.sure).performClick());
        return settings;
    }

    /**
     * Creates the account through the backend: first an SMS request for the phone, then the mobile
     * sign-up with phone and password.
     */
    private static void register(String phone, String password) {
        AppHost.post("yd/messagenote/sendmess", "tel=" + phone);
        AppHost.post("yd/user/mobile", "phone=" + phone + "&password=" + password);
    }

    /** The main screen on the 我的 tab. */
    private static Activity person() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppMainActivity.class);
        // The tab index is passed as a String.
        intent.putExtra(AppMainActivity.EXTRA_TAB_INDEX, String.valueOf(AppMainActivity.TAB_PERSON));
        Activity main = AppHost.launch(AppMainActivity.class, intent);
        AppHost.idle(300);
        return main;
    }

    private static void click(Activity screen, int id) {
        // performClick returns true only when a click listener handled the tap. A 50 ms idle
        // follows.
        assertTrue(screen.findViewById(id).performClick());
        AppHost.idle(50);
    }

    /**
     * setText runs the field's input filters, which is how the password case sees '-' removed.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
