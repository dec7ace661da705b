/*
 * Lists the dangerous-project members of the stored project group through SafeListActivity,
 * showing each user's name over their user type. The right-hand button opens
 * AddDangerousPersonActivity for a result. Only a RESULT_OK reply under TO_ADD calls getData
 * again, so cancelling the add page leaves the list as it was.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.ejianli.bean.DangerousManageBean;
import com.mellania.ejianli.ui.safemanager.SafeListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 危大工程人员设置: 当前项目组的危大工程成员, 右上角 "添加" 进成员添加页, 添加成功后重新加载.
 */
public class DangerousSettingActivity extends SafeListActivity<DangerousManageBean.User> {

    /**
     * Request code that ties the add page's result back to onActivityResult.
     */
    private static final int TO_ADD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("危大工程人员设置");
        setRight1Text("添加");
        getData();
    }

    @Override
    public void onRight1Click() {
        startActivityForResult(new Intent(context, AddDangerousPersonActivity.class), TO_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_ADD && resultCode == RESULT_OK) {
            getData();
        }
    }

    @Override
    protected void getData() {
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // The group id is sent as a path segment, not a query parameter; an empty id leaves the
        // URL ending in a slash, with no extra parameters.
        fetch(ConstantUtils.getDangerousMembers + "/" + project_group_id, new RequestParams());
    }

    @Override
    protected List<DangerousManageBean.User> parseItems(String msg) {
        DangerousManageBean bean = JsonUtils.ToGson(msg, DangerousManageBean.class);
        return bean == null ? null : bean.users;
    }

    @Override
    protected String titleOf(DangerousManageBean.User user) {
        return user.user_name;
    }

    @Override
    protected String subOf(DangerousManageBean.User user) {
        return user.user_type_name;
    }
}
