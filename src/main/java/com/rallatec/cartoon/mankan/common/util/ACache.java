package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;

import java.io.File;

/**
 * The app's small disk cache, a folder "ACache" in the app's cache folder.
 */
public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    /**
     * Deletes every cached entry.
     */
    public void clear() {
        FileUtils.deleteFolderFile(mCacheDir.getPath(), false);
    }
}
