package com.mellania.ejianli.ui.dailymanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;

/**
 * 工程过程管控 (项目工作台的一个模块, 燃气系统用 GasEngineerMonitoringFragment). 平台没有给这个模块的
 * 入口和接口, 这里只显示模块名称.
 */
public class EngineerMonitoringFragment extends Fragment {

    private String unit_id;
    private String project_group_id;
    private String Sname;
    private String projectInfo;
    private String system;
    private BackCountBean backCountBean;

    public EngineerMonitoringFragment() {

    }

    /**
     * 参数放进 arguments, 碎片重建时可以恢复. 参数顺序与 GasEngineerMonitoringFragment.newInstance 相同.
     */
    public static EngineerMonitoringFragment newInstance(String unit_id, String project_group_id, String Sname, String projectInfo, String system, BackCountBean backCountBean) {
        EngineerMonitoringFragment fragment = new EngineerMonitoringFragment();
        Bundle args = new Bundle();
        args.putString("unit_id", unit_id);
        args.putString("project_group_id", project_group_id);
        args.putString("Sname", Sname);
        args.putString("projectInfo", projectInfo);
        args.putString("system", system);
        args.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            unit_id = getArguments().getString("unit_id");
            project_group_id = getArguments().getString("project_group_id");
            Sname = getArguments().getString("Sname");
            projectInfo = getArguments().getString("projectInfo");
            system = getArguments().getString("system");
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.proj_plain, container, false);
        ((TextView) view.findViewById(R.id.proj_tv_plain_title)).setText("工程过程管控");
        return view;
    }
}
