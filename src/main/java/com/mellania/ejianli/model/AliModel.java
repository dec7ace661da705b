/*
 * Static request helpers for the 1688 login endpoints: three GETs read bound login data, and two
 * POSTs create a binding or a sub-account. Each method reads the token through SpUtils and sends
 * it as the Authorization header. It also disables the xUtils response cache, sends the request
 * asynchronously and returns the HttpHandler. All replies share one envelope in which errcode 200
 * means success and msg carries the payload. The GET methods deserialize msg with
 * JsonUtils.ToGson, while the POST methods pass it on as text. Other codes and transport failures
 * both go to onError.
 */
package com.mellania.ejianli.model;

import android.content.Context;

import com.mellania.ejianli.bean.GetUnit1688login;
import com.mellania.ejianli.bean.GetUnit1688logins;
import com.mellania.ejianli.bean.GetUser1688loginSon;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 阿里的接口
 */

public class AliModel {

    /**
     * 用户绑定阿里账号的子帐号...
     *
     * @param context
     * @param listener
     * @return
     */
    public static HttpHandler getUser1688loginSon(
            Context context,
            final OnRequestListener<GetUser1688loginSon.LoginBean> listener

    ) {
        // The context is passed to SpUtils as given, and a missing token yields null.
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getUser1688loginSon;
        HttpUtils httpUtils = new HttpUtils();
        // The zero expiry matters most for these GETs, which xUtils may otherwise answer from its
        // cache with stale binding data.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Only the header is set; this request carries no query or body parameters.
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
                if (listener != null) {
                    // Unlike AddSmForeignTaskModel, a transport failure arrives through onError
                    // with xUtils' failure text, so a listener cannot tell it apart from a
                    // server-side error code.
                    listener.onError(s);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    // For example, errcode "200" takes this branch and parses msg, while errcode
                    // "500" hands msg to onError unparsed.
                    if (Integer.parseInt(code) == 200) {
                        // msg is parsed into a GetUser1688loginSon, and only its login field is
                        // handed on; the wrapper object is dropped.
                        GetUser1688loginSon getUser1688loginSon = JsonUtils.ToGson(msg, GetUser1688loginSon.class);
                        if (listener != null) {
                            listener.onSuccess(getUser1688loginSon.login);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    // Bad JSON is only printed, so the listener gets no callback at all for this
                    // reply.
                    e.printStackTrace();
                }
            }
        });
        return httpHandler;
    }


    /**
     * 获取单位绑定阿里账号信息
     *
     * @param context
     * @param listener
     * @return
     */
    public static HttpHandler getUnit1688login(
            Context context,
            final OnRequestListener<GetUnit1688login.Login> listener

    ) {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getUnit1688login;
        HttpUtils httpUtils = new HttpUtils();
        // Disables the response cache, as in the previous method, so each call reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
                if (listener != null) {
                    listener.onError(s);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(code) == 200) {

                        // Uses the same envelope as above, but here only the login field of the
                        // GetUnit1688login payload is returned.
                        GetUnit1688login getUnit1688login = JsonUtils.ToGson(msg, GetUnit1688login.class);
                        if (listener != null) {
                            listener.onSuccess(getUnit1688login.login);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    // As above, a parse failure leaves the listener without any callback.
                    e.printStackTrace();
                }
            }
        });
        return httpHandler;
    }

    /**
     * 所有绑定阿里账号的用户
     *
     * @param context
     * @param listener
     * @return
     */
    public static HttpHandler getUnit1688logins(
            Context context,
            final OnRequestListener<List<GetUnit1688logins.Login>> listener

    ) {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getUnit1688logins;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Same GET pattern as the two methods above; only the endpoint and the payload type
        // differ.
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
                if (listener != null) {
                    listener.onError(s);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(code) == 200) {

                        // The payload's logins list is returned as is, which is why the callback
                        // type is List<GetUnit1688logins.Login>.
                        GetUnit1688logins getUnit1688logins = JsonUtils.ToGson(msg, GetUnit1688logins.class);
                        if (listener != null) {
                            listener.onSuccess(getUnit1688logins.logins);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure ends here silently, just as in the other GETs.
                    e.printStackTrace();
                }
            }
        });
        return httpHandler;
    }


    /**
     * 绑定阿里账号
     *
     * @param context
     * @param login_1688
     * @param app_key
     * @param app_secret
     * @param authtoken
     * @param listener
     * @return
     */
    public static HttpHandler setUpUnit1688login(
            Context context,
            String login_1688,
            String app_key,
            String app_secret,
            String authtoken,
            final OnRequestListener<String> listener

    ) {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.setUpUnit1688login;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        // The user's session token stays in the Authorization header; the authtoken argument goes
        // separately into the body below.
        params.addHeader("Authorization", token);
        // All four body fields are added unconditionally, unlike add1688SonLogin, which skips null
        // values.
        params.addBodyParameter("login_1688", login_1688);
        params.addBodyParameter("app_key", app_key);
        params.addBodyParameter("app_secret", app_secret);
        // The body field is named token but carries the authtoken argument, not the session token
        // read above.
        params.addBodyParameter("token", authtoken);
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
                if (listener != null) {
                    // Transport failures and rejected bindings both reach onError.
                    listener.onError(s);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(code) == 200) {
                        if (listener != null) {
                            // A successful binding returns no parsed payload; msg is handed back
                            // as plain text.
                            listener.onSuccess(msg);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply gives the listener no callback.
                    e.printStackTrace();
                }
            }
        });
        return httpHandler;
    }


    /**
     * 给单位绑定阿里账号的用户添加子账号
     *
     * @param context
     * @param name
     * @param mobileNo
     * @param email
     * @param sex        0 时不提交
     * @param department
     * @param role
     * @param login_1688
     * @param listener
     * @return
     */
    public static HttpHandler add1688SonLogin(
            Context context,
            String name,
            String mobileNo,
            String email,
            int sex,
            String department,
            String role,
            String login_1688,
            final OnRequestListener<String> listener

    ) {
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.add1688SonLogin;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // name is always sent. Each optional field below is added only when present, so the server
        // receives no entry at all rather than an empty one.
        params.addBodyParameter("name", name);
        if (mobileNo != null) {
            params.addBodyParameter("mobileNo", mobileNo);
        }
        if (email != null) {
            params.addBodyParameter("email", email);
        }
        // 0 marks sex as not given. For example, sex = 2 is sent as the string "2", while sex = 0
        // is omitted.
        if (sex != 0) {
            params.addBodyParameter("sex", sex + "");
        }
        if (department != null) {
            params.addBodyParameter("department", department);
        }
        if (role != null) {
            params.addBodyParameter("role", role);
        }
        // Unlike in setUpUnit1688login, login_1688 is optional here.
        if (login_1688 != null) {
            params.addBodyParameter("login_1688", login_1688);
        }
        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", s);
                if (listener != null) {
                    listener.onError(s);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", responseInfo.result);
                    if (Integer.parseInt(code) == 200) {
                        if (listener != null) {
                            // As with the binding call, success hands back msg as text.
                            listener.onSuccess(msg);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply gives the listener no callback.
                    e.printStackTrace();
                }
            }
        });
        return httpHandler;
    }


}
