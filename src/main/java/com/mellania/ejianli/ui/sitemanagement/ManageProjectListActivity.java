/*
 * Lists the gas projects of the stored project group, each with its pipeline counts. onCreate
 * attaches ProjectAdapter to the projects list and calls onReloadClick, which is also the retry
 * action. onReloadClick shows the loading state and requests getProjects through InspCallBack. A
 * non-empty result is appended to projects and shown, an empty or missing list shows the no-data
 * state, and a failure shows the no-network state.
 */
package com.mellania.ejianli.ui.sitemanagement;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetProjects;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.InspCallBack;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场管理的工程列表, 燃气工程过程管控里不带参数打开: 本项目分组的燃气工程 (getProjects) 和各自的管线数量.
 */
public class ManageProjectListActivity extends BaseActivity {

    private List<GetProjects.ProjectInfo> projects = new ArrayList<>();
    private ProjectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.insp_list);
        setBaseTitle("现场管理");
        adapter = new ProjectAdapter(context, projects);
        ((ListView) findViewById(R.id.lv_insp)).setAdapter(adapter);
        // The first load goes through the same path as the retry button.
        onReloadClick();
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        loadStart();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        addXUtilThread(InspCallBack.get(context, ConstantUtils.getProjects, params, new InspCallBack(context) {
            @Override
            public void onMsg(String msg) {
                GetProjects bean = JsonUtils.ToGson(msg, GetProjects.class);
                // A null projects field and an empty one are both treated as no data.
                if (bean.projects != null && bean.projects.size() > 0) {
                    loadSuccess();
                    // Rows are appended to the existing list rather than replacing it.
                    projects.addAll(bean.projects);
                    adapter.notifyDataSetChanged();
                } else {
                    loadNoData();
                }
            }

            @Override
            public void onFail(String reason) {
                // The base callback's onFail runs first, before the screen switches to its
                // no-network state.
                super.onFail(reason);
                loadNonet();
            }
        }));
    }

    class ProjectAdapter extends BaseListAdapter<GetProjects.ProjectInfo> {

        ProjectAdapter(Context context, List<GetProjects.ProjectInfo> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled one is given; the two TextViews are
                // looked up on every bind.
                convertView = inflater.inflate(R.layout.item_site_count, null);
            }
            // Each row shows the name and one line of counts. For example, medium_pressure 12 and
            // valve_well 3 give 中压管道：12  阀井：3, followed by the other three counts.
            GetProjects.ProjectInfo project = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText("" + project.name);
            ((TextView) convertView.findViewById(R.id.tv_count)).setText("中压管道：" + project.medium_pressure + "  阀井：" + project.valve_well
                    + "  穿越：" + project.crossing + "  挂表：" + project.pocket_watch + "  调压设备：" + project.pressure_regulating);
            return convertView;
        }
    }
}
