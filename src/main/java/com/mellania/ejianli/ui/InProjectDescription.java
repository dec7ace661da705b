package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;

/**
 * 项目简介: 首页选中项目时存下的项目信息 ("peojectgroupinfo").
 */
public class InProjectDescription extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_plain_screen);
        setBaseTitle("项目简介");
        TextView tv_plain = (TextView) findViewById(R.id.start_tv_plain);
        String projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
        InProjectGroups project = JsonUtils.ToGson(projectinfo, InProjectGroups.class);
        if (project == null) {
            tv_plain.setText("无项目信息");
            return;
        }
        tv_plain.setText("项目名称：" + project.getName()
                + "\n项目简称：" + (project.getShort_name() == null ? "" : project.getShort_name())
                + "\n开始时间：" + TimeTools.parseTime("" + project.getStart_time(), TimeTools.ZI_YMD));
    }
}
