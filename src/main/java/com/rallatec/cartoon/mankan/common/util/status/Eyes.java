package com.rallatec.cartoon.mankan.common.util.status;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.rallatec.cartoon.mankan.common.util.StatusBarCompat;

/**
 * Status bar colour, light mode (dark icons) and see-through status bar.
 */
public class Eyes {

    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarCompat.setStatusBarColor(activity, color);
    }

    /**
     * A light status bar of the given colour with dark icons (Android 6.0 and later).
     */
    public static void setStatusBarLightMode(Activity activity, int color) {
        if (setLightIcons(activity, true)) {
            StatusBarCompat.setStatusBarColor(activity, color);
        }
    }

    /**
     * Lets the content reach under the status bar; hideStatusBarBackground makes the bar fully
     * clear, else it keeps a dim background.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            StatusBarCompat.setStatusBarColor(activity,
                    hideStatusBarBackground ? Color.TRANSPARENT : Color.argb(0x40, 0, 0, 0));
        }
    }

    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        return setLightIcons(activity, dark);
    }

    public static boolean FlymeSetStatusBarLightMode(Activity activity, boolean dark) {
        return setLightIcons(activity, dark);
    }

    /**
     * @return whether the system could switch the status bar icons
     */
    private static boolean setLightIcons(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
        return true;
    }
}
