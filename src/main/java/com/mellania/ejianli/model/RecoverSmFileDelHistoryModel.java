/*
 * Asks the server, through an authorized form POST, to restore a deleted file identified by its
 * id. recoverSmFileDelHistory reports back on three paths. A transport failure shows the
 * network-error toast and calls onTimeOut with the exception message. An errcode of 200 calls
 * onSuccess with msg. Any other code toasts msg and calls onError with it. The HttpHandler is
 * returned at once, before any callback runs.
 */
package com.mellania.ejianli.model;

import android.content.Context;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RecoverSmFileDelHistoryModel {

    public static HttpHandler recoverSmFileDelHistory(final Context context, String file_id, final OnRequestListener<String> listener) {
        final String token = SpUtils.getInstance(context).get("token", null);
        final String url = ConstantUtils.recoverSmFileDelHistory;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        // file_id travels in the form-encoded POST body, not in the URL.
        params.addBodyParameter("file_id", file_id);
        params.addHeader("Authorization", token);
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                // The listener receives the HttpException's message, not the response text s that
                // was logged.
                listener.onTimeOut(e.getMessage());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A reply lacking errcode or msg throws JSONException here. It is only
                    // printed, and no listener method is called.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // Success is judged by the parsed number, so "200" and "0200" both pass.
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
}
