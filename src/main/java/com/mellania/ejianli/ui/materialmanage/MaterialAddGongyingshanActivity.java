/*
 * Collects one or more material order rows, each edited in its own list item, then either submits
 * them directly or passes them to MaterialGongyingshangGenerateActivity. The rows live in list,
 * which is shared by the adapter and the button handlers. The adapter's listeners write user input
 * into each row object, and the save and generate handlers read those objects only after isLeagal
 * passes. Each row has three cascading pickers filled through MaterialModel.getMaterial, and
 * choosing a higher level clears the levels below it. onActivityResult first forwards every result
 * to the file view that last began adding a file, then handles project selection or the return
 * from generation.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.MaterialOrderListTemp;
import com.mellania.ejianli.bean.MaterialResult;
import com.mellania.ejianli.bean.MaterialResult.Material;
import com.mellania.ejianli.listener.OnAddFileAnotherAddListener;
import com.mellania.ejianli.listener.OnAddFileChangedListener;
import com.mellania.ejianli.model.AbstractOnRequestSuccessListener;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AddFileView;
import com.mellania.ejianli.view.MyListView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物料配送 供应商 添加界面
 */
public class MaterialAddGongyingshanActivity extends BaseActivity {

	/**
	 * Request code for the project picker. It must differ from TO_MATERIAL_GENERATE (1) so that
	 * onActivityResult can tell the two results apart.
	 */
	private static final int TO_SELECT_PROJECT_GROUP = 0;
	private LinearLayout ll_project_group_name;
	private TextView tv_project_group_name;
	private MyListView lv;
	private Button bt_add;
	private Button bt_save;
	private Button bt_shengcheng;
	/**
	 * Order rows shown by the list view. The adapter holds this same list object, so rows added
	 * here show up after notifyDataSetChanged.
	 */
	private List<MaterialOrderListTemp> list=new ArrayList<>();
	private MyAdapter adapter;
	/**
	 * Set only from the project picker's result. Until then it is null, and isLeagal rejects both
	 * save and generate.
	 */
	private String received_project_group_id;
	private String received_project_group_name;
	/**
	 * One dialog field shared by every row and level. Each picker assigns a new dialog here before
	 * showing it, and the item click dismisses whatever dialog this field holds at that moment.
	 */
	private Dialog selectDialog;
	private static final int TO_MATERIAL_GENERATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_wuliao_add_gongyingshan);
		// bindViews must run before bindListeners and initDatas, because both use the views it
		// looks up.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// Location starts at creation; the save request later sends getLocLon() and getLocLat().
		openLocation();// 开始定位
	}

	private void fetchIntent() {

	}

	private void bindViews() {
		ll_project_group_name = (LinearLayout) findViewById(R.id.ll_project_group_name);
		tv_project_group_name = (TextView) findViewById(R.id.tv_project_group_name);
		lv=(MyListView) findViewById(R.id.lv);
		bt_add = (Button) findViewById(R.id.bt_add);
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_shengcheng = (Button) findViewById(R.id.bt_shengcheng);
	}

	private void initDatas() {
		setBaseTitle("物料配送");
		// The form starts with one blank row, so the list is not empty on a fresh screen.
		MaterialOrderListTemp wuliao=new MaterialOrderListTemp();
		list.add(wuliao);
		adapter=new MyAdapter(context,list);
		lv.setAdapter(adapter);
	}

	private void bindListeners() {

		ll_project_group_name.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The chosen id and name come back in onActivityResult under
				// TO_SELECT_PROJECT_GROUP.
				Intent intent = new Intent(context, MaterialSelectProjectActivity.class);
				startActivityForResult(intent, TO_SELECT_PROJECT_GROUP);
			}
		});
		// 点击添加
		bt_add.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// notifyDataSetChanged rebuilds every item view from the row objects. Text typed
				// earlier survives only because the TextWatchers have already copied it into each
				// row.
				MaterialOrderListTemp wuliao=new MaterialOrderListTemp();
				list.add(wuliao);
				adapter.notifyDataSetChanged();
			}
		});
		// 点击保存
		bt_save.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (isLeagal()) {
					// Three parallel lists are built, all indexed by row i. Two rows, for example,
					// give orderList entries with file_name "files0" and "files1", fileValueList
					// ["files0","files1"], and two entries in allFileList.
					List<Map<String, String>> orderList=new ArrayList<Map<String,String>>();//有序列表
					List<String> fileValueList=new ArrayList<String>();
					List<List<File>> allFileList=new ArrayList<List<File>>();
					for (int i = 0; i < list.size(); i++) {
						MaterialOrderListTemp temp=list.get(i);
						Map<String, String> map=new HashMap<>();
						map.put("file_name", "files" + i);
						map.put("material_id", temp.typeId2);
						map.put("amount", temp.amount);
						map.put("notes", temp.notes);
						map.put("content", temp.content);
						map.put("link", temp.link);
						orderList.add(map);
						fileValueList.add("files" + i);
						List<File> fileList=new ArrayList<File>();
						// A row without paths still adds an empty list below, so allFileList stays
						// aligned with fileValueList.
						if (Util.isListNotNull(temp.filePathList)) {
							for (String path : temp.filePathList) {
								fileList.add(new File(path));
							}
						}
						allFileList.add(fileList);
					}
					// The row maps are serialized to one JSON string and sent with the project id,
					// the literal "1", the coordinates, the parallel file keys and the file lists.
					String orderStr=JsonUtils.toJSonStr(orderList);
					Request request = MaterialModel.requestOrderOperate(context, received_project_group_id, "1",
							getLocLon(), getLocLat(), orderStr, "", null,fileValueList,
							allFileList, new OnRequestSuccessListener() {

								@Override
								public void onSuccess(Object result) {
									// The screen closes only from the success callback.
									finish();
								}
							});
					addVolleyThread(request);
				}
				
			}
		});
		// 点击生成
		bt_shengcheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLeagal()) {
					Intent intent=new Intent(context, MaterialGongyingshangGenerateActivity.class);
					// The cast compiles because list is an ArrayList. Every MaterialOrderListTemp
					// in it must also be serializable when the intent is packed.
					intent.putExtra("materialList", (Serializable)list);
					intent.putExtra("received_project_group_id", received_project_group_id);
					intent.putExtra("received_project_group_name", received_project_group_name);
					// If the generate screen returns RESULT_OK, onActivityResult closes this
					// screen as well.
					startActivityForResult(intent, TO_MATERIAL_GENERATE);
				}
				
				
			}
		});
	}

	/**
	 * Set by a row's onAnotherAdd to that row's AddFileView, so the next activity result reaches
	 * the view that started the add. It keeps pointing at that view afterwards.
	 */
	private AddFileView currentAddFileView;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded for every requestCode, including the project and generate results handled
		// below.
		if (currentAddFileView != null) {
			currentAddFileView.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == TO_SELECT_PROJECT_GROUP && resultCode == Activity.RESULT_OK) {
			// On RESULT_OK, data is read without a null check.
			received_project_group_id = data.getStringExtra("received_project_group_id");
			received_project_group_name = data.getStringExtra("received_project_group_name");
			tv_project_group_name.setText(received_project_group_name);
		}else if (requestCode == TO_MATERIAL_GENERATE && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	class MyAdapter extends BaseListAdapter<MaterialOrderListTemp>{

		public MyAdapter(Context context, List<MaterialOrderListTemp> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call and convertView is ignored. The listeners
			// attached below are therefore always fresh, and each one is bound only to the row
			// object at this position.
			View view=inflater.inflate(R.layout.item_wuliao_add_gongyingshang, null);
			final ViewHolder viewHolder = new ViewHolder();
			// 获取用途
			viewHolder.ll_yongtu = (LinearLayout) view.findViewById(R.id.ll_yongtu);
			// 材料类型
			viewHolder.ll_wuliao_type0 = (LinearLayout) view.findViewById(R.id.ll_wuliao_type0);
			viewHolder.tv_wuliao_type0 = (TextView) view.findViewById(R.id.tv_wuliao_type0);
			// 材料名称
			viewHolder.ll_wuliao_type1 = (LinearLayout) view.findViewById(R.id.ll_wuliao_type1);
			viewHolder.tv_wuliao_type1 = (TextView) view.findViewById(R.id.tv_wuliao_type1);
			// 型号/规格
			viewHolder.ll_wuliao_type2 = (LinearLayout) view.findViewById(R.id.ll_wuliao_type2);
			viewHolder.tv_wuliao_type2 = (TextView) view.findViewById(R.id.tv_wuliao_type2);
			// 新增数量
			viewHolder.et_number = (EditText) view.findViewById(R.id.et_number);
			// 备注
			viewHolder.et_remark = (EditText) view.findViewById(R.id.et_remark);
			// 图片
			viewHolder.adv = (AddFileView) view.findViewById(R.id.adv);
			// 描述
			viewHolder.et_des = (EditText) view.findViewById(R.id.et_des);
			// 链接
			viewHolder.et_link = (EditText) view.findViewById(R.id.et_link);
			// 单位
			viewHolder.tv_danwei = (TextView) view.findViewById(R.id.tv_danwei);

			view.setTag(viewHolder);
			// Every listener below captures this row object and writes straight into the shared
			// list entry.
			final MaterialOrderListTemp wuliao=list.get(position);
			// The children of ll_yongtu are TextViews used as tabs. The child whose index equals
			// yongtuSelectIndex is painted red, and the others are painted dark gray.
			final int yongtuChildCount = viewHolder.ll_yongtu.getChildCount();
			for (int i = 0; i < yongtuChildCount; i++) {
				final TextView tv=(TextView) viewHolder.ll_yongtu.getChildAt(i);
				if (i==wuliao.yongtuSelectIndex) {
					tv.setBackgroundResource(R.drawable.base_shape5_red);
				}else {
					tv.setBackgroundResource(R.drawable.base_shape5_gray_dark);
				}
			}

			final LinearLayout ll_yongtu = viewHolder.ll_yongtu;
			for (int i = 0; i < yongtuChildCount; i++) {
				final TextView tv=(TextView) viewHolder.ll_yongtu.getChildAt(i);
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clicking the tab that is already selected does nothing. Switching tabs
						// clears all three picker levels and the unit, because the pickers query
						// with a type chosen by this index.
						if (wuliao.yongtuSelectIndex!=index) {
							// 切换用途时清空已选的物料信息
							wuliao.typeId0="";
							wuliao.typeName0="";
							wuliao.typeId1="";
							wuliao.typeId2="";
							wuliao.typeName1="";
							wuliao.typeName2="";
							wuliao.measuring="";
							viewHolder.tv_wuliao_type0.setText("");
							viewHolder.tv_wuliao_type1.setText("");
							viewHolder.tv_wuliao_type2.setText("");
							viewHolder.tv_danwei.setText("单位    ");
							//点击后将被点击的标记
							wuliao.yongtuSelectIndex=index;
							//刷新界面
							for (int i = 0; i < yongtuChildCount; i++) {
								// Repaints all tabs through the ll_yongtu captured above, so the
								// newly selected one turns red.
								final TextView tv=(TextView) ll_yongtu.getChildAt(i);
								if (i==wuliao.yongtuSelectIndex) {
									tv.setBackgroundResource(R.drawable.base_shape5_red);
								}else {
									tv.setBackgroundResource(R.drawable.base_shape5_gray_dark);
								}
							}
						}
					}
				});
			}
			//往控件中中赋值
			viewHolder.tv_wuliao_type0.setText(wuliao.typeName0);
			viewHolder.tv_wuliao_type1.setText(wuliao.typeName1);
			viewHolder.tv_wuliao_type2.setText(wuliao.typeName2);
			viewHolder.ll_wuliao_type0.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Maps the tab index to the type sent to the server: index 0 sends "1" and
					// index 1 sends "3". The top level passes empty parent ids.
					String[] typeStrArr={"1","3"};
					MaterialModel.getMaterial(context, typeStrArr[wuliao.yongtuSelectIndex], "", "", new AbstractOnRequestSuccessListener<List<MaterialResult.Material>>() {

						@Override
						public void onSuccess(final List<Material> result) {
							List<String> nameList=new ArrayList<String>();
							if (Util.isListNotNull(result)) {
								for (Material material : result) {
									nameList.add(material.material_name);
								}
								// The list returned here is captured, so the clicked position
								// indexes the same list used to build nameList.
								selectDialog=Util.createSelectDialog(context, "选择", nameList, new OnItemClickListener() {

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										final Material material=result.get(position);
										viewHolder.tv_wuliao_type0.setText(material.material_name);
										// The label is set first. The lower levels and the unit
										// are cleared only when a different id is picked, so
										// choosing the same entry again keeps them.
										if (!material.material_id.equals(wuliao.typeId0)) {
											wuliao.typeId0=material.material_id;
											wuliao.typeName0=material.material_name;
											wuliao.typeId1="";
											wuliao.typeId2="";
											wuliao.typeName1="";
											wuliao.typeName2="";
											viewHolder.tv_wuliao_type1.setText("");
											viewHolder.tv_wuliao_type2.setText("");
											wuliao.measuring="";
											viewHolder.tv_danwei.setText("单位    ");
										}
										// Dismisses the dialog in the shared field, which at this
										// point is the one this picker just created.
										selectDialog.dismiss();
									}
								});
								Util.showDialog(selectDialog, context);
							}else {
								ToastUtils.shortgmsg(context, "暂无物料类型");
							}
						}
					});
				}
			});
			viewHolder.ll_wuliao_type1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The name level needs a chosen type, whose id it sends as the parent for the
					// query.
					if (StringUtil.isNullOrEmpty(wuliao.typeId0)) {
						ToastUtils.shortgmsg(context, "首先先选择物料类型");
					}else {
						String[] typeStrArr={"1","3"};
						MaterialModel.getMaterial(context, typeStrArr[wuliao.yongtuSelectIndex], wuliao.typeId0, "", new AbstractOnRequestSuccessListener<List<Material>>() {
							
							@Override
							public void onSuccess(final List<Material> result) {
								List<String> nameList=new ArrayList<String>();
								if (Util.isListNotNull(result)) {
									for (Material material : result) {
										nameList.add(material.material_name);
									}
									selectDialog=Util.createSelectDialog(context, "选择", nameList, new OnItemClickListener() {

										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											final Material material=result.get(position);
											viewHolder.tv_wuliao_type1.setText(material.material_name);
											if (!material.material_id.equals(wuliao.typeId1)) {
												wuliao.typeId1=material.material_id;
												wuliao.typeName1=material.material_name;
												wuliao.typeId2="";
												wuliao.typeName2="";
												viewHolder.tv_wuliao_type2.setText("");
												wuliao.measuring="";
												viewHolder.tv_danwei.setText("单位    ");
											}
											selectDialog.dismiss();
										}
									});
									Util.showDialog(selectDialog, context);
								}else {
									ToastUtils.shortgmsg(context, "暂无物料名称");
								}
							}
						});
					}
				}
			});
			viewHolder.ll_wuliao_type2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (StringUtil.isNullOrEmpty(wuliao.typeId0)) {
						ToastUtils.shortgmsg(context, "首先先选择物料类型");
					}else {
						// The model level needs both upper levels and queries with typeId1 as the
						// parent.
						if (StringUtil.isNullOrEmpty(wuliao.typeId1)) {
							ToastUtils.shortgmsg(context, "首先先选择物料名称");
						}else {
							String[] typeStrArr={"1","3"};
							MaterialModel.getMaterial(context, typeStrArr[wuliao.yongtuSelectIndex], wuliao.typeId1, "", new AbstractOnRequestSuccessListener<List<Material>>() {
								
								@Override
								public void onSuccess(final List<Material> result) {
									List<String> nameList=new ArrayList<String>();
									if (Util.isListNotNull(result)) {
										for (Material material : result) {
											nameList.add(material.material_name);
										}
										selectDialog=Util.createSelectDialog(context, "选择", nameList, new OnItemClickListener() {

											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
												final Material material=result.get(position);
												viewHolder.tv_wuliao_type2.setText(material.material_name);
												if (!material.material_id.equals(wuliao.typeId2)) {
													wuliao.typeId2=material.material_id;
													wuliao.typeName2=material.material_name;
													// The unit comes only from the model-level choice.
													// An empty measuring leaves the label with no unit
													// after "单位".
													wuliao.measuring=material.measuring;
													if (!StringUtil.isNullOrEmpty(wuliao.measuring)) {
														viewHolder.tv_danwei.setText("单位    "+wuliao.measuring);
													}else {
														viewHolder.tv_danwei.setText("单位    ");
													}
												}
												selectDialog.dismiss();
											}
										});
										Util.showDialog(selectDialog, context);
									}else {
										ToastUtils.shortgmsg(context, "暂无型号/规格");
									}
								}
							});
							}
					}
				}
			});
			// Restores the unit label from the row when the view is rebuilt.
			if (!StringUtil.isNullOrEmpty(wuliao.measuring)) {
				viewHolder.tv_danwei.setText("单位    "+wuliao.measuring);
			}else {
				viewHolder.tv_danwei.setText("单位    ");
			}
			viewHolder.et_number.setTag(position);
			// The stored value is set before the watcher is attached, so restoring text does not
			// trigger a write-back.
			viewHolder.et_number.setText(wuliao.amount);
			viewHolder.et_number.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
						// Copies the quantity into the row on every edit. isLeagal later requires
						// it to be non-empty and to parse to a value above 0.
						wuliao.amount=s.toString();
						UtilLog.e("tag", "哈哈"+s.toString());
				}
			});
			viewHolder.et_remark.setTag(position);
			viewHolder.et_remark.setText(wuliao.notes);
			viewHolder.et_remark.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Notes are required by isLeagal and sent under "notes".
					wuliao.notes=s.toString();
					UtilLog.e("tag", "哈哈"+s.toString());
				}
			});

			viewHolder.et_des.setTag(position);
			viewHolder.et_des.setText(wuliao.content);
			viewHolder.et_des.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
						// The description is stored as content and sent under "content".
						wuliao.content=s.toString();
						UtilLog.e("tag", "哈哈"+s.toString());
				}
			});

			viewHolder.et_link.setTag(position);
			viewHolder.et_link.setText(wuliao.link);
			viewHolder.et_link.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
						// The link is required by isLeagal and sent under "link".
						wuliao.link=s.toString();
						UtilLog.e("tag", "哈哈"+s.toString());
				}
			});
			// The picture, video and audio kinds are all configured with the same flag set.
			viewHolder.adv.setPicType(true, false, false, false);
			viewHolder.adv.setShipinType(true, false, false, false);
			viewHolder.adv.setYinpinType(true, false, false, false);
			// Rebuilds the view's file entries from the paths stored on the row. A path starting
			// with "http" gets type 0 and any other path gets type 1, and none of them can be
			// selected.
			final List<DefineFile> defineFileList = new ArrayList<DefineFile>();
			if (Util.isListNotNull(wuliao.filePathList)) {
				for (String path : wuliao.filePathList) {
					DefineFile defineFile = new DefineFile();
					defineFile.mime = path;
					defineFile.name = "";
					defineFile.isCanSelect = false;
					if (path.startsWith("http")) {
						defineFile.type = 0;
					} else {
						defineFile.type = 1;
					}
					defineFileList.add(defineFile);
				}
			}
			viewHolder.adv.setDataType(MaterialAddGongyingshanActivity.this, defineFileList, true, true, false);
			viewHolder.adv.setChangeListener(new OnAddFileChangedListener() {
				@Override
				public void onChange() {
					// Gathers the local entries of all three media kinds in order: pictures, then
					// videos, then audio.
					List<DefineFile> currentDefineList = new ArrayList<DefineFile>();
					currentDefineList.addAll(viewHolder.adv.getPicLocalList());
					currentDefineList.addAll(viewHolder.adv.getShipinLocalList());
					currentDefineList.addAll(viewHolder.adv.getYinpinLocalList());
					// The list is rebuilt from scratch on each change, so files removed in the
					// view also leave the model. The picture, video and audio lists are copied
					// back.
					wuliao.filePathList.clear();
					for (DefineFile defineFile : currentDefineList) {
						wuliao.filePathList.add(defineFile.mime);
					}					
				}

			});
			viewHolder.adv.setOnAddFileAnotherAddListener(new OnAddFileAnotherAddListener() {
				@Override
				public void onAnotherAdd() {
					// Marks this row's file view as the target for the next onActivityResult.
					currentAddFileView = viewHolder.adv;
				}
			});

			
			return view;
		}
		/**
		 * Holds one item's views. It is stored as the view tag, though getItemView never reads it
		 * back because it always inflates a new view.
		 */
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
		}
	}
	/**
	 * 判断输入是否合法
	 */
	private boolean isLeagal() {
		// Stops at the first failing check and shows a toast naming the 1-based row. If the third
		// row (i = 2) has no type, for example, the message starts with "第3个". Checks run in this
		// order: project, type, name, model, quantity present, quantity above 0, notes,
		// description, link.
		boolean isLeagal = false;
		if (StringUtil.isNullOrEmpty(received_project_group_id)) {
			ToastUtils.shortgmsg(context, "接收的项目不能为空");
			return isLeagal;
		}
		if (Util.isListNotNull(list)) {
			for (int i = 0; i < list.size(); i++) {
				MaterialOrderListTemp temp=list.get(i);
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
				// A quantity of "0" passes the emptiness check but is rejected here.
				int number=Util.parseInt(temp.amount);
				if (number<=0) {
					String prompt = "第" + (i + 1) + "个物料信息的新增数量不能小于等于0";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				if (StringUtil.isNullOrEmpty(temp.notes)) {
					String prompt = "第" + (i + 1) + "个物料信息的备注不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				if (StringUtil.isNullOrEmpty(temp.content)) {
					String prompt = "第" + (i + 1) + "个物料信息的文字描述不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
				if (StringUtil.isNullOrEmpty(temp.link)) {
					String prompt = "第" + (i + 1) + "个物料信息的链接不能为空";
					ToastUtils.shortgmsg(context, prompt);
					return isLeagal;
				}
			}
			// Reached only when every row has passed every check.
			isLeagal = true;
		} else {
			// An empty or null list is reported as having no data, and the method returns false.
			ToastUtils.shortgmsg(context, "添加的数据不能为空");
		}
		return isLeagal;
	}
	
}
