/*
 * Shows one of two lists on the same screen and switches between them with the right title-bar
 * button: the parent's unit list, or the acceptance records of the current project group. The
 * history flag is shared by loadData, parseRows and onRowClick, and all three branch on it the
 * same way. In history mode, parseRows fills acceptances in the same order as the rows it returns,
 * so onRowClick can index that list by row position. Tapping a record opens it for a result, and
 * RESULT_OK reloads whichever list is showing.
 */
package com.mellania.ejianli.ui.yanshou;

import android.content.Intent;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.ejianli.bean.YanShouListBean;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收: 当前项目的单位工程, 点一项为它新建验收记录.
 * 标题栏 "记录" 换成项目组已有的验收记录, 点一条打开它 (待审批的由监理审批), 审批后重新加载.
 */
public class YanshouProjectListActivity extends MyProjectsListActivity {
    /**
     * False at start, so the parent's list comes first; each right-button tap flips it before
     * reloading.
     */
    private boolean history;
    /**
     * Holds the records from the last history parse and is never null, because parseRows puts an
     * empty list in place of a missing one. Row i of the history list is built from element i, and
     * onRowClick relies on that.
     */
    private List<YanShouListBean.MsgBean.AcceptancesBean> acceptances = new ArrayList<YanShouListBean.MsgBean.AcceptancesBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These texts match the starting mode (history == false); onRight1Click keeps them in step
        // with the flag.
        setBaseTitle("验收");
        setRight1Text("记录");
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // The button always names the other mode. First tap: history becomes true, the title
        // becomes 验收记录 and the button 新建; a second tap restores 验收 and 记录.
        history = !history;
        setBaseTitle(history ? "验收记录" : "验收");
        setRight1Text(history ? "新建" : "记录");
        // Reloads right after the flip so the rows and parseRows use the same mode.
        loadData();
    }

    @Override
    protected void loadData() {
        if (history) {
            // With no stored group id the default "" gives a URL ending in "/"; id "17" gives
            // getAcceptances + "/17".
            String projectId = SpUtils.getInstance(context).getString("project_group_id", "");
            load(ConstantUtils.getAcceptances + "/" + projectId, new RequestParams());
        } else {
            // Unit mode keeps the parent's request unchanged.
            super.loadData();
        }
    }

    @Override
    protected List<String> parseRows(String msg) {
        if (!history) {
            // Unit mode parses with the parent's logic, which is also what fills buildings for
            // onRowClick.
            return super.parseRows(msg);
        }
        YanShouListBean.MsgBean bean = JsonUtils.ToGson(msg, YanShouListBean.MsgBean.class);
        // A null bean or a null list both become an empty list, which yields no rows.
        acceptances = bean == null || bean.acceptances == null ? new ArrayList<YanShouListBean.MsgBean.AcceptancesBean>() : bean.acceptances;
        // Index 0 maps to "", and 1 to 3 map to the three labels. A status outside 0..3 also
        // prints "", so status 2 shows 合格 and status 5 shows nothing.
        String[] states = {"", "未验收", "合格", "不合格"};
        List<String> list = new ArrayList<String>();
        for (YanShouListBean.MsgBean.AcceptancesBean a : acceptances) {
            // Fields are joined with two spaces. Java string concatenation prints a null field as
            // "null".
            list.add(a.project_name + "  " + (a.status >= 0 && a.status < states.length ? states[a.status] : "") + "  " + a.user_name + "  " + a.insert_time);
        }
        return list;
    }

    @Override
    protected void onRowClick(int position) {
        // Both modes open the same screen; only the extras differ.
        Intent intent = new Intent(context, YanShouAddProActivity.class);
        if (history) {
            intent.putExtra("name", acceptances.get(position).project_name);
            intent.putExtra("acceptance_id", acceptances.get(position).acceptance_id);
            intent.putExtra("status", String.valueOf(acceptances.get(position).status));
            // Request code 1 brings control back to onActivityResult, where an OK result reloads
            // the records.
            startActivityForResult(intent, 1);
            return;
        }
        // position indexes the parent's buildings list in unit mode.
        intent.putExtra("name", buildings.get(position).name);
        intent.putExtra("project_id", String.valueOf(buildings.get(position).project_id));
        // "0" marks a new record. It is started without a result, so returning from it does not
        // reload this list.
        intent.putExtra("status", "0");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; an OK result reloads the list in whatever mode is current.
        if (resultCode == RESULT_OK) {
            loadData();
        }
    }
}
