/*
 * Shows the aerial-video screen: onCreate loads the labour_plain layout through
 * setViewTitleAndLoad and sets the title, with no other logic.
 */
package com.mellania.ejianli.ui.dailymanager.uavvideo;

import android.os.Bundle;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 航拍视频 (智慧工地的入口).
 */
public class UavVideoListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_plain);
        setBaseTitle("航拍视频");
    }
}
