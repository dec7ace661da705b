/*
 * Lets the user tick one or more educators, grouped by unit, and returns the whole unit list with
 * its tick flags to the calling screen. The only filter is project_group_id from SpUtils. getData
 * sends it with the stored token as a GET request and, on errcode 200, parses msg into
 * inPersonListBean and binds its units to the expandable list. The child-click listener writes
 * each user's isCheck and the adapter reads it back, so that flag holds the selection until
 * tv_finish returns it.
 */
package com.mellania.ejianli.ui.jlhl.jypx.sjjy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.InPersonListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类说明  选择教育人
 */
public class EducationPersonActivity extends BaseActivity {

	private ImageView iv_back;
	private ExpandableListView elv_company;
	private TextView tv_finish;
	/**
	 * Becomes true only when tv_finish finds a ticked user; nothing resets it, and it only
	 * controls the reminder toast.
	 */
	private boolean flag;

	/**
	 * Points at inPersonListBean.units once a non-empty load arrives; the adapter and the click
	 * listener use it without null checks.
	 */
	private List<InPersonListBean.UnitBean> units;
	/**
	 * Kept after parsing so tv_finish can hand back every unit, ticked or not.
	 */
	private InPersonListBean inPersonListBean;
	private String project_group_id;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_education_person, R.id.rl_top, R.id.elv_company);
		// project_group_id has to be read before getData adds it to the query.
		fetchIntent();
		bindViews();
		setListener();
		getData();
	}

	/**
	 * 得到上一个界面传过来的数据
	 */
	private void fetchIntent() {
		// An empty string is used when no group id has been saved.
		project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		elv_company = (ExpandableListView) findViewById(R.id.elv_company);
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_finish.setOnClickListener(this);

		// Flips the user's isCheck and mirrors it on the tapped row's icon at once; the adapter
		// reads the same flag when that row is drawn again.
		elv_company.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				ImageView iv_select = (ImageView) v.findViewById(R.id.iv_select);
				if (units.get(groupPosition).users.get(childPosition).isCheck) {
					units.get(groupPosition).users.get(childPosition).isCheck = false;
					iv_select.setSelected(false);
				} else {
					units.get(groupPosition).users.get(childPosition).isCheck = true;
					iv_select.setSelected(true);
				}
				// Consumes the click so no further handling runs.
				return true;
			}
		});
	}

	@Override public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_finish:
				// 数据未加载成功时没有可选的人
				if (inPersonListBean != null && inPersonListBean.units != null) {
					// Walks the users of each unit until one is ticked, then returns the full list
					// rather than only the ticked people. With units A (a1) and B (b1, b2) and
					// only b2 ticked, the scan checks a1 and b1, stops the inner loop at b2, and
					// sends A and B back.
					for (int i = 0; i < inPersonListBean.units.size(); i++) {
						int size = inPersonListBean.units.get(i).users.size();
						for (int j = 0; j < size; j++) {
							if (inPersonListBean.units.get(i).users.get(j).isCheck) {
								// The result reuses the intent that started this screen, so any
								// extras it came with are returned as well.
								Intent intent = getIntent();
								flag = true;
								Bundle b = new Bundle();
								// Requires the runtime list to be Serializable, or the cast throws
								// ClassCastException.
								b.putSerializable("units", (Serializable) inPersonListBean.units);
								intent.putExtras(b);
								setResult(RESULT_OK, intent);
								finish();
								break;
							}
						}
					}
				}
				// Reached with flag false when the list never loaded or nobody is ticked.
				if (!flag) {
					ToastUtils.shortgmsg(this, "请选择教育人！");
				}
				break;
		}
	}
	/**
	 * 重新加载
	 */
	@Override public void onReloadClick() {
		// Sends the request again with the same group id.
		super.onReloadClick();
		getData();
	}

	/**
	 * 得到教育人的数据
	 */
	private void getData() {
		String url = ConstantUtils.getEducationUsers;
		// Fetched fresh on each request, so a reload picks up the latest stored token.
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		loadStart();
		HttpHandler<String> handler = utils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.shortgmsg(context, "请求失败,请检查网络");
						loadNonet();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("tag", arg0.result);
						// Loading is marked done before parsing. A parse error or non-200 errcode
						// switches to the reload view.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(arg0.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								// The msg field carries the list as a JSON string, which JsonUtils
								// maps onto the bean.
								inPersonListBean = JsonUtils.ToGson(msg, InPersonListBean.class);
								if (inPersonListBean.units != null && inPersonListBean.units.size() > 0) {
									units = inPersonListBean.units;
									// Each successful response installs a fresh adapter, so
									// reloading replaces the previous rows.
									AddEducatePersonAdapter educatePersonAdapter = new AddEducatePersonAdapter();
									elv_company.setAdapter(educatePersonAdapter);
									// The built-in indicator is hidden so that iv_expand in each
									// group row acts as the arrow.
									elv_company.setGroupIndicator(null);
									elv_company.setDividerHeight(0);
								} else {
									loadNoData();
								}
							} else {
								// For an errcode other than "200", the server's msg text is what
								// the toast shows.
								ToastUtils.shortgmsg(context, msg);
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							loadNonet();
						}
					}
				});
		addXUtilThread(handler);
	}

	//群组
	class AddEducatePersonAdapter extends BaseExpandableListAdapter {

		@Override public int getGroupCount() {
			return units.size();
		}

		@Override public int getChildrenCount(int groupPosition) {
			return units.get(groupPosition).users.size();
		}

		@Override public Object getGroup(int groupPosition) {
			return units.get(groupPosition);
		}

		@Override public Object getChild(int groupPosition, int childPosition) {
			return units.get(groupPosition).users.get(childPosition);
		}

		/**
		 * Positions double as ids, and hasStableIds returns false because a reload can put a
		 * different item at the same position.
		 */
		@Override public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override public boolean hasStableIds() {
			return false;
		}

		/**
		 * A recycled group row is found through its tag, and its arrow is set from isExpanded,
		 * e.g. danger_down while the group is closed.
		 */
		@Override public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_company_type, null);
				holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
				holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_type_name.setText(units.get(groupPosition).name);
			if (isExpanded) {
				holder.iv_expand.setBackgroundResource(R.drawable.danger_up);
			} else {
				holder.iv_expand.setBackgroundResource(R.drawable.danger_down);
			}
			return convertView;
		}

		/**
		 * Both states of the tick are written explicitly because rows are recycled; otherwise a
		 * reused row could show the previous user's state.
		 */
		@Override public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_educate_child_name, null);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
				holder.tv_position_name = (TextView) convertView.findViewById(R.id.tv_position_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			InPersonListBean.UnitBean.InPersonBean user = units.get(groupPosition).users.get(childPosition);
			// headicon stands in for the picture while loading and when user_pic fails.
			Glide.with(context).load(Uri.parse(user.user_pic)).
					placeholder(R.drawable.headicon).
					error(R.drawable.headicon).
					into(holder.civ_icon);
			holder.tv_name.setText(user.name);
			// Here the line under the name shows user_type_name.
			holder.tv_position_name.setText(user.user_type_name);
			holder.iv_select.setBackgroundResource(R.drawable.selector_duigou);
			if (user.isCheck) {
				holder.iv_select.setSelected(true);
			} else {
				holder.iv_select.setSelected(false);
			}
			return convertView;
		}

		/**
		 * Must stay true, or the child-click listener that toggles ticks would never be called.
		 */
		@Override public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Group rows fill only tv_type_name and iv_expand; child rows fill only the remaining four
		 * fields.
		 */
		class ViewHolder {
			public TextView tv_type_name;
			public ImageView iv_expand;

			public ImageView iv_select;
			public CircleImageView civ_icon;
			public TextView tv_name;
			public TextView tv_position_name;
		}
	}
}
