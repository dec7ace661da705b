/*
 * Shows a project's name, short name and start date, first from the JSON stored in preferences and
 * then from the server. onCreate parses the stored project, shows it, keeps its group id and
 * requests that group. The answer replaces the text and only then adds the edit button, so
 * projectGroup is set before onRight1Click can run. When the edit page returns RESULT_OK, the same
 * request runs again to refresh the text.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.R;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.ProjectGroupMsg;
import com.mellania.ejianli.ui.dailymanager.projectwork.ProjectUpdateActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.InspCallBack;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;

/**
 * 项目简介: 先显示首页选中项目时存下的项目信息 ("peojectgroupinfo"), 再像 MainActivity 一样取
 * 项目组 (getOpenProjectGroup/项目组 id) 显示; 取到后标题栏 "编辑" 打开 ProjectUpdateActivity,
 * 改好 (RESULT_OK) 后重新取.
 */
public class InProjectDescription extends BaseActivity {

    /**
     * Request code for the edit page, checked in onActivityResult.
     */
    private static final int TO_UPDATE = 1;
    private TextView tv_plain;
    private int project_group_id;
    private ProjectGroupMsg.ProjectGroup projectGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("项目简介");
        tv_plain = (TextView) findViewById(R.id.start_tv_plain);
        // The key is read exactly as spelled here, the same key the home page writes.
        String projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
        InProjectGroups project = JsonUtils.ToGson(projectinfo, InProjectGroups.class);
        // With no stored project the page stops here: no request is sent and the edit button never
        // appears.
        if (project == null) {
            tv_plain.setText("无项目信息");
            return;
        }
        // The start time is turned into text before it is formatted as year-month-day.
        show(project.getName(), project.getShort_name(), "" + project.getStart_time());
        project_group_id = project.getProject_group_id();
        getProjectGroup();
    }

    private void show(String name, String short_name, String start_time) {
        tv_plain.setText("项目名称：" + name
                + "\n项目简称：" + (short_name == null ? "" : short_name)
                + "\n开始时间：" + TimeTools.parseTime(start_time, TimeTools.ZI_YMD));
    }

    private void getProjectGroup() {
        // The group id is appended to the path, so group 12 requests getOpenProjectGroup followed
        // by "/12".
        addXUtilThread(InspCallBack.get(context, ConstantUtils.getOpenProjectGroup + "/" + project_group_id,
                new RequestParams(), new InspCallBack(context) {
                    @Override
                    public void onMsg(String msg) {
                        projectGroup = JsonUtils.ToGson(msg, ProjectGroupMsg.class).projectGroup;
                        show(projectGroup.name, projectGroup.short_name, projectGroup.start_time);
                        // Added only after a successful load, so editing starts from the server's
                        // copy of the group.
                        setRight1Text("编辑");
                    }
                }));
    }

    @Override
    public void onRight1Click() {
        Intent intent = new Intent(context, ProjectUpdateActivity.class);
        intent.putExtra("projectGroup", projectGroup);
        startActivityForResult(intent, TO_UPDATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled edit, leaves the shown text as it was.
        if (requestCode == TO_UPDATE && resultCode == RESULT_OK) {
            getProjectGroup();
        }
    }
}
