/*
 * Builds its whole layout in code: a black FrameLayout holds a ViewPager and a counter centred at
 * the bottom. The image list is copied out of the serializable extra as strings, and the start
 * index is clamped to it. The pager adapter makes one ImageView per page, loads it through the
 * shared Universal Image Loader and closes the activity on tap.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图: extra "imgPath" 为图片地址列表 (网络地址或本地路径), "startIndex" 为先显示的一张 (默认 0).
 * 左右滑动翻页, 底部显示 "第几张/共几张", 点图片关闭.
 */
public class PicFullScreenShowActivity extends AppCompatActivity {
    private List<String> imgPath = new ArrayList<String>();
    private TextView tvIndex;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Any List is accepted; null elements are skipped and the rest are kept as their toString
        // values.
        Object extra = intent.getSerializableExtra("imgPath");
        if (extra instanceof List) {
            for (Object o : (List<Object>) extra) {
                if (o != null) {
                    imgPath.add(o.toString());
                }
            }
        }
        int startIndex = intent.getIntExtra("startIndex", 0);
        // An out-of-range start, such as 5 for three images or any value with an empty list, falls
        // back to the first page.
        if (startIndex < 0 || startIndex >= imgPath.size()) {
            startIndex = 0;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager viewPager = new ViewPager(this);
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        tvIndex = new TextView(this);
        tvIndex.setTextColor(Color.WHITE);
        tvIndex.setTextSize(16);
        // 16dp in pixels; at density 2.0 this gives 32 px of padding on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        tvIndex.setPadding(pad, pad, pad, pad);
        root.addView(tvIndex, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(startIndex);
        // Called directly as well, because the listener reports page changes and a start index of
        // 0 is not a change.
        showIndex(startIndex);
    }

    private void showIndex(int position) {
        // Numbering is 1-based: position 2 of 5 images reads "3/5".
        tvIndex.setText(imgPath.isEmpty() ? "没有图片" : (position + 1) + "/" + imgPath.size());
    }

    /** 本地路径加上 file:// 交给 ImageLoader */
    static String toImageUri(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    static ImageLoader imageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Initialises the process-wide singleton with defaults on first use, using the
            // application context so the loader holds no reference to this activity.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
        return imageLoader;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgPath.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the ImageView itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(PicFullScreenShowActivity.this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader(PicFullScreenShowActivity.this).displayImage(toImageUri(imgPath.get(position)), iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
