/*
 * Shows a list of quotation entries built from the launching Intent, with a summary entry made
 * from the tender_situation extra placed first when that extra is present. Tapping a row passes
 * that entry's bid_situation to Util.openAllFile. onCreate fills units before the adapter is
 * attached, and QuotationAdapter reads units and is_release_1688 each time it draws a row.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquiry;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**简易招聘下单位报价单
 *
 */
public class UnitQuotationListActivity extends BaseActivity {

	private ListView                         lv;
	/**
	 * Rows in display order; getView titles any entry whose unit_id is "0" as the summary row.
	 */
	private List<GetInquiry.Unit> units = new ArrayList<>();

	private String is_release_1688;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		// fetchIntent must run before initData so units is filled when the adapter is attached,
		// and bindView must precede bindListener because the listener is set on lv.
		fetchIntent();
		bindView();
		bindListener();
		initData();
	}

	private void bindListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 打开投标情况文件
				Util.openAllFile(context, units.get(position).bid_situation, "投标情况一览表");
			}
		});
	}

	private void initData() {
		setBaseTitle("报价单");

		// 设置适配器
		QuotationAdapter quotationAdapter = new QuotationAdapter();
		lv.setAdapter(quotationAdapter);
	}
	
	private void bindView() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}
	
	private void fetchIntent() {

		GetInquiry getInquiry = new GetInquiry();

		GetInquiry.Unit unit = getInquiry.new Unit();

		// The summary entry is added before the "units" extra, so it sits at position 0 and the
		// extra's units follow it.
		if(getIntent().getStringExtra("tender_situation") != null){
			unit.bid_situation = getIntent().getStringExtra("tender_situation");
			unit.unit_id = "0";
			units.add(unit);
		}

		if( (List                         <GetInquiry.Unit>)getIntent().getSerializableExtra("units") != null){
			units.addAll( (List                         <GetInquiry.Unit>)getIntent().getSerializableExtra("units"));
		}

		is_release_1688 = getIntent().getStringExtra("is_release_1688");



	}

	/**报价单列表的适配器
	 */
	private class QuotationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return units != null ? units.size(): 0;
		}

		@Override
		public Object getItem(int position) {
			return units.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated and looked up only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_materiel, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

				holder.tv_1688 = (TextView) convertView.findViewById(R.id.tv_1688);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Example: with is_release_1688 "2", the unit_id "0" row shows the marker; every other
			// row shows it only when its is_1688 is "1". INVISIBLE hides the marker but keeps the
			// row layout unchanged. A non-empty is_release_1688 must parse as an integer.
			if(!StringUtil.isNullOrEmpty(is_release_1688) && Integer.parseInt(is_release_1688) > 0 && "0".equals(units.get(position).unit_id)){
				holder.tv_1688.setVisibility(View.VISIBLE);
			}else {
				if("1".equals(units.get(position).is_1688)){
					holder.tv_1688.setVisibility(View.VISIBLE);
				}else {
					holder.tv_1688.setVisibility(View.INVISIBLE);

				}
			}


			if ("0".equals(units.get(position).unit_id)){
				holder.tv_name.setText("报价汇总表");
			}else {
				holder.tv_name.setText(units.get(position).unit_name + "报价单");
			}

			return convertView;
		}

	}

	public static class ViewHolder {
		TextView tv_name;
		TextView tv_1688;
	}
}
