/*
 * Loads a project group's education records from the server and shows them in a pull-to-refresh
 * list. Tapping a row opens EducationDetailActivity in history mode for that record. onCreate
 * reads the group id, binds the views, wires the listeners and then calls getData; the swipe
 * gesture (onRefresh) and the reload button (onReloadClick) call getData again. Each successful
 * load swaps in the server's list and attaches a new ThirdEducationAdapter. That adapter and the
 * click listener both index the same educationBeanList field, so row positions always match list
 * entries.
 */
package com.mellania.ejianli.ui.jlhl.jypx.sjjy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.ThirdEducationListBean;
import com.mellania.ejianli.ui.BaseActivity;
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
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BelowGradeHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    private ImageView iv_back;
    private SuperRecyclerView super_recycler_view;
    /**
     * Read once from the "project_group_id" extra and sent as is as a query parameter on every
     * load; it is null if the extra is missing.
     */
    private String project_group_id;
    private ThirdEducationListBean thirdEducationListBean;

    /**
     * Starts empty so getItemCount returns 0 before the first load. A successful non-empty load
     * replaces it wholesale; it is never appended to.
     */
    private List<ThirdEducationListBean.EducationBean> educationBeanList = new ArrayList<ThirdEducationListBean.EducationBean>();
    private ThirdEducationAdapter thirdEducationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the extra must be read before getData sends it, and views must be
        // bound before setListener uses them.
        setViewLoad(R.layout.activity_below_grade_history, R.id.rl_top, R.id.super_recycler_view);
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);

        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        super_recycler_view.setRefreshListener(this);

        // Position comes from the RecyclerView, so it indexes educationBeanList directly; this
        // stays valid because the adapter renders that same list.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, EducationDetailActivity.class);
                intent.putExtra("three_level_education_id", educationBeanList.get(position).three_level_education_id);
                // The detail screen gets the record id plus a "history" flag set to true.
                intent.putExtra("history", true);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    public void onRefresh() {
        // A refresh reloads the full list from scratch; there is no paging.
        getData();
    }

    private void getData() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The stored token, or null if none is saved, goes in the Authorization header.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        HttpHandler<String> httpHandler = http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getReceiveUserFailEducations, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // A transport failure sets the no-network state and shows a toast asking the user
                // to check the connection and retry.
                loadNonet();
                UtilLog.e("tag", arg1.toString());
                Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // loadSuccess runs before parsing, so a non-200 or empty reply first reaches this
                // state and is then switched to loadNonet or loadNoData below.
                loadSuccess();
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    // errcode arrives as a string and is parsed as an int; only 200 counts as
                    // success. On success "msg" holds the list JSON; otherwise it holds the error
                    // text shown in the toast.
                    if (Integer.parseInt(str) == 200) {
                        thirdEducationListBean = JsonUtils.ToGson(msg, ThirdEducationListBean.class);
                        // A null bean, a null list and an empty list all lead to loadNoData.
                        if (thirdEducationListBean != null && thirdEducationListBean.educations != null && thirdEducationListBean.educations.size() > 0) {
                            educationBeanList = thirdEducationListBean.educations;
                            // A fresh adapter is attached on each load instead of notifying the
                            // old one, so the view rebinds from the new list.
                            thirdEducationAdapter = new ThirdEducationAdapter();
                            super_recycler_view.setAdapter(thirdEducationAdapter);
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * Caches the three text views of one item_third_education row.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_location;
        public TextView tv_level;
        public TextView tv_time;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_level = (TextView) itemView.findViewById(R.id.tv_level);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    class ThirdEducationAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_third_education, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            ThirdEducationListBean.EducationBean educationBean = educationBeanList.get(position);
            holder.tv_location.setText(educationBean.room_address);
            // A null or empty time shows only the label prefix; otherwise the time is formatted
            // with the ZI_YMD_HM pattern.
            if (!StringUtil.isNullOrEmpty(educationBean.education_time)) {
                holder.tv_time.setText("召开时间：" + TimeTools.parseTime(educationBean.education_time, TimeTools.ZI_YMD_HM));
            } else {
                holder.tv_time.setText("召开时间：");
            }
            // Level "1" shows company level, "2" project level and "3" team level; any other value
            // sets no text.
            holder.tv_level.setVisibility(View.VISIBLE);
            if ("1".equals(educationBean.level)) {
                holder.tv_level.setText("公司级");
            } else if ("2".equals(educationBean.level)) {
                holder.tv_level.setText("项目级");
            } else if ("3".equals(educationBean.level)) {
                holder.tv_level.setText("班组级");
            }
        }


        @Override
        public int getItemCount() {
            return educationBeanList.size();
        }
    }


}
