package com.mellania.ejianli.ui.dailymanager.commission;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;

/**
 * 待办 - 质量检查类: type "0" 巡查检查, "3" 隐患排查. 平台没有给这一类待办的列表接口,
 * 这里只显示标签名称.
 */
@SuppressLint("ValidFragment")
public class CommissionZLJCFragment extends BaseFragment {

    private String type;

    public CommissionZLJCFragment(String type) {
        this.type = type;
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.proj_plain, null);
        ((TextView) view.findViewById(R.id.proj_tv_plain_title)).setText("3".equals(type) ? "隐患排查" : "巡查检查");
        return view;
    }
}
