/*
 * Monthly-report page: a YearReportFragment with the report name "月报" that passes its arguments on
 * unchanged.
 */
package com.mellania.ejianli.base.project;

import android.annotation.SuppressLint;

/**
 * 月报周报 (MonthWeekDayReportActivity) 的月报页, 见 YearReportFragment.
 */
@SuppressLint("ValidFragment")
public class MonthFragment extends YearReportFragment {

	public MonthFragment(String project_group_id, String year, boolean isHistory) {
		super(project_group_id, year, isHistory, "月报");
	}
}
