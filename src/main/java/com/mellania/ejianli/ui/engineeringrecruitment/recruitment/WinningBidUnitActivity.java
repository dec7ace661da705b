/*
 * Lets the user pick winning units from a list passed in the intent and returns the picks to the
 * caller through setResult as a ReturnUnit list. In type "2" mode unitSort keeps the selected
 * units in the order they were picked: each one's position becomes its displayed number, and its
 * price can be edited in its row. Other modes only toggle selection. initData rebuilds unitSort
 * from a previously saved comma-separated bid_unit, and sort() copies order numbers and prices
 * onto the matching entries in units. Tapping confirm collects the picks and finishes only when at
 * least one unit was chosen.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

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
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.bean.ReturnUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 中标单位选择页面
 */
public class WinningBidUnitActivity extends BaseActivity {
	private ListView lv_unit;
	/**
	 * The list shown by the adapter, replaced by the intent extra in fetchIntent. Selection flags,
	 * numbers and prices are written onto these objects.
	 */
	private List<GetTendering.Unit> units = new ArrayList<>();
	/**
	 * The selected units in pick order, used only in type "2" mode. Index i here is shown as
	 * number i+1.
	 */
	private List<GetTendering.Unit> unitSort = new ArrayList<>();
	private InformAdapter informAdapter;
	private String type;
	private TextView tv_hint;
	private GetTendering.BidUnit bid_unit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_winning_bid_unit);
		// fetchIntent must run first, because initData reads type and bid_unit and sort() walks
		// units.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		getData();
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		List<ReturnUnit> reunits = new ArrayList<>();
		// Type "2" returns units in pick order with their prices; other modes return only the id
		// and name of each selected unit.
		if ("2".equals(type)) {
			for (GetTendering.Unit test : unitSort) {
				ReturnUnit unit = new ReturnUnit();
				unit.unit_id = test.unit_id;
				unit.unit_name = test.name;
				unit.unit_price = test.unit_price;
				reunits.add(unit);
			}
		} else {
			for (GetTendering.Unit test : units) {
				if (test.is_selected == true) {
					ReturnUnit unit = new ReturnUnit();
					unit.unit_id = test.unit_id;
					unit.unit_name = test.name;
					reunits.add(unit);
				}
			}
		}
		// With nothing selected the screen stays open and shows a toast.
		if (reunits != null && reunits.size() > 0) {
			Intent intent = getIntent();
			// The launching intent is reused, so its original extras go back to the caller along
			// with units.
			intent.putExtra("units", (Serializable) reunits);
			setResult(RESULT_OK, intent);
			finish();
		} else {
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
		if ("2".equals(type)) {
			tv_hint.setVisibility(View.VISIBLE);
		} else {
			tv_hint.setVisibility(View.GONE);
		}
		Log.e("TAG", bid_unit + "");
		//当不是第一次加载数据
		if (bid_unit != null && !StringUtil.isNullOrEmpty(bid_unit.bid_unit_id)) {
			// The three strings are parallel comma-separated lists matched by index. A missing
			// price becomes "0": for ids "11,12" and prices "300", unit 12 gets "0".
			String[] arrUnitId = bid_unit.bid_unit_id.split(",");
			String[] arrPrice = bid_unit.bid_unit_price.split(",");
			String[] arrUnitName = bid_unit.bid_unit_name.split(",");
			for (int i = 0; i < arrUnitId.length; i++) {
				// Unit is an inner class, so an outer GetTendering instance is needed to create
				// one.
				GetTendering.Unit unit = new GetTendering().new Unit();
				unit.unit_id = arrUnitId[i];
				unit.unit_price = i < arrPrice.length ? arrPrice[i] : "0";
				unit.name = arrUnitName[i];
				unitSort.add(unit);
			}
			sort();
		}
	}

	private void bindListener() {
	}

	/**
	 * For each unitSort entry, the unit in units with the same unit_id gets that entry's 1-based
	 * position and its price. For unitSort [B, A], B gets "1" and A gets "2".
	 */
	private void sort() {
		for (int i = 0; i < unitSort.size(); i++) {
			for (int j = 0; j < units.size(); j++) {
				if (unitSort.get(i).unit_id.equals(units.get(j).unit_id)) {
					units.get(j).number = "" + (i + 1);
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

	private void fetchIntent() {
		// The list is cast unchecked from the serialized extra.
		units = (List<GetTendering.Unit>) getIntent().getSerializableExtra("units");
		bid_unit = (GetTendering.BidUnit) getIntent().getSerializableExtra("bid_unit");
		type = getIntent().getStringExtra("type");
		UtilLog.e("tag", JsonUtils.toJSonStr(units));
	}

	class InformAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return units != null ? units.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_new_winning_bid_unit, null);
				holder = new ViewHolder();
				holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
				holder.ll_input = (LinearLayout) convertView.findViewById(R.id.ll_input);
				holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				holder.iv_unit_selected = (ImageView) convertView.findViewById(R.id.iv_unit_selected);
				holder.edit_price = (EditText) convertView.findViewById(R.id.edit_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The old watcher is removed before setText, so filling a recycled row does not write
			// the text into the unit of the row's previous position.
			if ("2".equals(type)) {
				if (holder.priceWatcher != null) {
					holder.edit_price.removeTextChangedListener(holder.priceWatcher);
				}
				if (units.get(position).is_selected) {
					holder.iv_unit_selected.setSelected(true);
					holder.tv_number.setVisibility(View.VISIBLE);
					// The order number is parsed as an int and padded to two digits: "3" is shown
					// as "03", and "12" stays as it is.
					if (Integer.parseInt(units.get(position).number) < 10) {
						holder.tv_number.setText("0" + units.get(position).number);
					} else {
						holder.tv_number.setText(units.get(position).number);
					}
					holder.ll_input.setVisibility(View.VISIBLE);
					// A price is prefilled only if it parses as a long greater than 0. Otherwise
					// the field is cleared.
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
				// Each bind creates a watcher for this position. It writes the typed text into the
				// unit and into the unitSort entry with the same id, so the confirmed result
				// carries the price.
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
			} else {
				// Outside type "2" mode only the selection icon changes; the number and the price
				// input stay hidden.
				if (units.get(position).is_selected) {
					holder.iv_unit_selected.setSelected(true);
					holder.tv_number.setVisibility(View.GONE);
					holder.ll_input.setVisibility(View.GONE);
				} else {
					holder.iv_unit_selected.setSelected(false);
					holder.tv_number.setVisibility(View.GONE);
					holder.ll_input.setVisibility(View.GONE);
				}
			}
			holder.tv_unit_name.setText(units.get(position).name);
			holder.iv_unit_selected.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// In type "2" mode, deselecting clears the price and removes the unit from
					// unitSort, and selecting appends it. sort() then renumbers, so removing the
					// first of three picks makes the others 1 and 2.
					units.get(position).is_selected = !units.get(position).is_selected;
					if ("2".equals(type)) {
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
					}
					if (informAdapter != null) {
						// The whole list is redrawn, so every row shows its renumbered position.
						informAdapter.notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}

		/**
		 * Keeps priceWatcher with the row so it can be detached when the row is reused.
		 */
		class ViewHolder {
			public LinearLayout ll_content;
			public LinearLayout ll_input;
			public TextView tv_unit_name;
			public TextView tv_number;
			public ImageView iv_unit_selected;
			public EditText edit_price;
			public TextWatcher priceWatcher;
		}
	}
}
