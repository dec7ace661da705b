/*
 * Lists stock movement records for the "type" argument, one page per request, adding pages as the
 * user pulls up from the end of the list. initView reads the argument, finds the list view, wires
 * the listeners, sends the first request and then marks the view as built. getDatas, its callback
 * and the listeners share pageIndex, totalPage, list and adapter. A first-page response replaces
 * list and adapter, while later pages append. A tapped row opens the order detail screen by
 * distribution id or by return id, and the same type also picks which fields each row shows.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.materialmanage.MaterialOrderDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 出入库列表
 *
 */
public class MaterialRukuAndChukuFragment extends BaseFragment implements OnFragmentRefreshListener {
	private PullToRefreshListView ptr_lv;
	private View view;

	private MyAdapter adapter;

	private int pageIndex = 1;
	private int pageSize = 10;
	private int totalPage = 0;
	/**
	 * Read once from the fragment arguments; sent as a query parameter and tested by the adapter,
	 * where "1" selects the receiver layout.
	 */
	private String type;
	/**
	 * Rows of all pages loaded so far, shared by the adapter and the click listener.
	 */
	private List<RequstResult.Order> list;
	/**
	 * Set only after initView finishes, since getDatas needs ptr_lv and type, which are not set
	 * before then.
	 */
	private boolean isInitView = false;

	@Override
	public View initView() {
		// Steps run in order: the argument and list view must be ready before getDatas sends type
		// and touches ptr_lv.
		view = createViewLoad(R.layout.base_ptrlistview, 0, R.id.rl_content);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
		isInitView = true;
		return view;
	}

	private void fetchIntent() {
		Bundle arguments = getArguments();
		type = arguments.getString("type");
	}

	private void initDatas() {
		ptr_lv.setMode(Mode.PULL_FROM_END);
	}

	private void bindListeners() {
		ptr_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Moves to the next page before fetching; a failed or rejected response moves it
				// back so the next pull retries the same page.
				pageIndex++;
				getDatas();
			}
        });

        ptr_lv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one ahead of the data rows, so position 1 maps to list index
                // 0.
                RequstResult.Order order = list.get(position-1);
                // A non-empty distribution_id opens the detail screen with status "3" and that id;
                // any other row opens it with status "5" and its return_id.
                if(!StringUtil.isNullOrEmpty(order.distribution_id)){// 领用单
                    Intent intent = new Intent(context, MaterialOrderDetailsActivity.class);
                    intent.putExtra("status", "3");
                    intent.putExtra("distribution_id", order.distribution_id);
                    startActivity(intent);
                }else{// 退货单
                    Intent intent = new Intent(context, MaterialOrderDetailsActivity.class);
                    intent.putExtra("status", "5");
                    intent.putExtra("return_id", order.return_id);
                    startActivity(intent);
                }
            }
        });
    }

	@Override
	public void onResume() {
		super.onResume();
	}

	private void bindViews() {
		ptr_lv = (PullToRefreshListView) view.findViewById(R.id.ptr_lv);
	}

	/**
	 * 出错时重新加载点击
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Requests the page at the current pageIndex; when that is 1, the loading view is shown
		// again.
		getDatas();
	}

	private void getDatas() {
		// Only a first-page request shows the loading view and turns pull-up back on, which a
		// previous last page may have disabled.
		if (pageIndex == 1) {
			loadStart();
			ptr_lv.setMode(Mode.PULL_FROM_END);
		}
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		Map<String, String> hasMap = new HashMap<String, String>();

		// The token from saved preferences goes unchanged into the Authorization header.
		String token = SpUtils.getInstance(context).get("token", null);
		// 添加到请求头
		params.addHeader("Authorization", token);

		Gson gson = new Gson();
		try {
			StringEntity entity = new StringEntity(gson.toJson(hasMap), "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 获取缓存的project_group_id
		String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");


		//请求的url
		String url = ConstantUtils.getMatManWarehouseVariationList;
		// 不使用缓存
		httpUtils.configCurrentHttpCacheExpiry(0);

		// The server pages by pageIndex and pageSize, e.g. page 3 with size 10.
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", type);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);

		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A first-page failure switches to the no-network view; a later-page failure keeps
				// the rows already shown, toasts and stops the pull spinner.
				if (pageIndex == 1) {
					ToastUtils.shortgmsg(context, getString(R.string.net_error));
					loadNonet();
				} else {
					pageIndex--;
					ToastUtils.shortgmsg(context, "加载更多失败");
					ptr_lv.onRefreshComplete();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());

				try {
					JSONObject jo = new JSONObject(responseInfo.result);

					String errcode = jo.getString("errcode");
					String msg = jo.getString("msg");
					// errcode "200" means msg holds the page as JSON text; any other code means
					// msg is a message for the user.
					if (errcode.equals("200")) {
						RequstResult projectInfor = JsonUtils.ToGson(msg, RequstResult.class);
						totalPage = projectInfor.totalPage;
						if(pageIndex == 1) {
							loadSuccess();
							list = projectInfor.variationList;
							adapter = new MyAdapter(context, list);
							ptr_lv.setAdapter(adapter);

							// An empty or absent first page switches to the no-data view.
							if(!Util.isListNotNull(list)){
								loadNoData();
							}
						}
						else{
							list.addAll(projectInfor.variationList);
							adapter.notifyDataSetChanged();
						}
						ptr_lv.onRefreshComplete();
						// Example: totalPage 2 means the first pull loads page 2 and its response
						// disables pulling; totalPage 0 or 1 disables it after the first page.
						if(pageIndex >= totalPage){
							ptr_lv.setMode(Mode.DISABLED);
						}

					} else {
						if (pageIndex == 1) {
							loadNonet();
							ToastUtils.shortgmsg(context,msg);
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

    @Override
    public void onRefreshFragment(List<Object> list) {
        // Skipped before initView has run; after that it reloads from page 1, replacing the list.
        if(isInitView) {// 如果界面已经被创建，才刷新
            pageIndex = 1;
            getDatas();
        }
    }

    /**
     * Gson target for the msg payload; field names must match the JSON keys, and variationList
     * becomes the shown list.
     */
    private class RequstResult implements Serializable {

		private int totalPage;
		private int curPage;
		private int totalRecorder;
		private List<Order> variationList;

		private class  Order implements Serializable{

			public String variation_id;
			public String received_user_name;
			public String received_time;
			public String apply_return_id;
			public String apply_id;
			public String unit_name;
			public String option_time;
			public String return_id;
			public String distribution_id;
		}
	}

	private class MyAdapter extends BaseListAdapter<RequstResult.Order> {

		public MyAdapter(Context context, List<RequstResult.Order> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {

			// Row views are inflated once and reused through the tagged holder, so both branches
			// below set tv_state visibility to undo the other branch's setting.
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_material_chuku_and_ruku_fragment, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_content= (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			RequstResult.Order order = list.get(position);

            // Type "1" hides tv_state and shows the formatted operation time and receiver; other
            // types show tv_state, the unit name and the received date.
            if("1".equals(type)){
                viewHolder.tv_state.setVisibility(View.GONE);
                viewHolder.tv_name.setText(TimeTools.parseTimeYMDHM(order.option_time));
                viewHolder.tv_content.setText("接收人: " + order.received_user_name);
            }else{
                viewHolder.tv_state.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setText(order.unit_name);
                viewHolder.tv_content.setText("入库时间: " + TimeTools.parseTimeYmd(order.received_time));
            }

			return convertView;
		}

		 class ViewHolder {
			private TextView tv_content;
			private TextView tv_name;
			private TextView tv_state;
		}
	}

}
