/*
 * Valuation list for the current contract. parse maps each ValuationBean to a Row showing its
 * name, the formatted money with 元 and the formatted valuation time.
 */
package com.mellania.ejianli.ui.contract.fragment;

import com.mellania.ejianli.ui.contract.entity.HtValuationListEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同详情 "工程计价": 本合同的计价记录, 可按名称搜索 (SearchInChildrenFragmentThreeActivity).
 */
public class DetailThreeFragment extends ContractRecordListFragment {

    @Override
    protected String url() {
        return ConstantUtils.getHtValuationList;
    }

    @Override
    protected List<Row> parse(String json) {
        List<Row> rows = new ArrayList<Row>();
        HtValuationListEntity entity = JsonUtils.ToGson(json, HtValuationListEntity.class);
        // A reply with no entity, msg or list gives an empty list, which the base class shows as
        // no data.
        if (entity == null || entity.msg == null || entity.msg.valuationList == null) {
            return rows;
        }
        for (HtValuationListEntity.MsgBean.ValuationBean bean : entity.msg.valuationList) {
            Row row = new Row();
            // No intent is set, so tapping a valuation row opens nothing.
            row.title = bean.name;
            row.desc = "计价金额：" + money(bean.money);
            row.time = "计价时间：" + date(bean.valuation_time);
            rows.add(row);
        }
        return rows;
    }
}
