/*
 * Picks rectification people from the users of a project group, in two modes chosen by the type
 * extra. Type "5" is multi-choice and returns a list on confirm; any other type is single-choice
 * and returns one name and id on a row tap. users holds the listed users in row order, so row
 * positions, checked positions and indexes into users all match. The usersEntityList extra plays
 * two parts: in single mode it hides users already chosen, and in multi mode it pre-ticks them.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选整改人员: 项目 (intent 的 project_group_id, 没有时为当前项目) 各单位的人员.
 * type "4" 选一位整改责任人, 点一行带回 name、user_id (已是执行人的不列出);
 * type "5" 多选整改执行人, "确定" 带回 usersEntityList (intent 的 usersEntityList 一开始就勾上, 责任人 leader_excutor 不列出).
 */
public class InspectionPeopleActivity extends InspListActivity {
    private String type;
    private String project_group_id;
    /**
     * In multi mode this user id is left out of the list; single mode does not use it.
     */
    private String leader_excutor;
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> chosen;
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> users = new ArrayList<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        project_group_id = getIntent().getStringExtra("project_group_id");
        // An empty or missing extra falls back to the project group stored in SpUtils.
        if (TextUtils.isEmpty(project_group_id)) {
            project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        }
        leader_excutor = getIntent().getStringExtra("leader_excutor");
        chosen = (List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>) getIntent().getSerializableExtra("usersEntityList");
        if ("5".equals(type)) {
            setBaseTitle("整改执行人");
            setMultiChoice();
        } else {
            setBaseTitle("整改责任人");
        }
        loadData();
    }

    @Override
    protected void loadData() {
        // The group id is appended as a path segment, not sent as a query parameter.
        load(ConstantUtils.getUsersOfProjectGroup + "/" + project_group_id, new RequestParams());
    }

    @Override
    protected List<String> parseRows(String msg) {
        // Cleared first so that a reload does not leave stale users misaligned with the new rows.
        users.clear();
        List<String> list = new ArrayList<String>();
        UserOfProject.MsgEntity entity = JsonUtils.ToGson(msg, UserOfProject.MsgEntity.class);
        if (entity == null || entity.getUnits() == null) {
            return list;
        }
        for (UserOfProject.MsgEntity.UnitsEntity unit : entity.getUnits()) {
            if (unit.getUsers() == null) {
                continue;
            }
            for (UserOfProject.MsgEntity.UnitsEntity.UsersEntity user : unit.getUsers()) {
                String id = String.valueOf(user.getUser_id());
                // Example: with chosen holding user 12, type "4" leaves user 12 out, while type
                // "5" lists user 12 and showRows ticks it. In type "5" only leader_excutor is left
                // out. Ids are compared as String.valueOf text, so chosen and listed users must
                // produce the same string.
                boolean skip = "5".equals(type) ? id.equals(leader_excutor) : isChosen(id);
                if (!skip) {
                    users.add(user);
                    list.add(user.getName() + "  " + unit.getName());
                }
            }
        }
        return list;
    }

    /**
     * Linear scan of chosen; a null chosen means nobody has been chosen yet.
     */
    private boolean isChosen(String user_id) {
        if (chosen != null) {
            for (UserOfProject.MsgEntity.UnitsEntity.UsersEntity user : chosen) {
                if (user_id.equals(String.valueOf(user.getUser_id()))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void showRows(List<String> list) {
        // Ticking runs after super.showRows so the list rows exist; users index i matches list
        // position i.
        super.showRows(list);
        if ("5".equals(type)) {
            for (int i = 0; i < users.size(); i++) {
                lv_insp.setItemChecked(i, isChosen(String.valueOf(users.get(i).getUser_id())));
            }
        }
    }

    @Override
    protected void onRowClick(int position) {
        Intent data = new Intent();
        data.putExtra("name", users.get(position).getName());
        data.putExtra("user_id", String.valueOf(users.get(position).getUser_id()));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * checked holds row positions, which index into users. Each returned user has its checked flag
     * set on the object itself before it is added to the result.
     */
    @Override
    protected void onConfirm(List<Integer> checked) {
        ArrayList<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> list = new ArrayList<UserOfProject.MsgEntity.UnitsEntity.UsersEntity>();
        for (int i : checked) {
            users.get(i).setIsChecked(true);
            list.add(users.get(i));
        }
        Intent data = new Intent();
        data.putExtra("usersEntityList", list);
        setResult(RESULT_OK, data);
        finish();
    }
}
