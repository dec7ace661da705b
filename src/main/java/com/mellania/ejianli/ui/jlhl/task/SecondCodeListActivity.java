/*
 * Lists the units passed in the unitList extra under a header that counts them, and marks each
 * unit whose isSelect flag is set. The screen is read-only and loads nothing from the network.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetAllPackageUnits;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点的下一级: 显示节点名 codeName 和可以分配的单位 unitList
 * (code_tree_id / project_cur_code_id 为该节点).
 */
public class SecondCodeListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_list);
        String codeName = getIntent().getStringExtra("codeName");
        setBaseTitle(codeName == null ? "节点" : codeName);
        // This is an unchecked cast of the serializable extra. A missing extra becomes an empty
        // list, so the header reads zero units instead of failing on size().
        List<GetAllPackageUnits.Unit> unitList = (List<GetAllPackageUnits.Unit>) getIntent().getSerializableExtra("unitList");
        if (unitList == null) {
            unitList = new ArrayList<GetAllPackageUnits.Unit>();
        }
        TextView tv_header = (TextView) findViewById(R.id.notice_tv_header);
        tv_header.setVisibility(View.VISIBLE);
        tv_header.setText("单位 " + unitList.size() + " 家");
        ListView lv = (ListView) findViewById(R.id.notice_lv);
        lv.setAdapter(new UnitAdapter(unitList));
    }

    /**
     * Binds each unit to a recycled notice_item row, using the list handed to the base adapter.
     */
    class UnitAdapter extends BaseListAdapter<GetAllPackageUnits.Unit> {

        UnitAdapter(List<GetAllPackageUnits.Unit> list) {
            super(SecondCodeListActivity.this, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            // The description is written in both branches, so a recycled row never keeps the
            // assigned label of the unit it showed before.
            GetAllPackageUnits.Unit unit = list.get(position);
            ((TextView) convertView.findViewById(R.id.notice_item_title)).setText(unit.name);
            ((TextView) convertView.findViewById(R.id.notice_item_desc)).setText(unit.isSelect ? "已分配" : "");
            return convertView;
        }
    }
}
