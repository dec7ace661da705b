/*
 * Empties the app's internal and external cache directories by deleting every entry inside them,
 * leaving the directories themselves in place.
 */
package com.mellania.ejianli.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存.
 */
public class DataCleanManager {

    /** 清除本程序内部缓存 (/data/data/包名/cache) 里的全部内容 */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** 清除外部缓存 (存储卡上的 Android/data/包名/cache) 里的全部内容 */
    public static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // Returns quietly when the directory is absent; getExternalCacheDir gives null while
        // shared storage is unavailable.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are emptied first because File.delete only removes empty directories.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
