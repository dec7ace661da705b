/*
 * Registration screen with a placeholder layout; its one action is the right title button, whose
 * onRight1Click override opens the trade selection screen from the contract package.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.dailymanager.contract.ShigongfangLaowuInforSelectActivity;

/**
 * 注册 (登录界面的注册入口, 审核被拒后重新申请也从这里进). 右上角 "劳务人员" 先选工种, 再到劳务人员登记.
 */
public class Registered extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("注册");
        setRight1Text("劳务人员");
    }

    @Override
    public void onRight1Click() {
        startActivity(new Intent(context, ShigongfangLaowuInforSelectActivity.class));
    }
}
