/*
 * Sets only the plain layout and the 简单询价 title; nothing is loaded or read from the intent.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.mellania.R;

/**
 * 简单询价 (城市公司 / 项目公司用户从发现页、工程招采进入).
 */
public class FindO2OActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("简单询价");
    }
}
