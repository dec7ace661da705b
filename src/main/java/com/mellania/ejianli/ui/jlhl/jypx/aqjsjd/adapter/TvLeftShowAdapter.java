package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.DisclosureItemsEntity;

import java.util.List;

/**
 * 交底项列表: 每行左边是编号, 后面是交底项名称.
 */
public class TvLeftShowAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<DisclosureItemsEntity.MsgBean.ItemsBean> datas;

    public TvLeftShowAdapter(Context context, List<DisclosureItemsEntity.MsgBean.ItemsBean> datas) {
        this.layoutInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.safe_item_two_line, parent, false);
        }
        DisclosureItemsEntity.MsgBean.ItemsBean item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.safe_tv_title)).setText(item.item_code + "  " + item.item_name);
        convertView.findViewById(R.id.safe_tv_sub).setVisibility(View.GONE);
        return convertView;
    }
}
