/*
 * Shows one image full screen on black, scaled to fit, from the "url" extra, and closes on tap.
 * The view and its tap listener are set before the url check, so a missing or empty url leaves a
 * black screen that still closes on tap.
 */
package com.mellania.ejianli.base.project;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 看大图: extra "url" 为图片的网络地址或本地路径, 全屏显示, 点一下关闭.
 */
public class ShowBigImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView iv = new ImageView(this);
        iv.setBackgroundColor(Color.BLACK);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(iv);

        String url = getIntent().getStringExtra("url");
        if (url == null || url.length() == 0) {
            return;
        }
        // 本地路径交给 ImageLoader 时要加 file://
        String uri = url.startsWith("/") ? "file://" + url : url;
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Universal Image Loader refuses to display before init, so this falls back to a default
        // configuration when the app has not set one up.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        imageLoader.displayImage(uri, iv);
    }
}
