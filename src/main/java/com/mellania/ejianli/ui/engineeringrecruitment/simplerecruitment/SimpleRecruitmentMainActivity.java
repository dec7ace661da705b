/*
 * Hosts three list pages in a MainViewPager and switches between them from three title-bar text
 * tabs. onCreate reads the "add" flag from the launching Intent, binds views, and applies the flag
 * to the add button. It then builds the pages, each receiving a "type" of 1, 2 or 3 plus the same
 * flag in its arguments. The fragments list is shared with the inner RecruitmentAdapter, so its
 * order fixes which page each tab index opens. The search and add buttons start other activities,
 * and the add screen is started for a result.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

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
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class SimpleRecruitmentMainActivity extends BaseActivity {

    private View v_base_infobar;
    private RelativeLayout rl_title;
    private LinearLayout ll_back;
    private RelativeLayout rl_title_type;
    private TextView tv_title;
    private LinearLayout ll_title_type;
    private TextView tv_bidding;
    private TextView tv_tendering;
    private TextView tv_enrolment;
    private LinearLayout ll_search;
    private LinearLayout ll_add;
    private MainViewPager vp_content;
    /**
     * Pages in pager order. Indexes 0, 1 and 2 must match the setCurrentItem values used in
     * onClick and initViewPager.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    /**
     * Read from the Intent extra "add" and false when the extra is absent. It decides whether the
     * add button is shown and is forwarded to every page.
     */
    private boolean add;
    /**
     * Request code sent with the add screen, so any result from that screen comes back tagged with
     * 1.
     */
    private final int TO_ADD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_simple_recruitment_main, R.id.rl_title, R.id.vp_content);
        // Order matters here. fetchIntent must run before initData and initViewPager, which both
        // read add, and bindViews must run before any step that touches a view.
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
        tv_enrolment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity first, then handles this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            // Each tab case selects exactly one of the three TextViews and moves the pager to the
            // matching index, so the highlighted tab and the visible page stay in step.
            case R.id.tv_bidding:
                tv_bidding.setSelected(true);
                tv_tendering.setSelected(false);
                tv_enrolment.setSelected(false);
                vp_content.setCurrentItem(0);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_search:
                Intent search = new Intent(context, SimpleSearchBiddingActivity.class);
                startActivity(search);
                break;
            case R.id.ll_add:
                Intent add = new Intent(context, SimpleAddBiddingActivity.class);
                // Started for a result with request code TO_ADD, that is 1.
                startActivityForResult(add, TO_ADD);
                break;
            case R.id.tv_tendering:
                tv_bidding.setSelected(false);
                tv_tendering.setSelected(true);
                tv_enrolment.setSelected(false);
                vp_content.setCurrentItem(1);
                break;
            case R.id.tv_enrolment:
                tv_bidding.setSelected(false);
                tv_tendering.setSelected(false);
                tv_enrolment.setSelected(true);
                vp_content.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Builds all three pages with their arguments before the adapter is set, because the adapter
     * reads fragments straight away. Types 1 and 2 both use SimpleRecruitmentMainFragment, which
     * picks its inner tab set from that value. Type 3 uses SimpleEnrolmentFragment.
     */
    private void initViewPager() {
        SimpleRecruitmentMainFragment bidding_fragment = new SimpleRecruitmentMainFragment();

        Bundle bidding_bundle = new Bundle();
        bidding_bundle.putInt("type", 1);
        bidding_bundle.putBoolean("add", add);
        bidding_fragment.setArguments(bidding_bundle);

        SimpleRecruitmentMainFragment tendering_Fragment = new SimpleRecruitmentMainFragment();
        Bundle tendering_bundle = new Bundle();
        tendering_bundle.putInt("type", 2);
        tendering_bundle.putBoolean("add", add);
        tendering_Fragment.setArguments(tendering_bundle);

        SimpleEnrolmentFragment simpleEnrolmentFragment = new SimpleEnrolmentFragment();
        Bundle enrolment_bundle = new Bundle();
        enrolment_bundle.putInt("type", 3);
        enrolment_bundle.putBoolean("add", add);
        simpleEnrolmentFragment.setArguments(enrolment_bundle);

        fragments.add(bidding_fragment);
        fragments.add(tendering_Fragment);
        fragments.add(simpleEnrolmentFragment);
        // FragmentPagerAdapter asks getItem for a position only when its FragmentManager holds no
        // fragment for it yet, so these list instances are the ones shown on first display.
        vp_content.setAdapter(new RecruitmentAdapter(getSupportFragmentManager()));
        vp_content.setCurrentItem(0);
        // The initial selection mirrors the tv_bidding branch of onClick, so page 0 and its tab
        // start highlighted together.
        tv_bidding.setSelected(true);
        tv_tendering.setSelected(false);
        tv_enrolment.setSelected(false);
    }

    private void initData() {
        // On API 21 and above the status bar helper runs and the spacer view is shown. On older
        // versions the spacer is set to GONE, so it takes up no space.
        if (Build.VERSION.SDK_INT >= 21) StatusBarUtil.setImgTransparent(this);
        if (Build.VERSION.SDK_INT >= 21) v_base_infobar.setVisibility(View.VISIBLE);
        else v_base_infobar.setVisibility(View.GONE);
        // The add button is shown only when the launching Intent set add to true.
        if (add)
            ll_add.setVisibility(View.VISIBLE);
        else
            ll_add.setVisibility(View.GONE);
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
        tv_enrolment = (TextView) findViewById(R.id.tv_enrolment);
    }

    private void fetchIntent() {
        add = getIntent().getBooleanExtra("add", false);
    }

    /**
     * Serves pages directly from the activity's fragments list, and getCount follows that list's
     * size. Pages must therefore be added before setAdapter is called.
     */
    class RecruitmentAdapter extends FragmentPagerAdapter {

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
