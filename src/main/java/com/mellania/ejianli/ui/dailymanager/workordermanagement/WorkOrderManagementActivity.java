/*
 * Shows the work-order management screen: onCreate sets the start_plain_screen layout through
 * setViewTitle, not setViewTitleAndLoad as its siblings do, then sets the title.
 */
package com.mellania.ejianli.ui.dailymanager.workordermanagement;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 工单管理 (首页在 getWorkOrderAuth 有权限时打开, 权限存在 work_order_auth).
 */
public class WorkOrderManagementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("工单管理");
    }
}
