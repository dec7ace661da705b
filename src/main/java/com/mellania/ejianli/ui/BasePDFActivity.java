package com.mellania.ejianli.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mellania.R;
import com.mellania.ejianli.utils.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * PDF 查看: extra "url_path" 为 PDF 地址 (网络地址先下载到缓存目录, 本地路径直接打开),
 * "pdf_name" 作标题. 各页自上而下排成列表显示.
 */
public class BasePDFActivity extends BaseActivity {
    private ListView lv;
    private String urlPath;
    /**
     * Kept open as long as renderer is, since the renderer reads the document through it.
     */
    private ParcelFileDescriptor fileDescriptor;
    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_act_pdf);
        urlPath = getIntent().getStringExtra("url_path");
        String pdfName = getIntent().getStringExtra("pdf_name");
        setBaseTitle(StringUtil.isNullOrEmpty(pdfName) ? "文件" : pdfName);
        lv = (ListView) findViewById(R.id.base_act_pdf_list);
        getData();
    }

    private void getData() {
        if (StringUtil.isNullOrEmpty(urlPath)) {
            setNoDataPrompt("没有文件");
            loadNoData();
            return;
        }
        if (!urlPath.startsWith("http")) {
            show(new File(urlPath.startsWith("file://") ? urlPath.substring(7) : urlPath));
            return;
        }
        loadStart();
        // Uses the internal cache directory when getExternalCacheDir returns null.
        File dir = getExternalCacheDir() != null ? new File(getExternalCacheDir(), "pdf") : new File(getCacheDir(), "pdf");
        dir.mkdirs();
        // The name is the URL's hashCode in hex, so the same URL always maps to the same file; any
        // old copy is deleted first, so each visit downloads again.
        final File target = new File(dir, Integer.toHexString(urlPath.hashCode()) + ".pdf");
        if (target.exists()) {
            target.delete();
        }
        HttpHandler<File> httpHandler = new HttpUtils().download(urlPath, target.getAbsolutePath(), false, false,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        show(target);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Any download failure shows the no-network state, from which "reload"
                        // calls getData again.
                        loadNonet();
                    }
                });
        addXUtilThread(httpHandler);
    }

    private void show(File file) {
        // Releases any document opened earlier, so a reload does not leave an old descriptor open.
        closeRenderer();
        try {
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fileDescriptor);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Also closes the descriptor if the PdfRenderer constructor failed after the file was
            // opened; RuntimeException is caught too, since a file the renderer cannot read may
            // fail with an unchecked exception.
            closeRenderer();
            setNoDataPrompt("文件无法打开");
            loadNoData();
            return;
        }
        // A new adapter is set each time so the list reads getCount from the new renderer.
        lv.setAdapter(new PageAdapter());
        loadSuccess();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void closeRenderer() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (fileDescriptor != null) {
            try {
                fileDescriptor.close();
            } catch (IOException ignored) {
            }
            fileDescriptor = null;
        }
    }

    @Override
    protected void onDestroy() {
        closeRenderer();
        super.onDestroy();
    }

    /** 每页按列表宽度渲染成一张图 */
    private class PageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero pages while no document is open.
            return renderer == null ? 0 : renderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv;
            if (convertView instanceof ImageView) {
                iv = (ImageView) convertView;
            } else {
                iv = new ImageView(BasePDFActivity.this);
                iv.setAdjustViewBounds(true);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Before layout the list may report a width of 0, so the screen width is used instead.
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            PdfRenderer.Page page = renderer.openPage(position);
            // Keeps the page's aspect ratio: a width of 1080 and a 612 by 792 page give 1080 * 792
            // / 612 = 1397 after truncation. The long product avoids int overflow, and the two
            // Math.max calls prevent a zero divisor and a zero-height bitmap.
            int height = Math.max(1, (int) ((long) width * page.getHeight() / Math.max(page.getWidth(), 1)));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Areas the page leaves transparent show white because the bitmap is filled with white
            // before rendering.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // PdfRenderer allows only one open page at a time, so each page is closed right after
            // rendering, before the list asks for the next one.
            page.close();
            iv.setImageBitmap(bitmap);
            return iv;
        }
    }
}
