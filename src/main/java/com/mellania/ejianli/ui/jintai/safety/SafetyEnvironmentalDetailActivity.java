package com.mellania.ejianli.ui.jintai.safety;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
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
 * 安全日常检查详情. safety_environment_inspection_id 为检查 id (列表或轨迹传入), isguiji 表示从轨迹进入 (只看).
 */
public class SafetyEnvironmentalDetailActivity extends BaseActivity {

    private TextView tv_detail;
    private String safety_environment_inspection_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_detail);
        setBaseTitle("日常检查详情");
        safety_environment_inspection_id = getIntent().getStringExtra("safety_environment_inspection_id");
        tv_detail = (TextView) findViewById(R.id.safe_tv_detail);
        ((ListView) findViewById(R.id.safe_lv)).setVisibility(View.GONE);
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("safety_environment_inspection_id", safety_environment_inspection_id);
        loadStart();
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getSafetyEnvironmentInspectionDetails, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            DetailBean bean = "200".equals(errcode) ? JsonUtils.ToGson(msg, DetailBean.class) : null;
                            if (bean != null && bean.details != null) {
                                tv_detail.setText("检查名称：" + bean.details.name
                                        + "\n检查单位：" + bean.details.insert_unit_name
                                        + "\n检查人：" + bean.details.insert_user_name
                                        + "\n检查时间：" + TimeTools.parseTime(bean.details.insert_time, TimeTools.ZI_YMD)
                                        + "\n检查内容：" + bean.details.content);
                            } else {
                                loadNoData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            loadNoData();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        UtilLog.e("tag", s);
                        loadNonet();
                    }
                }));
    }

    @Override
    public void onReloadClick() {
        getData();
    }

    /** 接口 msg 部分 */
    static class DetailBean {
        Details details;
    }

    static class Details {
        String name; // 检查名称
        String content; // 检查内容
        String insert_unit_name;
        String insert_user_name;
        String insert_time; // 秒
    }
}
