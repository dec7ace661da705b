/*
 * List adapter that draws each string as a plain TextView built in code, and reuses the recycled
 * view when it is already a TextView.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.mellania.ejianli.adapter.BaseListAdapter;

import java.util.List;

/**
 * 合同详情里的一列 "名称：内容" 文字, 每行一条, 第 i 行就是 list.get(i).
 */
public class ShowTvAdapter extends BaseListAdapter<String> {

    public ShowTvAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // Checking instanceof rather than null means a convertView that is not a TextView is
        // replaced, not cast.
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(context);
            // 8dp in pixels, doubled horizontally; at density 3.0 this is 24 px top and bottom and
            // 48 px left and right.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(pad * 2, pad, pad * 2, pad);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        tv.setText(list.get(position));
        return tv;
    }
}
