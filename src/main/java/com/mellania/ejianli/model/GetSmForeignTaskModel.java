/*
 * Looks up the name of an external task for a given sm_id through an authorized GET, and hands
 * only the task_name string to the listener. onTimeOut receives the exception message on a network
 * failure, and onError receives the server msg when errcode is not 200.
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
 * 获取外部任务
 */
public class GetSmForeignTaskModel {
	/**
	 * 根据sm_id获取外部任务名称
	 * 
	 * @param context
	 * @param sm_id
	 * @param listener
	 */
	public static HttpHandler get(final Context context, String sm_id,
			final OnRequestListener<String> listener) {
		SpUtils sp = SpUtils.getInstance(context.getApplicationContext());
		String token = sp.get("token", null);
		String url = ConstantUtils.getSmForeignTask;
		// Unlike the contract calls, this one does not set the cache expiry, so xUtils may use its
		// default caching for this GET.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("sm_id", sm_id);
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.e("tag", msg);
						listener.onTimeOut(error.getMessage());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jb = new JSONObject(responseInfo.result);
							String errcode = jb.getString("errcode");
							String msg = jb.getString("msg");
							UtilLog.e("tag", responseInfo.result);

							// On success msg is itself JSON. Only its task_name field is read, for
							// example {"task_name":"..."} yields that single string for onSuccess.
							if (Integer.parseInt(errcode) == 200) {// 200代表成功
								JSONObject job = new JSONObject(msg);
								String task_name = job.getString("task_name");

								if (listener != null) {
									listener.onSuccess(task_name);
								}
							} else {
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
