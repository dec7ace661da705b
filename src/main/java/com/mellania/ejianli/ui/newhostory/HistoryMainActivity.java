package com.mellania.ejianli.ui.newhostory;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 历史数据 (档案数据). 工程互联传入 "projectId" (项目组 id)、"floorId" (单体 id) 和单体名称 "name";
 * 其他入口不带参数. 平台没有给这个页面的接口, 这里只显示标题和单体名称.
 */
public class HistoryMainActivity extends BaseActivity {

    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        name = getIntent().getStringExtra("name");
        setBaseTitle("历史数据");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("历史数据");
        ((TextView) findViewById(R.id.proj_tv_plain_desc)).setText(name == null ? "" : name);
    }
}
