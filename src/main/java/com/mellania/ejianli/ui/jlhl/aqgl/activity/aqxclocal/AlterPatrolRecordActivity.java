/*
 * Edits an existing patrol record at the rectification confirmation stage. onCreate prefills the
 * form from the bean and shows the initiating unit. save requires a non-empty check item and posts
 * to the same addSccQuestion endpoint as the add screen with step 1. It shows a toast with the
 * outcome and finishes on success without setting a result. Unlike the add screen, it sends
 * neither the project group id nor the patrol id, only the record id.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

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

/**
 * 修改巡查记录 (整改确认阶段). 调用方把记录 id 放在 safety_common_check_id 里传入, bean 为这条记录,
 * insert_unit_name 为发起单位. 保存后关闭, 整改详情页回到前台时重新加载.
 */
public class AlterPatrolRecordActivity extends BaseActivity {

    private EditText et_node_name;
    private EditText et_project;
    // 巡查记录 id
    private String safety_common_check_question_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_patrol_record);
        setBaseTitle("修改巡查记录");
        // Here the extra named safety_common_check_id carries the record id, which is why it is
        // stored in the question-id field and sent as safety_common_check_question_id.
        safety_common_check_question_id = getIntent().getStringExtra("safety_common_check_id");
        SccDetailsEntity.MsgBean.QuestionListsBean bean =
                (SccDetailsEntity.MsgBean.QuestionListsBean) getIntent().getSerializableExtra("bean");
        String insert_unit_name = getIntent().getStringExtra("insert_unit_name");

        TextView tv_unit = (TextView) findViewById(R.id.safe_tv_unit);
        et_node_name = (EditText) findViewById(R.id.safe_et_node_name);
        et_project = (EditText) findViewById(R.id.safe_et_project);
        Button bt_submit = (Button) findViewById(R.id.safe_bt_submit);
        bt_submit.setOnClickListener(this);

        // A missing unit name shows just the label.
        tv_unit.setText("发起单位：" + (insert_unit_name == null ? "" : insert_unit_name));
        // Without a bean the fields start empty, but save still targets the id taken from the
        // intent.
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
        if (TextUtils.isEmpty(node_name)) {
            ToastUtils.shortgmsg(context, "请填写检查项");
            return;
        }
        loadStart();
        netHttpIP = new AddRecodNet(new MyCallBack<String>() {
            @Override
            public void onMySucess(String json) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "修改成功");
                finish();
            }

            @Override
            public void onMyFail(HttpException error, String msg) {
                // On failure the screen stays open with the typed values, so the user can try
                // again.
                loadSuccess();
                ToastUtils.shortgmsg(context, "修改失败：" + msg);
            }
        });
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
        params.addBodyParameter("safety_common_check_question_id", safety_common_check_question_id);
        params.addBodyParameter("node_name", node_name);
        // The project text is trimmed and may be empty; only the check item is validated.
        params.addBodyParameter("project_ids_name", et_project.getText().toString().trim());
        params.addBodyParameter("step", "1");
        netHttpIP.request(params, ConstantUtils.addSccQuestion, HttpRequest.HttpMethod.POST);
    }
}
