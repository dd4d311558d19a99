/*
 * Keeps cached chapter text files and measures or empties the app's cache storage, through one
 * lazily created shared instance. Chapter reads and writes both get their path from
 * FileUtils.getChapterFile, so a saved chapter is the file later read back. Reads treat files of
 * 50 bytes or less as absent. Size and clearing cover the internal cache directory and, when an SD
 * card is available, external storage too.
 */
package com.rallatec.cartoon.mankan.module.book.manager;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.ACache;
import com.rallatec.cartoon.mankan.common.util.FileUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;

import java.io.File;

public class CacheManager {

    private static CacheManager manager;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static CacheManager getInstance(){
        if(manager == null)
            manager = new CacheManager();
        return manager;
    }

    /**
     * Get the cached chapter file, or null if it is missing or too small.
     */
    public File getChapterFile(String chapterId, int index) {
        File file = FileUtils.getChapterFile(chapterId, index);
        // A file of 50 bytes or less counts as missing. For example, a 30-byte file gives null,
        // just as a file that does not exist.
        if(file == null || file.length() <= 50) file = null;
        return file;
    }

    public void saveChapterFile(String chapterId, int index, String content) {
        File file = FileUtils.getChapterFile(chapterId, index);
        // There is no null check here, unlike getChapterFile, so FileUtils.getChapterFile must
        // return a file for these arguments.
        FileUtils.writeFile(file.getAbsolutePath(), content, false);
    }

    /**
     * Get cache size.
     */
    public synchronized String getCacheSize() {
        long size = 0;
        try {
            // APP cache size
            File cacheDir = Xutils.getContext().getCacheDir();
            // An exception anywhere in the try block keeps the size summed so far, and that
            // partial total is still formatted.
            size += FileUtils.getFolderSize(cacheDir);

            // To determine whether the SD card installed
            if (Utils.isSdCardAvailable()) {
                // SD card cache
                cacheDir = Xutils.getContext().getExternalCacheDir();
                size += FileUtils.getFolderSize(cacheDir);
            }
        } catch (Exception e) {
        }
        return FileUtils.getFormatSize(size);
    }

    /**
     * Empty the cache
     */
    public synchronized void clearCache(boolean clearSettings, boolean clearCollect) {
        try {
            // Deletes the internal cache, then the external data cache under getPathData, then
            // clears ACache. An exception is caught and skips the steps after it.
            FileUtils.deleteFolderFile(Xutils.getContext().getCacheDir().getPath(), true);
            if (Utils.isSdCardAvailable())
                FileUtils.deleteFolderFile(getPathData(), true);
            ACache.get(Xutils.getContext()).clear();
        } catch (Exception e) {
        }
    }


    public String getPathData() {
        return FileUtils.createRootPath(Xutils.getContext()) + "/cache";
    }

    /**
     * Txt chapters cache directory.
     */
    public String getPathDataTxt() {
        // For example, this is the root path plus "/cache/book/".
        return getPathData() + "/book/";
    }

}
