/*
 * Base activity for screens that show text rows in one list. A subclass either calls load or hands
 * ready rows to showRows directly. load requests through InspCallBack.get, passes the msg of a
 * successful answer to parseRows, and shows the result. The rows field holds each shown line in
 * list order, so subclasses can map a tapped or checked position back to their own data. In
 * multiple-choice mode, taps only toggle check marks, and the title bar button gathers the checked
 * positions for onConfirm.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.R;
import com.mellania.ejianli.utils.InspCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 巡检、验收、实测各列表 / 详情页的基类: 标题栏 + 加载状态 + 一个 ListView, 每行一段文字.
 * <p>
 * 子类在 loadData 里用 load(url, params) 取数据, 在 parseRows 里把 msg 变成每行文字 (同时记下每行的数据);
 * 数据已在手里的页面直接 showRows. 点一行交给 onRowClick; setMultiChoice 后每行带勾,
 * 标题栏右边 "确定" 把勾上的行交给 onConfirm.
 */
public abstract class InspListActivity extends BaseActivity {
    protected ListView lv_insp;
    /**
     * The adapter built in showRows uses this same list, so it always matches what the list
     * displays.
     */
    protected final List<String> rows = new ArrayList<String>();
    /**
     * Set by setMultiChoice and never cleared, so a page stays in checkbox mode once switched.
     */
    private boolean multiChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.insp_list);
        lv_insp = (ListView) findViewById(R.id.lv_insp);
        lv_insp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode a tap only toggles the row's check, which the ListView
                // handles itself.
                if (!multiChoice) {
                    onRowClick(position);
                }
            }
        });
    }

    /** 每行带勾, 标题栏右边显示 "确定"; 要在 showRows 之前调用 */
    protected void setMultiChoice() {
        multiChoice = true;
        lv_insp.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setRight1Text("确定");
    }

    /** 取数据 (首次和 "重新加载" 时调用) */
    protected void loadData() {
    }

    protected void load(String url, RequestParams params) {
        // The page shows its loading state until showRows or onFail replaces it.
        loadStart();
        addXUtilThread(InspCallBack.get(context, url, params, new InspCallBack(context) {
            @Override
            public void onMsg(String msg) throws Exception {
                showRows(parseRows(msg));
            }

            @Override
            public void onFail(String reason) {
                // Keeps the base handling, then switches to the no-network view, from which
                // onReloadClick calls loadData again.
                super.onFail(reason);
                loadNonet();
            }
        }));
    }

    /** 把 errcode 200 时的 msg 变成每行文字 */
    protected List<String> parseRows(String msg) throws Exception {
        // The default gives no rows, so a subclass that does not override it shows the no-data
        // view.
        return new ArrayList<String>();
    }

    /** 显示这些行; 没有行时显示无数据 */
    protected void showRows(List<String> list) {
        // The list is cleared before the copy, so passing rows itself would leave it empty.
        rows.clear();
        rows.addAll(list);
        // The row layout is picked on each call, so a later setMultiChoice adds no check marks to
        // rows already shown.
        int item = multiChoice ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1;
        lv_insp.setAdapter(new ArrayAdapter<String>(context, item, rows));
        if (rows.isEmpty()) {
            loadNoData();
        } else {
            loadSuccess();
        }
    }

    protected void onRowClick(int position) {
    }

    /** 多选时点 "确定": 勾上的行号, 由小到大 */
    protected void onConfirm(List<Integer> checked) {
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        if (multiChoice) {
            List<Integer> checked = new ArrayList<Integer>();
            SparseBooleanArray states = lv_insp.getCheckedItemPositions();
            // Positions are walked in order, so checks on rows 3 and 1 of five come out as [1, 3];
            // null states give an empty list.
            for (int i = 0; i < rows.size(); i++) {
                if (states != null && states.get(i)) {
                    checked.add(i);
                }
            }
            onConfirm(checked);
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Runs after the base reload handling, so the subclass fetch repeats exactly as on first
        // load.
        loadData();
    }

    /** "名称：值", 值为空时只有名称 */
    protected static String line(String label, Object value) {
        // Uses a full-width colon: line("面积", 12) gives "面积：12", and a null value gives "面积：".
        return label + "：" + (value == null ? "" : value);
    }

    /**
     * 没有对应 bean 的回答: 对象的每个文字 / 数字值一行 "键：值"; 对象数组的每个元素一行 (各值用空格连起);
     * 嵌套对象照此展开.
     */
    protected static List<String> jsonRows(Object json) {
        // Any input other than a JSON array or object yields an empty list.
        List<String> out = new ArrayList<String>();
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                if (item instanceof JSONObject) {
                    StringBuilder sb = new StringBuilder();
                    JSONObject o = (JSONObject) item;
                    for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                        Object v = o.opt(keys.next());
                        // Inside an array element, nested objects, arrays and JSON null are
                        // skipped, so [{"a":"x","b":3,"c":{}}] becomes one row "x  3", in key
                        // iteration order.
                        if (!(v instanceof JSONObject) && !(v instanceof JSONArray) && v != JSONObject.NULL) {
                            sb.append(sb.length() > 0 ? "  " : "").append(v);
                        }
                    }
                    out.add(sb.toString());
                } else {
                    // Non-object elements are printed as they are, so JSON null shows as "null"
                    // and a nested array as its JSON text.
                    out.add(String.valueOf(item));
                }
            }
        } else if (json instanceof JSONObject) {
            JSONObject o = (JSONObject) json;
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object v = o.opt(key);
                if (v instanceof JSONObject || v instanceof JSONArray) {
                    // A nested object or array is flattened into rows at this point, so
                    // {"a":1,"b":{"c":2}} gives "a：1" then "c：2".
                    out.addAll(jsonRows(v));
                } else if (v != JSONObject.NULL) {
                    out.add(line(key, v));
                }
            }
        }
        return out;
    }
}
