/*
 * A multi-select picker of the user's construction units for an announcement. getData loads the
 * units through ListFillCallBack into the units list that UnitAdapter displays. Each tap flips
 * that unit's isSelected flag and redraws. The right title button returns the whole list with
 * RESULT_OK.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetUnitsByType;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ListFillCallBack;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择通告的接收公司 (可多选). 确定后把公司列表 (isSelected 标出选中的) 以 "units" 返回.
 */
public class KinTaiUnitActivity extends BaseActivity {

    private ListView lv;
    /**
     * Never reassigned, so it stays the ArrayList created here and the Serializable cast in
     * onRight1Click succeeds.
     */
    private List<GetUnitsByType.Unit> units = new ArrayList<GetUnitsByType.Unit>();
    private UnitAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_list);
        setBaseTitle("选择公司");
        setRight1Text("确定");
        lv = (ListView) findViewById(R.id.notice_lv);
        adapter = new UnitAdapter(units);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is flipped in place, so tapping a row twice restores it; selection
                // lives only in the beans.
                units.get(position).isSelected = !units.get(position).isSelected;
                adapter.notifyDataSetChanged();
            }
        });
        getData();
    }

    @Override
    public void onReloadClick() {
        getData();
    }

    @Override
    public void onRight1Click() {
        Intent intent = new Intent();
        // Unselected units are sent too, with isSelected false, so the receiver has to check the
        // flag itself.
        intent.putExtra("units", (Serializable) units);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // The params stay empty; the URL alone chooses what is loaded.
        addXUtilThread(ListFillCallBack.get(context, ConstantUtils.getMyConstrctionUnits, params,
                new ListFillCallBack(this, units, adapter) {
                    @Override
                    protected void fill(String msg) {
                        GetUnitsByType getUnitsByType = JsonUtils.ToGson(msg, GetUnitsByType.class);
                        // A reload replaces the bean objects, so selections made before it are not
                        // kept.
                        units.clear();
                        if (getUnitsByType != null && Util.isListNotNull(getUnitsByType.units)) {
                            units.addAll(getUnitsByType.units);
                        }
                    }
                }));
    }

    class UnitAdapter extends BaseListAdapter<GetUnitsByType.Unit> {

        UnitAdapter(List<GetUnitsByType.Unit> list) {
            super(KinTaiUnitActivity.this, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            GetUnitsByType.Unit unit = list.get(position);
            TextView tv_title = (TextView) convertView.findViewById(R.id.notice_item_title);
            TextView tv_desc = (TextView) convertView.findViewById(R.id.notice_item_desc);
            // A selected row gets a check-mark prefix and "已选" below it; an unselected row clears
            // the description, so a recycled view shows nothing stale.
            tv_title.setText((unit.isSelected ? "✓ " : "") + unit.name);
            tv_desc.setText(unit.isSelected ? "已选" : "");
            return convertView;
        }
    }
}
