package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.SimpleSearchBiddingActivity;

/**
 * 公开招标主页的搜索: 与询价的搜索页相同 (类型、标题、内容、时间段), 结果页
 * SimpleSearchBiddingListActivity 同时列出招标和询价, 招标打开 RelationDetailActivity.
 */
public class SearchBiddingActivity extends SimpleSearchBiddingActivity {
}
