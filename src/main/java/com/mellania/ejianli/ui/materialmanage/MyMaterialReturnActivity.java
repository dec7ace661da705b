/*
 * Shows the details of one material from the user's warehouse and lets the user return part of it.
 * The material arrives as a serialized extra. The right-hand "完成" button triggers validation and
 * then a transfer request carrying the entered quantity. On success this screen hands the returned
 * id, the amount and the same material to MyMaterialReturnGenerateActivity, then closes itself.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.MyMaterialDetailsResult;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.http.HttpHandler;

/**
 * 物料归还
 */
public class MyMaterialReturnActivity extends BaseActivity {

    private TextView tv_type;
    private TextView tv_name;
    private TextView tv_xinghao;
    private TextView tv_number;
    private EditText et_number;
    private TextView tv_danwei;
    /**
     * Filled from the "detailsResult" extra and read without a null check in initDatas and
     * onRight1Click, so callers must always supply it.
     */
    private MyMaterialDetailsResult detailsResult;

    private String project_group_id;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_my_material_return);
        // Order matters: initDatas reads detailsResult and writes into the bound views, so both
        // fetchIntent and bindViews must have run first.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
        detailsResult = (MyMaterialDetailsResult) getIntent().getSerializableExtra("detailsResult");
    }

    private void bindViews() {
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_xinghao = (TextView) findViewById(R.id.tv_xinghao);
        tv_number = (TextView) findViewById(R.id.tv_number);
        et_number = (EditText) findViewById(R.id.et_number);
        tv_danwei = (TextView) findViewById(R.id.tv_danwei);

    }

    private void initDatas() {
        setBaseTitle("物料归还");
        userId = SpUtils.getInstance(context).getString("user_id", "");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");

        tv_type.setText("物料类型: " + detailsResult.material_type);
        tv_name.setText("物料名称: " + detailsResult.material_name);
        tv_xinghao.setText("型号: " + detailsResult.material_model);
        tv_number.setText("剩余数量: " + detailsResult.residue_count);
        tv_danwei.setText("单位: " + detailsResult.measuring);

        // Showing this label is what makes the base activity's right-hand button route clicks to
        // onRight1Click below.
        setRight1Text("完成");
    }

    private void bindListeners() {

    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The request is only sent when isLegal passes; every rejection has already shown its own
        // toast.
        if (isLegal()) {
            //请求。
            HttpHandler httpHandler = MaterialModel.requestTransfer(context, project_group_id, "2", detailsResult.material_model_id, "", et_number.getText().toString().trim(), new OnRequestSuccessListener<String>() {
                @Override
                public void onSuccess(String result) {
                    // The result string is passed on as transfer_id, and the amount is read again
                    // from the field, trimmed the same way as in the request.
                    Intent intent = new Intent(MyMaterialReturnActivity.this.context, MyMaterialReturnGenerateActivity.class);
                    intent.putExtra("transfer_id", result);
                    intent.putExtra("amount", et_number.getText().toString().trim());
                    intent.putExtra("detailsResult", detailsResult);
                    startActivity(intent);
                    // Finishing removes this form, so pressing back on the next screen does not
                    // return here to resubmit.
                    finish();
                }
            });
            addXUtilThread(httpHandler);
        }
    }

    /**
     * 判断是否合法。
     *
     * @return true是ok的。
     */
    private boolean isLegal() {
        // Example with residue_count "5": empty input shows "数量不能为空"; "0" fails the first check;
        // "7" fails because 7 > 5; "3" returns true.
        boolean isLegal = false;
        if (StringUtil.isNullOrEmpty(et_number.getText().toString())) {
            ToastUtils.shortgmsg(context, "数量不能为空");
        } else {
            int number = Util.parseInt(et_number.getText().toString());
            if (number <= 0) {
                ToastUtils.shortgmsg(context, "数量不能为0或者小于0");
            } else if (number > Util.parseInt(detailsResult.residue_count)) {
                ToastUtils.shortgmsg(context, "总数量不能大于剩余数量");
            } else {
                isLegal = true;
            }
        }
        return isLegal;
    }
}
