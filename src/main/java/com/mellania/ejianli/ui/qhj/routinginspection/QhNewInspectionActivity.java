/*
 * Starts a new patrol. Two title-bar buttons open a participant picker and a quality-question
 * form, and onActivityResult folds what comes back into a single text view. Participant names are
 * rebuilt from scratch on each pick, while questions accumulate across visits. After either
 * result, the text is redrawn with both.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.qhj.QhInPersonListBean;
import com.mellania.ejianli.bean.qhj.QhPatrolQualityQuestionBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建巡查: 标题栏 "添加参与人" (QhInPersonActivity) 和 "质量问题" (QhInspectionQualityQuestionActivity),
 * 显示选回的参与人和添加的问题
 */
public class QhNewInspectionActivity extends BaseActivity {
    /**
     * IN_PERSON and QUALITY_QUESTION must differ so onActivityResult can route each result to the
     * right branch.
     */
    private static final int IN_PERSON = 1;
    private static final int QUALITY_QUESTION = 2;
    private String names = "";
    private final List<QhPatrolQualityQuestionBean> questions = new ArrayList<QhPatrolQualityQuestionBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.insp_empty);
        setBaseTitle("新建巡查");
        setRight1Text("添加参与人");
        setRight2Text("质量问题");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, QhInPersonActivity.class);
        intent.putExtra("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        intent.putExtra("people_chose_type", 11);
        startActivityForResult(intent, IN_PERSON);
    }

    @Override
    public void onRight2Click() {
        super.onRight2Click();
        Intent intent = new Intent(context, QhInspectionQualityQuestionActivity.class);
        intent.putExtra("distributeType", "1");
        startActivityForResult(intent, QUALITY_QUESTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The participant picker signals a choice with result code 3, not RESULT_OK. Any other
        // code from it falls to the final else and is ignored.
        if (requestCode == IN_PERSON && resultCode == 3) {
            // 返回的是全部单位, 勾上的人 isCheck 为 true
            List<QhInPersonListBean.UnitBean> units = (List<QhInPersonListBean.UnitBean>) data.getExtras().getSerializable("units");
            // Reset before joining, so picking again replaces the earlier names instead of
            // appending to them.
            names = "";
            for (QhInPersonListBean.UnitBean unit : units) {
                for (QhInPersonListBean.UnitBean.InPersonBean user : unit.users) {
                    if (user.isCheck) {
                        // Names are joined with 、; e.g. checked users A and B give "A、B".
                        names += (names.isEmpty() ? "" : "、") + user.name;
                    }
                }
            }
        } else if (requestCode == QUALITY_QUESTION && resultCode == RESULT_OK) {
            // Each returned question is appended, so repeated visits build up the list; nothing
            // here removes one.
            questions.add((QhPatrolQualityQuestionBean) data.getSerializableExtra("patrolQualityQuestionBean"));
        } else {
            // Cancelled or unmatched results leave the shown text as it was.
            return;
        }
        // Example with names "A" and one question of type T, theme H and content C:
        // "参与人：A\n问题1：[质量]T > H  C".
        StringBuilder text = new StringBuilder("参与人：" + names);
        for (int i = 0; i < questions.size(); i++) {
            QhPatrolQualityQuestionBean q = questions.get(i);
            text.append("\n问题").append(i + 1).append("：[质量]").append(q.patrol_type_name).append(" > ")
                    .append(q.theme_name).append("  ").append(q.content);
        }
        ((TextView) findViewById(R.id.tv_insp)).setText(text);
    }
}
