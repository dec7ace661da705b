/*
 * Measures every row the adapter produces and fixes the ListView's height to their sum plus
 * dividers and padding, so a list inside a ScrollView shows all rows at once. Call it again
 * whenever the adapter's data changes.
 */
package com.mellania.ejianli.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ScrollView 里套 ListView 时, 按全部条目撑开 ListView 的高度.
 */
public class ScrollviewAndListViewUtils {

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = listView.getWidth();
        // A laid-out list gives its width as an upper bound so wrapped text measures at its real
        // height; before layout the width is 0, and rows are measured with no width limit.
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh, with no recycled view, only for measuring.
            View item = adapter.getView(i, null, listView);
            // Rows inflated without a parent may lack layout params; they get full-width,
            // wrap-content ones before measuring.
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // A list without layout params gets new ones, which setLayoutParams then attaches.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // n rows have n-1 dividers, and an empty list is just its padding. Example: three 48px
        // rows, a 1px divider and 8px padding on each side give 144 + 2 + 16 = 162.
        int dividers = adapter.getCount() > 0 ? listView.getDividerHeight() * (adapter.getCount() - 1) : 0;
        params.height = totalHeight + dividers + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }
}
