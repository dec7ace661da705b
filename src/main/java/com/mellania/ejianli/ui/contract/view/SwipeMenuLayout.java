/*
 * Gives SwipeLayout its two views from an inflated layout: after inflation the first child becomes
 * contentView and the second becomes rightView.
 */
package com.mellania.ejianli.ui.contract.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mellania.ejianli.view.SwipeLayout;

/**
 * 布局文件里用的可左滑行: 第一个子控件是内容, 第二个是左滑后露出的菜单 (如删除).
 * quickClose() 立刻收回.
 */
public class SwipeMenuLayout extends SwipeLayout {

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The count checks let a layout with fewer than two children inflate without errors; the
        // missing views are simply not assigned.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        if (getChildCount() > 1) {
            rightView = getChildAt(1);
        }
    }
}
