/*
 * Lets the user tick one or more responsible persons from a notice's recipients and return them to
 * the caller. onCreate builds the list, then fills it from one of two sources. If a person list is
 * passed in, it is shown directly. Otherwise getData loads every unit of the current project group
 * and keeps the users of the units listed in unitIds. setUsers is the single place that replaces
 * userList, and it pre-checks anyone already in selectZhuzerenList. Rows toggle their own
 * ischecked flag, and onRight1Click collects the checked rows into the result.
 */
package com.mellania.ejianli.ui.inform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ListFillCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择通知的主责人 (可多选), 只能从接收方里选:
 * 公共通知传接收单位 unitIds (逗号分隔), 从这些单位的人员里选; 私密通知传接收人 sendToPersonList.
 * 已选的 selectZhuzerenList 预先勾上. 确定后以 "selectZhuzerenList" 返回选中的人员.
 */
public class InformSelectZhuzerenListActivity extends BaseActivity {

    private ListView lv;
    /**
     * Backing list shared with the adapter, so it must be changed in place and never reassigned,
     * or the adapter would keep showing the old list.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit.User> userList = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
    /**
     * Previously chosen persons from the caller. It may be null, and it is only read to decide
     * which rows start checked.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit.User> selectZhuzerenList;
    private UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_list);
        setBaseTitle("选择主责人");
        setRight1Text("确定");
        lv = (ListView) findViewById(R.id.notice_lv);
        adapter = new UserAdapter(userList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ischecked flag on the user object itself is the selection state.
                // onRight1Click reads it back, so no separate selection set exists.
                userList.get(position).ischecked = !userList.get(position).ischecked;
                adapter.notifyDataSetChanged();
            }
        });

        Intent intent = getIntent();
        // Unchecked cast of a serialized list. A missing extra gives null, which isSelected
        // tolerates through Util.isListNotNull.
        selectZhuzerenList = (List<GetUsersOfProjectGroupByUnit.Unit.User>) intent.getSerializableExtra("selectZhuzerenList");
        List<GetUsersOfProjectGroupByUnit.Unit.User> sendToPersonList =
                (List<GetUsersOfProjectGroupByUnit.Unit.User>) intent.getSerializableExtra("sendToPersonList");
        String unitIds = intent.getStringExtra("unitIds");
        // A non-null person list wins even if unitIds is also present. An empty list leads to the
        // no-data state.
        if (sendToPersonList != null) {
            // 私密: 直接从接收人里选
            showUsers(sendToPersonList);
        } else {
            getData(unitIds);
        }
    }

    @Override
    public void onRight1Click() {
        // Collects checked rows in display order. With nothing checked, an empty list is still
        // returned with RESULT_OK, not null.
        List<GetUsersOfProjectGroupByUnit.Unit.User> selected = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
        for (GetUsersOfProjectGroupByUnit.Unit.User user : userList) {
            if (user.ischecked) {
                selected.add(user);
            }
        }
        Intent intent = new Intent();
        // The cast selects the Serializable overload of putExtra; the ArrayList itself implements
        // Serializable.
        intent.putExtra("selectZhuzerenList", (Serializable) selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Path for the person-list source. It sets the load state itself, because no network callback
     * is involved.
     */
    private void showUsers(List<GetUsersOfProjectGroupByUnit.Unit.User> users) {
        setUsers(users);
        if (userList.isEmpty()) {
            loadNoData();
        } else {
            loadSuccess();
        }
        adapter.notifyDataSetChanged();
    }

    /** 换上这些人员, 已选的主责人勾上 */
    private void setUsers(List<GetUsersOfProjectGroupByUnit.Unit.User> users) {
        userList.clear();
        for (GetUsersOfProjectGroupByUnit.Unit.User user : users) {
            // Overwrites any earlier flag on these objects, so a row's check state always starts
            // from selectZhuzerenList, matched by user_id.
            user.ischecked = isSelected(user.user_id);
            userList.add(user);
        }
    }

    /**
     * Linear scan per user, so filling n users against m selected costs n*m comparisons.
     */
    private boolean isSelected(String userId) {
        if (Util.isListNotNull(selectZhuzerenList)) {
            for (GetUsersOfProjectGroupByUnit.Unit.User user : selectZhuzerenList) {
                if (Util.strIsEquals(user.user_id, userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 公共: 取项目组全部单位的人员, 只留接收单位里的 */
    private void getData(String unitIds) {
        // For example, "12,15" becomes ["12","15"], while null or empty gives an empty list, so no
        // unit matches and the result is empty. Ids are compared exactly, so "12, 15" would keep "
        // 15" with its space.
        final List<String> unitIdList = StringUtil.isNullOrEmpty(unitIds)
                ? new ArrayList<String>() : Arrays.asList(unitIds.split(","));
        loadStart();
        RequestParams params = new RequestParams();
        // Requests the whole project group with users included; filtering by unit happens
        // client-side in fill.
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("with_user", "1");
        addXUtilThread(ListFillCallBack.get(context, ConstantUtils.getUsersOfProjectGroupByUnitV2, params,
                new ListFillCallBack(this, userList, adapter) {
                    @Override
                    protected void fill(String msg) {
                        GetUsersOfProjectGroupByUnit result = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        List<GetUsersOfProjectGroupByUnit.Unit.User> users = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
                        if (result != null && result.units != null) {
                            for (GetUsersOfProjectGroupByUnit.Unit unit : result.units) {
                                // Skips units not among the receiving unitIds and units with a
                                // null users array.
                                if (!unitIdList.contains(unit.unit_id) || unit.users == null) {
                                    continue;
                                }
                                for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
                                    // Copies the unit's id and name onto users that lack them, so
                                    // the row's second line still shows a unit name.
                                    if (StringUtil.isNullOrEmpty(user.unit_id)) {
                                        user.unit_id = unit.unit_id;
                                    }
                                    if (StringUtil.isNullOrEmpty(user.unit_name)) {
                                        user.unit_name = unit.name;
                                    }
                                    users.add(user);
                                }
                            }
                        }
                        // Goes through setUsers so the pre-check rule applies the same way as for
                        // the person-list source.
                        setUsers(users);
                    }
                }));
    }

    class UserAdapter extends BaseListAdapter<GetUsersOfProjectGroupByUnit.Unit.User> {

        UserAdapter(List<GetUsersOfProjectGroupByUnit.Unit.User> list) {
            super(InformSelectZhuzerenListActivity.this, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused. Both text views are set on every call, so no stale text or
            // check mark survives.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            // A checked row shows a check mark before the name; the unit name goes on the second
            // line.
            GetUsersOfProjectGroupByUnit.Unit.User user = list.get(position);
            ((TextView) convertView.findViewById(R.id.notice_item_title)).setText((user.ischecked ? "✓ " : "") + user.name);
            ((TextView) convertView.findViewById(R.id.notice_item_desc)).setText(user.unit_name);
            return convertView;
        }
    }
}
