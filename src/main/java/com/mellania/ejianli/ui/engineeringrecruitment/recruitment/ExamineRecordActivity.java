/*
 * Shows a list of audit records that the launching screen passes as a serializable list under the
 * "auditor" extra. onCreate reads that list, binds the ListView and then attaches LvAdapter.
 * LvAdapter renders one row per record straight from the shared auditor field: a numbered list of
 * bid units with their prices, the bid and auditor opinions, the auditor name, two dates and a
 * status label. When the list is absent or empty, the no-data state is shown, but the adapter is
 * still attached and simply reports zero rows.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class ExamineRecordActivity extends BaseActivity {

    private ListView lv_examine_record;
    private LvAdapter lvAdapter;
    /**
     * Starts empty, but fetchIntent replaces it with whatever the intent carries, which is null
     * when the extra is missing. The adapter reads this field directly on every call.
     */
    private List<GetTendering.Auditor>auditor=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_examine_record);
        // fetchIntent must run before initData, because initData tests and logs the list and the
        // adapter reads it. bindViews must also precede initData so the ListView exists when the
        // adapter is set.
        fetchIntent();
        bindViews();
        initData();
    }

    private void initData() {
        setBaseTitle("审核记录");
        // Covers both a missing extra and an empty list. No early return follows, so the adapter
        // below is attached either way and shows zero rows.
        if (auditor==null||(auditor!=null&&auditor.size()==0)){
            loadNoData();
        }
        UtilLog.e("tag", JsonUtils.toJSonStr(auditor));
        lvAdapter = new LvAdapter();
        lv_examine_record.setAdapter(lvAdapter);
    }

    private void fetchIntent() {
        // The cast is unchecked, so the extra is expected to be a serializable List of
        // GetTendering.Auditor. A missing extra yields null here.
        auditor= (List<GetTendering.Auditor>) getIntent().getSerializableExtra("auditor");

    }

    private void bindViews() {
        lv_examine_record = (ListView) findViewById(R.id.lv_examine_record);
    }

    private class LvAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The null check makes a missing extra give zero rows.
            return auditor == null ? 0 : auditor.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder holder;
            // views are always inflated anew, never recycled
            if (true){
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_examine_record, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.tv_bid_opinion = (TextView) convertView.findViewById(R.id.tv_bid_opinion);
                holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.tv_auditor_opinion = (TextView) convertView.findViewById(R.id.tv_auditor_opinion);
                holder.tv_auditor_user_name = (TextView) convertView.findViewById(R.id.tv_auditor_user_name);
                holder.tv_auditor_time = (TextView) convertView.findViewById(R.id.tv_auditor_time);
                holder.tv_bid_time = (TextView) convertView.findViewById(R.id.tv_bid_time);
                convertView.setTag(holder);
            }else {
                holder=(ViewHolder) convertView.getTag();
            }
            // Unit names and prices are parallel comma-separated strings matched by index. For
            // names "A,B" and prices "100,0", the text becomes "1.A【100】元", a newline, then
            // "2.B【-】元".
            String[] names=auditor.get(position).bid_unit_name.split(",");

            // Stays null when no price string is present, and then every unit shows 【-】.
            String[] unit_price=null;
            if (!StringUtil.isNullOrEmpty(auditor.get(position).bid_unit_price)){
                unit_price=auditor.get(position).bid_unit_price.split(",");
            }
            // String.split drops trailing empty pieces, so the array is empty only when the name
            // string consists solely of commas; then the field is cleared.
            if (names.length>0){
                String final_name="\n";
                for (int i=0;i<names.length;i++){
                    // The first unit overwrites the initial newline instead of appending to it, so
                    // the text never starts with a blank line. Each later unit is appended after a
                    // newline.
                    if (i==0){
                        // When there are fewer prices than names, the extra names get 【-】. A price
                        // of exactly "0" is also shown as 【-】 rather than 【0】.
                        if (unit_price!=null&&i<unit_price.length){
                            if ("0".equals(unit_price[i])){
                                final_name=(i+1)+"."+names[i]+"【-】元";
                            }else {
                                final_name=(i+1)+"."+names[i]+"【"+unit_price[i]+"】元";
                            }
                        }else {
                            final_name=(i+1)+"."+names[i]+"【-】元";
                        }
                    }else {
                        if (unit_price!=null&&i<unit_price.length){
                            if ("0".equals(unit_price[i])){
                                final_name =final_name+"\n"+(i+1)+"."+names[i]+"【-】元";
                            }else {
                                final_name =final_name+"\n"+(i+1)+"."+names[i]+"【"+unit_price[i]+"】元";
                            }
                        }else {
                            final_name =final_name+"\n"+(i+1)+"."+names[i]+"【-】元";
                        }

                    }
                }
                holder.tv_unit_name.setText(final_name);
            }else {
                holder.tv_unit_name.setText("");
            }
            holder.tv_auditor_opinion.setText(auditor.get(position).auditor_opinion);
            holder.tv_bid_opinion.setText(auditor.get(position).bid_opinion);
            holder.tv_auditor_user_name.setText(auditor.get(position).auditor_user_name);
            // Dates are optional: a null timestamp sets empty text instead of being handed to
            // parseTime with the BAR_YMD pattern.
            if (auditor.get(position).bid_time!=null){
                holder.tv_bid_time.setText(TimeTools.parseTime(auditor.get(position).bid_time,TimeTools.BAR_YMD));

            }else {
                holder.tv_bid_time.setText("");

            }
            if (auditor.get(position).auditor_time!=null){
                holder.tv_auditor_time.setText(TimeTools.parseTime(auditor.get(position).auditor_time,TimeTools.BAR_YMD));
            }else {
                holder.tv_auditor_time.setText("");

            }
            // Only status "4" shows the 不通过 label. Every other value hides it with INVISIBLE
            // rather than GONE, so the label keeps its space and the row layout does not shift.
            if ("4".equals(auditor.get(position).status)){
                holder.tv_status.setText("不通过");
                holder.tv_status.setVisibility(View.VISIBLE);
            }else {
                holder.tv_status.setText("");
                holder.tv_status.setVisibility(View.INVISIBLE);

            }

            return convertView;
        }

        /**
         * Holds the row's TextView references, looked up once at inflation and stored as the row
         * view's tag.
         */
        class ViewHolder{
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
