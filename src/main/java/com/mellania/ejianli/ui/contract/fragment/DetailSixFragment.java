/*
 * Payment list for the current contract. parse maps each PaymentBean to a Row showing its name,
 * the formatted amount with 元 and the formatted payment time.
 */
package com.mellania.ejianli.ui.contract.fragment;

import com.mellania.ejianli.ui.contract.entity.HtPaymentListEntity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同详情 "付款信息": 本合同的付款记录, 可按名称搜索 (SearchInChildFragmentSixActivity).
 */
public class DetailSixFragment extends ContractRecordListFragment {

    @Override
    protected String url() {
        return ConstantUtils.getHtPaymentList;
    }

    @Override
    protected List<Row> parse(String json) {
        List<Row> rows = new ArrayList<Row>();
        HtPaymentListEntity entity = JsonUtils.ToGson(json, HtPaymentListEntity.class);
        // A reply with no entity, msg or list gives an empty list, which leads to the no-data
        // state.
        if (entity == null || entity.msg == null || entity.msg.paymentList == null) {
            return rows;
        }
        for (HtPaymentListEntity.MsgBean.PaymentBean bean : entity.msg.paymentList) {
            Row row = new Row();
            // No intent is set, so tapping a payment row does nothing.
            row.title = bean.name;
            row.desc = "付款金额：" + money(bean.pay_money);
            row.time = "付款时间：" + date(bean.pay_time);
            rows.add(row);
        }
        return rows;
    }
}
