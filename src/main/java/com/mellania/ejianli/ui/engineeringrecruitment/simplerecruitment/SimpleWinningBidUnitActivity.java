/*
 * Lets the user pick winning bid units from a list passed in by the caller, number them in the
 * order picked and enter a price for each. The units list fills the rows, while unitSort keeps the
 * picked units in order, seeded from the comma-separated fields of bid_unit. sort() copies each
 * picked unit's position and price back onto the matching row. Tapping the selector and editing a
 * price both change these shared lists. Confirming turns unitSort into ReturnUnit objects and
 * returns them as the "units" result extra.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquiry;
import com.mellania.ejianli.bean.ReturnUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 中标单位 FrameName SimpleWinningBidUnitActivity
 */

public class SimpleWinningBidUnitActivity extends BaseActivity{
    private ListView lv_unit;
    private TextView tv_hint;
    /**
     * Holds the caller's units, one row each. Rows are changed in place: selection, number and
     * price.
     */
    private List<GetInquiry.Unit> units = new ArrayList<>();
    /**
     * Holds the selected units in the order they were chosen. Each unit's index plus one becomes
     * its shown number, and this list alone is returned on confirm.
     */
    private List<GetInquiry.Unit> unitSort = new ArrayList<>();
    private InformAdapter informAdapter;
    private GetInquiry.BidUnit bid_unit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_simple_winning_bid_unit);
        // fetchIntent must run first, because initData reads bid_unit and sort() walks units.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // Copies the id, name and price of each selected unit, in selection order, into ReturnUnit
        // objects for the result intent.
        List<ReturnUnit> reunits = new ArrayList<>();
        for (GetInquiry.Unit test : unitSort) {
            ReturnUnit unit = new ReturnUnit();
            unit.unit_id = test.unit_id;
            unit.unit_name = test.name;
            unit.unit_price = test.unit_price;
            reunits.add(unit);
        }
        // With nothing selected the screen stays open and only a toast is shown.
        if (reunits != null && reunits.size() > 0) {
            Intent intent = getIntent();
            intent.putExtra("units", (Serializable) reunits);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            ToastUtils.shortgmsg(context, "请选择中标公司");
        }
    }

    private void getData() {
        informAdapter = new InformAdapter();
        lv_unit.setAdapter(informAdapter);
    }

    private void initData() {
        setBaseTitle("选择中标公司");
        setRight1Text("确定");
        tv_hint.setVisibility(View.VISIBLE);
        Log.e("TAG", "" + bid_unit);
        // The three comma-separated fields are matched by position, and the id list decides how
        // many units there are.
        if (bid_unit != null && !StringUtil.isNullOrEmpty(bid_unit.bid_unit_id)) {
            String [] arrUnitId = bid_unit.bid_unit_id.split(",");
            String [] arrPrice = bid_unit.bid_unit_price.split(",");
            String [] arrUnitName = bid_unit.bid_unit_name.split(",");
            for (int i = 0; i < arrUnitId.length; i++) {
                GetInquiry.Unit unit = new GetInquiry().new Unit();
                unit.unit_id = arrUnitId[i];
                // A missing price or name falls back to "0". For example, ids "a,b,c" with prices
                // "100,200" give unit c the price "0".
                unit.unit_price = i < arrPrice.length ? arrPrice[i] : "0";
                unit.name = i < arrUnitName.length ? arrUnitName[i] : "0";
                unitSort.add(unit);
            }
            sort();
        }
    }

    private void bindListener() {

    }

    class InformAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units != null ? units.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_new_winning_bid_unit, null);
                holder = new ViewHolder();
                holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);  // 内容
                holder.ll_input = (LinearLayout) convertView.findViewById(R.id.ll_input);  // 输入框
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);  // 公司名
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);  // 编号
                holder.iv_unit_selected = (ImageView) convertView.findViewById(R.id.iv_unit_selected);  // 是否选中中标单位
                holder.edit_price = (EditText) convertView.findViewById(R.id.edit_price);  // 价格
                holder.tv_1688 = (TextView) convertView.findViewById(R.id.tv_1688); // 是否1688
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 复用的条目仍挂着上一个位置的监听，先移除
            if (holder.priceWatcher != null) {
                holder.edit_price.removeTextChangedListener(holder.priceWatcher);
            }
            if ("1".equals(units.get(position).is_1688)) {
                holder.tv_1688.setVisibility(View.VISIBLE);
            } else {
                holder.tv_1688.setVisibility(View.INVISIBLE);
            }
            if (units.get(position).is_selected) {
                holder.iv_unit_selected.setSelected(true);
                holder.tv_number.setVisibility(View.VISIBLE);  // 编号
                // Numbers below 10 get a leading zero, so "3" shows as "03".
                if (Integer.parseInt(units.get(position).number) < 10) {
                    holder.tv_number.setText("0" + units.get(position).number);
                } else {
                    holder.tv_number.setText(units.get(position).number);
                }
                holder.ll_input.setVisibility(View.VISIBLE);
                // A stored price is shown only when it is a positive whole number. Empty or zero
                // prices leave the field blank.
                if (!StringUtil.isNullOrEmpty(units.get(position).unit_price) && Long.parseLong(units.get(position).unit_price) > 0) {
                    holder.edit_price.setText(units.get(position).unit_price);
                } else {
                    holder.edit_price.setText("");
                }
            } else {
                holder.iv_unit_selected.setSelected(false);
                holder.tv_number.setVisibility(View.GONE);
                holder.ll_input.setVisibility(View.GONE);
            }
            // The new watcher is attached only after the setText calls above, so filling the field
            // during binding does not write back into the data. Each edit stores the text on this
            // row's unit and on the unitSort entry with the same unit_id, which is a separate
            // object when it came from bid_unit.
            holder.priceWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    units.get(position).unit_price = charSequence.toString();
                    for (int j = 0; j < unitSort.size(); j++) {
                        if (unitSort.get(j).unit_id.equals(units.get(position).unit_id)) {
                            unitSort.get(j).unit_price = units.get(position).unit_price;
                            break;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            };
            holder.edit_price.addTextChangedListener(holder.priceWatcher);
            holder.tv_unit_name.setText(units.get(position).name);
            holder.iv_unit_selected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deselecting clears the price and removes the unit from unitSort. Selecting
                    // appends it to the end, so it takes the next number. sort() then renumbers
                    // the rest, so removing number 1 of three moves the others to 1 and 2.
                    units.get(position).is_selected = !units.get(position).is_selected;
                    if (!units.get(position).is_selected) {
                        units.get(position).unit_price = "";
                        for (int i = 0; i < unitSort.size(); i++) {
                            if (units.get(position).unit_id.equals(unitSort.get(i).unit_id)) {
                                unitSort.remove(i);
                                break;
                            }
                        }
                    } else {
                        unitSort.add(units.get(position));
                    }
                    sort();
                    if (informAdapter != null) {
                        informAdapter.notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            public LinearLayout ll_content;
            public LinearLayout ll_input;
            public TextView tv_unit_name;
            public TextView tv_number;
            public ImageView iv_unit_selected;
            public EditText edit_price;
            public TextView tv_1688;
            public TextWatcher priceWatcher;
        }
    }

    // 按选中顺序给单位编号，并同步价格
    private void sort() {
        // For each selected unit at index i, finds the row in units with the same unit_id and sets
        // its number to i+1 and its price from unitSort. For example, unitSort [B, A] numbers B
        // "1" and A "2". Ids found only in unitSort change no row.
        for (int i = 0; i < unitSort.size(); i++) {
            for (int j = 0; j < units.size(); j++) {
                if (unitSort.get(i).unit_id.equals(units.get(j).unit_id)) {
                    units.get(j).number = "" +(i + 1);
                    units.get(j).unit_price = unitSort.get(i).unit_price;
                    break;
                }
            }
        }
    }

    private void bindViews() {
        lv_unit = (ListView) findViewById(R.id.lv_unit);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
    }

    // 获取页面间传递参数
    private void fetchIntent() {
        // units comes from the caller. bid_unit may be absent, and then initData leaves unitSort
        // empty.
        units  = (List<GetInquiry.Unit>) getIntent().getSerializableExtra("units");
        bid_unit = (GetInquiry.BidUnit) getIntent().getSerializableExtra("bid_unit");
        UtilLog.e("tag", JsonUtils.toJSonStr(units));
    }
}
