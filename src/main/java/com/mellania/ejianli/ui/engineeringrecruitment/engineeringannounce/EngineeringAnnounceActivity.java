package com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce;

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
import com.mellania.ejianli.ui.BaseActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程公告: 招标 / 资审公告列表, 点一条进入公告详情 (EngineeringAnnounceDetailActivity).
 * 入口传来的 "add" (是否有招标新增权限) 原样交给详情页, 详情页据此决定能否报名.
 */
public class EngineeringAnnounceActivity extends BaseActivity {

    private ListView lv_announce;
    private boolean add;
    private String token;
    private int pageIndex = 1;
    private int pageSize = 20;
    private boolean loading = false;
    private TenAnnsBean tenAnnsBean;
    private List<TenAnnsBean.Announce> announces = new ArrayList<TenAnnsBean.Announce>();
    private AnnounceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.tender_list);
        setBaseTitle("工程公告");
        setNoDataPrompt("暂无公告");
        fetchIntent();
        bindViews();
        bindListener();
        getData();
    }

    private void fetchIntent() {
        add = getIntent().getBooleanExtra("add", false);
        token = SpUtils.getInstance(context).getString("token", "");
    }

    private void bindViews() {
        lv_announce = (ListView) findViewById(R.id.tender_lv);
    }

    private void bindListener() {
        lv_announce.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, EngineeringAnnounceDetailActivity.class);
                intent.putExtra("tender_announcement_id", announces.get(position).tender_announcement_id);
                intent.putExtra("add", add);
                startActivity(intent);
            }
        });
        // 滑到底部且还有下一页时加载下一页
        lv_announce.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && tenAnnsBean != null && tenAnnsBean.curPage < tenAnnsBean.totalPage) {
                    pageIndex = tenAnnsBean.curPage + 1;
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

    /**
     * 公告列表 (分页)
     */
    private void getData() {
        loading = true;
        if (pageIndex == 1) {
            loadStart();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("pageIndex", "" + pageIndex);
        params.addQueryStringParameter("pageSize", "" + pageSize);
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTenAnns, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loading = false;
                if (pageIndex == 1) {
                    loadNonet();
                } else {
                    ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getTenAnns", arg0.result);
                loading = false;
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        tenAnnsBean = JsonUtils.ToGson(msg, TenAnnsBean.class);
                        List<TenAnnsBean.Announce> page = tenAnnsBean == null ? null : tenAnnsBean.announcements;
                        if (page != null && page.size() > 0) {
                            if (pageIndex == 1) {
                                announces = page;
                                adapter = new AnnounceAdapter();
                                lv_announce.setAdapter(adapter);
                            } else {
                                announces.addAll(page);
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
        });
        addXUtilThread(httpHandler);
    }

    class AnnounceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return announces.size();
        }

        @Override
        public Object getItem(int position) {
            return announces.get(position).title;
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
            TenAnnsBean.Announce announce = announces.get(position);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tender_tv_item_title);
            TextView tv_desc = (TextView) convertView.findViewById(R.id.tender_tv_item_desc);
            TextView tv_time = (TextView) convertView.findViewById(R.id.tender_tv_item_time);
            tv_title.setText(announce.title);
            // 1 资审公告, 2 招标公告 (同详情页)
            String type = "1".equals(announce.type) ? "资审公告" : "2".equals(announce.type) ? "招标公告" : "";
            String unit = StringUtil.isNullOrEmpty(announce.insert_unit_name) ? "" : announce.insert_unit_name;
            tv_desc.setText(type + (type.length() > 0 && unit.length() > 0 ? " | " : "") + unit);
            if (!StringUtil.isNullOrEmpty(announce.insert_time) && !"0".equals(announce.insert_time)) {
                tv_time.setText("发布时间：" + TimeTools.parseTime(announce.insert_time, TimeTools.BAR_YMD_HM));
            } else {
                tv_time.setText("");
            }
            return convertView;
        }
    }

    /**
     * getTenAnns 返回的 msg
     */
    public static class TenAnnsBean implements Serializable {
        public int curPage;
        public int totalPage;
        public List<Announce> announcements;

        public static class Announce implements Serializable {
            public String tender_announcement_id;
            public String title;
            public String type; // 1 资审公告, 2 招标公告
            public String status;
            public String insert_time;
            public String insert_unit_name;
        }
    }
}
