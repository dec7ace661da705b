/*
 * Shows a bonus balance and a wallet id, read from the float extra "money" and the int extra
 * "reword_wallet_id", on a plain text screen; a missing extra shows 0.
 */
package com.mellania.ejianli.base.details;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 奖金: NewOtherPager 在 level 为 "10" 时打开, 传入奖金余额 money (float) 和钱包 id reword_wallet_id (int).
 */
public class BonusPayActivity extends BaseActivity {

    private float money;
    private int reword_wallet_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("奖金");
        money = getIntent().getFloatExtra("money", 0f);
        reword_wallet_id = getIntent().getIntExtra("reword_wallet_id", 0);
        TextView tv_plain = (TextView) findViewById(R.id.start_tv_plain);
        // The float is printed in Java's float text form, so 12.5f shows "12.5" and 3f shows
        // "3.0".
        tv_plain.setText("奖金余额：" + money + "元\n钱包编号：" + reword_wallet_id);
    }
}
