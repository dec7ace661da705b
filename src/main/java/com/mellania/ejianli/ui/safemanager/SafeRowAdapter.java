/*
 * Base adapter for two-line safety list rows: subclasses supply titleOf and may supply subOf, and
 * getItemView fills one recycled safe_item_two_line view for each position.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;

import java.util.List;

/**
 * 安全管理各列表的行 (safe_item_two_line): 标题 (titleOf) 和下面一行说明 (subOf).
 * 只有标题的列表覆盖 hasSub 返回 false, 说明那一行就不显示.
 */
public abstract class SafeRowAdapter<T> extends BaseListAdapter<T> {

    public SafeRowAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /** 这一行的标题 */
    protected abstract String titleOf(T item);

    /** 这一行的说明 (hasSub 为 false 时不用) */
    protected String subOf(T item) {
        return null;
    }

    /** 有没有说明那一行 */
    protected boolean hasSub() {
        return true;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.safe_item_two_line, null);
        }
        T item = list.get(position);
        ((TextView) convertView.findViewById(R.id.safe_tv_title)).setText(titleOf(item));
        TextView tv_sub = (TextView) convertView.findViewById(R.id.safe_tv_sub);
        // hasSub is decided per adapter, not per row, so in a title-only list every row hides the
        // sub view and a recycled view never needs it shown again.
        if (hasSub()) {
            tv_sub.setText(subOf(item));
        } else {
            tv_sub.setVisibility(View.GONE);
        }
        return convertView;
    }
}
