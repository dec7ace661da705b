/*
 * Shows one dangerous-project task as a block of labelled lines in the safe_detail layout, with
 * its list view hidden. The task id arrives in the intent, and getData sends it to fetch. show
 * parses the response msg into DetailBean and writes name, status, initiator, date and content
 * into the single text view.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.safemanager.SafeDataActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.http.RequestParams;

/**
 * 危大工程任务详情: dangerous_task_id 为任务 id.
 */
public class DangerousTaskDetailActivity extends SafeDataActivity {

    private TextView tv_detail;
    private String dangerous_task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_detail);
        setBaseTitle("危大工程详情");
        // Must be read before getData runs, because getData sends this id.
        dangerous_task_id = getIntent().getStringExtra("dangerous_task_id");
        tv_detail = (TextView) findViewById(R.id.safe_tv_detail);
        findViewById(R.id.safe_lv).setVisibility(View.GONE);
        getData();
    }

    @Override
    protected void getData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("dangerous_task_id", dangerous_task_id);
        fetch(ConstantUtils.getDangerousTaskDetails, params);
    }

    @Override
    protected boolean show(String msg) {
        DetailBean bean = JsonUtils.ToGson(msg, DetailBean.class);
        // Returns false and leaves the text untouched when msg cannot be parsed or has no task.
        if (bean == null || bean.task == null) {
            return false;
        }
        // A null field shows as the text null on its line.
        tv_detail.setText("任务名称：" + bean.task.name
                + "\n状态：" + bean.task.status_name
                + "\n发起人：" + bean.task.insert_user_name
                + "\n发起时间：" + TimeTools.parseTime(bean.task.insert_time, TimeTools.ZI_YMD)
                + "\n内容：" + bean.task.content);
        return true;
    }

    /** 接口 msg 部分 */
    static class DetailBean {
        Task task;
    }

    /**
     * Field names must match the JSON keys, because Gson maps fields by name.
     */
    static class Task {
        String name;
        String content;
        String status_name;
        String insert_user_name;
        String insert_time; // 秒
    }
}
