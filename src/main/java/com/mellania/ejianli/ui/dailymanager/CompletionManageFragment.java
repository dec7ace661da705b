/*
 * Shows the completion-acceptance module card on the project workbench, with a title and an "add
 * member" link. Tapping the link opens CompletionAddMemberActivity and passes it the
 * project_group_id from the fragment arguments, using request code 1. When that screen returns
 * RESULT_OK, the link text changes to say members were added. The click handler reads the
 * arguments, so the fragment must be built through newInstance.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.ui.finalacceptance.CompletionAddMemberActivity;

/**
 * 竣工验收管理 (项目工作台的一个模块). 显示模块名称和 "添加成员": 为项目组的竣工验收小组加人, 加好后显示 "已添加成员".
 */
public class CompletionManageFragment extends Fragment {
    /**
     * Kept as a field so that onActivityResult can relabel the same view that was clicked.
     */
    private TextView tv_add;

    public CompletionManageFragment() {

    }

    /**
     * 参数顺序与 MeetingNoticeFragment.newInstance 相同. 这个页面只读 project_group_id.
     */
    public static CompletionManageFragment newInstance(String project_group_id, String system, String Sname, BackCountBean backCountBean) {
        // Built with the empty constructor plus setArguments, so all four values survive the
        // system recreating the fragment; backCountBean goes in through putSerializable.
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
        // attachToRoot is false because the container adds the returned view itself.
        View view = inflater.inflate(R.layout.proj_plain, container, false);
        ((TextView) view.findViewById(R.id.proj_tv_plain_title)).setText("竣工验收管理");
        tv_add = (TextView) view.findViewById(R.id.proj_tv_plain_desc);
        tv_add.setText("添加成员");
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CompletionAddMemberActivity.class);
                // Only project_group_id is forwarded, and it is read from the arguments at click
                // time.
                intent.putExtra("project_group_id", getArguments().getString("project_group_id"));
                // Started from the fragment, not the activity, so the result is delivered to this
                // fragment's onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK counts because requestCode is not checked; a cancelled result leaves the
        // label unchanged.
        if (resultCode == Activity.RESULT_OK) {
            tv_add.setText("已添加成员");
        }
    }
}
