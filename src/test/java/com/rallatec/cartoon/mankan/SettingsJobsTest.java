/*
 * Drives the 我的 tab and the settings screen under Robolectric against the backend, which setUp
 * starts and tearDown stops around each test. The tests cover feedback, cache clearing, the
 * version check, the help list, and the about and agreement pages. fromPersonTab opens the main
 * screen on tab index 3 and clicks one entry, while several tests launch MySettingActivity
 * directly. Results that depend on the network are awaited with AppHost.waitFor for up to 10000
 * ms. layout gives a list a fixed 1080 by 1920 size so its rows exist before they are clicked.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.GridView;

import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.FeedbackActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.MySettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of 我的 and its settings: feedback, clearing the cache, the version check, the help page,
 * About us and the user agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() {
        // Started before every test; versionCheckSaysWhenTheServerIsGone stops it again on
        // purpose.
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** Opens 我的 on the main screen and taps the view; returns the screen it starts. */
    private static Activity fromPersonTab(int viewId) {
        // The tab index is put as the String "3", not an int, and "3" selects 我的 here.
        Intent intent = new Intent().putExtra("tab_index", "3");
        AppMainActivity main = AppHost.launch(AppMainActivity.class, intent);
        // Lets 200 ms pass so the tab's content is in place before the entry is looked up and
        // clicked.
        AppHost.idle(200);
        main.findViewById(viewId).performClick();
        // AppHost.next gives the screen the click started from main, so callers can check its
        // type.
        return AppHost.next(main);
    }

    @Test
    public void feedbackIsSubmittedAndListed() {
        // Logged in first, so the feedback form is submitted for a known account.
        AppHost.login("13800000045", "secret45");
        Activity feedback = fromPersonTab(R.id.suggestion);
        assertTrue(feedback instanceof FeedbackActivity);
        // The form is taken as the first fragment in the feedback screen's manager, so it must be
        // the first one added.
        View form = ((FragmentActivity) feedback).getSupportFragmentManager().getFragments().get(0).getView();
        GridView grid = form.findViewById(R.id.grid);
        // The grid's items come from the backend, so item 0 can only be picked once the adapter
        // has at least one entry.
        AppHost.waitFor(() -> grid.getAdapter().getCount() > 0, 10000);
        View submit = form.findViewById(R.id.submit);

        // Picking a grid item alone is not enough: with the content box still empty, submit is
        // refused with a toast asking for content.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        submit.performClick();
        assertTrue(ShadowToast.showedToast("请输入反馈内容"));

        ((EditText) form.findViewById(R.id.content)).setText("第三话的图片加载不出来");
        ((EditText) form.findViewById(R.id.contact)).setText("13800000045");
        // Second submit with content and contact filled in; success shows as a toast and as the
        // feedback screen finishing.
        submit.performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("反馈提交成功"), 10000));
        assertTrue(feedback.isFinishing());

        // Reopening feedback and moving its pager to page 1 shows the earlier submissions, where
        // the text just sent must appear once that list loads.
        Activity again = fromPersonTab(R.id.suggestion);
        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(again.getWindow().getDecorView()).contains("第三话的图片加载不出来"), 10000));
    }

    @Test
    public void clearingTheCacheShowsZero() {
        AppHost.login("13800000059", "secret59");
        Activity settings = fromPersonTab(R.id.my_setting);
        TextView size = settings.findViewById(R.id.cache_size);
        // Waits for a computed size other than 0.0B, so the later 0.0B proves the clear worked
        // rather than reflecting an already empty cache.
        assertTrue(AppHost.waitFor(() -> size.getText().length() > 0 && !"0.0B".contentEquals(size.getText()), 10000));

        settings.findViewById(R.id.clear_cache).performClick();
        // The latest dialog is the confirmation that the clear button opened.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(confirm.getWindow().getDecorView()).contains("确定清除缓存吗？"));
        confirm.findViewById(R.id.sure).performClick();
        // Checked straight after confirming, with no wait, so the label must be reset
        // synchronously.
        assertEquals("0.0B", size.getText().toString());

        AppHost.idle(500);
        // A fresh settings screen computes the size again; 0.0B there shows the stored data is
        // gone, not just the label.
        Activity again = AppHost.launch(MySettingActivity.class, null);
        TextView sizeAgain = again.findViewById(R.id.cache_size);
        assertTrue(AppHost.waitFor(() -> "0.0B".contentEquals(sizeAgain.getText()), 10000));
    }

    @Test
    public void versionCheckSaysLatest() {
        // No login here, so the version check runs without a user.
        Activity settings = AppHost.launch(MySettingActivity.class, null);
        settings.findViewById(R.id.version_update).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("已是最新版本"), 10000));
    }

    @Test
    public void versionCheckSaysWhenTheServerIsGone() {
        // With the backend stopped before launch, the check's request fails and the failure toast
        // must appear.
        AppHost.stopBackend();
        Activity settings = AppHost.launch(MySettingActivity.class, null);
        settings.findViewById(R.id.version_update).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("检查更新失败，请稍后再试"), 10000));
    }

    @Test
    public void helpPageKeepsOneAnswerOpen() {
        Activity settings = AppHost.launch(MySettingActivity.class, null);
        settings.findViewById(R.id.mannual).performClick();
        Activity help = AppHost.next(settings);
        ExpandableListView list = help.findViewById(R.id.elv_common_problems);
        // The help list has 11 question groups.
        assertEquals(11, list.getExpandableListAdapter().getGroupCount());

        // Each click is preceded by a layout so getChildAt returns current rows. Expanding group 0
        // inserts its answer at flat index 1, so after the next layout flat index 2 with id 1 is
        // group 1's header. Opening group 1 must then close group 0.
        layout(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        layout(list);
        list.performItemClick(list.getChildAt(2), 2, 1);
        layout(list);
        List<String> shown = AppHost.texts(list);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        assertFalse(shown.contains("请先检查您的网络设置，确实保持联网状态，若仍不能解决，请关闭漫看漫画再次打开登录。"));
        assertTrue(shown.contains("建议您先查看“首页-推荐”的推荐位作品，或使用分类、排行等功能进行筛选!"));
    }

    @Test
    public void aboutUsAndUserAgreementOpen() {
        Activity settings = AppHost.launch(MySettingActivity.class, null);
        settings.findViewById(R.id.about_us).performClick();
        Activity about = AppHost.next(settings);
        List<String> shown = AppHost.texts(about.getWindow().getDecorView());
        assertTrue(shown.contains("关于我们"));
        // The about screen must show the version label as well as the title.
        assertTrue(shown.contains("版本 1.2.0"));

        // The click goes to the same settings instance; AppHost.next then gives the agreement
        // screen.
        settings.findViewById(R.id.user_protocol).performClick();
        Activity protocol = AppHost.next(settings);
        assertTrue(AppHost.texts(protocol.getWindow().getDecorView()).contains("用户协议"));
        // The agreement's first WebView must have loaded exactly the url_user_protocol string
        // resource.
        assertEquals(settings.getString(R.string.url_user_protocol), shadowOf(AppHost.first(protocol.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    /**
     * Measures with exact specs and lays out at 0,0 to 1080,1920 so the list builds child views
     * for its current groups.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

}
