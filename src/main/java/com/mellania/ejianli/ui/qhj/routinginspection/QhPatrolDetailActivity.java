package com.mellania.ejianli.ui.qhj.routinginspection;

import com.mellania.ejianli.ui.qhj.inspectionplan.AboutPatrolDetailActivity;

/**
 * 日常巡检的详情 (intent 的 patrol_third_id), 与计划巡检的详情一样显示
 */
public class QhPatrolDetailActivity extends AboutPatrolDetailActivity {
}
