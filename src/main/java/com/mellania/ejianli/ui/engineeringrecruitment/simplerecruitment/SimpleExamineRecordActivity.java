/*
 * Shows a read-only list of audit records passed in through the "auditor" intent extra, one list
 * row per record. onCreate sets the layout, reads the extra, binds the ListView and then attaches
 * LvAdapter. LvAdapter formats each record's unit names with prices, its opinions, two dates and a
 * rejection marker. An empty or missing list shows the no-data view, yet the adapter is still
 * attached and reports zero rows.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquiry;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核记录
 */
public class SimpleExamineRecordActivity extends BaseActivity {


    private ListView lv_examine_record;
    /**
     * Replaced in fetchIntent by the intent extra, which leaves it null when the extra is absent.
     */
    private List<GetInquiry.Auditor> auditor = new ArrayList<GetInquiry.Auditor>();
    private LvAdapter lvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_simple_examine_record);
        // fetchIntent must run before initData, which checks auditor to decide on the no-data
        // view.
        fetchIntent();
        bindViews();
        initData();
    }

    private void initData() {
        setBaseTitle("审核记录");
        if (auditor == null || (auditor != null && auditor.size() == 0)) {
            loadNoData();
        }
        UtilLog.e("tag", JsonUtils.toJSonStr(auditor));
        lvAdapter = new LvAdapter();
        lv_examine_record.setAdapter(lvAdapter);
    }

    private void fetchIntent() {
        // Unchecked cast: the extra must hold a serialized List of GetInquiry.Auditor.
        auditor = (List<GetInquiry.Auditor>) getIntent().getSerializableExtra("auditor");

    }

    private void bindViews() {
        lv_examine_record = (ListView) findViewById(R.id.lv_examine_record);
    }

    private class LvAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // Null-safe, so a missing extra gives an empty list instead of an exception.
            return auditor == null ? 0 : auditor.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView reads rows from auditor by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // a new item view is inflated on every call
            if (holder == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_examine_record, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);//单位名称
                holder.tv_bid_opinion = (TextView) convertView.findViewById(R.id.tv_bid_opinion);//填报信息 备注
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);//4：不通过显示
                holder.tv_auditor_opinion = (TextView) convertView.findViewById(R.id.tv_auditor_opinion);//审核意见
                holder.tv_auditor_user_name = (TextView) convertView.findViewById(R.id.tv_auditor_user_name);//审核人
                holder.tv_auditor_time = (TextView) convertView.findViewById(R.id.tv_auditor_time);//审核时间
                holder.tv_bid_time = (TextView) convertView.findViewById(R.id.tv_bid_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // bid_unit_name and bid_unit_price are comma-separated lists matched by index; a name
            // with no matching price entry shows 【-】. Names "A,B" with prices "0,1500"
            // render as "1.A【-】元" and "2.B【1500】元" on separate lines.
            String[] names = auditor.get(position).bid_unit_name.split(",");
            String[] unit_price = null;
            // Prices stay null when the field is null or empty, and every name then shows 【-】.
            if(!StringUtil.isNullOrEmpty(auditor.get(position).bid_unit_price)) {
                unit_price = auditor.get(position).bid_unit_price.split(",");
            }
            if (names.length > 0) {
                String final_name = "\n";
                for (int i = 0; i < names.length; i++) {
                    // The first entry overwrites the initial newline, so the text starts with "1."
                    // and later entries are appended after a newline each.
                    if (i == 0) {
                        if(unit_price!=null && i < unit_price.length) {
                            if("0".equals(unit_price[i])) {
                                final_name = (i + 1) + "." + names[i] + "【-】元";
                            } else {
                                final_name = (i + 1) + "." + names[i] + "【"+unit_price[i]+"】元";
                            }
                        } else {
                            final_name = (i + 1) + "." + names[i] + "【-】元";
                        }
                    } else {
                        if(unit_price!=null && i < unit_price.length) {
                            if("0".equals(unit_price[i])) {
                                final_name = final_name + "\n" + (i + 1) + "." + names[i]+ "【-】元";
                            } else {
                                final_name = final_name + "\n" + (i + 1) + "." + names[i]+ "【"+unit_price[i]+"】元";
                            }
                        } else {
                            final_name = final_name + "\n" + (i + 1) + "." + names[i]+ "【-】元";
                        }
                    }
                }
                holder.tv_unit_name.setText(final_name);
            } else {
                holder.tv_unit_name.setText("");
            }
            holder.tv_auditor_opinion.setText(auditor.get(position).auditor_opinion);
            holder.tv_bid_opinion.setText(auditor.get(position).bid_opinion);
            holder.tv_auditor_user_name.setText(auditor.get(position).auditor_user_name);
            // Dates show year, month and day only; a null time leaves the field blank.
            if (auditor.get(position).bid_time != null) {
                holder.tv_bid_time.setText(TimeTools.parseTime(auditor.get(position).bid_time, TimeTools.BAR_YMD));
            } else {
                holder.tv_bid_time.setText("");
            }
            if (auditor.get(position).auditor_time != null) {
                holder.tv_auditor_time.setText(TimeTools.parseTime(auditor.get(position).auditor_time, TimeTools.BAR_YMD));
            } else {
                holder.tv_auditor_time.setText("");
            }
            // Only status "4" shows 不通过; any other status clears the text and hides the view while
            // keeping its space.
            if ("4".equals(auditor.get(position).status)) {
                holder.tv_status.setText("不通过");
                holder.tv_status.setVisibility(View.VISIBLE);
            } else {
                holder.tv_status.setText("");
                holder.tv_status.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            public TextView tv_unit_name;
            public TextView tv_bid_opinion;
            public TextView tv_status;
            public TextView tv_auditor_opinion;
            public TextView tv_auditor_user_name;
            public TextView tv_auditor_time;
            public TextView tv_bid_time;
        }
    }
}
