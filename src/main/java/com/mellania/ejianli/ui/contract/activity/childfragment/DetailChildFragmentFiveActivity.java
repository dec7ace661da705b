/*
 * Shows one warranty record of a contract, fetched by the warranty_id passed in the intent.
 * onCreate binds the views and initData starts net, which calls ContractNet.getHtWarrantyDetails;
 * on success showData writes the summary text, appends each value to its label in tv_title and
 * lists those labels through ShowTvAdapter. Attachments become DefineFile entries for the
 * FujianView, which is hidden when there are none. A failed request only switches to the
 * no-network state, with no message.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowTvAdapter;
import com.mellania.ejianli.ui.contract.entity.HtWarrantyDetailsEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 保修详情
 */

public class DetailChildFragmentFiveActivity extends BaseActivity {

    /**
     * Raw type; net builds it as a callback for HtWarrantyDetailsEntity.
     */
    private MyCallBack callBack;
    private int warranty_id;
    private MyListView mlv;
    private FujianView fv;
    private TextView tv_content;
    private TextView tv_title_et;
    private List<String> tv_datas = new ArrayList<>();
    /**
     * Labels in display order; showData appends values to them in place, so indexes 0 to 6 must
     * keep matching the fields written there.
     */
    private String[] tv_title = {"名称：","保修时间：","支付金额：","支付时间：","支付比例：","扣减保修款金额：","发生费用："};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.detail_child_fragment_two_tab_two);
        setBaseTitle("保修详情");
        bindView();
        initData();
    }

    private void initData() {
        // A missing extra gives -1, which is still sent as the query value.
        warranty_id = getIntent().getIntExtra("warranty_id",-1);

        net();
        fv.setText("附件:");
        fv.setCopyButtonVisivble(View.GONE);
    }

    private void bindView() {
        mlv = (MyListView) findViewById(R.id.mlv);
        fv = (FujianView) findViewById(R.id.fv);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_title_et = (TextView) findViewById(R.id.tv_title_et);
        tv_title_et.setText("摘要");
    }

    private void net() {
        loadStart();
        if (callBack == null) {
            callBack = new MyCallBack<HtWarrantyDetailsEntity>() {
                @Override
                public void onMySucess(HtWarrantyDetailsEntity entity) {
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
        params.addQueryStringParameter("warranty_id", warranty_id + "");
        ContractNet.INSTANCE.getHtWarrantyDetails(params,callBack, context);
    }

    private void showData(HtWarrantyDetailsEntity.MsgBean msg) {
        tv_content.setText(msg.summary);
        tv_title[0] = tv_title[0] + msg.warranty_name;
        // When isHideData is true the raw value is shown as is; otherwise it is formatted as a
        // date with TimeTools.BAR_YMD. The money fields below follow the same test through
        // StringUtil.toMoney.
        if(StringUtil.isHideData(msg.warranty_period)){
            tv_title[1] = tv_title[1] + msg.warranty_period;
        }else{
            tv_title[1] = tv_title[1] + TimeTools.parseTime(String.valueOf(msg.warranty_period), TimeTools.BAR_YMD);
        }

        if(StringUtil.isHideData(msg.pay_money)){
            tv_title[2] = tv_title[2] + msg.pay_money+"元";
        }else{
            tv_title[2] = tv_title[2] + StringUtil.toMoney(msg.pay_money)+"元";
        }

        if(StringUtil.isHideData(msg.pay_time)){
            tv_title[3] = tv_title[3] + msg.pay_time;
        }else{
            tv_title[3] = tv_title[3] + TimeTools.parseTime(String.valueOf(msg.pay_time), TimeTools.BAR_YMD);
        }
        // The proportion gets no isHideData check and is always shown raw with a percent sign.
        tv_title[4] = tv_title[4] + msg.pay_proportion+"%";
        if(StringUtil.isHideData(msg.sub_warranty_money)){
            tv_title[5] = tv_title[5] + msg.sub_warranty_money+"元";
        }else{
            tv_title[5] = tv_title[5] + StringUtil.toMoney(msg.sub_warranty_money)+"元";
        }

        if(StringUtil.isHideData(msg.cost)){
            tv_title[6] = tv_title[6] + msg.cost+"元";
        }else{
            tv_title[6] = tv_title[6] + StringUtil.toMoney(msg.cost)+"元";
        }
        // Arrays.asList wraps tv_title itself, so the adapter sees the array with the appended
        // values.
        mlv.setAdapter(new ShowTvAdapter(context, Arrays.asList(tv_title)));

        List<HtWarrantyDetailsEntity.MsgBean.MimesBean> mimes = msg.mimes;
        if(mimes!=null&&!mimes.isEmpty()){
            List<DefineFile> fileList = new ArrayList<>();
            for(int i=0;i<mimes.size();i++){
                DefineFile file = new DefineFile();
                file.mime = mimes.get(i).mime;
                // mime_id is converted to a string for fileId.
                file.fileId = String.valueOf(mimes.get(i).mime_id);
                file.type = mimes.get(i).type;
                file.name = mimes.get(i).name;
                fileList.add(file);
            }
            // Only a non-empty list reaches setData; a null or empty one hides the attachment view
            // instead.
            fv.setData(this, fileList, false, false, 0);
        }else{
            fv.setVisibility(View.GONE);
        }
    }
}
