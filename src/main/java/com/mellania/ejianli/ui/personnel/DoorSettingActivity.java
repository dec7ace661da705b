/*
 * Shows and edits the connection settings of an attendance device for one project group: address,
 * port, database name, user name and password. onCreate reads the group id from the intent, then
 * fetches the saved settings with an authorized GET. The response fills the fields and keeps the
 * stored user name and password in name and password. Saving checks that all five fields hold
 * text, encrypts the typed password with DesUtils and sends everything as a JSON body in an
 * authorized PUT. The activity closes when the server answers errcode 200.
 */
package com.mellania.ejianli.ui.personnel;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DoorSettingBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.util.DesUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe :参数设置
 */
public class DoorSettingActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title_save;

    private EditText et_door_set_ip;
    private EditText et_door_set_port;

    private EditText et_door_set_dbname;
    private EditText et_door_set_username;
    private EditText et_door_set_password;

    private String project_group_id;
    /**
     * User name and password as last loaded from the server; updateKaoQinSetting compares the
     * fields with them to decide which password to send. Both stay null until the GET succeeds.
     */
    private String name;
    private String password;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewLoad(R.layout.activity_door_setting, R.id.ll_personnel_title, R.id.tv_title_personnel);
        bindViews();
        // Must run before getKaoQinSetting, whose URL ends with project_group_id.
        fetchIntent();
        bindListener();
        getKaoQinSetting();  // 考勤设置信息
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title_save = (TextView) findViewById(R.id.tv_title_save);

        et_door_set_ip = (EditText) findViewById(R.id.et_door_set_ip);
        et_door_set_port = (EditText) findViewById(R.id.et_door_set_port);

        et_door_set_dbname = (EditText) findViewById(R.id.et_door_set_dbname);
        et_door_set_username = (EditText) findViewById(R.id.et_door_set_username);
        et_door_set_password = (EditText) findViewById(R.id.et_door_set_password);
    }

    private void fetchIntent() {
        project_group_id = getIntent().getStringExtra("project_group_id");
    }

    private void bindListener() {
        tv_title_save.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_save:
                // Fields are checked in screen order and only the first empty one is reported, so
                // nothing is sent until all five hold text.
                if (et_door_set_ip.getText().toString() == null || et_door_set_ip.getText().toString().equals("")) {
                    ToastUtils.shortgmsg(context, "请填写设备连接地址");
                } else if (et_door_set_port.getText().toString() == null || et_door_set_port.getText().toString().equals("")) {
                    ToastUtils.shortgmsg(context, "请填写端口号");
                } else if (et_door_set_dbname.getText().toString() == null || et_door_set_dbname.getText().toString().equals("")) {
                    ToastUtils.shortgmsg(context, "请填写数据库名称");
                } else if (et_door_set_username.getText().toString() == null || et_door_set_username.getText().toString().equals("")) {
                    ToastUtils.shortgmsg(context, "请填写用户名");
                } else if (et_door_set_password.getText().toString() == null || et_door_set_password.getText().toString().equals("")) {
                    ToastUtils.shortgmsg(context, "请填密码");
                } else {
                    // The password is trimmed and then encrypted with a fixed key before being
                    // passed on; the other four values go exactly as typed.
                    updateKaoQinSetting(et_door_set_ip.getText().toString(),
                            et_door_set_port.getText().toString(), et_door_set_dbname.getText().toString(),
                            et_door_set_username.getText().toString(), DesUtils.encryptDES(et_door_set_password.getText().toString().trim(), "DES_KEY_PLACEHOLDER"));
                }
                break;
            default:
                break;
        }
    }

    /**
     *  更新考勤设置
     */
    private void updateKaoQinSetting(String ip, String port, String dbname, String username, String password) {
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.updateKaoQinSetting;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        Map<String,String> hasMap = new HashMap<>();
        hasMap.put("project_group_id",project_group_id);
        hasMap.put("ip",ip);
        hasMap.put("port",port);
        hasMap.put("dbname",dbname);
        hasMap.put("username",username);
        // 用户名和密码均未改动时沿用服务端已保存的密码
        if(username.equals(name) && et_door_set_password.getText().toString().trim().equals(this.password)){
            hasMap.put("password",this.password);
        }else{
            // Keeps the encrypted text up to its first '=': "abc==" becomes "abc". With no '=',
            // indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
            hasMap.put("password",password.substring(0,password.indexOf("=")));
        }
        Gson gson = new Gson();
        try {
            // The map goes out as one JSON object body with the keys above, encoded as UTF-8.
            params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // getString coerces non-string values, so a numeric 200 also matches. A
                    // missing errcode or msg throws JSONException, which is only printed after
                    // loadSuccess has already run.
                    String errcode = json.getString("errcode");
                    json.getString("msg");
                    if (errcode.equals("200")) {
                        ToastUtils.shortgmsg(context,"设置成功");
                        finish();
                    } else {
                        // Any other errcode shows the same no-network state as a transport
                        // failure.
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *  获取考勤设置
     */
    private void getKaoQinSetting(){
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        // The group id is a path segment, so an id of "42" gives the base URL followed by "/42". A
        // null id is concatenated as the text "null".
        String url = ConstantUtils.getKaoQinSetting+"/"+project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // In this response msg holds the settings as a JSON string, which
                        // JsonUtils.ToGson turns into a DoorSettingBean.
                        DoorSettingBean doorSettingBean = JsonUtils.ToGson(msg, DoorSettingBean.class);
                        et_door_set_ip.setText(doorSettingBean.getSetting().getIp().toString());
                        et_door_set_port.setText(doorSettingBean.getSetting().getPort());
                        et_door_set_dbname.setText(doorSettingBean.getSetting().getDbname());
                        name = doorSettingBean.getSetting().getUsername();
                        et_door_set_username.setText(doorSettingBean.getSetting().getUsername());
                        // Kept so updateKaoQinSetting can tell whether the user changed the
                        // password field.
                        password = doorSettingBean.getSetting().getPassword();
                        et_door_set_password.setText(doorSettingBean.getSetting().getPassword());
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
