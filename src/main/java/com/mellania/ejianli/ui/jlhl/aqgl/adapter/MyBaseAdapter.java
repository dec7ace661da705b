package com.mellania.ejianli.ui.jlhl.aqgl.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 列表适配器基类: 子类用 getNum 给出行数, 用 getContenView 给出每一行 (含义同 getCount / getView).
 * 数据由子类自己保存, 所以 getItem 返回 null.
 */
public abstract class MyBaseAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return getNum();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getContenView(position, convertView, parent);
    }

    /** 行数 */
    public abstract int getNum();

    /** 第 position 行的视图 */
    public abstract View getContenView(int position, View convertView, ViewGroup parent);
}
