/*
 * Hosts one SpecialEquipmentMainFragment created with "1" inside the safe_frame container.
 */
package com.mellania.ejianli.ui.jintai;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 特种设备管理 (本单位): 放一页 SpecialEquipmentMainFragment("1"), 非公司登录时它列出本单位的设备.
 */
public class SpecialEquipmentMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.safe_frame);
        setBaseTitle("特种设备管理");
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // it, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.safe_fl_content, new SpecialEquipmentMainFragment("1"))
                    .commit();
        }
    }
}
