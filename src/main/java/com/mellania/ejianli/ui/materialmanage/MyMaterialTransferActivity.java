/*
 * Lets the user split part of one material's remaining stock among several chosen people and
 * submit the transfer. The material arrives as a serialized MyMaterialDetailsResult extra. Each
 * press of the add button opens SelectTransferUserListActivity, and each person it returns is
 * appended to userList. Every row of the list edits that person's amount in place. The finish
 * action in the title bar checks the amounts against the remaining count, sends them as a JSON
 * array, and closes with RESULT_OK once the request succeeds.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MyMaterialDetailsResult;
import com.mellania.ejianli.bean.MyMaterialUserInfor;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMaterialTransferActivity extends BaseActivity {
	private TextView tv_type;
	private TextView tv_name;
	private TextView tv_xinghao;
	private TextView tv_number;
	private MyListView lv;
	private Button bt_add;
	/**
	 * Set once from the launching intent. initDatas and onActivityResult read it without a null
	 * check, so the activity must be started with the "detailsResult" extra.
	 */
	private MyMaterialDetailsResult detailsResult;
	private TextView tv_danwei;
	private String userId;
	private String project_group_id;
	private MyAdapter adapter;
	private final int TO_SELECT_TRANSFERUSER=0;
	/**
	 * Holds the recipients in the order they were picked; the row list, the validation and the
	 * request body all read this list.
	 */
	private List<MyMaterialUserInfor> userList=new ArrayList<MyMaterialUserInfor>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_my_material_transfer);
		// Must run before initDatas, which reads detailsResult to fill the header text views.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}
	
	

	private void fetchIntent() {
		detailsResult=(MyMaterialDetailsResult) getIntent().getSerializableExtra("detailsResult");
	}



	private void bindViews() {
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
		tv_number = (TextView) findViewById(R.id.tv_number);
		lv = (MyListView) findViewById(R.id.lv);
		bt_add = (Button) findViewById(R.id.bt_add);
		tv_danwei=(TextView)findViewById(R.id.tv_danwei);
	}

	private void initDatas() {
		setBaseTitle("物料转移");
		userId=SpUtils.getInstance(context).getString("user_id", "");
		project_group_id=SpUtils.getInstance(context).getString("project_group_id", "");
		tv_type.setText("物料类型: " + detailsResult.material_type);
		tv_name.setText("物料名称: " +detailsResult.material_name);
		tv_xinghao.setText("型号: " +detailsResult.material_model);
		tv_number.setText("剩余数量: " +detailsResult.residue_count);
		tv_danwei.setText("单位: " +detailsResult.measuring);
		setRight1Text("完成");
		adapter = new MyAdapter(context, userList);
		lv.setAdapter(adapter);
	}

	/**
	 * Only groups one row's views; getItemView builds a new one for every row and never stores it
	 * on the view.
	 */
	class ViewHolder {
		private TextView tv_name;
		private EditText et;
		private ImageView iv_delete;
	}

	private class MyAdapter extends BaseListAdapter<MyMaterialUserInfor> {

		public MyAdapter(Context context, List<MyMaterialUserInfor> list) {
			super(context, list);
		}

		/**
		 * Inflates a new row on every call and ignores convertView, so each row gets exactly one
		 * text watcher, bound to the current user.
		 */
		@Override
		public View getItemView(final int position, View convertView,
				ViewGroup parent) {
			convertView = inflater.inflate(R.layout.item_my_material_transfer, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.et = (EditText) convertView.findViewById(R.id.et);
			viewHolder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			final MyMaterialUserInfor user=list.get(position);
			viewHolder.tv_name.setText(user.user_name);
			viewHolder.et.setTag(position);
			// The text is set before the watcher is attached, so filling the box does not write
			// back into the user. A freshly added user has no amount yet, so the box starts empty.
			viewHolder.et.setText(user.amount);
			viewHolder.et.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // keep the typed amount on the row's user
                    user.amount = s.toString();
                }

            });
			viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes by the position captured when this row was built;
					// notifyDataSetChanged then rebuilds every row, so the later rows get their
					// shifted positions.
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}

	}

	
	private void bindListeners() {
		bt_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the ids already in the list to the selection screen, presumably so they
				// can be excluded or marked there; an empty list is sent when nobody has been
				// added yet.
				List<String> selectUserIdList=new ArrayList<>();
				if(Util.isListNotNull(userList)){
					for (MyMaterialUserInfor user:userList) {
						selectUserIdList.add(user.user_id);
					}
				}
				Intent intent=new Intent(context,SelectTransferUserListActivity.class);
				intent.putExtra("selectUserIdList", (Serializable)selectUserIdList);
				startActivityForResult(intent, TO_SELECT_TRANSFERUSER);
			}
		});
	}
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		// Nothing is sent unless every amount is a positive number and their sum fits the
		// remaining count.
		if(isLegal()){
			List<Map<String, String>> userMapList=new ArrayList<>();
			for(int i=0;i<userList.size();i++){
				MyMaterialUserInfor user=userList.get(i);
				Map<String, String> map=new HashMap<>();
				map.put("user_id", user.user_id);
				map.put("amount", user.amount);
				userMapList.add(map);
			}
			// For example, two users give a JSON array of two objects, each with user_id and
			// amount.
			String receive_users=JsonUtils.toJSonStr(userMapList);
			HttpHandler httpHandler=MaterialModel.requestTransfer(context, project_group_id, "1", detailsResult.material_model_id, receive_users, "", new OnRequestSuccessListener<String>() {
				
				@Override
				public void onSuccess(String result) {
					// Tells the calling screen that the transfer went through, then closes this
					// one.
					setResult(RESULT_OK);
					finish();
				}
			});
			// Hands the request handle to BaseActivity.
			addXUtilThread(httpHandler);
		}
		
	}

	/**
	 * Returns false after a toast on the first problem it finds: an empty list, a blank amount, an
	 * amount of zero or less (the toast gives the 1-based row), or a total above residue_count.
	 * For example, with a residue of 10, amounts 4 and 7 sum to 11 and are rejected, while 4 and 6
	 * sum to 10 and pass, because only a larger total fails.
	 */
	private boolean isLegal() {
		boolean isLegal=false;
		if(Util.isListNotNull(userList)){
			for(int i=0;i<userList.size();i++){
				MyMaterialUserInfor user=userList.get(i);
				if(StringUtil.isNullOrEmpty(user.amount)){
					ToastUtils.shortgmsg(context, "第"+(i+1)+"个数量不能为空");
					return isLegal;
				}else{
					if(Util.parseInt(user.amount)<=0){
						ToastUtils.shortgmsg(context, "第"+(i+1)+"个数量不能为0或者小于0");
						return isLegal;
					}
				}
			}
			int number=0;
			for(int i=0;i<userList.size();i++){
				MyMaterialUserInfor user=userList.get(i);
				number=number+Util.parseInt(user.amount);
			}
			if(number>Util.parseInt(detailsResult.residue_count)){
				ToastUtils.shortgmsg(context, "总数量不能大于剩余数量");
				return isLegal;
			}
			isLegal=true;
			return isLegal;
		}else{
			ToastUtils.shortgmsg(context, "当前添加的人员不能为空");
		}
		
		return isLegal;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==TO_SELECT_TRANSFERUSER && RESULT_OK==resultCode){
			MyMaterialUserInfor user=new MyMaterialUserInfor();
			user.material_id=detailsResult.material_id;
			user.material_model=detailsResult.material_model;
			user.material_name=detailsResult.material_name;
			String user_id=data.getStringExtra("user_id");
			String user_name=data.getStringExtra("user_name");
			String user_unit_name=data.getStringExtra("user_unit_name");
			String user_type_name=data.getStringExtra("user_type_name");
			user.user_id=user_id;
			user.user_name=user_name;
			user.user_unit_name=user_unit_name;
			user.user_type_name=user_type_name;
			userList.add(user);
			adapter.notifyDataSetChanged();
		}
	}
}
