/*
 * A placeholder module card for engineering process control: it inflates the shared plain project
 * layout and sets only its title. The factory stores six arguments so this fragment is built the
 * same way as the gas-system variant, but nothing here reads them.
 */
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

    public EngineerMonitoringFragment() {

    }

    /**
     * 参数顺序与 GasEngineerMonitoringFragment.newInstance 相同. 参数只放进 arguments, 这个页面只显示模块名称, 不读它们.
     */
    public static EngineerMonitoringFragment newInstance(String unit_id, String project_group_id, String Sname, String projectInfo, String system, BackCountBean backCountBean) {
        // The empty constructor plus setArguments keeps the values when the system recreates the
        // fragment.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same proj_plain layout as the other plain modules; only the title view is
        // filled in.
        View view = inflater.inflate(R.layout.proj_plain, container, false);
        ((TextView) view.findViewById(R.id.proj_tv_plain_title)).setText("工程过程管控");
        return view;
    }
}
