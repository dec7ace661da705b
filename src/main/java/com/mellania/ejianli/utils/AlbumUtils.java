/*
 * Turns a picked image's Uri into a readable local path. A file Uri yields its path directly. A
 * content Uri is first looked up in the media store's DATA column, and if that gives no existing
 * file, the content is copied into the cache directory. Any other scheme, or no data at all,
 * yields null.
 */
package com.mellania.ejianli.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册选图 (ACTION_PICK / ACTION_GET_CONTENT) 的结果转成本地文件路径.
 */
public class AlbumUtils {

    /**
     * 选中图片的本地路径: file:// 直接取路径; content:// 先查媒体库的 DATA 列, 查不到就把内容
     * 复制到缓存目录再返回副本的路径. 没有结果时返回 null.
     */
    public static String getAlbumPath(Intent data, Context context) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated like a file Uri and its path is returned as is.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Schemes other than file and content get null, without any copy attempt.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Asks only for the DATA column; providers without it leave index at -1 and go to the
            // copy.
            cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    String path = cursor.getString(index);
                    // A listed path whose file no longer exists is not returned; the code falls
                    // through to the copy instead.
                    if (path != null && new File(path).exists()) {
                        return path;
                    }
                }
            }
        } catch (RuntimeException e) {
            UtilLog.e("AlbumUtils", "query " + uri + ": " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached whenever the query gives no usable path.
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // The name comes from the current millisecond and always ends in .jpg, whatever the
        // content type. Two copies made in the same millisecond share one file.
        File out = new File(context.getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A provider that returns no stream gives null, and no file is written.
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            // The path is returned only after every byte has been copied.
            return out.getAbsolutePath();
        } catch (Exception e) {
            UtilLog.e("AlbumUtils", "copy " + uri + ": " + e);
            // Any failure while opening or copying is logged and yields null.
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
