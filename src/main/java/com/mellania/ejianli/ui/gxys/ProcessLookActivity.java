/*
 * Lists the processes of one room together with their acceptance state. The room id from the
 * Intent is sent to getRoomProcesses, and the response's top-level JSON value becomes rows through
 * the inherited jsonRows.
 */
package com.mellania.ejianli.ui.gxys;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;

import org.json.JSONTokener;

import java.util.List;

/**
 * 查看房间 (intent 的 room_id) 的各道工序及其验收情况
 */
public class ProcessLookActivity extends InspListActivity {
    private String room_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        room_id = getIntent().getStringExtra("room_id");
        setBaseTitle("工序查看");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        // The Intent key is room_id, but the server expects the parameter name
        // house_delivery_room_id.
        params.addQueryStringParameter("house_delivery_room_id", room_id);
        load(ConstantUtils.getRoomProcesses, params);
    }

    @Override
    protected List<String> parseRows(String msg) throws Exception {
        return jsonRows(new JSONTokener(msg).nextValue());
    }
}
