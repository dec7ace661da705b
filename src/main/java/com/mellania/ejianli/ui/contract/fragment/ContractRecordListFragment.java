/*
 * Shared base for the per-contract record lists. Subclasses supply only the endpoint and a parser
 * that turns the reply JSON into Row objects. This class sends a GET request with the host's
 * contract id and the optional name keyword, refills the one rows list and switches between the
 * loading, data, no-data and no-network states. initView builds the view once and starts the first
 * request, and both onReloadClick and a search result call net again. The money and date helpers
 * format values for subclasses and leave hidden-data values as they are.
 */
package com.mellania.ejianli.ui.contract.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.TenderItemAdapter;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.contract.ContractsDetailMainActivity;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 合同详情里按合同 (contract_id) 取的列表页 (工程计价 / 结算 / 保修 / 付款) 的共同部分:
 * 请求、列表、点行打开详情, 以及搜索页带回的名称关键字 ("name", 空为不筛选).
 * 宿主必须是 ContractsDetailMainActivity.
 */
public abstract class ContractRecordListFragment extends BaseFragment {

    /**
     * Cached root view; a non-null value means setup has already run, so the view is built and the
     * first request is sent only once.
     */
    private View view;
    private ListView lv;
    private TextView tv_filter;
    /**
     * The one list that backs the adapter; each reply replaces its contents in place, so the
     * adapter keeps seeing the same reference.
     */
    private final List<Row> rows = new ArrayList<Row>();
    private RowAdapter adapter;
    /** 搜索的名称关键字 */
    private String name;

    /** 列表的接口 */
    protected abstract String url();

    /** 整个返回 JSON 转成行 */
    protected abstract List<Row> parse(String json);

    @Override
    public View initView() {
        if (view == null) {
            view = createViewLoad(R.layout.tender_contract_list, 0, R.id.tender_lv);
            lv = (ListView) view.findViewById(R.id.tender_lv);
            tv_filter = (TextView) view.findViewById(R.id.tender_tv_filter);
            adapter = new RowAdapter();
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Rows without an intent, such as payment and valuation rows, ignore taps.
                    if (rows.get(position).intent != null) {
                        startActivity(rows.get(position).intent);
                    }
                }
            });
            net();
        }
        return view;
    }

    private void net() {
        loadStart();
        RequestParams params = new RequestParams();
        // The cast requires the host to be ContractsDetailMainActivity; the id is turned into a
        // string by appending "".
        params.addQueryStringParameter("contract_id", ((ContractsDetailMainActivity) activity).getContractId() + "");
        // A null or empty keyword sends no name parameter at all, so the request carries only
        // contract_id.
        if (!TextUtils.isEmpty(name)) {
            params.addQueryStringParameter("name", name);
        }
        ContractNet.INSTANCE.net(params, url(), HttpRequest.HttpMethod.GET, new MyCallBack<String>() {
            @Override
            public void onMySucess(String json) {
                loadSuccess();
                // Clearing first makes each reply replace the old rows instead of adding to them;
                // a null parse result leaves the list empty.
                rows.clear();
                List<Row> parsed = parse(json);
                if (parsed != null) {
                    rows.addAll(parsed);
                }
                adapter.notifyDataSetChanged();
                // Runs after loadSuccess, so an empty result, including a reply the subclass could
                // not parse, ends in the no-data state.
                if (rows.isEmpty()) {
                    loadNoData();
                }
            }

            @Override
            public void onMyFail(HttpException e, String msg) {
                // The previous rows stay in the list; only the no-network state is shown.
                loadNonet();
            }
        }, context);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        net();
    }

    /**
     * 搜索页 (宿主转来) 的结果: "name" 为新的关键字
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requiring view to be non-null ensures tv_filter exists; a result that arrives before
        // initView is dropped, and its keyword is not stored.
        if (resultCode == Activity.RESULT_OK && data != null && view != null) {
            // A missing extra yields null, which hides the filter label and clears filtering just
            // as an empty keyword does.
            name = data.getStringExtra("name");
            if (TextUtils.isEmpty(name)) {
                tv_filter.setVisibility(View.GONE);
            } else {
                tv_filter.setText("搜索：" + name);
                tv_filter.setVisibility(View.VISIBLE);
            }
            net();
        }
    }

    /** 金额: 隐藏的数据原样, 其余千分位, 加 "元" */
    protected static String money(String value) {
        // The "元" suffix is appended in both branches, so a hidden value is also shown with 元
        // after it.
        return (StringUtil.isHideData(value) ? value : StringUtil.toMoney(value)) + "元";
    }

    /** 时间: 隐藏的数据原样, 其余按年月日 */
    protected static String date(String value) {
        // Unlike money, this adds no suffix; only values that are not hidden go through TimeTools
        // with the BAR_YMD pattern.
        return StringUtil.isHideData(value) ? value : TimeTools.parseTime(value, TimeTools.BAR_YMD);
    }

    /** 列表的一行 */
    protected static class Row {
        public String title;
        public String desc;
        public String time;
        /** 点这一行打开的页面, 没有为 null */
        public Intent intent;

        @Override
        public String toString() {
            // Returns only the title, which is the text a Row gives when it is used as a label.
            return title;
        }
    }

    /**
     * Binds each Row's title, desc and time to the three text views that TenderItemAdapter
     * supplies for an item.
     */
    class RowAdapter extends TenderItemAdapter<Row> {

        RowAdapter() {
            // Passes the fragment's own rows list, so notifyDataSetChanged after clear and addAll
            // shows the new data.
            super(ContractRecordListFragment.this.context, rows);
        }

        @Override
        protected Object labelOf(Row row) {
            // Returns the Row itself, whose toString yields the title.
            return row;
        }

        @Override
        protected void bindRow(Row row, TextView tv_title, TextView tv_desc, TextView tv_time) {
            tv_title.setText(row.title);
            tv_desc.setText(row.desc);
            tv_time.setText(row.time);
        }
    }
}
