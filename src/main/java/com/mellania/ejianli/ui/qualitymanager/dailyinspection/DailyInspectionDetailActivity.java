/*
 * Loads one daily quality inspection's detail by appending the intent's id to the detail URL, then
 * turns the JSON reply into text rows through the inherited load, parseRows and jsonRows hooks.
 */
package com.mellania.ejianli.ui.qualitymanager.dailyinspection;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;

import org.json.JSONTokener;

import java.util.List;

/**
 * 质量日常检查详情 (intent 的 safety_environment_inspection_id)
 */
public class DailyInspectionDetailActivity extends InspListActivity {
    private String inspection_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inspection_id = getIntent().getStringExtra("safety_environment_inspection_id");
        setBaseTitle("日常检查详情");
        loadData();
    }

    @Override
    protected void loadData() {
        // The id travels only as a path segment, so the parameters stay empty.
        load(ConstantUtils.getQualityDailyInspectionDetail + "/" + inspection_id, new RequestParams());
    }

    @Override
    protected List<String> parseRows(String msg) throws Exception {
        // nextValue accepts either an object or an array at the top level, so jsonRows receives
        // whichever the server sends.
        return jsonRows(new JSONTokener(msg).nextValue());
    }
}
