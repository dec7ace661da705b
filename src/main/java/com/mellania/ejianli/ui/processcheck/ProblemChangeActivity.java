/*
 * Shows a two-page pager of ProcessParentFragment instances for the project group id stored in
 * SpUtils: page 0 is built with condition "1" and page 1 with condition "2". The two buttons and
 * the pager keep each other in step. A button click moves the pager to its page, and a page change
 * marks only the matching button as selected.
 */
package com.mellania.ejianli.ui.processcheck;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题整改: "我发起的" (condition 1) 和 "我负责的" (condition 2) 两页, 每页是按整改状态分标签的
 * ProcessParentFragment.
 */
public class ProblemChangeActivity extends BaseActivity {
    private Button btn_insp_launch;
    private Button btn_insp_charge;
    private MainViewPager vp_insp;
    /**
     * Page order matters: index 0 holds condition "1" and index 1 holds condition "2", and
     * onPageSelected and onClick both hard-code these two positions.
     */
    private List<ProcessParentFragment> fragments = new ArrayList<ProcessParentFragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.insp_problem_change);
        setBaseTitle("问题整改");
        btn_insp_launch = (Button) findViewById(R.id.btn_insp_launch);
        btn_insp_charge = (Button) findViewById(R.id.btn_insp_charge);
        vp_insp = (MainViewPager) findViewById(R.id.vp_insp);
        btn_insp_launch.setOnClickListener(this);
        btn_insp_charge.setOnClickListener(this);

        // The id is read once here and shared by both pages, so a project group stored later does
        // not reach fragments that are already built; with nothing stored, both get null.
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        fragments.add(new ProcessParentFragment(project_group_id, "1"));
        fragments.add(new ProcessParentFragment(project_group_id, "2"));
        // The list is filled before the adapter is set, so getCount already returns 2 the first
        // time the pager asks.
        vp_insp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        vp_insp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                btn_insp_launch.setSelected(position == 0);
                btn_insp_charge.setSelected(position == 1);
            }
        });
        // onPageSelected only fires on a change, so the first page's button has to be marked by
        // hand for the initial state.
        btn_insp_launch.setSelected(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_insp_launch:
                // Moving the pager fires onPageSelected, which updates both buttons; tapping the
                // button of the page already shown changes nothing.
                vp_insp.setCurrentItem(0);
                break;
            case R.id.btn_insp_charge:
                vp_insp.setCurrentItem(1);
                break;
        }
    }
}
