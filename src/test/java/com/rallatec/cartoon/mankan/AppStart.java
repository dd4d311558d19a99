package com.rallatec.cartoon.mankan;

import android.Manifest;
import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.activity.GuideActivity;
import com.rallatec.cartoon.mankan.module.home.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. It starts the replacement backend, starts the
 * launcher screen, runs the looper and the splash delay, starts each screen the program asks for
 * in turn (splash, guide on a first run, main screen) and prints what each one shows.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    @Test
    public void start() {
        AppHost.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = AppHost.launch(SplashActivity.class, null);
        show(splash);
        AppHost.idle(SplashActivity.DELAYS + 200);
        Activity guide = AppHost.next(splash);
        assertTrue(guide instanceof GuideActivity);
        show(guide);
        // The user drags past the last page of the guide.
        ViewPager pager = guide.findViewById(R.id.pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        pager.endFakeDrag();
        AppHost.idle(100);
        Activity main = AppHost.next(guide);
        assertTrue(main instanceof AppMainActivity);
        AppHost.waitFor(() -> AppHost.texts(main.getWindow().getDecorView()).size() > 8, 10000);
        show(main);
    }

    private static void show(Activity screen) {
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("  shows: " + AppHost.texts(screen.getWindow().getDecorView()));
    }
}
