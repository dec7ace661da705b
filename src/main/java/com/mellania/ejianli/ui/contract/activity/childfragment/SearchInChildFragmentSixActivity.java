/*
 * Overrides only the two text hooks used by the parent's onCreate; the search tap and the returned
 * "name" work as in the parent.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

/**
 * 合同详情 "付款信息" 的搜索: 同 SearchInChildrenFragmentThreeActivity, 带回 "name".
 */
public class SearchInChildFragmentSixActivity extends SearchInChildrenFragmentThreeActivity {

    @Override
    protected String searchTitle() {
        return "搜索付款";
    }

    @Override
    protected String keywordHint() {
        return "付款名称";
    }
}
