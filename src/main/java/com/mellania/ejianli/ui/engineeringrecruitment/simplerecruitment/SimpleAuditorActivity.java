package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.AuditorActivity;

/**
 * 询价的选审核人: 与公开招标的 AuditorActivity 相同 (传 "unit_id" / "insert_user",
 * RESULT_OK 带回 "users").
 */
public class SimpleAuditorActivity extends AuditorActivity {
}
