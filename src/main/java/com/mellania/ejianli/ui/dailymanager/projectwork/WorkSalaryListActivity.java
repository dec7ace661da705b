/*
 * Pages through the salary records of one unitpay_id, 20 per request, from
 * ConstantUtils.getUnitpayRecordList, for the year and month passed in by the caller. Swipe
 * refresh and reload restart at page 1, and scrolling to the end asks for the next page while
 * fewer than totalRecorder records are held. Tapping a row opens WorkSalaryDetailActivity with
 * that record's id and name, and tv_file opens WorkSalaryFileActivity for the same unitpay_id.
 * getData increments the shared pageIndex before sending, and its failure paths decrement it so a
 * retry asks for the same page.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SalaryMonthListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OnRefreshListener handles the swipe gesture and OnMoreListener handles the end-of-list trigger;
 * both lead into getData.
 */
public class WorkSalaryListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private ImageView iv_back;
    private TextView tv_title;
    private View view_top;
    private String unitpay_id;
    private String token;
    private TextView tv_file;
    /**
     * year and month are only displayed in the title and forwarded to the detail screen; they are
     * not sent with the list request.
     */
    private String year;
    private String month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_work_salary_list, R.id.ll_top, R.id.super_recycler_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        fetchIntent();
        bindViews();
        setListener();
        getData();
        // The title is built from the raw extras; a missing extra appears as "null" through string
        // concatenation.
        tv_title.setText(year + "年" + month + "月·工资详情");
    }


    private void fetchIntent() {
        unitpay_id = getIntent().getStringExtra("unitpay_id");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
    }


    private SuperRecyclerView super_recycler_view;

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
        view_top = (View) findViewById(R.id.view_top);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_file = (TextView) findViewById(R.id.tv_file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view_top.setVisibility(View.VISIBLE);
        } else {
            view_top.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_file.setOnClickListener(this);
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red,
                R.color.bg_red,
                R.color.bg_red,
                R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        super_recycler_view.setRefreshListener(this);
        // Enables onMoreAsked, which performs the paging below.
        super_recycler_view.setOnMoreListener(this);

        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The row at position is read from recordBeanList, the same list the adapter
                // binds.
                Intent intent = new Intent(context, WorkSalaryDetailActivity.class);
                intent.putExtra("record_id",recordBeanList.get(position).record_id);
                intent.putExtra("user_name",recordBeanList.get(position).user_name);
                intent.putExtra("year",year);
                intent.putExtra("month",month);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_file:

                Intent intent = new Intent(this, WorkSalaryFileActivity.class);
                intent.putExtra("unitpay_id", unitpay_id);
                startActivity(intent);
                break;

        }
    }

    /**
     * Resets pageIndex to 0 so the increment in getData asks for page 1, and sets isFirst to show
     * the loading state again.
     */
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 0;
        isFirst = true;
        getData();
    }

    private boolean isFirst = true;
    private SalaryMonthListBean salaryMonthListBean;
    private int pageSize = 20;
    /**
     * Holds the page most recently requested, starting at 0, so the first getData call asks for
     * page 1.
     */
    private int pageIndex;

    private void getData() {
        token = SpUtils.getInstance(context).get("token", null);
        // For example, with two pages loaded pageIndex is 2; a load-more call makes it 3, and a
        // failure brings it back to 2.
        pageIndex++;

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("unitpay_id", unitpay_id);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);


        UtilLog.e("tag", "" + unitpay_id);
        HttpUtils httpUtils = new HttpUtils();
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUnitpayRecordList, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("getQHPatrolThirdLists", s);
                // A failed first page switches to the no-network state. A failed later page keeps
                // the rows already shown, shows a toast and stops the load-more spinner.
                if (pageIndex == 1) {
                    loadNonet();

                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                    super_recycler_view.setLoadingMore(false);
                }
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        salaryMonthListBean = JsonUtils.ToGson(msg, SalaryMonthListBean.class);
                        // A totalRecorder of 0 shows loadNoData, on any page.
                        if (salaryMonthListBean.totalRecorder > 0) {
                            loadSuccess();
                            // Page 1 clears the list and installs a new adapter. Later pages
                            // append and notify the adapter created for page 1, so page 1 must
                            // succeed before any later page.
                            if (pageIndex == 1) {

                                recordBeanList.clear();
                                recordBeanList.addAll(salaryMonthListBean.record_list);
                                workSalaryAdapter = new WorkSalaryAdapter();
                                super_recycler_view.setAdapter(workSalaryAdapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                recordBeanList.addAll(salaryMonthListBean.record_list);
                                workSalaryAdapter.notifyDataSetChanged();
                            }

                        } else {
                            loadNoData();

                        }

                    } else {

                        // An errcode other than "200" is handled like a network failure, but the
                        // toast shows the server's msg.
                        if (pageIndex == 1) {
                            loadNonet();

                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        pageIndex--;

                    }
                } catch (JSONException e) {
                    // On a parse error pageIndex is not decremented, so the next load-more asks
                    // for the following page.
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }


    private WorkSalaryAdapter workSalaryAdapter;
    /**
     * Accumulates the rows of every page loaded since the last page-1 response.
     */
    private ArrayList<SalaryMonthListBean.RecordBean> recordBeanList = new ArrayList<>();

    @Override
    public void onRefresh() {
        // Restarts paging so getData requests page 1, which replaces the list.
        pageIndex = 0;
        getData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);

        // Uses totalRecorder from the latest response. For example, with a total of 45, pages of
        // 20 bring the list to 20, 40 and then 45, after which no more requests are made.
        if (recordBeanList.size() < salaryMonthListBean.totalRecorder) {
            getData();
        }
    }

    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_person_num; //身份证
        public TextView tv_name;//姓名
        public TextView tv_salary;//实发工资

        public LocalViewHolder(View itemView) {
            super(itemView);

            tv_person_num = (TextView) itemView.findViewById(R.id.tv_person_num);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_salary = (TextView) itemView.findViewById(R.id.tv_salary);

        }

    }

    class WorkSalaryAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).
                    inflate(R.layout.item_salary_person, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            SalaryMonthListBean.RecordBean recordBean = recordBeanList.get(position);
            // The labels are prefixed here, so the bean holds only the bare ID number and wage
            // amount.
            holder.tv_person_num.setText("身份证：" + recordBean.identity_number);
            holder.tv_name.setText(recordBean.user_name);
            holder.tv_salary.setText("实发工资：" + recordBean.real_wages + "元");

        }

        @Override
        public int getItemCount() {
            return recordBeanList.size();
        }
    }

}
