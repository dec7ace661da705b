package com.mellania.ejianli.ui.jintai;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增特种作业人员: 填写后提交到本单位, 成功时 RESULT_OK 返回, 列表页据此刷新.
 */
public class AddSpecialPersonActivity extends BaseActivity {

    private EditText et_name;
    private EditText et_titile;
    private EditText et_number;
    private EditText et_date;
    private Button bt_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_add_special_person);
        setBaseTitle("新增特种作业人员");
        bindViews();
        bt_submit.setOnClickListener(this);
    }

    private void bindViews() {
        et_name = (EditText) findViewById(R.id.safe_et_name);
        et_titile = (EditText) findViewById(R.id.safe_et_titile);
        et_number = (EditText) findViewById(R.id.safe_et_number);
        et_date = (EditText) findViewById(R.id.safe_et_date);
        bt_submit = (Button) findViewById(R.id.safe_bt_submit);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.safe_bt_submit) {
            submit();
        }
    }

    private void submit() {
        String name = et_name.getText().toString().trim();
        String titile = et_titile.getText().toString().trim();
        String number = et_number.getText().toString().trim();
        String date = et_date.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(titile) || TextUtils.isEmpty(number)
                || TextUtils.isEmpty(date)) {
            ToastUtils.shortgmsg(context, "请填写完整信息");
            return;
        }
        // 有效期按 yyyy-MM-dd 填写, 以秒数提交 (与详情页修改有效期一致)
        String period = TimeTools.createTime(date, TimeTools.BAR_YMD);
        if ("0".equals(period)) {
            ToastUtils.shortgmsg(context, "有效期格式应为 yyyy-MM-dd");
            return;
        }
        String token = SpUtils.getInstance(context).get("token", null);
        String unit_id = SpUtils.getInstance(context).getString("unit_id", "");
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addBodyParameter("unit_id", unit_id);
        params.addBodyParameter("name", name);
        params.addBodyParameter("titile", titile);
        params.addBodyParameter("certificate_number", number);
        params.addBodyParameter("certificate_validity_period", period);
        loadStart();
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.POST, ConstantUtils.addSpeWorkUser, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if ("200".equals(errcode)) {
                                ToastUtils.shortgmsg(context, "添加成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.shortgmsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        loadSuccess();
                        ToastUtils.shortgmsg(context, "提交失败,请检查网络");
                        UtilLog.e("tag", s);
                    }
                }));
    }
}
