package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.activity.RegisterActivity;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.QQLogin;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.SinaLogin;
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

/** Jobs 32-40: login, register, reset, third-party sign-in, bind, logout, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    @Test
    public void loginByPhoneClosesTheScreenAndTheProfileShowsTheUser() {
        register("13800000001", "abc123");
        Activity main = person();
        click(main, R.id.header_img);
        Activity login = AppHost.next(main);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.phone, "13800000001");
        type(login, R.id.password, "abc-123");
        assertEquals("abc123", text(login, R.id.password));
        click(login, R.id.login);
        assertTrue(AppHost.waitFor(login::isFinishing, 10000));
        assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.waitFor(() -> text(main, R.id.user_id).equals("ID: " + UserUtils.getUserId()), 10000));
    }

    @Test
    public void loginChecksTheFieldsAndRefusesAWrongPassword() {
        register("13800000002", "abc123");
        Activity login = AppHost.launch(LoginActivity.class, null);
        click(login, R.id.login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "1380000");
        click(login, R.id.login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "abc123");
        click(login, R.id.login);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phone, "13800000002");
        type(login, R.id.password, "wrong1");
        click(login, R.id.login);
        assertTrue(AppHost.waitFor(() -> "账号或密码不对哦".equals(text(login, R.id.tip)), 10000));
        assertEquals("登录失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isLogin());
    }

    private static void register(String phone, String password) {
        AppHost.post("yd/messagenote/sendmess", "tel=" + phone);
        AppHost.post("yd/user/mobile", "phone=" + phone + "&password=" + password);
    }

    /** The main screen on the 我的 tab. */
    private static Activity person() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppMainActivity.class);
        intent.putExtra(AppMainActivity.EXTRA_TAB_INDEX, String.valueOf(AppMainActivity.TAB_PERSON));
        Activity main = AppHost.launch(AppMainActivity.class, intent);
        AppHost.idle(300);
        return main;
    }

    private static void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
        AppHost.idle(50);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
