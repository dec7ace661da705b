/*
 * Reuses the inspection detail loading but shows a different set of rows. There are four workflow
 * steps, each with who did it and when, then one row per check person and one per rectification
 * person. Only title and rows are replaced; fetching and parsing stay in the base class, and the
 * base rows are not included.
 */
package com.mellania.ejianli.ui.qualitymanager;

import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务流程 (intent 的 patrol_id): 检查发起、签字、整改下发、整改签字各由谁在何时完成, 以及检查人、整改人
 */
public class InspectionTaskFlowActivity extends QualityInspectionDetailActivity {

    @Override
    protected String title() {
        return "任务流程";
    }

    @Override
    protected List<String> rows(QualityInspectionDetailBean.PatrolDetailBean d) {
        List<String> list = new ArrayList<String>();
        list.add(step("发起检查", d.insert_user_name, d.insert_time));
        list.add(step("检查签字", d.sign_user_name, d.sign_time));
        list.add(step("下发整改", d.rectification_insert_user_name, d.rectification_insert_time));
        list.add(step("整改签字", d.rectification_sign_user_name, d.rectification_sign_time));
        if (d.checkUsers != null) {
            for (QualityInspectionDetailBean.PatrolDetailBean.CheckUser u : d.checkUsers) {
                list.add(line("检查人", u.excutor_name));
            }
        }
        if (d.rectificationUsers != null) {
            for (QualityInspectionDetailBean.PatrolDetailBean.RectificationUser u : d.rectificationUsers) {
                list.add(line("整改人", u.excutor_name));
            }
        }
        return list;
    }

    private static String step(String name, String user, String time) {
        // A null user, or a null or empty time, shows as blank. Otherwise the value handed to line
        // is the user, two spaces, then the time formatted by TimeTools.parseTime; e.g. user "A"
        // gives "A  " followed by the formatted time.
        return line(name, (user == null ? "" : user) + "  " + (time == null || time.isEmpty() ? "" : TimeTools.parseTime(time)));
    }
}
