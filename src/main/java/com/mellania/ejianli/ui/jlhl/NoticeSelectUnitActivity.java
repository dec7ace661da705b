/*
 * Lets the user mark companies of a project group as send or copy targets and returns that choice
 * to the caller. getData fetches the units, and initUnits filters them by the stored "sytem"
 * value, informType and isFromSend. initUnits then seeds each unit's state from the incoming id
 * lists and fills the list. Item clicks cycle the state, and onRight1Click joins the marked units
 * into id and name strings for setResult. Each Unit's state is shared by the click handler, the
 * adapter and the result builder: 0 is unmarked, 1 is send and 2 is copy.
 */
package com.mellania.ejianli.ui.jlhl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit.Unit;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送到公司,选择公司人员列表
 */
public class NoticeSelectUnitActivity extends BaseActivity {

	private XListView xlv;
	private List<Unit> unitList;
	private MyAdapter adapter;
	private String project_group_id;
	private String sendToPersonIds;
	private String sendToPersonNames="";
	private String copyToPersonIds;
	private String copyToPersonNames="";//抄送的
	/**
	 * Read only on the isFromSend path of initUnits; the default 0 matches none of those branches,
	 * so no type filtering happens there.
	 */
	private int informType;
	private boolean isFromSend=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_xlistview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// getData comes last because its callback runs initUnits, which reads the extras and sets
		// the adapter on the xlv bound above.
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("projectid");
		informType = intent.getIntExtra("informType",0);
		sendToPersonIds = intent.getStringExtra("sendToPersonIds");
		copyToPersonIds = intent.getStringExtra("copyToPersonIds");
		sendToPersonNames = intent.getStringExtra("sendToPersonNames");
		copyToPersonNames = intent.getStringExtra("copyToPersonNames");
		UtilLog.e("tag","select 接收的"+sendToPersonIds+"  name"+sendToPersonNames+"--copyid---"+copyToPersonIds+"name "+copyToPersonNames);
		isFromSend=intent.getBooleanExtra("isFromSend",false);
	}

	private void bindViews() {
		xlv = (XListView) findViewById(R.id.xlv_base);
	}

	private void bindListeners() {
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Clicked positions are one ahead of unitList indexes, so position i maps to
				// unitList.get(i-1).
				final Unit unit = unitList.get(i-1);
				// In this mode a tap toggles between unmarked and send; a copy-marked unit becomes
				// send only through the dialog listener, which refreshes the list itself.
				if (isFromSend){
                    if (unit.state==0){
                        unit.state=1;
                    }else if ( unit.state==1){
                        unit.state=0;
                    }else if (unit.state==2){
                        Util.showDialog(context, "是否取消抄送方？", "否", "是", null, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unit.state=1;
								adapter.notifyDataSetChanged();
                            }
                        });

                    }
                    adapter.notifyDataSetChanged();
                }else{
                    // Otherwise the cycle is unmarked, then copy, then unmarked; a send-marked
                    // unit becomes copy only through the dialog listener.
                    if (unit.state==0){
                        unit.state=2;
                        adapter.notifyDataSetChanged();
                    }else if (unit.state==1){
                        Util.showDialog(context, "是否取消发送方？", "否", "是", null, new DialogButtonOnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unit.state=2;
                                adapter.notifyDataSetChanged();
                            }
                        });


                    }else{
                        unit.state=0;
                        adapter.notifyDataSetChanged();


                    }

                }


			}
		});
	}

	private void initDatas() {
		setBaseTitle("选择公司");
		xlv.setPullLoadEnable(false);
		xlv.setPullRefreshEnable(false);
	}
	/**
	 * Filters unitList in place, then marks states and binds the adapter; it runs only from the
	 * success callback, and only with a non-empty unitList.
	 */
	private void initUnits() {
		if (isFromSend){
			//如果是甲方   业主单位
			if (SpUtils.getInstance(context).getInt("sytem", -1) == 3) {
				// When the stored "sytem" value is 3, informType 1 or 4 keeps types 1, 2, 3, 7 and
				// 8, while informType 2 or 3 keeps only types 2 and 3.
				if (informType==1|| informType==4){
					// Removing at i and stepping i back keeps the scan from skipping the next
					// unit: with types [6, 2], index 0 is removed, i becomes -1, the loop raises
					// it to 0, and the type-2 unit is checked.
					for (int i = 0; i < unitList.size(); i++) {
						Unit unit = unitList.get(i);
						int type = Util.parseInt(unit.type);//1：业主单位，2：总承包单位，3：监理单位
						if (type!=2&&type!=3&&type!=1&&type!=7&&type!=8) {
							unitList.remove(i);
							i--;
						}
					}
				}else if (informType==2||informType==3){
					for (int i = 0; i < unitList.size(); i++) {
						Unit unit = unitList.get(i);
						int type = Util.parseInt(unit.type);//1：业主单位，2：总承包单位，3：监理单位
						if (type!=2&&type!=3) {
							unitList.remove(i);
							i--;
						}
					}
				}

			}else {
				//如果是乙方人员
				if (informType==2||informType==3){
					for (int i = 0; i < unitList.size(); i++) {
						Unit unit = unitList.get(i);
						int type = Util.parseInt(unit.type);//1：业主单位，2：总承包单位，3：监理单位
						if (type!=2&&type!=3) {
							unitList.remove(i);
							i--;
						}
					}
				}else if (informType==1){
					// For other stored values, informType 1 also keeps types 4, 5, 15, 16 and 17,
					// and informType 4 keeps the same set as the branch above.
					for (int i = 0; i < unitList.size(); i++) {
						Unit unit = unitList.get(i);
						int type = Util.parseInt(unit.type);//1：业主单位，2：总承包单位，3：监理单位
						if (type!=2&&type!=3&&type!=1&&type!=7&&type!=8&&type!=4&&type!=15&&type!=16&&type!=17&&type!=5) {
							unitList.remove(i);
							i--;
						}
					}
				}else if (informType==4){
					for (int i = 0; i < unitList.size(); i++) {
						Unit unit = unitList.get(i);
						int type = Util.parseInt(unit.type);//1：业主单位，2：总承包单位，3：监理单位
						if (type!=2&&type!=3&&type!=1&&type!=7&&type!=8) {
							unitList.remove(i);
							i--;
						}
					}
				}

			}

		}else{//下发通知使用这个流程


		//如果是外部人员
		if (SpUtils.getInstance(context).getInt("sytem", -1) != 3) {
			// type	    1 业主
			//type:	2 总包
			//type:	3 监理
			//type:	4 未接入
			//type:	5 劳务
			//type:	7 班组长
			//type:	8 分包
			//type:	15 预算
			//type:	16 测量
			//type:	17 质检
					for (int i = 0; i <unitList.size() ; i++) {
						// In the notice flow, filtering happens only when the stored "sytem" value
						// is not 3, and informType is not read; the wider type set is kept and
						// every other type is dropped.
						Unit unit=unitList.get(i);
						int type = Util.parseInt(unit.type);//1：业主单位，2：总承包单位，3：监理单位
						if (type!=2&&type!=3&&type!=1&&type!=7&&type!=8&&type!=4&&type!=15&&type!=16&&type!=17&&type!=5) {
							unitList.remove(i);
							i--;
						}else{//如果是总包或监理,只保留级别为1-4的人员
							// Contractor and supervisor units also drop users whose level is not
							// "1" to "4", using the same remove-and-step-back scan on the users
							// list.
							if (type==2||type==3){
								for (int j = 0; j < unitList.get(i).users.size(); j++) {
									if (!unitList.get(i).users.get(j).level.equals("1")&&!unitList.get(i).users.get(j).level.equals("2")
											&&!unitList.get(i).users.get(j).level.equals("3")&&!unitList.get(i).users.get(j).level.equals("4")){
										unitList.get(i).users.remove(j);
										j--;
									}
								}
							}
						}

		}
		}
		}


		// Send membership is checked first, so a unit_id present in both incoming lists is marked
		// 1; ids are matched against the comma-split strings, so "a,b" marks units a and b.
		if (unitList!=null&&unitList.size()>0){
			for (Unit unit:unitList){
				if (arrContain(sendToPersonIds.split(","),unit.unit_id)){
					unit.state=1;
					continue;
				}else if (arrContain(copyToPersonIds.split(","),unit.unit_id)){
					unit.state=2;
					continue;
				}else {//未选中的
					unit.state=0;
				}
			}

		}
        // Units with no users, and the unit whose id equals the stored "unit_id", are dropped
        // after marking, so they are neither shown nor returned.
        String unitId = SpUtils.getInstance(context).getString("unit_id", "");
		if(Util.isListNotNull(unitList)){
			for (int i = 0; i <unitList.size() ; i++) {
				Unit  unit=unitList.get(i);
				if(!Util.isListNotNull(unit.users)||unitId.equals(unit.unit_id)){
					unitList.remove(i);
					i--;
				}
			}
		}
		
		 
		// The "完成" action is offered only when some unit survives the filters; otherwise the
		// no-data view is shown and adapter stays unset.
		if (Util.isListNotNull(unitList)) {
			adapter = new MyAdapter(context, unitList);
			xlv.setAdapter(adapter);
			setRight1Text("完成");
		} else {
			loadNoData();
		}

	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Rebuilds all four strings from the current states and discards the incoming values, so
		// units filtered out in initUnits are not carried over.
		Intent intent = new Intent();
		sendToPersonIds= "";
		sendToPersonNames= "";
		copyToPersonIds= "";
		copyToPersonNames= "";
		for (Unit unit:unitList){
			if (unit.state==1){
				sendToPersonIds=sendToPersonIds+unit.unit_id+",";
				sendToPersonNames=sendToPersonNames+unit.name+",";
			}else if (unit.state==2){//抄送的
				copyToPersonIds=copyToPersonIds+unit.unit_id+",";
				copyToPersonNames=copyToPersonNames+unit.name+",";
				Log.i("copyToPersonIds",copyToPersonIds +"      0");
			}
		}
		// Only the id strings lose their trailing comma: two send units a and b named A and B give
		// ids "a,b" but names "A,B,".
		if(!StringUtil.isNullOrEmpty(sendToPersonIds)){
			sendToPersonIds = sendToPersonIds.substring(0, sendToPersonIds.length()-1);
		}
		if(!StringUtil.isNullOrEmpty(copyToPersonIds)) {
			copyToPersonIds = copyToPersonIds.substring(0, copyToPersonIds.length() - 1);
			Log.i("copyToPersonIds",copyToPersonIds +"      1");
		}
		Log.i("copyToPersonIds",copyToPersonIds +"      2");
		intent.putExtra("copyToPersonIds",copyToPersonIds);
		intent.putExtra("copyToPersonNames",copyToPersonNames);
		intent.putExtra("sendToPersonIds",sendToPersonIds);
		intent.putExtra("sendToPersonNames",sendToPersonNames);
		// RESULT_OK is returned even when nothing is marked; in that case all four extras are
		// empty strings.
		setResult(RESULT_OK,intent);
		finish();
	}

	/**
	 * 数组中是否包含指定字符串
	 */
	private boolean arrContain(String[] arr, String str) {
		// Linear scan using equals on each element; a null str never matches, and a null or empty
		// array yields false.
		boolean isExit = false;
		if (arr != null && arr.length > 0) {
			for (String resut : arr) {
				if (resut.equals(str)) {
					isExit = true;
					return isExit;
				}
			}
		}
		return isExit;
	}


	private void getData() {
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		// The stored token is sent as the Authorization header, and the project group id as a
		// query parameter of the GET request.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		 
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				UtilLog.e("tag","返回错误"+errorMsg);

				loadNonet();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// loadSuccess runs before the body is parsed, so a non-200 errcode then switches
				// the view to loadNonet.
				loadSuccess();
				try {
					// The body is an envelope: errcode is read as a string and parsed as an int,
					// and msg holds the JSON that Gson parses into GetUsersOfProjectGroupByUnit.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag",responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {
						Gson gson = new Gson();
						GetUsersOfProjectGroupByUnit result = gson.fromJson(msg, GetUsersOfProjectGroupByUnit.class);
						unitList = result.units;
						//加到listview里之前过滤一下数据
						if (unitList != null && unitList.size() > 0) {
							initUnits();
						} else {
							loadNoData();
						}

					} else {

						loadNonet();
					}
				} catch (JSONException e) {
					// A JSONException is only printed, which leaves the state set by loadSuccess
					// in place with no list bound.
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	class MyAdapter extends BaseListAdapter<Unit> {

		public MyAdapter(Context context, List<Unit> list) {
			super(context, list);

		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through a ViewHolder stored as the view tag, so findViewById runs
			// only when a new row is inflated.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select_unit, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.text_item_company_name);
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state_item_select_unit);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Unit unit = list.get(position);
			viewHolder.tv_name.setText(unit.name);
			// State 0 hides the tag with INVISIBLE, state 1 shows "发送" on blue, and any other
			// state shows "抄送" on green.
			if (unit.state==0){
				viewHolder.tv_state.setVisibility(View.INVISIBLE);

			}else if (unit.state==1){
				viewHolder.tv_state.setVisibility(View.VISIBLE);
				viewHolder.tv_state.setText("发送");
				viewHolder.tv_state.setBackgroundResource(R.drawable.base_shape5_blue);
			}else{
				viewHolder.tv_state.setVisibility(View.VISIBLE);
				viewHolder.tv_state.setText("抄送");
				viewHolder.tv_state.setBackgroundResource(R.drawable.base_shape5_green);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
			TextView tv_state;
		}
	}

}
