/*
 * Shows one daily safety inspection as a block of labelled lines. The inspection id comes from the
 * intent and goes into the detail request through SafeDataActivity's fetch. show then parses the
 * response and writes the text view.
 */
package com.mellania.ejianli.ui.jintai.safety;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.safemanager.SafeDataActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.http.RequestParams;

/**
 * 安全日常检查详情. safety_environment_inspection_id 为检查 id (列表或轨迹传入), isguiji 表示从轨迹进入 (只看).
 */
public class SafetyEnvironmentalDetailActivity extends SafeDataActivity {

    private TextView tv_detail;
    private String safety_environment_inspection_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_detail);
        setBaseTitle("日常检查详情");
        // May be null if the caller omitted it; it is sent as the query value unchanged.
        safety_environment_inspection_id = getIntent().getStringExtra("safety_environment_inspection_id");
        tv_detail = (TextView) findViewById(R.id.safe_tv_detail);
        ((ListView) findViewById(R.id.safe_lv)).setVisibility(View.GONE);
        getData();
    }

    @Override
    protected void getData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("safety_environment_inspection_id", safety_environment_inspection_id);
        fetch(ConstantUtils.getSafetyEnvironmentInspectionDetails, params);
    }

    @Override
    protected boolean show(String msg) {
        DetailBean bean = JsonUtils.ToGson(msg, DetailBean.class);
        if (bean == null || bean.details == null) {
            return false;
        }
        // Java string concatenation turns any null field into the text "null". insert_time, in
        // seconds, is formatted as year-month-day.
        tv_detail.setText("检查名称：" + bean.details.name
                + "\n检查单位：" + bean.details.insert_unit_name
                + "\n检查人：" + bean.details.insert_user_name
                + "\n检查时间：" + TimeTools.parseTime(bean.details.insert_time, TimeTools.ZI_YMD)
                + "\n检查内容：" + bean.details.content);
        return true;
    }

    /** 接口 msg 部分 */
    static class DetailBean {
        Details details;
    }

    static class Details {
        String name; // 检查名称
        String content; // 检查内容
        String insert_unit_name;
        String insert_user_name;
        String insert_time; // 秒
    }
}
