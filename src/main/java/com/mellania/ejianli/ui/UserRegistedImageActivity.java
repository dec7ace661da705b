package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.mellania.R;

/**
 * 劳务人员登记 (添加账号 addAccount 为 "1" 时, ShigongfangLaowuInforSelectActivity 选好工种 speciaty 后进入).
 */
public class UserRegistedImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_plain);
        setBaseTitle("添加劳务人员");
    }
}
