/*
 * Shows the placeholder start layout under the voice search title and adds no behaviour of its
 * own.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;

import com.mellania.R;

/**
 * 语音搜索 (首页施工方 / 监理用户的语音入口).
 */
public class VoiceSpeakSearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("语音搜索");
    }
}
