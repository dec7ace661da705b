/*
 * Changes only the title and hint that the parent's onCreate asks for; search and result handling
 * are inherited unchanged.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

/**
 * 合同详情 "保修管理" 的搜索: 同 SearchInChildrenFragmentThreeActivity, 带回 "name".
 */
public class SearchInChildFragmentFiveActivity extends SearchInChildrenFragmentThreeActivity {

    @Override
    protected String searchTitle() {
        return "搜索保修";
    }

    @Override
    protected String keywordHint() {
        return "保修名称";
    }
}
