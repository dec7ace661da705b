/*
 * Hosts four paged lists of delivery orders, one WuliaoGongyingshagnManageFragment for each status
 * "2" to "5", each given project_group_id and its status as arguments. The tab views inside ll_tab
 * switch the pager, and initTab highlights the chosen tab. Each fragment is also kept as an
 * OnFragmentRefreshListener, so onResume asks every page to refresh, including on return from
 * another screen. When the saved shigongfang_material_kuguanyuan flag equals "1", a title-bar
 * button opens the return screen.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.WuliaoGongyingshagnManageFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 类描述: 施工方  配送单主页面
 * 每个状态(2、3、4、5)对应一个页签
 */
public class MaterialShigongfangOrderMainActivity extends BaseActivity {


    /**
     * Each child must be a LinearLayout holding a TextView at index 0 and an indicator view at
     * index 1; initTab and bindListeners cast on that layout, and tab i is tied to page i.
     */
    private LinearLayout ll_tab;
    private MainViewPager vp;


    private String shigongfang_material_kuguanyuan;
    /**
     * Filled in initDatas in page order, so onResume refreshes the same fragments the pager shows.
     */
    private List<OnFragmentRefreshListener> freshListenerList = new ArrayList<OnFragmentRefreshListener>();

    /**
     * bindViews must run before bindListeners and initDatas, since both use ll_tab or vp.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_wuliao_shigongfang_main);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
    }


    private void fetchIntent() {

    }


    private void bindViews() {
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        vp = (MainViewPager) findViewById(R.id.vp);
    }

    private void initDatas() {

        setBaseTitle("配送单");

        // This array sets the page order: page 0 lists status "2" and page 3 lists status "5".
        String[] statusArr = new String[]{"2", "3", "4", "5"};

        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        // Cleared before refilling so the list holds only the fragments given to this pager.
        freshListenerList.clear();

        for (int i = 0; i < statusArr.length; i++) {
            WuliaoGongyingshagnManageFragment wuliaoGongyingshagnManageFragment = new WuliaoGongyingshagnManageFragment();

            Bundle bundle = new Bundle();
            bundle.putString("project_group_id", project_group_id);
            bundle.putString("status", statusArr[i]);
            wuliaoGongyingshagnManageFragment.setArguments(bundle);
            fragmentList.add(wuliaoGongyingshagnManageFragment);

            freshListenerList.add(wuliaoGongyingshagnManageFragment);

        }

        vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));

        // A limit equal to the page count keeps every page alive once created, so switching tabs
        // does not rebuild them.
        vp.setOffscreenPageLimit(statusArr.length);
        initTab(0);

        // Written by MaterialShigongfangManageActivity; the "" default leaves the add button
        // unset.
        shigongfang_material_kuguanyuan = SpUtils.getInstance(context).getString("shigongfang_material_kuguanyuan", "");
        if ("1".equals(shigongfang_material_kuguanyuan)) {

            setRight1ResouceId(R.drawable.addtitlebar);
        }

    }


    /**
     * Opens the return screen with a plain startActivity, so no result comes back here; the pages
     * refresh through onResume.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, MaterialShigongfangStartSalesReturnActivity.class);
        startActivity(intent);
    }

    /**
     * Moves the pager to the page, then repaints every tab: the chosen one red with its indicator
     * shown, the rest black with the indicator INVISIBLE, which keeps its space so the tabs stay
     * the same height.
     */
    private void initTab(int index) {
        vp.setCurrentItem(index);
        int number = ll_tab.getChildCount();

        for (int i = 0; i < number; i++) {
            LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);

            TextView tv = (TextView) ll.getChildAt(0);

            View line_view = ll.getChildAt(1);

            if (index == i) {
                tv.setTextColor(getResources().getColor(R.color.bg_red));
                line_view.setVisibility(View.VISIBLE);

            } else {
                tv.setTextColor(getResources().getColor(R.color.font_black));
                line_view.setVisibility(View.INVISIBLE);

            }
        }
    }

    private void bindListeners() {

        int number = ll_tab.getChildCount();

        for (int i = 0; i < number; i++) {
            // A final copy per loop pass, so each listener opens its own tab.
            final int index = i;
            LinearLayout ll = (LinearLayout) ll_tab.getChildAt(i);

            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initTab(index);

                }
            });
        }

    }


    /**
     * Also runs right after onCreate, so each fragment gets a refresh call with a null argument on
     * first display too.
     */
    @Override
    protected void onResume() {
        super.onResume();

        for (int i = 0; i < freshListenerList.size(); i++) {
            freshListenerList.get(i).onRefreshFragment(null);

        }
    }


}
