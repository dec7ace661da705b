/*
 * Shows the construction-bulletin page with only its title set, since it loads no data.
 */
package com.mellania.ejianli.ui.jiaodi;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 施工通报 (交底) 的工程列表, 燃气工程过程管控里不带参数打开; 平台没有给这个页面的接口, 这里只显示标题.
 */
public class JiaoDiProjectListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's plain title view repeats the page title text.
        setViewTitleAndLoad(R.layout.proj_plain);
        setBaseTitle("施工通报");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText("施工通报");
    }
}
