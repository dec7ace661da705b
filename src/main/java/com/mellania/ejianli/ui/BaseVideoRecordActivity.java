/*
 * Shows no layout of its own. It starts the camera app's video capture, copies the returned
 * content into the app's "video" directory, and returns the copy's path in "filePath". The flow
 * runs onCreate, then startRecord, then an optional CAMERA permission request that retries
 * startRecord, then onActivityResult and copyToAppDir. Every failure goes through cancel, so the
 * caller always receives a result code.
 */
package com.mellania.ejianli.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.mellania.ejianli.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录视频: 打开系统相机录像, 录好后把视频拷到应用目录, 以 RESULT_OK 返回, extra "filePath" 为视频的
 * 绝对路径. 取消或失败时以 RESULT_CANCELED 关闭.
 */
public class BaseVideoRecordActivity extends BaseActivity {
    /**
     * Separate request codes tell the capture result apart from the permission answer.
     */
    private static final int TO_RECORD = 1;
    private static final int ASK_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Capture starts only on first creation; after recreation the capture was already
        // launched, and its result still comes to onActivityResult.
        if (savedInstanceState == null) {
            startRecord();
        }
    }

    private void startRecord() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        try {
            startActivityForResult(intent, TO_RECORD);
        } catch (ActivityNotFoundException e) {
            ToastUtils.shortgmsg(context, "没有可用的相机");
            cancel();
        } catch (SecurityException e) {
            // 应用声明了相机权限但还没授予时, 系统相机不肯打开, 先要权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, ASK_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ASK_CAMERA) {
            // An empty grantResults, as when the request is interrupted, is treated the same as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRecord();
            } else {
                ToastUtils.shortgmsg(context, "没有相机权限");
                cancel();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TO_RECORD) {
            return;
        }
        // Any outcome other than RESULT_OK with a content Uri counts as a cancel, including the
        // user backing out of the camera.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            cancel();
            return;
        }
        File file = copyToAppDir(data.getData());
        if (file == null) {
            ToastUtils.shortgmsg(context, "视频保存失败");
            cancel();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("filePath", file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    private File copyToAppDir(Uri uri) {
        File dir = getExternalFilesDir("video");
        if (dir == null) {
            dir = new File(getFilesDir(), "video");
        }
        dir.mkdirs();
        // The timestamp keeps each copy's file name distinct.
        File file = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // The content is copied in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // On an I/O error the partly written file is deleted and null is returned.
            file.delete();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Used by every failure path, so the caller gets RESULT_CANCELED instead of no result.
     */
    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
