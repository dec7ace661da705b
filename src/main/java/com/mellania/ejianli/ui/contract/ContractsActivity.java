/*
 * Shows a paged, pull-to-refresh list of contracts for the project group stored in preferences,
 * plus a popup menu that displays pending approve and received counts. onCreate binds views, hooks
 * refresh and load-more, then requests the counts (netNum) and the first page (net). The paging
 * state shared by these calls is pageIndex, net_state and datas: refresh, reload and search reset
 * to page 1 and clear datas before calling net(), while load-more increments pageIndex and a
 * failed load-more rolls it back. A row tap checks the user's authority before opening the detail
 * screen with that row's contract and base info ids.
 */
package com.mellania.ejianli.ui.contract;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.entity.HtBacklogCountEntity;
import com.mellania.ejianli.ui.contract.entity.HtBaseInfoListEntity;
import com.mellania.ejianli.ui.contract.entity.HtUserAuthorityEntity;
import com.mellania.ejianli.ui.contract.entity.SearchHtBean;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.contract.view.MenuContractsPop;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同管理
 */
public class ContractsActivity extends BaseActivity {
    private XListView xlv;
    private RelativeLayout rl_more;
    private ImageView iv_right;
    private MenuContractsPop menu;
    private String project_group_id;
    private MyCallBack callBack;
    private Adapter adapter;
    /**
     * Which kind of load is in flight: 0 for the initial, reload or search load, 1 for
     * pull-to-refresh, 2 for load-more. The shared callback reads it when the response arrives to
     * decide which indicator to stop and whether to undo the page increment.
     */
    private int net_state = 0;
    /**
     * One-based page number sent with the next list request; each request asks for pageSize (15)
     * rows.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * All pages loaded so far, appended in order; the adapter reads this list directly, so it must
     * be cleared before a reset request or old rows would stay above the new page.
     */
    List<HtBaseInfoListEntity.MsgBean.ContractListsBean> datas = new ArrayList<>();
    private SearchHtBean searchHtBean;
    /**
     * Set only in onActivityResult and not cleared anywhere in this class, so once a search is
     * applied every later refresh and load-more carries the same filter.
     */
    private boolean isSearch = false;
    /**
     * The counts are cached because the menu may be built after the count response arrives;
     * onRight2Click passes these values to its constructor.
     */
    private int approveCount = 0;
    private int receivedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.contracts_activity);
        setBaseTitle("合同管理");
        // May be null when nothing is stored, and is sent as-is with every request.
        project_group_id = SpUtils.getInstance(context).get("project_group_id",
                null);
        bindView();


        setListener();
        // The count and list requests are independent and are issued back to back without waiting
        // on each other.
        netNum();
        net();

    }

    /**
     * 合同待办数量
     */
    private void netNum() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        ContractNet.INSTANCE.getHtBacklogCount(params, new MyCallBack<HtBacklogCountEntity>() {
            @Override
            public void onMySucess(HtBacklogCountEntity entity) {
                approveCount = entity.msg.approveCount;
                receivedCount = entity.msg.receivedCount;
                // Before the first tap on the right icon the menu does not exist yet, so only the
                // fields are updated here.
                if (menu != null)
                    menu.setNum(approveCount, receivedCount);
            }

            @Override
            public void onMyFail(HttpException e, String msg) {
                ToastUtils.shortgmsg(context, "接收合同数量请求异常：" + msg);
            }
        }, context);
    }

    private void net() {
        loadStart();
        // The callback is built once and reused for every page; because it reads net_state when
        // the response arrives, callers must set net_state before calling net().
        if (callBack == null) {
            callBack = new MyCallBack<HtBaseInfoListEntity>() {
                @Override
                public void onMySucess(HtBaseInfoListEntity entity) {
                    loadSuccess();
                    // With net_state 0 neither indicator is stopped here.
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else if (net_state == 2) {
                        xlv.stopLoadMore();
                    }
                    // An empty result shows the no-data view and turns load-more off without
                    // touching datas.
                    if (entity.getMsg().getTotalRecorder() > 0) {
                        initData(entity);
                    } else {
                        loadNoData();
                        xlv.setPullLoadEnable(false);
                    }
                }

                @Override
                public void onMyFail(HttpException e, String msg) {
                    // Any state other than 1, including 0, stops the load-more indicator.
                    if (net_state == 1) {
                        xlv.stopRefresh();
                    } else {
                        xlv.stopLoadMore();
                    }
                    // Only a failed load-more is rolled back, so retrying asks for the same page
                    // again. For example, if page 3 fails, pageIndex drops back to 2 and the next
                    // load-more requests 3 again.
                    if (net_state == 2) {
                        pageIndex--;
                    }
                    loadNonet();
                }
            };
        }

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // searchHtBean is assigned together with isSearch, so it is non-null here; only non-empty
        // filter fields are sent.
        if (isSearch) {
            if (!TextUtils.isEmpty(searchHtBean.contract_name)) {
                params.addQueryStringParameter("contract_name", searchHtBean.contract_name);
            }
            if (!TextUtils.isEmpty(searchHtBean.contract_type_id)) {
                params.addQueryStringParameter("contract_type_id", searchHtBean.contract_type_id);
            }
            if (!TextUtils.isEmpty(searchHtBean.contract_number)) {
                params.addQueryStringParameter("contract_number", searchHtBean.contract_number);
            }
            if (!TextUtils.isEmpty(searchHtBean.contract_total_price_pre)) {
                params.addQueryStringParameter("contract_total_price_pre", searchHtBean.contract_total_price_pre);
            }
            if (!TextUtils.isEmpty(searchHtBean.contract_total_price_suf)) {
                params.addQueryStringParameter("contract_total_price_suf", searchHtBean.contract_total_price_suf);
            }
            if (!TextUtils.isEmpty(searchHtBean.confirm_time_pre)) {
                params.addQueryStringParameter("confirm_time_pre", searchHtBean.confirm_time_pre);
            }
            if (!TextUtils.isEmpty(searchHtBean.confirm_time_suf)) {
                params.addQueryStringParameter("confirm_time_suf", searchHtBean.confirm_time_suf);
            }
        }
        ContractNet.INSTANCE.getHtBaseInfoList(params, callBack, context, isSearch);
    }

    private void initData(HtBaseInfoListEntity entity) {
        // On the last page load-more is disabled. For example, with totalPage 3, the response for
        // page 3 turns it off, and earlier pages turn it back on.
        if (entity.getMsg().getCurPage() == entity.getMsg().getTotalPage()) {
            xlv.setPullLoadEnable(false);
        } else {
            xlv.setPullLoadEnable(true);
        }


        // New rows are appended, so a refresh depends on datas having been cleared before the
        // request.
        datas.addAll(entity.getMsg().getContractLists());
        // The adapter is created on the first non-empty result and bound to datas; later results
        // only notify it.
        if (adapter == null) {
            adapter = new Adapter();
            xlv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row adapter over datas; getNum reports datas.size() as the row count.
     */
    class Adapter extends MyBaseAdapter {
        @Override
        public View getContenView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflated rows keep a ViewHolder in their tag, so recycled views skip the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_contracts_activity, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.tv_id.setText("编号：" + datas.get(position).getContract_number());
            holder.tv_name.setText(datas.get(position).getContract_name());
            holder.tv_state.setText(datas.get(position).getItem_name());

            // When StringUtil.isHideData accepts the confirm time, it is shown as-is; otherwise it
            // is parsed with TimeTools.parseTime using the ZI_YMD pattern.
            if (StringUtil.isHideData(datas.get(position).getConfirm_time())) {
                holder.tv_time.setText("签订合同时间：" + datas.get(position).getConfirm_time());
            } else {
                holder.tv_time.setText("签订合同时间：" + TimeTools.parseTime(String.valueOf(datas.get(position).getConfirm_time()), TimeTools.ZI_YMD));
            }
            // The listener is set again on every bind because recycled views are reused for other
            // positions; position is captured per bind.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestParams params = new RequestParams();
                    // The group id is read again from preferences here instead of using the
                    // activity's field.
                    String project_group_id = SpUtils.getInstance(context).get("project_group_id",
                            null);
                    params.addQueryStringParameter("project_group_id",
                            project_group_id);
                    ContractNet.INSTANCE.getHtUserAuthority(params, new MyCallBack<HtUserAuthorityEntity>() {
                        @Override
                        public void onMySucess(HtUserAuthorityEntity htUserAuthorityEntity) {
                            // An authority value of 1 blocks opening the detail; any other value
                            // opens ContractsDetailMainActivity with that row's ids.
                            if (htUserAuthorityEntity.msg.authority == 1) {
                                ToastUtils.shortgmsg(context, "抱歉，您无该模块权限");
                            } else {
                                int contract_id=datas.get(position).getContract_id();
                                int base_info_id=datas.get(position).getBase_info_id();
                                 Intent intent=new Intent(context,ContractsDetailMainActivity.class);
                                 intent.putExtra("contract_id",contract_id);
                                 intent.putExtra("base_info_id",base_info_id);
                                 startActivity(intent);
                            }
                        }

                        @Override
                        public void onMyFail(HttpException e, String msg) {
                            ToastUtils.shortgmsg(context, "请求权限接口失败");
                        }
                    }, context);
                }
            });
            return convertView;
        }

        @Override
        public int getNum() {
            return datas.size();
        }

        class ViewHolder {
            private TextView tv_name;
            private TextView tv_state;
            private TextView tv_id;
            private TextView tv_time;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_state = (TextView) view.findViewById(R.id.tv_state);
                tv_id = (TextView) view.findViewById(R.id.tv_id);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            }
        }
    }

    private void setListener() {
        xlv.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                net_state = 1;
                pageIndex = 1;
                datas.clear();
                net();
            }

            @Override
            public void onLoadMore() {
                net_state = 2;
                // The page is incremented before the request; the callback's failure branch undoes
                // it.
                pageIndex++;
                net();
            }
        });
    }


    private void bindView() {
        xlv = (XListView) findViewById(R.id.xlv);
        rl_more = (RelativeLayout) findViewById(R.id.rl_more);
        // Sets the second right title icon, whose clicks arrive in onRight2Click.
        setRight2ResouceId(R.drawable.more_white);

    }

    @Override
    public void onRight2Click() {
        // The menu is created once with the counts known at that moment; later count responses
        // update it through setNum.
        if (menu == null) {
            menu = new MenuContractsPop(this, approveCount, receivedCount);
        }
        // The call used to drop the menu below the right icon depends on the platform level, with
        // API 24 as the cutoff.
        if (android.os.Build.VERSION.SDK_INT < 24) {
            if (!menu.isShowing()) {
                menu.showAsDropDown(baseLayout.iv_base_right2);
            }
        } else {
            if (!menu.isShowing()) {
                menu.showAsDropDown(baseLayout.iv_base_right2, Gravity.BOTTOM | Gravity.RIGHT, 5, 5);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 66 with RESULT_OK carries the search criteria under "searchbean". Paging is
        // reset with net_state 0, so the callback stops neither indicator.
        if (requestCode == 66 && resultCode == Activity.RESULT_OK) {
            searchHtBean = (SearchHtBean) data.getSerializableExtra("searchbean");
            isSearch = true;
            pageIndex = 1;
            net_state = 0;
            datas.clear();
            net();
            netNum();
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Resets paging so the next list load starts empty at page 1. The list and the counts are
        // requested here.
        pageIndex = 1;
        net_state = 0;
        datas.clear();
        net();
        netNum();
    }

    @Override
    protected void onResume() {
        super.onResume();
      // Counts are requested again on every resume. On first start, onCreate and onResume both
      // call netNum, so two count requests are made.
      netNum();
    }
}
