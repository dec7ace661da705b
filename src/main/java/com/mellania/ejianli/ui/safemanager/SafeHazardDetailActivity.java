/*
 * Shows one hazard identification. getData sends hazards_manage_id to the detail endpoint through
 * the inherited fetch. show parses the reply, writes the identification date into the header text
 * and fills the list with one row per identified hazard. A reply without at least one identify
 * entry returns false, and the base class then shows the no-data state.
 */
package com.mellania.ejianli.ui.safemanager;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.EnvironmentDetailBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.http.RequestParams;

import java.util.List;

/**
 * 安全危险源识别详情: hazards_manage_id 为清单 id, 列出识别出的每个危险源 (名称、等级、状态).
 */
public class SafeHazardDetailActivity extends SafeDataActivity {

    private TextView tv_detail;
    private ListView lv_identify;
    private String hazards_manage_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_detail);
        setBaseTitle("危险源详情");
        hazards_manage_id = getIntent().getStringExtra("hazards_manage_id");
        tv_detail = (TextView) findViewById(R.id.safe_tv_detail);
        lv_identify = (ListView) findViewById(R.id.safe_lv);
        // Runs after the views are bound, because show writes into them.
        getData();
    }

    @Override
    protected void getData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("hazards_manage_id", hazards_manage_id);
        fetch(ConstantUtils.getHazardsManageDetails, params);
    }

    @Override
    protected boolean show(String msg) {
        EnvironmentDetailBean bean = JsonUtils.ToGson(msg, EnvironmentDetailBean.class);
        // Every level from the bean down to the list is checked, so any missing level or an empty
        // list counts as no content.
        if (bean == null || bean.hazardsDetails == null || bean.hazardsDetails.identifyLists == null
                || bean.hazardsDetails.identifyLists.size() == 0) {
            return false;
        }
        tv_detail.setText("识别时间：" + TimeTools.parseTime(bean.hazardsDetails.insert_time, TimeTools.ZI_YMD));
        lv_identify.setAdapter(new IdentifyAdapter(bean.hazardsDetails.identifyLists));
        return true;
    }

    private class IdentifyAdapter extends SafeRowAdapter<EnvironmentDetailBean.HazardDetail.IdentifyBean> {

        IdentifyAdapter(List<EnvironmentDetailBean.HazardDetail.IdentifyBean> list) {
            super(SafeHazardDetailActivity.this, list);
        }

        @Override
        protected String titleOf(EnvironmentDetailBean.HazardDetail.IdentifyBean bean) {
            // A row with a parent reads "parent - child" (for example "A - B"); without a parent
            // it shows hazards_name alone.
            return bean.parent_hazards_name == null ? bean.hazards_name : bean.parent_hazards_name + " - " + bean.hazards_name;
        }

        @Override
        protected String subOf(EnvironmentDetailBean.HazardDetail.IdentifyBean bean) {
            // grade and status appear as received, without being mapped to labels.
            return "等级：" + bean.grade + "  状态：" + bean.status;
        }
    }
}
