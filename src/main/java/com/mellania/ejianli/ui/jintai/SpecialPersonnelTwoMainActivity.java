/*
 * Shows two SpecialPersonMainFragment pages in a ViewPager, built with the arguments "1" and "2".
 * Two buttons, company and project, switch between pages 0 and 1, and each click marks its own
 * button selected with red text and the other white. The add icon is visible only when the stored
 * unit_type is "7", and it opens the add-person screen. onCreate finds the views before attaching
 * listeners and setting the initial button state. initViewPager fills the shared fragments list
 * before the adapter that reads it is installed.
 */
package com.mellania.ejianli.ui.jintai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 特种作业人员管理
 *
 */
public class SpecialPersonnelTwoMainActivity extends BaseActivity {
    /**
     * Request code for the add screen; onActivityResult takes no further action on it.
     */
    private static final int TO_ADD = 1;
    private String unit_type;
    private ImageView iv_back;
    private ImageView iv_add;
    private ImageView iv_search;
    private Button btn_company;
    private Button btn_project;
    private ViewPager view_pager;

    private SpecialPersonMainFragment specialCityFragment;
    private SpecialPersonMainFragment specialProjectFragment;

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private VpContentAdapter vpContentAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_special_personnel_two_main,
                R.id.rl_top, R.id.view_pager);
        fetchIntent();
        bindViews();
        setListener();
        initDatas();
        initViewPager();

        // unit_type comes from preferences; a null or any other value hides the add icon.
        if ("7".equals(unit_type)) {
            iv_add.setVisibility(View.VISIBLE);
        } else {
            iv_add.setVisibility(View.GONE);
        }

    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        btn_company = (Button) findViewById(R.id.btn_company);
        btn_project = (Button) findViewById(R.id.btn_project);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
    }

    private void fetchIntent() {
        unit_type = SpUtils.getInstance(context).get("unit_type", null);
    }

    private void initDatas() {
        // The company button starts selected, matching page 0, which initViewPager shows first.
        btn_company.setSelected(true);
        btn_company.setTextColor(getResources().getColor(R.color.font_red));
        btn_project.setSelected(false);
        btn_project.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {

        // The order of insertion fixes the page index: the "1" fragment is page 0 (company button)
        // and the "2" fragment is page 1 (project button).
        specialCityFragment = new SpecialPersonMainFragment("1");
        specialProjectFragment = new SpecialPersonMainFragment("2");
        fragments.add(specialCityFragment);
        fragments.add(specialProjectFragment);
        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        view_pager.setCurrentItem(0);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        btn_company.setOnClickListener(this);
        btn_project.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                Intent intent = new Intent(context, AddSpecialPersonActivity.class);
                startActivityForResult(intent, TO_ADD);
                break;
            case R.id.btn_company:
                // Selection state and text color are set on both buttons before the page changes,
                // so exactly one button shows as active.
                btn_company.setSelected(true);
                btn_company.setTextColor(getResources().getColor(R.color.font_red));
                btn_project.setSelected(false);
                btn_project.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_project:
                btn_project.setSelected(true);
                btn_project.setTextColor(getResources().getColor(R.color.font_red));
                btn_company.setSelected(false);
                btn_company.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the base class handles the result; this screen does not reload anything after
        // adding.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * fragment页面内容适配
     *
     */
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Pages are taken straight from the shared fragments list, so positions 0 and 1 are
            // the two fragments built in initViewPager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


}
