/*
 * Settlement list for the current contract. parse maps each SettlementBean to a Row titled with
 * the formatted applied amount, described by the confirmed amount and timed by the apply time, and
 * attaches an Intent that opens DetailChildFragmentFourActivity for that settlement.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.content.Intent;

import com.mellania.ejianli.ui.contract.activity.childfragment.DetailChildFragmentFourActivity;
import com.mellania.ejianli.ui.contract.entity.HtSettlementListEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同详情 "结算管理": 本合同的结算, 点一条看结算详情 (DetailChildFragmentFourActivity).
 */
public class DetailFourFragment extends ContractRecordListFragment {

    @Override
    protected String url() {
        return ConstantUtils.getHtSettlementList;
    }

    @Override
    protected List<Row> parse(String json) {
        List<Row> rows = new ArrayList<Row>();
        HtSettlementListEntity entity = JsonUtils.ToGson(json, HtSettlementListEntity.class);
        // A null entity, msg or list returns an empty list, so the base class shows no data rather
        // than failing.
        if (entity == null || entity.msg == null || entity.msg.settlementList == null) {
            return rows;
        }
        for (HtSettlementListEntity.MsgBean.SettlementBean bean : entity.msg.settlementList) {
            Row row = new Row();
            row.title = "申请金额：" + money(bean.apply_money);
            row.desc = "确认金额：" + money(bean.confirm_money);
            row.time = "申请时间：" + date(bean.apply_time);
            row.intent = new Intent(context, DetailChildFragmentFourActivity.class);
            // settlement_id goes in as an int extra, so the detail screen has to read it back as
            // an int.
            row.intent.putExtra("settlement_id", bean.settlement_id);
            rows.add(row);
        }
        return rows;
    }
}
