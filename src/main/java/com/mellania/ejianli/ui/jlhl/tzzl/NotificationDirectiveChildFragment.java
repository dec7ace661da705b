/*
 * Shows a paged list of notice directives for one status filter, with pull-to-refresh and
 * load-more, and opens the editor or the detail screen for a tapped row. initView finds the list,
 * attaches the item-click listener and registers the refresh and load-more callbacks. The data
 * comes from getData, which onResume, onRefresh, onReloadClick and onMoreAsked all call. getData
 * raises pageIndex before each GET; the response then either replaces directiveBeanList (page 1)
 * or appends to it. DirectiveAdapter and the click listener both read that same list by position.
 */
package com.mellania.ejianli.ui.jlhl.tzzl;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DirectiveListBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NotificationDirectiveChildFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    /**
     * Read again from preferences on every getData call and sent as the Authorization header.
     */
    private String token;
    private String project_group_id;
    /**
     * Number of the last page requested; 0 means the next getData asks for page 1. It is raised
     * before each request and lowered again on failure or a non-200 errcode, so a retry asks for
     * the same page.
     */
    private int pageIndex;
    private int pageSize = 20;
    private String userId;
    private SuperRecyclerView super_recycler_view;
    /**
     * Rows shown by DirectiveAdapter and looked up by position in the item click listener, so
     * adapter positions and list indexes must stay in step.
     */
    private List<DirectiveListBean.DirectiveBean> directiveBeanList = new ArrayList<>();
    private DirectiveAdapter directiveAdapter;
    private View view;
    /**
     * Most recent parsed page; onMoreAsked compares the row count against its totalRecorder to
     * decide whether another page exists.
     */
    private DirectiveListBean directiveListBean;
    private String project_name;
    private String is_my;
    private String status;

    /**
     * is_my and status are fixed per instance; the parent fragment creates one instance per tab,
     * each with its own status code.
     */
    public NotificationDirectiveChildFragment(String is_my, String status) {
        this.is_my = is_my;
        this.status = status;
    }

    @Override
    public View initView() {
        // bindViews must run before bindListener and initDatas because both use
        // super_recycler_view, which is only assigned there.
        view = createViewLoad(R.layout.fragment_qh_inspection_children, 0, R.id.super_recycler_view);
        bindViews();
        bindListener();
        initDatas();
        return view;
    }

    /**
     * project_group_id read here is sent with every getData request, and initDatas runs only from
     * initView, so the value holds for the life of this view.
     */
    private void initDatas() {
        project_name = SpUtils.getInstance(context).getString("proname", "");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(
                context, 1));

        // Registering this fragment routes pull-to-refresh to onRefresh and reaching the list end
        // to onMoreAsked.
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);

        userId = SpUtils.getInstance(context).get("user_id", null);

    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
    }

    private void getData() {
        token = SpUtils.getInstance(context).get("token", null);
        String url ;
        // "1" selects the personal list endpoint; any other value uses the general list.
        if ("1".equals(is_my)) {
            url = ConstantUtils.noticeDirectiveMyList;
        } else {
            url = ConstantUtils.noticeDirectiveList;
        }
        // Raised before the params are built, so the query carries the page being requested;
        // onRefresh and onResume set it to 0 first, which makes this page 1.
        pageIndex++;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("status", status);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        HttpUtils httpUtils = new HttpUtils();

        // isFirst lets loadStart run only for the first request, so later pages and refreshes
        // don't show the initial loading state again.
        if(isFirst){
            loadStart();
            isFirst = false ;
        }

        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("getQHPatrolThirdLists", s);
                // A failed first page shows the full-page no-network state, while a failed later
                // page only shows a toast, so rows already on screen stay.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Undoing the increment lets the next load-more or reload ask for the same page
                // again.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);

                    // The body must carry errcode and msg, and msg is itself a JSON string parsed
                    // into DirectiveListBean; a missing key throws JSONException, which is only
                    // printed, so the screen state stays as it was.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {//请求成功
                        directiveListBean = JsonUtils.ToGson(msg, DirectiveListBean.class);
                        //服务器有数据
                        if (directiveListBean.totalRecorder > 0) {
                            loadSuccess();
                            //第一次加载请求下来的数据
                            if (pageIndex == 1) {
                                // Page 1 clears the list and installs a new adapter, so a refresh
                                // drops stale rows; setLoadingMore(false) ends any pending
                                // load-more state.
                                directiveBeanList.clear();
                                directiveBeanList.addAll(directiveListBean.directives);
                                directiveAdapter = new DirectiveAdapter();
                                super_recycler_view.setAdapter(directiveAdapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                // Later pages are appended, and the existing adapter is told to
                                // redraw.
                                directiveBeanList.addAll(directiveListBean.directives);
                                directiveAdapter.notifyDataSetChanged();
                            }
                        } else {//无数据
                            // A total of zero shows the empty state whatever the page number is.
                            loadNoData();
                        }
                    } else {//请求失败
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    private void bindListener() {
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position1) {
                // Status "1" opens NewNotificationDirectiveActivity with the directive id and
                // template name; every other status opens NotificationDirectiveDetailActivity with
                // the id only.
                if ("1".equals(directiveBeanList.get(position1).status)) {//编辑中 跳转到编辑界面
                    Intent intent = new Intent(context, NewNotificationDirectiveActivity.class);
                    intent.putExtra("notice_directive_id", directiveBeanList.get(position1).notice_directive_id);
                    intent.putExtra("template_name", directiveBeanList.get(position1).template_name);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, NotificationDirectiveDetailActivity.class);
                    intent.putExtra("notice_directive_id", directiveBeanList.get(position1).notice_directive_id);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, final int position) {
            }
        }));
    }

    private void delete(final int position) {
        String url = ConstantUtils.deletePatrolThird;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在删除");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                ToastUtils.shortgmsg(context, "请求失败,请检查网络");

                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                dialog.dismiss();
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);

                    String errcode = json.getString("errcode");
                    json.getString("msg");
                    if (errcode.equals("200")) {//请求成功
                        ToastUtils.imgmsg(context, "删除成功", true);
                        directiveBeanList.remove(position);
                        directiveAdapter.notifyDataSetChanged();
                    } else {//请求失败
                        ToastUtils.imgmsg(context, "删除失败", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // Resetting to 0 makes getData request page 1, whose response replaces the whole list.
        pageIndex = 0;
        getData();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Hides the more-progress view, then asks for the next page only while fewer rows are held
        // than totalRecorder. With pageSize 20 and a total of 45, holding 20 and then 40 rows
        // triggers pages 2 and 3; at 45 rows no request is sent.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        //判断有没有
        if (directiveBeanList.size() < directiveListBean.totalRecorder) {
            getData();
        }
    }

    @Override
    public void onReloadClick() {
        // The rows are cleared before fetching. pageIndex is not reset here, but a failed first
        // page has already lowered it back to 0, so this fetch asks for page 1.
        super.onReloadClick();
        directiveBeanList.clear();
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts from page 1 and replaces the list with fresh data.
        pageIndex = 0;
        getData();
    }
    /**
     * Binds rows of directiveBeanList into item_directive views. It reads the fragment's list
     * directly, so any change to that list needs notifyDataSetChanged afterwards.
     */
    class DirectiveAdapter extends RecyclerView.Adapter<LocalViewHolder> {
        public DirectiveAdapter() {
        }

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_directive, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            DirectiveListBean.DirectiveBean directiveBean = directiveBeanList.get(position);
            // The receiving unit name is prefixed with "致："; the template and sending unit names
            // are shown as given.
            holder.tv_receive_unit.setText("致：" + directiveBean.receive_unit_name);
            holder.tv_type.setText(directiveBean.template_name);
            holder.tv_send_unit.setText(directiveBean.unit_name);
        }

        @Override
        public int getItemCount() {
            return directiveBeanList.size();
        }

    }

    /**
     * Holds the three text views of one row, so binding does not repeat the findViewById lookups.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_receive_unit;
        public TextView tv_type;
        public TextView tv_send_unit;


        public LocalViewHolder(View itemView) {
            super(itemView);
            tv_receive_unit = (TextView) itemView.findViewById(R.id.tv_receive_unit);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_send_unit = (TextView) itemView.findViewById(R.id.tv_send_unit);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
