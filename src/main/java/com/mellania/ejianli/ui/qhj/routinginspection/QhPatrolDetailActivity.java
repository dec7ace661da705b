/*
 * Adds reply and reject actions to the shared patrol detail display for daily patrols. The buttons
 * appear only once parseRows has a parsed bean. Both actions return under the same request code,
 * and result code 1 from either reloads the detail. A trailing "驳回历史" row, added only when
 * rejections exist, opens the history.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

import android.content.Intent;

import com.mellania.ejianli.ui.qhj.inspectionplan.AboutPatrolDetailActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 日常巡检的详情 (intent 的 patrol_third_id), 与计划巡检的详情一样显示;
 * 取到详情后标题栏有 "回复" / "驳回" (成功后重新取详情), 有驳回记录时末行 "驳回历史" 打开历史
 */
public class QhPatrolDetailActivity extends AboutPatrolDetailActivity {
    private static final int REPLY_REJECT = 1;

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = super.parseRows(msg);
        if (bean != null) {
            setRight1Text("回复");
            setRight2Text("驳回");
            // The row is appended after the base rows, so it is always last. onRowClick finds it
            // by its text, not by its position.
            if (bean.reject_history != null && !bean.reject_history.isEmpty()) {
                list.add("驳回历史");
            }
        }
        return list;
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, QhPatrolReplyActivity.class);
        intent.putExtra("patrol_third_id", patrol_third_id);
        startActivityForResult(intent, REPLY_REJECT);
    }

    @Override
    public void onRight2Click() {
        super.onRight2Click();
        Intent intent = new Intent(context, QhPatrolRejectActivity.class);
        intent.putExtra("patrol_third_id", patrol_third_id);
        // The base detail's problemCount() is passed along under count.
        intent.putExtra("count", problemCount());
        startActivityForResult(intent, REPLY_REJECT);
    }

    @Override
    protected void onRowClick(int position) {
        if ("驳回历史".equals(rows.get(position))) {
            Intent intent = new Intent(context, QhInspectionHistoryActivity.class);
            // The cast selects putExtra's Serializable overload, so the list object's runtime type
            // must be serializable.
            intent.putExtra("reject_history", (Serializable) bean.reject_history);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REPLY_REJECT && resultCode == 1) {
            loadData();
        }
    }
}
