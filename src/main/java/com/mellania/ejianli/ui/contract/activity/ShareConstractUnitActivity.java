/*
 * Lets the user pick one unit of the current project group and share a contract with it. onCreate
 * binds the list, turns off its pull gestures and calls net, which reads contract_id from the
 * intent and fetches the group's units with a GET that carries the stored token. A non-empty
 * result goes through showData, which may filter it by the stored sytem value before filling datas
 * and the adapter. The right title button then posts contract_id and the chosen unit's id through
 * ContractNet.shareHt and closes the screen on success, so it only works after net has run and the
 * list has loaded.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.bean.NoticeCompanyBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.adapter.ShowUnitAdapter;
import com.mellania.ejianli.ui.contract.entity.PostEntity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享合同 单位的选择
 */

public class ShareConstractUnitActivity extends BaseActivity {


    private ShowUnitAdapter adapter;
    private AddMeetPeopleNumberListener addMeetPeopleNumberListener;
    private XListView xlv;
    /**
     * Backing list handed to the adapter; showData appends to it and never clears it.
     */
    private List<NoticeCompanyBean.MsgBean.UnitsBean> datas = new ArrayList<>();
    /**
     * Read in net and reused by onRight1Click, so sharing sends whatever the intent carried, which
     * is null when the extra is absent.
     */
    private String contract_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.chose_share_people_activity);
        setBaseTitle("选择公司");
        setRight1Text("选择");
        bindView();
        bindListener();

        net();

    }


    private void bindListener() {
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(false);
    }

    private void bindView() {
        xlv = (XListView) findViewById(R.id.xlv);
    }

    @Override
    public void onRight1Click() {
        // The adapter is created only when showData receives units, so a failed or empty load gets
        // the same prompt as having no selection.
        if (adapter != null && adapter.getChosePerson()!=null) {
            NoticeCompanyBean.MsgBean.UnitsBean unitsBean = adapter.getChosePerson();
            RequestParams params = new RequestParams();
            params.addBodyParameter("contract_id", contract_id);
            params.addBodyParameter("received_unit_id", "" + unitsBean.unit_id);
            ContractNet.INSTANCE.shareHt(params, new MyCallBack<PostEntity>() {
                @Override
                public void onMySucess(PostEntity postEntity) {
                    ToastUtils.shortgmsg(context, "分享完成");
                    finish();
                }

                @Override
                public void onMyFail(HttpException e, String message) {
                    ToastUtils.shortgmsg(context, message);
                }
            }, context);
        } else {
            ToastUtils.shortgmsg(context, "请选择分享人员");
        }
    }

    private void net() {
        contract_id = getIntent().getStringExtra("contract_id");
        loadStart();
        netHttpIP = new NetUtill(new MyCallBack<NoticeCompanyBean>() {
            @Override
            public void onMySucess(NoticeCompanyBean noticeMeetingParPleEntity) {
                loadSuccess();
                // A null or empty units list shows the no-data state instead of an empty list.
                if (noticeMeetingParPleEntity.msg.units != null && noticeMeetingParPleEntity.msg.units.size() > 0) {
                    showData(noticeMeetingParPleEntity.msg.units);
                } else {
                    loadNoData();
                }
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, msg);
                loadNonet();
            }

        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        String projectId = SpUtils.getInstance(context).getString(
                "project_group_id", "");

        // The project group id is appended as a path segment; when none is stored the URL ends
        // with a bare slash.
        netHttpIP.request(params, ConstantUtils.getUnitsOfProjectGroup + "/" + projectId, HttpRequest.HttpMethod.GET);
    }

    /**
     * 加载信息
     *
     * @param users
     */
    private void showData(List<NoticeCompanyBean.MsgBean.UnitsBean> users) {
        //sytem 不为 3 时只保留以下类型的单位
        int sytem = SpUtils.getInstance(context).getInt("sytem", -1);
        // Any value but 3, including the default -1 when nothing is stored, keeps only units of
        // types 1, 2, 3, 4, 7, 8, 16 and 18, removing the others from the response list in place.
        if (sytem != 3) {
            for(int a=0;a<users.size();a++){
                int type = users.get(a).type;
                if(type==1||type==7||type==8||type==4||type==2||type==3||type==16||type==18){

                }else{
                    users.remove(a);
                    // Stepping back after a removal rechecks the element that shifted into this
                    // index: for types [1, 5, 2] the 5 is removed at index 1, a returns to 0, then
                    // index 1 now holds the 2 and it is kept.
                    a--;
                }
            }
        }
        datas.addAll(users);
        // The first load creates and attaches the adapter; later calls only refresh it, since it
        // already wraps datas.
        if (adapter == null) {
            adapter = new ShowUnitAdapter(datas, context);
            xlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


}
