/*
 * Supplies the shared add form with the person layout, title and endpoint: name, work type and
 * certificate number, plus a certificate validity period.
 */
package com.mellania.ejianli.ui.jintai;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;

/**
 * 新增特种作业人员: 姓名、工种、证书编号和证书有效期, 提交到本单位, 成功时 RESULT_OK 返回, 列表页据此刷新.
 */
public class AddSpecialPersonActivity extends AddSpecialItemActivity {

    @Override
    protected int layoutId() {
        return R.layout.safe_add_special_person;
    }

    @Override
    protected String title() {
        return "新增特种作业人员";
    }

    @Override
    protected int[] fieldIds() {
        // Paired by index with fieldParams, so the two arrays must stay in the same order.
        return new int[]{R.id.safe_et_name, R.id.safe_et_titile, R.id.safe_et_number};
    }

    @Override
    protected String[] fieldParams() {
        return new String[]{"name", "titile", "certificate_number"};
    }

    @Override
    protected String periodParam() {
        return "certificate_validity_period";
    }

    @Override
    protected String url() {
        return ConstantUtils.addSpeWorkUser;
    }
}
