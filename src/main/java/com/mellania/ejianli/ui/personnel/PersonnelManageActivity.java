/*
 * Opens DoorControlActivity with a project group id and an attendance permission level. onCreate
 * settles the id, falling back to the saved one when the intent has none. onClick passes that id
 * on, together with a kq_auth value worked out from the user's level.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

/**
 * 人员管理 (智慧工地的门禁 / 考勤入口): 进入考勤门禁 DoorControlActivity.
 * 调用方传 project_group_id, 没有时用当前项目.
 */
public class PersonnelManageActivity extends BaseActivity {

    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_personnel_manage);
        setBaseTitle("人员管理");
        project_group_id = getIntent().getStringExtra("project_group_id");
        // TextUtils.isEmpty treats both a missing extra and an empty string as absent.
        if (TextUtils.isEmpty(project_group_id)) {
            project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        }
        findViewById(R.id.labour_tv_door_control).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.labour_tv_door_control) {
            // 考勤门禁
            Intent intent = new Intent(context, DoorControlActivity.class);
            intent.putExtra("project_group_id", project_group_id);
            // 平台没有给考勤权限 kq_auth: 与其他管理入口一样, 领导 (级别 1、2) 和单位账号按管理员给 3
            // (更多菜单: 数据库 / 部员管理 / 部门配置, 并可设置门禁), 其他人只读 (1)
            String level = Util.getLocalUserLevel(context);
            // The ternary applies to the whole || chain. For example, level "2" gives 3, while
            // level "4" gives 1 unless the account is a unit account.
            intent.putExtra("kq_auth", "1".equals(level) || "2".equals(level) || Util.isCurrentUserIsUnit(context) ? 3 : 1);
            startActivity(intent);
        }
    }
}
