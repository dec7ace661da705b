/*
 * Share-target picker: onCreate reads the contract from the intent and the project group id from
 * SpUtils, then net loads the unit's users, and the reload button repeats that load. The success
 * callback rebuilds the user list without the current user and attaches a new adapter, and row
 * taps flip each user's check flag in place. onRight1Click collects the checked ids and passes
 * them, with the summary from content(), to the share screen.
 */
package com.mellania.ejianli.ui.contract.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.ShareDetail;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.HtUserOfUnitEntity;
import com.mellania.ejianli.ui.contract.entity.ShareBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同分享给人员: 显示要分享的合同 ("shareBean"), 勾选本单位的人员 (不含自己),
 * "分享" 后交给聊天分享页 ShareDetail (car_type "99" 其他, 内容为合同编号、类别、签订日期).
 */
public class ChoseSharePeopleActivity extends BaseActivity {

    private ListView lv_users;
    private ShareBean shareBean;
    private String project_group_id;
    /**
     * Backing list for the adapter; it is cleared and refilled on each successful load, and each
     * element carries its own check state.
     */
    private List<HtUserOfUnitEntity.MsgBean.UsersBean> users = new ArrayList<HtUserOfUnitEntity.MsgBean.UsersBean>();
    /**
     * Created only when a load yields at least one user, which is also when rows first exist to be
     * clicked.
     */
    private UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.tender_chose_share_people);
        setBaseTitle("选择人员");
        setRight1Text("分享");
        setNoDataPrompt("没有可分享的人员");
        shareBean = (ShareBean) getIntent().getSerializableExtra("shareBean");
        // Null when nothing is stored; it is sent both as the request parameter and as
        // "car_group_id".
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        bindViews();
        net();
    }

    private void bindViews() {
        TextView tv_name = (TextView) findViewById(R.id.tender_tv_share_name);
        TextView tv_desc = (TextView) findViewById(R.id.tender_tv_share_desc);
        // Without a shareBean the header stays empty, and content() is skipped because it reads
        // shareBean fields directly.
        if (shareBean != null) {
            tv_name.setText(shareBean.name);
            tv_desc.setText(content());
        }
        lv_users = (ListView) findViewById(R.id.tender_lv);
        lv_users.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag lives on the user object, so it survives scrolling;
                // notifyDataSetChanged redraws the checkbox from it.
                users.get(position).check = !users.get(position).check;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** 合同摘要: 编号、类别、签订日期 */
    private String content() {
        // A missing field becomes an empty string through text(); with no type, for example, the
        // line reads "合同类别：" with nothing after it.
        return "合同编号：" + text(shareBean.number) + "\n合同类别：" + text(shareBean.type)
                + "\n签订日期：" + text(shareBean.time);
    }

    private static String text(String value) {
        return StringUtil.isNullOrEmpty(value) ? "" : value;
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    private void net() {
        loadStart();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        ContractNet.INSTANCE.net(params, ConstantUtils.getHtUserOfUnit, HttpRequest.HttpMethod.GET, new MyCallBack<HtUserOfUnitEntity>() {
            @Override
            public void onMySucess(HtUserOfUnitEntity entity) {
                loadSuccess();
                users.clear();
                String self = Util.getLocalUserId(context);
                if (entity.msg != null && entity.msg.users != null) {
                    for (HtUserOfUnitEntity.MsgBean.UsersBean user : entity.msg.users) {
                        // Users are compared by the text form of user_id, so an id of 42 matches a
                        // stored local id "42".
                        if (!self.equals(String.valueOf(user.user_id))) {
                            users.add(user);
                        }
                    }
                }
                // An empty result, including one where the only user was the current one, shows
                // the no-data prompt set in onCreate.
                if (users.isEmpty()) {
                    loadNoData();
                } else {
                    // Each successful load makes a new adapter rather than notifying the old one.
                    adapter = new UserAdapter();
                    lv_users.setAdapter(adapter);
                }
            }

            @Override
            public void onMyFail(HttpException e, String msg) {
                loadNonet();
            }
        }, context);
    }

    @Override
    public void onRight1Click() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (HtUserOfUnitEntity.MsgBean.UsersBean user : users) {
            if (user.check) {
                list.add(user.user_id);
            }
        }
        // Also refuses when shareBean is null, since the share extras are built from it; both
        // cases show the same message.
        if (list.isEmpty() || shareBean == null) {
            ToastUtils.shortgmsg(context, "当前没有选中任何人员");
            return;
        }
        Intent intent = new Intent(context, ShareDetail.class);
        intent.putIntegerArrayListExtra("list", list);
        intent.putExtra("car_title", shareBean.name);
        intent.putExtra("car_id", shareBean.contract_id);
        intent.putExtra("car_type", "99");
        intent.putExtra("car_content", content());
        intent.putExtra("car_navBarTitle", "合同详情");
        intent.putExtra("car_group_id", project_group_id);
        intent.putExtra("car_mime", "");
        intent.putExtra("project_task_id", "");
        startActivity(intent);
        // Finishing means that returning from the share screen does not land back on this picker.
        finish();
    }

    class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the user's name, not the user object.
            return users.get(position).user_name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tender_item_check, parent, false);
            }
            HtUserOfUnitEntity.MsgBean.UsersBean user = users.get(position);
            ((TextView) convertView.findViewById(R.id.tender_tv_item_title)).setText(user.user_name);
            ((TextView) convertView.findViewById(R.id.tender_tv_item_desc)).setText(text(user.user_type_name));
            ((CheckBox) convertView.findViewById(R.id.tender_cb_item)).setChecked(user.check);
            return convertView;
        }
    }
}
