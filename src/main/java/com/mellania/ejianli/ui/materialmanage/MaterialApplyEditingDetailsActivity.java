/*
 * Loads an existing material application by apply_id, turns its orders into editable rows, and
 * sends the edited rows back through MaterialModel.requestApply. getDatas fetches the details,
 * initPage copies each order into a MaterialOrderListTemp in list, and MyAdapter binds each row so
 * that picker choices and typed amounts are written into that row's entry. The save button posts
 * status "1" directly. The other button first opens a selection activity, and onActivityResult
 * then posts status "2", "3" or "4" with the chosen operator id. Both paths run isLeagal before
 * anything is sent, and a successful post closes the screen.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MaterialApplyDetailsResult;
import com.mellania.ejianli.bean.MaterialOrderListTemp;
import com.mellania.ejianli.bean.MaterialResult;
import com.mellania.ejianli.model.AbstractOnRequestSuccessListener;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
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

public class MaterialApplyEditingDetailsActivity extends BaseActivity {

	private MyListView lv;
	private Button bt_add;
	private Button bt_save;
	private Button bt_shengcheng;

	/**
	 * Each entry is one row on screen. typeId0, typeId1 and typeId2 hold the ids picked at the
	 * three picker levels, and only typeId2 and amount are sent as the row's material data.
	 */
	private List<MaterialOrderListTemp> list = new ArrayList<MaterialOrderListTemp>();
	private MyAdapter adapter;
	private String project_group_id;
	private String apply_id;
	/**
	 * Shared by the three pickers: each lookup replaces it with a new dialog, and that dialog's
	 * item click dismisses it through this field.
	 */
	private Dialog selectDialog;
	/**
	 * Stays null until getDatas succeeds; initPage and showSuggestionDialog both read it.
	 */
	private MaterialApplyDetailsResult materialApplyDetailsResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_material_apply_editing_details);
		// fetchIntent runs before getDatas because the details request needs apply_id. initDatas
		// must also run first so that project_group_id is set before any picker or submit uses it.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	/**
	 * 获取意图中的数据
	 */
	private void fetchIntent() {
		// The same id is used to fetch the details and is passed with every requestApply call.
		apply_id = getIntent().getStringExtra("apply_id");
	}

	private void bindViews() {
		lv = (MyListView) findViewById(R.id.lv);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_shengcheng = (Button) findViewById(R.id.bt_shengcheng);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		setBaseTitle("物料配送");
		// Falls back to an empty string when the preference is missing; it is sent with every
		// material lookup and every submit.
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		// 如果是总包就显示提交, 如果是分包就显示生成

		if (Util.isCurrentUnitIsZongBao(context)) {
			// The same unit check is made again in bt_shengcheng's listener to choose which
			// selection activity to open, so the button label matches the flow that follows.
			bt_shengcheng.setText("提交");
		} else {
			bt_shengcheng.setText("生成");
		}
	}

	private void getDatas() {
		// On success the content view is shown and the rows are built. On error or timeout the
		// no-network state is shown, and its reload action calls getDatas again through
		// onReloadClick.
		loadStart();
		HttpHandler httpHandler = MaterialModel.getApplyDetails(context, apply_id,
				new OnRequestListener<MaterialApplyDetailsResult>() {

					public void onSuccess(MaterialApplyDetailsResult result) {
						materialApplyDetailsResult = result;
						loadSuccess();
						initPage();
					}

					public void onError(String msg) {
						loadNonet();
					}

					public void onTimeOut(String msg) {
						loadNonet();
					}
				});
		addXUtilThread(httpHandler);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	private void initPage() {
		// Each server order becomes one row. Type "1" maps to index 0 and "3" to index 1, matching
		// the typeStrArr {"1","3"} the pickers index into; any other type leaves the index as
		// MaterialOrderListTemp initializes it.
		if (Util.isListNotNull(materialApplyDetailsResult.order_list)) {
			for (MaterialApplyDetailsResult.Order order : materialApplyDetailsResult.order_list) {
				MaterialOrderListTemp tempOder = new MaterialOrderListTemp();
				if ("1".equals(order.type)) {
					tempOder.yongtuSelectIndex = 0;
				} else if ("3".equals(order.type)) {
					tempOder.yongtuSelectIndex = 1;
				}
				tempOder.typeId0 = order.material_type_id;
				tempOder.typeId1 = order.material_id;
				tempOder.typeId2 = order.material_model_id;

				tempOder.typeName0 = order.material_type;
				tempOder.typeName1 = order.material_name;
				tempOder.typeName2 = order.material_model;

				tempOder.amount = order.amount;
				tempOder.measuring = order.measuring;

				tempOder.order_id = order.order_id;

				list.add(tempOder);
			}
		} else {

			// An application with no orders still gets one blank row to fill in; isLeagal rejects
			// it until all of its fields are chosen.
			MaterialOrderListTemp tempOder = new MaterialOrderListTemp();
			list.add(tempOder);
		}
		adapter = new MyAdapter(context, list);
		lv.setAdapter(adapter);

		// 如果有审批意见 就显示
		if (!StringUtil.isNullOrEmpty(materialApplyDetailsResult.charge_view)
				|| !StringUtil.isNullOrEmpty(materialApplyDetailsResult.approve_view)) {
			// The right action is shown only when at least one opinion text exists; clicking it
			// opens showSuggestionDialog.
			setRight1Text("意见");
		}
	}

	private void bindListeners() {
		bt_add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Appends a blank row at the end; notifyDataSetChanged redraws it with empty
				// pickers and no amount.
				MaterialOrderListTemp wuliao = new MaterialOrderListTemp();
				list.add(wuliao);
				adapter.notifyDataSetChanged();
			}
		});

		bt_save.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Validation must pass before the rows are serialized, because empty ids or
				// amounts would otherwise be sent.
				if (!isLeagal()) {
					return;
				}
				// Builds one map per row: material_id from typeId2 (the model-level id), amount
				// exactly as typed, and order_id, which is empty for rows added on this screen.
				// For example, a loaded row with order_id "7" and amount "5", plus one new row,
				// gives a two-element JSON array whose second order_id is "".
				List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
				for (int i = 0; i < list.size(); i++) {
					MaterialOrderListTemp temp = list.get(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("material_id", temp.typeId2);
					map.put("amount", temp.amount);
					if (!StringUtil.isNullOrEmpty(temp.order_id)) {
						map.put("order_id", temp.order_id);
					} else {
						map.put("order_id", "");
					}
					orderList.add(map);
				}
				String orderStr = JsonUtils.toJSonStr(orderList);

				// The save path sends status "1" with an empty operator id. Only success is
				// handled here, and it closes the screen.
				HttpHandler httpHandler = MaterialModel.requestApply(context, project_group_id, apply_id, "1", "", orderStr, new OnRequestSuccessListener<String>() {

					public void onSuccess(String result) {
						finish();
					}

				});
				addXUtilThread(httpHandler);
			}
		});

		bt_shengcheng.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (!isLeagal()) {
					return;
				}

				// This is the same unit check as in initDatas. Each branch uses its own request
				// code, so onActivityResult can tell the two results apart.
				if (Util.isCurrentUnitIsZongBao(context)) {
					Intent intent = new Intent(context, SelectApproverActivity.class);
					startActivityForResult(intent, TO_SELECT_APPROVER);
				} else {
					Intent intent = new Intent(context, SelectFuzerenActivity.class);
					startActivityForResult(intent, TO_SELECT_FUZEREN);
				}
			}
		});
	}

	/**
	 * These request codes are compared only in onActivityResult.
	 */
	private static final int TO_SELECT_APPROVER = 1;// 跳转到 选择审批人
	private static final int TO_SELECT_FUZEREN = 2;// 跳转到 选择负责人

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 如果是回传选择审批人的数据
		if (requestCode == TO_SELECT_APPROVER && resultCode == RESULT_OK) {
			// The extras are read only after RESULT_OK, so a cancelled selection sends nothing.
			// When isApprover is missing it defaults to false, which gives status "4".
			final String operaterId = data.getStringExtra("operaterId");
			final boolean isApprover = data.getBooleanExtra("isApprover", false);
			String status;
			if (isApprover) {
				status = "3";
			} else {
				status = "4";
			}

			// 发起申请, 请求发布接口
			List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
			// Serializes the rows the same way as the save button. Validation already ran in
			// bt_shengcheng's listener before the selection activity opened, and the rows are not
			// checked again here.
			for (int i = 0; i < list.size(); i++) {
				MaterialOrderListTemp temp = list.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("material_id", temp.typeId2);
				map.put("amount", temp.amount);
				if (!StringUtil.isNullOrEmpty(temp.order_id)) {
					map.put("order_id", temp.order_id);
				} else {
					map.put("order_id", "");
				}
				orderList.add(map);
			}
			String orderStr = JsonUtils.toJSonStr(orderList);

			// 发起申请, 请求发布接口
			HttpHandler t = MaterialModel.requestApply(context, project_group_id, apply_id, status, operaterId, orderStr, new OnRequestSuccessListener<String>() {

				public void onSuccess(String result) {
					finish();
				}

			});
			addXUtilThread(t);
		} else if (requestCode == TO_SELECT_FUZEREN && resultCode == RESULT_OK) {
			// The other selection path always posts status "2", together with the operator id
			// returned by SelectFuzerenActivity.
			String operaterId = data.getStringExtra("operaterId");

			String status = "2";

			// 发起申请, 请求发布接口
			List<Map<String, String>> orderList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < list.size(); i++) {
				MaterialOrderListTemp temp = list.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("material_id", temp.typeId2);
				map.put("amount", temp.amount);
				if (!StringUtil.isNullOrEmpty(temp.order_id)) {
					map.put("order_id", temp.order_id);
				} else {
					map.put("order_id", "");
				}
				orderList.add(map);
			}
			String orderStr = JsonUtils.toJSonStr(orderList);

			// 发起申请, 请求发布接口
			HttpHandler t = MaterialModel.requestApply(context, project_group_id, apply_id, status, operaterId, orderStr, new OnRequestSuccessListener<String>() {

				public void onSuccess(String result) {
					finish();
				}

			});
			addXUtilThread(t);
		}
	}

	/**
	 * 判断合法性
	 * 
	 * @return
	 */
	private boolean isLeagal() {
		// Stops at the first bad row and shows a toast naming its 1-based position. Each row is
		// checked in this order: type id, name id, model id, non-empty amount, then amount above
		// zero. For example, if row 2 has amount "0", it passes the empty check, parses to 0, and
		// the toast names row 2.
		boolean isLeagal = false;
		if (Util.isListNotNull(list)) {
			for (int i = 0; i < list.size(); i++) {
				MaterialOrderListTemp temp = list.get(i);
				// 物料类型
				if (StringUtil.isNullOrEmpty(temp.typeId0)) {
					String prompt = "第" + (i + 1) + "个物料信息的物料类型不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				// 物料名称
				if (StringUtil.isNullOrEmpty(temp.typeId1)) {
					String prompt = "第" + (i + 1) + "个物料信息的物料名称不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				// 型号/规格
				if (StringUtil.isNullOrEmpty(temp.typeId2)) {
					String prompt = "第" + (i + 1) + "个物料信息的型号/规格不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				// 数量
				if (StringUtil.isNullOrEmpty(temp.amount)) {
					String prompt = "第" + (i + 1) + "个物料信息的新增数量不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				// The typed text is converted with Util.parseInt, and only a result greater than 0
				// passes.
				int number = Util.parseInt(temp.amount);
				if (number <= 0) {
					String prompt = "第" + (i + 1) + "个物料信息的新增数量不能小于等于0";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
			}
			isLeagal = true;
		} else {
			// An empty list, such as after every row was deleted, shows a toast and returns false.
			ToastUtils.shortgmsg(context, "添加的数据不能为空");
		}
		return isLeagal;

	}

	/**
	 * Every row's listeners close over that row's MaterialOrderListTemp, so choices and typed
	 * amounts are stored in the row object itself rather than read back from the views.
	 */
	class MyAdapter extends BaseListAdapter<MaterialOrderListTemp> {

		public MyAdapter(Context context, List<MaterialOrderListTemp> list) {
			super(context, list);
		}

		public View getItemView(final int position, View convertView, ViewGroup parent) {
			// A new row view and ViewHolder are inflated on every call; convertView is not reused,
			// so each bind attaches a fresh set of listeners.
			View itemView = inflater.inflate(R.layout.item_material_start_apply, null);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.ll_yongtu = (LinearLayout) itemView.findViewById(R.id.ll_yongtu);

			viewHolder.ll_wuliao_type0 = (LinearLayout) itemView.findViewById(R.id.ll_wuliao_type0);
			viewHolder.tv_wuliao_type0 = (TextView) itemView.findViewById(R.id.tv_wuliao_type0);

			viewHolder.ll_wuliao_type1 = (LinearLayout) itemView.findViewById(R.id.ll_wuliao_type1);
			viewHolder.tv_wuliao_type1 = (TextView) itemView.findViewById(R.id.tv_wuliao_type1);

			viewHolder.ll_wuliao_type2 = (LinearLayout) itemView.findViewById(R.id.ll_wuliao_type2);
			viewHolder.tv_wuliao_type2 = (TextView) itemView.findViewById(R.id.tv_wuliao_type2);

			viewHolder.et_number = (EditText) itemView.findViewById(R.id.et_number);
			viewHolder.et_remark = (EditText) itemView.findViewById(R.id.et_remark);

			viewHolder.adv = (AddFileView) itemView.findViewById(R.id.adv);
			viewHolder.et_des = (EditText) itemView.findViewById(R.id.et_des);
			viewHolder.et_link = (EditText) itemView.findViewById(R.id.et_link);
			viewHolder.tv_danwei = (TextView) itemView.findViewById(R.id.tv_danwei);

			viewHolder.iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);

			itemView.setTag(viewHolder);

			final MaterialOrderListTemp wuliao = list.get(position);

			viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Removes the row by the position captured when this view was bound, then
					// redraws the list.
					list.remove(position);
					notifyDataSetChanged();

				}
			});
			// 如果选中的是用料 则设置为红色
			// 计算用料的子View的个数
			final int yongtuChildCount = viewHolder.ll_yongtu.getChildCount();
			// Every child of ll_yongtu is cast to TextView. The child whose index equals
			// yongtuSelectIndex gets the red background and the others get the dark gray one.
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
				// Choosing a different index clears all three picker levels and the unit, because
				// every lookup depends on the type code taken from this index; tapping the index
				// already selected changes nothing.
				tv.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// 如果是改变的
						if (wuliao.yongtuSelectIndex != index) {
							// 置空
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
			// 物料类型
			viewHolder.tv_wuliao_type0.setText(wuliao.typeName0);
			// 物料名称
			viewHolder.tv_wuliao_type1.setText(wuliao.typeName1);
			// 型号/规格
			viewHolder.tv_wuliao_type2.setText(wuliao.typeName2);

			// 选择类型
			viewHolder.ll_wuliao_type0.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// yongtuSelectIndex picks the type code (0 gives "1", 1 gives "3"), so it must
					// be 0 or 1 when this runs.
					String[] typeStrArr = { "1", "3" };
					// All three levels call the same lookup. This first level passes an empty
					// parent id, the name level passes typeId0, and the model level passes
					// typeId1.
					MaterialModel.getApplyMaterial(context, project_group_id, typeStrArr[wuliao.yongtuSelectIndex], "", "", new AbstractOnRequestSuccessListener<List<MaterialResult.Material>>() {

						@Override
						public void onSuccess(final List<MaterialResult.Material> result) {

							if (Util.isListNotNull(result)) {
								List<String> nameList = new ArrayList<String>();
								for (MaterialResult.Material material : result) {
									nameList.add(material.material_name);
								}
								selectDialog = Util.createSelectDialog(context, "选择", nameList, new AdapterView.OnItemClickListener() {

									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										MaterialResult.Material material = result.get(position);
										// 物料类型
										viewHolder.tv_wuliao_type0.setText(material.material_name);
										// Picking the type already chosen keeps the name, model
										// and unit; a different type clears them, because they
										// were looked up under the old type.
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
										// selectDialog here is the dialog created in this same
										// callback.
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
			// 物料名称
			viewHolder.ll_wuliao_type1.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 如果类型是空
					if (StringUtil.isNullOrEmpty(wuliao.typeId0)) {
						ToastUtils.shortgmsg(context, "首先先选择物料类型");
						return;
					}

					String[] typeStrArr = { "1", "3" };
					MaterialModel.getApplyMaterial(context, project_group_id, typeStrArr[wuliao.yongtuSelectIndex], wuliao.typeId0, "", new AbstractOnRequestSuccessListener<List<MaterialResult.Material>>() {

						@Override
						public void onSuccess(final List<MaterialResult.Material> result) {

							if (Util.isListNotNull(result)) {
								List<String> nameList = new ArrayList<String>();
								for (MaterialResult.Material material : result) {
									nameList.add(material.material_name);
								}
								selectDialog = Util.createSelectDialog(context, "选择", nameList, new AdapterView.OnItemClickListener() {

									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										MaterialResult.Material material = result.get(position);
										// 物料名称
										viewHolder.tv_wuliao_type1.setText(material.material_name);

										// As with the type level, choosing a different name clears
										// only the model and unit, which depended on the old name.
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
			});
			// 型号/规格
			viewHolder.ll_wuliao_type2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 如果类型是空
					if (StringUtil.isNullOrEmpty(wuliao.typeId0)) {
						ToastUtils.shortgmsg(context, "首先先选择物料类型");
						return;
					}
					// 如果物料名称是空
					if (StringUtil.isNullOrEmpty(wuliao.typeId1)) {
						ToastUtils.shortgmsg(context, "首先先选择物料名称");
						return;
					}
					String[] typeStrArr = { "1", "3" };
					MaterialModel.getApplyMaterial(context, project_group_id, typeStrArr[wuliao.yongtuSelectIndex], wuliao.typeId1, "", new AbstractOnRequestSuccessListener<List<MaterialResult.Material>>() {

						@Override
						public void onSuccess(final List<MaterialResult.Material> result) {

							if (Util.isListNotNull(result)) {
								List<String> nameList = new ArrayList<String>();
								for (MaterialResult.Material material : result) {
									nameList.add(material.material_name);
								}
								selectDialog = Util.createSelectDialog(context, "选择", nameList, new AdapterView.OnItemClickListener() {

									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										MaterialResult.Material material = result.get(position);
										// 型号/规格
										viewHolder.tv_wuliao_type2.setText(material.material_name);
										if (!material.material_id.equals(wuliao.typeId2)) {
											wuliao.typeId2 = material.material_id;
											wuliao.typeName2 = material.material_name;
											// Only the model level supplies measuring. The unit
											// label shows the fixed prefix followed by it, or the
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
			});
			// 计量单位
			if (!StringUtil.isNullOrEmpty(wuliao.measuring)) {
				// Restores the unit text whenever a row is bound again, for example after a delete
				// or an added row triggers notifyDataSetChanged.
				viewHolder.tv_danwei.setText("单位    " + wuliao.measuring);
			} else {
				viewHolder.tv_danwei.setText("单位    ");
			}
			// 数量
			viewHolder.et_number.setTag(position);
			// setText runs before the watcher is attached, so restoring the stored amount does not
			// write back. After that, every edit copies the whole text into wuliao.amount, which
			// isLeagal and the submit code read.
			viewHolder.et_number.setText(wuliao.amount);
			viewHolder.et_number.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					wuliao.amount = s.toString();
					UtilLog.e("tag", "哈哈" + s.toString());
				}
			});

			return itemView;
		}

		class ViewHolder {
			private LinearLayout ll_yongtu;
			private LinearLayout ll_wuliao_type0;
			private TextView tv_wuliao_type0;
			private LinearLayout ll_wuliao_type1;
			private TextView tv_wuliao_type1;
			private LinearLayout ll_wuliao_type2;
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

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Opens the opinion dialog built from materialApplyDetailsResult.
		showSuggestionDialog();
	}

	/**
	 * 总监代表或者造价审批人意见
	 */
	public void showSuggestionDialog() {

		// The dialog is shown first, and its window is then resized and filled with
		// dialog_material_apply_detail through setContentView. The views below are looked up
		// through that window.
		final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		EditText editText = new EditText(context);
		alertDialog.setView(editText);
		Util.showDialog(alertDialog, context);
		// 点其他地方不能取消
		alertDialog.setCanceledOnTouchOutside(false);

		// 设置宽度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();

		android.view.WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// The width is the screen width minus Util.dip2px(context, 60). For example, if that call
		// returns 180 on a screen 1080 pixels wide, the dialog is 900 pixels wide.
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_material_apply_detail);

		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);

		TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		TextView tv_operater_name = (TextView) window.findViewById(R.id.tv_operater_name);
		TextView tv_time = (TextView) window.findViewById(R.id.tv_time);

		iv_close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// 都存在就显示 最新的那个
		if (!StringUtil.isNullOrEmpty(materialApplyDetailsResult.charge_view) && !StringUtil.isNullOrEmpty(materialApplyDetailsResult.approve_view)) {
			// When both opinions exist, their times are parsed as longs and the later one is
			// shown. For example, a charge_time of 200 against an approve_time of 150 shows the
			// charge opinion, and equal times also show the charge opinion.
			long charge_time = Util.parseLong(materialApplyDetailsResult.charge_time);
			long approve_time = Util.parseLong(materialApplyDetailsResult.approve_time);
			if (charge_time >= approve_time) {
				tv_content.setText(materialApplyDetailsResult.charge_view);
				tv_operater_name.setText(materialApplyDetailsResult.charge_unit_name + "-" + materialApplyDetailsResult.charge_user_type_name + " " + materialApplyDetailsResult.charge_user_name);
				tv_time.setText(TimeTools.parseTimeYMDHM(materialApplyDetailsResult.charge_time));

			} else {
				tv_content.setText(materialApplyDetailsResult.approve_view);
				tv_operater_name.setText(materialApplyDetailsResult.approve_unit_name + "-" + materialApplyDetailsResult.approve_user_type_name + " "
						+ materialApplyDetailsResult.approve_user_name);
				tv_time.setText(TimeTools.parseTimeYMDHM(materialApplyDetailsResult.approve_time));
			}
		} else {
			// 首先看下总监代表是否有意见 有就显示总监代表意见
			if (!StringUtil.isNullOrEmpty(materialApplyDetailsResult.charge_view)) {
				// In this branch at most one of the two opinions is non-empty, so only one of
				// these two blocks fills the dialog.
				tv_content.setText(materialApplyDetailsResult.charge_view);
				tv_operater_name.setText(materialApplyDetailsResult.charge_unit_name + "-" + materialApplyDetailsResult.charge_user_type_name + " "
						+ materialApplyDetailsResult.charge_user_name);
				tv_time.setText(TimeTools.parseTimeYMDHM(materialApplyDetailsResult.charge_time));
			}

			// 造价审批人是否有意见
			if (!StringUtil.isNullOrEmpty(materialApplyDetailsResult.approve_view)) {
				tv_content.setText(materialApplyDetailsResult.approve_view);
				tv_operater_name.setText(materialApplyDetailsResult.approve_unit_name + "-" + materialApplyDetailsResult.approve_user_type_name + " "
						+ materialApplyDetailsResult.approve_user_name);
				tv_time.setText(TimeTools.parseTimeYMDHM(materialApplyDetailsResult.approve_time));
			}
		}

	}

}
