/*
 * Shows one notice's details. onCreate reads notice_id from the launching intent, binds an adapter
 * to the shared records list and calls getDatas; the reload action calls getDatas too. getDatas
 * asks InformModel.getRecord for that id. On success it writes the number and project group into
 * the header, replaces the contents of records in place and notifies the adapter, so the list view
 * and adapter keep sharing one list object. RecordAdapter shows each record's content (or
 * reply_work when content is empty) above the user name and time.
 */
package com.mellania.ejianli.ui.jlhl;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.InformHistoryResult;
import com.mellania.ejianli.model.InformModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 监理通知详情: 按 notice_id 取通知的编号、项目组和回复记录 (InformModel.getRecord).
 * informType 为通知类型 (从轨迹进入时为 66), isguiji 表示从轨迹进入.
 */
public class ZonjianInformDetailsActivity extends BaseActivity {

    private TextView tv_header;
    private ListView lv;
    private String notice_id;
    /**
     * Handed to RecordAdapter in onCreate and afterwards only cleared and refilled, never
     * reassigned; reassigning it would leave the adapter showing the old list.
     */
    private List<InformHistoryResult.Record> records = new ArrayList<InformHistoryResult.Record>();
    private RecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_list);
        setBaseTitle("通知详情");
        // May be null if the launcher passes no extra; it is passed to getRecord unchanged.
        notice_id = getIntent().getStringExtra("notice_id");
        tv_header = (TextView) findViewById(R.id.notice_tv_header);
        lv = (ListView) findViewById(R.id.notice_lv);
        adapter = new RecordAdapter(records);
        lv.setAdapter(adapter);
        getDatas();
    }

    @Override
    public void onReloadClick() {
        getDatas();
    }

    private void getDatas() {
        loadStart();
        InformModel.getRecord(context, notice_id, new OnRequestListener<InformHistoryResult>() {
            @Override
            public void onSuccess(InformHistoryResult result) {
                loadSuccess();
                // Cleared before the checks below, so a success that has no records empties the
                // list instead of keeping the previous load's rows.
                records.clear();
                // When the notice part is missing, the header's visibility and text are left
                // unchanged.
                if (result != null && result.notice != null) {
                    tv_header.setVisibility(View.VISIBLE);
                    // Null fields become empty strings. For example, num null and group name "A"
                    // show "编号：" and then a second line "项目：A".
                    tv_header.setText("编号：" + (result.notice.num == null ? "" : result.notice.num)
                            + "\n项目：" + (result.notice.project_group_name == null ? "" : result.notice.project_group_name));
                }
                if (result != null && Util.isListNotNull(result.records)) {
                    records.addAll(result.records);
                }
                // Runs on every success, including the empty case, so the view always reflects the
                // cleared list.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTimeOut(String msg) {
                loadNonet();
            }

            @Override
            public void onError(String msg) {
                // Timeout and error both end in the no-network state; only an error shows its
                // message first.
                ToastUtils.shortgmsg(context, msg);
                loadNonet();
            }
        });
    }

    class RecordAdapter extends BaseListAdapter<InformHistoryResult.Record> {

        RecordAdapter(List<InformHistoryResult.Record> list) {
            super(ZonjianInformDetailsActivity.this, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled and a non-null convertView is reused, so every field below
                // must be set on each call to overwrite the previous row's values.
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            InformHistoryResult.Record record = list.get(position);
            // Content is used when it is non-empty; otherwise reply_work is used, and if that is
            // also null the title is shown empty.
            String content = !StringUtil.isNullOrEmpty(record.content) ? record.content : record.reply_work;
            ((TextView) convertView.findViewById(R.id.notice_item_title)).setText(content == null ? "" : content);
            ((TextView) convertView.findViewById(R.id.notice_item_desc)).setText(
                    (record.record_user_name == null ? "" : record.record_user_name) + "  "
                            + (record.record_time == null ? "" : record.record_time));
            return convertView;
        }
    }
}
