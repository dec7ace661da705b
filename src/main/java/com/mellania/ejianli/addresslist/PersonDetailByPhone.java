/*
 * Shows the phone number from the "otherUserId" extra on a plain screen, or a prompt to enter one
 * when the extra is missing or empty; no request is made.
 */
package com.mellania.ejianli.addresslist;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 按手机号添加朋友时的详细资料: otherUserId 是输入 (或通讯录里) 的手机号.
 */
public class PersonDetailByPhone extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("详细资料");
        // Same extra key as PersonDetail, but here it carries a phone number rather than a user
        // id.
        String phone = getIntent().getStringExtra("otherUserId");
        TextView tv_plain = (TextView) findViewById(R.id.start_tv_plain);
        tv_plain.setText(TextUtils.isEmpty(phone) ? "请输入手机号" : "手机号：" + phone);
    }
}
