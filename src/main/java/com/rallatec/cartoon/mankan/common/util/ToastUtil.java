/*
 * Shows short toasts built on the application context, so the toast holds no reference to the
 * caller's activity.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }
}
