/*
 * Shows the base inspection detail rows followed by the rectification fields of the same record.
 * Only title and rows are overridden, and rows calls super first so the inspection part stays on
 * top. Because the runtime class is not the base class, the "下发整改" button is not shown here.
 */
package com.mellania.ejianli.ui.qualitymanager;

import com.mellania.ejianli.bean.QualityInspectionDetailBean;

import java.util.List;

/**
 * 整改详情 (intent 的 patrol_id): 检查内容之后是整改单的标题、描述、期限、发起人和签字
 */
public class QualityChangeDetailActivity extends QualityInspectionDetailActivity {

    @Override
    protected String title() {
        return "整改详情";
    }

    @Override
    protected List<String> rows(QualityInspectionDetailBean.PatrolDetailBean d) {
        List<String> list = super.rows(d);
        list.add(line("整改编号", d.rectification_number));
        list.add(line("整改标题", d.rectification_titile));
        list.add(line("整改描述", d.rectification_describe));
        list.add(line("整改发起人", d.rectification_insert_user_name));
        list.add(line("整改签字", d.rectification_sign_user_name));
        list.add(line("整改建议", d.rectification_idea));
        return list;
    }
}
