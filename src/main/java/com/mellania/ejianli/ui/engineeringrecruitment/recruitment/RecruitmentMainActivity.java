/*
 * Hosts the recruitment home screen: a title bar with back, add and search actions above a
 * MainViewPager holding two RecruitmentMainFragment pages, created with type 1 and type 2
 * arguments. The tv_bidding and tv_tendering labels act as tabs: clicking one marks it selected,
 * clears the other and moves the pager to page 0 or 1. The add action appears only when the
 * launching intent set the "add" flag, and it opens AddBiddingActivity for a result under request
 * code TO_ADD. Search opens SearchBiddingActivity.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class RecruitmentMainActivity extends BaseActivity {

    private View v_base_infobar;
    private RelativeLayout rl_title;
    private LinearLayout ll_back;
    private RelativeLayout rl_title_type;
    private TextView tv_title;
    private LinearLayout ll_title_type;
    private TextView tv_bidding;
    private TextView tv_tendering;
    private LinearLayout ll_search;
    private LinearLayout ll_add;
    private MainViewPager vp_content;
    /**
     * Backing list for RecruitmentAdapter, where page position equals list index. The type-1
     * fragment must therefore be added before the type-2 one to match the tab indexes 0 and 1.
     */
    private List<RecruitmentMainFragment> fragments=new ArrayList<>();
    /**
     * Read from the "add" extra with a default of false, and used only to decide whether ll_add is
     * shown.
     */
    private boolean add;
    private final int TO_ADD=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setViewLoad(R.layout.activity_recruitment_main, R.id.rl_title, R.id.vp_content);
        // fetchIntent precedes initData because initData reads add. bindViews precedes both
        // initData and initViewPager, which use the bound views.
        fetchIntent();
        bindViews();
        initData();
        initViewPager();
        bindListener();
    }

    private void bindListener() {
        ll_back.setOnClickListener(this);
        ll_add.setOnClickListener(this);
        tv_bidding.setOnClickListener(this);
        tv_tendering.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_add:
                Intent add=new Intent(context, AddBiddingActivity.class);
                // TO_ADD is the request code under which the AddBiddingActivity result comes back
                // to this activity.
                startActivityForResult(add,TO_ADD);
                break;
            case R.id.tv_bidding:
                // Each tab click sets both labels so exactly one looks selected, matching the page
                // index passed to the pager.
                tv_bidding.setSelected(true);
                tv_tendering.setSelected(false);
                vp_content.setCurrentItem(0);
                break;
            case R.id.tv_tendering:
                tv_bidding.setSelected(false);
                tv_tendering.setSelected(true);
                vp_content.setCurrentItem(1);
                break;
            case R.id.ll_search:
                Intent search=new Intent(context, SearchBiddingActivity.class);
                startActivity(search);
                break;

        }
    }

    private void initViewPager() {
        RecruitmentMainFragment bidding_fragment=new RecruitmentMainFragment();
        Bundle bidding_bundle=new Bundle();
        // Type 1 is placed at position 0, which the tv_bidding click selects; type 2 goes at
        // position 1 for tv_tendering.
        bidding_bundle.putInt("type",1);
        bidding_fragment.setArguments(bidding_bundle);

        RecruitmentMainFragment tendering_Fragment=new RecruitmentMainFragment();
        Bundle tendering_bundle=new Bundle();
        tendering_bundle.putInt("type",2);
        tendering_Fragment.setArguments(tendering_bundle);

        fragments.add(bidding_fragment);
        fragments.add(tendering_Fragment);

        // The adapter is set only after both fragments are in the list, since getCount reports the
        // list's size.
        vp_content.setAdapter(new RecruitmentAdapter(getSupportFragmentManager()));
        vp_content.setCurrentItem(0);
        tv_bidding.setSelected(true);
        tv_tendering.setSelected(false);

    }

    private void initData() {
        // On API 21 and up, StatusBarUtil makes the status bar transparent and v_base_infobar is
        // shown. Below API 21 that bar view is removed with GONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            StatusBarUtil.setImgTransparent(this);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            v_base_infobar.setVisibility(View.VISIBLE);
        }else {
            v_base_infobar.setVisibility(View.GONE);
        }
        if (add){
            ll_add.setVisibility(View.VISIBLE);
        }else {
            ll_add.setVisibility(View.GONE);
        }
        // Search is shown in every case, unlike the add action.
        ll_search.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        v_base_infobar = (View) findViewById(R.id.v_base_infobar);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rl_title_type = (RelativeLayout) findViewById(R.id.rl_title_type);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_title_type = (LinearLayout) findViewById(R.id.ll_title_type);
        tv_bidding = (TextView) findViewById(R.id.tv_bidding);
        tv_tendering = (TextView) findViewById(R.id.tv_tendering);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        vp_content = (MainViewPager) findViewById(R.id.vp_content);
    }

    private void fetchIntent() {
        add=getIntent().getBooleanExtra("add",false);
    }

    /**
     * FragmentPagerAdapter over the shared fragments list, with positions mapping directly to list
     * indexes.
     */
    class RecruitmentAdapter extends FragmentPagerAdapter{


        public RecruitmentAdapter(FragmentManager fm) {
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
