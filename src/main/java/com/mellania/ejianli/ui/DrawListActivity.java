package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;

/**
 * 图纸列表. 调用方传入 "pageType", "file_type", 挂接图纸时还有 "assign_guajie" (true), "from_measure",
 * "module_type", "from_activity" (挂接的图纸经 onNewIntent 回到调用页). 平台没有给图纸列表的接口,
 * 没有可挂接的图纸, 这里只显示标题.
 */
public class DrawListActivity extends BaseActivity {

    private boolean assign_guajie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        assign_guajie = getIntent().getBooleanExtra("assign_guajie", false);
        setBaseTitle(assign_guajie ? "挂接图纸" : "图纸");
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText(assign_guajie ? "挂接图纸" : "图纸");
    }
}
