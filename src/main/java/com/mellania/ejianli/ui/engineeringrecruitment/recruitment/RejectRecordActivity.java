/*
 * Shows, read-only, the reject records passed in the "questionReject" extra. Each row gives the
 * rejecting user, the opinion and the reject date. fetchIntent runs before the size check, and the
 * shared TenderItemAdapter base draws the rows through the labelOf and bindRow hooks.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.TenderItemAdapter;
import com.mellania.ejianli.bean.GetQuestion;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 驳回记录: 问题详情传来的 "questionReject", 只做展示 (同询价的 SimpleRejectRecordActivity).
 */
public class RejectRecordActivity extends BaseActivity {

    private ListView lv_reject_record;
    /**
     * Starts as an empty list, so a missing extra leads to the no-data prompt rather than a null
     * list.
     */
    private List<GetQuestion.Reject> questionReject = new ArrayList<GetQuestion.Reject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.tender_list);
        setBaseTitle("驳回记录");
        setNoDataPrompt("暂无驳回记录");
        fetchIntent();
        lv_reject_record = (ListView) findViewById(R.id.tender_lv);
        if (questionReject.size() > 0) {
            lv_reject_record.setAdapter(new RejectAdapter());
        } else {
            loadNoData();
        }
    }

    @SuppressWarnings("unchecked")
    private void fetchIntent() {
        List<GetQuestion.Reject> list = (List<GetQuestion.Reject>) getIntent().getSerializableExtra("questionReject");
        if (list != null) {
            questionReject = list;
        }
    }

    class RejectAdapter extends TenderItemAdapter<GetQuestion.Reject> {

        RejectAdapter() {
            super(RejectRecordActivity.this, questionReject);
        }

        @Override
        protected Object labelOf(GetQuestion.Reject reject) {
            // Supplies the opinion text as the per-row value that the base adapter asks for.
            return reject.reject_opinion;
        }

        @Override
        protected void bindRow(GetQuestion.Reject reject, TextView tv_title, TextView tv_desc, TextView tv_time) {
            tv_title.setText(reject.reject_user_name);
            tv_desc.setText(reject.reject_opinion);
            // A null reject_time shows as blank instead of being passed to the date formatter.
            tv_time.setText(reject.reject_time == null ? "" : TimeTools.parseTime(reject.reject_time, TimeTools.BAR_YMD));
        }
    }
}
