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

    private String project_group_id;
    private String system;
    private String Sname;
    private BackCountBean backCountBean;

    public CompletionManageFragment() {

    }

    /**
     * 参数放进 arguments, 碎片重建时可以恢复. 参数顺序与 MeetingNoticeFragment.newInstance 相同.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            project_group_id = getArguments().getString("project_group_id");
            system = getArguments().getString("system");
            Sname = getArguments().getString("Sname");
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.proj_plain, container, false);
        ((TextView) view.findViewById(R.id.proj_tv_plain_title)).setText("竣工验收管理");
        return view;
    }
}
