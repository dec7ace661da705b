/*
 * Supplies the shared add form with the equipment layout, title and endpoint, and three text
 * fields plus a validity-period parameter.
 */
package com.mellania.ejianli.ui.jintai;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;

/**
 * 新增特种设备: 编号、名称、地址和有效期, 提交到本单位, 成功时 RESULT_OK 返回.
 */
public class AddSpecialEquipmentActivity extends AddSpecialItemActivity {

    @Override
    protected int layoutId() {
        return R.layout.safe_add_special_equipment;
    }

    @Override
    protected String title() {
        return "新增特种设备";
    }

    @Override
    protected int[] fieldIds() {
        // Order matters: each id here is paired by index with the parameter name at the same
        // position in fieldParams.
        return new int[]{R.id.safe_et_number, R.id.safe_et_name, R.id.safe_et_address};
    }

    @Override
    protected String[] fieldParams() {
        // Number, name and address, in the same order as fieldIds.
        return new String[]{"number", "name", "address"};
    }

    @Override
    protected String periodParam() {
        return "validity_period";
    }

    @Override
    protected String url() {
        return ConstantUtils.addEquipment;
    }
}
