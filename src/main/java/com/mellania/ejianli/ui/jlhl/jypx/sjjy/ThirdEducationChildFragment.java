/*
 * Lists the education records of one level and one status in a pull-to-refresh list, and a tapped
 * record opens EducationDetailActivity. initView reads the level and status from the arguments,
 * builds the layout and sets up the list. onResume, the reload click and pull-to-refresh each call
 * getDatas, which fetches the records and sets a new adapter over the returned list. The fetch,
 * the adapter and the click handler all share educationBeanList, so a tapped row and its displayed
 * data come from the same list.
 */
package com.mellania.ejianli.ui.jlhl.jypx.sjjy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.bean.ThirdEducationListBean;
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

/**
 * The constructor takes arguments. Level and status are kept in the fragment's arguments too, so a
 * re-created fragment has them.
 */
@SuppressLint("ValidFragment")
public class ThirdEducationChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SuperRecyclerView super_recycler_view;
    private List<ThirdEducationListBean.EducationBean> educationBeanList = new ArrayList<>();
    private ThirdEducationAdapter thirdEducationAdapter;
    private String project_group_id, user_id;
    private ThirdEducationListBean thirdEducationListBean;
    View view;
    private String level, status;

    private static final int SELECT_PROJECT = 1;

    public ThirdEducationChildFragment() {
    }

    /**
     * Stores level and status both in the fields and in the arguments Bundle under the keys
     * "level" and "status", the same keys that initView reads back.
     */
    public ThirdEducationChildFragment(String level, String status) {
        this.level = level;
        this.status = status;
        Bundle args = new Bundle();
        args.putString("level", level);
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    public View initView() {
        // These values are read before anything else, so getDatas, reached later from onResume,
        // sends the level and status this instance was created with.
        level = getArguments().getString("level");
        status = getArguments().getString("status");
        view = createViewLoad(R.layout.fragment_process_children, 0, R.id.super_recycler_view);
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    /**
     * Reads project_group_id once (defaulting to ""), so every later fetch by this instance uses
     * the value stored when the view was built. It also sets up a vertical list with dividers and
     * four bg_red refresh colours, and registers this fragment as refresh listener so that
     * pull-to-refresh calls onRefresh.
     */
    private void initDatas() {
        project_group_id = SpUtils.getInstance(context).getString(
                "project_group_id", "");
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(
                R.color.bg_red, R.color.bg_red, R.color.bg_red,
                R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        super_recycler_view.setRefreshListener(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
    }

    /**
     * A tap uses its position as an index into educationBeanList and passes that record's
     * three_level_education_id to the detail screen. Long presses do nothing.
     */
    private void bindListener() {
        user_id = SpUtils.getInstance(context).getString("user_id", "");
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(
                context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, EducationDetailActivity.class);
                intent.putExtra("three_level_education_id", educationBeanList.get(position).three_level_education_id);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    /**
     * Fetching here reloads the list every time the fragment resumes, for example after returning
     * from the detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    @Override
    public void onRefresh() {
        getDatas();
    }

    /**
     * Sends a GET to getThreeLevelEducations with the stored token as the Authorization header and
     * project_group_id, level and status as query parameters. isFirst, inherited from
     * BaseFragment, lets only the first call run loadStart; it is cleared right away, so later
     * refreshes skip that call.
     */
    private void getDatas() {
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context.getApplicationContext()).get(
                "token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("level", "" + level);
        params.addQueryStringParameter("status", "" + status);
        HttpHandler<String> httpHandler = http.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getThreeLevelEducations, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A network failure shows the no-network state and a toast. When the base
                        // class calls onReloadClick, the fetch runs again.
                        loadNonet();
                        UtilLog.e("tag", arg1.toString());
                        Toast.makeText(context, "请检查网络是否连接，然后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // loadSuccess runs before parsing, then errcode decides the result. "200"
                        // with a non-empty educations list replaces educationBeanList and sets a
                        // fresh adapter; for example, three educations give three rows. A null
                        // bean or an empty list calls loadNoData. Any other code calls loadNonet
                        // and shows msg in a toast.
                        loadSuccess();
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            String errcode = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", arg0.result);
                            if (Integer.parseInt(errcode) == 200) {
                                thirdEducationListBean = JsonUtils.ToGson(msg, ThirdEducationListBean.class);
                                if (thirdEducationListBean == null ||
                                        thirdEducationListBean.educations == null ||
                                        thirdEducationListBean.educations.size() <= 0) {
                                    loadNoData();
                                } else {
                                    educationBeanList = thirdEducationListBean.educations;
                                    thirdEducationAdapter = new ThirdEducationAdapter();
                                    super_recycler_view.setAdapter(thirdEducationAdapter);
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
     * Holds the location and time TextViews of one item_third_education row, looked up once when
     * the holder is created.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_location, tv_time;

        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Renders educationBeanList, and its size is the item count. getDatas creates a new adapter
     * each time it replaces the list.
     */
    class ThirdEducationAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_third_education,
                    parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            ThirdEducationListBean.EducationBean educationBean = educationBeanList.get(position);
            holder.tv_location.setText(educationBean.room_address);
            // A non-empty time is formatted by TimeTools with the ZI_YMD_HM pattern and placed
            // after the label. A null or empty time shows the label alone.
            if(!StringUtil.isNullOrEmpty(educationBean.education_time)) {
                holder.tv_time.setText("召开时间：" + TimeTools.parseTime(educationBean.education_time, TimeTools.ZI_YMD_HM));
            }else{
                holder.tv_time.setText("召开时间：");
            }
        }

        @Override
        public int getItemCount() {
            return educationBeanList.size();
        }
    }
}
