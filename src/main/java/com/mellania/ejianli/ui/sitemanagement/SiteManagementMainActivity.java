package com.mellania.ejianli.ui.sitemanagement;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 现场管理 (资料管理 → 未提交日报), 不带参数打开; 平台没有给这个页面的接口, 这里只显示标题.
 */
public class SiteManagementMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        setBaseTitle("现场管理");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("现场管理");
    }
}
