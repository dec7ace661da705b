/*
 * Builds the detail of one question record from the intent's serializable "questionBean" extra as
 * labelled text rows made by the inherited line helper and handed to showRows. Rows follow a fixed
 * order: recorder, location, type, description, rectifier, rectification text, then one row per
 * attachment.
 */
package com.mellania.ejianli.ui.qualitymanager;

import android.os.Bundle;

import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.ui.InspListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条问题记录 (intent 的 questionBean): 位置、类型、描述、整改人和期限, 及其图片 / 视频地址
 */
public class QualityQuestionDetailActivity extends InspListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseTitle("问题详情");
        QualityInspectionDetailBean.PatrolDetailBean.QuestionBean q =
                (QualityInspectionDetailBean.PatrolDetailBean.QuestionBean) getIntent().getSerializableExtra("questionBean");
        List<String> list = new ArrayList<String>();
        // A missing extra leaves the list empty, so showRows still runs, with zero rows, instead
        // of failing on a null bean.
        if (q != null) {
            list.add(line("记录人", q.insert_user_name));
            list.add(line("位置", q.location));
            list.add(line("问题类型", q.question_type_name));
            list.add(line("问题描述", q.question_describe));
            list.add(line("整改人", q.rectification_user_name));
            list.add(line("整改描述", q.rectification_describe));
            if (q.checkMimes != null) {
                for (QualityInspectionDetailBean.PatrolDetailBean.QuestionBean.CheckMimeBean m : q.checkMimes) {
                    // An attachment without a name falls back to its mime value as the row text.
                    list.add(line("附件", m.name == null ? m.mime : m.name));
                }
            }
        }
        showRows(list);
    }
}
