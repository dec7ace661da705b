/*
 * Lets the user choose responsible persons. The title bar's right action opens
 * ChargePersonActivity with the stored project group id, and the selection it returns is shown in
 * tv_insp as one joined string of the checked users' names.
 */
package com.mellania.ejianli.ui.processcheck;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InPersonListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;

import java.util.List;

/**
 * 发现问题: 标题栏 "选择责任人" 打开 ChargePersonActivity, 显示选回的责任人
 */
public class ProcessCheckSelectActivity extends BaseActivity {
    /**
     * Request code that pairs the launch in onRight1Click with the check in onActivityResult.
     */
    private static final int CHARGE_PERSON = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.insp_empty);
        setBaseTitle("发现问题");
        setRight1Text("选择责任人");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, ChargePersonActivity.class);
        intent.putExtra("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        startActivityForResult(intent, CHARGE_PERSON);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel, leaves the label untouched; on RESULT_OK the extras
        // are read without a null check, so the picker must always put "units" into its result.
        if (requestCode == CHARGE_PERSON && resultCode == RESULT_OK) {
            // 返回的是全部单位, 勾上的人 isCheck 为 true
            List<InPersonListBean.UnitBean> units = (List<InPersonListBean.UnitBean>) data.getExtras().getSerializable("units");
            StringBuilder names = new StringBuilder();
            for (InPersonListBean.UnitBean unit : units) {
                for (InPersonListBean.UnitBean.InPersonBean user : unit.users) {
                    if (user.isCheck) {
                        // The separator goes only before the second and later names: checked users
                        // A and B give "A、B". With none checked the builder stays empty and the
                        // label reads just "责任人：".
                        names.append(names.length() > 0 ? "、" : "").append(user.name);
                    }
                }
            }
            ((TextView) findViewById(R.id.tv_insp)).setText("责任人：" + names);
        }
    }
}
