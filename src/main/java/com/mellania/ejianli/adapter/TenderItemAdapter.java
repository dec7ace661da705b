/*
 * Inflates tender_item_text for each new row and passes its title, description and time TextViews
 * to the subclass's bindRow. getItem is overridden to return the result of labelOf for the row's
 * element, not the element.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;

import java.util.List;

/**
 * 每行一个 tender_item_text (标题、说明、时间) 的列表适配器: 子类在 bindRow 里填这三处,
 * 在 labelOf 里给出 getItem 的值 (ListView.getItemAtPosition 读到的, 多为这一行的标题).
 */
public abstract class TenderItemAdapter<T> extends BaseListAdapter<T> {

    public TenderItemAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /** 填一行 (item) 的标题、说明和时间 */
    protected abstract void bindRow(T item, TextView tv_title, TextView tv_desc, TextView tv_time);

    /** getItem 给出的值 */
    protected abstract Object labelOf(T item);

    @Override
    public Object getItem(int position) {
        // Callers of getItemAtPosition therefore get the label, not the T element.
        return labelOf(list.get(position));
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tender_item_text, parent, false);
        }
        // findViewById runs on every bind because no ViewHolder is kept; if an id is missing from
        // the layout, bindRow receives null for it.
        bindRow(list.get(position),
                (TextView) convertView.findViewById(R.id.tender_tv_item_title),
                (TextView) convertView.findViewById(R.id.tender_tv_item_desc),
                (TextView) convertView.findViewById(R.id.tender_tv_item_time));
        return convertView;
    }
}
