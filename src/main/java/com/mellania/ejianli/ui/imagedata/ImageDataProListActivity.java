package com.mellania.ejianli.ui.imagedata;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 资料的工程列表. 调用方传入 "type": "1" 生成资料, "2" 影像资料; 平台没有给这个页面的接口,
 * 这里只显示标题.
 */
public class ImageDataProListActivity extends BaseActivity {

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.proj_plain);
        type = getIntent().getStringExtra("type");
        String title = "2".equals(type) ? "影像资料" : "生成资料";
        setBaseTitle(title);
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText(title);
    }
}
