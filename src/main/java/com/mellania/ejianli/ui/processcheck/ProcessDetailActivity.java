/*
 * Reuses the patrol detail screen against the getPatrolThirdDetail endpoint and adds a reject
 * action. Once a detail has parsed, the title bar offers "驳回", which opens ProcessRejectActivity
 * with the record id and the problem count. A result code of 1 from that screen reloads the
 * detail.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;

import com.mellania.ejianli.ui.qhj.inspectionplan.AboutPatrolDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;

import java.util.List;

/**
 * 过程检查详情 (intent 的 patrol_third_id), 与巡检详情同样显示;
 * 取到详情后标题栏有 "驳回", 驳回成功后重新取详情
 */
public class ProcessDetailActivity extends AboutPatrolDetailActivity {
    private static final int REJECT = 1;

    @Override
    protected String detailUrl() {
        return ConstantUtils.getPatrolThirdDetail;
    }

    @Override
    protected List<String> parseRows(String msg) {
        // super.parseRows sets bean, so the check has to come after it; a failed parse leaves bean
        // null and no reject button appears.
        List<String> list = super.parseRows(msg);
        if (bean != null) {
            setRight1Text("驳回");
        }
        return list;
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, ProcessRejectActivity.class);
        intent.putExtra("patrol_third_id", patrol_third_id);
        // problemCount reads bean, which is non-null here because the reject button is only
        // offered after a successful parse.
        intent.putExtra("count", problemCount());
        startActivityForResult(intent, REJECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 triggers a reload; RESULT_OK, which is -1, and a cancel do not.
        if (requestCode == REJECT && resultCode == 1) {
            loadData();
        }
    }
}
