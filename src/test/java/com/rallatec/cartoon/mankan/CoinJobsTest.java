/*
 * Runs the coin flows against the replacement backend: buying locked chapters from the purchase
 * dialog that the reader opens, packs and auto-buy, rewarding a book from its detail page, urging
 * an update from the last chapter's footer, recharging, and listing records. Each test logs a user
 * in through AppHost, launches a screen, then runs the main looper with waitFor until the expected
 * dialog, toast or text appears before the next tap. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each step waits for the dialog that the previous tap showed.
 * Screens a tap starts are launched with AppHost.next. The assertions expect a richUser to start
 * at 100 coins, a plain new login at 0, and 13800000011 at 1000.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.activity.MyAccountActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.PurchaseDialog;
import com.rallatec.cartoon.mankan.module.pay.activity.RewardListActivity;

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

/** Coins, from the reader, the detail page and 我的. */
@RunWith(RobolectricTestRunner.class)
public class CoinJobsTest {

    /**
     * Starts a server per test on the R.string.host port, as in the other tests.
     */
    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    /**
     * Stops the server so the next test's setUp can bind the same port.
     */
    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** Logs a new user in and claims the 100 welcome coins. */
    private static void richUser(String phone) {
        // login returns the user id that give_coin takes and also saves it on the device, so the
        // screens opened afterwards act as this user.
        AppHost.post("yd/user/give_coin", "user_id=" + AppHost.login(phone, "secret"));
    }

