/*
 * Keeps at most one swipe row open in the list. On every finger-down it finds the row under the
 * finger and calls close on each other visible SwipeLayout child that reports itself open. It then
 * leaves normal interception to ListView, so scrolling and clicks are unaffected.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 放可左滑行 (SwipeLayout / SwipeItemLayout) 的列表: 同一时间只开一行,
 * 按下另一行时先把已经打开的行收回.
 */
public class SwipeListView extends ListView {

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // pointToPosition gives an adapter position, so subtracting the first visible position
            // turns it into a child index. A touch on empty space yields null, which closes every
            // open row.
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            View touched = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeLayout && ((SwipeLayout) child).isOpen()) {
                    ((SwipeLayout) child).close();
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
