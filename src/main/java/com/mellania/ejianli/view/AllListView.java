/*
 * Only forwards the three standard view constructors to MyListView, so it measures and behaves
 * exactly as MyListView does and adds no state or behaviour.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示全部行的 ListView (放在 ScrollView 里用): 高度等于所有行的高度之和 (同 MyListView).
 */
public class AllListView extends MyListView {

    public AllListView(Context context) {
        super(context);
    }

    public AllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
