/*
 * Adds or edits one record of a safety patrol and returns the patrol id to the caller. onCreate
 * calls bindIntent, bindViews and initData in that order, because initData needs both the bean and
 * the views. save checks the check item, posts to addSccQuestion with step 1 and, on success,
 * takes the patrol id from the response's msg object if one is present. It then finishes with
 * RESULT_OK carrying that id. Only the presence of a bean marks an edit, and it adds
 * safety_common_check_question_id to the request.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 巡查记录 (新增或修改一条). safety_common_check_id 为所属巡查的 id ("0" 表示巡查还没建立,
 * 保存第一条记录时由服务器建立); 传了 bean 时修改这条记录. 保存成功后 RESULT_OK 带回巡查 id.
 */
public class AddPatrolRecordAty extends BaseActivity {

    private TextView tv_unit;
    private EditText et_node_name;
    private EditText et_project;
    private Button bt_submit;

    /**
     * Stays "0" unless the intent supplies a non-empty id; "0" is sent as is while the patrol does
     * not exist yet.
     */
    private String safety_common_check_id = "0";
    private SccDetailsEntity.MsgBean.QuestionListsBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_patrol_record);
        setBaseTitle("巡查记录");
        bindIntent();
        bindViews();
        initData();
    }

    private void bindIntent() {
        String id = getIntent().getStringExtra("safety_common_check_id");
        if (!TextUtils.isEmpty(id)) {
            safety_common_check_id = id;
        }
        // Null when adding a record. Non-null means the form is prefilled and the request targets
        // this record.
        bean = (SccDetailsEntity.MsgBean.QuestionListsBean) getIntent().getSerializableExtra("bean");
    }

    private void bindViews() {
        tv_unit = (TextView) findViewById(R.id.safe_tv_unit);
        et_node_name = (EditText) findViewById(R.id.safe_et_node_name);
        et_project = (EditText) findViewById(R.id.safe_et_project);
        bt_submit = (Button) findViewById(R.id.safe_bt_submit);
        // The activity itself is the listener; its onClick calls the base class first and then
        // handles only the submit button.
        bt_submit.setOnClickListener(this);
    }

    private void initData() {
        tv_unit.setText("巡查单位：" + SpUtils.getInstance(context).getString("unit_name", ""));
        if (bean != null) {
            et_node_name.setText(bean.getNode_name());
            et_project.setText(bean.getProject_ids_name());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.safe_bt_submit) {
            save();
        }
    }

    private void save() {
        String node_name = et_node_name.getText().toString().trim();
        String project = et_project.getText().toString().trim();
        // Only the check item is required; the project text may be empty and is then sent as an
        // empty string.
        if (TextUtils.isEmpty(node_name)) {
            ToastUtils.shortgmsg(context, "请填写检查项");
            return;
        }
        loadStart();
        netHttpIP = new AddRecodNet(new MyCallBack<String>() {
            @Override
            public void onMySucess(String json) {
                loadSuccess();
                // 返回的巡查 id (新建巡查时由服务器给出); 没有时沿用原来的
                try {
                    JSONObject msg = new JSONObject(json).optJSONObject("msg");
                    // An absent or empty id keeps the one already held. For example, editing under
                    // patrol "12" with no id in the reply still returns "12".
                    if (msg != null && !TextUtils.isEmpty(msg.optString("safety_common_check_id"))) {
                        safety_common_check_id = msg.optString("safety_common_check_id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("safety_common_check_id", safety_common_check_id);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "保存失败：" + msg);
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        params.addBodyParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addBodyParameter("safety_common_check_id", safety_common_check_id);
        // Left out for a new record, so that request carries no record id.
        if (bean != null) {
            params.addBodyParameter("safety_common_check_question_id", bean.getSafety_common_check_question_id() + "");
        }
        params.addBodyParameter("node_name", node_name);
        params.addBodyParameter("project_ids_name", project);
        //step 区分安全巡查，实时巡查 安全巡查 step： 1
        params.addBodyParameter("step", "1");
        netHttpIP.request(params, ConstantUtils.addSccQuestion, HttpRequest.HttpMethod.POST);
    }
}
