/*
 * Builds a list of material request rows and sends them to the server. Each row is a
 * MaterialOrderListTemp kept in the shared list and drawn by MyAdapter, whose item views write
 * picker choices and the typed amount straight back into that row object. The save button checks
 * the rows with isLeagal and sends them with a fixed status. The other button checks them the same
 * way, then opens an approver or responsible-person picker based on the unit check.
 * onActivityResult then sends the rows with the returned operator id and a status chosen by
 * request code, and a successful request closes the screen.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MaterialOrderListTemp;
import com.mellania.ejianli.bean.MaterialResult;
import com.mellania.ejianli.model.AbstractOnRequestSuccessListener;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 材料管理 -- 发起申请界面
 * 
 */
public class MaterialStartApplyActivity extends BaseActivity {

	// 申明控件

	private List<MaterialOrderListTemp> list = new ArrayList<>();

	private MyListView lv;

	/**
	 * Built in initDatas over the same list instance the activity edits, so adding or removing
	 * rows in list plus notifyDataSetChanged is enough to refresh the screen.
	 */
	private MyAdapter adapter;

	private Button bt_add;

	private Button bt_save;

	private Button bt_shengcheng;

	/**
	 * Read once in initDatas and passed as the project argument to every apply and material lookup
	 * request; it falls back to an empty string when nothing is stored.
	 */
	private String project_group_id;

	/**
	 * One field is shared by all three pickers; each item listener dismisses whatever dialog was
	 * assigned last, which is the one it was created with.
	 */
	private Dialog selectDialog;

	/**
	 * Request codes let onActivityResult tell which picker returned; both are only started from
	 * the bt_shengcheng handler.
	 */
	private static final int TO_SELECT_APPROVER = 1;// 选择审批人

	private static final int TO_SELECT_FUZEREN = 2;// 选择负责人

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews calls findViewById. bindListeners may run before
		// initDatas because the click handlers read adapter and list only when clicked.
		setViewTitleAndLoad(R.layout.activity_material_start_apply);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {

	}

	private void bindViews() {
		lv = (MyListView) findViewById(R.id.lv);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_shengcheng = (Button) findViewById(R.id.bt_shengcheng);

	}

	private void initDatas() {
		setBaseTitle("发起申请");

		// An empty string is used when the key is missing.
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", ""); // 项目组id

		// Starts the form with one blank row so the user has an entry to fill without pressing add
		// first.
		MaterialOrderListTemp wuliao = new MaterialOrderListTemp();
		list.add(wuliao);
		adapter = new MyAdapter(context, list);
		lv.setAdapter(adapter);

		// Uses the same unit check as the bt_shengcheng click handler, so the button label matches
		// which picker that button will open.
		if (Util.isCurrentUnitIsZongBao(context)) {
			bt_shengcheng.setText("提交");
		} else {
			bt_shengcheng.setText("生成");
		}

	}

