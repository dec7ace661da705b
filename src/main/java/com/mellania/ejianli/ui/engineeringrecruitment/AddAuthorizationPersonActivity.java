/*
 * Shows a paged, pull-to-refresh list of users fetched with GET from
 * ConstantUtils.getNotTenderTeamUsers, lets rows be toggled on and off, and posts the selected
 * user ids to ConstantUtils.tenderTeamUserAdd. pageIndex is shared state: getData increments it
 * before each request, and every failure path decrements it, so a response for page 1 replaces the
 * list while later pages append to it. userBeanList is read by the adapter, the row click listener
 * and submit. Selection lives in each bean's isSelect flag rather than in the views, so the
 * adapter can restore it when rows are rebound.
 */
package com.mellania.ejianli.ui.engineeringrecruitment;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.bean.AddRecruitmentUserBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.RecyclerItemClickListener;
import com.google.gson.Gson;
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

//添加授权人员
public class AddAuthorizationPersonActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private SuperRecyclerView super_recycler_view;

    /**
     * Makes getData call loadStart only for the first load, or for the first load after
     * onReloadClick.
     */
    private boolean isFirst = true;
    /**
     * Holds the last requested page number, starting from 1; 0 means no page has loaded yet.
     */
    private int pageIndex = 0;
    private int pageSize = 20;
    /**
     * Holds the most recent page response; onMoreAsked reads its totalRecorder to decide whether
     * more pages exist.
     */
    private AddRecruitmentUserBean addRecruitmentUserBean;
    private ImageView iv_back;
    private TextView tv_add;
    private UserAdapter userAdapter;
    /**
     * Replaced by the server's users list on page 1 and appended to on later pages; the adapter
     * reads this field on every call, so it follows the reassignment.
     */
    private List<AddRecruitmentUserBean.UserBean> userBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_add_authorization_person, R.id.rl_top, R.id.super_recycler_view);
        bindViews();
        setListener();
        getData();
    }

    private void bindViews() {
        super_recycler_view = (SuperRecyclerView) findViewById(R.id.super_recycler_view);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_add = (TextView) findViewById(R.id.tv_add);

    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        super_recycler_view.setRefreshListener(this);// 设置下拉刷新
        super_recycler_view.setOnMoreListener(this);// 设置加载更多

        // 添加子条目点击事件
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Flips the bean's flag and the row's icon together; onBindViewHolder reads the
                // flag again, so a recycled row shows the right state.
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_select);

                if (userBeanList.get(position).isSelect) {
                    userBeanList.get(position).isSelect = false;
                    imageView.setSelected(false);
                } else {
                    userBeanList.get(position).isSelect = true;
                    imageView.setSelected(true);
                }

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
            case R.id.tv_add:
                submit();
                break;
            default:
                break;
        }
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // After a failed first load, pageIndex was decremented back to 0, so this call requests
        // page 1 again.
        userBeanList.clear();
        isFirst = true;
        getData();
    }


    @Override
    public void onRefresh() {
        // getData increments pageIndex to 1 first, so the response replaces the list instead of
        // appending to it.
        pageIndex = 0;
        getData();
    }


    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
                            int maxLastVisiblePosition) {
        // Requests the next page only while fewer rows are loaded than the server's total. For
        // example, with 20 rows loaded and totalRecorder 45, page 2 is requested.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        if (userBeanList.size() < addRecruitmentUserBean.totalRecorder) {
            getData();
        }
    }

    private void getData() {
        // Incremented before the request so that the callbacks can tell page 1 from later pages;
        // both failure paths undo this so the same page is retried next time.
        pageIndex++;
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sends the stored token as the Authorization header. The page number and page size (20)
        // go in the query string.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);

        HttpHandler<String> httpHandler = http.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getNotTenderTeamUsers, params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A failure on page 1 switches to the no-network state; a failure on a
                        // later page only shows a toast and keeps the rows already shown.
                        if (pageIndex == 1) {
                            loadNonet();
                            UtilLog.e("tag", arg1.toString());
                            Toast.makeText(context, "请检查网络是否连接，然后重试",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                        }

                        pageIndex--;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            JSONObject jsonObject = new JSONObject(arg0.result);
                            // The msg field carries the JSON payload, which Gson parses into
                            // AddRecruitmentUserBean when errcode is 200.
                            String code = jsonObject.getString("errcode");
                            String msg = jsonObject.getString("msg");
                            UtilLog.e("tag", arg0.result);

                            if (Integer.parseInt(code) == 200) {

                                Gson gson = new Gson();
                                addRecruitmentUserBean = gson.fromJson(msg,
                                        AddRecruitmentUserBean.class);
                                if (addRecruitmentUserBean.totalRecorder > 0) {
                                    loadSuccess();
                                    // The level filter runs unless the stored int "sytem" is 3.
                                    // When the key is missing, the default -1 lets the filter run.
                                    // It edits the response's users before they reach
                                    // userBeanList, so only the filtered rows are shown.
                                    if (SpUtils.getInstance(context).getInt("sytem", -1) != 3) {
                                        judgePeople();
                                    }
                                    // Page 1 gets a fresh adapter; later pages reuse the existing
                                    // one. That adapter exists because a later page is only asked
                                    // for after page 1 has succeeded.
                                    if (pageIndex == 1) {
                                        userBeanList.clear();

                                        userBeanList = addRecruitmentUserBean.users;
                                        userAdapter = new UserAdapter();
                                        super_recycler_view.setAdapter(userAdapter);
                                        super_recycler_view.setLoadingMore(false);
                                    } else {
                                        userBeanList.addAll(addRecruitmentUserBean.users);
                                        userAdapter.notifyDataSetChanged();
                                    }

                                } else {
                                    // A totalRecorder of 0 shows the no-data state and leaves the
                                    // list and pageIndex as they are.
                                    loadNoData();
                                }

                            } else {
                                // A non-200 errcode is handled like a network failure: the state
                                // view on page 1, a toast with the server's msg on later pages,
                                // and pageIndex rolled back in both cases.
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

    /**
     * Removes users whose level is not "1" to "4", but only when Util.isCurrentUnitIsShigongfang
     * returns true.
     */
    private void judgePeople() {
        //施工方只保留级别为1到4的人员
        boolean isShigongfang = Util.isCurrentUnitIsShigongfang(context);
        if (isShigongfang) {
            for (int j = 0; j < addRecruitmentUserBean.users.size(); j++) {
                if (!(addRecruitmentUserBean.users.get(j).level.equals("1") || addRecruitmentUserBean.users.get(j).level.equals("2")
                        || addRecruitmentUserBean.users.get(j).level.equals("3") || addRecruitmentUserBean.users.get(j).level.equals("4"))) {
                    addRecruitmentUserBean.users.remove(j);
                    // Steps back after a removal so the element that shifted into slot j is
                    // checked too. For example, levels [1,5,6,2]: removing 5 at j=1 gives [1,6,2],
                    // j returns to 1, 6 is removed, and [1,2] remains.
                    j--;
                }
            }

        }
    }

    /**
     * 提交用户添加
     */
    private void submit() {
        // Collects user_id from every row whose isSelect flag is set; an empty selection only
        // shows a toast and sends nothing.
        List<String> usersEntityList = new ArrayList<>();
        for (int i = 0; i < userBeanList.size(); i++) {

            if (userBeanList.get(i).isSelect) {
                usersEntityList.add(userBeanList.get(i).user_id);
            }
        }

        if (usersEntityList.size() <= 0) {
            ToastUtils.shortgmsg(this, "请选择人员！");
        } else {

            RequestParams params = new RequestParams();
            String token = SpUtils.getInstance(getApplicationContext()).get(
                    "token", null);
            params.addHeader("Authorization", token);
            HttpUtils httpUtils = new HttpUtils();
            // ArrayList.toString sends the ids in bracketed, comma-separated form, for example
            // "[12, 34]".
            params.addBodyParameter("user_ids", usersEntityList.toString());

            // Both callbacks dismiss the progress dialog before handling the result.
            final Dialog dialog = Util.createProgressDialog(context, "正在提交");
            dialog.show();
            HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
                    ConstantUtils.tenderTeamUserAdd, params, new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            UtilLog.e("tag", "网络请求失败" + arg0 + "--" + arg1);
                            dialog.dismiss();
                            ToastUtils.shortgmsg(context, "请求失败，请检查网络是否连接");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            UtilLog.e("tag", arg0.result);
                            dialog.dismiss();

                            try {
                                JSONObject json = new JSONObject(arg0.result);
                                String resultCode = json.getString("errcode");
                                String msg = json.getString("msg");

                                // On errcode "200" the screen closes with RESULT_OK for the
                                // activity that started it for a result; any other code shows the
                                // server's msg and keeps the screen open.
                                if (resultCode.equals("200")) {
                                    ToastUtils.shortgmsg(context, "添加成功");
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else {

                                    ToastUtils.shortgmsg(context, msg);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
            addXUtilThread(httpHandler);
        }


    }

    /**
     * Caches the avatar, name, position and select-icon views of one item_dangerous_manage_select
     * row.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView civ_head_item;
        public TextView tv_name;
        public TextView tv_position;
        public ImageView iv_select;

        public LocalViewHolder(View itemView) {
            super(itemView);
            civ_head_item = (CircleImageView) itemView.findViewById(R.id.civ_head_item);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_position = (TextView) itemView.findViewById(R.id.tv_position);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    class UserAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.item_dangerous_manage_select, null);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder viewHolder, int position) {
            AddRecruitmentUserBean.UserBean userBean = userBeanList.get(position);
            // Loads the avatar from user_pic with Glide and shows the pepple drawable while
            // loading and on error.
            Glide.with(context).load(Uri.parse(userBean.user_pic)).placeholder(R.drawable.pepple).error(R.drawable.pepple).into(viewHolder.civ_head_item);

            viewHolder.tv_name.setText(userBean.user_name);
            viewHolder.tv_position.setText(userBean.user_type_name);
            // Always sets the selected state, both true and false, so a recycled row does not keep
            // the previous row's selection.
            if (userBean.isSelect) {
                viewHolder.iv_select.setSelected(true);
            } else {
                viewHolder.iv_select.setSelected(false);
            }
        }

        @Override
        public int getItemCount() {
            return userBeanList.size();
        }
    }
}
