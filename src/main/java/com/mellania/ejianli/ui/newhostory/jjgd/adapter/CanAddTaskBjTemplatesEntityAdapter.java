package com.mellania.ejianli.ui.newhostory.jjgd.adapter;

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

import com.mellania.ejianli.ui.newhostory.jjgd.bean.DigTemplateListsEntity;

import java.util.List;

/**
 * 归档模板目录: 每行一个模板名; type 为 2 的是下一级目录, 行尾带 "›".
 * 列表按引用保存, 页面 clear / addAll 后 notifyDataSetChanged 即可.
 */
public class CanAddTaskBjTemplatesEntityAdapter extends BaseAdapter {
    private Context context;
    private List<DigTemplateListsEntity.MsgBean.TemplateListsBean> templates;

    public CanAddTaskBjTemplatesEntityAdapter(Context context, List<DigTemplateListsEntity.MsgBean.TemplateListsBean> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates == null ? 0 : templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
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
            row.addView(holder.tv_name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.tv_arrow = new TextView(context);
            holder.tv_arrow.setText("›");
            holder.tv_arrow.setTextColor(Color.parseColor("#999999"));
            holder.tv_arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.addView(holder.tv_arrow);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DigTemplateListsEntity.MsgBean.TemplateListsBean template = templates.get(position);
        holder.tv_name.setText(template.getName());
        holder.tv_arrow.setVisibility(template.getType() == 2 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class Holder {
        TextView tv_name;
        TextView tv_arrow;
    }
}
