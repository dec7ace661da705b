/*
 * Shows three text fields of the contract's base-info details: the change-price description, the
 * change-price-before description and the work-phase description. initView builds the view once
 * and sends a request keyed by the host's base_info_id, and onReloadClick sends it again. On
 * success each label is filled, and empty values appear as 无. On failure the no-network state is
 * shown.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.ContractsDetailMainActivity;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoDetailsEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.StringUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

/**
 * 合同详情 "动态变化": 合同基本信息里 "合同信息" 页不显示的价款变更与工程阶段说明
 * (同一接口 getHtBaseInfoDetails, 按 base_info_id). 宿主必须是 ContractsDetailMainActivity.
 */
public class DetailTwoFragment extends BaseFragment {

    private View view;
    private TextView tv_change_price;
    private TextView tv_change_price_before;
    private TextView tv_work_phase;

    @Override
    public View initView() {
        // The null check keeps the view from being rebuilt and the request from being resent when
        // initView runs again.
        if (view == null) {
            view = createViewLoad(R.layout.tender_contract_text, 0, R.id.tender_sv_content);
            tv_change_price = (TextView) view.findViewById(R.id.tender_tv_change_price);
            tv_change_price_before = (TextView) view.findViewById(R.id.tender_tv_change_price_before);
            tv_work_phase = (TextView) view.findViewById(R.id.tender_tv_work_phase);
            net();
        }
        return view;
    }

    private void net() {
        loadStart();
        RequestParams params = new RequestParams();
        // The cast requires the host to be ContractsDetailMainActivity; this request uses
        // base_info_id, whereas the record lists send contract_id.
        params.addQueryStringParameter("base_info_id", ((ContractsDetailMainActivity) activity).getBase_info_id() + "");
        ContractNet.INSTANCE.getHtBaseInfoDetails(params, new MyCallBack<HtBaseInfoDetailsEntity>() {
            @Override
            public void onMySucess(HtBaseInfoDetailsEntity entity) {
                loadSuccess();
                HtBaseInfoDetailsEntity.MsgBean msg = entity.msg;
                // Each label keeps its prefix and gets 无 when the value is empty, for example
                // "变更价款说明：无".
                tv_change_price.setText("变更价款说明：" + text(msg.change_price_desc));
                tv_change_price_before.setText("变更前价款说明：" + text(msg.bqq_change_price_desc));
                tv_work_phase.setText("工程阶段说明：" + text(msg.work_phase_desc));
            }

            @Override
            public void onMyFail(HttpException e, String s) {
                loadNonet();
            }
        }, context);
    }

    private static String text(String value) {
        // Values that StringUtil.isNullOrEmpty accepts become 无, so no label ends blank.
        return StringUtil.isNullOrEmpty(value) ? "无" : value;
    }

    @Override
    public void onReloadClick() {
        // The base reload runs first, and then the same base_info_id request is sent again.
        super.onReloadClick();
        net();
    }
}
