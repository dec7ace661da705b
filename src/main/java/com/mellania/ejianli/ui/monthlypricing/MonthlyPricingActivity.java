package com.mellania.ejianli.ui.monthlypricing;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 月度计价. 费用管理 (CostManageFragment) 传入 "project_group_id" 和 "unit_id";
 * 页面内容是 MonthlyPricingFragment (编辑中 / 审批中 / 进行中 / 已通过 / 已结束 五个标签).
 */
public class MonthlyPricingActivity extends BaseActivity {

    /** 月度计价这一类; 广播 "com.mellania.ydjj" 的 "type" 与它相同时切到 "进行中" */
    private static final String TYPE = "1";

    private String project_group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.rep_container);
        setBaseTitle("月度计价");
        project_group_id = getIntent().getStringExtra("project_group_id");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.rep_fl_container, new MonthlyPricingFragment(project_group_id, TYPE))
                    .commit();
        }
    }
}
