/*
 * Shows the page from extra "url" in a WebView with JavaScript, a wide viewport and zoom enabled,
 * titled by extra "title" or a default. Back first steps through the page history, and the WebView
 * is destroyed together with the activity.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 甘特图: 在网页里打开 extra "url" (平台的甘特图页面), 标题为 extra "title".
 */
public class GanTeShowWebViewActivity extends BaseActivity {

	private WebView wv_gante;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.sched_activity_gante_webview);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String title = intent.getStringExtra("title");
		setBaseTitle(title != null ? title : "甘特图");

		wv_gante = (WebView) findViewById(R.id.sched_wv_gante);
		WebSettings settings = wv_gante.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		// 页面内的链接仍在这里打开
		wv_gante.setWebViewClient(new WebViewClient());
		// With no url, the view stays blank.
		if (url != null) {
			wv_gante.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back only closes the activity once the WebView has no earlier page.
		if (wv_gante != null && wv_gante.canGoBack()) {
			wv_gante.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (wv_gante != null) {
			wv_gante.destroy();
		}
		super.onDestroy();
	}
}
