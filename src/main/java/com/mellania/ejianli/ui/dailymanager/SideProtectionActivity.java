/*
 * Shows a paged list of alarm records for the project group stored in preferences, fetched with
 * authenticated GET requests, and opens a detail screen for a tapped row. onCreate reads the
 * stored id and token, binds views, wires listeners and requests the first page. Refresh, reload
 * and load-more each change pageIndex and then call getData. Its callback either replaces the list
 * (page 1) or appends to it (later pages). It then turns load-more on or off by comparing
 * pageIndex with the server's totalPage. The inner adapter renders each alarm row.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SideProtectionBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//侧边防护Activity
public class SideProtectionActivity extends BaseActivity implements XListView.IXListViewListener {
    private ImageView iv_back;
    private XListView xListView;
    private String project_group_id;
    private String token;
    private SideProtectionAdapter sideProtectionAdapter;
    /**
     * Holds the rows shown; a non-empty first page replaces this reference with the parsed list,
     * and later pages append to it.
     */
    private List<SideProtectionBean.AlarmBean> alarmList = new ArrayList<>();
    /**
     * One-based page requested next. onRefresh and onReloadClick reset it to 1, and onLoadMore
     * increments it before requesting. A failed load-more decrements it so the same page is asked
     * for again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Last page count reported by the server; zero until the first successful reply.
     */
    private int totalPage = 0;
    //刷新时候的逻辑是 ，重新请求第一页，然后覆盖数据，没有总的条数，每次请求的数据都是20条
    //更多的逻辑是 当前的页数大于等于总页数的时候就不让更多了，否则就把数据追加到后面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_side_protection, R.id.rl_top, R.id.xlv_base);
        // Must run before getData, because the request sends token as the Authorization header and
        // project_group_id as a query parameter.
        fetchIntent();
        bindViews();
        setListener();
        getData();
    }

    private void fetchIntent() {
        // Both values come from SpUtils preferences, not from the launching Intent, and default to
        // empty strings when nothing is stored.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id","");
        token = SpUtils.getInstance(context).getString("token","");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        xListView = (XListView) findViewById(R.id.xlv_base);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one against alarmList, so position 0 opens nothing
                // and position 3 opens alarmList.get(2).
                if (position >= 1) {
                    SideProtectionBean.AlarmBean alarmBean = alarmList.get(position - 1);
                    Intent intent = new Intent(context, SideProtectionDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The selected alarm travels as a Serializable extra under the key
                    // "alarmBean".
                    bundle.putSerializable("alarmBean",alarmBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        xListView.setXListViewListener(this);
        xListView.setPullRefreshEnable(true);//第一次开启刷新功能
        xListView.setPullLoadEnable(true);//第一次开启加载更多功能
    }

    private void getData() {
        String url = ConstantUtils.getSmartAlarms;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization",token);
        params.addQueryStringParameter("project_group_id",project_group_id);
        // Example: after a refresh and three load-mores this sends pageIndex=4 and pageSize=20.
        params.addQueryStringParameter("pageIndex",pageIndex + "");
        params.addQueryStringParameter("pageSize",pageSize + "");
        // Only a first-page request calls loadStart; load-more requests skip it.
        if (pageIndex == 1) {
            loadStart();
        }
        HttpHandler<String> httpHandler = utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Both fields are read as strings; msg carries the JSON payload on success and
                    // the text shown in toasts otherwise.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("getSmartAlarms",responseInfo.result);
                    // Three outcomes: 200 parses the page, 7004 shows the no-data state plus msg,
                    // and any other code is handled like a failed request.
                    if (Integer.parseInt(errcode) == 200) {
                        //解析数据
                        SideProtectionBean sideProtectionBean = JsonUtils.ToGson(msg,SideProtectionBean.class);
                        // totalPage arrives as a string and is re-parsed on every successful page,
                        // so the latest count is what the load-more check below uses.
                        totalPage = Integer.parseInt(sideProtectionBean.totalPage);//总页数
                        if (pageIndex == 1) {
                            // A missing or empty first page shows the no-data state instead of
                            // setting an adapter.
                            if (sideProtectionBean.alarms != null && sideProtectionBean.alarms.size() > 0) {
                                alarmList = sideProtectionBean.alarms;
                                // A new adapter is built on each first-page load, so a refresh
                                // discards all previously appended pages.
                                sideProtectionAdapter = new SideProtectionAdapter(context,alarmList);
                                xListView.setAdapter(sideProtectionAdapter);
                                loadSuccess();
                                xListView.stopRefresh();
                            } else {
                                loadNoData();
                            }
                        } else {
                            // Later pages are appended to the existing rows, and the adapter
                            // created for page 1 is notified.
                            alarmList.addAll(sideProtectionBean.alarms);
                            sideProtectionAdapter.notifyDataSetChanged();
                        }

                        xListView.stopLoadMore();
                        //判断是否在最后一页 不在最后一页的时候才可以加载更多
                        if (pageIndex >= totalPage) {
                            xListView.setPullLoadFinish();
                            xListView.setPullLoadEnable(false);
                        } else {
                            xListView.setPullLoadEnable(true);
                        }

                    } else if(Integer.parseInt(errcode) == 7004) {
                        loadNoData();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    } else {
                        // A first-page error shows the no-network state; a later-page error rolls
                        // pageIndex back so the next load-more retries the same page.
                        if (pageIndex == 1) {
                            loadNonet();
                        } else {
                            pageIndex -= 1;
                            Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                            xListView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Same split as a server error: page 1 switches to the no-network state with a
                // toast, while later pages undo the increment and call stopLoadMore.
                if (pageIndex == 1) {
                    loadNonet();
                    Toast.makeText(context,"请检查网络是否连接，然后重试",Toast.LENGTH_SHORT).show();
                } else {
                    pageIndex -= 1;
                    Toast.makeText(context,"加载更多失败",Toast.LENGTH_SHORT).show();
                    xListView.stopLoadMore();
                }
            }
        });
        addXUtilThread(httpHandler);//加入当前的XUtils队列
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
        // Reload restarts from page 1, so the rows shown are replaced once the reply arrives.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; the failure paths in getData undo this.
        pageIndex += 1;
        getData();

    }

    //********************************Adapter***********************************
    class SideProtectionAdapter extends BaseListAdapter<SideProtectionBean.AlarmBean> {

        public SideProtectionAdapter(Context context, List<SideProtectionBean.AlarmBean> list) {
            super(context, list);
        }

        /**
         * Uses the view-holder pattern: a row view is inflated and its four TextViews cached in
         * its tag only when convertView is null, and recycled rows reuse that cached holder.
         */
        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_side_protection,null);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tv_alarm_time = (TextView) convertView.findViewById(R.id.tv_alarm_time);
                viewHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SideProtectionBean.AlarmBean alarmBean = list.get(position);
            viewHolder.tv_title.setText(alarmBean.describe);
            viewHolder.tv_type.setText(alarmBean.alarm_kind);
            viewHolder.tv_id.setText("事件号：" + alarmBean.code);
            // An empty trigger time clears the text explicitly, so a recycled row never keeps the
            // time of the alarm it showed before.
            if (!TextUtils.isEmpty(alarmBean.trigger_time)) {
                viewHolder.tv_alarm_time.setText("触发报警时间：" + alarmBean.trigger_time);
            } else {
                viewHolder.tv_alarm_time.setText("");
            }
            return convertView;
        }

        /**
         * Caches a row's TextViews so findViewById runs once per inflated row rather than on every
         * bind.
         */
        class ViewHolder {
            TextView tv_title;
            TextView tv_type;
            TextView tv_alarm_time;
            TextView tv_id;
        }
    }

}
