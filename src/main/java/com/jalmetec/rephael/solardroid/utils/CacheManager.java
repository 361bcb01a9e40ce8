/*
 * Reports and clears the app's internal cache directory, using FileManager to measure, format and
 * delete its contents.
 */
package com.jalmetec.rephael.solardroid.utils;

import android.content.Context;

public class CacheManager {

    public static String getCacheSize(Context context) {
        return FileManager.getFormatSize(FileManager.getFolderSize(context.getCacheDir()));
    }

    private static void cleanCache(Context context) {
        FileManager.deleteFolderFile(context.getCacheDir().getAbsolutePath(), false);
    }

    // 清除Picasso缓存的图片

    public static void cleanImageCahe(Context context) {
        // Deletes only the picasso-cache subfolder and leaves the rest of the cache directory in
        // place.
        FileManager.deleteFolderFile(context.getCacheDir().getAbsolutePath() + "/picasso-cache", false);
    }
}
