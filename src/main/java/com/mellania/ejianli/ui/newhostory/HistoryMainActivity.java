/*
 * Shows the chosen unit's name and five entries, all routed to this activity's onClick. The three
 * document entries are built by documents, which starts each at the root folder with the current
 * unit and project-group ids. The archive template catalogue and archive search open with no
 * extras. The ids are read once in onCreate, so later taps reuse them.
 */
package com.mellania.ejianli.ui.newhostory;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.DataHistoryContent;
import com.mellania.ejianli.base.project.historydata.PhoneDocumentActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.NewConstructionCommitteeArchivedActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.SearchArchiveActivity;
import com.mellania.ejianli.utils.SpUtils;

/**
 * 历史数据 (档案数据). 工程互联传入 "projectId" (项目组 id)、"floorId" (单体 id) 和单体名称 "name";
 * 其他入口不带参数. 显示单体名称和档案的入口: 施工资料 (PhoneDocumentActivity)、待留存 / 已留存资料
 * (DataHistoryContent, type "0" / "1"), 都从资料目录的根 (parent_type "0") 开始, 带当前项目组和单体;
 * 建委归档的模板目录 (NewConstructionCommitteeArchivedActivity) 和资料搜索 (SearchArchiveActivity).
 */
public class HistoryMainActivity extends BaseActivity {

    private String project_id;
    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.hist_main);
        String name = getIntent().getStringExtra("name");
        // floorId is kept as project_id because the document screens receive the unit under that
        // extra name. It stays null when the opener passed no extras.
        project_id = getIntent().getStringExtra("floorId");
        project_group_id = getIntent().getStringExtra("projectId");
        // Falls back to the saved project_group_id, or "" if none, so the document screens still
        // get a project group when opened from other entries.
        if (project_group_id == null) project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        setBaseTitle("历史数据");
        ((TextView) findViewById(R.id.hist_tv_name)).setText(name == null ? "" : name);
        // Each entry uses this activity as its listener; onClick calls super.onClick first and
        // then switches on the view id.
        findViewById(R.id.hist_tv_documents).setOnClickListener(this);
        findViewById(R.id.hist_tv_unsaved).setOnClickListener(this);
        findViewById(R.id.hist_tv_saved).setOnClickListener(this);
        findViewById(R.id.hist_tv_archive).setOnClickListener(this);
        findViewById(R.id.hist_tv_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.hist_tv_documents:
                startActivity(documents(PhoneDocumentActivity.class, "施工资料"));
                break;
            case R.id.hist_tv_unsaved:
                // type "0" and "1" choose the pending and the retained list within the same
                // DataHistoryContent screen.
                startActivity(documents(DataHistoryContent.class, "待留存资料").putExtra("type", "0"));
                break;
            case R.id.hist_tv_saved:
                startActivity(documents(DataHistoryContent.class, "已留存资料").putExtra("type", "1"));
                break;
            case R.id.hist_tv_archive:
                startActivity(new Intent(context, NewConstructionCommitteeArchivedActivity.class));
                break;
            case R.id.hist_tv_search:
                startActivity(new Intent(context, SearchArchiveActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Common extras: parent_type "0" for the folder root, the title, and both ids. project_id may
     * be null when no floorId arrived.
     */
    private Intent documents(Class<?> screen, String name) {
        return new Intent(context, screen).putExtra("parent_type", "0").putExtra("name", name)
                .putExtra("project_id", project_id).putExtra("project_group_id", project_group_id);
    }
}
