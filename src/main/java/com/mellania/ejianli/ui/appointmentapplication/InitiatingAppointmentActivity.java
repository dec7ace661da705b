/*
 * Shows the placeholder start layout under the appointment title; nothing else is loaded or
 * handled.
 */
package com.mellania.ejianli.ui.appointmentapplication;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 发起预约 (登录界面的入口).
 */
public class InitiatingAppointmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("发起预约");
    }
}
