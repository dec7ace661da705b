package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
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

    class RejectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return questionReject.size();
        }

        @Override
        public Object getItem(int position) {
            return questionReject.get(position).reject_opinion;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tender_item_text, parent, false);
            }
            GetQuestion.Reject reject = questionReject.get(position);
            ((TextView) convertView.findViewById(R.id.tender_tv_item_title)).setText(reject.reject_user_name);
            ((TextView) convertView.findViewById(R.id.tender_tv_item_desc)).setText(reject.reject_opinion);
            ((TextView) convertView.findViewById(R.id.tender_tv_item_time)).setText(
                    reject.reject_time == null ? "" : TimeTools.parseTime(reject.reject_time, TimeTools.BAR_YMD));
            return convertView;
        }
    }
}
