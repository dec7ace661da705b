/*
 * Opens the image named by extra "path", shrunk to about screen size, and places it under a red
 * SignPadView so the user can draw on it. The first title button exports the image and its strokes
 * as a new JPEG and returns its path in "picPathList". The pad's drawing and export code and
 * saveBitmap all live in BaseSignatureActivity; this class only decodes the image, saves the
 * result and wires up the title buttons. A missing path or an unreadable image closes the screen
 * at once with a toast, without setting a result.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellania.R;
import com.mellania.ejianli.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片标记: 打开 extra "path" 指向的本地图片, 用户用红笔在上面圈画, 点 "完成" 把标记后的图片另存一份,
 * 以 RESULT_OK 返回, extra "picPathList" 为只含这张新图路径的 ArrayList&lt;String&gt;. "清除" 去掉笔迹.
 */
public class BasePicMarkActivity extends BaseActivity {
    private BaseSignatureActivity.SignPadView padView;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.base_act_pic_mark);
        setBaseTitle("标记图片");
        setRight1Text("完成");
        setRight2Text("清除");
        path = getIntent().getStringExtra("path");

        FrameLayout container = (FrameLayout) findViewById(R.id.base_act_mark_container);
        padView = new BaseSignatureActivity.SignPadView(this, Color.RED);
        container.addView(padView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // decode is only tried when a path was given, so either a missing extra or a failed decode
        // ends up in the same null branch below.
        Bitmap bitmap = path == null ? null : decode(path);
        if (bitmap == null) {
            ToastUtils.shortgmsg(context, "图片读取失败");
            finish();
            return;
        }
        padView.setBackgroundBitmap(bitmap);
    }

    /** 按屏幕大小缩小读取, 大图不会占满内存 */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The first pass only reads the image bounds. A file that cannot be read as an image
        // leaves the width or height non-positive, so no pixel decode is tried.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int max = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 1);
        int sample = 1;
        // The sample size only doubles while the halved longest side still reaches the screen's
        // longer side, so the decoded image stays at least screen size. For example, with 4000 px
        // and a 1920 px screen, 4000/2=2000 is at least 1920, so sample becomes 2; 4000/4=1000 is
        // not, so the decode is 2000 px.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= max) {
            sample *= 2;
        }
        // A fresh Options object is used so that inJustDecodeBounds is false and the second call
        // decodes pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onRight1Click() {
        // A width of 0 means the pad has not been laid out yet, so the tap is ignored.
        if (padView.getWidth() == 0) {
            return;
        }
        Bitmap marked = padView.export();
        // getExternalFilesDir can return null when shared storage is unavailable; the app's
        // internal files directory is used instead.
        File dir = getExternalFilesDir("mark");
        if (dir == null) {
            dir = new File(getFilesDir(), "mark");
        }
        dir.mkdirs();
        // The millisecond timestamp gives each save its own file, so an earlier marked copy is not
        // overwritten.
        File file = new File(dir, "mark_" + System.currentTimeMillis() + ".jpg");
        if (!BaseSignatureActivity.saveBitmap(marked, file, Bitmap.CompressFormat.JPEG, 90)) {
            ToastUtils.shortgmsg(context, "图片保存失败");
            return;
        }
        ArrayList<String> picPathList = new ArrayList<String>();
        picPathList.add(file.getAbsolutePath());
        Intent intent = new Intent();
        intent.putExtra("picPathList", picPathList);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRight2Click() {
        padView.clear();
    }
}
