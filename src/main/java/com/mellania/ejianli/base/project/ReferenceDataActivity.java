/*
 * Lists one level of the project group's reference specification tree and lets the user walk down
 * it. Each list is fetched for the group id saved in preferences and the parent_reference_id from
 * the intent. Tapping a folder opens a new instance of this same activity for that folder, and
 * tapping a file passes its url and name to openAllFile.
 */
package com.mellania.ejianli.base.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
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

public class ReferenceDataActivity extends com.mellania.ejianli.ui.BaseActivity {

	private ListView lv;
	private String parent_reference_id;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is loaded before bindViews, whose ListView lookup needs it.
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		initData();
		// The fetch runs last; the click listener reads requestResult, which is set only once a
		// successful response arrives.
		getDatas();
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		parent_reference_id = intent.getStringExtra("parent_reference_id");
		title = intent.getStringExtra("title");
	}

	private void initData() {
		if (!StringUtil.isNullOrEmpty(title)) {
			setBaseTitle(title);
		} else {
			setBaseTitle("规程规范");
		}
	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same references list the adapter was built from, so row
				// and record match; is_file 0 marks a folder.
				RequestResult.File file = requestResult.references.get(position);
				if (file.is_file == 0) {
					Intent intent = new Intent(context, ReferenceDataActivity.class);
					// Each folder level is its own activity on the back stack, so back returns to
					// the parent level.
					intent.putExtra("parent_reference_id", file.reference_id + "");
					intent.putExtra("title", file.name);
					startActivity(intent);
				} else {
					openAllFile(context, file.url,file.name);
				}
			}
		});
	}

	private void getDatas() {

		// The token goes into the Authorization header; the group id comes from preferences, not
		// the intent, and defaults to an empty string.
		String token = SpUtils.getInstance(context).get("token", null);
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		// An expiry of 0 keeps reloads from reusing a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
		params.addQueryStringParameter("project_group_id", project_group_id);
		// With no parent id in the intent, the query carries only the group id.
		if (!StringUtil.isNullOrEmpty(parent_reference_id)) {
			params.addQueryStringParameter("parent_reference_id", parent_reference_id);
		}

		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDocGuiReference, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException exception, String json) {
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Both keys must exist; a missing one throws JSONException before loadSuccess
					// runs, and the exception is only printed.
					String errcode = jsonObject.getString("errcode");// 200
					String msg = jsonObject.getString("msg");
					loadSuccess();
					UtilLog.e("tag", msg);
					// errcode arrives as a string and is compared as a number; on 200, msg holds
					// the JSON payload, otherwise msg is text shown in a toast.
					if (Integer.parseInt(errcode) == 200) {

						// Gson fills RequestResult from msg by field name, so references and the
						// File fields must match the payload's keys.
						requestResult = JsonUtils.ToGson(msg, RequestResult.class);

						// A missing or empty list shows the no-data state and leaves any earlier
						// adapter in place.
						if (Util.isListNotNull(requestResult.references)) {
							lv.setAdapter(new MyAdapter(context, requestResult.references));
						} else {
							loadNoData();
						}

					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		addXUtilThread(httpHandler);

	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	private RequestResult requestResult;

	/**
	 * Gson target for the msg payload; the latest successful response is kept in requestResult for
	 * the click listener.
	 */
	private class RequestResult implements Serializable {

		public List<File> references;

		public class File implements Serializable {
			public String reference_id;
			public String project_group_id;
			public String parent_reference_id;
			public String insert_unit_id;
			public String insert_user_id;
			public String insert_time;
			public String name;
			public int is_file;
			public String url;
			public int type;
			public int level;
		}
	}

	private class MyAdapter extends BaseListAdapter<RequestResult.File> {

		public MyAdapter(Context context, List<RequestResult.File> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_reference_data, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_reference_data);
				viewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_file);
				viewHolder.v_line = (View) convertView.findViewById(R.id.v_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			RequestResult.File file = list.get(position);
			viewHolder.tv_name.setText(file.name);
			if (file.is_file == 0) {
				viewHolder.iv_icon.setImageResource(R.drawable.refencece_data_file);
			} else {
				viewHolder.iv_icon.setImageResource(R.drawable.reference_file_pic);
			}
			viewHolder.v_line.setVisibility(View.GONE);
			return convertView;
		}

		class ViewHolder {
			public TextView tv_name;
			public ImageView iv_icon;
			public View v_line;
		}
	}

	static class ViewHolder {
		public TextView tv_reference_data;
		public RelativeLayout ll_reference_data;
	}

}
