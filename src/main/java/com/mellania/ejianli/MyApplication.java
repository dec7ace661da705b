/*
 * Sets up process-wide services once, when the Android application object is created.
 * attachBaseContext installs MultiDex first, and then onCreate runs. onCreate stores the
 * application in two static fields. It then starts, in order, image loading, the chat SDK helper,
 * the crash handler, push, location tracking and speech. initImageLoader and getInstance only
 * return what onCreate stored, so they give null before onCreate has run.
 */
package com.mellania.ejianli;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.utils.DHYTCrashHandler;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;

public class MyApplication extends Application {

    public static Context applicationContext;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        new ArrayList<>();
        super.onCreate();
        // Assigned before any SDK setup because the chat helper below is initialized with this
        // static context.
        applicationContext = this;
        instance = this;

        //初始化图片工具类ImageLoader
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        // The loader has to be initialized with a config before any display call. Callers reach it
        // later through initImageLoader.
        imageLoader.init(config);

        //环信的初始化
        DHYTHXSDKHelper.getInstance().init(applicationContext);

        DHYTCrashHandler crashHandler = DHYTCrashHandler.getInstance();
        // The crash handler is given the application context rather than the Application itself.
        crashHandler.init(getApplicationContext());

        //jpush启用日志
        JPushInterface.setDebugMode(true);
        //jpush初始化
        JPushInterface.init(this);

        AddTrackUtils.INSTANCE.initLocation(this);

        SpeechUtility.createUtility(this, "appid=your_app_id");
    }

    private void print() {
        try {
            // Reads the API keys declared as manifest meta-data and logs each one at error level.
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String easemob_appkey = appInfo.metaData.getString("EASEMOB_APPKEY");
            String pgyer_appid = appInfo.metaData.getString("PGYER_APPID");
            String map_key = appInfo.metaData.getString("com.amap.api.v2.apikey");
            String jpush_appkey = appInfo.metaData.getString("JPUSH_APPKEY");
            String jpush_type = appInfo.metaData.getString("JPUSH_TYPE");
            Log.e("tag", "easemob_appkey=" + easemob_appkey);
            Log.e("tag", "pgyer_appid=" + pgyer_appid);
            Log.e("tag", "map_key=" + map_key);
            Log.e("tag", "jpush_appkey=" + jpush_appkey);
            Log.e("tag", "jpush_type=" + jpush_type);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Starts the X5 web kernel and logs from the callback whether the kernel view loaded.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("@@", "加载内核是否成功:" + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        });
    }

    private static ImageLoader imageLoader;

    /**
     * The context argument is ignored. This returns the static loader set in onCreate, or null if
     * onCreate has not run yet.
     */
    public static ImageLoader initImageLoader(Context context) {
        return imageLoader;
    }

    /**
     * 解决5.0以下的系统 65536问题
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so classes in secondary dex files can already load when the
        // SDKs above initialize.
        MultiDex.install(this);
    }

    /**
     * Returns null until onCreate has assigned it.
     */
    public static MyApplication getInstance() {
        return instance;
    }

}
