/*
 * Pages through a fixed list of ImageViews in a ViewPager, each page one full-size image scaled to
 * fit. The same ImageView objects are added and removed on every instantiate and destroy, so the
 * caller's list keeps owning the views.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 一张图一页的 ViewPager 适配器: 页 i 显示 imageViews.get(i).
 */
public class WelcomeAdapter extends PagerAdapter {
    private Context context;
    private List<ImageView> imageViews;

    public WelcomeAdapter(Context context, List<ImageView> imageViews) {
        this.context = context;
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews == null ? 0 : imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        // 同一个 ImageView 可能还挂在上一次的位置上, 先摘下来再加
        if (imageView.getParent() instanceof ViewGroup) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        // FIT_CENTER keeps the whole image visible without cropping, leaving margins where the
        // aspect ratios differ.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page but keeps it in imageViews, so instantiateItem can add it again when
        // the user pages back.
        container.removeView((View) object);
    }
}
