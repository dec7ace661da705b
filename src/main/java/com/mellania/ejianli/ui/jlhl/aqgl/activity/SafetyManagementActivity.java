/*
 * Hosts the safety-management screen as a single SafeManageFragment. The fragment is built with
 * the project group id and unit id stored in SpUtils (empty strings when absent) and null for its
 * other three arguments.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.SafeManageFragment;
import com.mellania.ejianli.utils.SpUtils;

/**
 * 安全管理: 放一页 SafeManageFragment (危大工程、安全巡查、安全检查、安全教育入口), 项目组与单位取自本地保存的当前值.
 */
public class SafetyManagementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.safe_frame);
        setBaseTitle("安全管理");
        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
            String unit_id = SpUtils.getInstance(context).getString("unit_id", "");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.safe_fl_content, SafeManageFragment.newInstance(project_group_id, unit_id, null, null, null))
                    .commit();
        }
    }
}
