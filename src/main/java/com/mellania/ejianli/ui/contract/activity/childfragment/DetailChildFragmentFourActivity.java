/*
 * Shows one settlement record of a contract, fetched by the settlement_id from the intent.
 * onCreate binds the text views and initData starts net, which calls
 * ContractNet.getHtSettlementDetails; on success showData fills the applied amount and dates, the
 * supplement reason and event condition, the confirmed date and amount, and the paid date and
 * amount. Attachments are mapped to DefineFile entries for the FujianView, which is hidden when
 * none come back. A failed request switches to the no-network state without a message.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.HtSettlementDetailsEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算详情
 */
public class DetailChildFragmentFourActivity extends BaseActivity {

    private int settlement_id;
    /**
     * Raw type; net builds it once as a callback for HtSettlementDetailsEntity.
     */
    private MyCallBack callBack;
    private FujianView fv;
    /**
     * tv_money and tv_pay_time show the application, tv_pay_time_supplement the supplementary
     * application date.
     */
    private TextView tv_money;
    private TextView tv_pay_time;
    private TextView tv_pay_time_supplement;
    private TextView tv_title_et;
    private TextView tv_reason;
    private TextView tv_condition;
    /**
     * These four show the confirmation and payment results and are filled last in showData.
     */
    private TextView tv_close_time_sure;
    private TextView tv_close_money_sure;
    private TextView tv_close_pay_time;
    private TextView tv_close_pay_money;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.detail_child_fragment_four_activity);
        setBaseTitle("结算详情");
        bindView();
        initData();
    }

    private void initData() {
        // Defaults to -1 when the extra is missing; that value is still sent as the query
        // parameter.
        settlement_id = getIntent().getIntExtra("settlement_id", -1);
        net();
        fv.setText("附件:");
        fv.setCopyButtonVisivble(View.GONE);
    }

    private void bindView() {
        fv = (FujianView) findViewById(R.id.fv);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_pay_time_supplement = (TextView) findViewById(R.id.tv_pay_time_supplement);
        tv_title_et = (TextView) findViewById(R.id.tv_title_et);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        tv_condition = (TextView) findViewById(R.id.tv_condition);

        tv_close_time_sure = (TextView) findViewById(R.id.tv_close_time_sure);
        tv_close_money_sure = (TextView) findViewById(R.id.tv_close_money_sure);
        tv_close_pay_time = (TextView) findViewById(R.id.tv_close_pay_time);
        tv_close_pay_money = (TextView) findViewById(R.id.tv_close_pay_money);

    }

    private void net() {
        loadStart();
        // Reused if net runs again, so repeated loads share one callback.
        if (callBack == null) {
            callBack = new MyCallBack<HtSettlementDetailsEntity>() {
                @Override
                public void onMySucess(HtSettlementDetailsEntity entity) {
                    loadSuccess();
                    showData(entity.msg);
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    loadNonet();
                }
            };
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("settlement_id", settlement_id + "");
        ContractNet.INSTANCE.getHtSettlementDetails(params, callBack, context);
    }

    private void showData(HtSettlementDetailsEntity.MsgBean msg) {
        // Each amount is shown raw when isHideData is true, otherwise formatted by
        // StringUtil.toMoney; both branches append 元.
        if (StringUtil.isHideData(msg.apply_money)) {
            tv_money.setText(msg.apply_money + "元");
        } else {
            tv_money.setText(StringUtil.toMoney(msg.apply_money) + "元");
        }

        // Dates use the same test: raw when isHideData is true, otherwise String.valueOf and then
        // TimeTools.parseTime with BAR_YMD.
        if (StringUtil.isHideData(msg.apply_time)) {
            tv_pay_time.setText(msg.apply_time);
        } else {
            tv_pay_time.setText(TimeTools.parseTime(String.valueOf(msg.apply_time), TimeTools.BAR_YMD));
        }
        if (StringUtil.isHideData(msg.supplement_apply_time)) {
            tv_pay_time_supplement.setText(msg.supplement_apply_time);
        } else {
            tv_pay_time_supplement.setText(TimeTools.parseTime(String.valueOf(msg.supplement_apply_time), TimeTools.BAR_YMD));
        }

        // These two text fields are set directly, with no isHideData check.
        tv_reason.setText(msg.supplement_summary);
        tv_condition.setText(msg.event_summary);

        if (StringUtil.isHideData(msg.confirm_time)) {
            tv_close_time_sure.setText(msg.confirm_time);
        } else {
            tv_close_time_sure.setText(TimeTools.parseTime(String.valueOf(msg.confirm_time), TimeTools.BAR_YMD));
        }

        if (StringUtil.isHideData(msg.confirm_money)) {
            tv_close_money_sure.setText(msg.confirm_money + "元");
        } else {
            tv_close_money_sure.setText(StringUtil.toMoney(msg.confirm_money) + "元");
        }

        if (StringUtil.isHideData(msg.pay_time)) {
            tv_close_pay_time.setText(msg.pay_time);
        } else {
            tv_close_pay_time.setText(TimeTools.parseTime(String.valueOf(msg.pay_time), TimeTools.BAR_YMD));
        }
        if (StringUtil.isHideData(msg.pay_money)) {
            tv_close_pay_money.setText(msg.pay_money + "元");
        } else {
            tv_close_pay_money.setText(StringUtil.toMoney(msg.pay_money) + "元");
        }


        List<HtSettlementDetailsEntity.MsgBean.MimesBean> mimes = msg.mimes;
        // A null or empty list hides the attachment view; otherwise each entry copies mime,
        // mime_id as a string, type and name into a new DefineFile.
        if (mimes != null && !mimes.isEmpty()) {
            List<DefineFile> fileList = new ArrayList<>();
            for (int i = 0; i < mimes.size(); i++) {
                DefineFile file = new DefineFile();
                file.mime = mimes.get(i).mime;
                file.fileId = String.valueOf(mimes.get(i).mime_id);
                file.type = mimes.get(i).type;
                file.name = mimes.get(i).name;
                fileList.add(file);
            }
            fv.setData(this, fileList, false, false, 0);
        } else {
            fv.setVisibility(View.GONE);
        }
    }
}
