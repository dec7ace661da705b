/*
 * Shows a paged list of records fetched from the statistics endpoint and opens StatisticsDetail
 * for the row the user taps. onCreate reads the filter values from the launching Intent, plus the
 * token and group id from SpUtils, then starts the first request; pull-to-refresh, load-more and
 * the reload button all end in getData. The shared field pageIndex selects the page: refresh and
 * reload set it to 1, load-more raises it, and a failed later page lowers it again. The response
 * handler either rebuilds the adapter on page 1 or appends to the current rows.
 */
package com.mellania.ejianli.ui.statistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排查数据不合格清单列表
 */
public class StatisticsUnqualifiedList extends BaseActivity {

    private XListView xlv_base;
    private String sequence;
    private String title;
    private getStDisLists getStDisLists;
    /**
     * On page 1 this reference is replaced by the parsed page's list, which is also the list given
     * to the new adapter, so later pages append to that same object.
     */
    private List<getStDisLists.disList> disLists = new ArrayList<getStDisLists.disList>();
    private MyAdapter adapter;
    /**
     * One-based page number sent with every request; the success handler also reads it to choose
     * between rebuilding the rows and appending to them.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private String project_id;
    private String project_group_id;
    private String start_time;
    private String end_time;
    private String token;
    private String unit_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetchIntent must run before bindView and getData, because the title fallback, the auth
        // header and the query filters all read the fields it fills.
        setViewTitleAndLoad(R.layout.activity_statistics_unqualified_list);
        fetchIntent();
        bindView();
        getData();
        bindListener();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload restarts at page 1, so the success handler builds a fresh adapter instead of
        // appending to stale rows.
        pageIndex = 1;
        getData();
    }

    private void bindListener() {
        xlv_base.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request is sent. The failure handler lowers it
                // again, so a failed page is requested once more on the next load-more.
                pageIndex++;
                getData();
            }
        });
        xlv_base.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapped rows come from the adapter's list, and only their scene_task_info_id is
                // passed to the detail screen.
                getStDisLists.disList data = (getStDisLists.disList) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, StatisticsDetail.class);
                intent.putExtra("scene_task_info_id", data.scene_task_info_id);
                startActivity(intent);
            }
        });

    }

    /**
     * Sends one asynchronous GET for the current pageIndex, and the callback updates the list on
     * success or the load state on failure.
     */
    private void getData() {
        HttpUtils httpUtils = new HttpUtils();
        String url = ConstantUtils.getStDisLists;
        RequestParams params = new RequestParams();
        params.addHeader("authorization", token);
        // Optional filters are added only when they are non-empty, so a missing Intent extra
        // leaves that filter out of the query instead of sending an empty value.
        if (!TextUtils.isEmpty(project_id)) {
            params.addQueryStringParameter("project_id", project_id);
            UtilLog.e("tag", "project_id:" + project_id);
        }
        if (!StringUtil.isNullOrEmpty(start_time)) {
            params.addQueryStringParameter("start_time", start_time);
        }
        if (!StringUtil.isNullOrEmpty(end_time)) {
            params.addQueryStringParameter("end_time", end_time);
        }
        if (!StringUtil.isNullOrEmpty(unit_name)) {
            params.addQueryStringParameter("unit_name", unit_name);
        }
        // These four parameters are always added, even when sequence or project_group_id is null.
        params.addQueryStringParameter("sequence", sequence);
        params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
        params.addQueryStringParameter("pageSize", String.valueOf(pageSize));
        params.addQueryStringParameter("project_group_id", project_group_id);
        UtilLog.e("tag", "project_id:" + project_id + "--sequence:" + sequence + "--project_grouo_id:" + project_group_id);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both list indicators are stopped before parsing, so they are cleared even when
                // the body turns out to be an error code or malformed JSON.
                loadSuccess();
                xlv_base.stopLoadMore();
                xlv_base.stopRefresh();
                UtilLog.e("TAG", "responseInfo=" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // Rows are shown only when errcode is the string "200". Any other code, or an
                    // empty msg, switches to the no-data view.
                    if (code.equals("200")) {
                        if (!StringUtil.isNullOrEmpty(msg)) {
                            // The msg field carries the page object, with its paging counters and
                            // row list, in serialized form, so it is parsed a second time into
                            // getStDisLists.
                            getStDisLists = JsonUtils.ToGson(msg, com.mellania.ejianli.ui.statistics.StatisticsUnqualifiedList.getStDisLists.class);
                            // The first page gets a new adapter, which drops rows from any earlier
                            // load. Later pages are appended and the existing adapter is notified.
                            if (pageIndex == 1) {
                                disLists = getStDisLists.disLists;
                                adapter = new MyAdapter(context, disLists);
                                xlv_base.setAdapter(adapter);
                            } else {
                                disLists.addAll(getStDisLists.disLists);
                                adapter.notifyDataSetChanged();
                            }
                            // Load-more is turned off only when the current page equals the total
                            // page count. For example, curPage 3 with totalPage 3 disables it,
                            // while curPage 2 with totalPage 3 keeps it on.
                            if (getStDisLists.curPage == getStDisLists.totalPage) {
                                xlv_base.setPullLoadEnable(false);
                            } else {
                                xlv_base.setPullLoadEnable(true);
                            }
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed first page swaps in the no-network screen. A failed later page shows a
                // toast and steps the page back, so the rows already loaded stay visible and the
                // same page is requested again on the next load-more.
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    pageIndex--;
                    ToastUtils.shortgmsg(context, getString(R.string.net_error));
                }
                xlv_base.stopLoadMore();
                xlv_base.stopRefresh();
            }
        });
    }


    private void bindView() {
        xlv_base = (XListView) findViewById(R.id.xlv_base);
        // When no title extra was passed, the sequence value is used as the screen title.
        if (title != null) {
            setBaseTitle(title);
        } else {
            setBaseTitle(sequence);
        }
    }


    private void fetchIntent() {
        unit_name = getIntent().getStringExtra("unit_name");
        project_id = getIntent().getStringExtra("project_id");
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");
        sequence = getIntent().getStringExtra("sequence");
        title = getIntent().getStringExtra("title");
        // The token read here becomes the authorization header on every request from this screen.
        token = SpUtils.getInstance(context).getString("token", null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
    }

    /**
     * Page object parsed from msg. Its paging counters drive load-more, and disLists holds the
     * rows for that page.
     */
    class getStDisLists {
        int curPage;
        int totalPage;
        int totalRecorder;
        List<disList> disLists;

        /**
         * One row of the list. The adapter shows create_user_name, template_name, project_name,
         * result and date, and a tap passes scene_task_info_id to the detail screen.
         */
        class disList {

            long insert_time;
            String create_user_name;
            int scene_task_list_id;
            long date;
            int scene_template_info_id;
            String scene_task_info_id;
            String scene_task_id;
            String project_name;
            String template_name;
            String result;
        }
    }

    class ViewHolder {
        TextView tv_item, tv_name, tv_position, tv_time;
    }

    /**
     * Binds each row to item_statistics_detail. Its single viewHolder field is reassigned on every
     * call, so it holds no state between rows.
     */
    class MyAdapter extends BaseListAdapter<getStDisLists.disList> {

        ViewHolder viewHolder;

        public MyAdapter(Context context, List<getStDisLists.disList> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_statistics_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            }
            // The holder is always read back from the tag, for both new and recycled views.
            viewHolder = (ViewHolder) convertView.getTag();
            getStDisLists.disList item = (getStDisLists.disList) getItem(position);
            viewHolder.tv_name.setText(item.create_user_name);
            // The date is treated as an eight-digit number whose first four, next two and last two
            // digits are shown as year, month and day with Chinese unit characters. A value with
            // fewer than eight digits makes substring throw.
            String date = String.valueOf(item.date);
            viewHolder.tv_time.setText(date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, 8) + "日");
            viewHolder.tv_item.setText(item.template_name);
            // The position column joins project_name and result with a literal "+".
            viewHolder.tv_position.setText(item.project_name + "+" + item.result);
            return convertView;
        }
    }
}
