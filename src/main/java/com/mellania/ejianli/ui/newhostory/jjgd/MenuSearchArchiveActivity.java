/*
 * Collects three search fields and opens ShowArchiveActivity with a SearchBean and isForm "2".
 * valueOf turns blank fields into "-1", and a new bean is built on each tap, so repeated searches
 * share no state.
 */
package com.mellania.ejianli.ui.newhostory.jjgd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.newhostory.jjgd.bean.SearchBean;

/**
 * 建委归档 - 按目录搜索 (模板目录的 "搜索" 菜单, 不带参数): 填目录、文件名、归档单位,
 * 交给搜索结果 (ShowArchiveActivity, "isForm" 为 "2"). 没填的条件为 "-1" (不限); 时间、名称、工程不限.
 */
public class MenuSearchArchiveActivity extends BaseActivity {

    private EditText et_directory;
    private EditText et_file_name;
    private EditText et_gd_unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.rep_menu_search_archive);
        setBaseTitle("资料搜索");
        et_directory = (EditText) findViewById(R.id.rep_et_directory);
        et_file_name = (EditText) findViewById(R.id.rep_et_file_name);
        et_gd_unit = (EditText) findViewById(R.id.rep_et_gd_unit);
        findViewById(R.id.rep_bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The constructor values stay as given; only directory, file_name and gd_unit are
                // then set from the form.
                SearchBean searchBean = new SearchBean(-1, -1, -1, -1, "", "-1");
                searchBean.directory = valueOf(et_directory);
                searchBean.file_name = valueOf(et_file_name);
                searchBean.gd_unit = valueOf(et_gd_unit);
                Intent intent = new Intent(context, ShowArchiveActivity.class);
                intent.putExtra("searchBean", searchBean);
                intent.putExtra("isForm", "2");
                startActivity(intent);
            }
        });
    }

    /** 填的文字; 没填时为 "-1" */
    private static String valueOf(EditText editText) {
        // Text is trimmed, so "  " counts as blank and becomes "-1", while " B2 " is sent as "B2".
        // A null Editable is treated as blank.
        String text = editText.getText() == null ? "" : editText.getText().toString().trim();
        return text.isEmpty() ? "-1" : text;
    }
}
