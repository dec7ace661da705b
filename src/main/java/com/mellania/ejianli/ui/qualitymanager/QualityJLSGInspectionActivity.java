package com.mellania.ejianli.ui.qualitymanager;

/**
 * 监理 / 施工单位看到的巡查、排查检查列表 (intent 的 model), 与其它单位同一份列表
 */
public class QualityJLSGInspectionActivity extends QualityInspectionActivity {
}
