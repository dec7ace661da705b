/*
 * Shows the process-check entry screen: a badge with a stored count, buttons that open
 * ProcessCheckSelectActivity and ProblemChangeActivity, and a chart button that fetches a
 * statistics report for the project group and opens it in BasePDFActivity. fetchIntent reads the
 * count, token and group id from SpUtils rather than from the intent, before onCreate formats the
 * badge and onClick builds the request.
 */
package com.mellania.ejianli.ui.processcheck;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NewProcessCheckActivity extends BaseActivity {
    private RelativeLayout rl_back,rl_problem_change;
    private ImageView iv_find_problem,iv_count_chart;
    private String project_group_id;
    private String token;
    private TextView tv_count;
    /**
     * Badge count string stored under gcjc_count; empty when unset.
     */
    private String process_check_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_new_process_check,R.id.rl_top,R.id.scroll_view);
        // fetchIntent and bindView must both run before the badge code below, which reads
        // process_check_count and writes tv_count.
        fetchIntent();
        bindView();
        setListener();
        // Badge rules: empty hides it, above 99 shows 99+, zero or below hides it, otherwise the
        // stored text is shown; 150 gives 99+, 0 hides it, 7 gives 7. The stored value must be a
        // decimal integer for parseInt.
        if(!StringUtil.isNullOrEmpty(process_check_count)){
            tv_count.setVisibility(View.VISIBLE);
            if(Integer.parseInt(process_check_count)>99){
                tv_count.setText("99+");
            }else if((Integer.parseInt(process_check_count))<=0){
                tv_count.setVisibility(View.GONE);
            }else {
                tv_count.setText(""+process_check_count);
            }
        }else{
            tv_count.setVisibility(View.GONE);
        }
    }

    private void fetchIntent() {
        process_check_count = SpUtils.getInstance(this).get("gcjc_count", "");
        token = SpUtils.getInstance(context).get("token", null);
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
    }

    private void bindView() {
        rl_back =(RelativeLayout) findViewById(R.id.rl_back);
        iv_find_problem =(ImageView) findViewById(R.id.iv_find_problem);
        rl_problem_change = (RelativeLayout) findViewById(R.id.rl_problem_change);
        tv_count = (TextView) findViewById(R.id.tv_count);
        iv_count_chart = (ImageView) findViewById(R.id.iv_count_chart);
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        iv_find_problem.setOnClickListener(this);
        rl_problem_change.setOnClickListener(this);
        iv_count_chart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_find_problem:
                Intent intent = new Intent(this, ProcessCheckSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_problem_change:
                Intent intent1 = new Intent(context, ProblemChangeActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_count_chart :
                // Sends the token as the Authorization header and project_group_id as a query
                // parameter; the progress dialog is shown before sending and dismissed in both
                // callbacks before anything else is done.
                String url = ConstantUtils.getPatrolStatisticForGroup;
                RequestParams params = new RequestParams();
                params.addHeader("Authorization", token);
                params.addQueryStringParameter("project_group_id", project_group_id);

                HttpUtils httpUtils = new HttpUtils();
                final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
                dialog.show();
                httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("tag", s);
                        ToastUtils.shortgmsg(context, "网络请求失败，请检查网络是否连接");
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("tag", responseInfo.result.toString());
                        dialog.dismiss();


                        // On errcode 200, msg holds a JSON object as a string whose report field
                        // goes to BasePDFActivity as url_path, with a fixed title and an empty
                        // fileId; an empty report opens nothing. A JSON error is only printed, so
                        // the user sees no message.
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {

                                JSONObject jsonObject = new JSONObject(msg);
                                String report= jsonObject.getString("report");
                                if (!StringUtil.isNullOrEmpty(report)) {
                                    Intent intent = new Intent(NewProcessCheckActivity.this.context, BasePDFActivity.class);
                                    intent.putExtra("url_path", report);
                                    intent.putExtra("pdf_name", "过程检查统计表");
                                    intent.putExtra("fileId", "");
                                    NewProcessCheckActivity.this.context.startActivity(intent);
                                }
                            } else {
                                // Any non-200 code shows the same text as a network failure.
                                ToastUtils.shortgmsg(NewProcessCheckActivity.this.context, "网络请求失败，请检查网络是否连接");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
                break;
        }
    }
}
