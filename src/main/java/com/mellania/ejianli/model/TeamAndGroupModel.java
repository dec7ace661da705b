/*
 * Sends team-management requests to the server: listing teams, their members and the users who can
 * still be added, and creating or deleting teams, adding or removing members and setting a team
 * leader. Every static method reads the saved login token, builds a fresh HttpUtils with cache
 * expiry 0, sends parameters either as a query string (GET, DELETE) or as a Gson-serialized JSON
 * body (PUT, POST), and returns the asynchronous HttpHandler. Each response is a JSON envelope
 * whose errcode "200" means success and whose msg carries either a nested JSON payload or a
 * message. The three list queries report through OnRequestListener (onSuccess, onError,
 * onTimeOut), while the five changing calls show a progress dialog, toast the outcome and call
 * AbstractOnRequestSuccessListener.onSuccess only on success. No state is kept between calls.
 */
package com.mellania.ejianli.model;

import android.app.Dialog;
import android.content.Context;

import com.mellania.R;
import com.mellania.ejianli.bean.TeamAndGroupResult;
import com.mellania.ejianli.bean.TeamAndGroupUnAddUserResult;
import com.mellania.ejianli.bean.TeamAndGroupUserResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 班组group model层，处理班组相关的请求
 */
public class TeamAndGroupModel {

