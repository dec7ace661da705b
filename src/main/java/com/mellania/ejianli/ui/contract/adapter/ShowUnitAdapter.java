/*
 * Single-choice unit list: the adapter keeps a reference to the chosen unit rather than an index.
 * Each row's click listener toggles that reference and redraws the list, so the radio mark follows
 * the object. Rows are built in code once and reused through a Holder kept in the view tag.
 */
package com.mellania.ejianli.ui.contract.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.view.RadioBox;

import java.util.List;

/**
 * 分享合同时选单位: 每行一个单位名和一个单选标记, 点一行选中它 (再点取消), 同时只选一个.
 * getChosePerson() 取选中的单位, 没选时为 null.
 */
public class ShowUnitAdapter extends BaseListAdapter<NoticeCompanyBean.MsgBean.UnitsBean> {
    /**
     * Null means nothing is chosen; getItemView compares rows to it by reference.
     */
    private NoticeCompanyBean.MsgBean.UnitsBean chose;

    public ShowUnitAdapter(List<NoticeCompanyBean.MsgBean.UnitsBean> list, Context context) {
        super(context, list);
    }

    public NoticeCompanyBean.MsgBean.UnitsBean getChosePerson() {
        // 选中的单位已不在列表里 (列表被换掉) 时当作没选
        if (chose != null && (list == null || !list.contains(chose))) {
            chose = null;
        }
        return chose;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (14 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.tv_name = new TextView(context);
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Width 0 with weight 1 lets the name take all the space the radio mark leaves, which
            // pushes the mark to the right edge.
            row.addView(holder.tv_name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.rb = new RadioBox(context);
            row.addView(holder.rb);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final NoticeCompanyBean.MsgBean.UnitsBean unit = list.get(position);
        holder.tv_name.setText(unit.name);
        // Set on every bind so a recycled row does not keep another unit's mark.
        holder.rb.setStateOn(unit == chose);
        // A new listener is attached on each bind because it captures this position's unit.
        // Tapping the chosen unit again clears the choice: tapping A then A leaves null, while A
        // then B leaves B.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chose = chose == unit ? null : unit;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class Holder {
        TextView tv_name;
        RadioBox rb;
    }
}
