/*
 * Shows the policy screen and, when the projectInfo JSON extra parses into an InProjectGroups,
 * adds a line naming that project. Otherwise the plain text stays as the layout defines it.
 */
package com.mellania.ejianli.ui.leader;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;

/**
 * 政策前沿 (首页 / 项目工作页的入口; 首页在项目里打开时传 projectInfo).
 */
public class JiafangLeaderZcqyListActivity extends BaseActivity {

    /** 当前项目 (InProjectGroups 的 JSON), 部分入口不传 */
    private String projectInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("政策前沿");
        projectInfo = getIntent().getStringExtra("projectInfo");
        InProjectGroups project = JsonUtils.ToGson(projectInfo, InProjectGroups.class);
        // Whenever parsing yields null, including for entries that pass no projectInfo, the label
        // is left untouched.
        if (project != null) {
            ((TextView) findViewById(R.id.start_tv_plain)).setText("项目：" + project.getName());
        }
    }
}