	private void bindListeners() {
		bt_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each new row starts blank, so it fails isLeagal until its three levels and
				// amount are filled.
				MaterialOrderListTemp wuliao = new MaterialOrderListTemp();
				list.add(wuliao);
				adapter.notifyDataSetChanged();
			}
		});

		bt_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLeagal()) {
					List<Map<String, String>> orderList = new ArrayList<>();
					for (int i = 0; i < list.size(); i++) {
						MaterialOrderListTemp temp = list.get(i);
						Map<String, String> map = new HashMap<>();
						// Only the spec-level id (typeId2) and the amount are sent. typeId0 and
						// typeId1 serve only the cascading pickers and validation.
						map.put("material_id", temp.typeId2);
						map.put("amount", temp.amount);
						orderList.add(map);
					}
					// Two rows become a JSON array of two objects, each holding material_id and
					// amount. Key order inside each object follows HashMap and is not fixed.
					String orderStr = JsonUtils.toJSonStr(orderList);
					// The save path sends status "1" with an empty operator id. The request is
					// sent directly, without opening a picker first.
					HttpHandler httpHandler = MaterialModel.requestApply(context, project_group_id, "", "1", "", orderStr, new OnRequestSuccessListener<String>() {

						@Override
						public void onSuccess(String result) {
							finish();
						}
					}); // 新增材料申请
					// The handler goes to BaseActivity's addXUtilThread, the same as the two
					// picker-result requests below.
					addXUtilThread(httpHandler);
				}

			}
		});

		bt_shengcheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLeagal()) {
					if (Util.isCurrentUnitIsZongBao(context)) {
						Intent intent = new Intent(context, SelectApproverActivity.class);
						startActivityForResult(intent, TO_SELECT_APPROVER);
					} else {
						Intent intent = new Intent(context, SelectFuzerenActivity.class);
						startActivityForResult(intent, TO_SELECT_FUZEREN);
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择审批人
		if (requestCode == TO_SELECT_APPROVER && resultCode == RESULT_OK) {
			// The id comes back from SelectApproverActivity in the result intent.
			String operaterId = data.getStringExtra("operaterId");
			String status;
			// The boolean defaults to false when absent, which selects status "4"; true selects
			// "3".
			if (data.getBooleanExtra("isApprover", false)) {
				status = "3";
			} else {
				status = "4";
			}

			// The rows are serialized the same way as in the save handler, so the server gets the
			// same row format on every path.
			List<Map<String, String>> orderList = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				MaterialOrderListTemp temp = list.get(i);
				Map<String, String> map = new HashMap<>();
				map.put("material_id", temp.typeId2);
				map.put("amount", temp.amount);
				orderList.add(map);
			}
			String orderStr = JsonUtils.toJSonStr(orderList);
			HttpHandler httpHandler = MaterialModel.requestApply(context, project_group_id, "", status, operaterId, orderStr, new OnRequestSuccessListener<String>() {

				@Override
				public void onSuccess(String result) {
					finish();
				}
			}); // 新增材料申请
			addXUtilThread(httpHandler);

		}
		// 发送给负责人
		else if (requestCode == TO_SELECT_FUZEREN && resultCode == RESULT_OK) {
			String operaterId = data.getStringExtra("operaterId");
			// The responsible-person path always sends status "2" together with the id returned
			// from SelectFuzerenActivity.
			String status = "2";

			List<Map<String, String>> orderList = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) {
				MaterialOrderListTemp temp = list.get(i);
				Map<String, String> map = new HashMap<>();
				map.put("material_id", temp.typeId2);
				map.put("amount", temp.amount);
				orderList.add(map);
			}
			String orderStr = JsonUtils.toJSonStr(orderList);
			HttpHandler httpHandler = MaterialModel.requestApply(context, project_group_id, "", status, operaterId, orderStr, new OnRequestSuccessListener<String>() {

				@Override
				public void onSuccess(String result) {
					finish();
				}
			});
			addXUtilThread(httpHandler);
		}
	}

	/**
	 * 判断数据的合法性
	 */
	private boolean isLeagal() {
		// Starts false and is returned early at the first bad row. Checks run in order: type,
		// name, spec, amount present, amount above zero. For example, a third row with no spec
		// shows "第3个物料信息的型号/规格不能为空" and no later rows are checked.
		boolean isLeagal = false;
		if (Util.isListNotNull(list)) {
			for (int i = 0; i < list.size(); i++) {
				MaterialOrderListTemp temp = list.get(i);
				if (StringUtil.isNullOrEmpty(temp.typeId0)) {
					String prompt = "第" + (i + 1) + "个物料信息的物料类型不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				if (StringUtil.isNullOrEmpty(temp.typeId1)) {
					String prompt = "第" + (i + 1) + "个物料信息的物料名称不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				if (StringUtil.isNullOrEmpty(temp.typeId2)) {
					String prompt = "第" + (i + 1) + "个物料信息的型号/规格不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				if (StringUtil.isNullOrEmpty(temp.amount)) {
					String prompt = "第" + (i + 1) + "个物料信息的新增数量不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				// Amounts such as "0" or "-2" are rejected here. A row passes only when
				// Util.parseInt's result is at least 1.
				int number = Util.parseInt(temp.amount);
				if (number <= 0) {
					String prompt = "第" + (i + 1) + "个物料信息的新增数量不能小于等于0";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
			}
			isLeagal = true;
		} else {
			// An empty list, for example after every row was deleted, is reported and returns
			// false.
			ToastUtils.shortgmsg(context, "添加的数据不能为空");
		}
		return isLeagal;
	}

	class MyAdapter extends BaseListAdapter<MaterialOrderListTemp> {

		public MyAdapter(Context context, List<MaterialOrderListTemp> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			// A new item view is inflated on every call and all listeners are wired again. Row
			// state therefore lives only in the MaterialOrderListTemp, never in the view.
			convertView = inflater.inflate(R.layout.item_material_start_apply, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.ll_yongtu = (LinearLayout) convertView.findViewById(R.id.ll_yongtu);
			viewHolder.ll_wuliao_type0 = (LinearLayout) convertView.findViewById(R.id.ll_wuliao_type0);
			viewHolder.tv_wuliao_type0 = (TextView) convertView.findViewById(R.id.tv_wuliao_type0);

			viewHolder.ll_wuliao_type1 = (LinearLayout) convertView.findViewById(R.id.ll_wuliao_type1);
			viewHolder.tv_wuliao_type1 = (TextView) convertView.findViewById(R.id.tv_wuliao_type1);

			viewHolder.ll_wuliao_type2 = (LinearLayout) convertView.findViewById(R.id.ll_wuliao_type2);
			viewHolder.tv_wuliao_type2 = (TextView) convertView.findViewById(R.id.tv_wuliao_type2);

			viewHolder.et_number = (EditText) convertView.findViewById(R.id.et_number);
			viewHolder.et_remark = (EditText) convertView.findViewById(R.id.et_remark);
			viewHolder.adv = (AddFileView) convertView.findViewById(R.id.adv);
			viewHolder.et_des = (EditText) convertView.findViewById(R.id.et_des);
			viewHolder.et_link = (EditText) convertView.findViewById(R.id.et_link);
			viewHolder.tv_danwei = (TextView) convertView.findViewById(R.id.tv_danwei);
			viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);

			convertView.setTag(viewHolder);

			// Every listener below captures this row object, so all edits made through this view
			// go to list.get(position).
			final MaterialOrderListTemp wuliao = list.get(position);

			viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes by the position this view was bound with; notifyDataSetChanged then
					// rebinds every row, so the remaining views get fresh positions.
					list.remove(position);
					notifyDataSetChanged();
				}
			});

			// 用途的选择
			final int yongtuChildCount = viewHolder.ll_yongtu.getChildCount();
			// Each child of ll_yongtu is cast to TextView and highlighted when its index equals
			// the row's yongtuSelectIndex.
			for (int i = 0; i < yongtuChildCount; i++) {
				TextView tv = (TextView) viewHolder.ll_yongtu.getChildAt(i);
				if (i == wuliao.yongtuSelectIndex) {
					tv.setBackgroundResource(R.drawable.base_shape5_red);

				} else {
					tv.setBackgroundResource(R.drawable.base_shape5_gray_dark);
				}
			}

			final LinearLayout ll_yongtu = viewHolder.ll_yongtu;
			for (int i = 0; i < yongtuChildCount; i++) {
				TextView tv = (TextView) viewHolder.ll_yongtu.getChildAt(i);
				final int index = i;
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Clicking the already-selected usage does nothing. Switching usage clears
						// all three levels and the unit, because the pickers query by the usage
						// index and earlier choices may not belong to the new usage.
						if (wuliao.yongtuSelectIndex != index) {
							wuliao.typeId0 = "";
							wuliao.typeName0 = "";
							wuliao.typeId1 = "";
							wuliao.typeId2 = "";
							wuliao.typeName1 = "";
							wuliao.typeName2 = "";
							wuliao.measuring = "";
							viewHolder.tv_wuliao_type0.setText("");
							viewHolder.tv_wuliao_type1.setText("");
							viewHolder.tv_wuliao_type2.setText("");
							viewHolder.tv_danwei.setText("单位    ");

							wuliao.yongtuSelectIndex = index;
							// Recolors the same children as the bind-time loop so the highlight
							// follows the new index.
							for (int i = 0; i < yongtuChildCount; i++) {
								TextView tv = (TextView) ll_yongtu.getChildAt(i);
								if (i == wuliao.yongtuSelectIndex) {
									tv.setBackgroundResource(R.drawable.base_shape5_red);

								} else {
									tv.setBackgroundResource(R.drawable.base_shape5_gray_dark);
								}
							}
						}

					}
				});
			}

			// 物料类型（一级）
			viewHolder.tv_wuliao_type0.setText(wuliao.typeName0);

			// 物料名称1 二级
			viewHolder.tv_wuliao_type1.setText(wuliao.typeName1);
			// 物料名称2 三级
			viewHolder.tv_wuliao_type2.setText(wuliao.typeName2);

			// The type argument comes from typeStrArr at yongtuSelectIndex: index 0 sends "1" and
			// index 1 sends "3". An empty parent id asks for the top level.
			viewHolder.ll_wuliao_type0.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] typeStrArr = new String[] { "1", "3" };
					MaterialModel.getApplyMaterial(context, project_group_id, typeStrArr[wuliao.yongtuSelectIndex], "", "", new AbstractOnRequestSuccessListener<List<MaterialResult.Material>>() {

						@Override
						public void onSuccess(final List<MaterialResult.Material> result) {
							if (Util.isListNotNull(result)) {
								List<String> nameList = new ArrayList<>();
								for (MaterialResult.Material material : result) {
									nameList.add(material.material_name);
								}
								selectDialog = Util.createSelectDialog(context, "选择", nameList, new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

										MaterialResult.Material material = result.get(position);

										viewHolder.tv_wuliao_type0.setText(material.material_name);
										// Lower levels are cleared only when a different id is
										// picked. Picking the same type again keeps the chosen
										// name, spec and unit.
										if (!material.material_id.equals(wuliao.typeId0)) {
											wuliao.typeId0 = material.material_id;
											wuliao.typeName0 = material.material_name;
											wuliao.typeId1 = "";
											wuliao.typeId2 = "";
											wuliao.typeName1 = "";
											wuliao.typeName2 = "";
											viewHolder.tv_wuliao_type1.setText("");
											viewHolder.tv_wuliao_type2.setText("");
											wuliao.measuring = "";
											viewHolder.tv_danwei.setText("单位    ");
										}

										selectDialog.dismiss();
									}
								});
								Util.showDialog(selectDialog, context);
							} else {
								ToastUtils.shortgmsg(context, "暂无物料类型");
							}
						}
					});

				}
			});

			viewHolder.ll_wuliao_type1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The name level depends on the chosen type id, so the request is not sent
					// until typeId0 is set.
					if (StringUtil.isNullOrEmpty(wuliao.typeId0)) {
						ToastUtils.shortgmsg(context, "首先先选择物料类型");
					} else {
						String[] typeStrArr = new String[] { "1", "3" };
						// typeId0 is passed as the parent id, so the list holds names under the
						// chosen type.
						MaterialModel.getApplyMaterial(context, project_group_id, typeStrArr[wuliao.yongtuSelectIndex], wuliao.typeId0, "", new AbstractOnRequestSuccessListener<List<MaterialResult.Material>>() {

							@Override
							public void onSuccess(final List<MaterialResult.Material> result) {
								if (Util.isListNotNull(result)) {
									List<String> nameList = new ArrayList<>();
									for (MaterialResult.Material material : result) {
										nameList.add(material.material_name);
									}
									selectDialog = Util.createSelectDialog(context, "选择", nameList, new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

											MaterialResult.Material material = result.get(position);

											viewHolder.tv_wuliao_type1.setText(material.material_name);
											// As at the type level, picking a different name
											// clears only the spec and unit, and picking the same
											// name leaves them as they are.
											if (!material.material_id.equals(wuliao.typeId1)) {
												wuliao.typeId1 = material.material_id;
												wuliao.typeName1 = material.material_name;
												wuliao.typeId2 = "";
												wuliao.typeName2 = "";
												viewHolder.tv_wuliao_type2.setText("");
												wuliao.measuring = "";
												viewHolder.tv_danwei.setText("单位    ");
											}

											selectDialog.dismiss();
										}
									});
									Util.showDialog(selectDialog, context);

								} else {
									ToastUtils.shortgmsg(context, "暂无物料名称");
								}

							}
						});
					}

				}
			});

			// 物料名称2 -- 型号/规格
			viewHolder.ll_wuliao_type2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtil.isNullOrEmpty(wuliao.typeId0)) {
						ToastUtils.shortgmsg(context, "首先先选择物料类型");
					} else if (StringUtil.isNullOrEmpty(wuliao.typeId1)) {
						ToastUtils.shortgmsg(context, "首先先选择物料名称");
					} else {
						String[] typeStrArr = new String[] { "1", "3" };
						// typeId1 is passed as the parent id, so the list holds specs under the
						// chosen name.
						MaterialModel.getApplyMaterial(context, project_group_id, typeStrArr[wuliao.yongtuSelectIndex], wuliao.typeId1, "", new AbstractOnRequestSuccessListener<List<MaterialResult.Material>>() {

							@Override
							public void onSuccess(final List<MaterialResult.Material> result) {
								if (Util.isListNotNull(result)) {
									List<String> nameList = new ArrayList<>();
									for (MaterialResult.Material material : result) {
										nameList.add(material.material_name);
									}
									selectDialog = Util.createSelectDialog(context, "选择", nameList, new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

											MaterialResult.Material material = result.get(position);

											viewHolder.tv_wuliao_type2.setText(material.material_name);
											if (!material.material_id.equals(wuliao.typeId2)) {
												wuliao.typeId2 = material.material_id;
												wuliao.typeName2 = material.material_name;
												// The unit is taken only from a spec-level item and
												// is shown after the fixed "单位    " prefix, or the
												// prefix alone when it is empty.
												wuliao.measuring = material.measuring;
												if (!StringUtil.isNullOrEmpty(wuliao.measuring)) {
													viewHolder.tv_danwei.setText("单位    " + wuliao.measuring);
												} else {
													viewHolder.tv_danwei.setText("单位    ");
												}

											}

											selectDialog.dismiss();
										}
									});
									Util.showDialog(selectDialog, context);
								} else {
									ToastUtils.shortgmsg(context, "暂无型号/规格");
								}
							}
						});
					}

				}
			});

			// Restores the unit label from the row when the view is rebuilt after a refresh.
			if (!StringUtil.isNullOrEmpty(wuliao.measuring)) {
				viewHolder.tv_danwei.setText("单位    " + wuliao.measuring);
			} else {
				viewHolder.tv_danwei.setText("单位    ");
			}

			viewHolder.et_number.setTag(position);
			viewHolder.et_number.setText(wuliao.amount);
			// Added after setText, so filling in the stored amount does not fire the watcher. Only
			// user edits reach afterTextChanged.
			viewHolder.et_number.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Stores the raw text; isLeagal later rejects an empty amount or one below
					// one, so no parsing happens here.
					wuliao.amount = s.toString();
					UtilLog.e("tag", "哈哈" + s.toString());

				}
			});

			return convertView;
		}

		/**
		 * Set as the view's tag and captured by the listeners so they can update the labels of
		 * this row's own view.
		 */
		class ViewHolder {
			private LinearLayout ll_yongtu; // 用途
			private LinearLayout ll_wuliao_type0; // 物料类型
			private TextView tv_wuliao_type0;
			private LinearLayout ll_wuliao_type1; // 物料名称1
			private TextView tv_wuliao_type1;
			private LinearLayout ll_wuliao_type2; // 物料名称2（型号/规格）
			private TextView tv_wuliao_type2;
			private EditText et_number;
			private EditText et_remark;
			private AddFileView adv;
			private EditText et_des;
			private EditText et_link;
			private TextView tv_danwei;
			private ImageView iv_delete;

		}

	}

}
