package com.mellania.ejianli.ui.processcheck;

import com.mellania.ejianli.ui.qhj.inspectionplan.AboutPatrolDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;

/**
 * 过程检查详情 (intent 的 patrol_third_id), 与巡检详情同样显示
 */
public class ProcessDetailActivity extends AboutPatrolDetailActivity {

    @Override
    protected String detailUrl() {
        return ConstantUtils.getPatrolThirdDetail;
    }
}
