/*
 * Generic list screen for safety data. onCreate binds the safe_list layout and a click listener.
 * Its show turns the result of parseItems into a new SafeRowAdapter that passes titleOf and subOf
 * on to the subclass. Both the adapter and the click handler index the items field, so the field
 * is swapped together with the adapter.
 */
package com.mellania.ejianli.ui.safemanager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellania.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全管理的列表页 (safe_list) 共用: 每行两行字 (SafeRowAdapter 的标题和说明), 点一行交给 onItemClick.
 * 子类在 onCreate 里设好标题后调用 getData; show 用 parseItems 从 msg 取出这一页, 有内容时换上新列表.
 */
public abstract class SafeListActivity<T> extends SafeDataActivity {

    private ListView lv_safe;
    private List<T> items = new ArrayList<T>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_list);
        lv_safe = (ListView) findViewById(R.id.safe_lv);
        lv_safe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes items, which was set together with the adapter in show, so
                // row and bean match.
                SafeListActivity.this.onItemClick(items.get(position));
            }
        });
    }

    /** 从 msg 取出列表 (可为 null) */
    protected abstract List<T> parseItems(String msg);

    /** 一行的标题 */
    protected abstract String titleOf(T item);

    /** 一行的说明 */
    protected abstract String subOf(T item);

    /** 点了一行; 默认不处理 */
    protected void onItemClick(T item) {
    }

    @Override
    protected boolean show(String msg) {
        List<T> list = parseItems(msg);
        // A null or empty page returns false and leaves the previous items and adapter in place.
        if (list == null || list.size() == 0) {
            return false;
        }
        items = list;
        lv_safe.setAdapter(new SafeRowAdapter<T>(context, items) {
            @Override
            protected String titleOf(T item) {
                return SafeListActivity.this.titleOf(item);
            }

            @Override
            protected String subOf(T item) {
                return SafeListActivity.this.subOf(item);
            }
        });
        return true;
    }
}
