/*
 * Shows each string as a centered 16sp dark TextView on a white background. A new TextView is
 * created in code whenever no reusable one is passed in.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.List;

/**
 * 弹窗里的选项列表: 每行一个居中的文字, 第 i 行就是 list.get(i).
 */
public class ShowTvAdapterCenter extends BaseListAdapter<String> {

    public ShowTvAdapterCenter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // instanceof also fails for null, so this one check covers both a brand-new row and a
        // recycled view of another type.
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(context);
            // 12dp in pixels; at density 2 that is 24px of padding.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setBackgroundColor(Color.WHITE);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        tv.setText(list.get(position));
        return tv;
    }
}
