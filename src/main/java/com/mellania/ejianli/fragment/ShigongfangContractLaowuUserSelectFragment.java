/*
 * Shows a paged list of labour-service users fetched by GET from `getLabourServicesUsers`,
 * filtered by the `status` and optional `unit_id` fragment arguments. `initView` reads the
 * arguments, wires the list, then requests page 1. Each pull-up requests the next page and appends
 * it, until `totalPage` is reached. Tapping a user opens either the contract list screen or the
 * new-contract screen, or shows a toast; the choice depends on the current unit type, the cached
 * user level and the user's status. `onRefreshFragment` swaps the filters and reloads from page 1,
 * but only once the view exists.
 */
package com.mellania.ejianli.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.dailymanager.contract.ShigongfangContractListActivity;
import com.mellania.ejianli.ui.dailymanager.contract.ShigongfangContractNewActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShigongfangContractLaowuUserSelectFragment extends BaseFragment implements OnFragmentRefreshListener {

    private PullToRefreshListView ptr_lv;
    private MyAdapter adapter;
    private List<RequestResult.User> list;
    /**
     * `pageIndex` is 1-based and is sent as a query parameter. `totalPage` comes from the last
     * successful response and decides when paging stops.
     */
    private int pageIndex = 1, pageSize = 10, totalPage = 0;
    private View view;
    private String unit_id;
    private String status;//0未签订合同
    /**
     * Set only at the end of `initView`, so `onRefreshFragment` calls made before the list exists
     * are ignored.
     */
    private boolean isInitView = false;
    /**
     * Read from shared preferences once per view creation, so a later change to the stored level
     * is not seen until the view is rebuilt.
     */
    private int level;

    @Override
    public View initView() {
        // The order matters: arguments must be read before `getDatas` builds the query, and
        // `ptr_lv` must be bound before listeners and mode are set on it.
        view = createViewLoad(R.layout.base_ptrlistview,0, R.id.rl_content);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
        isInitView =true;
        return view;
    }

    private void fetchIntent() {
        Bundle extras = getArguments();
        // Arguments must be supplied with `unit_id` and `status` keys before the view is created,
        // since `getArguments()` is dereferenced directly.
        unit_id = extras.getString("unit_id");
        status = extras.getString("status");
    }


    private void bindViews() {
        ptr_lv = (PullToRefreshListView) view.findViewById(R.id.ptr_lv);

    }


    private void initDatas() {
        ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        level = Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
    }

    private void bindListeners() {
        ptr_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The pull-to-refresh list counts its own header row in `position`, so list index
                // is `position - 1` (tapping position 1 selects the first user).
                RequestResult.User user = list.get(position - 1);

                // For a shigongfang unit, levels 1 and 2 can only view contracts. Other levels get
                // the new-contract screen when status is "0" or "3", and the contract list
                // otherwise.
                if (Util.isCurrentUnitIsShigongfang(context)) {
                    if(level==1||level==2){
                        if ("0".equals(user.status)) {
                            ToastUtils.shortgmsg(context, "未签订劳务合同");
                        } else {
                            Intent intent = new Intent(context, ShigongfangContractListActivity.class);
                            intent.putExtra("user_id", user.user_id + "");
                            startActivity(intent);
                        }
                    }else{
                        // The name and status are passed along because the new-contract screen is
                        // opened for a user chosen from this list.
                        if ("0".equals(user.status) || "3".equals(user.status)) {
                            Intent intent = new Intent(context, ShigongfangContractNewActivity.class);
                            intent.putExtra("user_name", user.name + "");
                            intent.putExtra("status", user.status + "");
                            intent.putExtra("user_id", user.user_id + "");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, ShigongfangContractListActivity.class);
                            intent.putExtra("user_id", user.user_id + "");
                            startActivity(intent);
                        }
                    }
                } else {
                    // For other unit types, any status except "0" opens the contract list.
                    if ("0".equals(user.status)) {
                        ToastUtils.shortgmsg(context, "未签订劳务合同");
                    } else {
                        Intent intent = new Intent(context, ShigongfangContractListActivity.class);
                        intent.putExtra("user_id", user.user_id + "");
                        startActivity(intent);
                    }

                }
            }
        });
        ptr_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. Both failure paths decrement it again, so the
                // next pull retries the same page.
                pageIndex++;
                getDatas();
            }
        });

    }

    private void getDatas() {
        // A first-page load re-enables pull-up, because a previous load may have switched the list
        // to `DISABLED` after reaching the last page.
        if(pageIndex==1){
            loadStart();
            ptr_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        Map<String, String> hasMap = new HashMap<String, String>();
        String token = SpUtils.getInstance(context).get("token", null);

        params.addHeader("Authorization", token);
        Gson gson = new Gson();
        try {
            // The body is the JSON of an empty map, so it serialises to `{}`. All filters travel
            // as query parameters.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = ConstantUtils.getLabourServicesUsers;
        // A zero cache expiry makes each page request go to the network instead of reusing an
        // earlier cached response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        params.addQueryStringParameter("pageIndex", pageIndex + "");
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("status", status);
        if (!StringUtil.isNullOrEmpty(unit_id)) {
            params.addQueryStringParameter("unit_id", unit_id);
        }


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed first page replaces the list with the no-network state, which offers
                // reload via `onReloadClick`. A failed later page keeps the rows already shown and
                // just ends the refresh indicator.
                if (pageIndex == 1) {
                    ToastUtils.shortgmsg(context, getString(R.string.net_error));
                    loadNonet();
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, "加载更多失败");
                    ptr_lv.onRefreshComplete();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("tag", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The response is an envelope: `errcode` "200" means success, and `msg` then
                    // holds the JSON of `RequestResult`; otherwise `msg` is the text shown in the
                    // toast.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        RequestResult requestResult = JsonUtils.ToGson(msg, RequestResult.class);

                        totalPage = requestResult.totalPage;

                        // Page 1 replaces the whole list and builds a fresh adapter, which also
                        // covers reloads after a filter change. Later pages append to the existing
                        // list and notify the adapter.
                        if (pageIndex == 1) {
                            loadSuccess();
                            list = requestResult.user;
                            adapter = new MyAdapter(context, list);
                            ptr_lv.setAdapter(adapter);
                            if (!Util.isListNotNull(list)) {
                                loadNoData();
                            }
                        } else {
                            list.addAll(requestResult.user);
                            adapter.notifyDataSetChanged();
                        }

                        ptr_lv.onRefreshComplete();

                        // Example: with `totalPage` 3, loading page 3 gives 3 >= 3, so pull-up is
                        // disabled. With `totalPage` 0, it is disabled right after page 1.
                        if (pageIndex >= totalPage) {//已经加载全部
                            ptr_lv.setMode(PullToRefreshBase.Mode.DISABLED);
                        }

                    } else {

                        // A server error on page 1 shows the no-network state plus the server
                        // message. On later pages only the page counter is rolled back.
                        if (pageIndex == 1) {
                            loadNonet();
                            ToastUtils.shortgmsg(context, msg);
                        } else {
                            pageIndex--;
                            ToastUtils.shortgmsg(context, msg);
                        }
                        ptr_lv.onRefreshComplete();


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        addXUtilThread(httpHandler);
    }


    @Override
    public void onReloadClick() {
        // Reload always restarts from the first page, so the list is rebuilt rather than appended
        // to.
        super.onReloadClick();
        pageIndex = 1;
        getDatas();
    }

    @Override
    public void onRefreshFragment(List<Object> datas) {//刷新fragment
        if (isInitView) {
            unit_id = (String) datas.get(0);
            status = (String) datas.get(1);
            pageIndex = 1;
            getDatas();
        }
    }


    /**
     * Each row binds one user: the avatar, the name, and the ID number only when it is present.
     */
    class MyAdapter extends BaseListAdapter<RequestResult.User> {
        private BitmapUtils bitmapUtils;
        public MyAdapter(Context context, List<RequestResult.User> list) {
            super(context, list);
            // `headicon` is shown both while `user_pic` loads and when it fails to load, so every
            // row always has an avatar.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
        }

        class ViewHolder {


            private TextView tv_name;
            private TextView tv_id_number;

            private CircleImageView civ;

        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated and its views cached in a `ViewHolder` tag
            // only when no `convertView` is available.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_contract_laowu_user_select, null);
                holder = new ViewHolder();

                holder.civ = (CircleImageView) convertView.findViewById(R.id.civ);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_id_number = (TextView) convertView.findViewById(R.id.tv_id_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RequestResult.User bean = list.get(position);

            bitmapUtils.display(holder.civ,bean.user_pic);
            holder.tv_name.setText(bean.name);

            // Visibility is set in both branches because a recycled row may still be `GONE` from a
            // user without an ID number.
            if(!StringUtil.isNullOrEmpty(bean.identity_code)){
                holder.tv_id_number.setVisibility(View.VISIBLE);
                holder.tv_id_number.setText(bean.identity_code);
            }else{
                holder.tv_id_number.setVisibility(View.GONE);
            }

            return convertView;
        }


    }


    /**
     * Gson target for the `msg` payload. Field names must match the JSON keys exactly, since they
     * are mapped by name.
     */
    private class RequestResult implements Serializable {

        public int totalRecorder;
        public int curPage;
        public int totalPage;

        public List<User> user;

        public class User implements Serializable {
            /**
             * Compared as strings in the click handler: "0" means no contract signed, and "3" is
             * also routed to the new-contract screen for non-manager levels.
             */
            public String status;
            public String identity_code;
            public String loginid;
            public String name;
            public String sex;
            public String user_id;
            public String speciaty_code_id;
            public String user_pic;
            public String speciaty_desc;
        }
    }

}
