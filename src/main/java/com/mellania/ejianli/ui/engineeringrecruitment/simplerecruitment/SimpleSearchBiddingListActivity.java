package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.SearchInquirys;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RelationDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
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

/**
 * 搜索结果: 按搜索页传来的条件 ("tendering_inquiry_type" 0 全部 / 1 招标 / 2 投标, "title", "content",
 * "start_time", "end_time", 没填的不传) 搜招标和询价, 点一条打开对应的详情
 * (tender 招标 -> RelationDetailActivity, inquiry 询价 -> SimpleRelationDetailActivity).
 */
public class SimpleSearchBiddingListActivity extends BaseActivity {

    private ListView lv_result;
    private String tendering_inquiry_type;
    private String title;
    private String content;
    private String start_time;
    private String end_time;
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean loading = false;
    private SearchInquirys searchInquirys;
    private List<SearchInquirys.Tendering> inquirys = new ArrayList<SearchInquirys.Tendering>();
    private ResultAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.tender_list);
        setBaseTitle("搜索结果");
        setNoDataPrompt("没有找到相关招标 / 询价");
        fetchIntent();
        lv_result = (ListView) findViewById(R.id.tender_lv);
        bindListener();
        getData();
    }

    private void fetchIntent() {
        tendering_inquiry_type = getIntent().getStringExtra("tendering_inquiry_type");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        start_time = getIntent().getStringExtra("start_time");
        end_time = getIntent().getStringExtra("end_time");
    }

    private void bindListener() {
        lv_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchInquirys.Tendering item = inquirys.get(position);
                if ("tender".equals(item.tendering_type)) {
                    Intent intent = new Intent(context, RelationDetailActivity.class);
                    intent.putExtra("tendering_id", item.tendering_inquiry_id);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, SimpleRelationDetailActivity.class);
                    intent.putExtra("tendering_inquiry_id", item.tendering_inquiry_id);
                    startActivity(intent);
                }
            }
        });
        lv_result.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && searchInquirys != null && searchInquirys.curPage < searchInquirys.totalPage) {
                    pageIndex = searchInquirys.curPage + 1;
                    getData();
                }
            }
        });
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        pageIndex = 1;
        getData();
    }

    private void getData() {
        loading = true;
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", ""));
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        if (tendering_inquiry_type != null) {
            params.addQueryStringParameter("tendering_inquiry_type", tendering_inquiry_type);
        }
        if (title != null) {
            params.addQueryStringParameter("title", title);
        }
        if (content != null) {
            params.addQueryStringParameter("content", content);
        }
        if (start_time != null) {
            params.addQueryStringParameter("start_time", start_time);
        }
        if (end_time != null) {
            params.addQueryStringParameter("end_time", end_time);
        }
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.searchInquirys, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("searchInquirys", responseInfo.result);
                loading = false;
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        searchInquirys = JsonUtils.ToGson(msg, SearchInquirys.class);
                        List<SearchInquirys.Tendering> page = searchInquirys == null ? null : searchInquirys.inquirys;
                        if (page != null && page.size() > 0) {
                            if (pageIndex == 1) {
                                inquirys = page;
                                adapter = new ResultAdapter();
                                lv_result.setAdapter(adapter);
                            } else {
                                inquirys.addAll(page);
                                adapter.notifyDataSetChanged();
                            }
                        } else if (pageIndex == 1) {
                            loadNoData();
                        } else {
                            ToastUtils.shortgmsg(context, "没有更多数据");
                        }
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                loading = false;
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    class ResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return inquirys.size();
        }

        @Override
        public Object getItem(int position) {
            return inquirys.get(position).title;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tender_item_text, parent, false);
            }
            SearchInquirys.Tendering item = inquirys.get(position);
            ((TextView) convertView.findViewById(R.id.tender_tv_item_title)).setText(item.title);
            ((TextView) convertView.findViewById(R.id.tender_tv_item_desc)).setText(
                    "tender".equals(item.tendering_type) ? "招标" : "询价");
            TextView tv_time = (TextView) convertView.findViewById(R.id.tender_tv_item_time);
            if (!StringUtil.isNullOrEmpty(item.insert_time) && !"0".equals(item.insert_time)) {
                tv_time.setText("创建时间:" + TimeTools.parseTime(item.insert_time, TimeTools.BAR_YMD_HMS));
            } else {
                tv_time.setText("");
            }
            return convertView;
        }
    }
}
