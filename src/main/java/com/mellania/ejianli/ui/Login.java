/*
 * Runs the sign-in screen. A typed user name and password are posted as JSON to
 * ConstantUtils.login, with the password MD5-hashed. When errcode is 200, the user profile is
 * copied into SpUtils preferences and the code branches on the account status. For an approved
 * account it loads the contact list into the local database and signs in to the EMClient chat
 * service, then opens MainActivity or AdvertisementActivity depending on unit_ad. A second path,
 * thirdLogin, starts when the launching intent carries dhyt_user_id, and it sends third-party keys
 * to the same endpoint instead. The dialog, userInfo and third-party fields are shared by these
 * steps and passed on to the next screen as intent extras.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.MainActivity;
import com.mellania.ejianli.bean.AddressListInfo;
import com.mellania.ejianli.bean.UserInfo;
import com.mellania.ejianli.db.UserDao;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.appointmentapplication.InitiatingAppointmentActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.DataCleanManager;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MD5Utils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.NetPopWindow;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面中简单设置
 */
public class Login extends BaseActivity implements View.OnClickListener {

    private TextView tv_miss_pwd;
    private EditText et_username;
    private EditText et_password;
    /**
     * Used as the anchor for the server picker and the rejection popup, and its id is also handed
     * to setViewLoad in onCreate.
     */
    private RelativeLayout rl_login;
    /**
     * 当前的登录界面对象
     */
    public static Login instance;
    private boolean isLogout;
    /**
     * Shows the label of the server host that matches ConstantUtils.base_url_host; tapping it
     * opens the server picker handled in onClick.
     */
    private TextView tv_fuwuqiaddress;
    /**
     * Paired by index with addressUrl: initData and the picker both use one index into both
     * arrays, so the two arrays must keep the same length and order.
     */
    private String[] addressName = new String[]{"外网正式", "外网测试", "内网测试", "张三", "李四", "王五", "赵六"};
    /**
     * initData compares each entry with ConstantUtils.base_url_host by exact string equality, so
     * scheme, port and path must all match for the label to appear.
     */
    private String[] addressUrl = new String[]{"http://www.server.example/app/api", "http://www.server.example:8080/app_test/api", "http://192.168.1.251:8080/app/api", "http://192.168.1.233/app/api", "http://192.168.1.236:8080/app/api", "http://192.168.1.242:8081/app/api", "http://192.168.1.118:8080/app/api"};
    /**
     * Third-party values read from the launching intent in getThirdData; each one is null when the
     * screen is opened normally and is forwarded unchanged as an extra to MainActivity or
     * AdvertisementActivity.
     */
    private String dhyt_user_id;
    private String rj_user_id;
    private String dhyt_user_key;
    private String yt_project_id;
    private String yt_project_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setViewLoad; Android throws if a feature is requested after content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_login, 0, R.id.rl_login);
        // The static reference is used by login() as the context for the empty-field toast.
        instance = this;
        fetchIntent();
        // initView must run before initOnClick and initAutoLogin because both use the bound views;
        // initAutoLogin may call login() at once, and login() disables btn_login.
        initView();
        initOnClick();
        initAutoLogin();
        initData();

        // Runs last, so the confirm dialog for third-party sign-in can appear even while an
        // auto-login started by initAutoLogin is already in flight.
        getThirdData();
    }

    /**
     * Reads the five third-party extras and offers a new sign-in only when dhyt_user_id is
     * non-empty; the other extras are not checked and may be null when thirdLogin sends them.
     */
    private void getThirdData() {

        rj_user_id = getIntent().getStringExtra("rj_user_id");
        dhyt_user_id = getIntent().getStringExtra("dhyt_user_id");
        dhyt_user_key = getIntent().getStringExtra("dhyt_user_key");
        yt_project_id = getIntent().getStringExtra("yt_project_id");
        yt_project_key = getIntent().getStringExtra("yt_project_key");
        UtilLog.e("TAG", dhyt_user_id + "----" + yt_project_id);
        if (!TextUtils.isEmpty(dhyt_user_id)) {
            // Choosing the first button closes the dialog and does nothing else; only the second
            // button starts thirdLogin.
            Util.showDialog(context, "是否重新登录?", "否", "是", new DialogButtonOnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, new DialogButtonOnClickListener() {
                @Override
                public void onClick(View v) {
                    thirdLogin();
                }
            });
        }

    }

    /**
     * Finds the label for the current host by a linear search; for example, if base_url_host
     * equals addressUrl[1], index becomes 1 and addressName[1] is shown. If no entry matches,
     * index stays -1 and the label keeps its layout text.
     */
    private void initData() {
        int index = -1;
        String base_url_host = ConstantUtils.base_url_host;
        for (int i = 0; i < addressUrl.length; i++) {
            if (base_url_host.equals(addressUrl[i])) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            tv_fuwuqiaddress.setText(addressName[index]);
        }
    }

    private void fetchIntent() {
        // The toast appears only when isLogout is true and ischangepw is false; an intent with
        // both flags true shows nothing.
        boolean ischangepw = getIntent().getBooleanExtra("ischangepw", false);
        if (getIntent().getBooleanExtra("isLogout", false) && !ischangepw) {
            ToastUtils.imgmsg(context, "您的账号已经在别的地方登录", false);
        }
    }

    /**
     * Progress dialog shared by login, thirdLogin and the chat callbacks in loginChat; each
     * sign-in attempt replaces it with a new one.
     */
    private Dialog dialog = null;

    private void initView() {
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);
        tv_miss_pwd = (TextView) findViewById(R.id.tv_miss_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        rl_login = (RelativeLayout) findViewById(R.id.rl_login);
        tv_fuwuqiaddress = (TextView) findViewById(R.id.tv_fuwuqiaddress);
        // 发起预约
        tv_initiating_appointment = (TextView) findViewById(R.id.tv_initiating_appointment);
    }

    /***
     * 初始化自动登录
     */
    private void initAutoLogin() {
        // Defaults to "NO", so auto-login is skipped until a successful login has saved "YES".
        isAutoLogin = SpUtils.getInstance(getApplicationContext()).get("autologin", "NO");
        // saveSpData stores the account status as text, so auto-login runs only for an approved
        // account whose saved status is "1".
        String statu = SpUtils.getInstance(getApplicationContext()).get("status", null);
        if (isAutoLogin.equals("YES") && statu.equals("1")) {
            // The credentials saved after the last successful login are put back into the fields,
            // so login() reads them exactly as if they had been typed.
            String loginId = SpUtils.getInstance(getApplicationContext()).get("loginid", null);
            String loginPwd = SpUtils.getInstance(getApplicationContext()).get("loginpwd", null);
            et_username.setText(loginId);
            et_password.setText(loginPwd);
            login();
        } else {
            et_username.setText("");
            et_password.setText("");
            // When auto-login does not apply, the preference store is cleared and the internal
            // cache is emptied, so no earlier session data is carried into a fresh sign-in.
            SpUtils.getInstance(getApplicationContext()).clear();
            DataCleanManager.cleanInternalCache(getApplicationContext());
        }
    }

    /***
     * 初始化点击监听
     */
    private void initOnClick() {
        // Every clickable view sends its clicks to onClick, which tells them apart by view id.
        btn_login.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        tv_miss_pwd.setOnClickListener(this);
        tv_fuwuqiaddress.setOnClickListener(this);
        // 发起预约
        tv_initiating_appointment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fuwuqiaddress:
                // Builds a name list and a matching listener list in the same order for
                // NetPopWindow, so row i of the popup runs listener i.
                List<View.OnClickListener> listenerList = new ArrayList<>();
                List<String> nameAddressList = new ArrayList<>();
                for (int i = 0; i < addressName.length; i++) {
                    nameAddressList.add(addressName[i]);
                    // The loop variable changes on each pass, so a final copy is taken for the
                    // anonymous listener to capture the index of its own row.
                    final int index = i;
                    listenerList.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Hands a new ConstantUtils, the current host value and the chosen URL
                            // to a Util helper, then shows the chosen name on the label.
                            Util.decompileClassFieldVale(new ConstantUtils(), ConstantUtils.base_url_host, addressUrl[index]);
                            tv_fuwuqiaddress.setText(addressName[index]);
                        }
                    });
                }
                NetPopWindow basePopWindow = new NetPopWindow(context, nameAddressList, null, listenerList);
                basePopWindow.showPopupWindow(rl_login);
                break;
            case R.id.tv_miss_pwd:
                // 忘记密码,点击后跳转界面
                Intent intent = new Intent(this, ForgotPassword.class);
                startActivity(intent);
                break;
            case R.id.btn_login: // 登录按钮 , 点击后跳转界面
                login();
                break;
            case R.id.tv_regist: // 注册按钮 , 点击后跳转界面
                Intent bmrz = new Intent(Login.this, Registered.class);
                // The preference store is cleared before the registration screen opens, so saved
                // credentials and the autologin flag do not survive into registration.
                SpUtils.getInstance(getApplicationContext()).clear();
                startActivity(bmrz);
                break;
            case R.id.tv_initiating_appointment:   // 发起预约

                Intent initiating_appointment_intent = new Intent(this, InitiatingAppointmentActivity.class);
                startActivity(initiating_appointment_intent);
                break;
        }
    }

    /**
     * Disabled while a sign-in request is in flight so a second tap cannot send a duplicate
     * request; it is re-enabled on a network failure, on any server response, or on empty input.
     */
    private Button btn_login;
    /**
     * Holds the last parsed login response; saveSpData and the chat callbacks in loginChat read
     * it, so it must be set before either of them runs.
     */
    private UserInfo userInfo;

    /**
     * Signs in with the typed credentials. The request runs asynchronously, and its callbacks
     * decide what happens next based on errcode and then on the account status.
     */
    private void login() {
        btn_login.setClickable(false);
        // 输入账户
        final String username = et_username.getText().toString().trim();
        // 输入密码
        final String password = et_password.getText().toString().trim();

        // 如果用户名不是空,密码也不是空,那么保存用户信息,界面跳转
        if (!username.isEmpty() && !password.isEmpty()) {

            // 正在登录框
            dialog = Util.createProgressDialog(context, "正在登录...");
            // The dialog stays on screen through the HTTP request and, for approved accounts,
            // until loginChat's callbacks dismiss it.
            dialog.show();
            // 网络请求登录,需要传入经过MD5加密的密码
            HttpUtils hu = new HttpUtils();
            RequestParams params = new RequestParams();
            Map<String, String> hasMap = new HashMap<String, String>();
            try {
                // The server expects the MD5 hash of the password, not the plain text; the plain
                // text is kept only for the chat login and the saved credentials.
                hasMap.put("password", MD5Utils.encode(password));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The request body is a JSON object with two keys, for example {"password":"<md5
            // hex>","loginid":"<typed name>"}.
            hasMap.put("loginid", username);

            Gson gson = new Gson();
            try {
                // UTF-8 keeps non-ASCII login ids intact; the checked UnsupportedEncodingException
                // cannot occur for UTF-8, but it still has to be caught.
                StringEntity entity = new StringEntity(gson.toJson(hasMap), "UTF-8");
                params.setBodyEntity(entity);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            hu.send(HttpRequest.HttpMethod.POST, ConstantUtils.login, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) { // 失败
                            // 登录失败的情况下, 回显是网络不可用
                            ToastUtils.shortgmsg(context, "连接超时，请检查网络");
                            // On a network failure the dialog is closed and the button re-enabled,
                            // so the user can try again.
                            dialog.dismiss();
                            btn_login.setClickable(true);
                        }

                        @Override
                        // 返回获取到的结果数据
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // The button is re-enabled before parsing, so it becomes usable again
                            // whatever the response contains.
                            btn_login.setClickable(true);
                            try {
                                JSONObject json = new JSONObject(
                                        responseInfo.result);
                                // The raw response is saved under "userinfo" before errcode is
                                // checked; on success, saveSpData later overwrites this key with
                                // the parsed object.
                                SpUtils.getInstance(getApplicationContext()).save("userinfo", responseInfo.result);
                                String str = json.getString("errcode");
                                String msg = json.getString("msg");
                                // errcode arrives as a string and is compared numerically; any
                                // code other than 200 closes the dialog and shows the server's msg
                                // text.
                                if (Integer.parseInt(str) == 200) {
                                    UtilLog.e("tag", str);

                                    // Must be parsed before saveSpData, which reads every stored
                                    // field from userInfo.
                                    userInfo = JsonUtils.ToGson(responseInfo.result, UserInfo.class);
                                    //保存需要使用的相关数据
                                    saveSpData();

                                    // Account status, where 0 means pending review, 1 approved, 2
                                    // rejected and 3 illegal user; the numeric user id also serves
                                    // as the chat user name.
                                    int status = userInfo.getMsg().getUser().getStatus();
                                    int chatUserName = userInfo.getMsg().getUser().getUser_id();
                                    String chatPassword = password;
                                    //        登录成功后保存；
                                    SpUtils.getInstance(getApplicationContext()).save("loginid", username);
                                    // The plain password is stored so initAutoLogin can refill the
                                    // field and call login() on the next start.
                                    SpUtils.getInstance(getApplicationContext()).save("loginpwd", password);
                                    SpUtils.getInstance(getApplicationContext()).save("is_jintai", userInfo.getMsg().getIsJintai());
                                    SpUtils.getInstance(getApplicationContext()).save("autologin", "YES");
                                    SpUtils.getInstance(getApplicationContext()).save("localuserid", chatUserName + "");
                                    // 0=审核中 1=审核通过 2=审核拒绝 3=非法用户
                                    if (status == 2) {

                                        // Status 2 shows the rejection reason in a popup;
                                        // concatenating with "" turns a null reason into the text
                                        // "null".
                                        showRejectDialog(userInfo.getMsg().getUser().getReject_reason() + "");
                                        dialog.dismiss();

                                    } else if (status == 1) {
                                        // 如果status 等于 1 主界面
                                        getFriends();

                                        loginChat(chatUserName, chatPassword);


                                    } else if (status == 0) {
                                        // Pending accounts, like illegal ones below, get their
                                        // preferences cleared, so the autologin flag and
                                        // credentials saved above are removed again.
                                        dialog.dismiss();
                                        ToastUtils.shortgmsg(context, "用户未审核");
                                        SpUtils.getInstance(getApplicationContext()).clear();
                                    } else if (status == 3) {
                                        dialog.dismiss();
                                        ToastUtils.shortgmsg(context, "非法用户");
                                        SpUtils.getInstance(getApplicationContext()).clear();
                                    }


                                } else {
                                    dialog.dismiss();
                                    ToastUtils.shortgmsg(context, msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }


                    });
        } else if (username.isEmpty() || password.isEmpty()) {
            // Reached when either field is empty after trimming, so input made only of spaces
            // counts as empty.
            ToastUtils.shortgmsg(instance, "用户名密码不能为空");
            btn_login.setClickable(true);
        }

    }


    /**
     * 登录聊天服务器
     *
     * @param chatUserName
     * @param chatPassword
     */
    private void loginChat(final int chatUserName, final String chatPassword) {
        // The chat user name is the decimal text of the numeric id; for example, id 1024 becomes
        // "1024".
        final String username = chatUserName + "";
        try {
            // The chat password is MD5 applied twice, encode(encode(p)). If hashing throws, the
            // catch at the end only prints the error and no chat login is attempted.
            String password = MD5Utils.encode(MD5Utils.encode(chatPassword));
            // The callbacks route UI work through runOnUiThread, and toMain posts its navigation
            // to the UI thread in the same way.
            EMClient.getInstance().login(username, password, new EMCallBack() {

                @Override
                public void onSuccess() {
                    // 加载本地群组和会话
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();

                    // 根据unit_ad决定是否跳转广告页面
                    if (StringUtil.isNullOrEmpty(userInfo.getMsg().getUser().unit_ad)) {      //直接跳转主界面
                        // 并且登录成功后返回关闭dialog
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        toMain(chatUserName + "", chatPassword);
                    } else {
                        // 并且登录成功后返回关闭dialog
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        // The advertisement screen receives the chat credentials and every
                        // third-party extra, so it can carry them on; finish removes this screen
                        // from the back stack.
                        Intent intent = new Intent(Login.this, AdvertisementActivity.class);

                        intent.putExtra("chatUserName", chatUserName + "");
                        intent.putExtra("chatPassword", chatPassword + "");
                        intent.putExtra("rj_user_id", rj_user_id);
                        intent.putExtra("dhyt_user_id", dhyt_user_id);
                        intent.putExtra("dhyt_user_key", dhyt_user_key);
                        intent.putExtra("yt_project_id", yt_project_id);
                        intent.putExtra("yt_project_key", yt_project_key);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onError(final int errorCode, String errorMessage) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Log.i("EMLogin", "环信登录失败" + errorMessage);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtils.shortgmsg(getApplicationContext(), "登录失败");
                                    // Each failed retry ends up back in onError, so every further
                                    // failure shows a fresh dialog.
                                    Util.showDialog(Login.this, "聊天服务器登录失败,是否重试", "继续", "重试", new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // 根据unit_ad决定是否跳转广告页面
                                            if (StringUtil.isNullOrEmpty(userInfo.getMsg().getUser().unit_ad)) {      //直接跳转主界面
                                                // 关闭dialog
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        if (dialog != null && dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });
                                                toMain(chatUserName + "", chatPassword);
                                            } else {
                                                // 关闭dialog
                                                runOnUiThread(new Runnable() {
                                                    public void run() {
                                                        if (dialog != null && dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                });

                                                Intent intent = new Intent(Login.this, AdvertisementActivity.class);
                                                intent.putExtra("chatUserName", chatUserName + "");
                                                intent.putExtra("chatPassword", chatPassword + "");
                                                intent.putExtra("rj_user_id", rj_user_id);
                                                intent.putExtra("dhyt_user_id", dhyt_user_id);
                                                intent.putExtra("dhyt_user_key", dhyt_user_key);
                                                intent.putExtra("yt_project_id", yt_project_id);
                                                intent.putExtra("yt_project_key", yt_project_key);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }, new DialogButtonOnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Starts a fresh chat login with the same user id and
                                            // plain password, which are hashed again inside
                                            // loginChat.
                                            loginChat(chatUserName, chatPassword);
                                        }
                                    });
                                }
                            });

                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } catch (Exception e) {
            // Catches exceptions from the hashing and from starting the chat login; nothing is
            // shown to the user here.
            e.printStackTrace();
        }

    }


    /***
     * 第三方登录
     */
    private void thirdLogin() {
        // Like login(), the button is disabled for the duration of the request and re-enabled in
        // both callbacks.
        btn_login.setClickable(false);

        // 正在登录框
        dialog = Util.createProgressDialog(context, "正在登录...");
        dialog.show();
        HttpUtils hu = new HttpUtils();
        RequestParams params = new RequestParams();
        Map<String, String> hasMap = new HashMap<String, String>();
        // The third-party body sends loginType "1", yt_user_key from dhyt_user_key, third_user_id
        // from rj_user_id and a fixed third_key "rj" to the same login endpoint as the password
        // sign-in.
        hasMap.put("loginType", "1");
        hasMap.put("yt_user_key", dhyt_user_key);
        hasMap.put("third_user_id", rj_user_id);
        hasMap.put("third_key", "rj");
        Gson gson = new Gson();
        try {
            StringEntity entity = new StringEntity(gson.toJson(hasMap), "UTF-8");
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        hu.send(HttpRequest.HttpMethod.POST, ConstantUtils.login, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) { // 失败
                        // 登录失败的情况下, 回显是网络不可用
                        ToastUtils.shortgmsg(context, "连接超时，请检查网络");
                        dialog.dismiss();
                        btn_login.setClickable(true);
                    }

                    @Override
// 返回获取到的结果数据
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        btn_login.setClickable(true);
                        try {
                            JSONObject json = new JSONObject(
                                    responseInfo.result);
                            SpUtils.getInstance(getApplicationContext()).save("userinfo", responseInfo.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");
                            UtilLog.e("tag", "login" + str);
                            if (Integer.parseInt(str) == 200) {
                                userInfo = JsonUtils.ToGson(responseInfo.result, UserInfo.class);
                                //保存需要使用的相关数据
                                saveSpData();
                                int status = userInfo.getMsg().getUser().getStatus();
                                int chatUserName = userInfo.getMsg().getUser().getUser_id();
                                // With no typed credentials, the login id and password come from
                                // the user record in the server response instead.
                                String username = userInfo.getMsg().getUser().getLoginid();
                                String chatPassword = userInfo.getMsg().getUser().getPassword();
                                //        登录成功后保存；
                                SpUtils.getInstance(getApplicationContext()).save("loginid", username);
                                // Saved as the auto-login credentials, so on the next start
                                // initAutoLogin puts these values into the fields and signs in
                                // through login().
                                SpUtils.getInstance(getApplicationContext()).save("loginpwd", chatPassword);
                                SpUtils.getInstance(getApplicationContext()).save("is_jintai", userInfo.getMsg().getIsJintai());
                                SpUtils.getInstance(getApplicationContext()).save("autologin", "YES");
                                SpUtils.getInstance(getApplicationContext()).save("localuserid", chatUserName + "");
                                // 0=审核中 1=审核通过 2=审核拒绝 3=非法用户
                                if (status == 2) {
                                    showRejectDialog(userInfo.getMsg().getUser()
                                            .getReject_reason() + "");
                                    dialog.dismiss();
                                } else if (status == 1) {
                                    // 如果status 等于 1 主界面
                                    getFriends();
                                    // Unlike the password path, the dialog is closed here before
                                    // the chat login starts, so the chat callbacks find it already
                                    // dismissed.
                                    dialog.dismiss();

                                    // The password taken from the response becomes the chat
                                    // password and is MD5-hashed twice inside loginChat.
                                    loginChat(chatUserName, chatPassword);
                                } else if (status == 0) {
                                    dialog.dismiss();
                                    ToastUtils.shortgmsg(context, "用户未审核");
                                    SpUtils.getInstance(getApplicationContext()).clear();
                                } else if (status == 3) {
                                    dialog.dismiss();
                                    ToastUtils.shortgmsg(context, "非法用户");
                                    SpUtils.getInstance(getApplicationContext()).clear();
                                } else {
                                    // Any status outside 0 to 3 is reported as a deregistered
                                    // account and clears the preferences.
                                    dialog.dismiss();
                                    ToastUtils.shortgmsg(context, "用户已注销");
                                    SpUtils.getInstance(getApplicationContext()).clear();
                                }
                            } else {
                                dialog.dismiss();
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                });
    }

    /**
     * 驳回理由显示
     *
     * @param string
     */
    // 显示拒绝信息的dialog
    protected void showRejectDialog(String string) {

        // Shows the rejection reason in a popup that is 80 percent of the screen width and sized
        // to its content in height; for example, a 1080 px wide screen gives 864 px.
        final PopupWindow pw_reject_reason = new PopupWindow(context);

        // 加载popupwindow， 加载view
        View view = View.inflate(context, R.layout.pw_prompt_information,
                null);
        TextView tv_reject_reason = (TextView) view
                .findViewById(R.id.tv_reason);
        TextView tv_allpy_again = (TextView) view
                .findViewById(R.id.tv_allpy_again);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        tv_reject_reason.setText(string);

        // 设置背景暗化
        Util.setScreenAlpha(this, 0.8f);

        int width = (int) (Util.getScreenWidth(context) * 0.8);
        pw_reject_reason.setWidth(width);

        pw_reject_reason.setHeight(LayoutParams.WRAP_CONTENT);

        pw_reject_reason.setContentView(view);
        // A non-null background together with setOutsideTouchable lets a tap outside close the
        // popup; older Android versions do not dismiss a popup that has no background.
        pw_reject_reason.setBackgroundDrawable(new BitmapDrawable());
        pw_reject_reason.setFocusable(true);
        // 设置下面两个，点击其他地方，popupwindow会消失
        pw_reject_reason.setOutsideTouchable(true);

        pw_reject_reason.showAtLocation(rl_login, Gravity.CENTER, 0, 0);

        // Every way of closing the popup, including an outside tap, passes through this listener,
        // so the dimming is always undone.
        pw_reject_reason.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(Login.this, 1.0f);
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消显示
                if (pw_reject_reason != null && pw_reject_reason.isShowing()) {
                    pw_reject_reason.dismiss();
                }
            }
        });

        // The apply-again button opens the registration screen while the popup stays open.
        tv_allpy_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Login.this,
                        Registered.class);
                startActivity(intent);

            }
        });
    }

    /***
     * 保存相关数据
     */
    protected void saveSpData() {
        // Copies the parsed profile into preferences, turning int fields into text with
        // Integer.toString; the unit id is saved under three keys: companyId, unit_id and
        // project_company_id.
        int unit_id = userInfo.getMsg().getUser().getUnit_id();
        int unit_type = userInfo.getMsg().getUser().getUnit_type();
        userInfo.getMsg().getAuthorization();
        // Concatenating with "" turns a null value into the text "null" for leader and the two
        // personality fields.
        SpUtils.getInstance(getApplicationContext()).save("leader", userInfo.getMsg().getUser().leader + "");
        SpUtils.getInstance(getApplicationContext()).save("unit_personality_content", userInfo.getMsg().getUser().unit_personality_content + "");

        SpUtils.getInstance(getApplicationContext()).save("unit_personality_logo", userInfo.getMsg().getUser().unit_personality_logo + "");

        // loginChat reads unit_ad from userInfo, not from this key, to decide whether the
        // advertisement screen is shown.
        SpUtils.getInstance(getApplicationContext()).save("unit_ad", userInfo.getMsg().getUser().unit_ad);
        SpUtils.getInstance(getApplicationContext()).save("unit_ad_logo", userInfo.getMsg().getUser().unit_ad_logo);

        SpUtils.getInstance(getApplicationContext()).save("user_name", userInfo.getMsg().getUser().getName());
        SpUtils.getInstance(getApplicationContext()).save("user_id", Integer.toString(userInfo.getMsg().getUser().getUser_id()));
        SpUtils.getInstance(getApplicationContext()).save("companyId", Integer.toString(userInfo.getMsg().getUser().getUnit_id()));
        SpUtils.getInstance(getApplicationContext()).save("token", userInfo.getMsg().getToken());
        SpUtils.getInstance(getApplicationContext()).save("user_pic", userInfo.getMsg().getUser().getUser_pic());
        SpUtils.getInstance(getApplicationContext()).save("user_type_id", Integer.toString(userInfo.getMsg().getUser().getUser_type_id()));
        SpUtils.getInstance(getApplicationContext()).save("user_type_name", userInfo.getMsg().getUser().getTitle());
        SpUtils.getInstance(getApplicationContext()).save("unit_id", Integer.toString(unit_id));
        SpUtils.getInstance(getApplicationContext()).save("unit_type", Integer.toString(unit_type));
//        保存等级
        SpUtils.getInstance(getApplicationContext()).save("userlevel", userInfo
                .getMsg().getUser().getLevel() + "");
        //项目公司的id
        SpUtils.getInstance(getApplicationContext()).save("project_company_id", Integer.toString(userInfo.getMsg().getUser().getUnit_id()));

        // The parsed object replaces the raw JSON saved under "userinfo" when the response
        // arrived, and getFriends later reads this key back through JsonUtils.ToGson.
        SpUtils.getInstance(getApplicationContext()).save("userinfo", userInfo);

        // Saved as text because initAutoLogin compares it with "1".
        SpUtils.getInstance(getApplicationContext()).save("status", Integer.toString(userInfo.getMsg().getUser().getStatus()));
        //单位名称 单位级别 ，个性签名
        SpUtils.getInstance(getApplicationContext()).save("unit_name", userInfo.getMsg().getUser().getUnit_name());
        SpUtils.getInstance(getApplicationContext()).save("level", Integer.toString(userInfo.getMsg().getUser().getLevel()));
        SpUtils.getInstance(getApplicationContext()).save(SpUtils.SIGNATURE, userInfo.getMsg().getUser().getSignature());
        //父公司
        SpUtils.getInstance(getApplicationContext()).save("punit_id", userInfo.getMsg().getUser().getPunit_id());
        SpUtils.getInstance(getApplicationContext()).save("punit_name", userInfo.getMsg().getUser().getPunit_name());

        //归属公司id
        SpUtils.getInstance(getApplicationContext()).save("gunit_id", userInfo.getMsg().getUser().getGunit_id());
        //归属公司的名称
        SpUtils.getInstance(getApplicationContext()).save("gunit_name", userInfo.getMsg().getUser().getGunit_name());
        // 右上角显示的单位公司
        SpUtils.getInstance(getApplicationContext()).save("unit_right_up_show", userInfo.getMsg().getUser().unit_right_up_show);
        // 账户标签  tags
        List<String> tagList = userInfo.getMsg().getUser().tags;
        // List.toString gives "[a, b]" and the substring removes the brackets, leaving "a, b"; a
        // null or empty list writes nothing to "tags".
        if (tagList != null && tagList.size() > 0) {
            String tags = tagList.toString();
            tags = tags.substring(1, tags.length() - 1);
            SpUtils.getInstance(context).save("tags", tags);
        }


    }

    /***
     * 获取通讯人员列表
     */
    protected void getFriends() {
        // The token must already have been saved by saveSpData; both login paths call getFriends
        // only after saveSpData, and the token is sent unchanged as the Authorization header.
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        String url = ConstantUtils.getFriends;
        HttpUtils hu = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        hu.send(HttpRequest.HttpMethod.GET, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UtilLog.e("tag", arg1.toString());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        UtilLog.e("tag", arg0.result.toString());
                        try {
                            JSONObject json = new JSONObject(
                                    arg0.result);
                            String str = json.getString("errcode");
                            String msg = json.getString("msg");

                            // The msg field of this response holds the friend list as JSON, which
                            // is parsed into AddressListInfo.
                            if (str.equals("200")) {
                                final AddressListInfo friend = JsonUtils.ToGson(
                                        msg, AddressListInfo.class);
                                if (friend != null && friend.friends.size() > 0) {
                                    // The map and the database write run on a new thread so the UI
                                    // thread is not blocked; users with the same id collapse into
                                    // a single map entry.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            List<AddressListInfo.FriendsEntity> friends = friend.friends;
                                            Map<String, EaseUser> users = new HashMap<String, EaseUser>();
                                            for (int i = 0; i < friends.size(); i++) {
                                                EaseUser user = new EaseUser("" + friends.get(i).getUser_id());
                                                user.setAvatar(friends.get(i).getUser_pic());
                                                user.setNick(friends.get(i).getName());
                                                users.put("" + friends.get(i).getUser_id(), user);
                                            }
                                            // 保存到本地数据库
                                            UserDao dao = new UserDao(Login.this);
                                            List<EaseUser> userslist = new ArrayList<EaseUser>(users.values());
                                            // 获取当前登录用户信息
                                            String myinfo = SpUtils.getInstance(
                                                    getApplicationContext())
                                                    .get("userinfo", null);
                                            UserInfo userinfo = JsonUtils.ToGson(
                                                    myinfo, UserInfo.class);
                                            // The signed-in user is rebuilt from the saved
                                            // "userinfo" preference and appended after the
                                            // friends, so the database also holds a nick name and
                                            // avatar for the user's own id.
                                            EaseUser user = new EaseUser(
                                                    ""
                                                            + userinfo.getMsg()
                                                            .getUser().getUser_id());
                                            user.setAvatar(userinfo.getMsg()
                                                    .getUser().getUser_pic());
                                            user.setNick(userinfo.getMsg().getUser()
                                                    .getName());
                                            userslist.add(user);
                                            // The whole list is written in one call after the loop
                                            // has finished.
                                            dao.add(userslist);
                                        }
                                    }).start();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });
    }

    /***
     * 主界面
     *
     * @param chatPassword
     * @param chatUserName
     */
    private void toMain(final String chatUserName, final String chatPassword) {
        // Posted to the UI thread because this is called from the chat login callbacks; the intent
        // carries the chat credentials and the third-party extras, and finish removes this screen.
        runOnUiThread(new Runnable() {
            public void run() {
                // 跳转主界面
                Intent intent = new Intent(Login.this, MainActivity.class);
                intent.putExtra("chatUserName", chatUserName + "");
                intent.putExtra("chatPassword", chatPassword + "");
                intent.putExtra("rj_user_id", rj_user_id);
                intent.putExtra("dhyt_user_id", dhyt_user_id);
                intent.putExtra("dhyt_user_key", dhyt_user_key);
                intent.putExtra("yt_project_id", yt_project_id);
                intent.putExtra("yt_project_key", yt_project_key);
                startActivity(intent);
                finish();
            }
        });
    }

    private boolean isConflictDialogShow;

    // 是否自动登录了
    private String isAutoLogin;
    // 发起预约
    private TextView tv_initiating_appointment;
    /**
     * Opens the registration screen; onClick clears the preference store before starting it.
     */
    private TextView tv_regist;

}
