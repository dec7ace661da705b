/*
 * Shows one friend's name and title by downloading the whole friend list from getFriends and
 * searching it for the id in the "otherUserId" extra. onCreate reads the extra and the text view,
 * then calls getData, and onReloadClick calls getData again after the base class handles the
 * reload. getData sends a GET that is not served from cache, with the saved token as the
 * Authorization header, and gives the request handle to the base activity. The callback moves the
 * base loading state to success or no-network before it fills the text.
 */
package com.mellania.ejianli.addresslist;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人详细资料: otherUserId 是好友的 user_id, 资料从好友列表 (getFriends) 中找.
 */
public class PersonDetail extends BaseActivity {

    /**
     * Compared as a string against each friend's id, so the two must match exactly once the id is
     * turned into text.
     */
    private String otherUserId;
    private TextView tv_plain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.start_plain_screen);
        setBaseTitle("详细资料");
        otherUserId = getIntent().getStringExtra("otherUserId");
        tv_plain = (TextView) findViewById(R.id.start_tv_plain);
        getData();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getData();
    }

    private void getData() {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 makes every reload ask the server again instead of reusing an earlier
        // response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpHandler<String> handler = httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getFriends, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "" + s);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                // On success the loading state is set before parsing, so a JSONException here is
                // only printed and the screen keeps its earlier text.
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Any errcode other than the string "200" is shown as the no-network state,
                    // which the user can reload from.
                    if (!"200".equals(errcode)) {
                        loadNonet();
                        return;
                    }
                    // msg is itself a JSON string and is parsed a second time into
                    // AddressListInfo.
                    AddressListInfo info = JsonUtils.ToGson(msg, AddressListInfo.class);
                    if (info != null && info.friends != null) {
                        for (AddressListInfo.FriendsEntity friend : info.friends) {
                            // Concatenating with "" turns the id into text whatever its type, so
                            // id 42 becomes "42" and matches the extra "42"; the first match fills
                            // the text and returns.
                            if (("" + friend.getUser_id()).equals(otherUserId)) {
                                tv_plain.setText("姓名：" + friend.getName() + "\n职务：" + (friend.getTitle() == null ? "" : friend.getTitle()));
                                return;
                            }
                        }
                    }
                    // Reached when parsing gave null, the list was absent, or no friend had the
                    // id.
                    tv_plain.setText("未找到该用户");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(handler);
    }
}
