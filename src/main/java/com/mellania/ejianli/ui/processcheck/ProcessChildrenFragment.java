/*
 * Lists the process-check records for one project group, one condition and one status, all kept in
 * the arguments bundle. getData runs on every onResume and on every reload tap. It asks
 * getPatrolThirdLists for the first 100 records, replaces patrols, and renders each record as a
 * one-line string. Tapping a row opens ProcessDetailActivity with that record's patrol_third_id,
 * looked up in patrols by row position.
 */
package com.mellania.ejianli.ui.processcheck;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.R;
import com.mellania.ejianli.bean.qhj.PatrolListBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.InspCallBack;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 过程检查某一整改状态 (status) 的列表; condition 为 "我发起的" / "我负责的". 每次回到页面都重新取,
 * 点一条进过程检查详情.
 */
@SuppressLint("ValidFragment")
public class ProcessChildrenFragment extends BaseFragment {
    /**
     * Copies of the argument values; initView overwrites them from the bundle, which is the source
     * that survives re-creation.
     */
    private String project_group_id, condition, status;
    private ListView lv_insp;
    /**
     * Kept in the same order as the adapter rows, so a row position indexes it directly.
     */
    private List<PatrolListBean.PatrolBean> patrols = new ArrayList<PatrolListBean.PatrolBean>();

    /**
     * No-arg constructor for framework re-creation; such an instance gets its values from the
     * restored arguments bundle.
     */
    public ProcessChildrenFragment() {
    }

    /**
     * The values also go into the arguments bundle, because initView reads them from there, so a
     * re-created fragment still queries the same list.
     */
    public ProcessChildrenFragment(String project_group_id, String condition, String status) {
        this.project_group_id = project_group_id;
        this.condition = condition;
        this.status = status;
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        args.putString("condition", condition);
        args.putString("status", status);
        setArguments(args);
    }

    @Override
    public View initView() {
        // The values are read from the arguments instead of the fields, because the fields are
        // null after the no-arg constructor.
        project_group_id = getArguments().getString("project_group_id");
        condition = getArguments().getString("condition");
        status = getArguments().getString("status");
        View view = createViewLoad(R.layout.insp_list, 0, R.id.lv_insp);
        lv_insp = (ListView) view.findViewById(R.id.lv_insp);
        lv_insp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(context, ProcessDetailActivity.class);
                // Valid because onMsg builds the rows from patrols in the same order and replaces
                // both together.
                intent.putExtra("patrol_third_id", patrols.get(position).patrol_third_id);
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume means a status change made on the detail screen shows up when
        // the user comes back.
        getData();
    }

    @Override
    public void onReloadClick() {
        getData();
    }

    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", project_group_id);
        // The condition value is sent under the query name "type".
        params.addQueryStringParameter("type", condition);
        params.addQueryStringParameter("status", status);
        // Only page 1 with a page size of 100 is requested, so records past the hundredth are not
        // listed.
        params.addQueryStringParameter("pageIndex", "1");
        params.addQueryStringParameter("pageSize", "100");
        addXUtilThread(InspCallBack.get(context, ConstantUtils.getPatrolThirdLists, params, new InspCallBack(context) {
            @Override
            public void onMsg(String msg) {
                PatrolListBean bean = JsonUtils.ToGson(msg, PatrolListBean.class);
                // A response that fails to parse or has no list becomes an empty list, which leads
                // to the no-data state instead of a null list.
                patrols = bean == null || bean.patrols == null ? new ArrayList<PatrolListBean.PatrolBean>() : bean.patrols;
                List<String> rows = new ArrayList<String>();
                for (PatrolListBean.PatrolBean p : patrols) {
                    // The deadline part is dropped when the deadline is null or empty. For
                    // example, number 12, manager names "A" and no deadline give "编号：12  责任人：A".
                    String deadline = p.deadline == null || p.deadline.isEmpty() ? "" : "  整改期限：" + TimeTools.parseTime(p.deadline);
                    rows.add("编号：" + p.patrol_number + "  责任人：" + p.manager_names + deadline);
                }
                lv_insp.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, rows));
                // An empty result shows the no-data state; anything else shows the list.
                if (rows.isEmpty()) {
                    loadNoData();
                } else {
                    loadSuccess();
                }
            }

            @Override
            public void onFail(String reason) {
                super.onFail(reason);
                // A failed request switches to the no-network state, and onReloadClick retries
                // from there.
                loadNonet();
            }
        }));
    }
}
