/*
 * Wraps two authorized xUtils requests: a form POST that stores a status for a project group, and
 * a GET without parameters that loads an item list. Both methods read the saved token, set a zero
 * cache expiry, send asynchronously and return the HttpHandler at once. Their callbacks follow one
 * path. A transport failure toasts the network-error string and calls onTimeOut. An errcode
 * parsing to 200 calls onSuccess. Any other code toasts msg and calls onError, so the caller gets
 * text the user has already seen.
 */
package com.mellania.ejianli.model;

import android.content.Context;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmAnalyzeItem;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmDelayModel {

    /**
     * Sends project_group_id and status as form body fields. On success the listener receives the
     * server's msg text unchanged, with no further parsing.
     */
    public static HttpHandler updateSmDelaySetting(final Context context, String project_group_id, String status, final OnRequestListener<String> listener) {
        final String token = SpUtils.getInstance(context).get("token", null);
        final String url = ConstantUtils.updateSmDelaySetting;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("project_group_id", project_group_id);
        params.addBodyParameter("status", status);

        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                // The exception's message, not the logged response text s, is what onTimeOut
                // receives.
                listener.onTimeOut(e.getMessage());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Both fields are read before the code is checked. A reply missing either one
                    // throws JSONException, which is only printed and leaves the listener
                    // uncalled.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // errcode is compared as a number, so "200" and "0200" are both treated as
                    // success.
                    if (Integer.parseInt(errcode) == 200) {
                        if (listener != null) {
                            listener.onSuccess(msg);
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        listener.onError(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return httpHandler;
    }

    /**
     * Only the Authorization header goes with this GET, so what the server returns depends on the
     * token alone.
     */
    public static HttpHandler getSmAnalyzeItem(final Context context, final OnRequestListener<List<GetSmAnalyzeItem.ItemList>> listener) {
        final String token = SpUtils.getInstance(context).get("token", null);
        final String url = ConstantUtils.getSmAnalyzeItem;
        HttpUtils httpUtils = new HttpUtils();
        // A zero expiry keeps xUtils from serving this GET from its response cache, so the list is
        // reloaded on every call.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                listener.onTimeOut(e.getMessage());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(errcode) == 200) {
                        // msg carries the payload as JSON text, which JsonUtils.ToGson maps onto
                        // GetSmAnalyzeItem. Only its itemList field is handed on, so the listener
                        // sees the list rather than the wrapper.
                        GetSmAnalyzeItem getSmAnalyzeItem = JsonUtils.ToGson(msg, GetSmAnalyzeItem.class);

                        if (listener != null) {
                            listener.onSuccess(getSmAnalyzeItem.itemList);
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        listener.onError(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return httpHandler;
    }
}