    /**
     * The chapter is passed as its number in text form; setup leaves the reader resumed, with its
     * dialogs and pages appearing only once the looper runs.
     */
    private static CartoonReaderActivity read(String bookId, String chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonReaderActivity.class);
        intent.putExtra(CartoonReaderActivity.EXTRA_BOOK_ID, bookId);
        intent.putExtra(CartoonReaderActivity.EXTRA_CHAPTER_INDEX, chapter);
        return Robolectric.buildActivity(CartoonReaderActivity.class, intent).setup().get();
    }

    /** The main screen on the 我的 tab, once the balance has loaded. */
    private static Activity person() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppMainActivity.class);
        // The tab index is passed as a string, the form the main screen reads; the wait for "金币"
        // means the balance row has loaded.
        intent.putExtra(AppMainActivity.EXTRA_TAB_INDEX, String.valueOf(AppMainActivity.TAB_PERSON));
        Activity main = AppHost.launch(AppMainActivity.class, intent);
        assertTrue(AppHost.waitFor(() -> shows(main, "金币"), 10000));
        return main;
    }

    private static boolean shows(Activity screen, String text) {
        View decor = screen.getWindow().getDecorView();
        // A measure and layout pass at 1080 by 1920 runs before each read, so that views which
        // create their children during layout, such as RecyclerView, have rows to read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // A substring test on the joined list text, so "第4话" also matches inside a longer text.
        return AppHost.texts(decor).toString().contains(text);
    }

    /** The dialog shown last, once it shows the text. */
    private static Dialog dialogShowing(String text) {
        // Polls until the latest dialog is showing and reads the text, which also covers a dialog
        // that first shows and then fills in its texts.
        assertTrue(AppHost.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && AppHost.texts(dialog.getWindow().getDecorView()).toString().contains(text);
        }, 10000));
        return ShadowDialog.getLatestDialog();
    }

    private static boolean shows(Dialog dialog, String text) {
        // Unlike the activity version, this runs no layout pass; it waits up to 10000 ms for the
        // text.
        return AppHost.waitFor(() -> AppHost.texts(dialog.getWindow().getDecorView()).toString().contains(text), 10000);
    }

    private static void toast(String text) {
        // Only the latest toast is compared, and it must equal the text exactly.
        assertTrue(AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    private static int icon(ImageView view) {
        // The drawable's shadow reports the resource id it was created from, so the test can
        // compare the icon with R.mipmap ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void buysTheLockedChapter() {
        richUser("13900000018");
        CartoonReaderActivity reader = read("101", "4");
        // Chapter 4 of book 101 costs 40 coins; with 100 coins the same login_or_charge button
        // pays, and the dialog must close with the chapter shown.
        Dialog purchase = dialogShowing("本章节支付 40金币");
        assertTrue(shows(purchase, "余额: 100金币"));
        purchase.findViewById(R.id.login_or_charge).performClick();
        toast("购买成功");
        assertTrue(AppHost.waitFor(() -> !purchase.isShowing() && shows(reader, "第4话"), 10000));
    }

    @Test
    public void shortBalanceLeadsToRecharge() {
        AppHost.login("13900000118", "secret");
        CartoonReaderActivity reader = read("102", "3");
        // A fresh login has no coins, so the pay button is expected to toast "余额不足" and start
        // ChargeActivity.
        Dialog purchase = dialogShowing("余额: 0金币");
        purchase.findViewById(R.id.login_or_charge).performClick();
        toast("余额不足");
        assertTrue(AppHost.next(reader) instanceof ChargeActivity);
    }

    @Test
    public void buysADiscountedPack() {
        AppHost.login("13800000011", "secret11");
        CartoonReaderActivity reader = read("104", "2");
        Dialog purchase = dialogShowing("余额: 1000金币");
        // The pack "后10话" covers chapters 2 to 5: 4 x 50 coins at 9.5折.
        purchase.findViewById(R.id.discount_container).findViewWithTag(1).performClick();
        // The pack costs 4 × 50 = 200 coins before the discount, and 200 × 0.95 = 190 after it.
        assertTrue(shows(purchase, "支付 190金币"));
        purchase.findViewById(R.id.login_or_charge).performClick();
        toast("购买成功");
        assertTrue(AppHost.waitFor(() -> !purchase.isShowing() && shows(reader, "第2话"), 10000));
    }

    @Test
    public void autoBuyCarriesToTheNextChapter() {
        richUser("13900000020");
        CartoonReaderActivity reader = read("201", "4");
        Dialog purchase = dialogShowing("余额: 100金币");
        ImageView autoBuy = purchase.findViewById(R.id.auto_buy);
        // The auto-buy icon starts gray and turns pink on a tap; the test then expects a tap on
        // R.id.right to turn it back to gray, and turns it on again before paying.
        assertEquals(R.mipmap.ic_default_gray, icon(autoBuy));
        autoBuy.performClick();
        assertEquals(R.mipmap.ic_pitch_pink, icon(autoBuy));
        purchase.findViewById(R.id.right).performClick();
        assertEquals(R.mipmap.ic_default_gray, icon(autoBuy));
        autoBuy.performClick();
        purchase.findViewById(R.id.login_or_charge).performClick();
        assertTrue(AppHost.waitFor(() -> !purchase.isShowing() && shows(reader, "第4话"), 10000));
        // The user reads to the end: chapter 5 is bought on the way, with no purchase dialog.
        RecyclerView pages = reader.findViewById(R.id.rv_page);
        // Scrolling to the last page makes the reader load the following chapter; more than 6
        // items means chapter 5 has come in.
        pages.smoothScrollToPosition(pages.getAdapter().getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> pages.getAdapter().getItemCount() > 6, 10000));
        // getShownDialogs lists every dialog shown in the test, including the first purchase
        // dialog, so the check only fails if a PurchaseDialog is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!(dialog instanceof PurchaseDialog) || !dialog.isShowing());
        }
    }

    @Test
    public void rewardsTheBookAndListsTheRewards() {
        richUser("13900000021");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.EXTRA_BOOK_ID, "101");
        Activity detail = AppHost.launch(BookDetailActivity.class, intent);
        // The update note showing means the detail has loaded before the reward button is tapped.
        assertTrue(AppHost.waitFor(() -> shows(detail, "更新通知"), 10000));
        detail.findViewById(R.id.reward).performClick();
        Dialog reward = dialogShowing("金币余额: 100金币");
        GridView gifts = reward.findViewById(R.id.grid);
        assertTrue(AppHost.waitFor(() -> gifts.getCount() == 4, 10000));
        // A gift dearer than the balance: the button leads to recharge.
        gifts.performItemClick(null, 3, 3);
        assertTrue(shows(reward, "本王要充值"));
        reward.findViewById(R.id.action).performClick();
        assertTrue(AppHost.next(detail) instanceof ChargeActivity);
        gifts.performItemClick(null, 0, 0);
        reward.findViewById(R.id.action).performClick();
        // The first gift costs 10 coins: the book total becomes 10, the balance goes from 100 to
        // 90, and the detail count becomes "(10)".
        toast("打赏成功");
        assertTrue(shows(reward, "本书共打赏10金币") && shows(reward, "金币余额: 90金币"));
        assertTrue(shows(detail, "(10)"));
        reward.findViewById(R.id.entry_reward_list).performClick();
        Activity list = AppHost.next(detail);
        assertTrue(list instanceof RewardListActivity);
        assertTrue(AppHost.waitFor(() -> shows(list, "鲜花"), 10000));
    }

    @Test
    public void rewardWaitsForTheGiftsAndFollowsTheBalanceAfterLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.EXTRA_BOOK_ID, "101");
        Activity detail = AppHost.launch(BookDetailActivity.class, intent);
        assertTrue(AppHost.waitFor(() -> shows(detail, "更新通知"), 10000));
        detail.findViewById(R.id.reward).performClick();
        // Tapped before the gift list has come.
        ShadowDialog.getLatestDialog().findViewById(R.id.action).performClick();
        Dialog reward = dialogShowing("本王要充值");
        reward.findViewById(R.id.action).performClick();
        Activity login = AppHost.next(detail);
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.phone)).setText("13800000011");
        ((EditText) login.findViewById(R.id.password)).setText("secret11");
        login.findViewById(R.id.login).performClick();
        // After the login the same reward dialog, still open, must show the new user's 1000 coins
        // and the reward button.
        assertTrue(shows(reward, "金币余额: 1000金币") && shows(reward, "本王要打赏"));
    }

    /** Opens the last chapter and scrolls to its footer. */
    private static CartoonReaderActivity readToTheLastPage(String bookId, String chapter) {
        CartoonReaderActivity reader = read(bookId, chapter);
        RecyclerView pages = reader.findViewById(R.id.rv_page);
        // The adapter may not exist until the chapter loads, so the wait checks for null before
        // counting items.
        assertTrue(AppHost.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getItemCount() > 1, 10000));
        pages.smoothScrollToPosition(pages.getAdapter().getItemCount() - 1);
        // shows lays the reader out on each poll, so the footer with "催更" binds once the list has
        // scrolled to it.
        assertTrue(AppHost.waitFor(() -> shows(reader, "催更"), 10000));
        return reader;
    }

    @Test
    public void urgesAnUpdate() {
        richUser("13900000022");
        CartoonReaderActivity reader = readToTheLastPage("103", "6");
        reader.findViewById(R.id.bottom_reminder).performClick();
        // Urging costs 1 coin against the 100 welcome coins, and the book's count starts at 0.
        Dialog urge = dialogShowing("你还有100金币, 本次催更会消耗1金币哦");
        assertTrue(shows(urge, "本书已被催更了0次"));
        urge.findViewById(R.id.sure).performClick();
        toast("催更成功~");
        assertTrue(AppHost.waitFor(() -> !urge.isShowing(), 10000));
    }

    @Test
    public void urgingLoggedOutAsksForLogin() {
        CartoonReaderActivity reader = readToTheLastPage("103", "6");
        reader.findViewById(R.id.bottom_reminder).performClick();
        // For a logged-out user the urge dialog still opens, but confirming toasts "请先登录" and
        // starts LoginActivity.
        dialogShowing("本书已被催更了0次").findViewById(R.id.sure).performClick();
        toast("请先登录");
        assertTrue(AppHost.next(reader) instanceof LoginActivity);
    }

    /** Pays for the first tier with the pay type behind the container; the billing answers unpaid. */
    private static void payFirstTier(ChargeActivity charge, int container) {
        GridView tiers = charge.findViewById(R.id.grid);
        // Tier 0 is the 6-yuan tier whose pay-type dialog reads "充值6元".
        tiers.performItemClick(null, 0, 0);
        Dialog payType = dialogShowing("充值6元");
        payType.findViewById(container).performClick();
        payType.findViewById(R.id.pay).performClick();
        // WeChat and QQ Wallet return through a started activity that must be launched before
        // their toast appears; Alipay answers on the charge screen itself.
        if (container != R.id.ali_container) {
            // WeChat and QQ Wallet answer through the program's callback activity.
            assertTrue(AppHost.waitFor(() -> AppHost.next(charge) != null, 10000));
        }
        toast("支付失败，请重试");
        // Clears the toast so the next tier's toast check cannot pass on this one.
        ShadowToast.reset();
    }

    @Test
    public void rechargeEndsAtTheUnpaidBilling() {
        AppHost.login("13900000041", "secret");
        Activity main = person();
        main.findViewById(R.id.charge).performClick();
        Activity charge = AppHost.next(main);
        assertTrue(charge instanceof ChargeActivity);
        // A fresh login shows a balance of 0 and a "600 金币" tier before any payment.
        assertTrue(AppHost.waitFor(() -> shows(charge, "金额: 0 金币") && shows(charge, "600 金币"), 10000));
        payFirstTier((ChargeActivity) charge, R.id.ali_container);
        payFirstTier((ChargeActivity) charge, R.id.wx_container);
        // The three pay types run in turn on the same charge screen, each ending with the failure
        // toast.
        payFirstTier((ChargeActivity) charge, R.id.qq_container);
    }

    @Test
    public void bannerOfferEndsAtTheUnpaidBilling() {
        AppHost.login("13900000042", "secret");
        Activity charge = AppHost.launch(ChargeActivity.class, null);
        ViewPager banner = charge.findViewById(R.id.banner);
        assertTrue(AppHost.waitFor(() -> banner.getChildCount() > 0, 10000));
        banner.getChildAt(0).performClick();
        Dialog payType = dialogShowing("充值6元");
        payType.findViewById(R.id.ali_container).performClick();
        payType.findViewById(R.id.pay).performClick();
        // A banner offer fails with its own message, R.string.pay_fail_newyear, not the general
        // failure toast.
        toast(charge.getString(R.string.pay_fail_newyear));
    }

    @Test
    public void showsTheRechargeAndConsumptionRecords() {
        richUser("13900000043");
        read("202", "3");
        // The purchase creates a consumption record, while no recharge has been made.
        dialogShowing("余额: 100金币").findViewById(R.id.login_or_charge).performClick();
        toast("购买成功");
        Activity main = person();
        main.findViewById(R.id.recharge_record).performClick();
        Activity records = AppHost.next(main);
        assertTrue(records instanceof MyAccountActivity);
        assertTrue(AppHost.waitFor(() -> shows(records, "还没有充值记录"), 10000));
        // The main screen is still resumed under the records screen, so its second button can be
        // tapped directly.
        main.findViewById(R.id.consume_record).performClick();
        Activity consumption = AppHost.next(main);
        assertTrue(AppHost.waitFor(() -> shows(consumption, "《公主的甜品店》") && shows(consumption, "第3话"), 10000));
    }
}
