/*
 * Wraps the server's material-management endpoints in static calls that each build one request,
 * send it asynchronously and report the parsed result to a caller-supplied listener. Every call
 * reads the saved token from SpUtils and sends it as the Authorization header. Reads send GET
 * query parameters through xUtils, and most writes POST a Gson-encoded JSON body; the distribution
 * call instead sends a multipart Volley request with files. Every response is an envelope whose
 * "errcode" of 200 marks success and whose "msg" holds either the payload JSON text or an error
 * message to toast. The returned HttpHandler or Request is the caller's only handle on the call in
 * flight.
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
import com.mellania.ejianli.bean.MaterialApplyDetailsResult;
import com.mellania.ejianli.bean.MaterialKucunMaterialResult;
import com.mellania.ejianli.bean.MaterialKufangResult;
import com.mellania.ejianli.bean.MaterialOrderDetailsResult;
import com.mellania.ejianli.bean.MaterialOrderDetailsSalesReturnResult;
import com.mellania.ejianli.bean.MaterialOrderMaterialResult;
import com.mellania.ejianli.bean.MaterialResult;
import com.mellania.ejianli.bean.MyMaterialDetailsResult;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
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

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so calls share no state: each builds its own client,
 * progress dialog and callback. Methods taking an OnRequestListener report three outcomes
 * (onSuccess, onError for a non-200 code, onTimeOut for a transport failure), while the others
 * notify the listener only on success and otherwise just toast.
 */
public class MaterialModel {

