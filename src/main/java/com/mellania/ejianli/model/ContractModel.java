/*
 * Wraps the contract endpoints as static calls: fetching the clause text, adding a contract with
 * one attached file, uploading a signature image, and ending a signed contract. Each call reads
 * the saved token, sends it as the Authorization header, and reads a JSON reply whose errcode
 * decides success and whose msg carries either the payload or the error text. The clause fetch and
 * the sign and end calls go through xUtils HttpUtils and return its handler. The add call builds a
 * Volley multipart request on a new queue and returns that request. The three write calls show a
 * progress dialog and close it in both the error and the response callback.
 */
package com.mellania.ejianli.model;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.ContractNewResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同
 */
public class ContractModel {


	/**
	 * Fetches the contract clause by GET and reports through the listener. A parsed
	 * ContractNewResult goes to onSuccess, the server msg goes to onError when errcode is not 200,
	 * and the exception message goes to onTimeOut on a network failure. No dialog is shown here,
	 * so the caller owns any progress display.
	 */
	public static HttpHandler getTiaokuan(final Context context,final OnRequestListener<ContractNewResult> listener) {
		SpUtils sp = SpUtils.getInstance(context.getApplicationContext());
		String token = sp.get("token", null);
		String url = ConstantUtils.getContractClause;
		HttpUtils httpUtils = new HttpUtils();
		// Setting the cache expiry to zero keeps xUtils from answering this GET with a stored
		// earlier reply, so each call reaches the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		// 3.参数
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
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
							// The reply is parsed twice. The outer object gives errcode and msg,
							// and on success msg is itself a JSON string whose contract field
							// holds the object mapped to ContractNewResult.
							JSONObject jb = new JSONObject(responseInfo.result);
							String errcode = jb.getString("errcode");
							String msg = jb.getString("msg");
							UtilLog.e("tag", responseInfo.result);
							// errcode arrives as a string and is parsed to an int. For example
							// "200" takes the success branch, while "401" sends msg to onError.
							if (Integer.parseInt(errcode) == 200) {// 200代表成功
								JSONObject json = new JSONObject(msg);
								String contract = json.getString("contract");
								ContractNewResult result = JsonUtils.ToGson(contract, ContractNewResult.class);
								if (listener != null) {
									listener.onSuccess(result);
								}
							} else {
								listener.onError(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		// The returned handler lets the caller cancel the request, for example when the screen
		// that asked for it closes.
		return httpHandler;
	}



	/**
	 * 添加并提交合同
	 * 
	 * @param context
	 * @param user_id
	 * @param type
	 * @param title
	 * @param start_time
	 * @param end_time
	 * @param probation
	 * @param end
	 * @param contract_clause
	 * @param file
	 * @param mime_ids
	 */
	public static Request requestAddContract(final Context context,
			String user_id, int type, String title, String start_time,
			String end_time, String probation, String end,String contract_clause,File file,
			String mime_ids,
			final OnRequestSuccessListener<String> listener) {
		// The dialog is shown before any request work, and each Volley callback below dismisses
		// it, so the user sees progress until a reply or an error arrives.
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		SpUtils sp = SpUtils.getInstance(context.getApplicationContext());
		final String token = sp.get("token", null);
		String url = ConstantUtils.contractAdd;

		final Map<String, Object> params = new HashMap<String, Object>();
		// fileValueList and allFileList are built in step: the name at each index labels the file
		// list at the same index. Here the single name "file" pairs with a one-element list
		// holding the given file.
		final List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("file");
		final List<List<File>> allFileList = new ArrayList<List<File>>();
		final List<File> signFileList = new ArrayList<File>();
		signFileList.add(file);
		allFileList.add(signFileList);

		params.put("user_id", user_id);
		// The multipart form carries text values, so the int type is turned into its decimal
		// string, for example 2 becomes "2".
		params.put("type", type + "");
		params.put("title", title);
		params.put("start_time", start_time);
		// end_time, end and mime_ids are sent only when non-empty, so a blank value is left out of
		// the form rather than sent empty. probation and contract_clause are always put, whatever
		// their value.
		if (!StringUtil.isNullOrEmpty(end_time)) {
			params.put("end_time", end_time);
		}
		if (!StringUtil.isNullOrEmpty(end)) {
			params.put("end", end);
		}
		if (!StringUtil.isNullOrEmpty(mime_ids)) {
			params.put("mime_ids", mime_ids);
		}
		params.put("probation", probation);
		params.put("contract_clause", contract_clause);

		// Each call creates its own Volley queue and adds one request to it. The queue is not kept
		// anywhere after this method returns.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(url,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UtilLog.e("tag", error.toString());
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context
								.getApplicationContext().getString(R.string.net_error));
					}
				}, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						// Dismissing before parsing closes the dialog even when the body turns out
						// not to be JSON and the catch below is reached.
						dialog.dismiss();
						try {
							JSONObject jb = new JSONObject(response.toString());
							String errcode = jb.getString("errcode");
							String msg = jb.getString("msg");
							UtilLog.e("tag", response.toString());
							if (Integer.parseInt(errcode) == 200) {// 200代表成功
								if (listener != null) {
									listener.onSuccess(msg);
								}
							} else {
								// A non-200 reply is shown as a toast of the server msg, and the
								// listener is not called. Only a 200 reply reaches onSuccess, with
								// msg as its value.
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, fileValueList, allFileList, params) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};
		mQueue.add(request);
		return request;
	}

	/**
	 * 上传签字图片提交
	 * @param context
	 * @param sign_contract_id
	 * @param file
	 * @param listener
	 * @return
	 */
	public static HttpHandler requestSignContract(final Context context,
			String sign_contract_id, File file,
			final OnRequestSuccessListener<String> listener) {

		// The signature upload follows the same dialog-then-request order as the add call, but it
		// sends through xUtils instead of Volley.
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);

		SpUtils sp = SpUtils.getInstance(context.getApplicationContext());
		String token = sp.get("token", null);
		String url = ConstantUtils.signContract;

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		// 3.参数
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// sign_contract_id travels in the query string, while the image goes in the POST body
		// under the field name "file".
		params.addQueryStringParameter("sign_contract_id", sign_contract_id);
		params.addBodyParameter("file",file);
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.e("tag", msg);
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context
								.getApplicationContext().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed first on both paths, so a parse failure below still
						// leaves no dialog on screen.
						dialog.dismiss();
						try {
							JSONObject jb = new JSONObject(responseInfo.result);

							String errcode = jb.getString("errcode");
							String msg = jb.getString("msg");
							UtilLog.e("tag", responseInfo.result);

							if (Integer.parseInt(errcode) == 200) {// 200代表成功
								if (listener != null) {
									listener.onSuccess(msg);
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		return httpHandler;
	}

	/**
	 * 终止合同
	 * @param context
	 * @param sign_contract_id
	 * @param listener
	 * @return
	 */
	public static HttpHandler requestEndContract(final Context context,
			String sign_contract_id,
			final OnRequestSuccessListener<String> listener) {
		
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);

		SpUtils sp = SpUtils.getInstance(context.getApplicationContext());
		String token = sp.get("token", null);
		String url = ConstantUtils.endContract;

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		// 3.参数
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Ending a contract sends only the id as a query parameter, so this POST has no body
		// fields.
		params.addQueryStringParameter("sign_contract_id", sign_contract_id);
		 
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						UtilLog.e("tag", msg);
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context
								.getApplicationContext().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						try {
							JSONObject jb = new JSONObject(responseInfo.result);

							String errcode = jb.getString("errcode");
							String msg = jb.getString("msg");
							UtilLog.e("tag", responseInfo.result);

							// Same rule as the other write calls: a 200 reply hands msg to the
							// listener, and any other code is shown to the user as a toast.
							if (Integer.parseInt(errcode) == 200) {// 200代表成功
								if (listener != null) {
									listener.onSuccess(msg);
								}
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		return httpHandler;
	}
}
