/*
 * Shows a print preview by loading the "url" extra in a WebView with JavaScript and zoom enabled.
 * The page is titled by the "title" extra, or by "打印预览" when that extra is empty. onCreate runs
 * its steps in a fixed order: the extras are read and the views bound before initDatas uses url,
 * title and wv. A WebChromeClient then drives the progress bar from the page's load progress.
 */
package com.mellania.ejianli.ui.jlhl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

/**
 * 文件打印预览
 */
public class FilePrePrintfViewActivity extends BaseActivity{
    String url;
    private ProgressBar pb;
    private WebView wv;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_webview);
        // fetchIntent must run before initDatas, which passes url to loadUrl and picks the title
        // from title.
        fetchIntent();
        bindViews();
        initDatas();
        bindListeners();
    }

    private void bindViews() {
        pb=(ProgressBar) findViewById(R.id.pb_base_webview);
        wv=(WebView) findViewById(R.id.wv_base_webview);
    }

    private void fetchIntent() {
        Intent intent=getIntent();
        url=intent.getStringExtra("url");
        title=intent.getStringExtra("title");
        Log.i("url",url+"!!!!!!");
    }
private void initDatas() {
    if(!TextUtils.isEmpty(title)){
        setBaseTitle(title+"");
    }else{
        setBaseTitle("打印预览");
    }

        // 取得WebSettings对象,它用来对WebView进行配置和管理
        WebSettings setting = wv.getSettings();
        // 允许加载JavaScript脚本
        setting.setJavaScriptEnabled(true);
        // The page load starts here, after JavaScript is enabled but before the zoom and
        // wide-viewport settings below are applied.
        wv.loadUrl(url);
        // 设置是否支持缩放
        setting.setBuiltInZoomControls(true);
        // 设置是否允许手势缩放
        setting.setSupportZoom(true);
        //设置缩放比例
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        //将图片调整到适合webView的大小
        setting.setUseWideViewPort(true);

    }
    private void bindListeners() {
        wv.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress为当前网页的进度
                if (newProgress==100) {
                    pb.setVisibility(View.GONE);//加载完网页进度条消失
                }else {
                    // Only an INVISIBLE bar is switched back to VISIBLE; a bar that was set to
                    // GONE at 100 is not shown again by this branch.
                    if (4==pb.getVisibility()) {//0：VISIBLE 4:INVISIBLE 8:GONE
                        pb.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    pb.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

}
