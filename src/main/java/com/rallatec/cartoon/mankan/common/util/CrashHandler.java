/*
 * A single shared instance is installed as the default handler for uncaught exceptions. init
 * stores the application context and whichever handler was installed before. uncaughtException
 * logs the stack trace, writes it to a time-stamped file in the "crash" folder under
 * FileUtils.createRootPath, and then passes the exception to the earlier handler so its usual
 * handling still happens.
 */
package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to a file in the app's "crash" cache folder, then hands it on to
 * the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler sInstance = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        // Without this check, a second init would save this handler as its own predecessor, and
        // uncaughtException would call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Log.e("CrashHandler", "uncaught in " + thread.getName() + "\n" + trace);
        // Any failure while writing the file is caught, so it cannot replace the original
        // exception before that exception reaches the earlier handler.
        try {
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            File dir = new File(FileUtils.createRootPath(mContext), "crash");
            FileUtils.writeFile(new File(dir, "crash-" + time + ".log").getPath(), trace.toString(), false);
        } catch (Exception e) {
            Log.e("CrashHandler", "cannot write crash log", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