	/**
	 * 获取班组分组列表
	 * 
	 * @param context
	 * @param unit_id
	 * @param listener
	 * @return
	 */
	public static HttpHandler getTeamList(final Context context, String project_group_id, String unit_id, final OnRequestListener<List<TeamAndGroupResult.Team>> listener) {

		// The token comes from shared preferences under key "token" with a null default and is
		// sent unchanged as the Authorization header, so a prior login must have stored it.
		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		String url = ConstantUtils.getSmartTeams;
		HttpUtils httpUtils = new HttpUtils();
		// Expiry 0 keeps this GET from being answered out of xUtils' HTTP cache, so the list
		// reflects changes made just before by the add or delete calls in this class.
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("project_group_id", project_group_id);
		// unit_id is an optional filter: when null or empty the parameter is left out entirely
		// rather than sent empty.
		if (!StringUtil.isNullOrEmpty(unit_id)) {
			params.addQueryStringParameter("unit_id", unit_id);
		}
		params.addHeader("Authorization", token);

		// send returns at once; the callbacks below run later, when the request fails or a
		// response arrives.
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				UtilLog.e("tag", errorMsg);
				// Every transport failure, not only a timeout, reaches listener.onTimeOut with the
				// exception's message, after a generic network-error toast.
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				listener.onTimeOut(exception.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The body must be a JSON object with both "errcode" and "msg"; if either is
					// missing or the body is not JSON, the catch only prints the stack trace and
					// the listener receives no callback.
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					// errcode arrives as a string and is compared as an int: "200" takes the
					// success branch, while e.g. "401" toasts msg and forwards it to onError.
					if (Integer.parseInt(errcode) == 200) {
						// On success msg is itself a JSON string; it is parsed into
						// TeamAndGroupResult and only its teams list is handed to the listener.
						TeamAndGroupResult teamAndGroupResult = JsonUtils.ToGson(msg, TeamAndGroupResult.class);
						if (listener != null) {
							listener.onSuccess(teamAndGroupResult.teams);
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
		// The handler is returned so the caller can cancel the pending request, for example when
		// its screen closes.
		return httpHandler;
	}

	/**
	 * 删除一个班组group
	 * 
	 * @param context
	 * @param smart_team_id
	 * @param listener
	 * @return
	 */
	public static HttpHandler requestDeleteTeam(final Context context, String smart_team_id, final AbstractOnRequestSuccessListener<String> listener) {

		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		String url = ConstantUtils.smartTeamDel;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
		RequestParams params = new RequestParams();
		// The team id travels in the query string; this DELETE request sets no body.
		params.addQueryStringParameter("smart_team_id", smart_team_id);
		params.addHeader("Authorization", token);
		// The dialog is shown before sending and is dismissed in both callbacks, so it stays up
		// for exactly one request.
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);

		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				UtilLog.e("tag", errorMsg);
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				// Failure only toasts and dismisses; the listener is not told, so callers hear
				// about success only.
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Dismissing before parsing means the dialog closes even when the JSON parse
					// below throws.
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {
						ToastUtils.shortgmsg(context, "删除班组成功");
						if (listener != null) {
							// The listener receives the raw msg string, after a fixed success
							// toast.
							listener.onSuccess(msg);
						}
					} else {
						// A server-side error is only toasted; no listener method is called.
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
	 * 删除班组成员
	 * 
	 * @param context
	 * @param user_id
	 * @param listener
	 * @return
	 */
	public static HttpHandler requestDeleteTeamUser(final Context context, String smart_team_id, String user_id, final AbstractOnRequestSuccessListener<String> listener) {

		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		String url = ConstantUtils.smartTeamUserDel;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
		RequestParams params = new RequestParams();
		// Both ids are sent unconditionally, unlike the optional filters in the GET methods, so
		// callers must supply them.
		params.addQueryStringParameter("smart_team_id", smart_team_id);
		params.addQueryStringParameter("user_id", user_id);
		params.addHeader("Authorization", token);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);

		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.DELETE, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				UtilLog.e("tag", errorMsg);
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Dismissed first, as in requestDeleteTeam, so a malformed response cannot
					// leave the dialog open.
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {
						ToastUtils.shortgmsg(context, "删除人员成功");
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
	 * 设置班组长
	 * 
	 * @param context
	 * @param smart_team_id
	 * @param user_id
	 * @param listener
	 * @return
	 */
	public static HttpHandler requestLeaderPut(final Context context, String smart_team_id, String user_id, final AbstractOnRequestSuccessListener<String> listener) {

		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		String url = ConstantUtils.teamLeaderPut;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
		RequestParams params = new RequestParams();
		// The body is built as a map and serialized by Gson into one JSON object, e.g.
		// smart_team_id "5" and user_id "12" become {"smart_team_id":"5","user_id":"12"}, with key
		// order left to the HashMap.
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("smart_team_id", smart_team_id);
		hasMap.put("user_id", user_id);
		Gson gson = new Gson();
		try {
			// The JSON is encoded as UTF-8, so the Chinese text in team names elsewhere in this
			// class survives transport.
			StringEntity stringEntity = new StringEntity(gson.toJson(hasMap), "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.addHeader("Authorization", token);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);

		// PUT carries the JSON body set above; the Authorization header is added the same way as
		// in the query-string calls.
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				UtilLog.e("tag", errorMsg);
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {
						// Success toast, then the raw msg goes to the listener; a non-200 errcode
						// is only toasted.
						ToastUtils.shortgmsg(context, "设置班组长成功");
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
	 * 获取班组分中已有的人员组列表
	 * 
	 * @param context
	 * @param project_group_id
	 * @param smart_team_id
	 * @param listener
	 * @return
	 */
	public static HttpHandler getTeamUserList(final Context context, String project_group_id, String smart_team_id, final OnRequestListener<TeamAndGroupUserResult> listener) {

		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		String url = ConstantUtils.getSmartTeamUsers;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("project_group_id", project_group_id);
		// smart_team_id is optional here; omitting it sends only project_group_id.
		if (!StringUtil.isNullOrEmpty(smart_team_id)) {
			params.addQueryStringParameter("smart_team_id", smart_team_id);
		}
		params.addHeader("Authorization", token);

		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				UtilLog.e("tag", errorMsg);
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				listener.onTimeOut(exception.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {
						// A 200 response with an empty msg yields onSuccess(null), so listeners
						// must treat null as a valid result with no member data.
						if (!StringUtil.isNullOrEmpty(msg)) {
							// A non-empty msg is parsed into a TeamAndGroupUserResult, and the
							// whole object is passed on rather than a single list.
							TeamAndGroupUserResult teamAndGroupResult = JsonUtils.ToGson(msg, TeamAndGroupUserResult.class);
							if (listener != null) {
								listener.onSuccess(teamAndGroupResult);
							}
						} else {
							if (listener != null) {
								listener.onSuccess(null);
							}
						}
					} else {
						ToastUtils.shortgmsg(context, msg);
						// Server errors are both toasted and passed to onError, as in the other
						// list queries.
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
	 * 获取可以添加的班组人员列表
	 * 
	 * @param context
	 * @param project_group_id
	 * @param speciaty
	 * @param unit_id
	 * @param listener
	 * @return
	 */
	public static HttpHandler getCanSelectUserList(final Context context, String project_group_id, String speciaty, String unit_id, final OnRequestListener<List<TeamAndGroupUnAddUserResult.User>> listener) {

		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		String url = ConstantUtils.getSmartNotTeamUsers;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("project_group_id", project_group_id);
		// speciaty and unit_id are independent optional filters: with both empty only
		// project_group_id is sent; with only speciaty set, unit_id is omitted.
		if (!StringUtil.isNullOrEmpty(speciaty)) {
			params.addQueryStringParameter("speciaty", speciaty);
		}
		if (!StringUtil.isNullOrEmpty(unit_id)) {
			params.addQueryStringParameter("unit_id", unit_id);
		}
		params.addHeader("Authorization", token);

		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				UtilLog.e("tag", errorMsg);
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				listener.onTimeOut(exception.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {
						// Only the users list from the parsed TeamAndGroupUnAddUserResult reaches
						// the listener.
						TeamAndGroupUnAddUserResult teamAndGroupResult = JsonUtils.ToGson(msg, TeamAndGroupUnAddUserResult.class);
						if (listener != null) {
							listener.onSuccess(teamAndGroupResult.users);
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
	 * 添加人员到一个班组，请求体包含 smart_team_id 和 users
	 * 
	 * @param context
	 * @param smart_team_id
	 * @param users
	 * @param listener
	 * @return
	 */
	public static HttpHandler requestAddTeamUser(final Context context, String smart_team_id, String users, final AbstractOnRequestSuccessListener<String> listener) {

		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		String url = ConstantUtils.smartTeamUserAdd;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
		RequestParams params = new RequestParams();
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("smart_team_id", smart_team_id);
		// users is put in as one string value, not a JSON array, so its inner format is whatever
		// the caller builds.
		hasMap.put("users", users);
		Gson gson = new Gson();
		try {
			StringEntity stringEntity = new StringEntity(gson.toJson(hasMap), "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.addHeader("Authorization", token);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);

		// POST with the JSON body; success toasts a fixed message and forwards msg, while failure
		// and server errors only toast.
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				UtilLog.e("tag", errorMsg);
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Dismissed before parsing so the dialog closes on every response.
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {
						ToastUtils.shortgmsg(context, "添加人员成功");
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
	 * 添加班组，请求体包含 project_group_id，speciaty，name，users
	 * 
	 * @param context
	 * @param project_group_id
	 * @param speciaty
	 * @param name
	 * @param users
	 * @param listener
	 * @return
	 */
	public static HttpHandler requestAddTeam(final Context context, String project_group_id, String speciaty, String name, String users, final AbstractOnRequestSuccessListener<String> listener) {

		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
		String url = ConstantUtils.smartTeamAdd;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0); // 设置当前请求的缓存时间
		RequestParams params = new RequestParams();
		// The four fields go into one JSON object; by Gson's default settings a null argument is
		// left out of the JSON rather than written as null.
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("project_group_id", project_group_id);
		// The speciaty key is sent under the same spelling the GET filter in getCanSelectUserList
		// uses.
		hasMap.put("speciaty", speciaty);
		hasMap.put("name", name);
		hasMap.put("users", users);
		Gson gson = new Gson();
		try {
			StringEntity stringEntity = new StringEntity(gson.toJson(hasMap), "UTF-8");
			params.setBodyEntity(stringEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.addHeader("Authorization", token);
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);

		// POST to the team-creation URL; the dialog shown just before covers the whole request.
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String errorMsg) {
				UtilLog.e("tag", errorMsg);
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					dialog.dismiss();
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", responseInfo.result);
					if (Integer.parseInt(errcode) == 200) {
						// The success toast text says a group was added; the listener then gets
						// the raw msg string.
						ToastUtils.shortgmsg(context, "添加小组成功");
						if (listener != null) {
							listener.onSuccess(msg);
						}
					} else {
						// A non-200 errcode only shows msg; the listener is not called, so the
						// caller's screen stays as it was.
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Returning the handler lets the caller cancel the creation request while the dialog is
		// still showing.
		return httpHandler;
	}
}
