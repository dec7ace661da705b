/*
 * Shows a two-page screen where a ViewPager holds a report fragment and a table fragment, switched
 * by two title tabs. onCreate reads the "type" extra, finds the views, sets tab texts and
 * visibility by type, wires clicks, then builds the pager. onClick keeps tab selection and the
 * pager's page in step, and RecAdapter serves pages straight from the shared fragmentList.
 */
package com.mellania.ejianli.ui.house;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class StatisticalReportActivity extends BaseActivity {


    private View v_base_infobar;
    private RelativeLayout rl_title;
    private LinearLayout ll_back;
    private LinearLayout ll_title_type;
    private TextView tv_query, tv_statistical_table;
    private ViewPager vp_content;

    /**
     * Page order matters: index 0 is the report fragment and index 1 the table fragment, matching
     * the page numbers used in onClick.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    /**
     * Chosen by the launching intent; 1 and 2 change the tab setup, and any other value leaves the
     * layout's texts as they are.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setViewLoad(R.layout.activity_statistical_report, R.id.rl_title, R.id.vp_content);

        // bindViews must run before initData, which writes to the found views; initViewPager runs
        // last, so its tab selection (query selected, page 0) is the state the screen opens with.
        fetchIntent();
        bindViews();
        initData();
        bindListener();
        initViewPager();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        // Falls back to 1 when the intent carries no "type" extra.
        type = intent.getIntExtra("type", 1);
    }

    private void initData() {
        //状态栏透明和间距处理
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtil.setImgTransparent(this);
        }

        // On API 21 and up the status bar is transparent, so this view stays visible to keep the
        // title clear of it.
        if (Build.VERSION.SDK_INT >= 21) {
            v_base_infobar.setVisibility(View.VISIBLE);
        } else {
            v_base_infobar.setVisibility(View.GONE);
        }

        if (type == 1) {

            tv_query.setText("交房进度");
            tv_statistical_table.setText("整改通知");

        } else if (type == 2) {


            tv_query.setText("查询");
            tv_query.setTextColor(getResources().getColor(R.color.white));

            tv_statistical_table.setText("统计表");
            // With the table tab hidden, only the query tab is shown.
            tv_statistical_table.setVisibility(View.GONE);

            tv_query.setBackground(getResources().getDrawable(R.color.bg_red));
            tv_query.setClickable(false);
            tv_query.setSelected(false);
            // The pager has no adapter yet at this point.
            vp_content.setCurrentItem(0);
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Each tab selects itself, clears the other and turns the pager to its page index, 0
            // or 1.
            case R.id.tv_query:
                tv_query.setSelected(true);
                tv_statistical_table.setSelected(false);
                vp_content.setCurrentItem(0);
                break;
            case R.id.tv_statistical_table:
                tv_statistical_table.setSelected(true);
                tv_query.setSelected(false);
                vp_content.setCurrentItem(1);
                break;
        }
    }

    private void bindListener() {
        ll_back.setOnClickListener(this);
        tv_query.setOnClickListener(this);
        tv_statistical_table.setOnClickListener(this);
    }


    private void initViewPager() {

        StatisticalReportFragment statisticalReportFragment = new StatisticalReportFragment();
        StatisticalTableFragment statisticalTableFragment = new StatisticalTableFragment();
        Bundle bundle = new Bundle();
        // The table fragment receives "type" as the string "2", not as an int.
        bundle.putString("type", "2");
        statisticalTableFragment.setArguments(bundle);

        fragmentList.add(statisticalReportFragment);
        fragmentList.add(statisticalTableFragment);

        RecAdapter recAdapter = new RecAdapter(getSupportFragmentManager());
        vp_content.setAdapter(recAdapter);

        tv_query.setSelected(true);
        tv_statistical_table.setSelected(false);
        vp_content.setCurrentItem(0);
    }

    private void bindViews() {
        this.v_base_infobar = (View) this.findViewById(R.id.v_base_infobar);
        this.rl_title = (RelativeLayout) this.findViewById(R.id.rl_title);
        this.ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
        this.ll_title_type = (LinearLayout) this.findViewById(R.id.ll_title_type);
        this.tv_query = (TextView) this.findViewById(R.id.tv_query);
        this.tv_statistical_table = (TextView) this.findViewById(R.id.tv_statistical_table);
        this.vp_content = (ViewPager) this.findViewById(R.id.vp_content);
    }

    /**
     * Reads the activity's fragmentList directly, so the list must be filled before the adapter is
     * set; getCount is 2 here.
     */
    class RecAdapter extends FragmentPagerAdapter {

        public RecAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }


        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
