/*
 * Base for screens that list the buildings of the saved project group. A subclass sets adapter,
 * usually a BuildingAdapter, before calling getData. A successful response refills list with the
 * categories in a fixed order, refreshes the adapter and then calls the onBuildingsLoaded hook.
 * Failures show the reload state, and onReloadClick repeats the same request.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetProjectsGroupBy;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 列出当前项目组 (保存的 project_group_id) 的楼的选择页共用 (FloorList_mian、GetNoticeProjectsActivity、
 * BjArchiveProjectsActivity): getData 取 getProjectsGroupBy, 把各类工程依次 (房建、裙楼、车库、园林、管廊、
 * 道路、市政、燃气) 排进 list, 再刷新子类设好的 adapter 并调用 onBuildingsLoaded.
 * 网络失败、errcode 不是 200 或解析失败时提示并显示 "重新加载", 点它重新取.
 */
public abstract class BuildingListActivity extends BaseActivity {

    /**
     * The list is filled only in onSuccess, and the same list object is kept for the activity's
     * life.
     */
    protected final List<GetProjectsGroupBy.Building> list = new ArrayList<GetProjectsGroupBy.Building>();
    /** 显示 list 的适配器, 子类在 getData 之前设好 */
    protected BaseAdapter adapter;

    protected void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // The stored token is sent as the Authorization header, read again on every request.
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        // An empty group id still sends the request, to a URL ending in "/".
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        HttpHandler<String> httpHandler = new HttpUtils().send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getProjectsGroupBy + "/" + project_group_id, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, context.getString(R.string.net_error));
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws when either key is missing. The catch below handles that by
                    // showing the reload state.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        // The success state is shown before msg is parsed, so a parse exception
                        // after this point still ends in loadNonet.
                        loadSuccess();
                        GetProjectsGroupBy result = JsonUtils.ToGson(msg, GetProjectsGroupBy.class);
                        // The list is cleared first so that a reload replaces the buildings
                        // instead of adding duplicates. A null parse result leaves it empty but
                        // still refreshes the adapter.
                        list.clear();
                        if (result != null) {
                            addAll(result.houseBuildings);
                            addAll(result.skirtBuildings);
                            addAll(result.carParks);
                            addAll(result.municipalGardens);
                            addAll(result.hallways);
                            addAll(result.roadProjects);
                            addAll(result.municipalProjects);
                            addAll(result.rqProjects);
                        }
                        // adapter must already be set by the subclass when this runs.
                        adapter.notifyDataSetChanged();
                        onBuildingsLoaded();
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    private void addAll(List<GetProjectsGroupBy.Building> buildings) {
        // Categories that do not pass Util.isListNotNull are skipped.
        if (Util.isListNotNull(buildings)) {
            list.addAll(buildings);
        }
    }

    /** list 已换成新取到的楼, adapter 已刷新 */
    protected void onBuildingsLoaded() {
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload uses the same request, with the token and group id read again from preferences.
        getData();
    }

    /** base_item_iv_and_tv 的行: 楼的图标 (lt2) 和楼名 */
    protected class BuildingAdapter extends BaseListAdapter<GetProjectsGroupBy.Building> {

        public BuildingAdapter(Context context, List<GetProjectsGroupBy.Building> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_iv_and_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_iv_and_tv);
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv_base_iv_and_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every row shows the same lt2 icon; only the name changes.
            viewHolder.iv.setBackgroundResource(R.drawable.lt2);
            viewHolder.tv.setText(list.get(position).name);
            return convertView;
        }

        /**
         * The holder is stored as the row's tag, so a recycled row reuses its views instead of
         * looking them up again.
         */
        class ViewHolder {
            TextView tv;
            ImageView iv;
        }
    }
}
