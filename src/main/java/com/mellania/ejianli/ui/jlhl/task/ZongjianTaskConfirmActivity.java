/*
 * Shows a two-page task confirmation screen built from two instances of the same list fragment:
 * page 0 is created with isFinished true and page 1 with isFinished false, and both get the
 * project id read from SpUtils. The tab buttons move the pager through changeTab, which also
 * restyles both buttons and shows the filter icon only on page 0. The filter icon flips
 * isOpenShaixun and refreshes the page-0 fragment through freshListenersList. The pager adapter
 * keeps that list's single entry pointed at the fragment instance that is actually attached.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.fragment.ZongjianConfirmTaskListFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务确认
 */
public class ZongjianTaskConfirmActivity extends BaseActivity implements OnFragmentRefreshListener {

    private Button btn_finished;
    private View btn_negotiate;
    private Button btn_running;
    private RelativeLayout rl_back;
    private LinearLayout ll_content;
    private LinearLayout ll_head;
    private MainViewPager vp;
    /**
     * Pages in pager order, with index 0 the finished list and index 1 the running list;
     * MyFragmentPagerAdapter overwrites entries with the instances it attaches.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Holds only the page-0 fragment, so index 0 is its only valid entry, and the filter click
     * depends on that.
     */
    private List<OnFragmentRefreshListener> freshListenersList = new ArrayList<OnFragmentRefreshListener>();
    private String projectId;
    private ImageView iv_cancel_assign;
    private ImageView iv_shaixuan;
    /**
     * Filter state shown by the red or gray icon; it starts off and is flipped both by the filter
     * click and by onRefreshFragment.
     */
    private boolean isOpenShaixun = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById depends on it; the head
        // and content ids are handed to the base class along with the layout.
        setViewLoad(R.layout.activity_zongjian_task_confirm, R.id.ll_head, R.id.ll_content);
        // bindViews must run before bindListeners, since every listener captures one of these view
        // fields.
        bindViews();
        bindListeners();
        initDatas();
    }

    private void bindViews() {
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        btn_finished = (Button) findViewById(R.id.btn_finished);
        btn_negotiate = findViewById(R.id.btn_negotiate);
        btn_running = (Button) findViewById(R.id.btn_running);
        iv_cancel_assign = (ImageView) findViewById(R.id.iv_cancel_assign);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        vp = (MainViewPager) findViewById(R.id.vp);
        iv_shaixuan = (ImageView) findViewById(R.id.iv_shaixuan);
    }

    private void initDatas() {
        // A missing preference yields an empty project id, which is still passed to both
        // fragments.
        projectId = SpUtils.getInstance(context).getString("project_id", "");
        // Marks the finished tab selected to match page 0, which is chosen below.
        btn_finished.setSelected(true);

        ZongjianConfirmTaskListFragment finishFragment = new ZongjianConfirmTaskListFragment();
        Bundle finisBundle = new Bundle();
        finisBundle.putString("projectId", projectId);
        finisBundle.putBoolean("isFinished", true);
        finishFragment.setArguments(finisBundle);
        fragmentList.add(finishFragment);
        // Only the finished fragment is registered here, so the running fragment never receives
        // filter refreshes.
        freshListenersList.add(finishFragment);

        ZongjianConfirmTaskListFragment runningFragment = new ZongjianConfirmTaskListFragment();
        Bundle runingBundle = new Bundle();
        runingBundle.putString("projectId", projectId);
        runingBundle.putBoolean("isFinished", false);
        runningFragment.setArguments(runingBundle);
        fragmentList.add(runningFragment);
        vp.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        vp.setCurrentItem(0);
    }

    private void bindListeners() {
        btn_finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(0);
            }
        });

        btn_running.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_cancel_assign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CanRevocationTaskListActitivity.class);
                startActivity(intent);
            }
        });
        iv_shaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOpenShaixun = !isOpenShaixun;
                // Tells the page-0 fragment to refresh, passing null; this is the only place the
                // activity calls into a fragment.
                freshListenersList.get(0).onRefreshFragment(null);
                if (isOpenShaixun)
                    iv_shaixuan.setImageResource(R.drawable.shaixuan_red);
                else
                    iv_shaixuan.setImageResource(R.drawable.shaixuan_gray);
            }
        });
    }

    private void changeTab(int i) {
        vp.setCurrentItem(i);
        // Example: tapping running calls changeTab(1), which shows page 1, hides the filter icon,
        // and paints the selected running button white and the finished button black.
        if (i == 0) {//已完成
            iv_shaixuan.setVisibility(View.VISIBLE);
            btn_finished.setSelected(true);
            btn_finished.setTextColor(getResources().getColor(R.color.white));
            btn_running.setSelected(false);
            btn_running.setTextColor(getResources().getColor(R.color.font_black));
        } else {//进行中
            iv_shaixuan.setVisibility(View.GONE);
            btn_running.setSelected(true);
            btn_running.setTextColor(getResources().getColor(R.color.white));
            btn_finished.setSelected(false);
            btn_finished.setTextColor(getResources().getColor(R.color.font_black));
        }
    }

    @Override
    public void onRefreshFragment(List<Object> list) {
        // Runs when called through the OnFragmentRefreshListener interface; it flips the flag and
        // icon exactly like the filter click but does not call back into the fragment.
        this.isOpenShaixun = !isOpenShaixun;
        if (isOpenShaixun)
            iv_shaixuan.setImageResource(R.drawable.shaixuan_red);
        else
            iv_shaixuan.setImageResource(R.drawable.shaixuan_gray);
    }

    /**
     * Serves fragments from the shared fragmentList by position.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> list;

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      List<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base adapter can return a fragment the FragmentManager already holds, for
            // example after the activity is recreated, instead of calling getItem; storing it
            // keeps fragmentList on the instance that is really attached.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            if (position == 0) {
                // Without this, filter clicks after recreation would reach the detached fragment
                // built in initDatas instead of the one on screen.
                freshListenersList.set(0, (OnFragmentRefreshListener) fragment);
            }
            return fragment;
        }
    }
}
