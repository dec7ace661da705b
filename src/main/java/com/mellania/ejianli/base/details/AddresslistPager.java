/*
 * Shows the user's contact list. initView inflates the page, adds a header row holding search,
 * group chat, new-message and assistant entries, wires the taps and then loads the data. initDatas
 * first refreshes the new-message dot from the local invite store, then GETs the friend list with
 * the stored token. On errcode "200" it swaps in a new friends list and adapter; other replies or
 * a failed request show the clickable no-data text, which retries. The last reply's msg is kept in
 * result and handed to the search screen.
 */
package com.mellania.ejianli.base.details;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.AddressListAdapter;
import com.mellania.ejianli.addresslist.AddFriend;
import com.mellania.ejianli.addresslist.ChatActivity2;
import com.mellania.ejianli.addresslist.GroupList;
import com.mellania.ejianli.addresslist.NewMessage;
import com.mellania.ejianli.addresslist.PersonDetail;
import com.mellania.ejianli.addresslist.SearchFriends;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.bean.InviteMessage;
import com.mellania.ejianli.db.InviteMessgeDao;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ function : 亲密联系人界面
 */
public class AddresslistPager extends BaseFragment implements View.OnClickListener {
	private View view;
	private TextView tv_nodata;
	private TextView tv_title_addresslist;
	private TextView tv_group_fraendslist_head;
	private TextView tv_new_message_point;
	private ListView lv_addresslist;
	private LinearLayout ll_search;
	private RelativeLayout rl_new_message;
	private RelativeLayout rl_assistant;
	private ImageView iv_add_friends_project;
	private AddressListAdapter addressListAdapter;
	/**
	 * Replaced by a new list on each successful load; the item listener reads this field, so it
	 * always indexes the list behind the current adapter.
	 */
	private List<AddressListInfo.FriendsEntity> friends = new ArrayList<AddressListInfo.FriendsEntity>();
	private CircleImageView civ_new_message_point;
	private AddressListInfo addresslistinfo;
	/**
	 * Raw msg of the latest reply, stored whatever the errcode; null until the first reply
	 * arrives.
	 */
	private String result;

	@Override
	public View initView() {
		// bindViews must run first: initClick attaches listeners to the fields it sets, and
		// initDatas uses civ_new_message_point.
		view = createViewLoad(R.layout.address_list, R.id.ll_project_title,R.id.lv_addresslist);
			bindViews(); 
			initClick(); 
			initDatas();
		return view;
	}


