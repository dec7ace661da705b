/*
 * Shows two AnnouncementBidFragment pages, created with "1" and "2", in a ViewPager that the two
 * buttons switch between. Each click marks its button selected with red text and the other white,
 * then moves to page 0 or 1. Button state changes only on clicks, since no page-change listener is
 * set.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementBidActivity extends BaseActivity {

    private ImageView iv_back;
    private Button btn_now;
    private Button btn_out;
    private ViewPager view_pager;
    private LinearLayout ll_title;
    /**
     * Page list read by the adapter; its order matches the 0 and 1 passed to setCurrentItem.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private VpContentAdapter vpContentAdapter;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_announcement_bid, R.id.rl_top, R.id.view_pager);
        bindView();
        setListener();
        initDatas();
        initViewPager();
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);

        btn_now = (Button) findViewById(R.id.btn_now);
        btn_out = (Button) findViewById(R.id.btn_out);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        tv_title = (TextView) findViewById(R.id.tv_title);

    }

    /**
     * The initial button state matches page 0, which initViewPager shows first.
     */
    private void initDatas() {
        btn_now.setSelected(true);
        btn_now.setTextColor(getResources().getColor(R.color.font_red));
        btn_out.setSelected(false);
        btn_out.setTextColor(getResources().getColor(R.color.white));
    }

    private void initViewPager() {
        // Page 0 is built with "1" and page 1 with "2", matching the btn_now and btn_out cases in
        // onClick.
        AnnouncementBidFragment announcementBidFragment1 = new AnnouncementBidFragment("1");
        AnnouncementBidFragment announcementBidFragment2 = new AnnouncementBidFragment("2");
        fragments.add(announcementBidFragment1);
        fragments.add(announcementBidFragment2);
        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        view_pager.setCurrentItem(0);

    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        btn_now.setOnClickListener(this);
        btn_out.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_now:
                btn_now.setSelected(true);
                btn_now.setTextColor(getResources().getColor(R.color.font_red));
                btn_out.setSelected(false);
                btn_out.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_out:
                btn_out.setSelected(true);
                btn_out.setTextColor(getResources().getColor(R.color.font_red));
                btn_now.setSelected(false);
                btn_now.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Serves pages straight from fragments by position, so the count is the two pages added in
     * initViewPager.
     */
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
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
