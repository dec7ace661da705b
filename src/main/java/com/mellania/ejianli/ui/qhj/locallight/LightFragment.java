/*
 * Shows one paged list of highlight records for a project group, filtered by kind and status, and
 * lets some units approve or reject pending ones. initView looks up the views and registers this
 * fragment for pull-to-refresh and load-more. onResume, onRefresh and a successful review set
 * pageIndex to 0, so getData loads page 1 and rebuilds the adapter; onMoreAsked appends later
 * pages. pageIndex is shared state: getData raises it before each request and the failure paths
 * lower it again, so a failed page is asked for again next time. Rows whose pending action is
 * shown open showPop, which sends the verdict through putCheck and then reloads.
 */
package com.mellania.ejianli.ui.qhj.locallight;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.qhj.LocalLightListBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.BitmapUtils;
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

/**
 * 本地亮点视图
 */

@SuppressLint("ValidFragment")
public class LightFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    private BitmapUtils bitmapUtils;
    private String kind;
    private String status;
    /**
     * 1-based number of the page last requested. getData increments it before sending, so setting
     * it to 0 makes the next call load page 1.
     */
    private int pageIndex;
    private String project_group_id;
    /**
     * Rows asked for per request; onMoreAsked uses it indirectly through the running count in
     * lightList.
     */
    private int pageSize = 20;
    /**
     * Last parsed response. Its totalRecorder (the server total across all pages) is what
     * onMoreAsked compares against to stop paging.
     */
    private LocalLightListBean localLightListBean;
    /**
     * Backing list read directly by the adapter. It is cleared when page 1 arrives and appended to
     * for later pages.
     */
    private List<LocalLightListBean.LocalLightBean> lightList = new ArrayList<>();
    private SuperRecyclerView super_recycler_view;
    private LinearLayout ll_all;
    private LightFragmentAdapter lightFragmentAdapter;
    private MainViewPager view_pager;
    private String unit_type;
    private View view;

    /**
     * The three values are sent unchanged as the project_group_id, kind and status query
     * parameters in getData.
     */
    public LightFragment(String project_group_id, String kind, String status) {
        super();
        this.kind = kind;
        this.status = status;
        this.project_group_id = project_group_id;
    }

    /**
     * bindViews must run first, because initDatas configures super_recycler_view, which bindViews
     * looks up.
     */
    @Override
    public View initView() {
        bindViews();
        initDatas();
        return view;
    }

    /**
     * Only sets up the list (layout manager, red refresh spinner, divider) and registers this
     * fragment as the refresh and load-more listener; rows arrive later, from getData.
     */
    private void initDatas() {
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red,
                R.color.bg_red, R.color.bg_red, R.color.bg_red);
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, 1));
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);
    }

    /**
     * Sets up a bitmap loader that shows the light placeholder while loading and on failure, and
     * that decodes images at no more than 540x360.
     */
    @Override
    public void initData() {
        super.initData();
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_light_loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_light_loading);
        bitmapUtils.configDefaultBitmapMaxSize(540, 360);
        bindListener();
    }

    /**
     * Resetting to 0 makes getData request page 1, which takes the clear-and-replace branch, so
     * each return to the fragment shows a fresh first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        pageIndex = 0;
        getData();
    }

    private void bindViews() {
        view = createViewLoad(R.layout.fragment_inspection_light, 0, R.id.super_recycler_view);
        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);

        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
    }

    /**
     * Sends a GET with the stored token and the filter, page and size parameters. On errcode "200"
     * it parses msg into localLightListBean. Page 1 replaces lightList and installs a new adapter,
     * later pages append and notify, and a zero total shows the empty state. On a network failure
     * or any other errcode it rolls pageIndex back. Example: page 2 fails, so pageIndex goes from
     * 2 back to 1, and the next load-more asks for page 2 again.
     */
    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getHighlights;
        // The increment comes before sending because both callbacks read pageIndex to tell the
        // first page from later ones.
        pageIndex++;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);

        // kind = 1	品质亮点
        // kind = 2	安全亮点
        params.addQueryStringParameter("kind", kind);
        // 状态：0	全部
        // 状态：1	待审核
        // 状态：2	已发布
        // 状态：3	未通过
        params.addQueryStringParameter("status", status);
        Log.e("TAG", status + "");
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        HttpUtils httpUtils = new HttpUtils();

        // The loading state appears only for this instance's first request; isFirst is cleared at
        // once, so later reloads skip it.
        if (isFirst) {
            this.loadStart();
            isFirst = false;
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("tag", s.toString());
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                // A failed first page leaves nothing to show, so the full no-network view is used.
                // A failed later page keeps the rows already loaded and only shows the toast.
                if (pageIndex == 1)
                    loadNonet();
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.e("tag", arg0.result.toString());
                try {
                    // The body is a JSON object: errcode "200" marks success, and msg holds the
                    // payload, which JsonUtils parses a second time into the bean.
                    JSONObject json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        localLightListBean = JsonUtils.ToGson(msg, LocalLightListBean.class);
                        if (localLightListBean.totalRecorder > 0) {
                            loadSuccess();
                            // Clearing before adding and installing a fresh adapter drops rows
                            // from any earlier load. setLoadingMore(false) resets the list's
                            // load-more state.
                            if (pageIndex == 1) {
                                lightList.clear();
                                lightList.addAll(localLightListBean.highlights);
                                lightFragmentAdapter = new LightFragmentAdapter();
                                super_recycler_view.setAdapter(lightFragmentAdapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                lightList.addAll(localLightListBean.highlights);
                                lightFragmentAdapter.notifyDataSetChanged();
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        // Same split as onFailure: the first page falls back to the no-network
                        // view, later pages get a toast carrying the server's msg.
                        if (pageIndex == 1)
                            loadNonet();
                        else
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindListener() {
    }

    /**
     * Retry from the error view. The failure path has already rolled pageIndex back, so getData
     * requests the same page again.
     */
    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    /**
     * Pull-to-refresh restarts from page 1, the same way onResume does.
     */
    @Override
    public void onRefresh() {
        pageIndex = 0;
        getData();
    }

    //加载更多
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        if (lightList.size() < localLightListBean.totalRecorder) {
            getData();
        }
    }

    //进行审核
    private void showPop(final LocalLightListBean.LocalLightBean localLightBean) {
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        View view = View.inflate(context, R.layout.pw_qh_show_check, null);
        TextView tv_through = (TextView) view.findViewById(R.id.tv_through);
        TextView tv_reject = (TextView) view.findViewById(R.id.tv_reject);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        tv_through.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过
                putCheck(localLightBean, "2");
                pw_timepicker.dismiss();
            }
        });

        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //驳回
                putCheck(localLightBean, "3");
                pw_timepicker.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        Util.setScreenAlpha(activity, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable, together with focusable and outside-touchable, lets a tap outside
        // the popup close it. That close also runs the dismiss listener, which restores the screen
        // alpha.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(activity, 1.0f);
            }
        });
    }

    /**
     * Sends a PUT with highlight_id and the new status, showing a progress dialog that either
     * callback dismisses. On errcode "200" it shows a toast and reloads from page 1, so the
     * reviewed row appears with its new status or leaves this status tab. Otherwise it shows a
     * toast only and leaves the list as it is. Status "2" selects the approve wording; any other
     * value selects the reject wording.
     */
    private void putCheck(LocalLightListBean.LocalLightBean localLightBean, final String status) {
        String url = ConstantUtils.updateHilight;
        String token = SpUtils.getInstance(context).getString("token", "");
        // 	1	待审核
        // 	2	已发布
        // 	3	未通过
        final RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("status", status);
        params.addBodyParameter("highlight_id", localLightBean.highlight_id);
        HttpUtils httpUtils = new HttpUtils();
        final Dialog dialog = Util.createProgressDialog(context, "正在执行");
        dialog.show();
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                dialog.dismiss();
                Log.e("tag", arg0.result.toString() + "");
                JSONObject json;
                try {
                    json = new JSONObject(arg0.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        if ("2".equals(status)) {
                            ToastUtils.shortgmsg(context, "审核成功");
                        } else {
                            ToastUtils.shortgmsg(context, "驳回成功");
                        }
                        // Reload from page 1 rather than editing the row in place, because the
                        // row's status may no longer match this fragment's filter.
                        pageIndex = 0;
                        getData();
                    } else {
                        if ("2".equals(status)) {
                            ToastUtils.shortgmsg(context, "审核失败");
                        } else {
                            ToastUtils.shortgmsg(context, "驳回失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Holds the views of one qhj_item_light row, looked up once when the row is created.
     */
    static class LocalViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_time;
        public ImageView image_view;
        public TextView tv_status;
        public TextView tv_content;
        public Context mContext;
        public RelativeLayout rl_setting;

        public LocalViewHolder(View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            this.image_view = (ImageView) itemView.findViewById(R.id.image_view);
            this.tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            this.tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            this.rl_setting = (RelativeLayout) itemView.findViewById(R.id.rl_setting);
        }
    }

    /**
     * Reads lightList directly, so callers must call notifyDataSetChanged or set a new adapter
     * after changing the list, as getData does.
     */
    class LightFragmentAdapter extends RecyclerView.Adapter<LocalViewHolder> {
        public LightFragmentAdapter() {
        }

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(context, R.layout.qhj_item_light, null);
            LocalViewHolder viewHolder = new LocalViewHolder(view, context);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, int position) {
            final LocalLightListBean.LocalLightBean localLightBean = lightList.get(position);
            holder.tv_time.setText("" + TimeTools.parseTimeYMDHM(localLightBean.insert_time));
            holder.tv_content.setText(localLightBean.title);
            holder.rl_setting.setVisibility(View.GONE);
            // 	1	待审核
            // 	2	已发布
            // 	3	未通过
            if ("1".equals(localLightBean.status)) {
                holder.tv_status.setText("待审核");
                if (Util.isCurrentUnitIsZhiJianZhan(context) || Util.isCurrentUnitIsJianShe(context)) {
                    holder.rl_setting.setVisibility(View.VISIBLE);
                    holder.rl_setting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPop(localLightBean);
                        }
                    });
                } else {
                    holder.rl_setting.setVisibility(View.GONE);
                }
            } else if ("2".equals(localLightBean.status)) {
                holder.tv_status.setText("已发布");
                holder.rl_setting.setVisibility(View.GONE);
            } else if ("3".equals(localLightBean.status)) {
                holder.tv_status.setText("未通过");
                holder.rl_setting.setVisibility(View.GONE);
            }
            // Glide loads the record image center-cropped and falls back to the light placeholder
            // on error. Tapping the image opens ShowBigImage with the same URL in the "url" extra.
            Glide.with(context)
                    .load(Uri.parse(localLightBean.img))
                    .centerCrop()
                    .error(R.drawable.ic_light_loading)
                    .into(holder.image_view);
            holder.image_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ShowBigImage.class);
                    intent.putExtra("url", localLightBean.img);
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return lightList.size();
        }
    }

}