	/**
	 * @function : 初始化视图
	 */
	private void bindViews() {
		tv_title_addresslist = (TextView) view.findViewById(R.id.tv_title_addresslist);
		lv_addresslist = (ListView) view.findViewById(R.id.lv_addresslist);
		iv_add_friends_project = (ImageView) view.findViewById(R.id.iv_add_friends_project);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);
		// This local view shadows the field, so the lookups below search the header layout rather
		// than the page layout.
		View view = View.inflate(activity, R.layout.address_head, null);
		ll_search = (LinearLayout) view.findViewById(R.id.ll_search);
		tv_group_fraendslist_head = (TextView) view.findViewById(R.id.tv_group_fraendslist_head);
		rl_new_message = (RelativeLayout) view.findViewById(R.id.rl_new_message);
		rl_assistant = (RelativeLayout) view.findViewById(R.id.rl_assistant);
		tv_new_message_point = (TextView) view.findViewById(R.id.tv_new_message_point);
		civ_new_message_point = (CircleImageView) view.findViewById(R.id.civ_new_message_point);
		// The header is added before setAdapter, which older Android versions require. It takes
		// list position 0.
		lv_addresslist.addHeaderView(view);
		addressListAdapter=new AddressListAdapter(activity, friends);
		lv_addresslist.setAdapter(addressListAdapter);
	}

	/**
	 * @function : 初始化点击事件
	 */
	private void initClick() {
		tv_nodata.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		iv_add_friends_project.setOnClickListener(this);
		tv_group_fraendslist_head.setOnClickListener(this);
		rl_new_message.setOnClickListener(this);
		rl_assistant.setOnClickListener(this);
		// 亲密联系人item点击事件
		lv_addresslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so position p maps to friends index p - 1. For
				// example, tapping position 3 opens the friend at index 2.
				if (position >= 1) {
					Intent intent = new Intent(activity,
							PersonDetail.class);
					intent.putExtra("otherUserId", ""
							+ friends.get(position - 1).getUser_id());
					intent.putExtra("card_id", Integer.toString(1));
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * @function : View初始化数据
	 */
	public void initDatas() {
		// The dot comes from the local database, so it is updated even when the request below
		// fails.
		showPoint();
		// 获取令牌
		String token = SpUtils.getInstance(activity).get("token", null);
		// 联系人地址
		String url = ConstantUtils.getFriends;
		HttpUtils httpUtils = new HttpUtils();
		// The very short cache expiry means repeated refreshes go to the server rather than
		// reusing a cached reply.
		httpUtils.configDefaultHttpCacheExpiry(5);
		httpUtils.configCurrentHttpCacheExpiry(5);
		RequestParams params = new RequestParams();
		// 添加令牌
		params.addHeader("Authorization", token);
		final Dialog dialog=Util.createProgressDialog(context, "正在刷新");
		Util.showDialog(dialog, context);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						UtilLog.e("tag", arg1.toString());
						if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();
						}
						// Hiding the list also hides the header entries; the visible no-data text
						// is the way to retry.
						lv_addresslist.setVisibility(View.INVISIBLE);
						tv_nodata.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						UtilLog.e("tag", arg0.result.toString());
						if(dialog!=null&&dialog.isShowing()){
							dialog.dismiss();
						}
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							// Saved before errcode is checked, so search receives even an error
							// message.
							result = msg;
							if (errcode.equals("200")) {
								// msg is itself a JSON string, parsed a second time into
								// AddressListInfo.
								addresslistinfo = JsonUtils.ToGson(msg, AddressListInfo.class);
								if (addresslistinfo != null && addresslistinfo.friends != null&& addresslistinfo.friends.size() > 0) {
									friends = addresslistinfo.friends;
									// A new adapter is built because friends now refers to a
									// different list than the one the old adapter holds.
									addressListAdapter=new AddressListAdapter(activity, friends);
									lv_addresslist.setAdapter(addressListAdapter);
									lv_addresslist.setVisibility(View.VISIBLE);
									tv_nodata.setVisibility(View.INVISIBLE);
								}else{
									// An empty or missing friend list keeps the list visible so
									// the header entries stay usable, while the no-data text is
									// shown as well.
									friends= new ArrayList<AddressListInfo.FriendsEntity>();
									addressListAdapter=new AddressListAdapter(activity, friends);
									lv_addresslist.setAdapter(addressListAdapter);
									lv_addresslist.setVisibility(View.VISIBLE);
									tv_nodata.setVisibility(View.VISIBLE);
								}
							}else{
								lv_addresslist.setVisibility(View.INVISIBLE);
								tv_nodata.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * @function : 有待处理的邀请时显示新消息提示点
	 */
	public void showPoint() {
		InviteMessgeDao dao = new InviteMessgeDao(activity);
		int point=0;
		// Counts invites whose status is BEINVITEED. For example, three stored messages with one
		// BEINVITEED give point = 1, and the dot is shown.
		for(int i=0;i<dao.getMessagesList().size();i++){
			if(dao.getMessagesList().get(i).getStatus()==InviteMessage.InviteMesageStatus.BEINVITEED){
				point++;
			}
		}
		if(point!=0){
			//有消息
			civ_new_message_point.setVisibility(View.VISIBLE);
		}else{
			civ_new_message_point.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * @function : 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:
			Intent intent = new Intent(activity, SearchFriends.class);
			intent.putExtra("result", result);
			startActivity(intent);
			break;
		case R.id.tv_nodata:
			// Retrying reruns the whole load, including the dot refresh and the progress dialog.
			initDatas();
			break;
		case R.id.rl_new_message:
			Intent intentNewMessage = new Intent(getActivity(), NewMessage.class);
			startActivity(intentNewMessage);
			break;
		case R.id.tv_group_fraendslist_head:
			// 群聊
			Intent grouplistintent = new Intent(activity, GroupList.class);
			startActivity(grouplistintent);
			break;
		case R.id.rl_assistant:
			Intent chat = new Intent(activity, ChatActivity2.class);
			// Opens a chat with a fixed peer id and chat type 1.
			chat.putExtra("userId", "dhytkefu");
			chat.putExtra("chatType", 1);
			startActivity(chat);
			break;
		case R.id.iv_add_friends_project:
			Intent addFriendIntent = new Intent(activity, AddFriend.class);
			startActivity(addFriendIntent);
			break;
		}
	}

}
