/*
 * Shows a paged, pull-to-refresh list of safety technical disclosures for the current project
 * group, filtered by the role (issued or received) and the status passed to the constructor.
 * onResume and onRefresh go back to page 1, clear the shared disclosures list and call netData;
 * onLoadMore moves pageIndex on by one. netData sends the request through JXPXNet to one of two
 * endpoints with a single reused callback, which appends the rows and lets initData create or
 * refresh the adapter. Tapping a row opens the detail activity that judge picks from role and
 * status.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.ui.jlhl.jypx.JXPXNet;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails10Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails11Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails12Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails15Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails211Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails21Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails221Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails22Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.JSJDItemDetails31Activity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.adapter.AqjsjdMainAdapter;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.entity.GetDisclosuresEntity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全技术交底列表的fragment
 *
 */
@SuppressLint("ValidFragment")
public class AqjsjdMainFragment1 extends BaseFragment {
	private XListView xlv;
	private View view;
	private int curPage = 1;// 当前页
	private int totalPage = 1;// 总页数

	private int pageIndex = 1;// 当前加载的页数
	private int pageSize = 10;// 每页多少条
	/**
	 * 0 before any load, 1 while refreshing, 2 while loading more; the callback reads it to stop
	 * the right indicator and, after a failed load-more, to step pageIndex back.
	 */
	private int loadState = 0;

	private AqjsjdMainAdapter adapter;

	/**
	 * Built once, on the first netData call, and reused for every later request, so its handlers
	 * always read the current loadState and pageIndex.
	 */
	private MyCallBack<GetDisclosuresEntity> callBack;

	private String check_process = "1"; //1发起交底（我安全交底），2接受交底（我接受的交底）

	/**
	 * Sent as status or as condition, depending on the endpoint, and matched as a whole string in
	 * judge, so a value like "2,3" is compared as it is, not split.
	 */
	private String status = "1"; //审核状态

	/**
	 * The constructor takes arguments, so the ValidFragment lint check is suppressed; the two
	 * strings fix which endpoint and which detail screens this instance uses.
	 */
	@SuppressLint("ValidFragment")
	public AqjsjdMainFragment1(String check_process, String status) {
		super();
		this.check_process = check_process;
		this.status = status;
	}

	/**
	 * Shared with the adapter by reference: refresh clears it, each reply with rows appends to it,
	 * and judge reads rows from it by index.
	 */
	List<GetDisclosuresEntity.MsgBean.DisclosuresBean> disclosures = new ArrayList<GetDisclosuresEntity.MsgBean.DisclosuresBean>();

	@Override
	public View initView() {
		// The view is built and bound once, then cached, so later calls return the same view
		// without adding the listeners again.
		if (view == null) {

			view = createViewLoad(R.layout.fragment_jsjd, 0,
					R.id.ll_main);
			bindView(view);
		}
		return view;
	}

	private void netData() {
		if (callBack == null) {

			callBack = new MyCallBack<GetDisclosuresEntity>() {

				@Override
				public void onMySucess(GetDisclosuresEntity result) {
					// Only the indicator that matches the current kind of load is stopped;
					// loadState 0 stops neither.
					if (loadState == 1) {
						xlv.stopRefresh();
					} else if (loadState == 2) {
						xlv.stopLoadMore();
					}
					// On the last page load-more is turned off; for example, with curPage 1 and
					// totalPage 1 it is off after the first load. onRefresh and onResume turn it
					// back on.
					if (result.msg.curPage == result.msg.totalPage) {
						xlv.setPullLoadEnable(false);
					}
					loadSuccess();
					// Rows are appended, never swapped in, which is how later pages extend earlier
					// ones; a reply with totalRecorder 0 shows no data and leaves the list as it
					// is.
					if (result.msg.totalRecorder > 0) {
						disclosures
								.addAll(result.msg.disclosures);
						initData();
					} else {
						loadNoData();
					}
				}

				@Override
				public void onMyFail(HttpException e, String msg) {
					if (loadState == 1) {
						xlv.stopRefresh();
					} else if (loadState == 2) {
						xlv.stopLoadMore();
						// Undoes the step taken in onLoadMore, so the next try asks for the same
						// page; for example, if page 3 fails, pageIndex goes back to 2 and the
						// next load-more asks for 3 again.
						pageIndex--;
					}
					loadNonet();
				}
			};
		}
		// Any value other than "1" uses the received-disclosures endpoint.
		if (check_process.equals("1")) {//交底我发起的
			net1();
		} else {
			net2(); //接受交底接口
		}
	}

	private void net2() {
		loadStart();
		RequestParams params = new RequestParams();
		// The project group id is read through SpUtils, with "" as the fallback argument.
		params.addQueryStringParameter("project_group_id",
				SpUtils.getInstance(context).getString("project_group_id", ""));
		params.addQueryStringParameter("condition",status);//审核状态
		// The page index starts at 1, and each request asks for 15 rows per page.
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "15");

