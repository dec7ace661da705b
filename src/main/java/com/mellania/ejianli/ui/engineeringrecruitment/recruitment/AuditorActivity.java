/*
 * Lets the user pick a single reviewer from a unit's staff. onCreate reads the unit id and
 * publisher id from the intent, getData fetches the unit's users over HTTP, drops the publisher
 * and fills the list, item clicks toggle the shared chosen field, and the right-title button
 * returns the pick. The users list and the chosen field are shared by the network callback, the
 * click listener and UserAdapter. UserAdapter ticks the checkbox only on the row whose object is
 * chosen. fetchIntent must run before getData, because the request uses unit_id and the filter
 * uses insert_user.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfUnit;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选审核人: 列出单位 "unit_id" 的人员, 单选, 点 "确定" 以 RESULT_OK 带回 "users"
 * (List&lt;GetUsersOfUnit.UserInfo&gt;, 调用方只取第一个). 传了 "insert_user" (发布者) 时不列出发布者本人.
 */
public class AuditorActivity extends BaseActivity {

    private ListView lv_users;
    private String unit_id;
    private String insert_user;
    /**
     * Rows drawn by UserAdapter. Each successful load clears and refills this list in place and
     * never reassigns it, so the adapter and the click listener always see the same list object.
     */
    private List<GetUsersOfUnit.UserInfo> users = new ArrayList<GetUsersOfUnit.UserInfo>();
    /**
     * The single selected user, compared by reference rather than by id; null means nothing is
     * picked. It is reset to null on every successful load, so a pick from an earlier response
     * cannot be returned.
     */
    private GetUsersOfUnit.UserInfo chosen;
    private UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.tender_list);
        setBaseTitle("选择审核人");
        setRight1Text("确定");
        setNoDataPrompt("没有可选的人员");
        fetchIntent();
        lv_users = (ListView) findViewById(R.id.tender_lv);
        lv_users.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already chosen clears the selection, and tapping any
                // other row replaces it, so at most one user is ever chosen. notifyDataSetChanged
                // then redraws every checkbox to match.
                chosen = chosen == users.get(position) ? null : users.get(position);
                adapter.notifyDataSetChanged();
            }
        });
        // Loading starts only after fetchIntent, because the query and the publisher filter read
        // unit_id and insert_user.
        getData();
    }

    private void fetchIntent() {
        unit_id = getIntent().getStringExtra("unit_id");
        insert_user = getIntent().getStringExtra("insert_user");
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    @Override
    public void onRight1Click() {
        if (chosen == null) {
            ToastUtils.shortgmsg(context, "请选择审核人");
            return;
        }
        // The pick is wrapped in a one-element list so the extra keeps the List type that callers
        // read. The cast to Serializable holds because ArrayList implements it.
        List<GetUsersOfUnit.UserInfo> result = new ArrayList<GetUsersOfUnit.UserInfo>();
        result.add(chosen);
        Intent intent = new Intent();
        intent.putExtra("users", (Serializable) result);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 单位人员
     */
    private void getData() {
        loadStart();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The saved login token goes in the Authorization header; an empty string is sent when
        // none is stored.
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", ""));
        params.addQueryStringParameter("unit_id", unit_id);
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfUnit, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("getUsersOfUnit", responseInfo.result);
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Only errcode "200" counts as success; any other code shows the no-network
                    // state, the same as a transport failure. The msg field holds the payload as
                    // JSON text, which Gson parses.
                    if ("200".equals(errcode)) {
                        GetUsersOfUnit getUsersOfUnit = JsonUtils.ToGson(msg, GetUsersOfUnit.class);
                        users.clear();
                        chosen = null;
                        if (getUsersOfUnit != null && getUsersOfUnit.users != null) {
                            for (GetUsersOfUnit.UserInfo user : getUsersOfUnit.users) {
                                // Removes the publisher from the candidates by comparing ids; with
                                // no insert_user every user is kept. Example: for users A, B and
                                // C, where insert_user equals B's user_id, only A and C are
                                // listed.
                                if (insert_user == null || !insert_user.equals(user.user_id)) {
                                    users.add(user);
                                }
                            }
                        }
                        // Every non-empty load sets a fresh adapter. If filtering removed
                        // everyone, for example in a unit whose only member is the publisher, the
                        // no-data prompt shows instead.
                        if (users.size() > 0) {
                            adapter = new UserAdapter();
                            lv_users.setAdapter(adapter);
                        } else {
                            loadNoData();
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
                loadNonet();
            }
        });
        addXUtilThread(httpHandler);
    }

    class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the display name, not the UserInfo; the click listener reads users directly
            // instead of this value.
            return users.get(position).name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tender_item_check, parent, false);
            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tender_tv_item_title);
            TextView tv_desc = (TextView) convertView.findViewById(R.id.tender_tv_item_desc);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.tender_cb_item);
            tv_name.setText(users.get(position).name);
            tv_desc.setVisibility(View.GONE);
            // Reference equality with chosen decides the tick. Each bind resets recycled rows, so
            // only the selected object's row stays checked.
            cb.setChecked(users.get(position) == chosen);
            return convertView;
        }
    }
}
