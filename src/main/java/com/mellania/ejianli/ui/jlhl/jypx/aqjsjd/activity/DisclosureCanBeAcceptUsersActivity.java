/*
 * Lets the user choose who receives a technical disclosure and returns the choice to the caller as
 * a serializable list of JDpeopleBean under "datas_js". onCreate reads the stored unit type and
 * unit id and the preselected ids from the "list_check" extra, then net() fetches the units and
 * their users for the current project group. For unit type "3" only the unit whose id matches the
 * stored unit_id is kept. initData hands the units to AddJDPeopleAdapter, whose add/del callbacks
 * keep chose_num and the confirm button's count in step. Confirm gathers every checked user and
 * finishes with RESULT_OK, or shows a toast if none is checked.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.jypx.JXPXNet;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.AddJDPeopleAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.DisclosureCanBeAcceptUsersEntity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.JDpeopleBean;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择技术交底接受人
 */
public class DisclosureCanBeAcceptUsersActivity extends BaseActivity {

    private ExpandableListView elv;
    /**
     * Count shown on the confirm button. It starts at the size of the preselected list and moves
     * by one on each adapter add/del callback.
     */
    private int chose_num = 0;
    private AddJDPeopleAdapter adapter;
    private String unit_type;
    private String unit_id;
    private ArrayList<Integer> list_check;
    private MyCallBack<DisclosureCanBeAcceptUsersEntity> callBack;
    /**
     * Holds only the units kept for unit type "3". For type "2" the server list goes straight to
     * initData.
     */
    private List<DisclosureCanBeAcceptUsersEntity.MsgBean.UnitsBean> units = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_chose_people);
        setBaseTitle("选择接受交底人");

        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
        unit_id = SpUtils.getInstance(context).getString("unit_id", "");

        // The caller must supply this extra, because size() is called on it at once.
        // EditJDDetailsActivity passes its current list of accepted user ids here.
        list_check = getIntent().getIntegerArrayListExtra("list_check");
        chose_num = list_check.size();
        if (chose_num > 0) {
            setRight1Text("确定(" + chose_num + ")");
        } else {
            setRight1Text("确定");
        }

        bindViews();
        setListener();
        net();
    }

    private void net() {

        loadStart();
        // The callback is built once and reused when onReloadClick repeats the request.
        if (callBack == null) {
            callBack = new MyCallBack<DisclosureCanBeAcceptUsersEntity>() {
                @Override
                public void onMySucess(DisclosureCanBeAcceptUsersEntity entity) {
                    loadSuccess();
                    if (entity.msg.units.size() > 0) {
                        // Unit type "2" shows every unit. Type "3" keeps only the user's own unit.
                        // Any other value shows neither a list nor the no-data view.
                        if (unit_type.equals("2")) {
                            initData(entity.msg.units);
                        } else if (unit_type.equals("3")) {//只保留本单位
                            for (int i = 0; i < entity.msg.units.size(); i++) {
                                // The unit id is concatenated with "" so it can be compared with
                                // the stored string; for example, a stored "12" matches a unit_id
                                // of 12.
                                if (unit_id.equals(entity.msg.units.get(i).unit_id + "")) {
                                    units.add(entity.msg.units.get(i));
                                }
                            }
                            if (units.size() > 0) {
                                initData(units);
                            } else {
                                loadNoData();
                            }
                        }
                    } else {
                        loadNoData();
                    }
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    loadNonet();
                }
            };
        }

        RequestParams params = new RequestParams();
        // The request is scoped by the project group id kept in SpUtils, or by an empty string if
        // none is stored.
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        JXPXNet.INSTANCE.getDisclosureCanBeAcceptUsers(params, callBack, context);
    }

    private void initData(List<DisclosureCanBeAcceptUsersEntity.MsgBean.UnitsBean> units) {
        adapter = new AddJDPeopleAdapter(DisclosureCanBeAcceptUsersActivity.this, units);
        // The adapter receives the ids that were already chosen, so the selection the caller
        // passed in carries over into this list.
        adapter.setList_check(list_check);
        adapter.setChosePeopleNumberListenter(new AddMeetPeopleNumberListener() {

            @Override
            public void add() {
                chose_num++;
                setRight1Text("确定(" + chose_num + ")");
            }

            @Override
            public void del() {
                chose_num--;
                // Going from 1 to 0 drops the count from the label and shows plain "确定".
                if (chose_num > 0) {
                    setRight1Text("确定(" + chose_num + ")");
                } else {
                    setRight1Text("确定");
                }
            }
        });
        elv.setAdapter(adapter);
        // For type "3" the list holds only the user's own unit, so group 0 is that unit.
        if (unit_type.equals("3")) {//默认展开第一个unit
            elv.expandGroup(0);
        }
    }

    private void setListener() {

    }

    private void bindViews() {
        elv = (ExpandableListView) findViewById(R.id.elv_meet_people);
        elv.setGroupIndicator(null);// 置为空，就可以不显示组指示器图标

    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the same request with the cached callback after a failure.
        net();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // adapter stays null when no units were shown (failed request, empty list or no matching
        // unit), so confirm closes without setting a result.
        if (adapter == null) {
            finish();//无人员可选择
        } else {
            List<JDpeopleBean> datas_js = new ArrayList<>();
            // The result is built from the users' checked flags, not from chose_num, so it
            // reflects the adapter's actual state.
            for (int i = 0; i < adapter.units.size(); i++) {//单位数组
                for (int j = 0; j < adapter.units.get(i).users.size(); j++) {//用户数组
                    //判断选中
                    if (adapter.units.get(i).users.get(j).checked) {
                        JDpeopleBean jDpeopleBean = new JDpeopleBean(adapter.units.get(i).users.get(j).user_id, adapter.units
                                .get(i).users.get(j).name, adapter.units.get(i).users.get(j).user_pic);
                        datas_js.add(jDpeopleBean);
                    }
                }
            }
            // At least one checked user is required before a result is returned.
            if (datas_js.size() == 0) {
                ToastUtils.centermsg(context, "确定前请至少选择一名交底人员");
            } else {
                Intent intent = new Intent();
                // The list is cast to Serializable so it fits in the extra. EditJDDetailsActivity
                // reads it back in onActivityResult under the same key.
                intent.putExtra("datas_js", (Serializable) datas_js);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

}
