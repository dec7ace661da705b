/*
 * Searches announcements by title and opens a tapped one in the detail screen. The search button
 * is routed through the inherited onClick, which checks the trimmed input and calls search. search
 * GETs the first page of the announcement list filtered by title; on success it refills the shared
 * announcements list in place and notifies the AnnounceAdapter borrowed from
 * KinTaiStatusAnnounceFragment. Problems only produce toasts, and a non-200 reply leaves the list
 * as it was.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.bean.AnnounceListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 按标题搜索通告, 点开进入通告详情.
 */
public class KinTaiAnnounceSearchActivity extends BaseActivity {

    private EditText et_search;
    private Button bt_search;
    private ListView lv;
    /**
     * Only cleared and refilled, never reassigned, so the object passed to the adapter constructor
     * and read by the click handler stays the same one.
     */
    private List<AnnounceListBean.AnnounceBean> announcements = new ArrayList<AnnounceListBean.AnnounceBean>();
    private KinTaiStatusAnnounceFragment.AnnounceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 只有标题栏: 搜索框一直可用, 没有结果时提示
        setViewTitle(R.layout.notice_search);
        setBaseTitle("搜索通告");
        et_search = (EditText) findViewById(R.id.notice_et_search);
        bt_search = (Button) findViewById(R.id.notice_bt_search);
        lv = (ListView) findViewById(R.id.notice_lv);
        adapter = new KinTaiStatusAnnounceFragment.AnnounceAdapter(context, announcements);
        lv.setAdapter(adapter);
        // The activity itself is the listener; onClick below picks out this button by its view id.
        bt_search.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, KinTaiAnnounceDetailActivity.class);
                intent.putExtra("jt_announcement_id", announcements.get(position).jt_announcement_id);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handler still sees every click before the search-button check.
        super.onClick(v);
        if (v.getId() == R.id.notice_bt_search) {
            String title = et_search.getText().toString().trim();
            // Whitespace-only input trims to empty and is rejected with a toast before any request
            // is sent.
            if (StringUtil.isNullOrEmpty(title)) {
                ToastUtils.shortgmsg(context, "请输入标题");
                return;
            }
            search(title);
        }
    }

    private void search(String title) {
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        params.addQueryStringParameter("title", title);
        // Only page 1 is requested; matches beyond it are not fetched.
        params.addQueryStringParameter("pageIndex", "1");
        HttpUtils http = new HttpUtils();
        // A cache expiry of 0 sends a repeated identical search to the server instead of reusing
        // an earlier reply.
        http.configCurrentHttpCacheExpiry(0L);
        addXUtilThread(http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getAnnouncements, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        AnnounceListBean bean = JsonUtils.ToGson(msg, AnnounceListBean.class);
                        // The list is cleared before the null check, so a search with no hits
                        // empties the list and the toast explains why.
                        announcements.clear();
                        if (bean != null && Util.isListNotNull(bean.announcements)) {
                            announcements.addAll(bean.announcements);
                        } else {
                            ToastUtils.shortgmsg(context, "没有找到通告");
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // For any errcode other than "200" the server's msg text is shown as is,
                        // and the list keeps its old rows.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (Exception e) {
                    // Parse problems are only logged; the user gets no message.
                    e.printStackTrace();
                }
            }
        }));
    }
}
