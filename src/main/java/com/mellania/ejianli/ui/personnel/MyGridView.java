/*
 * Adds no behaviour of its own. Each constructor forwards to the matching constructor of
 * view.MyGridView, so this class behaves exactly like its parent.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在 ScrollView 里的 GridView: 按全部格子的高度展开, 不自己滚动 (同 view.MyGridView).
 */
public class MyGridView extends com.mellania.ejianli.view.MyGridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
