/*
 * Shows a scene-management task opened from the to-do list. Of the extras it receives, only "name"
 * is read; it is written into the plain title view, with null shown as empty text.
 */
package com.mellania.ejianli.ui.sitemanagement;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 现场管理任务 (待办 → 现场管理). 调用方传入 "scene_task_id", 任务名 "name" 和状态 "status" (文字);
 * 平台没有给这个页面的接口, 这里只显示任务名.
 */
public class SceneManageApproveActivity extends BaseActivity {

    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        name = getIntent().getStringExtra("name");
        setBaseTitle("现场管理");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText(name == null ? "" : name);
    }
}
