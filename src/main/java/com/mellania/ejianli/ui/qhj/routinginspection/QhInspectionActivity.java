/*
 * Shows patrol inspection lists in a three-page pager with a matching row of filter buttons.
 * fetchIntent reads unit_type and project_group_id from SpUtils preferences, bindViews and
 * setListener wire the views, and initViewPager builds three QhInspectionParentFragment pages.
 * Each page's second argument picks the list it shows: "-1" first, then "1" and "2" or "2" and "3"
 * depending on unit_type. Button clicks highlight the pressed button through selectedButton and
 * move the pager. The add icon appears only for unit_type "6" or "17" and opens
 * QhNewInspectionActivity.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class QhInspectionActivity extends BaseActivity {
    private RelativeLayout rl_back;
    private ImageView iv_add;
    private Button btn_all;
    private Button btn_launch;
    private Button btn_take_part;
    private MainViewPager view_pager;
    private String unit_type;
    private String project_group_id;
    /**
     * Filled once in initViewPager. InspectionAdapter serves it by position, so its order decides
     * which page each button shows.
     */
    private List<QhInspectionParentFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_qh_inspection, R.id.rl_top, R.id.view_pager);
        // The order matters: initViewPager needs unit_type and project_group_id from fetchIntent,
        // and setListener and initViewPager both need the views found by bindViews.
        fetchIntent();
        bindViews();
        setListener();
        initViewPager();
    }

    private void initViewPager() {
        if ("6".equals(unit_type) || "17".equals(unit_type)) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }

        // The unfiltered "-1" page always sits at index 0, the page btn_all selects.
        QhInspectionParentFragment allFragment = new QhInspectionParentFragment(project_group_id, "-1");
        fragments.add(allFragment);
        if ("6".equals(unit_type) || "17".equals(unit_type)) {
            QhInspectionParentFragment launchFragment = new QhInspectionParentFragment(project_group_id, "1");
            QhInspectionParentFragment chargeFragment = new QhInspectionParentFragment(project_group_id, "2");
            fragments.add(launchFragment);
            fragments.add(chargeFragment);
            // For unit types "6" and "17", pages 1 and 2 are "1" and "2", and the third button's
            // label is set to match.
            btn_take_part.setText("我负责");
        } else {
            QhInspectionParentFragment chargeFragment = new QhInspectionParentFragment(project_group_id, "2");
            QhInspectionParentFragment takePartFragment = new QhInspectionParentFragment(project_group_id, "3");
            fragments.add(chargeFragment);
            fragments.add(takePartFragment);
            // For every other unit type, pages 1 and 2 are "2" and "3", and the second button is
            // relabelled instead.
            btn_launch.setText("我负责");
        }
        InspectionAdapter inspectionAdapter = new InspectionAdapter(getSupportFragmentManager());
        view_pager.setAdapter(inspectionAdapter);
        view_pager.setCurrentItem(0);
        view_pager.setOffscreenPageLimit(0);
        // Highlights the first button to match page 0, which is shown first.
        selectedButton(btn_all);

    }

    private void bindViews() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        btn_all = (Button) findViewById(R.id.btn_all);
        btn_launch = (Button) findViewById(R.id.btn_launch);
        btn_take_part = (Button) findViewById(R.id.btn_take_part);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
    }

    private void setListener() {
        rl_back.setOnClickListener(this);
        btn_all.setOnClickListener(this);
        btn_launch.setOnClickListener(this);
        btn_take_part.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_add:// 新建巡查
                Intent intent = new Intent(this, QhNewInspectionActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_all:
                selectedButton(btn_all);
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_launch:
                selectedButton(btn_launch);
                view_pager.setCurrentItem(1);
                break;

            case R.id.btn_take_part:
                selectedButton(btn_take_part);
                view_pager.setCurrentItem(3);
                break;
        }
    }

    private void fetchIntent() {
        getIntent();
        // Both values come from preferences rather than the intent and fall back to "-1" when not
        // stored.
        unit_type = SpUtils.getInstance(this).getString("unit_type", "-1");
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "-1");
    }

    /**
     * Resets all three buttons to unselected white text, then marks only the given button selected
     * with red text, so exactly one is highlighted.
     */
    private void selectedButton(Button button) {
        btn_all.setSelected(false);
        btn_launch.setSelected(false);
        btn_take_part.setSelected(false);
        btn_all.setTextColor(getResources().getColor(R.color.white));
        btn_launch.setTextColor(getResources().getColor(R.color.white));
        btn_take_part.setTextColor(getResources().getColor(R.color.white));
        button.setSelected(true);
        button.setTextColor(getResources().getColor(R.color.bg_red));
    }

    /**
     * getItem returns the prebuilt instances from fragments instead of creating new ones, and
     * getCount follows that list's size.
     */
    class InspectionAdapter extends FragmentPagerAdapter {

        public InspectionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
