/*
 * Supplies SafeRowAdapter with a one-line title for each disclosure item.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter;

import android.content.Context;

import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.DisclosureItemsEntity;
import com.mellania.ejianli.ui.safemanager.SafeRowAdapter;

import java.util.List;

/**
 * 交底项列表: 每行左边是编号, 后面是交底项名称.
 */
public class TvLeftShowAdapter extends SafeRowAdapter<DisclosureItemsEntity.MsgBean.ItemsBean> {

    public TvLeftShowAdapter(Context context, List<DisclosureItemsEntity.MsgBean.ItemsBean> list) {
        super(context, list);
    }

    @Override
    protected String titleOf(DisclosureItemsEntity.MsgBean.ItemsBean item) {
        // Joins code and name with two spaces; for example, code "3" and name "Scaffold" give "3
        // Scaffold".
        return item.item_code + "  " + item.item_name;
    }

    @Override
    protected boolean hasSub() {
        return false;
    }
}
