/*
 * Shows one patrol record read-only, reusing the patrol-record form layout. Both text fields are
 * disabled and the submit button is removed, then the initiating unit and the bean's check item
 * and project are filled in.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;

/**
 * 查看巡查记录 (只读): bean 为这条记录, insert_unit_name 为发起单位.
 */
public class ReviewPatrolRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.safe_patrol_record);
        setBaseTitle("巡查记录");
        SccDetailsEntity.MsgBean.QuestionListsBean bean =
                (SccDetailsEntity.MsgBean.QuestionListsBean) getIntent().getSerializableExtra("bean");
        String insert_unit_name = getIntent().getStringExtra("insert_unit_name");

        TextView tv_unit = (TextView) findViewById(R.id.safe_tv_unit);
        EditText et_node_name = (EditText) findViewById(R.id.safe_et_node_name);
        EditText et_project = (EditText) findViewById(R.id.safe_et_project);
        et_node_name.setEnabled(false);
        et_project.setEnabled(false);
        // Set to GONE rather than just hidden, so the button takes no space and can never be
        // tapped to submit.
        findViewById(R.id.safe_bt_submit).setVisibility(View.GONE);

        tv_unit.setText("发起单位：" + (insert_unit_name == null ? "" : insert_unit_name));
        // A missing bean leaves the disabled fields empty.
        if (bean != null) {
            et_node_name.setText(bean.getNode_name());
            et_project.setText(bean.getProject_ids_name());
        }
    }
}
