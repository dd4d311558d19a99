package com.rallatec.cartoon.mankan.common.util;

import android.content.Context;

import com.rallatec.cartoon.mankan.module.book.manager.CacheManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;

public class FileUtils {

    /**
     * @return the app's cache folder on the SD card when one is mounted, else the internal one
     */
    public static String createRootPath(Context context) {
        File dir = Utils.isSdCardAvailable() ? context.getExternalCacheDir() : null;
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * @return the file that caches one chapter of a book, under CacheManager's text folder
     */
    public static File getChapterFile(String bookId, int chapter) {
        return new File(CacheManager.getInstance().getPathDataTxt() + bookId + File.separator + chapter + ".txt");
    }

    /**
     * Deletes everything under path, and path itself too when deleteThisPath is set.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * @return a byte count in the largest fitting unit with two decimals, e.g. "1.50MB"; under a
     * kilobyte in bytes, e.g. "0.0B"
     */
    public static String getFormatSize(double size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    public static void writeFile(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, append);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
