/*
 * Chooses a folder and a time-stamped name for a new camera photo, falling back to the app cache
 * when external storage is not mounted.
 */
package com.prironor.photopicker.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相册/拍照用到的零散工具方法。
 */
public class OtherUtils {

    /**
     * 给相机拍照准备一个新的图片文件（只建好目录，文件由相机写入）。
     * 有SD卡时放在公共的 Pictures 目录，相册里能看到；否则放在应用的缓存目录。
     * 文件名带毫秒时间，例如 IMG_20240101_093000_123.jpg，连续拍照不会重名。
     */
    public static File createFile(Context context) {
        File dir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A fixed locale keeps the name's digits the same whatever the device language.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        return new File(dir, "IMG_" + time + ".jpg");
    }
}
