/*
 * Fetches the current user's reward wallet with one GET to getRewordWallet and reports its balance
 * and id through the abstract getBalanceAndId. Subclasses implement that callback and call net.
 * Each outcome of the request ends in one call to it, with id -1 and balance 0 meaning failure.
 */
package com.mellania.ejianli.ui.topupaward.net;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖金钱包：取得当前用户钱包的 id 和余额。
 * 返回 {"errcode":"200","msg":{"reword_wallet_id":..,"balance":..}}；
 * 请求失败、errcode 不为 200 或内容不对时，交给 getBalanceAndId 的 id 为 -1
 */
public abstract class GetRewordWalletNet {

    private Context context;

    public GetRewordWalletNet(Context context) {
        this.context = context;
    }

    public void net() {
        RequestParams params = new RequestParams();
        // The stored token goes into the Authorization header; if no token is stored, the default
        // null is passed.
        params.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getRewordWallet, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // optString also turns a numeric errcode into text, so both 200 and "200"
                    // pass.
                    if ("200".equals(json.optString("errcode"))) {
                        JSONObject msg = json.getJSONObject("msg");
                        // A missing balance or reword_wallet_id throws JSONException, which leads
                        // to the failure call below.
                        getBalanceAndId((float) msg.getDouble("balance"), msg.getInt("reword_wallet_id"));
                        // Returning here stops the fallback call below from also running after
                        // success.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getBalanceAndId(0f, -1);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                getBalanceAndId(0f, -1);
            }
        });
    }

    /**
     * @param balance 余额（元）
     * @param id      钱包 id；-1 表示请求失败
     */
    public abstract void getBalanceAndId(float balance, int id);
}
