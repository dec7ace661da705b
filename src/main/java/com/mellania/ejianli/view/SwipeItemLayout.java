/*
 * Builds a SwipeLayout from a given content view and menu view, using the content view's Context
 * and turning swiping on.
 */
package com.mellania.ejianli.view;

import android.view.View;
import android.view.animation.Interpolator;

/**
 * 列表里的可左滑行: contentView 为内容, menuView 为左滑后露出的操作区.
 * 两个插值器分别用于收回和打开的动画, 传 null 用默认的.
 */
public class SwipeItemLayout extends SwipeLayout {

    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(contentView.getContext());
        // These are stored in the inherited fields that open() and close() read each time they
        // create a new Scroller.
        this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        setContentView(contentView);
        setRightView(menuView);
        setCanSide(true);
    }
}
