/*
 * Shows the people of one unit. It reads connection_unit_id from preferences, calls getUnitUsers
 * with it, and parses the response's msg into Result. The users are then bound to the XListView
 * through UserAdapter. The rows are built in code, and avatars are loaded with xUtils BitmapUtils.
 * A non-200 errcode, a network failure or bad JSON shows the reload state, and an empty user list
 * shows the no-data state.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.List;

/**
 * 单位人员列表 (从 SearchCompanyActivity 进入): 标题是 intent 的 company_name,
 * 单位 id 取自偏好里的 connection_unit_id. 向 getUnitUsers 取该单位的人员 (带 unit_id), 每行头像 + 名字 + 职位.
 */
public class CompanyPersonnelListView extends BaseActivity {

    /** 取单位人员的接口 */
    private static final String GET_UNIT_USERS = "/getUnitUsers";

    /**
     * Pull-to-refresh and load-more are turned off, so the list changes only through getData,
     * which sets a new adapter.
     */
    private XListView xlv;
    /**
     * Read once in onCreate, so a reload sends the same unit id even if the preference has changed
     * since.
     */
    private String unitId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_xlistview);
        String companyName = getIntent().getStringExtra("company_name");
        // The generic title is used when "company_name" is missing or empty.
        setBaseTitle(TextUtils.isEmpty(companyName) ? "单位人员" : companyName);
        unitId = SpUtils.getInstance(context).getString("connection_unit_id", "");
        xlv = (XListView) findViewById(R.id.xlv_base);
        xlv.setPullRefreshEnable(false);
        xlv.setPullLoadEnable(false);
        getData();
    }

    @Override
    public void onReloadClick() {
        // Reload repeats the same request with the same unit id.
        getData();
    }

    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // The token defaults to an empty string, which is sent as the Authorization header when
        // none is stored.
        params.addHeader("Authorization", SpUtils.getInstance(context).getString("token", ""));
        // The unit id goes in the query string as unit_id, and is empty if the preference was
        // never set.
        params.addQueryStringParameter("unit_id", unitId);
        HttpHandler<String> handler = new HttpUtils().send(HttpRequest.HttpMethod.GET,
                ConstantUtils.base_url_host + GET_UNIT_USERS, params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // Any errcode other than "200" shows the reload state; the server's
                            // msg is not shown to the user.
                            if (!"200".equals(json.getString("errcode"))) {
                                loadNonet();
                                return;
                            }
                            // msg holds JSON text, which Gson maps onto Result by field name:
                            // users, and inside each user user_id, name, user_pic and title.
                            Result result = JsonUtils.ToGson(json.getString("msg"), Result.class);
                            // A null result, a missing users key and an empty array are all
                            // treated as no data.
                            if (result == null || result.users == null || result.users.isEmpty()) {
                                loadNoData();
                                return;
                            }
                            loadSuccess();
                            // Each load builds a new adapter, and with it a new BitmapUtils.
                            xlv.setAdapter(new UserAdapter(context, result.users));
                        } catch (JSONException e) {
                            loadNonet();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadNonet();
                    }
                });
        addXUtilThread(handler);
    }

    /** getUnitUsers 的 msg */
    static class Result implements Serializable {
        /**
         * Null when the JSON has no "users" key; getData checks for that before building the
         * adapter.
         */
        List<User> users;

        static class User implements Serializable {
            String user_id;
            String name;
            /**
             * Passed to BitmapUtils.display to load the avatar; when it is empty the default
             * avatar stays.
             */
            String user_pic;
            String title;
        }
    }

    private class UserAdapter extends BaseListAdapter<Result.User> {
        private final BitmapUtils bitmapUtils;

        UserAdapter(Context context, List<Result.User> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            // The same picture is used while loading and on failure, so a row never shows a blank
            // avatar.
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                // pad is 10 dp in pixels and the avatar is a square 4 pads wide. For example, at
                // density 3 pad is 30 px and the avatar is 120x120 px.
                int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(android.view.Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                holder.civ = new CircleImageView(context);
                row.addView(holder.civ, new LinearLayout.LayoutParams(pad * 4, pad * 4));
                LinearLayout texts = new LinearLayout(context);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.setPadding(pad, 0, 0, 0);
                holder.tv_name = new TextView(context);
                // The name is drawn darker and larger than the title below it.
                holder.tv_name.setTextColor(0xff333333);
                holder.tv_name.setTextSize(16);
                texts.addView(holder.tv_name);
                holder.tv_title = new TextView(context);
                holder.tv_title.setTextColor(0xff999999);
                holder.tv_title.setTextSize(13);
                texts.addView(holder.tv_title);
                row.addView(texts);
                convertView = row;
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            Result.User user = list.get(position);
            holder.tv_name.setText(user.name);
            holder.tv_title.setText(user.title == null ? "" : user.title);
            // The avatar is reset to the default first, so a recycled row does not keep the
            // previous user's picture when this user has none or while the new one is loading.
            holder.civ.setImageResource(R.drawable.employee_avatar1);
            if (!TextUtils.isEmpty(user.user_pic)) {
                bitmapUtils.display(holder.civ, user.user_pic);
            }
            return convertView;
        }
    }

    /**
     * Built once per row in getItemView and stored as the row's tag.
     */
    private static class Holder {
        CircleImageView civ;
        TextView tv_name;
        TextView tv_title;
    }
}
