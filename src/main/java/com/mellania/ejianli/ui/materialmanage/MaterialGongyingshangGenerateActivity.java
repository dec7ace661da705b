/*
 * Shows a delivery list of materials passed in as the "materialList" extra, lets the user change
 * each amount and pick the receiving project group, and submits the result as one order. The
 * adapter edits the same MaterialOrderListTemp objects held in materialList, so the submit handler
 * sends the adjusted amounts. On submit, each item becomes a map in a JSON order list, paired by
 * index with a file field name and a list of files. These go to MaterialModel.requestOrderOperate
 * through Volley, and on success the screen returns RESULT_OK.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MaterialOrderListTemp;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生成配送清单页面
 */
public class MaterialGongyingshangGenerateActivity extends BaseActivity {
	/**
	 * Request code passed when the project picker is opened and matched in onActivityResult.
	 */
	private static final int TO_SELECT_PROJECT_GROUP = 0;
	/** 界面View */
	private LinearLayout ll_project_group_name;

	private TextView tv_project_group_name;

	private MyListView lv;

	private Button bt;

	private String received_project_group_id; // 接受人项目组id
	private String received_project_group_name;// 接受人项目组名称

	/**
	 * Shared by the adapter and the submit handler: row clicks change amount here, and the submit
	 * loop reads it back.
	 */
	private List<MaterialOrderListTemp> materialList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_material_gongyingshang_generate);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// Runs after the views are set up; the submit handler later reads getLocLon and getLocLat
		// at the moment of the click.
		openLocation();
	}

	/** 获取intent信息 */
	private void fetchIntent() {
		Intent intent = getIntent();
		received_project_group_id = intent.getStringExtra("received_project_group_id");
		received_project_group_name = intent.getStringExtra("received_project_group_name");
		materialList = (List<MaterialOrderListTemp>) intent.getSerializableExtra("materialList");
	}

	/** 初始化view */
	private void bindViews() {
		ll_project_group_name = (LinearLayout) findViewById(R.id.ll_project_group_name);
		tv_project_group_name = (TextView) findViewById(R.id.tv_project_group_name);
		lv = (MyListView) findViewById(R.id.lv);
		bt = (Button) findViewById(R.id.bt);
	}

	/** 初始化数据 */
	private void initDatas() {
		setBaseTitle("配送清单");

		// When no name was passed, the label keeps the text from the layout.
		if (!StringUtil.isNullOrEmpty(received_project_group_name)) {
			tv_project_group_name.setText(received_project_group_name);
		}

		lv.setAdapter(new MyAdapter(context, materialList));
	}

	/** 绑定监听事件 */
	private void bindListeners() {
		ll_project_group_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen group returns through onActivityResult as the extras
				// received_project_group_id and received_project_group_name.
				Intent intent = new Intent(context, MaterialSelectProjectActivity.class);
				startActivityForResult(intent, TO_SELECT_PROJECT_GROUP);
			}
		});

		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
				List<String> fileValueList = new ArrayList<String>();
				List<List<File>> allFileList = new ArrayList<List<File>>();
				for (int i = 0; i < materialList.size(); i++) {
					MaterialOrderListTemp materialOrderListTemp = materialList.get(i);
					Map<String, String> map = new HashMap<String, String>();
					// Item i is tied to its files by the name "files"+i: with two items,
					// fileValueList is ["files0", "files1"], and allFileList holds each item's
					// files at the same index.
					map.put("file_name", "files" + i);
					map.put("material_id", materialOrderListTemp.typeId2);
					map.put("amount", materialOrderListTemp.amount);
					map.put("notes", materialOrderListTemp.notes);
					map.put("content", materialOrderListTemp.content);
					map.put("link", materialOrderListTemp.link);
					orderList.add(map);

					fileValueList.add("files" + i);

					List<File> fileList = new ArrayList<File>();
					// An item with no file paths still adds an empty list, so allFileList stays
					// index-aligned with orderList and fileValueList.
					if (Util.isListNotNull(materialOrderListTemp.filePathList)) {
						for (String filePath : materialOrderListTemp.filePathList) {
							File file = new File(filePath);
							fileList.add(file);
						}
					}
					allFileList.add(fileList);
				}

				String orderStr = JsonUtils.toJSonStr(orderList);
				// The order is sent with operation "2", the currently selected receiving group and
				// the current location values, and the request is registered with addVolleyThread.
				Request request = MaterialModel.requestOrderOperate(context, received_project_group_id, "2", getLocLon(), getLocLat(), orderStr, "", null,
						fileValueList, allFileList, new OnRequestSuccessListener() {

							@Override
							public void onSuccess(Object object) {
								// RESULT_OK tells the calling screen that the order was accepted.
								setResult(Activity.RESULT_OK);
								finish();
							}

						});
				addVolleyThread(request);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case TO_SELECT_PROJECT_GROUP:
			if (resultCode == Activity.RESULT_OK) {
				// Replaces both the id and the name, so the next submit goes to the newly picked
				// group.
				received_project_group_id = data.getStringExtra("received_project_group_id");
				received_project_group_name = data.getStringExtra("received_project_group_name");
				tv_project_group_name.setText(received_project_group_name);
			}
			break;
		}
	}

	class MyAdapter extends BaseListAdapter<MaterialOrderListTemp> {

		public MyAdapter(Context context, List<MaterialOrderListTemp> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_material_gongyingshang_generate, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_picihao = (TextView) convertView.findViewById(R.id.tv_picihao);
				viewHolder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
				viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final MaterialOrderListTemp temp = list.get(position);
			// Numbers rows from 1: the first item with typeName1 "A" and typeName2 "B" reads
			// "1.A[B]".
			viewHolder.tv_name.setText((position + 1) + "." + temp.typeName1 + "[" + temp.typeName2 + "]");
			viewHolder.tv_picihao.setText("备注:" + temp.notes);
			viewHolder.tv_number.setText(temp.amount);

			// Listeners are set again on every bind because rows are recycled, so each click acts
			// on the item now shown in that row.
			viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The amount only goes down while it is above 1: "3" becomes "2", and "1"
					// stays and shows a toast.
					if (Util.parseInt(temp.amount) > 1) {
						temp.amount = Util.parseInt(temp.amount) - 1 + "";
						// Redrawing the list makes tv_number show the new amount held in the
						// shared item.
						MyAdapter.this.notifyDataSetChanged();
					} else {
						ToastUtils.shortgmsg(context, "不能小于或者等于0");
					}
				}
			});

			viewHolder.iv_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No upper limit is applied; "9" becomes "10".
					temp.amount = Util.parseInt(temp.amount) + 1 + "";
					MyAdapter.this.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		class ViewHolder {

			private TextView tv_name;

			private TextView tv_picihao;

			private ImageView iv_add;

			private TextView tv_number;

			private ImageView iv_delete;

		}
	}
}
