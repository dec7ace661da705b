/*
 * Loads one patrol record's detail by patrol_third_id and flattens it into labelled rows.
 * parseRows keeps the parsed response in bean so that subclasses can use it after a load.
 * detailUrl is the hook a subclass overrides to point the same rendering at another endpoint.
 * statusName maps the codes "0" to "5" to fixed names.
 */
package com.mellania.ejianli.ui.qhj.inspectionplan;

import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.QhPatrolDetailBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检详情 (intent 的 patrol_third_id): 编号、项目、状态、责任人、参与人、整改期限、回复 / 驳回和各问题.
 */
public class AboutPatrolDetailActivity extends InspListActivity {
    /**
     * Protected so that subclasses can pass the id on to the screens they open.
     */
    protected String patrol_third_id;
    /**
     * Name from the intent, used when the response has no project group name.
     */
    private String project_group_name;
    /** 最近一次取到的详情 */
    protected QhPatrolDetailBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        patrol_third_id = getIntent().getStringExtra("patrol_third_id");
        project_group_name = getIntent().getStringExtra("project_group_name");
        setBaseTitle("巡检详情");
        loadData();
    }

    /** 取详情的接口 */
    protected String detailUrl() {
        return ConstantUtils.getQHPatrolThirdDetail;
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("patrol_third_id", patrol_third_id);
        // detailUrl is resolved on every load, so an override takes effect for reloads too.
        load(detailUrl(), params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = new ArrayList<String>();
        // Replaced on every parse; a failed parse sets it to null and yields no rows.
        bean = JsonUtils.ToGson(msg, QhPatrolDetailBean.class);
        if (bean == null) {
            return list;
        }
        list.add(line("巡检编号", bean.patrol_number));
        // The server's name wins; the intent's name is only the fallback.
        list.add(line("项目", bean.project_group_name != null ? bean.project_group_name : project_group_name));
        list.add(line("状态", statusName(bean.status)));
        list.add(line("发起人", bean.create_user_name));
        list.add(line("责任人", bean.manager_names));
        list.add(line("参与人", bean.participant_names));
        // When need_replay is "1", a deadline row is added, left empty without a deadline. Any
        // other value, including null, gives "无需回复".
        if ("1".equals(bean.need_replay)) {
            list.add(line("整改期限", bean.deadline == null ? "" : TimeTools.parseTime(bean.deadline)));
        } else {
            list.add("无需回复");
        }
        // Reply and reject rows appear only when their content is present.
        if (bean.reply_content != null) {
            list.add(line("回复（" + bean.reply_user_name + "）", bean.reply_content));
        }
        if (bean.reject_content != null) {
            list.add(line("驳回（" + bean.reject_user_name + "）", bean.reject_content));
        }
        if (bean.problemLists != null) {
            for (int i = 0; i < bean.problemLists.size(); i++) {
                QhPatrolDetailBean.ProblemBean p = bean.problemLists.get(i);
                // Problems are numbered from 1, and null content shows as empty. For example, the
                // first problem gives "问题1：" followed by type, theme and item joined by " > ".
                list.add("问题" + (i + 1) + "：" + p.type_name + " > " + p.theme_name + " > " + p.item_name
                        + "  " + (p.problem_content == null ? "" : p.problem_content));
            }
        }
        return list;
    }

    /** 问题总数 (驳回时未整改个数的上限) */
    protected String problemCount() {
        // Needs a non-null bean; returns "0" when there is no problem list.
        return String.valueOf(bean.problemLists == null ? 0 : bean.problemLists.size());
    }

    /** 状态 0-5 的名称, 与列表页一致 */
    static String statusName(String status) {
        // The array index equals the status code: "3" gives "已驳回", while null or anything outside
        // "0" to "5", such as "6" or "03", gives "".
        String[] names = {"未处理", "待整改", "已回复", "已驳回", "已销项", "待确认"};
        for (int i = 0; i < names.length; i++) {
            if (String.valueOf(i).equals(status)) {
                return names[i];
            }
        }
        return "";
    }
}
