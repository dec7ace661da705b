/*
 * Hub for safety patrols built on the shared safe_hub layout, with both buttons relabelled here.
 * The first button opens NewPatrolActivity with patrol id "0"; the second opens the
 * AcceptanceListFragActivity list.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.AcceptanceListFragActivity;

/**
 * 安全巡查: 新增巡查 (新巡查 id 为 "0") 或查看巡查记录 (待检 / 整改 / 全部).
 */
public class RoutinePatrolLocalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.safe_hub);
        setBaseTitle("安全巡查");
        Button bt_new = (Button) findViewById(R.id.safe_bt_first);
        Button bt_list = (Button) findViewById(R.id.safe_bt_second);
        bt_new.setText("新增巡查");
        bt_list.setText("巡查记录");
        bt_new.setOnClickListener(this);
        bt_list.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first, then only the two hub buttons are matched; any other id falls
        // to default and does nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.safe_bt_first:
                Intent intent = new Intent(context, NewPatrolActivity.class);
                // "0" is the same value AddPatrolRecordAty uses for a patrol that does not exist
                // yet.
                intent.putExtra("safety_common_check_id", "0");
                startActivity(intent);
                break;
            case R.id.safe_bt_second:
                startActivity(new Intent(context, AcceptanceListFragActivity.class));
                break;
            default:
                break;
        }
    }
}
