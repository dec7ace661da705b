/*
 * Shows a rectification reply file in a WebView, headed by its file name. An empty or missing URL
 * only shows a "no reply" header and loads nothing.
 */
package com.mellania.ejianli.ui.jlhl;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;

/**
 * 查看整改回复单: url 为回复单文件的地址, 为空时提示没有回复单.
 */
public class ReplyNoticeViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_web);
        setBaseTitle("整改回复单");
        String url = getIntent().getStringExtra("url");
        TextView tv_header = (TextView) findViewById(R.id.notice_tv_header);
        WebView wv = (WebView) findViewById(R.id.notice_wv);
        if (StringUtil.isNullOrEmpty(url)) {
            tv_header.setText("暂无回复单");
        } else {
            // The header is the text after the last slash, so ".../a/b.pdf" gives "b.pdf". A URL
            // without a slash gives -1 + 1 = 0, which keeps the whole string.
            tv_header.setText(url.substring(url.lastIndexOf('/') + 1));
            wv.loadUrl(url);
        }
    }
}
