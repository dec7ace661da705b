/*
 * Downloads a zip over HTTP into baseDir, extracts it into a sibling folder and reports the
 * outcome through the abstract success method. AsyncTask fixes the order. onPreExecute shows
 * progressView on the UI thread, and doInBackground runs download then unzip on a worker thread.
 * onPostExecute then hides the view and calls success. A cancelled task gets onCancelled instead,
 * which hides the view without calling success. Once the directory exists, the zip file is deleted
 * whatever the outcome.
 */
package com.mellania.util;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 下载一个 zip 并解压: 从 url 下载到 baseDir/name.zip, 解压到文件夹 baseDir/name/, 然后删掉 zip.
 * 进行时显示 progressView (可以为 null), 结束后隐藏; 结果 (是否成功) 在主线程交给 success.
 * zip 里指向目标文件夹以外的条目视为损坏, 整个解压失败.
 */
public abstract class DownLoadAndDecZip extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "DownLoadAndDecZip";
    /**
     * Applied both to connecting and to each read, in milliseconds.
     */
    private static final int TIMEOUT_MS = 30000;

    private final String url;
    private final String baseDir;
    private final String name;
    private final View progressView;

    public DownLoadAndDecZip(String url, String baseDir, String name, View progressView) {
        this.url = url;
        this.baseDir = baseDir;
        this.name = name;
        this.progressView = progressView;
    }

    /** 下载并解压结束时 (主线程) */
    public abstract void success(Boolean isSuccess);

    @Override
    protected void onPreExecute() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File dir = new File(baseDir);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "不能创建文件夹 " + dir);
            return false;
        }
        File zipFile = new File(dir, name + ".zip");
        File target = new File(dir, name);
        try {
            download(zipFile);
            // Checked between the two steps so a cancelled task skips extraction; the finally
            // block still removes the zip.
            if (isCancelled()) {
                return false;
            }
            unzip(zipFile, target);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "下载或解压失败: " + url, e);
            return false;
        } finally {
            zipFile.delete();
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        // Treats a null Boolean as failure, though doInBackground returns only true or false.
        success(result != null && result);
    }

    @Override
    protected void onCancelled() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    private void download(File zipFile) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        try {
            int code = conn.getResponseCode();
            // Any status other than 200 fails the task through the IOException handler in
            // doInBackground.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = new BufferedInputStream(conn.getInputStream());
            OutputStream out = new FileOutputStream(zipFile);
            try {
                copy(in, out);
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 把 zipFile 解压到 targetDir (先清掉已有的同名文件夹).
     */
    static void unzip(File zipFile, File targetDir) throws IOException {
        // Clearing the folder first means files from an earlier extraction that are missing from
        // this zip do not remain. If extraction fails partway, the files already written stay.
        deleteRecursively(targetDir);
        if (!targetDir.mkdirs() && !targetDir.isDirectory()) {
            throw new IOException("不能创建文件夹 " + targetDir);
        }
        // The trailing separator makes the prefix check exact. With target /a/x, the entry
        // "../x2/f" resolves to /a/x2/f. That starts with /a/x but not with /a/x/, so it is
        // rejected.
        String targetPath = targetDir.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("zip 条目在目标文件夹以外: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    // A file entry may come before, or without, an entry for its folder, so the
                    // parent is created here.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream os = new FileOutputStream(out);
                    try {
                        // ZipInputStream signals end of stream at the end of the current entry, so
                        // copy writes only this entry's bytes.
                        copy(zin, os);
                    } finally {
                        os.close();
                    }
                }
                zin.closeEntry();
            }
        } finally {
            zin.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, which is then deleted directly; failed deletes
        // are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
