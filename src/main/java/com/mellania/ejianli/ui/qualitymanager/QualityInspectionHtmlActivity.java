/*
 * Sets the title and passes the intent's "url" extra to the inherited showUrl, which displays the
 * signed inspection form page.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.os.Bundle;

import com.mellania.ejianli.ui.InspWebActivity;

/**
 * 检查签字单: 打开 intent 的 url (检查详情里的 check_form)
 */
public class QualityInspectionHtmlActivity extends InspWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("检查签字单");
        showUrl(getIntent().getStringExtra("url"));
    }
}
