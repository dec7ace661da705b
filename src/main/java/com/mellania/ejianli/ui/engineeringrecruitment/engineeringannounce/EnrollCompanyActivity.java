/*
 * Shows a read-only list of the units sent in the "units" extra, reusing the tender_list layout
 * and TenderItemAdapter. Each row gives the unit name, contact, phone, a payment label and the
 * enrolment time. With no units it shows the no-data prompt.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.TenderItemAdapter;
import com.mellania.ejianli.bean.EngineeringAnnounceDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名单位: 公告详情传来的 "units" (已报名的单位), 只做展示.
 */
public class EnrollCompanyActivity extends BaseActivity {

    private ListView lv_units;
    /**
     * Starts empty, so a missing extra leads to the no-data state.
     */
    private List<EngineeringAnnounceDetailBean.UnitBean> units = new ArrayList<EngineeringAnnounceDetailBean.UnitBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.tender_list);
        setBaseTitle("报名单位");
        setNoDataPrompt("暂无报名单位");
        // The extra must be read before the size check below.
        fetchIntent();
        lv_units = (ListView) findViewById(R.id.tender_lv);
        if (units.size() > 0) {
            lv_units.setAdapter(new UnitAdapter());
        } else {
            loadNoData();
        }
    }

    @SuppressWarnings("unchecked")
    private void fetchIntent() {
        // Unchecked cast: whatever Serializable list the caller put under "units".
        List<EngineeringAnnounceDetailBean.UnitBean> list =
                (List<EngineeringAnnounceDetailBean.UnitBean>) getIntent().getSerializableExtra("units");
        if (list != null) {
            units = list;
        }
    }

    class UnitAdapter extends TenderItemAdapter<EngineeringAnnounceDetailBean.UnitBean> {

        UnitAdapter() {
            // The adapter is given the activity's units list, which is already final by the time
            // the adapter is built.
            super(EnrollCompanyActivity.this, units);
        }

        @Override
        protected Object labelOf(EngineeringAnnounceDetailBean.UnitBean unit) {
            return unit.unit_name;
        }

        @Override
        protected void bindRow(EngineeringAnnounceDetailBean.UnitBean unit, TextView tv_title, TextView tv_desc, TextView tv_time) {
            tv_title.setText(unit.unit_name);
            // send_pay_status 同详情页: 1 已报名 (已交费), -1 / 0 待支付
            String pay = "1".equals(unit.send_pay_status) ? "已报名" : "待支付";
            // A null contact or phone is shown as an empty string.
            tv_desc.setText("联系人：" + (unit.contacts == null ? "" : unit.contacts)
                    + "  " + (unit.phone == null ? "" : unit.phone) + "  " + pay);
            // An empty or "0" insert time is treated as unset and blanks the time field.
            if (!StringUtil.isNullOrEmpty(unit.insert_time) && !"0".equals(unit.insert_time)) {
                tv_time.setText("报名时间：" + TimeTools.parseTime(unit.insert_time, TimeTools.BAR_YMD_HM));
            } else {
                tv_time.setText("");
            }
        }
    }
}
