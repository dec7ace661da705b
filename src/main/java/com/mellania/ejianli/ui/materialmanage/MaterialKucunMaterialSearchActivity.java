/*
 * Searches stock materials by keyword for the purpose_id passed in the intent, fetching 20 rows
 * per page. Pulling up loads the next page. The search button resets pageIndex to 1, and getDatas
 * sends a GET request whose response either replaces the list (page 1) or appends to it (later
 * pages). pageIndex is shared state: it is raised before a load-more request, lowered again if
 * that request fails, and once it reaches totalPage pulling is disabled. Tapping a row opens
 * KucunMaterialDetailsActivity with that row's material_model_id.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存物料搜索
 */
public class MaterialKucunMaterialSearchActivity extends BaseActivity {

	private EditText et;
	private Button bt;
	private PullToRefreshListView ptr_lv;
	private ProgressBar pb;
	private TextView tv_no_data;
	private LinearLayout ll_err;
	private Button bt_restart;

	private String purpose_id;

	// 分页索引
	private int pageIndex = 1;
	private int pageSize = 20;
	private int totalPage = 0;
	/**
	 * Stays null until the first successful page-1 response. Later pages are added with addAll and
	 * then shown through adapter.notifyDataSetChanged.
	 */
	private List<MaterialResult.Material> list;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_material_kucun_material_search);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
	}

	private void fetchIntent() {
		purpose_id = getIntent().getStringExtra("purpose_id");
	}

	private void bindViews() {
		et = (EditText) findViewById(R.id.et);
		bt = (Button) findViewById(R.id.bt);
		ptr_lv = (PullToRefreshListView) findViewById(R.id.ptr_lv);
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		ll_err = (LinearLayout) findViewById(R.id.ll_err);
		bt_restart = (Button) findViewById(R.id.bt_restart);
	}

	private void initDatas() {
		setBaseTitle("搜索");
		// Only pulling from the end is enabled, which matches the empty pull-down handler below.
		ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pb.setVisibility(View.GONE);
		tv_no_data.setVisibility(View.GONE);
		ll_err.setVisibility(View.GONE);
	}

	private void bindListeners() {
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new search always starts from page 1, so its response replaces the old list
				// and adapter.
				pageIndex = 1;
				getDatas();
			}
		});
		

		
		bt_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry panel is shown only after a page-1 failure, and that path leaves
				// pageIndex at 1, so the retry fetches the first page again.
				getDatas();
			}
		});

		ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request. Both failure paths lower it again. For example, if
				// page 2 fails, pageIndex goes back to 1, so the next pull asks for page 2 again.
				pageIndex++;
				getDatas();
			}
		});

		ptr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one for the header row that the pull-to-refresh list places above the
				// data rows.
				MaterialResult.Material material = list.get(position - 1);
				Intent intent = new Intent(context, KucunMaterialDetailsActivity.class);
				intent.putExtra("material_model_id", material.material_model_id + "");
				startActivity(intent);
			}
		});
	}

	
	private void getDatas() {
		// Resets the page-1 UI. Restoring PULL_FROM_END is needed because a previous search may
		// have reached its last page and disabled pulling.
		if (pageIndex == 1) {
			pb.setVisibility(View.VISIBLE);
			tv_no_data.setVisibility(View.GONE);
			ll_err.setVisibility(View.GONE);
			ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		String project_group_id = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		String url = ConstantUtils.getMatManWarehouseMaterial;
		// Sets the cache expiry to zero so that every GET goes to the network instead of returning
		// a cached xUtils response for the same URL.
		httpUtils.configCurrentHttpCacheExpiry(0);
		params.addQueryStringParameter("project_group_id", project_group_id
				+ "");
		params.addQueryStringParameter("purpose_id", purpose_id + "");
		// The keyword is trimmed. An empty keyword is still sent as key.
		params.addQueryStringParameter("key", et.getText().toString().trim());
		params.addQueryStringParameter("pageIndex", pageIndex + "");
		params.addQueryStringParameter("pageSize", pageSize + "");

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A first-page failure shows the error panel with its retry button. A load-more
				// failure keeps the rows already shown and undoes the page increment.
				if (pageIndex == 1) {
					ToastUtils.shortgmsg(context, getString(R.string.net_error));
					pb.setVisibility(View.GONE);
					tv_no_data.setVisibility(View.GONE);
					ll_err.setVisibility(View.VISIBLE);
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
					ptr_lv.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The response envelope has errcode and msg. When errcode is "200", msg is
					// itself a JSON string that is parsed into MaterialResult. Otherwise msg is
					// shown as the toast text.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						MaterialResult materialResult = JsonUtils.ToGson(msg, MaterialResult.class);
						// Overwritten by every successful response, so the last-page check below
						// always uses the server's latest count.
						totalPage = materialResult.totalPage;
						if (pageIndex == 1) {
							pb.setVisibility(View.GONE);
							tv_no_data.setVisibility(View.GONE);
							ll_err.setVisibility(View.GONE);
							list = materialResult.materialList;
							adapter = new MyAdapter(context, list);
							ptr_lv.setAdapter(adapter);
							// 设置暂无数据
							if (!Util.isListNotNull(list)) {
								pb.setVisibility(View.GONE);
								tv_no_data.setVisibility(View.VISIBLE);
								ll_err.setVisibility(View.GONE);
							}
						} else {
							list.addAll(materialResult.materialList);
							adapter.notifyDataSetChanged();
						}
						ptr_lv.onRefreshComplete();

						// Example: with totalPage 3, once page 3 loads, 3 >= 3 disables pulling. A
						// totalPage of 0 on page 1 disables it at once as well.
						if (pageIndex >= totalPage) {
							ptr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						if (pageIndex == 1) {
							pb.setVisibility(View.GONE);
							tv_no_data.setVisibility(View.GONE);
							ll_err.setVisibility(View.VISIBLE);
							ToastUtils.shortgmsg(context, msg);
						} else {
							pageIndex--;
							ToastUtils.shortgmsg(context, msg);
						}
						ptr_lv.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Gson maps the parsed msg onto this class. Field names must match the JSON keys.
	 */
	public class MaterialResult implements Serializable {
		public int totalPage;// 总页数
		public int curPage;// 当前页数
		public int totalRecorder;

		public List<Material> materialList;

		public class Material implements Serializable {
			public String material_id;
			public String material_name;
			public String material_model_id;
			public String material_type;
			public String material_type_id;
			public String notes;
			public String material_model;
			public String default_imge;
			public String total_count;
			public String residue_count;
		}
	}

	private class MyAdapter extends BaseListAdapter<MaterialResult.Material> {

		public MyAdapter(Context context, List<MaterialResult.Material> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_material_kucun_material_search, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MaterialResult.Material material = list.get(position);
			// Shows the name followed by the model in parentheses, for example "name(model)". A
			// null field shows as "null" because of string concatenation.
			viewHolder.tv_name.setText(material.material_name + "(" + material.material_model + ")");
			viewHolder.tv_number.setText(material.residue_count);
			return convertView;
		}

		class ViewHolder {
			private TextView tv_name;
			private TextView tv_number;
		}
	}

}
