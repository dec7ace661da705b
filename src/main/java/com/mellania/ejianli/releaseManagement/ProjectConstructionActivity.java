/*
 * Shows the construction arrangement page and labels it with the stored project group name when
 * the projectId passed in is the group last saved in SpUtils.
 */
package com.mellania.ejianli.releaseManagement;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;

/**
 * 施工安排 (设计单位从首页、前期管控页进入), projectId 是当前项目的 project_group_id.
 */
public class ProjectConstructionActivity extends BaseActivity {

    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("施工安排");
        // On a null id or one that differs from the saved group, the text view keeps its layout
        // text; context is only usable here because super.onCreate has already set it.
        projectId = getIntent().getStringExtra("projectId");
        // 项目名称是首页选中项目时存下的
        if (projectId != null && projectId.equals(SpUtils.getInstance(context).getString("project_group_id", ""))) {
            ((TextView) findViewById(R.id.start_tv_plain)).setText("项目：" + SpUtils.getInstance(context).getString("project_group_name", ""));
        }
    }
}
