package com.mellania.ejianli.ui.qualitymanager;

/**
 * 未提交 (状态 -1) 的检查 (intent 的 patrol_id), 显示已记下的内容
 */
public class NewQualityInspectionActivity extends QualityInspectionDetailActivity {

    @Override
    protected String title() {
        return "新建检查";
    }
}
