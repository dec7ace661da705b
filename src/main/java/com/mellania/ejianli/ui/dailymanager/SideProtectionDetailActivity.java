/*
 * Shows one edge-protection alarm passed in as the alarmBean extra: its description, alarm type,
 * event code and trigger time, the last three each behind a fixed label. An empty or null trigger
 * time prints as the bare label.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SideProtectionBean;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 临边防护报警详情: 显示 SideProtectionActivity 传来的 alarmBean.
 */
public class SideProtectionDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_side_protection_detail);
        setBaseTitle("报警详情");
        SideProtectionBean.AlarmBean alarmBean = (SideProtectionBean.AlarmBean) getIntent().getSerializableExtra("alarmBean");
        // The extra is null when the caller did not send it; the no-data state is then shown
        // instead of the fields.
        if (alarmBean == null) {
            loadNoData();
            return;
        }
        ((TextView) findViewById(R.id.labour_tv_describe)).setText(alarmBean.describe);
        ((TextView) findViewById(R.id.labour_tv_alarm_kind)).setText("报警类型：" + alarmBean.alarm_kind);
        ((TextView) findViewById(R.id.labour_tv_code)).setText("事件号：" + alarmBean.code);
        ((TextView) findViewById(R.id.labour_tv_trigger_time)).setText("触发报警时间："
                + (TextUtils.isEmpty(alarmBean.trigger_time) ? "" : alarmBean.trigger_time));
    }
}
