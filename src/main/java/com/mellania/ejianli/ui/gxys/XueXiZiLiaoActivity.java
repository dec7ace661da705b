/*
 * Lists the study files for one process and opens the file that is tapped. parseRows stores the
 * response's files array in a field and turns each entry's name into a row. onRowClick looks up
 * the same position in that array to get the mime and name for openAllFile. Rows and entries are
 * produced in one loop over the same array, so a row position is always the index of its file.
 */
package com.mellania.ejianli.ui.gxys;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习资料: 工序 (intent 的 process_id) 的资料文件 (msg 里 files 的 name、mime), 点一条打开
 */
public class XueXiZiLiaoActivity extends InspListActivity {
    private String process_id;
    /**
     * Replaced on every parse, so it always matches the rows most recently produced.
     */
    private JSONArray files = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        process_id = getIntent().getStringExtra("process_id");
        setBaseTitle("学习资料");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("process_id", process_id);
        load(ConstantUtils.getProcessStudyFiles, params);
    }

    @Override
    protected List<String> parseRows(String msg) throws Exception {
        JSONArray array = new JSONObject(msg).optJSONArray("files");
        // A response without a files array gives an empty list of rows instead of a null.
        files = array == null ? new JSONArray() : array;
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < files.length(); i++) {
            // optString yields "" for an entry that has no name, so such a file still gets a row.
            list.add(files.getJSONObject(i).optString("name"));
        }
        return list;
    }

    @Override
    protected void onRowClick(int position) {
        JSONObject file = files.optJSONObject(position);
        openAllFile(context, file.optString("mime"), file.optString("name"));
    }
}
