/*
 * Lists the engineers of the current project group as a grid of avatars and names, and opens
 * JournalListActivity for the one tapped. getDatas fetches the group's users with the stored
 * token. It drops the signed-in user and, in one case, users at level 5, then fills the shared
 * list and sets MyAdapter on it. onReloadClick repeats the fetch, and the item listener reads the
 * same list by grid position.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JournalEngineerListActivity extends BaseActivity{
	
	private GridView gv;
	/**
	 * Users shown in the grid; cleared and refilled on each successful fetch and indexed by
	 * position in the click listener.
	 */
	private List<RequstResult.User> list = new ArrayList<RequstResult.User>();
	/**
	 * Signed-in user's id, or an empty string if none is stored; used to leave that user out of
	 * the grid.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_gv);
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}
	
	
	private void bindViews() {
		gv = (GridView) findViewById(R.id.gv_base_gv);
	}
	
	private void bindListeners() {
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RequstResult.User user = list.get(position);
				Intent intent = new Intent(context, JournalListActivity.class);
				// The extras say whose journal to show; user_type_id is turned into an int with
				// Util.parseInt, while the other ids stay strings.
				intent.putExtra("lookUserId",""+user.user_id);
				intent.putExtra("lookUserName",user.user_name);
				intent.putExtra("lookUserTypeId",Util.parseInt(user.user_type_id));
				intent.putExtra("lookUserUnitId",user.unit_id);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reload simply runs the same fetch again after the base class handles the click.
		getDatas();
	}
	
	private void initDatas() {
		userId = SpUtils.getInstance(context).getString("user_id", "");
		setBaseTitle("工程师列表");
	}
	
	private void getDatas() {
		loadStart();
		String project_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		String url = ConstantUtils.getUserLogUsers;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams  params = new RequestParams ();
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {


			@Override
			public void onFailure(HttpException exception, String msg) {
				Toast.makeText(context, "网络访问异常，请连接网络", Toast.LENGTH_LONG).show();
				loadNonet();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				Log.i("Journal_activity", "连接成功");
				String result = responseInfo.result;
				Log.i("JournalActivity", result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg= jsonObject.getString("msg");
					// errcode 200 means success; the msg field is then parsed again as its own
					// JSON into RequstResult.
					if (Integer.parseInt(errcode) == 200) {	
						Gson gson = new Gson();
						RequstResult requstResult = JsonUtils.ToGson(msg, RequstResult.class);
						// Clearing first keeps a reload from adding the same users twice.
						list.clear();
						if(Util.isListNotNull(requstResult.users)){
							for (RequstResult.User user : requstResult.users) {
								if(!userId.equals(user.user_id)){
									list.add(user);
								}
							}
							// Level 5 users are dropped only when the stored sytem value is not 3
							// and Util.isCurrentUnitIsShigongfang returns true; the i-- re-checks
							// the element that moved into the removed slot.
							if(SpUtils.getInstance(context).getInt("sytem", -1)!=3){
								if(Util.isCurrentUnitIsShigongfang(context)){//施工单位
									for(int i=0;i<list.size();i++){
										if(list.get(i).level.equals("5")){
											list.remove(i);
											i--;
										}
									}
								}
							}
						}
						// An empty result, including one where only the signed-in user came back,
						// shows the no-data view and sets no adapter.
						if(Util.isListNotNull(list)){
							gv.setAdapter(new MyAdapter(context,list));
						}else{
							loadNoData();
						}
					}else{
						// Non-200 codes show the server's msg text and the no-network view.
						ToastUtils.shortgmsg(context, msg);
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	class MyAdapter extends BaseListAdapter<RequstResult.User>{
		
		BitmapUtils bitmapUtils;

		public MyAdapter(Context context, List<RequstResult.User> list) {
			super(context, list);
			// The default avatar serves as both the loading and the failure image, so a row whose
			// picture cannot be loaded still shows one.
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_head_icon,null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_name_base_item_head_icon);
				viewHolder.cir = (CircleImageView) convertView.findViewById(R.id.civ_base_item_head_icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			RequstResult.User user = list.get(position);
			bitmapUtils.display(viewHolder.cir, user.user_pic);
			viewHolder.tv.setText(user.user_name);
			return convertView;
		}
		
		class ViewHolder {
			TextView tv;
			CircleImageView cir;
		}
		
	}
	
	/**
	 * Gson target for the msg object; with no naming annotations, the field names must match the
	 * JSON keys.
	 */
	private class RequstResult implements Serializable {
		
		public List<User> users;
		class User implements Serializable{
			public String user_id;
			public String user_name;
			public String user_pic;
			public String unit_id;
			public String user_position;
			public String user_type_id;
			public String level;
		}
		
	}
	
}
