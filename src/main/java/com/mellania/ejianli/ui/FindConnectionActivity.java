/*
 * Sets only the plain layout and the 人脉 title; nothing is loaded or read from the intent.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.mellania.R;

/**
 * 人脉 (发现页的联系人入口).
 */
public class FindConnectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("人脉");
    }
}
