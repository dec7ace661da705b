/*
 * A subclass must call super.onCreate, which sets context, and then one of the setView* methods
 * before using the title, load-state or right-button helpers, because those all act on baseLayout.
 * The title-bar views and the reload button are bound to this activity, so their clicks reach
 * onClick, which turns them into overridable hooks. Requests registered during the page's life and
 * the optional location client are shared state that onDestroy releases before handing over to the
 * framework.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.Request;
import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.BaseLayout;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 大部分页面的基类.
 * <p>
 * setViewTitle / setViewLoad / setViewTitleAndLoad 用 BaseLayout 包住页面自己的布局
 * (标题栏、加载中 / 无网络 / 无数据), 标题栏的点击交给 onLeftClick / onRight1Click / onRight2Click,
 * "重新加载" 交给 onReloadClick. 页面发出的 xUtils / Volley 请求用 addXUtilThread / addVolleyThread
 * 记下, 页面销毁时一起取消, 回调不会再碰已关掉的页面.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate; subclasses use it as their Context, so it is null until
     * super.onCreate has run.
     */
    public Context context;
    public BaseLayout baseLayout;
    /** 子页面自己创建的请求工具 (AddRecodNet / NetUtill), 放在这里复用 */
    public AddRecodNet netHttpIP;
    /**
     * Public, so subclasses can also add to it directly; onDestroy cancels whatever it holds.
     */
    public List<HttpHandler> httpHandlerList = new ArrayList<HttpHandler>();
    private List<Request> httpVollyRequstList = new ArrayList<Request>();

    /**
     * Created on the first openLocation call and reused; stays null when no location is ever
     * requested.
     */
    private AMapLocationClient locationClient;
    /**
     * Both coordinates stay 0.0 until a successful fix and afterwards keep the most recent fix.
     */
    private double locLon;
    private double locLat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * 标题栏 + 页面布局 (BaseLayout 模式 1), 没有加载状态.
     */
    public void setViewTitle(int resouceId) {
        baseLayout = new BaseLayout(this, 1, resouceId);
        bindListeners();
        // The info bar starts hidden here and in setViewTitleAndLoad, while setViewLoad leaves it
        // as BaseLayout creates it.
        baseLayout.v_base_infobar.setVisibility(View.GONE);
        setContentView(baseLayout);
    }

    /**
     * 平台没有给接口的页面: 标题栏 + 一行文字 (proj_plain).
     */
    public void setViewPlain(String title, String text) {
        // The layout is set first because setBaseTitle and findViewById need it; text goes into
        // the proj_plain text view, not the title bar.
        setViewTitle(R.layout.proj_plain);
        setBaseTitle(title);
        ((TextView) findViewById(R.id.proj_tv_plain_title)).setText(text);
    }

    /**
     * 页面自带标题栏 (titleId, 0 表示没有), 加载中 / 无网络 / 无数据只盖住 contentId 那块
     * (BaseLayout 模式 2).
     */
    public void setViewLoad(int resouceId, int titleId, int contentId) {
        baseLayout = new BaseLayout(this, 2, resouceId, titleId, contentId);
        bindListeners();
        setContentView(baseLayout);
    }

    /**
     * 标题栏 + 加载状态 + 页面布局 (BaseLayout 模式 3).
     */
    public void setViewTitleAndLoad(int resouceId) {
        baseLayout = new BaseLayout(this, 3, resouceId);
        bindListeners();
        baseLayout.v_base_infobar.setVisibility(View.GONE);
        setContentView(baseLayout);
    }

    /**
     * Called by each setView* method right after baseLayout is created, so every page gets the
     * same title-bar wiring.
     */
    private void bindListeners() {
        // 返回箭头摆在可点的左边 (ll_base_left) 里, 手指点在箭头上就是返回
        baseLayout.iv_base_left1.setImageDrawable(baseLayout.iv_base_title_left.getDrawable());
        // The title-left image is hidden so the arrow is not shown twice.
        baseLayout.iv_base_title_left.setVisibility(View.GONE);
        // Each view is bound to this activity, so its click reaches onClick below and from there
        // one of the hooks.
        baseLayout.bt_load_restart.setOnClickListener(this);
        baseLayout.ll_base_left.setOnClickListener(this);
        baseLayout.tv_base_right1.setOnClickListener(this);
        baseLayout.tv_base_right2.setOnClickListener(this);
        baseLayout.iv_base_right1.setOnClickListener(this);
        baseLayout.iv_base_right2.setOnClickListener(this);
    }

    /*
     * 以下方法要先调用 setView* 之一 (否则 baseLayout 为空).
     */

    public void loadStart() {
        baseLayout.loadStart();
    }

    public void loadNonet() {
        baseLayout.loadNonet();
    }

    public void loadNoData() {
        baseLayout.loadNoData();
    }

    public void loadSuccess() {
        baseLayout.loadSuccess();
    }

    public void setBaseTitle(String title) {
        baseLayout.setBaseTitle(title);
    }

    /** 无数据时显示的文字 */
    public void setNoDataPrompt(String desc) {
        baseLayout.tv_load_no_data.setText(desc);
    }

    /** 标题栏左边 (返回) 的显示, 取值 View.VISIBLE / View.GONE 等 */
    public void setLeftVisible(int visibility) {
        baseLayout.ll_base_left.setVisibility(visibility);
    }

    /** 右边第一个位置显示文字 (同一位置的图标隐藏) */
    public void setRight1Text(String text) {
        baseLayout.tv_base_right1.setText(text);
        baseLayout.iv_base_right1.setVisibility(View.GONE);
        baseLayout.tv_base_right1.setVisibility(View.VISIBLE);
    }

    public void setRight2Text(String text) {
        baseLayout.tv_base_right2.setText(text);
        baseLayout.iv_base_right2.setVisibility(View.GONE);
        baseLayout.tv_base_right2.setVisibility(View.VISIBLE);
    }

    /** 右边第一个位置显示图标 (同一位置的文字隐藏) */
    public void setRight1ResouceId(int reouceId) {
        baseLayout.iv_base_right1.setImageResource(reouceId);
        baseLayout.iv_base_right1.setVisibility(View.VISIBLE);
        baseLayout.tv_base_right1.setVisibility(View.GONE);
    }

    public void setRight2ResouceId(int reouceId) {
        baseLayout.iv_base_right2.setImageResource(reouceId);
        baseLayout.iv_base_right2.setVisibility(View.VISIBLE);
        baseLayout.tv_base_right2.setVisibility(View.GONE);
    }

    /**
     * 标题栏的点击分发. 子页面把自己的控件也交给 this 时, 先 super.onClick(v) 再处理自己的 id.
     */
    @Override
    public void onClick(View v) {
        // The text and icon of each right slot lead to the same hook, and ids not listed here are
        // ignored.
        switch (v.getId()) {
            case R.id.ll_base_left:
                onLeftClick();
                break;
            case R.id.bt_load_restart:
                onReloadClick();
                break;
            case R.id.tv_base_right1:
            case R.id.iv_base_right1:
                onRight1Click();
                break;
            case R.id.tv_base_right2:
            case R.id.iv_base_right2:
                onRight2Click();
                break;
            default:
                break;
        }
    }

    /** 标题栏的返回: 默认关闭页面 */
    public void onLeftClick() {
        // Overriding this without calling finish keeps the page open when the back arrow is
        // tapped.
        finish();
    }

    /** 加载失败后点 "重新加载" */
    public void onReloadClick() {

    }

    /**
     * Empty by default, so a right button does nothing until the page overrides the matching hook.
     */
    public void onRight1Click() {

    }

    public void onRight2Click() {

    }

    /** 用系统能打开的程序打开文件 (网络地址先下载) */
    public void openAllFile(Context context, String url, String name) {
        // Delegates to Util.openAllFile with the context passed in rather than this page's own
        // field.
        Util.openAllFile(context, url, name);
    }

    /**
     * 开始定位 (高精度, 只定一次). 结果由 getLocLon / getLocLat 读取, 未定到时为 0.
     */
    public void openLocation() {
        // The client and its listener are built only on the first call; later calls start the same
        // client again for another single fix.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // The code treats error code 0 as a valid fix; any other code keeps the
                    // previous coordinates and is logged, and a null location is ignored.
                    if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                        locLon = aMapLocation.getLongitude();
                        locLat = aMapLocation.getLatitude();
                    } else if (aMapLocation != null) {
                        UtilLog.e("tag", "location Error, ErrCode:" + aMapLocation.getErrorCode()
                                + ", errInfo:" + aMapLocation.getErrorInfo());
                    }
                }
            });
        }
        locationClient.startLocation();
    }

    /** 经度 */
    public double getLocLon() {
        return locLon;
    }

    /** 纬度 */
    public double getLocLat() {
        return locLat;
    }

    /** 记下请求, 页面销毁时取消 */
    public void addXUtilThread(HttpHandler httpHandler) {
        // Null handlers are dropped, so onDestroy can cancel each entry without a null check.
        if (httpHandler != null) {
            httpHandlerList.add(httpHandler);
        }
    }

    public void addXUtilThreadList(List<HttpHandler> currentHttpHandlerList) {
        // A list that Util.isListNotNull rejects adds nothing.
        if (Util.isListNotNull(currentHttpHandlerList)) {
            httpHandlerList.addAll(currentHttpHandlerList);
        }
    }

    public void addVolleyThread(Request vollyRequest) {
        // Same null filter as addXUtilThread, for Volley requests.
        if (vollyRequest != null) {
            httpVollyRequstList.add(vollyRequest);
        }
    }

    public void addVolleyThreadList(List<Request> currentVollyList) {
        if (Util.isListNotNull(currentVollyList)) {
            httpVollyRequstList.addAll(currentVollyList);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling is done before super.onDestroy, and both lists are then cleared so they no
        // longer hold the requests.
        for (HttpHandler httpHandler : httpHandlerList) {
            httpHandler.cancel();
        }
        httpHandlerList.clear();
        for (Request request : httpVollyRequstList) {
            request.cancel();
        }
        httpVollyRequstList.clear();
        // The client is stopped, destroyed and set to null, so a later openLocation call on this
        // instance would build a new one.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }
}
