package com.rallatec.cartoon.mankan;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18-22 and 41-44: coins. */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** Logs a new user in and claims the 100 welcome coins. */
    private static String richUser(String phone) {
        String userId = AppHost.login(phone, "secret");
        AppHost.post("yd/user/give_coin", "user_id=" + userId);
        return userId;
    }

    private static CartoonReaderActivity read(String bookId, String chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonReaderActivity.class);
        intent.putExtra(CartoonReaderActivity.EXTRA_BOOK_ID, bookId);
        intent.putExtra(CartoonReaderActivity.EXTRA_CHAPTER_INDEX, chapter);
        return Robolectric.buildActivity(CartoonReaderActivity.class, intent).setup().get();
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && AppHost.texts(dialog.getWindow().getDecorView()).toString().contains(text);
    }

    @Test
    public void buysTheLockedChapter() {
        richUser("13900000018");
        CartoonReaderActivity reader = read("101", "4");
        assertTrue(AppHost.waitFor(() -> dialogShows("本章节支付 40金币"), 10000));
        Dialog purchase = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.waitFor(() -> dialogShows("余额: 100金币"), 10000));
        System.out.println("shows: " + AppHost.texts(purchase.getWindow().getDecorView()));
        purchase.findViewById(R.id.login_or_charge).performClick();
        assertTrue(AppHost.waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppHost.waitFor(() -> !purchase.isShowing()
                && AppHost.texts(reader.getWindow().getDecorView()).contains("第4话"), 10000));
    }
}
