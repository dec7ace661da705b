/*
 * Posts the link between an sm_id and a foreign task id and type to the server, then reports the
 * outcome through an OnRequestListener. The single static method reads the stored token and sends
 * an asynchronous xUtils POST. It then parses the JSON reply. An errcode of 200 yields the
 * task_name nested inside msg, any other code passes msg on as an error, and a transport failure
 * is reported as a timeout.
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

/**
 * 保存 sm_id和 foreign_task_id的关系
 */

public class AddSmForeignTaskModel {
    public static HttpHandler add(final Context context,
                                  String sm_id,
                                  final String foreign_task_id,
                                  final String foreign_task_type,
                                  final OnRequestListener<String> listener) {
        // The token is read with a null default, and the header below is added with whatever value
        // comes back.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.addSmForeignTask;
        HttpUtils httpUtils = new HttpUtils();
        // A zero expiry keeps xUtils from answering this request from its response cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addBodyParameter("sm_id", sm_id);
        params.addBodyParameter("foreign_task_id", foreign_task_id);
        params.addBodyParameter("foreign_task_type", foreign_task_type);
        params.addHeader("Authorization", token);

        UtilLog.e("tag", sm_id + "--" + foreign_task_id + "--" + foreign_task_type);
        // send returns at once and the callbacks run later. The returned handler lets the caller
        // cancel the request.
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                UtilLog.e("tag", msg);
                if (listener != null) {
                    // Transport failures go to onTimeOut rather than onError, and they carry the
                    // exception's message, not the msg string logged above.
                    listener.onTimeOut(e.getMessage());
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // errcode arrives as a string and is compared as a number, so both "200" and
                    // "0200" count as success.
                    if (Integer.parseInt(code) == 200) {
                        // On success, msg is itself a JSON object in text form, and only its
                        // task_name field reaches the listener.
                        JSONObject jsonObject1 = new JSONObject(msg);
                        String task_name = jsonObject1.getString("task_name");
                        if (listener != null) {
                            listener.onSuccess(task_name);
                        }
                    } else if (listener != null) {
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
