/*
 * Reuses BiddingFileActivity's layout and row builders but reads the "units" extra as
 * GetInquiry.Unit items, with the same rules. The name falls back when unit_name is empty, a unit
 * without files gets a placeholder row, and the returned count decides whether onCreate shows the
 * no-data prompt.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import com.mellania.ejianli.bean.GetInquiry;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.BiddingFileActivity;
import com.mellania.ejianli.utils.StringUtil;

import java.util.List;

/**
 * 询价的投标文件: 同 BiddingFileActivity, "units" 为询价的投标单位 (GetInquiry.Unit).
 */
public class SimpleBiddingFileActivity extends BiddingFileActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected int showUnits() {
        List<GetInquiry.Unit> units = (List<GetInquiry.Unit>) getIntent().getSerializableExtra("units");
        if (units == null) {
            return 0;
        }
        for (GetInquiry.Unit unit : units) {
            addUnit(StringUtil.isNullOrEmpty(unit.unit_name) ? unit.name : unit.unit_name);
            int files = 0;
            if (unit.unit_mimes != null) {
                for (GetInquiry.Unit.UnitMime mime : unit.unit_mimes) {
                    addFile(mime.name, mime.mime);
                    files++;
                }
            }
            if (files == 0) {
                addFile(null, null);
            }
        }
        return units.size();
    }
}
