/*
 * Lets a map inside a ScrollView keep its gestures. On each event it intercepts, other than up or
 * cancel, the container asks the registered ScrollView not to intercept, and it releases that
 * request on up or cancel. Nothing happens until setScrollView is called.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

/**
 * 包住地图的容器: 手指按在地图上时让外层 ScrollView 不拦截, 地图可以自由拖动缩放, 抬起后恢复.
 */
public class MapContainer extends RelativeLayout {

    /**
     * Outer scroller to hold off; it stays null until setScrollView is called, and while it is
     * null, touches pass through with no effect on it.
     */
    private ScrollView scrollView;

    public MapContainer(Context context) {
        super(context);
    }

    public MapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                scrollView.requestDisallowInterceptTouchEvent(false);
            } else {
                scrollView.requestDisallowInterceptTouchEvent(true);
            }
        }
        // It never intercepts, so the map child still receives the events.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no child consumed are consumed here, so they are not handed up to the
        // parent.
        return true;
    }
}
