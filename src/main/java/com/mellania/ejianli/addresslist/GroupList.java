/*
 * Shows a fixed "群聊" title and a fixed no-group text; no group data is loaded.
 */
package com.mellania.ejianli.addresslist;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 群聊: 通讯录页的 "群聊" 入口. 聊天服务里没有可加载的群组, 显示没有群聊.
 */
public class GroupList extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("群聊");
        ((TextView) findViewById(R.id.start_tv_plain)).setText("暂无群聊");
    }
}
