/*
 * A tab page for one monthly-pricing status. It inflates a plain layout and shows only the Chinese
 * name of the status code it was built with.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;

/**
 * 月度计价的一个标签页. MonthlyPricingFragment 按状态 "1" 编辑中、"2" 审批中、"3" 进行中、
 * "4" 已通过、"5" 已结束 各建一页, 同时给出项目组和类型. 平台没有给这个列表的接口, 这里只显示状态名称.
 */
@SuppressLint("ValidFragment")
public class MonthFragment extends BaseFragment {

    private String status;

    public MonthFragment(String project_group_id, String type, String status) {
        this.status = status;
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.proj_plain, null);
        ((TextView) view.findViewById(R.id.proj_tv_plain_title)).setText(statusName());
        return view;
    }

    /**
     * Maps codes "1" to "5" to 编辑中, 审批中, 进行中, 已通过 and 已结束. Any other code, null included, gives an
     * empty title; for example, "6" shows a blank.
     */
    private String statusName() {
        if ("1".equals(status)) {
            return "编辑中";
        } else if ("2".equals(status)) {
            return "审批中";
        } else if ("3".equals(status)) {
            return "进行中";
        } else if ("4".equals(status)) {
            return "已通过";
        } else if ("5".equals(status)) {
            return "已结束";
        }
        return "";
    }
}
