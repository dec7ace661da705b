/*
 * Builds folder-style rows in code: a name that stretches across the row, then a grey "›".
 * getItemView creates the row only for a new view and keeps its two TextViews in a ViewHolder tag.
 * On every bind it asks the subclass for the item's name and whether the item is a folder.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 目录式列表 (历史资料目录、归档模板目录) 的适配器: 每行一个名字, 下一级目录的行尾带 "›".
 * 子类给出名字 (nameOf) 和是否下一级目录 (isFolder). 第 i 行就是 list.get(i).
 */
public abstract class FolderRowAdapter<T> extends BaseListAdapter<T> {

    public FolderRowAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /** 这一行显示的名字 */
    protected abstract String nameOf(T item);

    /** 是下一级目录 (行尾带箭头) */
    protected abstract boolean isFolder(T item);

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // 14dp in pixels; at density 3 that is 42px on every side.
            int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.tv_name = new TextView(context);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Width 0 with weight 1 pushes the arrow to the right edge of the row.
            row.addView(holder.tv_name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.tv_arrow = new TextView(context);
            holder.tv_arrow.setText("›");
            holder.tv_arrow.setTextColor(Color.parseColor("#999999"));
            holder.tv_arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.addView(holder.tv_arrow);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        T item = list.get(position);
        holder.tv_name.setText(nameOf(item));
        // INVISIBLE, not GONE, keeps the arrow's space, so names line up whether or not a row is a
        // folder; the visibility is reset on every bind because views are reused.
        holder.tv_arrow.setVisibility(isFolder(item) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_arrow;
    }
}
