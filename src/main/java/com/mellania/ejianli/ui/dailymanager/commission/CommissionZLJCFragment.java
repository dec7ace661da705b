/*
 * A paged list of quality-check to-dos for the current project group, filtered by a type given at
 * construction. getDatas increments pageIndex before each request, so callers reset it to 0 to get
 * page 1. Page 1 replaces taskList and installs a new adapter; later pages append and notify.
 * Failures roll pageIndex back, and refresh, reload and every onResume restart at page 1.
 * Scrolling near the end loads more while taskList holds fewer than totalRecorder items, and a tap
 * opens rectification when is_my is "1", otherwise the inspection detail.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetZLJCLists;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.qualitymanager.QualityChangeActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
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

/**
 * 待办 - 质量检查类: type "0" 巡查检查, "3" 隐患排查. 按项目分组和 type 分页取 getZLJCLists (同过程检查的列表);
 * 点一行: 轮到自己 (is_my "1") 的打开下发整改, 其它打开检查详情.
 */
@SuppressLint("ValidFragment")
public class CommissionZLJCFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    /**
     * Read back from the arguments in initView, so the type is restored after the system recreates
     * the fragment through the empty constructor.
     */
    private String type;
    private View view;
    private SuperRecyclerView super_recycler_view;
    private ZLJCAdapter adapter;
    /**
     * The last parsed page; onMoreAsked compares the size of taskList against its totalRecorder.
     */
    private GetZLJCLists zljcLists;
    /**
     * The rows that ZLJCAdapter shows; the click listener indexes them by adapter position.
     */
    private List<GetZLJCLists.TaskInfo> taskList = new ArrayList<>();
    /**
     * The page of the last request. It holds 0 only between a reset and the next getDatas, which
     * increments it before sending.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * Used by the framework to recreate the fragment; type then comes from the saved arguments.
     */
    public CommissionZLJCFragment() {
    }

    /**
     * type also goes into the arguments so it survives recreation, which a field set only by this
     * constructor would not.
     */
    public CommissionZLJCFragment(String type) {
        this.type = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public View initView() {
        type = getArguments().getString("type");
        view = createViewLoad(R.layout.fragment_process_children, 0, R.id.super_recycler_view);
        super_recycler_view = (SuperRecyclerView) view.findViewById(R.id.super_recycler_view);
        super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
        super_recycler_view.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        super_recycler_view.setRefreshListener(this);
        super_recycler_view.setOnMoreListener(this);
        // The position from the touch helper is used directly as a taskList index; this matches
        // the adapter because both read the same list.
        super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GetZLJCLists.TaskInfo task = taskList.get(position);
                // is_my "1" opens QualityChangeActivity; any other value, null included, opens the
                // detail screen.
                Intent intent = new Intent(context, "1".equals(task.is_my) ? QualityChangeActivity.class : QualityInspectionDetailActivity.class);
                // Both target screens receive the same patrol_id and model extras.
                intent.putExtra("patrol_id", task.patrol_id);
                intent.putExtra("model", task.model);
                // 下发整改成功时 RESULT_OK; 回来时 onResume 从第一页重新加载
                startActivityForResult(intent, 1);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set to 0 because getDatas adds 1 first, so each resume asks for page 1 and replaces the
        // current rows.
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 0;
        // The reload path empties the list before page 1 arrives; refresh and resume keep the old
        // rows until the response replaces them.
        taskList.clear();
        getDatas();
    }

    private void getDatas() {
        // Incremented before the request is built: from 0 this gives page 1, and from 1 it gives
        // page 2. A failure below decrements it again.
        pageIndex++;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        // The group comes from shared preferences, not the arguments, so the list follows
        // whichever project is currently stored; an absent key sends an empty id.
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        // isFirst comes from BaseFragment; the full loading state shows just once, and later
        // refreshes and more-loads do not show it.
        if (isFirst) {
            loadStart();
            isFirst = false;
        }
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getZLJCLists, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed page 1 has no rows to fall back on, so the no-network state is shown; a
                // failed later page keeps the current rows and only shows a toast.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
                // Rollback example: a failed page 3 request returns pageIndex to 2, so the next
                // more-load asks for page 3 again.
                pageIndex--;
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // msg is the page object as a JSON string when errcode is 200 and the error
                    // text otherwise; if the key is missing, a JSONException is thrown.
                    String msg = json.getString("msg");
                    // Called before errcode is checked, so any parseable response ends the loading
                    // state.
                    loadSuccess();
                    if ("200".equals(json.getString("errcode"))) {
                        zljcLists = JsonUtils.ToGson(msg, GetZLJCLists.class);
                        // A total of 0 shows the no-data state and leaves taskList as it was.
                        if (zljcLists.totalRecorder > 0) {
                            // Page 1 builds a fresh adapter over the refilled list and resets the
                            // more-loading flag so the list can ask for more again.
                            if (pageIndex == 1) {
                                taskList.clear();
                                taskList.addAll(zljcLists.taskLists);
                                adapter = new ZLJCAdapter();
                                super_recycler_view.setAdapter(adapter);
                                super_recycler_view.setLoadingMore(false);
                            } else {
                                // Later pages append through the existing adapter, so page 1 must
                                // have created it first.
                                taskList.addAll(zljcLists.taskLists);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        // Server errors follow the same split as network failures: the no-network
                        // state on page 1, a toast on later pages, then a rollback.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            ToastUtils.shortgmsg(context, "请求失败" + msg);
                        }
                        pageIndex--;
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and pageIndex stays advanced.
                    e.printStackTrace();
                }
            }
        }));
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 without clearing first; the page-1 response replaces
        // the rows.
        pageIndex = 0;
        getDatas();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The library's more-loading spinner is hidden at once, so no progress shows while the
        // next page loads.
        super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
        // Example: with 20 of 45 held, this loads page 2; with 40 held, page 3; with 45 held,
        // nothing more is requested.
        if (taskList.size() < zljcLists.totalRecorder) {
            getDatas();
        }
    }

    /**
     * An inner class so it can read the fragment's taskList and context; a new instance is set for
     * every page-1 load.
     */
    class ZLJCAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(View.inflate(context, R.layout.item_commission_zljc, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            GetZLJCLists.TaskInfo task = taskList.get(position);
            holder.tv_title.setText(task.titile);
            holder.tv_describe.setText(task.describe);
            // The inspected person's name and the patrol date share one line, separated by two
            // spaces.
            holder.tv_people.setText("被检查人：" + task.be_patrol_user_name + "  " + task.patrol_date);
            // 已下发整改的显示整改标题和期限
            holder.tv_change.setVisibility(StringUtil.isNullOrEmpty(task.rectification_titile) ? View.GONE : View.VISIBLE);
            // Set on every bind, visible or not, so a recycled holder never keeps the previous
            // task's rectification text.
            holder.tv_change.setText("整改：" + task.rectification_titile + "  期限：" + task.rectification_time);
        }

        @Override
        public int getItemCount() {
            return taskList.size();
        }
    }

    /**
     * Caches the four text views, which are looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_describe;
        TextView tv_people;
        TextView tv_change;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_describe = (TextView) itemView.findViewById(R.id.tv_describe);
            tv_people = (TextView) itemView.findViewById(R.id.tv_people);
            tv_change = (TextView) itemView.findViewById(R.id.tv_change);
        }
    }
}
