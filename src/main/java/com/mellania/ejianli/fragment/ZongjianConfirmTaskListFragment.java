/*
 * Inflates proj_plain and sets its title from the isFinished argument, showing 已完成的任务 when it is
 * true and 进行中的任务 otherwise; a missing bundle counts as false. It implements
 * OnFragmentRefreshListener only to accept refresh calls, which it ignores.
 */
package com.mellania.ejianli.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;

import java.util.List;

/**
 * 任务确认的一页 (isFinished: 已完成 / 进行中). 平台没有给这个页面的接口, 这里只显示标题.
 */
public class ZongjianConfirmTaskListFragment extends BaseFragment implements OnFragmentRefreshListener {

    @Override
    public View initView() {
        Bundle bundle = getArguments();
        boolean isFinished = bundle != null && bundle.getBoolean("isFinished", false);
        View view = View.inflate(context, R.layout.proj_plain, null);
        ((TextView) view.findViewById(R.id.proj_tv_plain_title)).setText(isFinished ? "已完成的任务" : "进行中的任务");
        return view;
    }

    /** 页面的筛选按钮: 没有列表可筛选 */
    @Override
    public void onRefreshFragment(List<Object> list) {
    }
}
