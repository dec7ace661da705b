/*
 * Shows one safety check read-only. onCreate reads the check id, sets a row-click handler and
 * calls netData, which GETs getSccDetails with that id and the step from getStep. On success,
 * showData writes the header text, replaces questionListsBeen and sets a new RecordAdapter that
 * reads that field on every call. A row click opens ReviewPatrolRecordActivity with that record
 * and the initiating unit captured by showData. getDetailTitle and getStep are protected and can
 * be overridden to change the title and the step sent.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全检查详情 (只读, 轨迹里点开): safety_common_check_id 为检查 id. 显示发起人、时间、整改期限、
 * 整改单位、整改意见和巡查记录, 点一条记录查看它.
 */
public class ReviewRectificationActivity extends BaseActivity {

    private TextView tv_detail;
    private ListView lv_record;
    private String safety_common_check_id;
    /**
     * Kept as a field because the click handler passes it to each record view; showData turns a
     * null name into an empty string.
     */
    private String insert_unit_name = "";
    /**
     * showData reassigns this field rather than filling it in place. The adapter and the click
     * handler read the field on every use, so both see the current list.
     */
    private List<SccDetailsEntity.MsgBean.QuestionListsBean> questionListsBeen =
            new ArrayList<SccDetailsEntity.MsgBean.QuestionListsBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_detail);
        setBaseTitle(getDetailTitle());
        safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
        tv_detail = (TextView) findViewById(R.id.safe_tv_detail);
        lv_record = (ListView) findViewById(R.id.safe_lv);
        lv_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ReviewPatrolRecordActivity.class);
                // Passed as a Serializable extra, which the review screen reads back under the key
                // bean.
                intent.putExtra("bean", questionListsBeen.get(position));
                intent.putExtra("insert_unit_name", insert_unit_name);
                startActivity(intent);
            }
        });
        netData();
    }

    /** 标题 */
    protected String getDetailTitle() {
        return "安全检查详情";
    }

    /** 查询详情时的 step: 1 安全巡查 */
    protected String getStep() {
        return "1";
    }

    private void netData() {
        loadStart();
        netHttpIP = new AddRecodNet(new MyCallBack<SccDetailsEntity>() {
            @Override
            public void onMySucess(SccDetailsEntity sccDetailsEntity) {
                loadSuccess();
                SccDetailsEntity.MsgBean msgBean = sccDetailsEntity.getMsg();
                // A reply without msg shows the no-data state and leaves the list without an
                // adapter.
                if (msgBean == null) {
                    loadNoData();
                    return;
                }
                showData(msgBean);
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                loadNonet();
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        params.addQueryStringParameter("safety_common_check_id", safety_common_check_id);
        params.addQueryStringParameter("step", getStep());
        netHttpIP.request(params, ConstantUtils.getSccDetails, HttpRequest.HttpMethod.GET);
    }

    private void showData(SccDetailsEntity.MsgBean msgBean) {
        insert_unit_name = msgBean.getInsert_unit_name() == null ? "" : msgBean.getInsert_unit_name();
        // Header lines in order are group name, initiating unit, initiator, initiation time,
        // deadline, rectification units and idea. The two times go through TimeTools.parseTime
        // with different patterns.
        tv_detail.setText(msgBean.getProject_group_name()
                + "\n发起单位：" + insert_unit_name
                + "\n发起人：" + msgBean.getInsert_user_name()
                + "\n发起时间：" + TimeTools.parseTime(msgBean.getInsert_time(), TimeTools.ZI_YMD)
                + "\n整改期限：" + TimeTools.parseTime(msgBean.getRectification_deadline(), TimeTools.ZI_YMD_HM)
                + "\n整改单位：" + (msgBean.getRectification_units_name() == null ? "" : msgBean.getRectification_units_name())
                + "\n整改意见：" + (msgBean.getRectification_idea() == null ? "" : msgBean.getRectification_idea()));
        // A null list keeps the previous one (empty at first), so the adapter shows zero rows
        // instead of failing.
        if (msgBean.getQuestionLists() != null) {
            questionListsBeen = msgBean.getQuestionLists();
        }
        // A fresh adapter is created for each load. RecordAdapter holds no list of its own and
        // reads questionListsBeen directly.
        lv_record.setAdapter(new RecordAdapter());
    }

    // 巡查记录列表适配器
    class RecordAdapter extends MyBaseAdapter {
        @Override
        public int getNum() {
            return questionListsBeen.size();
        }

        @Override
        public View getContenView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.safe_item_two_line, null);
            }
            ((TextView) convertView.findViewById(R.id.safe_tv_title)).setText("记录" + (position + 1));
            ((TextView) convertView.findViewById(R.id.safe_tv_sub)).setText(questionListsBeen.get(position).getNode_name());
            return convertView;
        }
    }
}
