package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.mellania.R;

/**
 * 注册 (登录界面的注册入口, 审核被拒后重新申请也从这里进).
 */
public class Registered extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("注册");
    }
}
