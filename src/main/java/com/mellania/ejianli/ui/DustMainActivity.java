package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.ui.dailymanager.projectwork.PmTenActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.PmTwoFiveActivity;

/**
 * 扬尘监测: PM2.5 (PmTwoFiveActivity) 和 PM10 (PmTenActivity) 两项.
 * 调用方可能带 smartDeviceBean (项目的扬尘设备), 本页不用.
 * 这里没有实时读数, 传给下一页的当前值 pm2p5 / pm10 为空.
 */
public class DustMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_dust_main);
        setBaseTitle("扬尘监测");
        findViewById(R.id.labour_tv_pm_two_five).setOnClickListener(this);
        findViewById(R.id.labour_tv_pm_ten).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.labour_tv_pm_two_five:
                Intent pm25 = new Intent(context, PmTwoFiveActivity.class);
                pm25.putExtra("pm2p5", "");
                startActivity(pm25);
                break;
            case R.id.labour_tv_pm_ten:
                Intent pm10 = new Intent(context, PmTenActivity.class);
                pm10.putExtra("pm10", "");
                startActivity(pm10);
                break;
            default:
                break;
        }
    }
}
