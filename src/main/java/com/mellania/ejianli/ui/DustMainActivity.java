/*
 * Shows two buttons that each fetch today's dust reading before opening a detail page. A tap on
 * PM2.5 or PM10 calls openWithToday with that page's class, its extra key and its type code.
 * openWithToday sends one uncached GET with the saved token and project group. Both callbacks open
 * the page, so it opens whether the request succeeds, returns no records or fails.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mellania.R;
import com.mellania.ejianli.bean.PMBean;
import com.mellania.ejianli.ui.dailymanager.projectwork.PmTenActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.PmTwoFiveActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扬尘监测: PM2.5 (PmTwoFiveActivity) 和 PM10 (PmTenActivity) 两项.
 * 调用方可能带 smartDeviceBean (项目的扬尘设备), 本页不用.
 * 点一项时先取今天的读数 (getEnvironmentDay, type 与该页相同), 最后一条记录的 value 作为当前值
 * pm2p5 / pm10 交给下一页; 没有记录时为空.
 */
public class DustMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_dust_main);
        setBaseTitle("扬尘监测");
        // Both buttons route to this activity's onClick, which picks the page, extra key and type
        // for each button.
        findViewById(R.id.labour_tv_pm_two_five).setOnClickListener(this);
        findViewById(R.id.labour_tv_pm_ten).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.labour_tv_pm_two_five:
                // Type "1" asks for PM2.5 readings; the case below uses "2" for PM10.
                openWithToday(PmTwoFiveActivity.class, "pm2p5", "1");
                break;
            case R.id.labour_tv_pm_ten:
                openWithToday(PmTenActivity.class, "pm10", "2");
                break;
            default:
                break;
        }
    }

    /** 取今天 type 类的读数, 打开 page, 最后一条记录的 value (没有时为空) 放在 extra 里. */
    private void openWithToday(final Class<?> page, final String extra, String type) {
        // Seconds since the epoch. Start and end both get this same value, so the request names
        // one instant rather than a range.
        String now = System.currentTimeMillis() / 1000 + "";
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).getString("token", ""));
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(this).getString("project_group_id", ""));
        params.addQueryStringParameter("type", type);
        params.addQueryStringParameter("start_time", now);
        params.addQueryStringParameter("end_time", now);
        // 最新的读数: 不用缓存的回答
        addXUtilThread(new HttpUtils().configCurrentHttpCacheExpiry(0).send(HttpRequest.HttpMethod.GET, ConstantUtils.getEnvironmentDay, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stays empty unless a 200 reply carries at least one record, so a non-200 errcode
                // or an empty list still opens the page with "".
                String value = "";
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if ("200".equals(json.getString("errcode"))) {
                        PMBean pmBean = JsonUtils.ToGson(json.getString("msg"), PMBean.class);
                        if (pmBean != null && pmBean.records != null && pmBean.records.size() > 0) {
                            // The last element is taken as the current value; with three records,
                            // the third record's value is passed.
                            value = pmBean.records.get(pmBean.records.size() - 1).value;
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged. Execution falls through and the page still
                    // opens with the empty value.
                    e.printStackTrace();
                }
                startActivity(new Intent(context, page).putExtra(extra, value));
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure opens the page the same way, with an empty extra.
                startActivity(new Intent(context, page).putExtra(extra, ""));
            }
        }));
    }
}
