package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ReviewRectificationActivity;

/**
 * 安全验收详情 (只读): 与安全检查详情相同, 只是按 step 2 (安全验收) 查询.
 * safety_common_check_id 为验收 id, isguiji 表示从轨迹进入.
 */
public class ShowACCActivity extends ReviewRectificationActivity {

    @Override
    protected String getDetailTitle() {
        return "安全验收详情";
    }

    @Override
    protected String getStep() {
        return "2";
    }
}
