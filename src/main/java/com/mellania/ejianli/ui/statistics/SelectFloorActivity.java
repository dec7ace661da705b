/*
 * Lets the user pick one building or module of the current project group and returns the choice to
 * the calling screen as a result. onCreate reads the extras, binds the list, and can add a header
 * row for the whole project before it starts an HTTP fetch. The fetch fills a list and the adapter
 * from the server's grouped lists. A click puts name, id and isProject extras in the result and
 * closes the screen, with the header taking list position 0 when it is shown.
 */
package com.mellania.ejianli.ui.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetProjectsGroupBy;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectFloorActivity extends BaseActivity {
	private ListView lv;
	/**
	 * Holds every category from the response in a fixed order. Its indexes match list rows
	 * directly, or are one less than the row position when the header row is present.
	 */
	private List<GetProjectsGroupBy.Building> list = new ArrayList<GetProjectsGroupBy.Building>();
	private MyAdapter adapter;
	/**
	 * Set from the caller's extra; when true, a header row for the whole project is shown and
	 * clicks on it return the project group itself.
	 */
	private boolean isExistProject = false;
	/**
	 * Only pageType 0 makes a click on a normal row return a result when there is no header; any
	 * other value leaves the screen open.
	 */
	private int pageType = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.base_listview);
		fetchIntent();
		bindViews();
		bindListeners();
		// initDatas must run after bindViews, because it uses lv. It also adds the header before
		// getData's callback sets the adapter, since ListView requires headers to be added before
		// setAdapter on older Android versions.
		initDatas();
		getData();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		isExistProject = intent.getBooleanExtra("isExistProject", false);
		// An absent extra keeps the field's default of 0.
		pageType = intent.getIntExtra("pageType", pageType);
	}

	private void initDatas() {
		setBaseTitle("选择楼");
		if (isExistProject) {
			// The header reuses the row layout, so the project row looks like the building rows
			// but has its own icon and the stored project name.
			View view = LayoutInflater.from(context).inflate(
					R.layout.base_item_iv_and_tv, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_base_iv_and_tv);
			ImageView iv = (ImageView) view
					.findViewById(R.id.iv_base_iv_and_tv);
			ViewGroup.LayoutParams params = iv
					.getLayoutParams();
			params.width = Util.dip2px(context, 30);
			params.height = Util.dip2px(context, 30);
			iv.setLayoutParams(params);
			iv.setBackgroundResource(R.drawable.lou_xm);

			tv.setText(SpUtils.getInstance(context).getString("proname", ""));
			lv.addHeaderView(view);
		}
	}

	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);

	}

	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				if (isExistProject) {
					if (position == 0) {
						Intent intent = new Intent();
						// The header returns the project group id from preferences rather than a
						// building's project_id, and marks the result with isProject true.
						intent.putExtra("id", SpUtils.getInstance(context).getString("project_group_id", ""));
						intent.putExtra("name", SpUtils.getInstance(context).getString("proname", ""));
						intent.putExtra("isProject", true);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// the header view takes position 0
						Intent intent = new Intent();
						intent.putExtra("name", list.get(position - 1).name);
						intent.putExtra("id", list.get(position - 1).project_id);
						intent.putExtra("isProject", false);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {
					if (pageType == 0) {
						Intent intent = new Intent();
						intent.putExtra("name", list.get(position).name);
						intent.putExtra("id", list.get(position).project_id);
						intent.putExtra("isProject", false);
						setResult(RESULT_OK, intent);
						finish();
					}
				}

			}
		});
	}

	private void getData() {
		loadStart();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(getApplicationContext()).get(
				"token", null);
		// The stored token is sent as the Authorization header; the request goes to the group
		// endpoint with the project group id appended as the last path segment.
		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();
		String projectId = SpUtils.getInstance(context).getString("project_group_id", "");

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getProjectsGroupBy + "/" + projectId, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure shows a toast and switches the page to its no-network state,
				// from which onReloadClick can retry.
				ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The page leaves its loading state before parsing, so a later server error code
				// is shown by calling loadNonet on top of it.
				loadSuccess();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// getString throws if errcode or msg is missing; the catch at the end then
					// prints the exception, and the list stays as it was.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					if (errcode.equals("200")) {
						// The msg field holds the grouped payload as a string, which is parsed a
						// second time into GetProjectsGroupBy.
						GetProjectsGroupBy requetResut = JsonUtils.ToGson(msg, GetProjectsGroupBy.class);
						if (requetResut.houseBuildings != null && requetResut.houseBuildings.size() > 0) {
							list.addAll(requetResut.houseBuildings);
						}
						if (requetResut.skirtBuildings != null && requetResut.skirtBuildings.size() > 0) {
							list.addAll(requetResut.skirtBuildings);
						}
						if (requetResut.carParks != null && requetResut.carParks.size() > 0) {
							list.addAll(requetResut.carParks);
						}
						// 添加一个园林模块
						if (requetResut.municipalGardens != null && requetResut.municipalGardens.size() > 0) {
							list.addAll(requetResut.municipalGardens);
						}
						// 添加一个管廊模块
						if (requetResut.hallways != null && requetResut.hallways.size() > 0) {
							list.addAll(requetResut.hallways);
						}
						// 添加一个道路模块
						if (requetResut.roadProjects != null && requetResut.roadProjects.size() > 0) {
							list.addAll(requetResut.roadProjects);
						}
						// 添加一个市政模块
						if (requetResut.municipalProjects != null && requetResut.municipalProjects.size() > 0) {
							list.addAll(requetResut.municipalProjects);
						}
						if (Util.isListNotNull(requetResut.rqProjects)) {
							list.addAll(requetResut.rqProjects);
						}
						// The adapter is set in both branches, so an empty result still shows an
						// empty list, with an extra toast when nothing came back.
						if (list.size() > 0) {
							adapter = new MyAdapter(context, list);
							lv.setAdapter(adapter);
						} else {
							adapter = new MyAdapter(context, list);
							lv.setAdapter(adapter);
							ToastUtils.shortgmsg(context, "暂无模型");
						}
					} else {
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
						loadNonet();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Every row shows the same 30dp icon with the entry's name, and reuses views through a
	 * tag-stored holder.
	 */
	private class MyAdapter extends BaseListAdapter<GetProjectsGroupBy.Building> {

		public MyAdapter(Context context, List<GetProjectsGroupBy.Building> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_iv_and_tv,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv = (TextView) convertView
						.findViewById(R.id.tv_base_iv_and_tv);
				viewHolder.iv = (ImageView) convertView
						.findViewById(R.id.iv_base_iv_and_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Icon size and image are set on every bind, not only on inflation, so recycled rows
			// always get the same look.
			ViewGroup.LayoutParams params = viewHolder.iv.getLayoutParams();
			params.width = Util.dip2px(context, 30);
			params.height = Util.dip2px(context, 30);
			viewHolder.iv.setLayoutParams(params);
			viewHolder.iv.setBackgroundResource(R.drawable.lt2);

			viewHolder.tv.setText(list.get(position).name);

			return convertView;
		}

		class ViewHolder {
			TextView tv;
			ImageView iv;
		}

	}
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// A retry from the error state runs the same fetch again.
		getData();
	}
}