		JXPXNet.INSTANCE.getIHandelDisclosures(params, callBack, context);
	}

	private void net1() {
		loadStart();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("project_group_id",
				SpUtils.getInstance(context).getString("project_group_id", ""));
		params.addQueryStringParameter("IAdd", "1");//我发起的
		// Unlike net2, this endpoint takes the filter under the key status, not condition.
		params.addQueryStringParameter("status", ""+status);
		params.addQueryStringParameter("pageIndex", "" + pageIndex);
		params.addQueryStringParameter("pageSize", "15");

		JXPXNet.INSTANCE.getDisclosures(params, callBack, context);
	}

	@Override
	public void initData() {
		// Created on the first reply that has rows, then reused, since it already holds the same
		// disclosures list and only needs a notify.
		if (adapter == null) {
			adapter = new AqjsjdMainAdapter(context, disclosures);
			// Only the received view with status "33" turns on the adapter's showState; the flag
			// is set once, when the adapter is created.
			if(check_process.equals("2") && status.equals("33")){
				adapter.showState = true;
			}
			xlv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void bindView(View view) {
		xlv = (XListView) view.findViewById(R.id.xlv);
		xlv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing and notifying before the request empties the list on screen at once, so
				// old rows do not stay visible while page 1 reloads.
				pageIndex = 1;
				loadState = 1;
				disclosures.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Turned back on because the callback may have turned it off after the last page.
				xlv.setPullLoadEnable(true);
				netData();
			}

			@Override
			public void onLoadMore() {
				// pageIndex goes up before the request; onMyFail brings it back down if the
				// request fails.
				loadState = 2;
				pageIndex++;
				netData();
			}
		});
		xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// 第0项是列表头
				if(position == 0){
					xlv.stopRefresh();
				}else{
					judge(position);
				}
			}
		});
	}

	/**
	 * 根据 check_process 和 status 跳转到对应的详情页面
	 * @param pos 列表中的位置（含列表头）
	 */
	private void judge(int pos) {
        // The activity is chosen only from check_process and status, not from the tapped row's own
        // status field; every branch passes the row's safety_disclosure_id as a string extra. A
        // status with no matching branch does nothing.
        if(check_process.equals("1")) {//我发起的交底
				if(status.equals("0")){//0草稿：发起方 进入数据编辑页面
					Intent intent = new Intent(context,JSJDItemDetails10Activity.class);
					// pos - 1 skips the header; for example, tapping position 1 opens
					// disclosures.get(0).
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("1")){//1待确认：发起方 进入数据改善页面
					Intent intent = new Intent(context,JSJDItemDetails11Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("2,3")){//交底： 进入数据查看页面
					Intent intent = new Intent(context,JSJDItemDetails12Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("5")){//已完成：进入数据查看页面
					Intent intent = new Intent(context,JSJDItemDetails15Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("6")){//  协商 发布方进入数据查看页面
					// Status "6" opens the same activity as "2,3".
					Intent intent = new Intent(context,JSJDItemDetails12Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("7")){//7已驳回：进入数据查看页面
					Intent intent = new Intent(context,JSJDItemDetails15Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}
		}else{ //我接受的交底
				if(status.equals("1")){//1待确认：这就是交底中：进入数据查看页面
					Intent intent = new Intent(context,JSJDItemDetails21Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("2")){//2已接受：交底： 进入数据编辑页面
					Intent intent = new Intent(context,JSJDItemDetails22Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("11")){//11协商中：进入数据查看页面
					Intent intent = new Intent(context,JSJDItemDetails211Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("12")){//12已完成：进入数据查看页面
					Intent intent = new Intent(context,JSJDItemDetails15Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("21")){//21协商中  接收方进入数据查看页面
					Intent intent = new Intent(context,JSJDItemDetails221Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("22")) {//22被驳回：进入数据查看页面
					Intent intent = new Intent(context, JSJDItemDetails15Activity.class);
					intent.putExtra("safety_disclosure_id", "" + disclosures.get(pos - 1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("31")){//31已投诉(发布方进入)：进入数据查看页面
					Intent intent = new Intent(context,JSJDItemDetails31Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("32")){    //投诉 已投诉(接受方进入)：进入数据查看页面
					// Status "32" opens JSJDItemDetails10Activity, the same screen an issued draft
					// (status "0") opens.
					Intent intent = new Intent(context,JSJDItemDetails10Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}else if(status.equals("33")){//33举报完成：进入查看页面
					Intent intent = new Intent(context,JSJDItemDetails15Activity.class);
					intent.putExtra("safety_disclosure_id",""+ disclosures.get(pos-1).safety_disclosure_id);
					startActivity(intent);
				}


		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, the first one included, so coming back from a detail screen
		// reloads page 1 from scratch.
		pageIndex = 1;
		loadState = 1;
		disclosures.clear();
		xlv.setPullLoadEnable(true);
		netData();
	}

}
