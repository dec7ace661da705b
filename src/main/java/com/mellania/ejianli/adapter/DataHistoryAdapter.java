package com.mellania.ejianli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.ejianli.bean.DataHistoryInfo;

import java.util.List;

/**
 * 历史资料目录: 每行一个资料名. is_root 为 1 的是资料 (点开是文档), 其余是下一级目录, 行尾带 "›".
 * 第 i 行就是 data.get(i), DataHistoryContent 的点击按同一个下标取数据.
 */
public class DataHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<DataHistoryInfo.MsgEntity.DocumentsEntity> data;

    public DataHistoryAdapter(Context context, List<DataHistoryInfo.MsgEntity.DocumentsEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (14 * density);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.tv_name = new TextView(context);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(holder.tv_name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.tv_arrow = new TextView(context);
            holder.tv_arrow.setTextColor(Color.parseColor("#999999"));
            holder.tv_arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.tv_arrow.setText("›");
            row.addView(holder.tv_arrow);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DataHistoryInfo.MsgEntity.DocumentsEntity document = data.get(position);
        holder.tv_name.setText(document.getName());
        // 目录 (is_root 不是 1) 才有箭头
        holder.tv_arrow.setVisibility(document.getIs_root() == 1 ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        TextView tv_arrow;
    }
}
