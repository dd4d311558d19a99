package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.FeedbackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Jobs of 我的 and its settings: feedback (45, 46), clearing the cache (59), the version check
 * (60), the help page (61), About us and the user agreement (62).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** Opens 我的 on the main screen and taps the view; returns the screen it starts. */
    private static Activity fromPersonTab(int viewId) {
        Intent intent = new Intent().putExtra("tab_index", "3");
        AppMainActivity main = AppHost.launch(AppMainActivity.class, intent);
        AppHost.idle(200);
        main.findViewById(viewId).performClick();
        return AppHost.next(main);
    }

    @Test
    public void feedbackIsSubmittedAndListed() {
        AppHost.login("13800000045", "secret45");
        Activity feedback = fromPersonTab(R.id.suggestion);
        assertTrue(feedback instanceof FeedbackActivity);
        View form = ((FragmentActivity) feedback).getSupportFragmentManager().getFragments().get(0).getView();
        GridView grid = form.findViewById(R.id.grid);
        AppHost.waitFor(() -> grid.getAdapter().getCount() > 0, 10000);
        View submit = form.findViewById(R.id.submit);

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        submit.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.content)).setText("第三话的图片加载不出来");
        ((EditText) form.findViewById(R.id.contact)).setText("13800000045");
        submit.performClick();
        assertTrue(AppHost.waitFor(() -> "反馈提交成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(feedback.isFinishing());

        Activity again = fromPersonTab(R.id.suggestion);
        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(1);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(again.getWindow().getDecorView()).contains("第三话的图片加载不出来"), 10000));
    }
}
