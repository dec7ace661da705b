/*
 * Loads a paged list of tenders and shows it in a list that supports pull-to-refresh and
 * load-more; the tender status comes from the fragment arguments. initView builds the view and
 * sends the first request. getData sends a GET with page index, page size and status; its callback
 * replaces the list on page 1 and appends to it on later pages. Refresh resets pageIndex to 1, and
 * load-more advances it only while the last response's curPage is below totalPage. A failed later
 * page rolls pageIndex back, so the next attempt asks for the same page, and tapping a row opens
 * the editor for status "1" tenders and a detail screen for the others.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTenderings;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 招标Fragment
 *
 */
public class TenderingFragment extends BaseFragment {
	private View view;
	private SuperRecyclerView srv_tendering;// 招标列表
	private TextView tv_external_release;// 对外发布
	private int status;// 1,草稿箱  2,竞标邀请  3,招标报名 4,招标开标 5,已中标，6,驳回  7，流标
	private GetTenderings getTenderings;// 招标列表
	/**
	 * The current 1-based page. It is shared by getData, the refresh listener and the load-more
	 * listener, and it is also sent to the server as pageIndex.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	/**
	 * The adapter reads this field directly. On page 1 it is replaced by the response's list, so
	 * the new adapter shows the new data; later pages append to it.
	 */
	private List<GetTenderings.Tender> tenderings = new ArrayList<>();// 招标列表
	private InformAdapter informAdapter;

	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_tendering, 0, R.id.ll_content);
		// The order matters: status must be read before getData sends it, and srv_tendering must
		// be found before the listeners and layout manager are attached to it.
		fetchIntent();
		bindViews();
		bindListener();
		initDatas();
		getData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the list is still empty at resume time, for example after an empty or failed load,
		// the request is sent again with the current pageIndex.
		if (tenderings.size() == 0) {
			getData();
		}
	}

	private void fetchIntent() {
		// The value read here goes into every request as the status query parameter.
		status = getArguments().getInt("status");
	}

	private void getData() {
		String url = ConstantUtils.getTenderings;
		String token = SpUtils.getInstance(context).get("token", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The stored token goes into the Authorization header on every page request.
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "" + pageSize);
		params.addQueryStringParameter("status", "" + status);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				// Both spinners and the load-more footer are cleared before parsing, so they stop
				// even when the body fails to parse.
				srv_tendering.setRefreshing(false);
				srv_tendering.setLoadingMore(false);
				srv_tendering.getMoreProgressView().setVisibility(View.GONE);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Only an errcode of "200" counts as success; the msg field carries the
					// payload, which is parsed into GetTenderings. Any other code shows the
					// no-network state, whatever the page.
					if ("200".equals(errcode)) {
						getTenderings = JsonUtils.ToGson(msg, GetTenderings.class);
						if (getTenderings != null && getTenderings.tenderings.size() > 0) {
							// Page 1 builds a fresh adapter over the new list. Later pages append
							// to the existing list and notify the adapter that is already
							// attached.
							if (pageIndex == 1) {
								tenderings = getTenderings.tenderings;
								informAdapter = new InformAdapter();
								srv_tendering.setAdapter(informAdapter);
							} else {
								tenderings.addAll(getTenderings.tenderings);
								informAdapter.notifyDataSetChanged();
							}
						} else {
							if (pageIndex == 1) {
								loadNoData();
							} else {
								ToastUtils.shortgmsg(context, "没有更多数据");
							}
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					// A body that fails to parse on a later page rolls the index back. For
					// example, page 3 failing leaves pageIndex at 2, so the next load-more asks
					// for page 3 again.
					if (pageIndex > 1) {
						pageIndex = pageIndex - 1;
					}
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				srv_tendering.setRefreshing(false);
				srv_tendering.setLoadingMore(false);
				srv_tendering.getMoreProgressView().setVisibility(View.GONE);
				// On page 1 a failed request shows the no-network state. On later pages it undoes
				// the increment from onMoreAsked and shows a toast instead.
				if (pageIndex == 1) {
					loadNonet();
				} else {
					pageIndex = pageIndex - 1;
					ToastUtils.shortgmsg(context, "请求失败,请检查网络");
				}
			}
		});
	}


	private void initDatas() {
		srv_tendering.setLayoutManager(new LinearLayoutManager(context));
		srv_tendering.getSwipeToRefresh().setColorSchemeResources(R.color.bg_blue, R.color.bg_blue, R.color.bg_blue, R.color.bg_blue);
		srv_tendering.addItemDecoration(new DividerItemDecoration(context, 1));
	}

	private void bindListener() {
		srv_tendering.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Status is compared as a string. Status "1" tenders open AddBiddingActivity with
				// their tendering_id, and every other status opens RelationDetailActivity.
				if ("1".equals(tenderings.get(position).status)) {
					Intent intent = new Intent(context, AddBiddingActivity.class);
					intent.putExtra("tendering_id", tenderings.get(position).tendering_id);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, RelationDetailActivity.class);
					intent.putExtra("tendering_id", tenderings.get(position).tendering_id);
					startActivity(intent);
				}
			}

			@Override
			public void onLongClick(View view, int position) {

			}
		}));
		srv_tendering.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1, so getData replaces the list and the adapter instead
				// of appending.
				pageIndex = 1;
				getData();
			}
		});
		srv_tendering.setOnMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
				// getTenderings holds the last parsed response. With curPage 2 and totalPage 3,
				// page 3 is requested; with curPage 3 the footer is hidden and nothing is sent.
				if (getTenderings.curPage < getTenderings.totalPage) {
					pageIndex = pageIndex + 1;
					getData();
				} else {
					srv_tendering.getMoreProgressView().setVisibility(View.GONE);
				}
			}
		});
	}

	private void bindViews() {
		srv_tendering = (SuperRecyclerView) view.findViewById(R.id.srv_tendering);
		tv_external_release = (TextView) view.findViewById(R.id.tv_external_release);
	}

	/**
	 * The adapter binds rows straight from the fragment's tenderings field, so the item count
	 * follows that list after each notify or reassignment.
	 */
	class InformAdapter extends RecyclerView.Adapter<LocalViewHolder> {
		@Override
		public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_bidding_fragment, parent, false);
			LocalViewHolder viewHolder = new LocalViewHolder(view);
			return viewHolder;
		}

		/**
		 * The time label depends on status. Drafts show insert_time, statuses 4, 5 and 7 show
		 * open_time, and 6 shows auditor_time. The remaining statuses show zgtj_time under a label
		 * chosen by type. A null, empty or "0" timestamp shows the label alone; any other
		 * timestamp is formatted with BAR_YMD_HMS.
		 */
		@Override
		public void onBindViewHolder(LocalViewHolder holder, int position) {
			//status 1,草稿箱  2,竞标邀请  3,招标报名 4,招标开标 5,已中标，6,驳回  7，流标
			if ("1".equals(tenderings.get(position).status)) {
				if (StringUtil.isNullOrEmpty(tenderings.get(position).insert_time) || "0".equals(tenderings.get(position).insert_time)) {
					holder.tv_bidding_time.setText("创建时间:");
				} else {
					holder.tv_bidding_time.setText("创建时间:" + TimeTools.parseTime(tenderings.get(position).insert_time, TimeTools.BAR_YMD_HMS));
				}
			} else if ("4".equals(tenderings.get(position).status) || "5".equals(tenderings.get(position).status) || "7".equals(tenderings.get(position).status)) {
				if (StringUtil.isNullOrEmpty(tenderings.get(position).open_time) || "0".equals(tenderings.get(position).open_time)) {
					holder.tv_bidding_time.setText("开标时间:");
				} else {
					holder.tv_bidding_time.setText("开标时间:" + TimeTools.parseTime(tenderings.get(position).open_time, TimeTools.BAR_YMD_HMS));
				}
			} else if ("6".equals(tenderings.get(position).status)) {
				if (StringUtil.isNullOrEmpty(tenderings.get(position).auditor_time) || "0".equals(tenderings.get(position).auditor_time)) {
					holder.tv_bidding_time.setText("驳回时间:");
				} else {
					holder.tv_bidding_time.setText("驳回时间:" + TimeTools.parseTime(tenderings.get(position).auditor_time, TimeTools.BAR_YMD_HMS));
				}
			} else {
				// This branch covers statuses 2 and 3 and any value not matched above.
				if (StringUtil.isNullOrEmpty(tenderings.get(position).zgtj_time) || "0".equals(tenderings.get(position).zgtj_time)) {
					if ("1".equals(tenderings.get(position).type)) {
						holder.tv_bidding_time.setText("资格提交时间:");
					} else {
						holder.tv_bidding_time.setText("投标文件提交截止时间:");
					}
				} else {
					if ("1".equals(tenderings.get(position).type)) {
						holder.tv_bidding_time.setText("资格提交时间:" + TimeTools.parseTime(tenderings.get(position).zgtj_time, TimeTools.BAR_YMD_HMS));
					} else {
						holder.tv_bidding_time.setText("投标文件提交截止时间:" + TimeTools.parseTime(tenderings.get(position).zgtj_time, TimeTools.BAR_YMD_HMS));
					}
				}
			}
			holder.tv_bidding_name.setText(tenderings.get(position).title);
			// Type "1" rows show a tag. The other rows use INVISIBLE rather than GONE, so the
			// tag's space is kept and the rows stay aligned.
			if ("1".equals(tenderings.get(position).type)) {
				holder.tv_bidding_type.setText("资格预审");
				holder.tv_bidding_type.setVisibility(View.VISIBLE);
			} else {
				holder.tv_bidding_type.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public int getItemCount() {
			return tenderings.size();
		}
	}

	/**
	 * Holds the row's views, which are looked up once when the row is inflated.
	 */
	static class LocalViewHolder extends RecyclerView.ViewHolder {
		public TextView tv_bidding_time;
		public TextView tv_bidding_name;
		public TextView tv_bidding_type;
		public LinearLayout ll_content;

		public LocalViewHolder(View itemView) {
			super(itemView);
			tv_bidding_time = (TextView) itemView.findViewById(R.id.tv_bidding_time);
			tv_bidding_name = (TextView) itemView.findViewById(R.id.tv_bidding_name);
			tv_bidding_type = (TextView) itemView.findViewById(R.id.tv_bidding_type);
			ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
		}
	}
}
