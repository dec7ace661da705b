/*
 * Uses the shared labour placeholder layout with the load-state frame and sets only the title.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.mellania.R;

/**
 * 劳务人员登记 (ShigongfangLaowuInforSelectActivity 选好工种 speciaty 后进入).
 */
public class UserRegisteredActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_plain);
        setBaseTitle("劳务人员登记");
    }
}
