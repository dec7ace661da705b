/*
 * Sends an xUtils HTTP request and turns the reply into MyCallBack calls. request hands the raw
 * body to deliver, which reads errcode and msg and, on "200", asks resultType what to build. For
 * an anonymous new MyCallBack<SccListsEntity>(), the whole JSON is parsed as SccListsEntity. When
 * the type argument is String, Object or absent, the callback gets the raw JSON string. onMyFail
 * receives the HttpException only for transport failures; response problems pass null with a
 * message.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.imp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求：发送 RequestParams（请求头、参数由调用方放好），
 * 返回 {"errcode":"200","msg":...} 时把整个 JSON 解析成回调的泛型类型交给 onMySucess，
 * 其他 errcode 把 msg 交给 onMyFail，网络失败把异常交给 onMyFail。
 */
public class AddRecodNet {

    private MyCallBack myCallBack;

    public AddRecodNet(MyCallBack myCallBack) {
        this.myCallBack = myCallBack;
    }

    public void request(RequestParams params, String url, HttpRequest.HttpMethod httpMethod) {
        // A fresh HttpUtils is created for each call, so no client object is shared between
        // requests.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(httpMethod, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                deliver(myCallBack, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if (myCallBack != null) {
                    myCallBack.onMyFail(e, msg);
                }
            }
        });
    }

    /**
     * 按 errcode 分发返回内容
     */
    @SuppressWarnings("unchecked")
    static void deliver(MyCallBack callBack, String json) {
        if (callBack == null) {
            return;
        }
        String errcode;
        String msg;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // optString gives an empty string for a missing key, so errcode is never null below.
            errcode = jsonObject.optString("errcode");
            msg = jsonObject.optString("msg");
        } catch (JSONException e) {
            callBack.onMyFail(null, "数据解析异常");
            return;
        } catch (NullPointerException e) {
            callBack.onMyFail(null, "数据解析异常");
            return;
        }
        // trim lets " 200 " pass, and a numeric 200 also matches because optString turns it into
        // text.
        if (!"200".equals(errcode.trim())) {
            callBack.onMyFail(null, msg);
            return;
        }
        Type type = resultType(callBack);
        // In these cases the unparsed JSON string is passed on, as happens for a raw MyCallBack.
        if (type == null || type == String.class || type == Object.class) {
            callBack.onMySucess(json);
            return;
        }
        Object result;
        try {
            // Parses the whole response, not just msg, so the entity must mirror the top-level
            // errcode and msg. For example, {"errcode":"200","msg":{"lists":[]}} with
            // SccListsEntity gives an empty msg.lists.
            result = new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            callBack.onMyFail(null, "数据解析异常");
            return;
        }
        callBack.onMySucess(result);
    }

    /**
     * 回调实现类上 MyCallBack 的泛型参数；没有时为 null
     */
    static Type resultType(MyCallBack callBack) {
        Class<?> c = callBack.getClass();
        // Walks up the superclasses, checking each class's directly declared interfaces; the first
        // MyCallBack<X> found wins.
        while (c != null && c != Object.class) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType
                        && ((ParameterizedType) t).getRawType() == MyCallBack.class) {
                    return ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
