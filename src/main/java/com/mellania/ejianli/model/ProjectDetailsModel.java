/*
 * Fetches a count for a project group with an authorized GET and passes it to the listener only
 * when the server reports success. getAnqunguanliNumber sends project_group_id as a query
 * parameter and the stored token as the Authorization header. The reply's msg field holds a second
 * JSON document, and total_count is read from it. A network failure is only logged, and a non-200
 * code is ignored, so the listener hears only of success.
 */
package com.mellania.ejianli.model;

import android.content.Context;

import com.mellania.ejianli.utils.ConstantUtils;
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

public class ProjectDetailsModel {
    public static HttpHandler getAnqunguanliNumber(final Context context, String project_group_id, final OnRequestSuccessListener<Integer> listener) {
        final String token = SpUtils.getInstance(context).get("token", null);
        final String url = ConstantUtils.getSafetyManagementCount;
        HttpUtils httpUtils = new HttpUtils();
        // A zero cache expiry keeps xUtils from answering this GET from its response cache, so
        // each call reads a fresh count.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addHeader("Authorization", token);
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Both fields are read before the code is checked. A reply missing either one
                    // throws JSONException, which is only printed.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // errcode is parsed to an int, so "200" and "0200" both count as success.
                    if (Integer.parseInt(errcode) == 200) {
                        // msg is parsed a second time as JSON. For example, a msg of
                        // {"total_count":7} delivers 7. A missing total_count throws
                        // JSONException, and the listener is not called.
                        int total_count = new JSONObject(msg).getInt("total_count");
                        if (listener != null) {
                            listener.onSuccess(total_count);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return httpHandler;
    }
}
