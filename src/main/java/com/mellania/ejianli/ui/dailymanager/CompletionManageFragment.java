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
 * 竣工验收管理 (项目工作台的一个模块). 平台没有给这个模块的入口和接口, 这里只显示模块名称.
 */
public class CompletionManageFragment extends Fragment {

    public CompletionManageFragment() {

    }

    /**
     * 参数顺序与 MeetingNoticeFragment.newInstance 相同. 参数只放进 arguments, 这个页面只显示模块名称, 不读它们.
     */
    public static CompletionManageFragment newInstance(String project_group_id, String system, String Sname, BackCountBean backCountBean) {
        CompletionManageFragment fragment = new CompletionManageFragment();
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        args.putString("system", system);
        args.putString("Sname", Sname);
        args.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.proj_plain, container, false);
        ((TextView) view.findViewById(R.id.proj_tv_plain_title)).setText("竣工验收管理");
        return view;
    }
}
