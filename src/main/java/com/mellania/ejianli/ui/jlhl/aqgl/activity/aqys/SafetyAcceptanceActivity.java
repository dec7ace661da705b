/*
 * Lists safety acceptances for the current project group. netData runs from onCreate and on
 * reload, and GETs getSccLists with the stored project group id, check_process 3 and step 2. A
 * non-empty reply replaces lists and sets a new AccAdapter; an empty or missing list shows the
 * no-data state. A row click opens ShowACCActivity with that row's check id, and the right title
 * action opens AcceptanceListFragActivity. AccAdapter is public and static, so other screens can
 * build the same rows from a context and a list.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccListsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.safemanager.SafeRowAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全验收列表 (当前项目组, step 2), 右上角进检查验收 (待检 / 整改 / 全部), 点一行看验收详情.
 */
public class SafetyAcceptanceActivity extends BaseActivity {

    private ListView lv_acc;
    /**
     * Reassigned on each successful load; the click handler reads the field, so positions match
     * the adapter just set.
     */
    private List<SccListsEntity.MsgBean.ListsBean> lists = new ArrayList<SccListsEntity.MsgBean.ListsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_list);
        setBaseTitle("安全验收");
        setRight1Text("检查验收");
        lv_acc = (ListView) findViewById(R.id.safe_lv);
        lv_acc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ShowACCActivity.class);
                intent.putExtra("safety_common_check_id", lists.get(position).safety_common_check_id);
                startActivity(intent);
            }
        });
        netData();
    }

    @Override
    public void onRight1Click() {
        startActivity(new Intent(context, AcceptanceListFragActivity.class));
    }

    @Override
    public void onReloadClick() {
        netData();
    }

    private void netData() {
        loadStart();
        netHttpIP = new NetUtill(new MyCallBack<SccListsEntity>() {
            @Override
            public void onMySucess(SccListsEntity entity) {
                loadSuccess();
                // A null msg, null lists and an empty list are handled the same way; lists and the
                // current adapter are then left as they were.
                if (entity.msg == null || entity.msg.lists == null || entity.msg.lists.isEmpty()) {
                    loadNoData();
                    return;
                }
                lists = entity.msg.lists;
                lv_acc.setAdapter(new AccAdapter(context, lists));
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                // Failures show the no-network state; onReloadClick repeats the same request.
                loadNonet();
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("check_process", "3");
        params.addQueryStringParameter("step", "2");
        netHttpIP.request(params, ConstantUtils.getSccLists, HttpRequest.HttpMethod.GET);
    }

    /**
     * 安全检查的行: 项目组名, 发起单位、发起人、日期. 检查验收的各页 (SccListFragment) 也用它.
     */
    public static class AccAdapter extends SafeRowAdapter<SccListsEntity.MsgBean.ListsBean> {

        public AccAdapter(Context context, List<SccListsEntity.MsgBean.ListsBean> list) {
            super(context, list);
        }

        @Override
        protected String titleOf(SccListsEntity.MsgBean.ListsBean bean) {
            return bean.project_group_name;
        }

        @Override
        protected String subOf(SccListsEntity.MsgBean.ListsBean bean) {
            // The three parts are joined with two spaces, and the time is formatted by
            // TimeTools.parseTime, e.g. "unit  user  date".
            return bean.insert_unit_name + "  " + bean.insert_user_name
                    + "  " + TimeTools.parseTime(bean.insert_time, TimeTools.ZI_YMD);
        }
    }
}
