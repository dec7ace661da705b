/*
 * Lets the user pick a top-level code of one project before inspection tasks are listed. getData
 * fetches getTopCodes for projectId and refills the shared codes list, which CodeAdapter renders;
 * ListFillCallBack receives both the list and the adapter. Tapping a row opens
 * ShigongBaoyanTaskListActivity for that code. It forwards the caller's constructor_visible,
 * pagefrom and sm_id extras and passes projectId as section_id. A successful result from the task
 * list is handed straight back to this screen's caller, and this screen then closes.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ListFillCallBack;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 为施工报验选择单体 (projectId / projectName) 的节点: 列出 getTopCodes 的节点 (隐藏的不列),
 * 点一个节点进入它的任务列表 (ShigongBaoyanTaskListActivity, 带上 constructor_visible、pagefrom、sm_id,
 * 选中的单体作为 section_id);
 * 任务列表关联好任务后, 把它的结果 (task_name) 原样返回给调用方.
 */
public class ShigongBaoyanSwitchCodeActivity extends BaseActivity {

    /**
     * This request code is matched against the task-list result in onActivityResult.
     */
    private static final int TO_TASK = 1;

    private ListView lv;
    private String projectId;
    /**
     * fill() refills this list in place and the click handler reads it by position, so the adapter
     * and the click handler always see the same object.
     */
    private List<Codes.Code> codes = new ArrayList<Codes.Code>();
    private CodeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_list);
        projectId = getIntent().getStringExtra("projectId");
        String projectName = getIntent().getStringExtra("projectName");
        setBaseTitle("选择节点");
        TextView tv_header = (TextView) findViewById(R.id.notice_tv_header);
        tv_header.setVisibility(View.VISIBLE);
        tv_header.setText(projectName);
        lv = (ListView) findViewById(R.id.notice_lv);
        adapter = new CodeAdapter(codes);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Codes.Code code = codes.get(position);
                Intent intent = new Intent(context, ShigongBaoyanTaskListActivity.class);
                intent.putExtra("project_cur_code_id", code.project_cur_code_id);
                intent.putExtra("code_name", code.name);
                intent.putExtra("section_id", projectId);
                // Numeric extras default to 0 when the caller did not set them, and they are
                // passed on as ints.
                intent.putExtra("constructor_visible", getIntent().getIntExtra("constructor_visible", 0));
                intent.putExtra("pagefrom", getIntent().getIntExtra("pagefrom", 0));
                // sm_id is forwarded only when present, so the task list finds the key absent
                // rather than holding null.
                if (getIntent().getStringExtra("sm_id") != null) {
                    intent.putExtra("sm_id", getIntent().getStringExtra("sm_id"));
                }
                startActivityForResult(intent, TO_TASK);
            }
        });
        getData();
    }

    @Override
    public void onReloadClick() {
        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves this screen open so another code can be chosen. On
        // RESULT_OK the task list's data is passed on unchanged and this step closes.
        if (requestCode == TO_TASK && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // projectId is appended as a path segment of the getTopCodes URL, and the request is
        // registered through addXUtilThread.
        addXUtilThread(ListFillCallBack.get(context, ConstantUtils.getTopCodes + "/" + projectId, params,
                new ListFillCallBack(this, codes, adapter) {
                    @Override
                    protected void fill(String msg) {
                        Codes result = JsonUtils.ToGson(msg, Codes.class);
                        // Clearing before adding makes a reload replace the previous rows instead
                        // of appending to them.
                        codes.clear();
                        if (result != null && result.topCodes != null) {
                            for (Codes.Code code : result.topCodes) {
                                // Only an is_hide value of 1 hides a code; 0, which is the int
                                // default when the key is missing, or any other value shows it.
                                // For example, is_hide values 0, 1 and 2 give two rows.
                                if (code.is_hide != 1) {
                                    codes.add(code);
                                }
                            }
                        }
                    }
                }));
    }

    /** getTopCodes 的 msg */
    static class Codes implements Serializable {
        /**
         * This is null when the response has no such key; fill() checks for that.
         */
        public List<Code> topCodes;

        static class Code implements Serializable {
            public String name;
            public String project_cur_code_id;
            public int is_hide;
        }
    }

    class CodeAdapter extends BaseListAdapter<Codes.Code> {

        CodeAdapter(List<Codes.Code> list) {
            super(ShigongBaoyanSwitchCodeActivity.this, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.notice_item_title)).setText(list.get(position).name);
            return convertView;
        }
    }
}
