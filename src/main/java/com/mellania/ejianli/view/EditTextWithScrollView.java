/*
 * A multi-line EditText that keeps vertical drags for itself when its text overflows. While it can
 * scroll in either direction, each touch event asks the parent not to intercept, and UP or CANCEL
 * withdraws that request.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 放在 ScrollView 里的多行输入框: 内容超出时手指在框内上下拖动滚的是输入框自己,
 * 滚到头以后才交给外面的 ScrollView.
 */
public class EditTextWithScrollView extends EditText {

    public EditTextWithScrollView(Context context) {
        super(context);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canVerticalScroll()) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            } else {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean canVerticalScroll() {
        // Direction 1 is down and -1 is up, so this stays true at either end as long as the text
        // overflows.
        return canScrollVertically(1) || canScrollVertically(-1);
    }
}
