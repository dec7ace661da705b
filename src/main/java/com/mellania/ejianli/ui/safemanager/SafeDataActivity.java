/*
 * Base for the safety screens that load data over HTTP. Subclasses implement getData to build
 * parameters and call fetch, and show to render the msg payload. fetch moves the inherited loading
 * states around the request, and show's return value decides between content and the empty state.
 */
package com.mellania.ejianli.ui.safemanager;

import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全管理各列表 / 详情页 (safe_list、safe_detail) 取数据共用: fetch 带上 token 以 GET 取 url,
 * errcode 为 200 时把 msg 交给 show. show 返回 false (没有可显示的)、errcode 不是 200 或回答不是 JSON
 * 时显示无数据; 网络失败显示 "重新加载", 点它再 getData.
 */
public abstract class SafeDataActivity extends BaseActivity {

    /** 取数据: 备好参数后调用 fetch */
    protected abstract void getData();

    /** errcode 为 200 时的 msg; 显示了内容时返回 true, 没有内容时返回 false */
    protected abstract boolean show(String msg);

    protected void fetch(String url, RequestParams params) {
        // The token is read from SpUtils again on every fetch, so it reflects the current stored
        // value.
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        loadStart();
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Loading ends before parsing, so the branches below only choose between
                        // showing content and the no-data state.
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // Short-circuit: show runs only when errcode is "200". For example,
                            // errcode "500" goes straight to no-data without touching the views.
                            if (!"200".equals(errcode) || !show(msg)) {
                                loadNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNoData();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("tag", s);
                        // The no-network state offers reload, which reaches onReloadClick below
                        // and calls getData again.
                        loadNonet();
                    }
                }));
    }

    @Override
    public void onReloadClick() {
        getData();
    }
}
