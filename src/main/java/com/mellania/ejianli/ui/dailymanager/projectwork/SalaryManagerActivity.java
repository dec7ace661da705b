/*
 * Shows who manages pay for the current project group, and lets that manager hand the role to
 * another member or set a manager. On creation it reads the user id, token, unit and project group
 * from SpUtils. getData then fetches a SalaryManageBean with a GET request, and setData fills the
 * manager card. When the logged-in user is the manager, tapping the setting text animates the card
 * away to reveal the member list. Tapping a row selects it through updateData, and the right title
 * button then calls transferManager or setManager depending on the setting flag. A successful
 * update reloads everything through getData.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.SalaryManageBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SalaryManagerActivity extends BaseActivity {
	private LinearLayout ll_top;
	private TextView tv_manager_left;
	private TextView tv_manager_name;
	private RelativeLayout rl_setting;
	private LinearLayout ll_content;
	private TextView tv_content;
	private TextView tv_name;
	private TextView tv_position;
	private TextView tv_company;
	private TextView tv_setting;
	private ListView list_view;
	private String name;
	private String level;
	private String localUserId;
	private String unit_type;
	/**
	 * Member last picked in the list through updateData; both update requests refuse to run while
	 * it is null.
	 */
	private SalaryManageBean.UserBean mDesignUserBean;
	/**
	 * Null between the start of a request and its response, and the adapter then reports zero
	 * rows.
	 */
	private SalaryManageBean salaryManageBean;
	/**
	 * Set to true only in setData, when the logged-in user is the current manager; onRight1Click
	 * uses it to choose transferManager over setManager.
	 */
	private boolean setting;
	private LvAdapter lvAdapter;
	private String user_id;
	private String type;
	private String project_group_id;
	private String token;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_salary_manager);
		setBaseTitle("管理员");

		// Must run before getData, because the request needs the token and project_group_id read
		// here.
		fetchIntent();
		bindViews();
		// The adapter must exist before getData, which calls notifyDataSetChanged on it at once.
		lvAdapter = new LvAdapter();
		list_view.setAdapter(lvAdapter);
		getData();
	}

	/**
	 * Reads stored values from SpUtils rather than from the Intent; a missing key yields null.
	 */
	private void fetchIntent() {
		localUserId = SpUtils.getInstance(context).get("user_id", null);


		unit_type = SpUtils.getInstance(context).get("unit_type", null);
		level = SpUtils.getInstance(context).get("userlevel", null);

		project_group_id = SpUtils.getInstance(this).get("project_group_id", null);
		token = SpUtils.getInstance(this).get("token", null);
	}

	private void bindViews() {
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		tv_manager_left = (TextView) findViewById(R.id.tv_manager_left);
		tv_manager_name = (TextView) findViewById(R.id.tv_manager_name);
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_position = (TextView) findViewById(R.id.tv_position);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_setting = (TextView) findViewById(R.id.tv_setting);
		list_view = (ListView) findViewById(R.id.list_view);
		// The activity itself is the listener, so clicks arrive in the overridden onClick below.
		tv_setting.setOnClickListener(this);
	}

	@Override public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	private void getData() {
		// Blanks the right title text so the "完成" label from a previous edit does not stay during
		// a reload.
		setRight1Text("");
		// Dropping the old bean and notifying makes getCount return 0, so stale rows disappear
		// before the new response arrives.
		salaryManageBean = null;
		lvAdapter.notifyDataSetChanged();
		tv_content.setVisibility(View.VISIBLE);
		ll_content.setVisibility(View.VISIBLE);
		// Unlike the other stored values, the unit id defaults to an empty string, so the query
		// parameter is always sent.
		String unit_id = SpUtils.getInstance(context).getString("unit_id", "");

		String url = ConstantUtils.getUnitpayManager;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("query_unit_id", unit_id);
		params.addQueryStringParameter("project_group_id", project_group_id);

		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override public void onFailure(HttpException arg0, String arg1) {
				Log.i("Design_fail_1111111", "连接不成功");
				// A network failure shows the no-network state, which lets the user retry through
				// onReloadClick.
				loadNonet();
			}

			@Override public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					UtilLog.e("getUnitpayManager", "" + arg0.result.toString());
					// Called as soon as the body parses and has an errcode, before that code is
					// checked; a code other than 200 switches the screen to the no-network state
					// in the next branch.
					loadSuccess();

					if (Integer.parseInt(str) == 200) {
						String msg = jsonObject.getString("msg");
						Gson gson = new Gson();
						salaryManageBean = gson.fromJson(msg, SalaryManageBean.class);
						// Clears every isSelect flag in the freshly parsed users before setData
						// decides which rows are marked.
						initialization();
						setData();

					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_setting:
			if (setting) {
				// Both branches run the same steps: animate the card away and label the right
				// title button "完成" so the choice can be confirmed.
				startAnimation();
				setRight1Text("完成");
			} else {
				startAnimation();
				setRight1Text("完成");
			}
			break;
		}
	}

	private void startAnimation() {
		int[] location = new int[2];
		// Screen coordinates of the top bar and of the card give the distance the card travels.
		// For example, with the top bar at y=200 and the card at y=500, dy is 300 and the card
		// moves up by 300 pixels.
		ll_top.getLocationOnScreen(location);
		int x1 = location[0];
		int y1 = location[1];

		int[] location1 = new int[2];
		rl_setting.getLocationOnScreen(location1);
		int x2 = location1[0];
		int y2 = location1[1];
		// Scales from the top-left corner by default, stretching the width to 1.2 and squashing
		// the height to 0.3 while the card moves.
		Animation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 0.3f);
		float dx = x2 - x1;
		float dy = y2 - y1;
		Animation translateAnimation = new TranslateAnimation(0, -dx, 0, -dy);
		//动画集合
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		//设置动画的属性
		animationSet.setDuration(300);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
				tv_content.setVisibility(View.INVISIBLE);
				ll_content.setVisibility(View.INVISIBLE);
				tv_setting.setVisibility(View.INVISIBLE);
			}

			// Without fillAfter the card would snap back to its place, so it is hidden here while
			// the top bar and member list become visible.
			@Override public void onAnimationEnd(Animation animation) {
				ll_top.setVisibility(View.VISIBLE);
				rl_setting.setVisibility(View.INVISIBLE);
				list_view.setVisibility(View.VISIBLE);
			}

			@Override public void onAnimationRepeat(Animation animation) {

			}
		});
		rl_setting.startAnimation(animationSet);
	}

	@Override public void onRight1Click() {
		super.onRight1Click();
		// setting decides which endpoint receives the selected member's user_id.
		if (setting) {
			transferManager();
		} else {
			setManager();

		}
	}

	private void setManager() {
		if (mDesignUserBean == null) {
			Toast.makeText(this, "选择不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// Sends the group id and the chosen user id as body parameters; a code other than 200
		// gives the user no feedback.
		String url = ConstantUtils.addDesignManager;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("project_group_id", project_group_id);
		params.addBodyParameter("manager", mDesignUserBean.user_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException arg0, String arg1) {
				Log.e("tag", "连接不成功");
			}

			@Override public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					Log.e("TAG", "" + jsonObject.toString());
					if (Integer.parseInt(str) == 200) {
						// Reloading rebuilds the card and list from the server and resets their
						// visibility through setData.
						getData();
						Toast.makeText(SalaryManagerActivity.this, "设置成功！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void transferManager() {
		if (mDesignUserBean == null) {
			Toast.makeText(this, "选择不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// Unlike setManager, the group id goes in the query string while the new manager id is in
		// the body.
		String url = ConstantUtils.updateUnitpayManager;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("new_manager_id", mDesignUserBean.user_id);
		params.addQueryStringParameter("project_group_id", project_group_id);
		UtilLog.e("tag", "---" + mDesignUserBean.user_id);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override public void onFailure(HttpException arg0, String arg1) {
				Log.e("tag", "连接不成功" + arg1);
			}

			@Override public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					Log.e("updateUnitpayManager", mDesignUserBean.user_id + jsonObject.toString());
					if (Integer.parseInt(str) == 200) {
						getData();
						Toast.makeText(SalaryManagerActivity.this, "移交成功！", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setData() {
		// Starts with the card shown and the top bar and list hidden; startAnimation later swaps
		// them.
		ll_top.setVisibility(View.INVISIBLE);
		rl_setting.setVisibility(View.VISIBLE);
		list_view.setVisibility(View.INVISIBLE);
		if (salaryManageBean.manager != null && !TextUtils.isEmpty(salaryManageBean.manager.user_name)) {
			tv_name.setText(salaryManageBean.manager.user_name);
			tv_position.setText(salaryManageBean.manager.user_type_name);
			tv_company.setText(salaryManageBean.manager.unit_name);
			// Only the current manager gets the "移交" button and a prepared list; for anyone else
			// the button is removed with GONE.
			if (localUserId.equals(salaryManageBean.manager.user_id)) {
				setting = true;
				tv_manager_name.setText(salaryManageBean.manager.user_name);
				tv_setting.setText("移交");
				tv_setting.setVisibility(View.VISIBLE);
				setList(true);
			} else {
				tv_setting.setVisibility(View.GONE);
			}
		} else {
			// With no manager or an empty name, the card shows "无", and getCount returns 0
			// whenever manager is null, so the list stays empty.
			tv_name.setText("无");
			tv_setting.setVisibility(View.GONE);
		}
	}

	/**
	 * With true, every row is unmarked except the logged-in user, and then that user's row is
	 * removed so they cannot pick themselves. With false, it only clears every selection.
	 */
	private void setList(boolean set) {
		if (set) {
			int positionJ = -1;
			for (int j = 0; j < salaryManageBean.users.size(); j++) {
				SalaryManageBean.UserBean userBean = salaryManageBean.users.get(j);
				if (localUserId.equals(userBean.user_id)) {
					positionJ = j;
					userBean.isSelect = true;
				} else {
					userBean.isSelect = false;
				}
			}
			// Removal happens after the loop, so deleting the element does not shift indexes while
			// iterating.
			if (positionJ != -1) {
				salaryManageBean.users.remove(positionJ);
			}
		} else {
			initialization();
		}
		lvAdapter.notifyDataSetChanged();
	}

	private void initialization() {
		for (int j = 0; j < salaryManageBean.users.size(); j++) {
			SalaryManageBean.UserBean userBean = salaryManageBean.users.get(j);
			userBean.isSelect = false;
		}
	}

	/**
	 * Keeps a single selection by clearing every flag before marking the tapped user. It also
	 * shows that user's name in the top bar and stores the user for the update requests.
	 */
	private void updateData(SalaryManageBean.UserBean designUserBean) {
		initialization();
		designUserBean.isSelect = true;
		tv_manager_name.setText(designUserBean.user_name);
		mDesignUserBean = designUserBean;
		lvAdapter.notifyDataSetChanged();
	}

	static class ViewHolder {
		private CircleImageView civ_head;
		private TextView tv_name;
		private TextView tv_position;
		private TextView tv_company;
		private ImageView iv_select;
		private LinearLayout ll_parent;
	}

	private class LvAdapter extends BaseAdapter {

		@Override public int getCount() {
			// Rows are shown only when a bean, a manager and a non-empty users list are all
			// present; otherwise the list reports zero.
			return salaryManageBean != null
					&& salaryManageBean.manager != null
					&& salaryManageBean.users != null
					&& salaryManageBean.users.size() > 0 ? salaryManageBean.users.size() : 0;
		}

		@Override public Object getItem(int position) {
			return salaryManageBean != null
					&& salaryManageBean.manager != null
					&& salaryManageBean.users != null
					&& salaryManageBean.users.size() > 0 ? salaryManageBean.users.get(position) : null;
		}

		/**
		 * Every row reports id 0, so stable ids are not used.
		 */
		@Override public long getItemId(int position) {
			return 0;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context)
						.inflate(R.layout.item_design_add_manager_child, null);
				holder.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.ll_parent = (LinearLayout) convertView.findViewById(
						R.id.ll_parent_item_measure_add_member_child);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			SalaryManageBean.UserBean designUserBean = salaryManageBean.users.get(position);
			// Glide shows the placeholder drawable until the user's picture loads into the round
			// image.
			Glide.with(context).load(Uri.parse(designUserBean.user_pic))
					.placeholder(R.drawable.pepple).into(holder.civ_head);
			if (designUserBean.isSelect) {
				holder.iv_select.setBackgroundResource(R.drawable.design_select);
			} else {
				holder.iv_select.setBackgroundResource(R.drawable.design_un_select);

			}
			holder.tv_name.setText(designUserBean.user_name);
			holder.tv_position.setText(designUserBean.user_type_name);
			// The company text is cleared on every bind, so a recycled row never keeps an older
			// value.
			holder.tv_company.setText("");
			// A new listener is attached on every bind, so a recycled row always selects the user
			// now at its position.
			holder.ll_parent.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					updateData(designUserBean);
				}
			});
			return convertView;
		}
	}
}
