package com.mellania.ejianli.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 页卡容器: 只通过底部 / 顶部的标签 (setCurrentItem) 切页, 手指左右滑动不翻页,
 * 这样页内的横向手势 (列表侧滑, 图表) 也不会被翻页抢走.
 */
public class MainViewPager extends ViewPager {

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public void setCurrentItem(int item) {
        // 标签切页不做滑动动画
        super.setCurrentItem(item, false);
    }
}
