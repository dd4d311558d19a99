/*
 * Gathers unrelated static helpers: list and dialog checks that accept null, RxJava subscription
 * cleanup, query-string building, phone-number matching, soft keyboard control, package and
 * process queries, and storage and device facts. The only state is the compiled phone pattern.
 * isCurApp and isBackground share getMyProcess, which finds this process in the running list by
 * pid.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import io.reactivex.disposables.Disposable;

public class Utils {
    /**
     * The anchors make the whole string match: 13912345678 passes, while 12912345678 fails, and so
     * does any number with a leading +.
     */
    private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Disposes every subscription still running and empties the list.
     */
    public static void dispose(List<Disposable> disposables) {
        if (disposables == null) {
            return;
        }
        for (Disposable disposable : disposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        // The list is cleared after disposing so the caller can reuse it, which means it must be
        // mutable.
        disposables.clear();
    }

    /**
     * Appends the parameters to the url as an encoded query string, after "?" or "&amp;" as the
     * url already has a query or not. Null values are left out.
     */
    public static String linkUrl(String url, Map<String, String> params) {
        // A null or empty map leaves the url exactly as given, with no separator added.
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        // A url that already ends in ? or & needs no separator before the first pair, and 0 marks
        // that state.
        if (url.endsWith("?") || url.endsWith("&")) {
            separator = 0;
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A skipped null value does not use up the pending separator, so the next pair
                // still gets it.
                if (entry.getValue() == null) {
                    continue;
                }
                // For example, url a?x=1 with {k: "v w"} becomes a?x=1&k=v+w, since URLEncoder
                // turns a space into +. Every later pair takes &.
                if (separator != 0) {
                    sb.append(separator);
                }
                separator = '&';
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * @return whether the text is a mainland mobile number: 11 digits starting 13 to 19
     */
    public static boolean checkCellphone(String phone) {
        return phone != null && CELLPHONE.matcher(phone).matches();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Falls back to the decor view so there is always a window token to pass.
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the field and shows the keyboard for it after the delay, once its window is up.
     */
    public static void showSoftKeyboard(final EditText editText, long delayMs) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, delayMs);
    }

    public static void dismissDialog(Dialog... dialogs) {
        // Null dialogs and dialogs already hidden are skipped, so dialogs that were never created
        // can be passed too.
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public static void setBackground(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, so a miss becomes an unchecked error
            // instead of a default version.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    private static ActivityManager.RunningAppProcessInfo getMyProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or process list gives null. Callers read that null differently:
        // isCurApp answers false and isBackground answers true.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process;
                }
            }
        }
        return null;
    }

    /**
     * @return whether this is the app's main process, whose name is the package name (push and
     * other services run in processes of their own)
     */
    public static boolean isCurApp(Context context) {
        ActivityManager.RunningAppProcessInfo process = getMyProcess(context);
        // Compares the process name with the package name, so a process named pkg:remote is not
        // the main one.
        return process != null && context.getPackageName().equals(process.processName);
    }

    /**
     * @return whether no screen of the app is in the foreground
     */
    public static boolean isBackground(Context context) {
        ActivityManager.RunningAppProcessInfo process = getMyProcess(context);
        // Any importance other than foreground, such as visible or service, counts as background.
        return process == null
                || process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static boolean isApkInDebug(Context context) {
        // Reads the debuggable flag from the installed application info, which comes from the
        // built manifest.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return the phone's model name
     */
    public static String getMachine() {
        return Build.MODEL;
    }

    /**
     * @return the manifest's application meta-data under key, as text, or null
     */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Values of any type go through String.valueOf, so an integer value 100 comes back as
            // "100".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup gives null, the same as an absent key.
            return null;
        }
    }
}