    /**
     * Loads one level of the material list for a type, optionally filtered by key. The whole msg
     * text is handed to Gson as a MaterialResult, and only its materialList reaches the listener,
     * so there is no inner field lookup as in the detail calls.
     */
    public static HttpHandler getMaterial(final Context context, String type, String parent_id, String key, final AbstractOnRequestSuccessListener<List<MaterialResult.Material>> listener) {

        // The token is read with a null default and added to the header unchanged, so a logged-out
        // user still sends a request, just without a usable Authorization value.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManMaterial;

        HttpUtils httpUtils = new HttpUtils();

        // A zero cache expiry on this client makes a repeated GET fetch fresh data from the server
        // rather than reuse an earlier response from xUtils' cache.
        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("type", type);
        // parent_id falls back to "0" for the top level: null gives "0", "" gives "0", and "12" is
        // sent as "12".
        if (StringUtil.isNullOrEmpty(parent_id)) {
            params.addQueryStringParameter("parent_id", "0");
        } else {
            params.addQueryStringParameter("parent_id", parent_id);
        }
        // The key parameter is left off entirely when empty, so the server receives no filter
        // rather than an empty one.
        if (!StringUtil.isNullOrEmpty(key)) {
            params.addQueryStringParameter("key", key);
        }


        // The dialog is created and shown before the request is sent, and both callbacks dismiss
        // it, so it stays up for the whole round trip.
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                dialog.dismiss();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {
                    // Dismissing before any parsing means a malformed body that throws
                    // JSONException still closes the dialog.
                    dialog.dismiss();

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // org.json's getString converts a numeric value to its text, so an errcode
                    // sent as the number 200 arrives here as "200" either way.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    // For a non-200 code, msg carries the server's error text, which is toasted;
                    // the listener is not called in that case.
                    if (Integer.parseInt(errcode) == 200) {

                        MaterialResult materialResult = JsonUtils.ToGson(msg, MaterialResult.class);
                        if (listener != null) {
                            listener.onSuccess(materialResult.materialList);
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
     * Posts a distribution as a multipart Volley request with attached files. The params map holds
     * Object values so the coordinates can be stored as Double while the other fields are strings.
     * status "1" and "2" each show their own success toast; the listener receives msg on any
     * status with a 200 code.
     */
    public static Request requestOrderOperate(final Context context, String received_project_group_id, final String status, double loc_lon, double loc_lat, String order_list, String distribution_id, List<String> deleteFiles,
                                              List<String> fileValueList, List<List<File>> allFileList, final OnRequestSuccessListener<String> listener) {

        // Unlike the xUtils calls, the dialog here is dismissed from Volley's listeners below.
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        // The token is final because the anonymous subclass's getHeaders reads it later, when
        // Volley prepares the request; the context is used directly rather than its application
        // context.
        final String token = SpUtils.getInstance(context).get("token", null);
        Map<String, Object> params = new HashMap<String, Object>();
        // Optional string fields are added only when non-empty, while status and order_list are
        // always present, even when null.
        if (!StringUtil.isNullOrEmpty(received_project_group_id)) {
            params.put("received_project_group_id", received_project_group_id);
        }
        params.put("status", status);
        // The exact comparison with zero treats 0.0 as "no position": loc_lon 0.0 is omitted,
        // while 116.39 is stored as a Double. A real coordinate of exactly zero would also be left
        // out.
        if (loc_lon != 0) {
            params.put("loc_lon", loc_lon);
        }
        if (loc_lat != 0) {
            params.put("loc_lat", loc_lat);
        }
        params.put("order_list", order_list);
        if (!StringUtil.isNullOrEmpty(distribution_id)) {
            params.put("distribution_id", distribution_id);
        }
        // The list's toString form is sent as one field, which for the standard list classes looks
        // like "[a.jpg, b.jpg]"; an empty or null list, as Util.isListNotNull decides, sends
        // nothing.
        if (Util.isListNotNull(deleteFiles)) {
            params.put("deleteFiles", deleteFiles.toString());
        }

        // Volley.newRequestQueue creates and starts a new queue on every call, so each
        // distribution request runs on its own queue.
        RequestQueue mQueue = Volley.newRequestQueue(context);

        // The file names and file lists are handed to MultipartRequest together with the params
        // map, which builds the multipart body from them.
        MultipartRequest request = new MultipartRequest(ConstantUtils.addMatManDistribution, new Response.ErrorListener() {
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

                    // The raw Response.Listener delivers an Object, so the body is read through
                    // toString before JSON parsing.
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    // Comparing the text "200" rather than parsing a number means only that exact
                    // text counts: "0200" would fail here, though it would pass the
                    // Integer.parseInt check used by the other calls.
                    if ("200".equals(errcode)) {
                        if ("1".equals(status)) {
                            ToastUtils.shortgmsg(context, "添加成功");
                        } else if ("2".equals(status)) {
                            ToastUtils.shortgmsg(context, "接收成功");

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
            // Volley takes headers from this override rather than from a params object, so the
            // Authorization header must be supplied here; the map holds only that one entry.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                return headers;
            }
        };

        // Adding to the queue starts the send; the request is also returned so the caller keeps a
        // reference to it.
        mQueue.add(request);


        return request;
    }

    /**
     * Fetches the user's authority for a project group with no progress dialog. The authority
     * string is taken from a field inside msg and passed on alone.
     */
    public static HttpHandler getMatManAuthority(final Context context, String project_group_id, final OnRequestListener<String> listener) {

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManAuthority;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                // On a transport failure the listener's onTimeOut gets the exception's message,
                // after the network-error toast.
                listener.onTimeOut(e.getMessage().toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        // msg is itself JSON text, so it is parsed a second time: a msg of
                        // {"authority":"x"} gives the listener "x".
                        JSONObject object = new JSONObject(msg);

                        String authority = object.getString("authority");

                        if (listener != null) {
                            listener.onSuccess(authority);
                        }


                    } else {
                        // A non-200 code both toasts msg and passes it to onError, so the caller
                        // can react as well as the user.
                        ToastUtils.shortgmsg(context, msg);
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        return httpHandler;
    }


    /**
     * Fetches one distribution's details: the response is decoded in two steps, first the
     * envelope, then the "details" field inside msg, which Gson maps to
     * MaterialOrderDetailsResult.
     */
    public static HttpHandler getOrderDetails(final Context context, String distribution_id, final OnRequestListener<MaterialOrderDetailsResult> listener) {

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManDistributionDetails;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("distribution_id", distribution_id);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                listener.onTimeOut(e.getMessage().toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        JSONObject object = new JSONObject(msg);

                        String details = object.getString("details");


                        // JsonUtils.ToGson receives the "details" value as raw JSON text, so that
                        // field must itself be an object or array the result class can accept.
                        MaterialOrderDetailsResult result = JsonUtils.ToGson(details, MaterialOrderDetailsResult.class);

                        if (listener != null) {
                            listener.onSuccess(result);
                        }


                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        return httpHandler;
    }

    /**
     * Same two-step decoding as getOrderDetails, keyed by return_id and read from
     * getMatManReturnDetails, producing a MaterialOrderDetailsSalesReturnResult.
     */
    public static HttpHandler getOrderDetailsSalesReturn(final Context context, String return_id, final OnRequestListener<MaterialOrderDetailsSalesReturnResult> listener) {

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManReturnDetails;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("return_id", return_id);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                listener.onTimeOut(e.getMessage().toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        JSONObject object = new JSONObject(msg);

                        String details = object.getString("details");


                        MaterialOrderDetailsSalesReturnResult result = JsonUtils.ToGson(details, MaterialOrderDetailsSalesReturnResult.class);

                        if (listener != null) {
                            listener.onSuccess(result);
                        }


                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        return httpHandler;
    }


    /**
     * Confirms a return by POSTing a JSON body with return_id and the current coordinates; on
     * success it toasts a fixed message and passes msg to the listener.
     */
    public static HttpHandler requestReiviveTuihuo(final Context context, String return_id, double loc_lon, double loc_lat, final OnRequestSuccessListener<String> listener) {

        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.receivedMatManReturn;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);


        // Every value is converted to text before encoding, so the coordinates are sent as JSON
        // strings: loc_lon 116.4 becomes "116.4", and 0.0 becomes "0.0". Zero is not dropped here,
        // unlike in requestOrderOperate.
        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("return_id", return_id);
        hasMap.put("loc_lon", loc_lon + "");
        hasMap.put("loc_lat", loc_lat + "");

        // Gson turns the map into a JSON object such as
        // {"return_id":"5","loc_lon":"116.4","loc_lat":"39.9"}; because HashMap decides the order,
        // the keys may appear in any order.
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                dialog.dismiss();
                // A transport failure only toasts; the listener is not called, so callers learn of
                // success only through onSuccess.
                ToastUtils.shortgmsg(context, context.getApplicationContext().getString(R.string.net_error));


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        ToastUtils.shortgmsg(context, "确定退货成功");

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
     * Posts whether a distribution was received, sending the boolean as "1" or "0" rather than as
     * a JSON boolean.
     */
    public static HttpHandler requestReiviveOrder(final Context context, String distribution_id, boolean isRecived, final OnRequestSuccessListener<String> listener) {

        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.receivedMatManDistribution;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);


        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("distribution_id", distribution_id);
        // isRecived true gives {"distribution_id":…,"is_received":"1"}, and false gives "0" for
        // the same key.
        if (isRecived) {
            hasMap.put("is_received", "1");
        } else {
            hasMap.put("is_received", "0");
        }


        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getApplicationContext().getString(R.string.net_error));


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        ToastUtils.shortgmsg(context, "确定接收成功");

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
     * Fetches an order's material details by order_id; the "orderDetails" field inside msg is
     * mapped to MaterialOrderMaterialResult.
     */
    public static HttpHandler getOrderMaterialDetail(final Context context, String order_id, final OnRequestListener<MaterialOrderMaterialResult> listener) {

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManOrderDetails;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("order_id", order_id);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                listener.onTimeOut(e.getMessage().toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        JSONObject object = new JSONObject(msg);

                        String orderDetails = object.getString("orderDetails");

                        MaterialOrderMaterialResult result = JsonUtils.ToGson(orderDetails, MaterialOrderMaterialResult.class);

                        if (listener != null) {
                            listener.onSuccess(result);
                        }


                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        return httpHandler;
    }

    /**
     * Fetches the details of one material model within a project group; both ids go on the query
     * string and the "details" field inside msg becomes a MaterialKucunMaterialResult.
     */
    public static HttpHandler getKucunMaterialDetail(final Context context, String project_group_id, String material_model_id, final OnRequestListener<MaterialKucunMaterialResult> listener) {

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManWarehouseMaterialDetails;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("material_model_id", material_model_id);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                listener.onTimeOut(e.getMessage().toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        JSONObject object = new JSONObject(msg);

                        String details = object.getString("details");

                        MaterialKucunMaterialResult result = JsonUtils.ToGson(details, MaterialKucunMaterialResult.class);

                        if (listener != null) {
                            listener.onSuccess(result);
                        }


                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        return httpHandler;
    }


    /**
     * Starts a return by POSTing four fields. All four are put into the map unconditionally,
     * unlike the update calls below, which skip empty values.
     */
    public static HttpHandler requestAddSalesReturn(final Context context, String project_group_id, String return_reason, String distribution_id, String order_list, final OnRequestSuccessListener<String> listener) {

        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.addMatManReturn;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);


        Map<String, String> hasMap = new HashMap<String, String>();
        hasMap.put("project_group_id", project_group_id);
        hasMap.put("return_reason", return_reason);
        hasMap.put("distribution_id", distribution_id);
        hasMap.put("order_list", order_list);


        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getApplicationContext().getString(R.string.net_error));


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        ToastUtils.shortgmsg(context, "发起退货成功");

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
     * Loads, from the getMatManReturnDistribution endpoint, the data behind a return for a project
     * group and distribution. It shows a dialog and reads the "details" field inside msg as a
     * MaterialKufangResult. A non-200 code is only toasted.
     */
    public static HttpHandler getKucunMaterial(final Context context, String project_group_id, String distribution_id, final OnRequestSuccessListener<MaterialKufangResult> listener) {

        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManReturnDistribution;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("distribution_id", distribution_id);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getApplicationContext().getString(R.string.net_error));


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dismissal comes before the try block, so it happens even if the body fails
                // to parse.
                dialog.dismiss();

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        JSONObject object = new JSONObject(msg);

                        String details = object.getString("details");


                        MaterialKufangResult materialKufangResult = JsonUtils.ToGson(details, MaterialKufangResult.class);
                        if (listener != null) {
                            listener.onSuccess(materialKufangResult);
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
     * Works like getMaterial against the getMatManApplyMaterial endpoint, adding project_group_id
     * to the query; the parent_id default and the optional key behave the same way.
     */
    public static HttpHandler getApplyMaterial(final Context context, String project_group_id, String type, String parent_id, String key, final AbstractOnRequestSuccessListener<List<MaterialResult.Material>> listener) {

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManApplyMaterial;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("project_group_id", project_group_id);
        if (StringUtil.isNullOrEmpty(parent_id)) {
            params.addQueryStringParameter("parent_id", "0");
        } else {
            params.addQueryStringParameter("parent_id", parent_id);
        }
        if (!StringUtil.isNullOrEmpty(key)) {
            params.addQueryStringParameter("key", key);
        }


        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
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

                        MaterialResult materialResult = JsonUtils.ToGson(msg, MaterialResult.class);
                        if (listener != null) {
                            listener.onSuccess(materialResult.materialList);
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
     * Creates or advances a material application with one POST. status decides both which user-id
     * field carries operaterId and which success toast appears; the listener receives msg for
     * every status with a 200 code.
     */
    public static HttpHandler requestApply(final Context context, String project_group_id, String apply_id, String status, String operaterId, String order_list, final OnRequestSuccessListener<String> listener) {
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.addMatManApply;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);


        // Worked example: status "3" with operaterId "17" adds approve_user_id "17"; status "1" or
        // any other value outside 2 to 4 sends no operator field at all.
        Map<String, String> hasMap = new HashMap<String, String>();
        // The operator id goes into a different field depending on the status
        if ("2".equals(status)) {
            hasMap.put("charge_user_id", operaterId);

        } else if ("3".equals(status)) {
            hasMap.put("approve_user_id", operaterId);
        } else if ("4".equals(status)) {
            hasMap.put("receive_user_id", operaterId);
        }

        hasMap.put("project_group_id", project_group_id);

        // apply_id is sent only when non-empty, so a first submission can omit it; status,
        // order_list and project_group_id are always sent.
        if (!StringUtil.isNullOrEmpty(apply_id)) {
            hasMap.put("apply_id", apply_id);
        }
        hasMap.put("status", status);
        hasMap.put("order_list", order_list);

        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getApplicationContext().getString(R.string.net_error));


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        // Status values outside 1 to 4 show no success toast, but the listener is
                        // still called.
                        if ("1".equals(status)) {
                            ToastUtils.shortgmsg(context, "添加成功");
                        } else if ("2".equals(status)) {
                            ToastUtils.shortgmsg(context, "处理成功");

                        } else if ("3".equals(status)) {
                            ToastUtils.shortgmsg(context, "审批成功");

                        } else if ("4".equals(status)) {
                            ToastUtils.shortgmsg(context, "添加领料成功");
                        }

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


    public static HttpHandler getApplyDetails(final Context context, String apply_id, final OnRequestListener<MaterialApplyDetailsResult> listener) {

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManApplyDetails;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("apply_id", apply_id);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                listener.onTimeOut(e.getMessage().toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        JSONObject object = new JSONObject(msg);

                        String applyDetails = object.getString("applyDetails");

                        MaterialApplyDetailsResult result = JsonUtils.ToGson(applyDetails, MaterialApplyDetailsResult.class);

                        if (listener != null) {
                            listener.onSuccess(result);
                        }


                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        return httpHandler;
    }

    /**
     * Updates an application's status. Each of the five fields is sent only when non-empty, so the
     * body holds just what the caller supplies; with all of them empty it is the bare object {}.
     */
    public static HttpHandler requestUpdateApply(final Context context, String apply_id, String is_adopt, String approve_user_id, String receive_user_id, String approve_view, final OnRequestSuccessListener<String> listener) {
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.updateMatManApplyStatus;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);


        Map<String, String> hashMap = new HashMap<String, String>();

        // Example: apply_id "8", is_adopt "1" and the other arguments null or "" produce
        // {"apply_id":"8","is_adopt":"1"}, in HashMap order.
        if (!StringUtil.isNullOrEmpty(apply_id)) {
            hashMap.put("apply_id", apply_id);

        }
        if (!StringUtil.isNullOrEmpty(is_adopt)) {
            hashMap.put("is_adopt", is_adopt);
        }
        if (!StringUtil.isNullOrEmpty(approve_user_id)) {
            hashMap.put("approve_user_id", approve_user_id);
        }

        if (!StringUtil.isNullOrEmpty(receive_user_id)) {
            hashMap.put("receive_user_id", receive_user_id);
        }

        if (!StringUtil.isNullOrEmpty(approve_view)) {
            hashMap.put("approve_view", approve_view);
        }

        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hashMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getApplicationContext().getString(R.string.net_error));


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {


                        // The same fixed success toast appears whatever the fields held, followed
                        // by the listener receiving msg.
                        ToastUtils.shortgmsg(context, "操作成功");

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
     * Changes the receiver of an application; apply_id and receive_user_id are each included only
     * when non-empty.
     */
    public static HttpHandler requestReceiverChange(final Context context, String apply_id, String receive_user_id, final OnRequestSuccessListener<String> listener) {
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.updateMatManApplyReceiver;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);


        Map<String, String> hashMap = new HashMap<String, String>();

        if (!StringUtil.isNullOrEmpty(apply_id)) {
            hashMap.put("apply_id", apply_id);

        }
        if (!StringUtil.isNullOrEmpty(receive_user_id)) {
            hashMap.put("receive_user_id", receive_user_id);
        }
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hashMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getApplicationContext().getString(R.string.net_error));


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {


                        ToastUtils.shortgmsg(context, "修改领料人成功");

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
     * Fetches the details of one material by myhouse_material_id; the "materialDetails" field
     * inside msg becomes a MyMaterialDetailsResult.
     */
    public static HttpHandler getMyMaterialDetails(final Context context, String myhouse_material_id, final OnRequestListener<MyMaterialDetailsResult> listener) {

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManMyhouseMaterialDetails;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("myhouse_material_id", myhouse_material_id);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                listener.onTimeOut(e.getMessage().toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        JSONObject object = new JSONObject(msg);

                        String details = object.getString("materialDetails");

                        MyMaterialDetailsResult result = JsonUtils.ToGson(details, MyMaterialDetailsResult.class);

                        if (listener != null) {
                            listener.onSuccess(result);
                        }


                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        if (listener != null) {
                            listener.onError(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        return httpHandler;
    }


    /**
     * Starts a transfer of an amount of one material to the given receivers. Every field is
     * optional in the body, and on success the listener gets the new transfer_id rather than the
     * whole msg.
     */
    public static HttpHandler requestTransfer(final Context context, String project_group_id, String transfer_type, String material_id, String receive_users, String amount, final OnRequestSuccessListener<String> listener) {
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.addMatManMyhouseTransfer;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);


        Map<String, String> hashMap = new HashMap<String, String>();

        if (!StringUtil.isNullOrEmpty(project_group_id)) {
            hashMap.put("project_group_id", project_group_id);

        }
        if (!StringUtil.isNullOrEmpty(transfer_type)) {
            hashMap.put("transfer_type", transfer_type);
        }

        if (!StringUtil.isNullOrEmpty(material_id)) {
            hashMap.put("material_id", material_id);
        }

        if (!StringUtil.isNullOrEmpty(receive_users)) {
            hashMap.put("receive_users", receive_users);
        }

        if (!StringUtil.isNullOrEmpty(amount)) {
            hashMap.put("amount", amount);
        }
        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hashMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getApplicationContext().getString(R.string.net_error));


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {


                        // Unlike most write calls here, msg is parsed again to take "transfer_id",
                        // so a 200 response without that field throws JSONException, which is
                        // caught below, and no toast or callback follows.
                        JSONObject object = new JSONObject(msg);
                        String transfer_id = object.getString("transfer_id");

                        // Only transfer_type "1" gets the first message; any other value,
                        // including null or "", gets the second.
                        if ("1".equals(transfer_type)) {
                            ToastUtils.shortgmsg(context, "转移成功");
                        } else {
                            ToastUtils.shortgmsg(context, "归还成功");
                        }


                        if (listener != null) {
                            // The id passed on here has the same name as the single parameter
                            // updateTransfer posts.
                            listener.onSuccess(transfer_id);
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
     * Posts a transfer_id to updateMatManMyhouseTransfer and, on a 200 code, shows a fixed toast
     * and passes msg on.
     */
    public static HttpHandler updateTransfer(final Context context, String transfer_id, final OnRequestSuccessListener<String> listener) {
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.updateMatManMyhouseTransfer;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);


        Map<String, String> hashMap = new HashMap<String, String>();

        // An empty or null id is left out, so the body becomes {} rather than carrying an empty
        // value.
        if (!StringUtil.isNullOrEmpty(transfer_id)) {
            hashMap.put("transfer_id", transfer_id);
        }

        Gson gson = new Gson();
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(hashMap), "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                dialog.dismiss();
                ToastUtils.shortgmsg(context, context.getApplicationContext().getString(R.string.net_error));


            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {


                        ToastUtils.shortgmsg(context, "接收成功");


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
     * Fetches one transfer record by transfer_id; the "transferDetails" field inside msg is mapped
     * to the nested MyMaterialDetailsResult.Record type, and the listener receives that single
     * record.
     */
    public static HttpHandler getMyMaterialOrderDetails(final Context context, String transfer_id, final OnRequestListener<MyMaterialDetailsResult.Record> listener) {

        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String url = ConstantUtils.getMatManMyhouseTransfer;

        HttpUtils httpUtils = new HttpUtils();

        httpUtils.configCurrentHttpCacheExpiry(0);

        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("transfer_id", transfer_id);


        HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

                UtilLog.e("tag", s);
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
                listener.onTimeOut(e.getMessage().toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    UtilLog.e("tag", responseInfo.result);

                    if (Integer.parseInt(errcode) == 200) {

                        JSONObject object = new JSONObject(msg);

                        String details = object.getString("transferDetails");

                        // Record is decoded on its own here, outside any MyMaterialDetailsResult,
                        // so the "transferDetails" JSON must match the record's fields directly.
                        MyMaterialDetailsResult.Record result = JsonUtils.ToGson(details, MyMaterialDetailsResult.Record.class);

                        if (listener != null) {
                            listener.onSuccess(result);
                        }


                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        if (listener != null) {
                            listener.onError(msg);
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
