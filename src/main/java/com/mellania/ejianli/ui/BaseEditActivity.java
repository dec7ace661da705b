/*
 * Shows a read-only text page whose title and body come from the intent extras, reusing the edit
 * layout with its progress bar hidden.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.mellania.R;

/**
 * 显示一段文字 (如拒绝原因): extra "title" 作标题, "content" 为内容, 只看不改.
 */
public class BaseEditActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.base_edittext);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        setBaseTitle(title == null ? "" : title);

        ProgressBar pb = (ProgressBar) findViewById(R.id.pb_base_edittext);
        pb.setVisibility(View.GONE);
        EditText et = (EditText) findViewById(R.id.et_base_edittext);
        et.setText(content == null ? "" : content);
        // Removing focus and the cursor keeps the text from being edited; a null content is shown
        // as empty text.
        et.setFocusable(false);
        et.setCursorVisible(false);
    }
}
