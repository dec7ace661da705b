/*
 * Sends authorized xUtils requests and turns the platform's JSON reply into one of two calls:
 * onMsg with the msg field on success, or onFail with a reason otherwise. send attaches the saved
 * token and turns off caching, and onSuccess and onFailure then route the reply. Subclasses
 * implement onMsg and may override onFail.
 */
package com.mellania.ejianli.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.R;

import org.json.JSONObject;

/**
 * 巡检 / 验收 / 实测各页面共用的请求回调: 带上保存的 token 发请求 (GET 不走缓存),
 * 平台回答 {"errcode":"200","msg":...} 时把 msg 交给 onMsg; 其它 errcode 交给 onFail(msg),
 * 网络失败交给 onFail(网络错误提示). onMsg 抛出的异常 (解析失败) 也按 onFail 处理.
 */
public abstract class InspCallBack extends RequestCallBack<String> {

    /**
     * Used for toasts and for reading the error text resource.
     */
    protected final Context context;

    public InspCallBack(Context context) {
        this.context = context;
    }

    /** 发出请求; 返回的 handler 交给页面的 addXUtilThread, 页面关掉时取消 */
    public static HttpHandler<String> send(Context context, HttpRequest.HttpMethod method, String url,
                                           RequestParams params, InspCallBack callBack) {
        String token = SpUtils.getInstance(context).get("token", null);
        // Without a saved token, the request goes out with no Authorization header.
        if (token != null) {
            params.addHeader("Authorization", token);
        }
        HttpUtils httpUtils = new HttpUtils();
        // An expiry of 0 keeps xUtils from answering a repeated GET from its cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        return httpUtils.send(method, url, params, callBack);
    }

    public static HttpHandler<String> get(Context context, String url, RequestParams params, InspCallBack callBack) {
        return send(context, HttpRequest.HttpMethod.GET, url, params, callBack);
    }

    /** errcode 为 200 时的 msg (可能是 JSON 文字) */
    public abstract void onMsg(String msg) throws Exception;

    /** 失败: 网络错误、errcode 不是 200 或解析失败; 默认提示 reason */
    public void onFail(String reason) {
        ToastUtils.shortgmsg(context, reason);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        UtilLog.e("tag", responseInfo.result);
        String msg;
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            // msg is read before errcode so a non-200 reply can still show its text. A reply
            // lacking either key, or not JSON at all, is reported as a network error.
            msg = json.getString("msg");
            if (!"200".equals(json.getString("errcode"))) {
                onFail(msg);
                return;
            }
        } catch (Exception e) {
            onFail(context.getString(R.string.net_error));
            return;
        }
        // A separate try keeps exceptions from onMsg apart from those of the reply itself, so they
        // are logged as parse failures before the same network-error text is shown.
        try {
            onMsg(msg);
        } catch (Exception e) {
            UtilLog.e("tag", "parse failed: " + e);
            onFail(context.getString(R.string.net_error));
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        UtilLog.e("tag", "request failed: " + msg);
        onFail(context.getString(R.string.net_error));
    }
}
