/*
 * Keyword search screen: onCreate builds the view, then takes its texts from the overridable
 * searchTitle and keywordHint hooks. Tapping the search label returns the trimmed keyword.
 * Subclasses change only those two hooks.
 */
package com.mellania.ejianli.ui.contract.activity.childfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 合同详情 "工程计价" 的搜索: 输入名称关键字, 以 RESULT_OK 带回 "name" (空为取消筛选).
 * 合同详情 (ContractsDetailMainActivity) 把结果转给对应的页.
 */
public class SearchInChildrenFragmentThreeActivity extends BaseActivity {

    private EditText et_keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.tender_contract_search);
        // The hooks are called during onCreate, so overrides must not rely on fields set later.
        setBaseTitle(searchTitle());
        et_keyword = (EditText) findViewById(R.id.tender_et_keyword);
        et_keyword.setHint(keywordHint());
        TextView tv_search = (TextView) findViewById(R.id.tender_tv_search);
        tv_search.setOnClickListener(this);
    }

    /** 标题 */
    protected String searchTitle() {
        return "搜索工程计价";
    }

    /** 输入框提示 */
    protected String keywordHint() {
        return "计价名称";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tender_tv_search) {
            Intent intent = new Intent();
            // Trimming means input of only spaces returns an empty name, the same as leaving the
            // box empty.
            intent.putExtra("name", et_keyword.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
