/*
 * Warranty list for the current contract. parse maps each WarrantyBean to a Row with the name as
 * title, the formatted paid amount and the formatted warranty period, and attaches an Intent that
 * opens DetailChildFragmentFiveActivity for that warranty.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.content.Intent;

import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentFiveActivity;
import com.mellania.ejianli.ui.contract.entity.HtWarrantyListEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同详情 "保修管理": 本合同的保修 (质保金), 点一条看保修详情 (DetailChildFragmentFiveActivity),
 * 可按名称搜索 (SearchInChildFragmentFiveActivity).
 */
public class DetailFiveFragment extends ContractRecordListFragment {

    @Override
    protected String url() {
        return ConstantUtils.getHtWarrantyList;
    }

    @Override
    protected List<Row> parse(String json) {
        List<Row> rows = new ArrayList<Row>();
        HtWarrantyListEntity entity = JsonUtils.ToGson(json, HtWarrantyListEntity.class);
        // Any missing level of the reply gives an empty list, which the base class then shows as
        // no data.
        if (entity == null || entity.msg == null || entity.msg.warrantyList == null) {
            return rows;
        }
        for (HtWarrantyListEntity.MsgBean.WarrantyBean bean : entity.msg.warrantyList) {
            Row row = new Row();
            row.title = bean.warranty_name;
            row.desc = "支付金额：" + money(bean.pay_money);
            // warranty_period is formatted as a date through the shared helper, so a hidden value
            // is shown unchanged.
            row.time = "保修时间：" + date(bean.warranty_period);
            row.intent = new Intent(context, DetailChildFragmentFiveActivity.class);
            // Put as an int extra, so the detail screen must read it as an int.
            row.intent.putExtra("warranty_id", bean.warranty_id);
            rows.add(row);
        }
        return rows;
    }
}
