// Stand-in for the MuPDF viewer, which can't be had here: the common part of its screens. It opens
// the PDF it is given (a local path, a file:// address, or an http(s) address it downloads into the
// cache first), and shows the file name and the page count that android.graphics.pdf.PdfRenderer
// reads; when the file can't be opened it shows the name and an error text. It renders no page.
package com.artifex.mupdf;

import android.app.Activity;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

abstract class PdfShowActivity extends Activity {

    private TextView nameView;
    private TextView infoView;
    private volatile boolean destroyed;
    private int pageCount = -1;

    /** The file to open as the caller gave it: a path or an address, or null. */
    abstract String fileSource();

    /** The name to show, or null to show the file's own name. */
    abstract String displayName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_pdf_view);
        nameView = (TextView) findViewById(R.id.sdk_pdf_name);
        infoView = (TextView) findViewById(R.id.sdk_pdf_info);
        findViewById(R.id.sdk_pdf_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String source = fileSource();
        String name = displayName();
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(source)) {
            name = Uri.parse(source).getLastPathSegment();
        }
        nameView.setText(name == null ? "" : name);
        if (TextUtils.isEmpty(source)) {
            infoView.setText(getString(R.string.sdk_pdf_error, getString(R.string.sdk_pdf_no_file)));
            return;
        }
        Uri uri = Uri.parse(source);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            infoView.setText(R.string.sdk_pdf_loading);
            download(source);
        } else if ("file".equalsIgnoreCase(scheme)) {
            show(new File(uri.getPath()));
        } else {
            show(new File(source));
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /** The page count shown, or -1 while none is known. */
    public int getPageCount() {
        return pageCount;
    }

    private void show(File file) {
        ParcelFileDescriptor fd = null;
        PdfRenderer renderer = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            pageCount = renderer.getPageCount();
            infoView.setText(getString(R.string.sdk_pdf_pages, pageCount));
        } catch (Throwable t) {
            pageCount = -1;
            infoView.setText(getString(R.string.sdk_pdf_error, String.valueOf(t.getMessage() != null ? t.getMessage() : t)));
        } finally {
            if (renderer != null) {
                try {
                    renderer.close();
                } catch (Throwable ignored) {
                    // already unusable
                }
            }
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ignored) {
                    // nothing more to release
                }
            }
        }
    }

    private void download(final String address) {
        final File target = new File(new File(getCacheDir(), "sdk_pdf"), Integer.toHexString(address.hashCode()) + ".pdf");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                HttpURLConnection conn = null;
                try {
                    target.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(address).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        error = "HTTP " + conn.getResponseCode();
                    } else {
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(target);
                        try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    }
                } catch (IOException e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                final String failure = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        if (failure != null) {
                            infoView.setText(getString(R.string.sdk_pdf_error, failure));
                        } else {
                            show(target);
                        }
                    }
                });
            }
        }).start();
    }
}
