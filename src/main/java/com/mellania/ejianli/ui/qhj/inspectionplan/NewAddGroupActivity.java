/*
 * Multi-select list of plan groups. It loads the groups from getPatrolPlanGroups and pre-checks
 * those whose patrol_plan_group_id is in the intent's groupList. On confirm it returns only the
 * checked groups with result code 2. Unlike the project picker, an incoming entry is matched by id
 * alone, and unchecked groups are left out of the result.
 */
package com.mellania.ejianli.ui.qhj.inspectionplan;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.QhInspectionGroupListBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检计划的发送小组 (多选). intent 的 groupList 里的小组一开始就勾上; 点 "确定" 只带回勾上的小组
 * (groupList), 结果码为 2 (新建计划页按这个码接收).
 */
public class NewAddGroupActivity extends InspListActivity {
    private static final int CHANGE_GROUP_OK = 2;
    /**
     * The incoming groupList; it is null when the extra is missing, and then nothing starts
     * checked.
     */
    private List<QhInspectionGroupListBean.GroupBean> selected;
    /**
     * Groups in row order, so a row position indexes this list.
     */
    private List<QhInspectionGroupListBean.GroupBean> groups = new ArrayList<QhInspectionGroupListBean.GroupBean>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = (List<QhInspectionGroupListBean.GroupBean>) getIntent().getSerializableExtra("groupList");
        setBaseTitle("发送小组");
        setMultiChoice();
        loadData();
    }

    @Override
    protected void loadData() {
        load(ConstantUtils.getPatrolPlanGroups, new RequestParams());
    }

    @Override
    protected List<String> parseRows(String msg) {
        QhInspectionGroupListBean bean = JsonUtils.ToGson(msg, QhInspectionGroupListBean.class);
        groups = bean == null || bean.groups == null ? new ArrayList<QhInspectionGroupListBean.GroupBean>() : bean.groups;
        List<String> list = new ArrayList<String>();
        for (QhInspectionGroupListBean.GroupBean g : groups) {
            // For example, group G with user names "A,B" gives "G（A,B）".
            list.add(g.group_name + "（" + g.user_names + "）");
        }
        return list;
    }

    @Override
    protected void showRows(List<String> list) {
        super.showRows(list);
        for (int i = 0; i < groups.size(); i++) {
            // Row i and group i match because parseRows builds exactly one row per group, in
            // order.
            lv_insp.setItemChecked(i, wasChecked(groups.get(i).patrol_plan_group_id));
        }
    }

    private boolean wasChecked(String patrol_plan_group_id) {
        if (selected != null) {
            for (QhInspectionGroupListBean.GroupBean g : selected) {
                // Only the id is compared, and an entry with a null id never matches.
                if (g.patrol_plan_group_id != null && g.patrol_plan_group_id.equals(patrol_plan_group_id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onConfirm(List<Integer> checked) {
        ArrayList<QhInspectionGroupListBean.GroupBean> chosen = new ArrayList<QhInspectionGroupListBean.GroupBean>();
        for (int i = 0; i < groups.size(); i++) {
            // The check flag is written on every loaded group before the checked ones are
            // collected.
            groups.get(i).check = checked.contains(i);
            if (groups.get(i).check) {
                chosen.add(groups.get(i));
            }
        }
        Intent data = new Intent();
        // Only the checked groups are returned; with nothing checked this is an empty list.
        data.putExtra("groupList", chosen);
        setResult(CHANGE_GROUP_OK, data);
        finish();
    }
}
