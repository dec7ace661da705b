/*
 * A placeholder tab for work-communication to-dos. initView inflates the shared plain project
 * layout and sets its title to 工作沟通; it loads no data.
 */
package com.mellania.ejianli.ui.dailymanager.commission;

import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;

/**
 * 待办 - 工作沟通. 平台没有给这一类待办的列表接口, 这里只显示标签名称.
 */
public class CommissionWorkCommunicationFragment extends BaseFragment {

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.proj_plain, null);
        ((TextView) view.findViewById(R.id.proj_tv_plain_title)).setText("工作沟通");
        return view;
    }
}
