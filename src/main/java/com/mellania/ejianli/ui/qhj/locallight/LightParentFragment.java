/*
 * Hosts four LightFragment pages for one kind, one per status filter, in a tabbed pager. initView
 * looks up the pager and tab layout. initDatas then builds the children from typeArr, sets the
 * pager adapter, binds the tabs to the pager and gives each tab a custom label view. The tab
 * listener keeps the pager on the chosen page and colors the selected label red and the others
 * gray.
 */
package com.mellania.ejianli.ui.qhj.locallight;

import android.annotation.SuppressLint;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;

/**
 * 亮点视图
 */
@SuppressLint("ValidFragment")
public class LightParentFragment extends BaseFragment {
    private String kind;
    private TabLayout tab_layout;
    private String project_group_id;
    private View view;
    private MainViewPager view_pager;
    private String[] typeList = {"全部", "待审核", "已发布", "未通过"};
    /**
     * Status code sent by each child page. Index i here matches tab i, whose label is set in the
     * switch in initDatas.
     */
    private String[] typeArr = {"0", "1", "2", "3"};
    /**
     * Filled once in initDatas; the pager adapter hands out these same instances.
     */
    private ArrayList<LightFragment> fragments = new ArrayList<>();

    public LightParentFragment(String project_group_id, String kind) {
        super();
        this.kind = kind;
        this.project_group_id = project_group_id;
    }

    @Override
    public View initView() {
        bindViews();
        initDatas();
        return view;
    }

    private void initDatas() {
        for (int i = 0; i < typeArr.length; i++) {
            LightFragment fragment = new LightFragment(project_group_id, kind, typeArr[i]);
            fragments.add(fragment);
        }
        // The child fragment manager is used because these pages are nested inside this fragment.
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        view_pager.setAdapter(myPagerAdapter);
        view_pager.setCurrentItem(0);

        // setupWithViewPager creates the tabs from the adapter, so it must follow setAdapter. Only
        // after that can getTabAt(i) return a tab for each of the four fragments.
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(TabLayout.MODE_FIXED);
        TextView textView;
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tab_layout.getTabAt(i);
            tabAt.setCustomView(R.layout.tab_item_add);
            textView = (TextView) tabAt.getCustomView()
                    .findViewById(R.id.tv_name);
            switch (i) {
                case 0:
                    // The first tab is colored red here because page 0 starts as current without
                    // onTabSelected firing for it.
                    textView.setText("全 部");
                    textView.setTextColor(getResources().getColor(
                            R.color.bg_red));
                    break;
                case 1:
                    textView.setText("待审核");
                    break;
                case 2:
                    textView.setText("已发布");
                    break;
                case 3:
                    textView.setText("未通过");
                    break;
            }
        }
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                view_pager.setCurrentItem(tab.getPosition());
                TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                tv_name.setTextColor(getResources().getColor(R.color.bg_red));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv_name = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                tv_name.setTextColor(getResources().getColor(R.color.font_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void bindViews() {
        view = createViewLoad(R.layout.fragment_inspection_light_parent, 0, R.id.super_recycler_view);
        view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
    }

    /**
     * Serves the prebuilt child fragments by position, in typeArr order.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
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
