/*
 * Shows a template's title and loads its page URL in a WebView, both taken from the intent.
 * Tapping the right-hand action returns that URL to the caller with isbaocun set to true, and the
 * caller decides what to do with it.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;

/**
 * 模板详情: 显示模板 title 和模板页面 url (template_id, project_task_id 为模板和任务).
 * 右上角 "使用" 以 isbaocun=true 和模板 url 返回, 列表页把这个模板交回给任务.
 */
public class MobanDetailActivity extends BaseActivity {

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_web);
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // A null or empty title falls back to a default heading, while the header below still gets
        // the raw value.
        setBaseTitle(StringUtil.isNullOrEmpty(title) ? "模板详情" : title);
        setRight1Text("使用");
        TextView tv_header = (TextView) findViewById(R.id.notice_tv_header);
        tv_header.setText(title);
        WebView wv = (WebView) findViewById(R.id.notice_wv);
        if (!StringUtil.isNullOrEmpty(url)) {
            wv.loadUrl(url);
        }
    }

    @Override
    public void onRight1Click() {
        Intent intent = new Intent();
        intent.putExtra("isbaocun", true);
        intent.putExtra("url", url);
        setResult(RESULT_OK, intent);
        finish();
    }
}
