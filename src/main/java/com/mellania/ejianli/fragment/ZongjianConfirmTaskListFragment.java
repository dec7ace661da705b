package com.mellania.ejianli.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;

import java.util.List;

/**
 * 任务确认的一页 (isFinished: 已完成 / 进行中). 已完成页可以由页面的筛选按钮打开或关闭筛选.
 */
public class ZongjianConfirmTaskListFragment extends BaseFragment implements OnFragmentRefreshListener {

    private TextView tv_content;
    private boolean isFinished;
    /** 筛选是否打开, 每次 onRefreshFragment 切换一次 */
    private boolean isOpenShaixuan = false;

    @Override
    public View initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFinished = bundle.getBoolean("isFinished", false);
        }
        View view = createViewLoad(R.layout.notice_text, 0, R.id.notice_tv_content);
        tv_content = (TextView) view.findViewById(R.id.notice_tv_content);
        showState();
        return view;
    }

    @Override
    public void onRefreshFragment(List<Object> list) {
        isOpenShaixuan = !isOpenShaixuan;
        showState();
    }

    private void showState() {
        String text = isFinished ? "已完成的任务" : "进行中的任务";
        if (isOpenShaixuan) {
            text = text + " (筛选)";
        }
        tv_content.setText(text);
    }
}
