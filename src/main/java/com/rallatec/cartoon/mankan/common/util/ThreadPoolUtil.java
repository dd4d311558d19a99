/*
 * Keeps one process-wide fixed pool of four threads.
 */
package com.rallatec.cartoon.mankan.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks on one shared pool.
 */
public class ThreadPoolUtil {
    private static final ThreadPoolUtil sInstance = new ThreadPoolUtil();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);

    private ThreadPoolUtil() {
    }

    public static ThreadPoolUtil getInstance() {
        return sInstance;
    }

    public void addTask(Runnable task) {
        // With all four threads busy, further tasks wait in an unbounded queue and start in
        // submission order. Nothing here shuts the pool down.
        mExecutor.execute(task);
    }
}
