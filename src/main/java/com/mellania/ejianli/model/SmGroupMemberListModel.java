/*
 * Reads and changes the membership and permission settings of a project group over authorized
 * xUtils HTTP calls. Three GET methods send project_group_id as a query parameter, plus range and
 * file_type for the member list. They map the msg field of a success reply into a bean with
 * JsonUtils.ToGson and hand the listener either a list taken from that bean or the bean itself.
 * Two POST methods serialize an UploadData object to a UTF-8 JSON body with Gson and pass back the
 * server's msg text. All five share one callback shape: onTimeOut on transport failure, onSuccess
 * when errcode parses to 200, and a toast plus onError otherwise.
 */
package com.mellania.ejianli.model;

import android.content.Context;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmGroupMemberAuthority;
import com.mellania.ejianli.bean.GetSmGroupMemberList;
import com.mellania.ejianli.bean.GetSmNonGroupMemberList;
import com.mellania.ejianli.ui.schedule.SmNonGroupMemberListActivity;
import com.mellania.ejianli.ui.schedule.UploadData;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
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
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class SmGroupMemberListModel {


    /**
     * range and file_type are sent exactly as given; this method does not check them. The listener
     * gets only the units list of the parsed GetSmGroupMemberList.
     */
    public static HttpHandler getSmGroupMemberList(final Context context, String project_group_id, String range, String file_type, final OnRequestListener<List<GetSmGroupMemberList.Unit>> listener) {
        // The token is read once when the call starts, so a token saved while the request is in
        // flight is not used by it.
        final String token = SpUtils.getInstance(context).get("token", null);
        final String url = ConstantUtils.getSmGroupMemberList;
        HttpUtils httpUtils = new HttpUtils();
        // A zero cache expiry stops xUtils from answering this GET from its cache, so membership
        // changes show up on the next load.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("range", range);
        params.addQueryStringParameter("file_type", file_type);
        params.addHeader("Authorization", token);
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                // onTimeOut receives the HttpException's message, while the response text s only
                // goes to the log.
                listener.onTimeOut(e.getMessage());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // errcode and msg are both read before the check. A reply lacking either one
                    // throws JSONException, which the catch below only prints.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // errcode is parsed to an int, so "200" and "0200" both count as success.
                    if (Integer.parseInt(errcode) == 200) {
                        // msg holds the payload as JSON text. ToGson maps it onto
                        // GetSmGroupMemberList, and units is the only part passed on.
                        GetSmGroupMemberList getSmGroupMemberList = JsonUtils.ToGson(msg, GetSmGroupMemberList.class);
                        if (listener != null) {
                            listener.onSuccess(getSmGroupMemberList.units);
                        }
                    } else {
                        // A non-200 reply is shown as a toast and also reported through onError
                        // with the same text, so the caller receives a message the user has
                        // already seen.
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
     * 检查人员的权限设置
     */
    public static HttpHandler getSmGroupMemberAuthority(final Context context, String project_group_id, final OnRequestListener<GetSmGroupMemberAuthority> listener) {
        // Unlike the two list getters, this method passes on the whole parsed
        // GetSmGroupMemberAuthority bean rather than one field of it.
        final String token = SpUtils.getInstance(context).get("token", null);
        final String url = ConstantUtils.getSmGroupMemberAuthority;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        // Only project_group_id is sent, so the authority returned is the one the server links to
        // this token within that group.
        params.addQueryStringParameter("project_group_id", project_group_id);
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
                        // ToGson turns the msg text into the bean that the listener receives
                        // directly.
                        GetSmGroupMemberAuthority getSmGroupMemberAuthority = JsonUtils.ToGson(msg, GetSmGroupMemberAuthority.class);
                        if (listener != null) {
                            listener.onSuccess(getSmGroupMemberAuthority);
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
     * 获取可添加的非组内人员列表
     */
    public static HttpHandler getSmNonGroupMemberList(final Context context, String project_group_id, final OnRequestListener<List<GetSmNonGroupMemberList.User>> listener) {
        final String token = SpUtils.getInstance(context).get("token", null);
        final String url = ConstantUtils.getSmNonGroupMemberList;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        // The query carries just the group id; the server decides which users count as outside the
        // group.
        params.addQueryStringParameter("project_group_id", project_group_id);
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
                        // Only the users list of the parsed GetSmNonGroupMemberList reaches the
                        // listener.
                        GetSmNonGroupMemberList getSmNonGroupMemberList = JsonUtils.ToGson(msg, GetSmNonGroupMemberList.class);
                        if (listener != null) {
                            listener.onSuccess(getSmNonGroupMemberList.users);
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
     * 添加人员
     */
    public static HttpHandler addSmGroupMember(final Context context, SmNonGroupMemberListActivity.UploadData uploadData, final OnRequestListener<String> listener) {
        // Takes the UploadData nested in SmNonGroupMemberListActivity; its Gson form becomes the
        // whole request body.
        final String token = SpUtils.getInstance(context).get("token", null);
        final String url = ConstantUtils.addSmGroupMember;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        Gson gson = new Gson();
        try {
            // Setting a body entity makes the JSON text the entire POST body, encoded as UTF-8 so
            // non-ASCII text is kept; no form fields are added.
            params.setBodyEntity(new StringEntity(gson.toJson(uploadData), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The Authorization header is added after the body is set; the order of these two calls
        // does not matter to the request.
        params.addHeader("Authorization", token);
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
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

                        // A successful add yields only the msg text; no member data is parsed from
                        // the reply.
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
        // The handler is returned as soon as the request is queued, before either callback runs.
        return httpHandler;
    }


    /**
     * 修改权限
     */
    public static HttpHandler updateSmGroupAuthority(final Context context, UploadData uploadData, final OnRequestListener<String> listener) {
        final String token = SpUtils.getInstance(context).get("token", null);
        final String url = ConstantUtils.updateSmGroupAuthority;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        // This serializes com.mellania.ejianli.ui.schedule.UploadData, a different class from the one
        // addSmGroupMember sends, though both bodies are built the same way.
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(uploadData), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The token header is the same one every other method in this class sends.
        params.addHeader("Authorization", token);
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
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

                        // Only msg is passed on, so to see the new settings a caller has to fetch
                        // them again, for example with getSmGroupMemberAuthority.
                        if (listener != null) {
                            listener.onSuccess(msg);
                        }
                    } else {
                        // A rejected change is toasted and reported through onError with the
                        // server's text.
                        ToastUtils.shortgmsg(context, msg);
                        listener.onError(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The returned handler is the caller's only reference to this in-flight request.
        return httpHandler;
    }
}
