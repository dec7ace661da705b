package com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc;

import android.os.Bundle;
import android.view.View;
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
 * 危大工程任务详情: dangerous_task_id 为任务 id.
 */
public class DangerousTaskDetailActivity extends BaseActivity {

    private TextView tv_detail;
    private String dangerous_task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_detail);
        setBaseTitle("危大工程详情");
        dangerous_task_id = getIntent().getStringExtra("dangerous_task_id");
        tv_detail = (TextView) findViewById(R.id.safe_tv_detail);
        findViewById(R.id.safe_lv).setVisibility(View.GONE);
        getData();
    }

    private void getData() {
        String token = SpUtils.getInstance(context).get("token", null);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("dangerous_task_id", dangerous_task_id);
        loadStart();
        addXUtilThread(new HttpUtils().send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousTaskDetails, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadSuccess();
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            DetailBean bean = "200".equals(errcode) ? JsonUtils.ToGson(msg, DetailBean.class) : null;
                            if (bean != null && bean.task != null) {
                                tv_detail.setText("任务名称：" + bean.task.name
                                        + "\n状态：" + bean.task.status_name
                                        + "\n发起人：" + bean.task.insert_user_name
                                        + "\n发起时间：" + TimeTools.parseTime(bean.task.insert_time, TimeTools.ZI_YMD)
                                        + "\n内容：" + bean.task.content);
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
        Task task;
    }

    static class Task {
        String name;
        String content;
        String status_name;
        String insert_user_name;
        String insert_time; // 秒
    }
}
