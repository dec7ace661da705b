/*
 * Groups the general-notice calls: two GETs that load the reply history of a notice, and three
 * multipart POSTs that reply to, recheck or close out a notice with photos and an optional
 * signature image. Every call sends the stored token as the Authorization header and reads a JSON
 * reply keyed by errcode and msg. The history reads return nothing and report only through
 * OnRequestListener. The three uploads build a Volley MultipartRequest on a new queue and return
 * it. They show a dialog, toast the outcome, and call the success listener only on errcode "200".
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
import com.mellania.ejianli.bean.InformHistoryResult;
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
 * 通知
 */
public class InformModel {


	/**
	 * 获取通知的回复
	 * 
	 * @param context
	 * @param notice_id
	 * @param listener
	 */
	public static void getRecord(final Context context,
			String notice_id, final OnRequestListener<InformHistoryResult> listener) {
		// Loads the replies to one notice by notice_id. On success the msg string is mapped
		// straight to InformHistoryResult. On a failure the xUtils failure text goes to onTimeOut,
		// and a non-200 reply sends msg to onError.
		SpUtils sp = SpUtils.getInstance(context);
		String token = sp.get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("notice_id", notice_id);

		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getNoticeRecords,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// The onStart override only calls the superclass, so starting the request
						// triggers no extra work.
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Each listener call in this method is guarded, so a null listener simply
						// means the result is dropped.
						if (listener != null) {
							listener.onTimeOut(msg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jb = new JSONObject(responseInfo.result);
							String errcode = jb.getString("errcode");
							String msg = jb.getString("msg");
							// Only msg is logged, not the whole reply, so the log shows the
							// payload or the server's error text.
							UtilLog.e("tag", msg);
							if (Integer.parseInt(errcode) == 200) {
								InformHistoryResult informHistoryResult = JsonUtils.ToGson(msg, InformHistoryResult.class);
								if (listener != null) {
									listener.onSuccess(informHistoryResult);
								}
							} else if (listener != null) {
								listener.onError(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取通用通知的回复记录
	 */
	public static void getCommonInfromRecord(final Context context, String extra_notice_id,
			final OnRequestListener<InformHistoryResult> listener) {
		// Same flow as getRecord, but it keys the query by extra_notice_id and reads the records
		// of a general notice from its own endpoint.
		SpUtils sp = SpUtils.getInstance(context);
		String token = sp.get("token", null);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("extra_notice_id", extra_notice_id);

		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getExtraNoticeRecordsV2,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (listener != null) {
							listener.onTimeOut(msg);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jb = new JSONObject(responseInfo.result);
							String errcode = jb.getString("errcode");
							String msg = jb.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(errcode) == 200) {
								InformHistoryResult informHistoryResult = JsonUtils.ToGson(msg, InformHistoryResult.class);
								if (listener != null) {
									listener.onSuccess(informHistoryResult);
								}
							} else if (listener != null) {
								listener.onError(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 通用通知 转签 及发送
	 */
	public static Request requstSendCommonInform(final Context context,
			String extra_notice_id, List<String> upLoadFilePathList,
			String signPath, String reply_content, String reply_work,
			final boolean isNeedZhuanqian, String delMimeIds,
			final OnRequestSuccessListener<String> listener) {
		// Sends a reply to a general notice, or forwards it for countersigning when
		// isNeedZhuanqian is true. Photos go under "imgs" and an optional signature under "sign",
		// while reply_finish records which of the two actions was chosen.
		SpUtils sp = SpUtils.getInstance(context);
		final String token = sp.get("token", null);
		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("imgs");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		List<File> uploadFileList = new ArrayList<File>();
		// upLoadFilePathList must be non-null, because the loop walks it directly. A path
		// beginning with http or https is skipped as an already uploaded picture, while a local
		// path such as /sdcard/a.jpg is added as a File.
		for (String path : upLoadFilePathList) {// 添加进去的照片可能是已有的在线照片，所以要过滤掉。
			if (!path.startsWith("http")) {
				uploadFileList.add(new File(path));
			}
		}
		// The "imgs" list is always added, even when every path was filtered out, so index 0 of
		// both lists stays paired with "imgs".
		allFileList.add(uploadFileList);
		UtilLog.e("tag", uploadFileList.toString());

		// The "sign" name and its one-file list are appended together, keeping the two lists the
		// same length. Without a signature both lists hold one entry, and with one they hold two.
		if (!StringUtil.isNullOrEmpty(signPath)) {
			fileValueList.add("sign");

			List<File> signFileList = new ArrayList<File>();
			signFileList.add(new File(signPath));
			allFileList.add(signFileList);

		}

		Map<String, Object> params = new HashMap<>();
		params.put("extra_notice_id", extra_notice_id);
		params.put("reply_content", reply_content);
		params.put("reply_work", reply_work);
		// reply_finish is "2" when forwarding for countersign and "1" for a plain send, and the
		// success toast below picks its text from the same flag.
		if (isNeedZhuanqian) {
			params.put("reply_finish", "2");
		} else {
			params.put("reply_finish", "1");
		}
		if (!StringUtil.isNullOrEmpty(delMimeIds)) {
			params.put("delMimeIds", delMimeIds);
		}
		final Dialog dialog = Util.createProgressDialog(context, "正在回复...");
		dialog.show();
		RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.replyExtraNoticeV2,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						UtilLog.e("tag", error.toString());
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

					}
				}, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						dialog.dismiss();
						UtilLog.e("tag", "返回的结果" + response);
						try {
							JSONObject json = new JSONObject(response.toString());
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// errcode is compared as a string here, so only exactly "200" counts
							// as success. A value such as "0200" would fall to the toast branch.
							if ("200".equals(errcode)) {

								if (isNeedZhuanqian) {
									ToastUtils.shortgmsg(context, "转签成功");
								} else {
									ToastUtils.shortgmsg(context, "发送成功");
								}
								// On success the listener receives an empty string rather than
								// msg, and it is called without a null check.
								listener.onSuccess("");

							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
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
	 * 执行通用复查
	 */
	public static Request requestCommonFucha(final Context context,
			String extra_notice_id, List<String> picList, String signPicPath, String content, String informDelMimeIds,
			final boolean isReject, final OnRequestSuccessListener<String> listener) {
		// Runs a recheck of a general notice, or rejects it when isReject is true. Photos are sent
		// under "imgs" and an optional signature under "sign", and the text is sent as
		// recheck_content.
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		SpUtils spUtils = SpUtils.getInstance(context);
		final String token = spUtils.get("token", null);

		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("imgs");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		List<File> uploadFileList = new ArrayList<File>();
		// picList may be null or empty; in that case the "imgs" entry is still sent, paired with
		// an empty file list.
		if (Util.isListNotNull(picList)) {
			for (String path : picList) {
				uploadFileList.add(new File(path));
			}
		}
		allFileList.add(uploadFileList);

		List<File> signFile = new ArrayList<File>();
		if (!StringUtil.isNullOrEmpty(signPicPath)) {
			fileValueList.add("sign");
			signFile.add(new File(signPicPath));
			allFileList.add(signFile);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("extra_notice_id", extra_notice_id);
		params.put("recheck_content", content);
		// is_reject is "1" for a rejection and "0" for a passed recheck, and the toast after a 200
		// reply picks its text by the same flag.
		if (isReject) {//驳回
			params.put("is_reject", "1");
		} else {
			params.put("is_reject", "0");
		}

		// Ids of earlier attachments to delete are sent only when non-empty, under the form name
		// delMimeIds.
		if (!StringUtil.isNullOrEmpty(informDelMimeIds)) {
			params.put("delMimeIds", informDelMimeIds);
		}

		RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.recheckExtraNoticeV2,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));

					}
				}, new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						// The dialog closes before parsing, so any exception caught below leaves
						// no dialog open. A non-200 reply shows msg as a toast and skips the
						// listener.
						dialog.dismiss();
						UtilLog.e("tag", "返回的结果" + response);
						try {
							JSONObject json = new JSONObject(response.toString());
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if ("200".equals(errcode)) {
								if (isReject) {
									ToastUtils.shortgmsg(context, "驳回成功");
								} else {
									ToastUtils.shortgmsg(context, "复查成功");
								}
								if (listener != null) {
									listener.onSuccess(msg);
								}

							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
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
	 * 执行通用销项
	 */
	public static Request requestCommonXiaoxiang(final Context context,
			String extra_notice_id, List<String> picList, String signPicPath, String content, String informDelMimeIds,
			final boolean isReject, final OnRequestSuccessListener<String> listener) {
		// Mirrors requestCommonFucha in its file lists, reject flag and dialog handling. It
		// differs in sending the text as output_content to the close-out endpoint and in showing a
		// close-out success toast.
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		SpUtils spUtils = SpUtils.getInstance(context);
		final String token = spUtils.get("token", null);

		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("imgs");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		List<File> uploadFileList = new ArrayList<File>();
		if (Util.isListNotNull(picList)) {
			for (String path : picList) {
				uploadFileList.add(new File(path));
			}
		}
		allFileList.add(uploadFileList);

		List<File> signFile = new ArrayList<File>();
		if (!StringUtil.isNullOrEmpty(signPicPath)) {
			fileValueList.add("sign");
			signFile.add(new File(signPicPath));
			allFileList.add(signFile);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("extra_notice_id", extra_notice_id);
		// Only this field name and the endpoint separate this request from the recheck one; the
		// other form fields are built the same way.
		params.put("output_content", content);
		if (isReject) {//驳回
			params.put("is_reject", "1");
		} else {
			params.put("is_reject", "0");
		}

		if (!StringUtil.isNullOrEmpty(informDelMimeIds)) {
			params.put("delMimeIds", informDelMimeIds);
		}

		RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.outputExtraNoticeV2,
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context.getString(R.string.net_error));

					}
				}, new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						dialog.dismiss();
						UtilLog.e("tag", "返回的结果" + response);
						try {
							JSONObject json = new JSONObject(response.toString());
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							// A 200 reply toasts either the rejection or the close-out text and
							// then passes msg to a non-null listener. Any other code is shown as a
							// toast of msg.
							if ("200".equals(errcode)) {
								if (isReject) {
									ToastUtils.shortgmsg(context, "驳回成功");
								} else {
									ToastUtils.shortgmsg(context, "销项成功");
								}
								if (listener != null) {
									listener.onSuccess(msg);
								}

							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, fileValueList, allFileList, params) {
			// The header map holds only Authorization, carrying the token read when the call
			// began.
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
}
