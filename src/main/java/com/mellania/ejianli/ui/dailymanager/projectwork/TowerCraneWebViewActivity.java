/*
 * Shows one device's monitoring page in a WebView and offers a button that opens its alert
 * handling list. The device number, device id, project id, user name and key come from the intent
 * extras set by TowerCraneActivity. The page URL is built from four of them, and the fifth,
 * smart_device_id, is forwarded when the alert button is tapped. onCreate has to read the extras
 * and bind the views before it sets the title and loads the page.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.CircleProgressView;

public class TowerCraneWebViewActivity extends BaseActivity {
    private ImageView iv_back;
    private WebView web_view;
    private CircleProgressView pb;
    private String user_name;
    private String deviceSN;
    private String smart_device_id;
    private String key;
    private String projectID;
    private TextView tv_title;
    private TextView tv_alert_deal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_tower_crane_web_view, R.id.rl_top, R.id.web_view);
        fetchIntent();
        bindView();
        setListener();
        // The title shows the device number read in fetchIntent, which is why fetchIntent runs
        // first.
        tv_title.setText(deviceSN);
        getData();
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_alert_deal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Forwards only smart_device_id; the alert list needs nothing else from this screen.
            case R.id.tv_alert_deal:
                Intent intent = new Intent(this,TowerAlertDealActivity.class);
                intent.putExtra("smart_device_id",smart_device_id);
                startActivity(intent);
                break;
        }
    }

    private void fetchIntent() {
        deviceSN = getIntent().getStringExtra("DeviceSN");
        smart_device_id = getIntent().getStringExtra("smart_device_id");
        projectID = getIntent().getStringExtra("ProjectID");
        user_name = getIntent().getStringExtra("user_name");
        key = getIntent().getStringExtra("key");
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        web_view = (WebView) findViewById(R.id.web_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_alert_deal = (TextView) findViewById(R.id.tv_alert_deal);


    }

    private void getData() {


        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content behaviour.
        if (Build.VERSION.SDK_INT >= 21) {
            web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The query is built from the key, user name, project id and device number, with the
        // values appended exactly as they were received.
        String url = "https://www.tower-monitor.example/App_Flash/H5/towerCrane/towerCrane.html?key=" + key + "&name="
                + user_name + "&ProjectID=" + projectID + "&DeviceSN=" + deviceSN;
        WebSettings setting = web_view.getSettings();
        setting.setJavaScriptEnabled(true);//支持js
        setting.setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        setting.setBuiltInZoomControls(true);// 显示放大缩小
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // A wide viewport together with overview mode lays the page out at its declared width and
        // then scales it down to fit the screen.
        setting.setUseWideViewPort(true); // 关键点 设置表示视口的meta属性
        setting.setSupportZoom(true); // 支持缩放

        setting.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        setting.setDomStorageEnabled(true);
        setting.setBlockNetworkImage(false);
        setting.setBlockNetworkLoads(false);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        web_view.setVerticalScrollBarEnabled(false); //垂直不显示
        web_view.setHorizontalScrollBarEnabled(false); //水平不显示
        web_view.setVerticalScrollBarEnabled(false); //垂直不显示

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // densityDpi 240 selects FAR zoom, 160 selects MEDIUM, and every other density, for
        // example 320, falls back to CLOSE.
        int scale = dm.densityDpi;
        if (scale == 240) {
            web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (scale == 160) {
            web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            web_view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }

        web_view.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

        });

        web_view.loadUrl(url);
    }


}
