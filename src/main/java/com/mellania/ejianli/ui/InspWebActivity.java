/*
 * Hosts a WebView with JavaScript enabled under the shared title and load-state frame. Subclasses
 * override loadData, and onReloadClick calls it again after the base reload handling. showUrl is
 * the one place that chooses between the no-data state and loading a page. loadReport passes it
 * the address parsed from the server reply, or switches to the no-network state when the request
 * fails.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.R;
import com.mellania.ejianli.utils.InspCallBack;

import org.json.JSONObject;

/**
 * 网页 / 统计报表页的基类: 标题栏 + 加载状态 + WebView. showUrl 直接打开地址; loadReport 先向接口要
 * 报表地址 (msg 里的 "report" 或 "url"), 再打开它.
 */
public abstract class InspWebActivity extends BaseActivity {
    protected WebView wv_insp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.insp_web);
        wv_insp = (WebView) findViewById(R.id.wv_insp);
        wv_insp.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        wv_insp.setWebViewClient(new WebViewClient());
    }

    /** 取报表地址 (首次和 "重新加载" 时调用) */
    protected void loadData() {
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        loadData();
    }

    protected void showUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            loadNoData();
        } else {
            loadSuccess();
            wv_insp.loadUrl(url);
        }
    }

    protected void loadReport(String url, RequestParams params) {
        loadStart();
        addXUtilThread(InspCallBack.get(context, url, params, new InspCallBack(context) {
            @Override
            public void onMsg(String msg) throws Exception {
                JSONObject json = new JSONObject(msg);
                // "report" wins and "url" is only its fallback; if both are absent optString
                // yields "", which showUrl turns into the no-data state.
                showUrl(json.optString("report", json.optString("url")));
            }

            @Override
            public void onFail(String reason) {
                super.onFail(reason);
                loadNonet();
            }
        }));
    }
}
