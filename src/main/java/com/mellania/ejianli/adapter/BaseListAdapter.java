/*
 * An adapter base that sends getView on to the subclass's getItemView and answers count, item and
 * id from a shared list. The inflater is created once for subclasses that inflate layouts.
 */
package com.mellania.ejianli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类: 持有 context / list / inflater, 子类只写 getItemView.
 * list 按引用保存, 调用方改动同一个 list 后 notifyDataSetChanged 即可刷新; list 为 null 时条数为 0.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null here, but getCount is then 0, so a ListView asks for no item.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list changes; hasStableIds keeps the
        // BaseAdapter default of false.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    /**
     * 每一行的视图, 含义同 getView.
     */
    public abstract View getItemView(int position, View convertView, ViewGroup parent);
}
