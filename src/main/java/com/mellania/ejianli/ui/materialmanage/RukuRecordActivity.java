/*
 * Shows material stock-in and stock-out records on two pages of a view pager, switched by a left
 * and a right button. Each page is a MaterialRukuAndChukuFragment created with a "type" argument
 * of "2" for the left page and "1" for the right one. Every fragment is also kept as an
 * OnFragmentRefreshListener, and onResume asks each of them to refresh. On SDK 21 and above the
 * status bar is made transparent and the custom top bar rl_top is shown; on earlier versions
 * rl_top is hidden.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.MaterialRukuAndChukuFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class RukuRecordActivity extends BaseActivity {
    private Button bt_left;
    private Button bt_right;
    private MainViewPager vp;
    private RelativeLayout rl_top;
    private View view_top;
    private LinearLayout ll_title;
    private LinearLayout ll_back;
    /**
     * Filled in the same order as the pages, so index 0 is the left page and index 1 the right
     * one.
     */
    private List<OnFragmentRefreshListener> freshListenerList = new ArrayList<OnFragmentRefreshListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtil.setImgTransparent(this);
        }
        setContentView(R.layout.activity_material_ruku_record);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();

    }

    private void fetchIntent() {

    }

    private void bindViews() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        view_top = (View) findViewById(R.id.view_top);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        bt_left = (Button) findViewById(R.id.bt_left);
        bt_right = (Button) findViewById(R.id.bt_right);
        vp = (MainViewPager) findViewById(R.id.vp);

    }

    private void initDatas() {
        if (Build.VERSION.SDK_INT >= 21) {
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }
        String[] typeArr = {"2", "1"};
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        // Cleared first so a repeated call does not leave stale fragments in the refresh list.
        freshListenerList.clear();
        for (int i = 0; i < typeArr.length; i++) {
            MaterialRukuAndChukuFragment fragment = new MaterialRukuAndChukuFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", typeArr[i]);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
            freshListenerList.add(fragment);
        }
        vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // With a limit of 2, both pages stay in memory, so switching tabs does not recreate a
        // fragment.
        vp.setOffscreenPageLimit(typeArr.length);
        // Starts on the left page, "type" "2", with the left button highlighted.
        initTab(0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < freshListenerList.size(); i++) {
            freshListenerList.get(i).onRefreshFragment(null);
        }

    }

    /**
     * Index 0 selects the left button and any other value selects the right one. The selected
     * button turns font_red, the other turns white, and then the pager moves to page i. The
     * buttons change only through this method; no page-change listener is set in this class.
     */
    private void initTab(int i) {
        if (i == 0) {
            bt_left.setSelected(true);
            bt_left.setTextColor(getResources().getColor(R.color.font_red));
            bt_right.setSelected(false);
            bt_right.setTextColor(getResources().getColor(R.color.white));
        } else {
            bt_left.setSelected(false);
            bt_left.setTextColor(getResources().getColor(R.color.white));
            bt_right.setSelected(true);
            bt_right.setTextColor(getResources().getColor(R.color.font_red));
        }
        vp.setCurrentItem(i);
    }

    private void bindListeners() {

        bt_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                initTab(0);
            }
        });

        bt_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                initTab(1);
            }
        });
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }


}
