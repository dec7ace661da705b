/*
 * Fetches one inspection by patrol_id and shows it as rows; subclasses reuse the fetch and parse
 * and change only title() and rows(). The plain detail screen also gets a "下发整改" button that opens
 * the rectification screen, and a RESULT_OK from it triggers a reload. In onCreate, patrol_id is
 * read before loadData, and title() is called after super.onCreate.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查详情 (intent 的 patrol_id): 编号、标题、描述、发起单位和人、项目和各条问题记录.
 * 子类用同一份详情显示别的内容 (rows). 检查详情本身在标题栏有 "下发整改", 下发后重新加载.
 */
public class QualityInspectionDetailActivity extends InspListActivity {
    protected String patrol_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patrol_id = getIntent().getStringExtra("patrol_id");
        setBaseTitle(title());
        // An exact class check, so subclasses never show the button even though they inherit its
        // click handler.
        if (getClass() == QualityInspectionDetailActivity.class) {
            setRight1Text("下发整改");
        }
        loadData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, QualityChangeActivity.class);
        intent.putExtra("patrol_id", patrol_id);
        // model and isguiji are forwarded from this screen's own intent; isguiji defaults to false
        // when absent.
        intent.putExtra("model", getIntent().getStringExtra("model"));
        intent.putExtra("isguiji", getIntent().getBooleanExtra("isguiji", false));
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so RESULT_OK from any screen started here reloads the
        // detail.
        if (resultCode == RESULT_OK) {
            loadData();
        }
    }

    protected String title() {
        return "检查详情";
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("patrol_id", patrol_id);
        load(ConstantUtils.getJtPatrolDetails, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        QualityInspectionDetailBean bean = JsonUtils.ToGson(msg, QualityInspectionDetailBean.class);
        // Missing or unparseable details give an empty list and rows() is not called, so rows()
        // can assume a non-null record.
        if (bean == null || bean.patrolDetails == null) {
            return new ArrayList<String>();
        }
        return rows(bean.patrolDetails);
    }

    /**
     * Override point: subclasses can extend the list returned from super or build their own. A
     * null field is passed straight to line().
     */
    protected List<String> rows(QualityInspectionDetailBean.PatrolDetailBean d) {
        List<String> list = new ArrayList<String>();
        list.add(line("编号", d.patrol_number));
        list.add(line("标题", d.titile));
        list.add(line("描述", d.describe));
        list.add(line("项目", d.project_group_name));
        list.add(line("发起单位", d.insert_unit_name));
        list.add(line("发起人", d.insert_user_name));
        list.add(line("检查日期", d.patrol_date));
        if (d.questionLists != null) {
            for (int i = 0; i < d.questionLists.size(); i++) {
                QualityInspectionDetailBean.PatrolDetailBean.QuestionBean q = d.questionLists.get(i);
                // Records are numbered from 1; e.g. a first question by A at location L with
                // description D shows as "记录1：【A】L  D".
                list.add("记录" + (i + 1) + "：【" + q.insert_user_name + "】" + q.location + "  " + q.question_describe);
            }
        }
        return list;
    }
}
