/*
 * Subclasses NoScrollViewPager and only changes the one-argument setCurrentItem so that it
 * switches pages with no scroll animation; both constructors just pass through.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;

/**
 * 页卡容器: 只通过底部 / 顶部的标签 (setCurrentItem) 切页, 手指左右滑动不翻页 (NoScrollViewPager),
 * 这样页内的横向手势 (列表侧滑, 图表) 也不会被翻页抢走.
 */
public class MainViewPager extends NoScrollViewPager {

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each tab switch goes through the two-argument form with smoothScroll false, so the page
     * changes in one step.
     */
    @Override
    public void setCurrentItem(int item) {
        // 标签切页不做滑动动画
        super.setCurrentItem(item, false);
    }
}
