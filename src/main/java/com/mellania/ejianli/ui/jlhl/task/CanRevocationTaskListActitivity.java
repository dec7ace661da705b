/*
 * Passes the same text to setViewPlain for both arguments; it makes no requests and reads no
 * extras.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;

import com.mellania.ejianli.ui.BaseActivity;

/**
 * 可撤销的任务 (任务确认页进入, 不带参数); 平台没有给这个页面的接口, 这里只显示标题.
 */
public class CanRevocationTaskListActitivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewPlain("可撤销的任务", "可撤销的任务");
    }
}
