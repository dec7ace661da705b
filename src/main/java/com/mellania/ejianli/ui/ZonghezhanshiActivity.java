package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class ZonghezhanshiActivity extends BaseActivity {

    private WebView wv;
    private String token;
    private String project_group_id;
    private ProgressBar pb;
    /**
     * Set from the first response before the time request starts, so initPage always reads the
     * address that request returned.
     */
    private String url = "";
    /**
     * Taken from the "time" field of the second response; the same value goes into both the ts
     * query parameter and the signature, so the two always match.
     */
    private long serverTime;
    private String login_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_zonghezhanshi);

        // The token must be read before getDatas, which sends it as the Authorization header of
        // both requests.
        fetchIntent();

        // Views have to be bound before bindListeners and initDatas, because both dereference wv.
        bindViews();

        bindListeners();

        initDatas();

        getDatas();
    }

    private void bindViews() {
        pb = (ProgressBar) findViewById(R.id.pb_base_webview);
        wv = (WebView) findViewById(R.id.wv_base_webview);
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        token = intent.getStringExtra("token");
        project_group_id = intent.getStringExtra("project_group_id");
        login_id = intent.getStringExtra("login_id");
    }

    private void initDatas() {

        setBaseTitle("综合展示");
        WebSettings setting = wv.getSettings();
        setting.setJavaScriptEnabled(true);// 启用支持javascript
        setting.setBuiltInZoomControls(true);// 显示放大缩小
        setting.setSupportZoom(true);
        setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);// 设置默认缩放方式
        setting.setUseWideViewPort(true);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reloading restarts the whole chain from the address request, so a fresh server time and
        // random code are used each time.
        getDatas();
    }

    private void getDatas() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Cache expiry 0 keeps this GET from being answered out of the xUtils response cache.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getStatisticsMobileHtml, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // errcode arrives as a string and is compared as a number. On "200", msg is
                    // itself a JSON string holding the url; on any other code it is shown to the
                    // user as error text.
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    if (Integer.parseInt(str) == 200) {
                        JSONObject msgObject = new JSONObject(msg);
                        url = msgObject.getString("url");
                        loadSuccess();
                        // The time request is only started from here, after the address is known.
                        getTime();
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void getTime() {
        loadStart();
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        http.configCurrentHttpCacheExpiry(0);
        params.addHeader("Authorization", token);
        http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTime, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }


            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", msg);
                    if (Integer.parseInt(str) == 200) {
                        JSONObject msgObject = new JSONObject(msg);
                        loadSuccess();
                        serverTime = msgObject.getLong("time");
                        // The page is only built once both the address and the server time have
                        // arrived.
                        initPage();
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initPage() {
        //CHARS 随机字符串的范围
        String rlCode = getRandomCode(10);
        //urlAddress的构建
        String urlAdress = url + "?keyId=" + token + "&project_group_id=" + project_group_id + "&keyId=" + token + "&ts=" + serverTime +
                "&rCode=" + rlCode + "&signature=" + getSignature(rlCode, serverTime, login_id);

        UtilLog.e("tag", "当前的地址" + url);
        wv.loadUrl(urlAdress);
    }


    /**
     * 将字符串转为utf-8 字符
     */
    public static String toUtf8(String str) {
        // Applies form URL encoding with UTF-8, so a space becomes "+". If encoding fails, the
        // input is returned unchanged.
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    private void bindListeners() {
        wv.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Below 100, it is switched back on only if it is
                // INVISIBLE, so a bar set to GONE by an earlier finished load stays hidden.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == pb.getVisibility()) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    pb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overridden;
                // The page reports completion by navigating to this address. Returning true stops
                // the WebView from trying to load it, and the activity closes with RESULT_OK.
                if (url.endsWith("objc://success")) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    overridden = true;
                } else {
                    // Any other address is passed to the default handling.
                    overridden = super.shouldOverrideUrlLoading(view, url);
                }

                return overridden;
            }
        });
    }


    /**
     * 获取随机字符串
     */

    private static String CHARS = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private String getRandomCode(int len) {

        StringBuffer myCode = new StringBuffer();
        int charLen = CHARS.length();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < len; i++) {
            // nextInt(charLen) returns 0 to 61, so every character of CHARS can be picked with
            // equal chance.
            myCode.append(CHARS.charAt(random.nextInt(charLen)));
        }
        return myCode.toString();
    }

    /**
     * 生成签名字串并加密
     *
     * @return SHA-1的签名
     */
    public String getSignature(String code, long ts, String loginid) {
        StringBuffer infoBuf = new StringBuffer();

        // For example, code "aB3", ts 1700 and login "u1" give "aB3_1700_u1", which is then
        // hashed.
        infoBuf.append(code).append('_').append(ts).append('_').append(loginid);

        String info = infoBuf.toString();
        return encryptToSHA(info);
    }

    /**
     * 字符串加密
     */

    public String encryptToSHA(String info) {
        byte[] digesta = null;

        try {
            MessageDigest alga = MessageDigest.getInstance("SHA-1");

            // getBytes uses the platform default charset, which is UTF-8 on Android.
            alga.update(info.getBytes());

            digesta = alga.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // SHA-1 produces 20 bytes, which become 40 lowercase hex characters.
        String rs = byte2hex(digesta);

        return rs;
    }

    /**
     * 二进制转字符串
     */

    public static String byte2hex(byte[] b) {
        String hs = "";

        String stmp = "";

        for (int n = 0; n < b.length; n++) {

            // The mask turns the signed byte into 0 to 255. For example, byte -1 becomes 255 and
            // gives "ff", while byte 10 gives "a", which the next branch pads to "0a".
            stmp = (Integer.toHexString(b[n] & 0XFF));

            if (stmp.length() == 1) {

                hs = hs + "0" + stmp;
            } else {

                hs = hs + stmp;
            }
        }
        return hs;
    }

    @Override
    public void finish() {
        // Only delegates to the base class.
        super.finish();
    }
}
