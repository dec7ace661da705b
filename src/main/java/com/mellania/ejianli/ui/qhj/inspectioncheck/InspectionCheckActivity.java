/*
 * Shows the self-check records of the project passed in the intent, followed by problem rows kept
 * in this activity. The first recordCount rows come from the server, and after them comes one row
 * per entry in questions. "添加问题" and taps on problem rows both open AddCheckQuestionActivity. Its
 * result either appends a new problem or replaces the one at editing, and the problem rows are
 * appended again after the records each time they are parsed.
 */
package com.mellania.ejianli.ui.qhj.inspectioncheck;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.qhj.PatrolCheckListBean;
import com.mellania.ejianli.bean.qhj.PatrolQuestionCheckBean;
import com.mellania.ejianli.ui.InspListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检自检: 项目 (intent 的 project_group_id) 的自检记录; 标题栏 "添加问题" 打开 AddCheckQuestionActivity,
 * 带回的问题排在记录之后, 点问题行再编辑它
 */
public class InspectionCheckActivity extends InspListActivity {
    private static final int QUESTION = 1;
    /**
     * Protected so that subclasses, which load the same records, can read it.
     */
    protected String project_group_id;
    /**
     * Problems collected from AddCheckQuestionActivity; they live only in this list and are
     * re-appended after every fresh set of records.
     */
    private final List<PatrolQuestionCheckBean> questions = new ArrayList<PatrolQuestionCheckBean>();
    /**
     * Number of server record rows at the top of the list, which is the boundary between record
     * rows and problem rows.
     */
    private int recordCount;
    /**
     * Index into questions of the problem being edited; it is set on a row click and read when
     * result code 6 comes back.
     */
    private int editing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        project_group_id = getIntent().getStringExtra("project_group_id");
        setBaseTitle("巡检自检");
        setRight1Text("添加问题");
        loadData();
    }

    @Override
    protected void loadData() {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "100");
        load(ConstantUtils.getPatrolChecks, params);
    }

    @Override
    protected List<String> parseRows(String msg) {
        List<String> list = new ArrayList<String>();
        PatrolCheckListBean bean = JsonUtils.ToGson(msg, PatrolCheckListBean.class);
        if (bean != null && bean.patrols != null) {
            for (PatrolCheckListBean.PatrolBean patrol : bean.patrols) {
                list.add(patrol.patrol_number + "  " + patrol.year + "-" + patrol.month + "-" + patrol.day
                        + "  " + line("负责人", patrol.manager_name) + "  " + line("得分", patrol.score));
            }
        }
        // Counted before the problem rows are added, so it covers only the server records.
        recordCount = list.size();
        list.addAll(questionRows());
        return list;
    }

    private List<String> questionRows() {
        List<String> list = new ArrayList<String>();
        for (PatrolQuestionCheckBean q : questions) {
            list.add("[安全]" + q.patrol_type_name + " > " + q.theme_name + "  " + q.content + "  " + line("扣分", q.deduct_score));
        }
        return list;
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        startActivityForResult(new Intent(context, AddCheckQuestionActivity.class), QUESTION);
    }

    @Override
    protected void onRowClick(int position) {
        // Record rows ignore taps. For example, with 3 records and 2 problems, tapping position 4
        // edits questions[1].
        if (position >= recordCount) {
            editing = position - recordCount;
            Intent intent = new Intent(context, AddCheckQuestionActivity.class);
            intent.putExtra("patrolQuestionCheckBean", questions.get(editing));
            startActivityForResult(intent, QUESTION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes, including a cancel, leave the problem list unchanged.
        if (requestCode == QUESTION && (resultCode == 5 || resultCode == 6)) {
            // 5 新增, 6 编辑
            PatrolQuestionCheckBean bean = (PatrolQuestionCheckBean) data.getSerializableExtra("patrolQuestionCheckBean");
            if (resultCode == 5) {
                questions.add(bean);
            } else {
                // Relies on editing still pointing at the problem that was opened; nothing in this
                // class removes problems, so the index stays valid.
                questions.set(editing, bean);
            }
            // Keeps the record rows as they are and re-appends the updated problem rows, so the
            // records are not requested again.
            List<String> list = new ArrayList<String>(rows.subList(0, recordCount));
            list.addAll(questionRows());
            showRows(list);
        }
    }
}
