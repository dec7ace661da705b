/*
 * Lets the user pick a project. It fetches the first page of the user's projects, lists their
 * names, and on a tap returns the chosen InProjectGroups as the projectInfo extra with RESULT_OK,
 * then closes. getData drives the base class load states (start, no network, no data, success). It
 * runs once in onCreate and again from the reload button. The response callback replaces the
 * groups field and the click listener indexes it by list position, so the rows and groups must
 * stay in the same order.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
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
 * 切换项目: 列出我参与的项目 (inProjectUrl, 和首页同样的参数), 点一个把它作为 projectInfo
 * (InProjectGroups) 以 RESULT_OK 交回首页.
 */
public class ProjectListActivity extends BaseActivity {

    private ListView lv_list;
    /**
     * Replaced, not cleared, on each successful load; the row at position i shows
     * groups.get(i).getName().
     */
    private List<InProjectGroups> groups = new ArrayList<InProjectGroups>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.start_list_screen);
        setBaseTitle("选择项目");
        setNoDataPrompt("无项目，请联系运营人员!");
        lv_list = (ListView) findViewById(R.id.start_lv_list);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The caller reads the chosen group back from the projectInfo extra.
                data.putExtra("projectInfo", groups.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // This is the first load; the list stays empty until the callback sets its adapter.
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload runs the same request again, and getData shows the loading state again through
        // loadStart.
        getData();
    }

    private void getData() {
        loadStart();
        // null is the fallback when no token is stored; the value is sent as the Authorization
        // header unchanged.
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils http = new HttpUtils();
        // A cache expiry of 0 keeps xUtils from answering this GET from its response cache, so a
        // reload gets a fresh list.
        http.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // The request is fixed at status 1, page 1 and page size 20, and there is no paging, so at
        // most 20 projects are listed.
        params.addQueryStringParameter("status", "1");
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "20");
        HttpHandler<String> handler = http.send(HttpRequest.HttpMethod.GET, ConstantUtils.inProjectUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                UtilLog.e("tag", "" + msg);
                loadNonet();
                ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A missing errcode or msg throws JSONException, which the catch below turns
                    // into the no-network state.
                    String errcode = json.getString("errcode");
                    if (!"200".equals(errcode)) {
                        loadNonet();
                        ToastUtils.shortgmsg(context, json.getString("msg"));
                        return;
                    }
                    // The whole body is parsed a second time into InProjectInfo; the groups come
                    // from its msg.groups.
                    InProjectInfo info = JsonUtils.ToGson(responseInfo.result, InProjectInfo.class);
                    // A missing info, msg or groups becomes an empty list, so groups is non-null
                    // after a 200 response and the click handler can index it.
                    groups = info == null || info.getMsg() == null || info.getMsg().getGroups() == null
                            ? new ArrayList<InProjectGroups>() : info.getMsg().getGroups();
                    if (groups.isEmpty()) {
                        loadNoData();
                        return;
                    }
                    loadSuccess();
                    // rows is filled in the same order as groups, so a clicked position maps
                    // directly to a group.
                    List<String> rows = new ArrayList<String>();
                    for (InProjectGroups group : groups) {
                        rows.add(group.getName());
                    }
                    lv_list.setAdapter(new ArrayAdapter<String>(ProjectListActivity.this, R.layout.start_item_text, R.id.start_tv_item, rows));
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadNonet();
                }
            }
        });
        addXUtilThread(handler);
    }
}
