/*
 * Callback contract through which download progress updates and per-id failures are reported.
 */
package com.rallatec.cartoon.mankan.common.progressmanager;

/**
 * <p>描述：下载进度监听回调</p>
 */

public interface ProgressListener {

    void onProgress(ProgressInfo progressInfo);


    void onError(long id, Exception e);


}
