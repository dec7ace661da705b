/*
 * Builds one page of status tabs: a TabLayout over a ViewPager whose child pages are list
 * fragments told which status to show. initView reads "type" and "add" from the arguments, binds
 * views, then picks the tab set. Type 1 gives six SimpleTenderingFragment pages with statuses 1,
 * 3, 4, 5, 6 and 7. Any other type gives five SimpleBiddingFragment pages with statuses 3 to 7.
 * The titles and fragments lists are filled in parallel and read by the inner FragmentAdapter,
 * whose getPageTitle supplies the tab labels when setupWithViewPager builds the tabs.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.jintai.safety.SafeInControlFragment;

import java.util.ArrayList;
import java.util.List;

public class SimpleRecruitmentMainFragment extends BaseFragment {
    private View view;
    private TabLayout tl_type;
    private ViewPager vp_content;
    /**
     * Parallel to titles: titles.get(i) labels fragments.get(i), so both lists must receive
     * entries in the same order and number.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();
    /**
     * Defaults to 1 but is overwritten in fetchIntent. getInt returns 0 for a missing key, and
     * that value routes to initbidding.
     */
    private int type = 1;
    private LinearLayout ll_content;
    private boolean add;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_recruitment_main, 0, R.id.ll_content);
        // fetchIntent must come before the branch below, since it sets type and add. bindViews
        // must come before both init methods, which use tl_type and vp_content.
        fetchIntent();
        bindViews();
        bindListener();
        if (type == 1) {
            inittendering();
        } else {
            initbidding();
        }
        return view;
    }

    private void bindListener() {
    }

    /**
     * Runs for type 1. Each child page gets its own Bundle holding its status code and the add
     * flag, so the pages differ only in the status they load.
     */
    private void inittendering() {
        titles.add("未发布");
        titles.add("已发布");
        titles.add("已开标");
        titles.add("审核中");
        titles.add("已驳回");
        titles.add("已定标");

        SimpleTenderingFragment wfb = new SimpleTenderingFragment();
        Bundle wfbbundle = new Bundle();
        wfbbundle.putInt("status", 1);
        wfbbundle.putBoolean("add", add);
        wfb.setArguments(wfbbundle);

        SimpleTenderingFragment yfb = new SimpleTenderingFragment();
        Bundle yfbbundle = new Bundle();
        yfbbundle.putInt("status", 3);
        yfbbundle.putBoolean("add", add);
        yfb.setArguments(yfbbundle);

        SimpleTenderingFragment ykb = new SimpleTenderingFragment();
        Bundle ykbbundle = new Bundle();
        ykbbundle.putInt("status", 4);
        ykbbundle.putBoolean("add", add);
        ykb.setArguments(ykbbundle);

        SimpleTenderingFragment shz = new SimpleTenderingFragment();
        Bundle shzbundle = new Bundle();
        shzbundle.putInt("status", 5);
        shzbundle.putBoolean("add", add);
        shz.setArguments(shzbundle);

        SimpleTenderingFragment ybh = new SimpleTenderingFragment();
        Bundle ybhbundle = new Bundle();
        ybhbundle.putInt("status", 6);
        ybhbundle.putBoolean("add", add);
        ybh.setArguments(ybhbundle);

        SimpleTenderingFragment ydb = new SimpleTenderingFragment();
        Bundle ydbbundle = new Bundle();
        ydbbundle.putInt("status", 7);
        ydbbundle.putBoolean("add", add);
        ydb.setArguments(ydbbundle);


        fragments.add(wfb);
        fragments.add(yfb);
        fragments.add(ykb);
        fragments.add(shz);
        fragments.add(ybh);
        fragments.add(ydb);
        // Uses the child FragmentManager because these pages are nested inside this fragment
        // rather than placed directly in the activity.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        vp_content.setAdapter(fragmentAdapter);
        // An offscreen limit of at least the page count minus one, here 5, keeps all six pages
        // alive once built, so switching tabs does not recreate them.
        vp_content.setOffscreenPageLimit(6);
        // setupWithViewPager creates one tab per page using getPageTitle. The adapter and titles
        // must therefore be ready before this call.
        tl_type.setupWithViewPager(vp_content);
        // Scrollable mode lets the tab strip grow wider than the screen instead of squeezing the
        // tabs together.
        tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
        vp_content.setCurrentItem(0);
    }

    /**
     * Runs for every type other than 1. It builds five pages with statuses 3 to 7 and has no page
     * for status 1.
     */
    private void initbidding() {
        titles.add("已发布");
        titles.add("已开标");
        titles.add("审核中");
        titles.add("已驳回");
        titles.add("已定标");

        SimpleBiddingFragment yfb = new SimpleBiddingFragment();
        Bundle yfbbundle = new Bundle();
        yfbbundle.putInt("status", 3);
        yfbbundle.putBoolean("add", add);
        yfb.setArguments(yfbbundle);

        SimpleBiddingFragment ykb = new SimpleBiddingFragment();
        Bundle ykbbundle = new Bundle();
        ykbbundle.putInt("status", 4);
        ykbbundle.putBoolean("add", add);
        ykb.setArguments(ykbbundle);

        SimpleBiddingFragment shz = new SimpleBiddingFragment();
        Bundle shzbundle = new Bundle();
        shzbundle.putInt("status", 5);
        shzbundle.putBoolean("add", add);
        shz.setArguments(shzbundle);

        SimpleBiddingFragment ybh = new SimpleBiddingFragment();
        Bundle ybhbundle = new Bundle();
        ybhbundle.putInt("status", 6);
        ybhbundle.putBoolean("add", add);
        ybh.setArguments(ybhbundle);

        SimpleBiddingFragment ydb = new SimpleBiddingFragment();
        Bundle ydbbundle = new Bundle();
        ydbbundle.putInt("status", 7);
        ydbbundle.putBoolean("add", add);
        ydb.setArguments(ydbbundle);


        fragments.add(yfb);
        fragments.add(ykb);
        fragments.add(shz);
        fragments.add(ybh);
        fragments.add(ydb);
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        vp_content.setAdapter(fragmentAdapter);
        // A limit of 5 keeps all five pages alive once built.
        vp_content.setOffscreenPageLimit(5);
        tl_type.setupWithViewPager(vp_content);
        tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
        vp_content.setCurrentItem(0);
    }

    /**
     * 设置数量
     */
    private void setLayoutStyle(SafeInControlFragment.SafetyEnvir safetyEnvir) {
        // For each tab, inflates item_hidden_trouble_num as a custom view the first time and
        // reuses it afterwards. It writes the title and marks the current page's name as selected.
        // When safetyEnvir is given it also shows a count badge: a count of 0 or less hides it, 1
        // to 99 shows the number, and 150 shows 99+. With a null safetyEnvir the badges are left
        // unchanged.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tl_type.getTabAt(i);
            if (tabAt.getCustomView() == null) {
                tabAt.setCustomView(R.layout.item_hidden_trouble_num);
            }
            TextView tv_name = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
            RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
            TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);
            tv_name.setText(titles.get(i));
            // Only the current index is set to selected. Other tabs keep whatever selected state
            // their views already had.
            if (i == vp_content.getCurrentItem()) {
                tv_name.setSelected(true);
            }
            if (safetyEnvir != null) {
                int titleNum = getNumber(titles.get(i), safetyEnvir);
                if (titleNum > 0) {
                    rl_count.setVisibility(View.VISIBLE);
                    if (titleNum > 99) {
                        tv_count.setText("99+");
                    } else {
                        tv_count.setText(titleNum + "");
                    }
                } else {
                    rl_count.setVisibility(View.GONE);
                }
            }

        }
    }

    private void bindViews() {
        tl_type = (TabLayout) view.findViewById(R.id.tl_type);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
    }

    private void fetchIntent() {
        // getArguments must be non-null, so this fragment has to be created with an arguments
        // Bundle, as SimpleRecruitmentMainActivity does.
        type = getArguments().getInt("type");
        add = getArguments().getBoolean("add");
    }

    /**
     * Reads the fragment's fields directly. getPageTitle returns titles at the same index as the
     * page, which is why the two lists must stay parallel.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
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

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

    /**
     * Matches the tab title by exact string. Only one title string returns safetyEnvir.backlog;
     * every other title returns 0, which hides that tab's badge in setLayoutStyle.
     */
    private int getNumber(String tab_name, SafeInControlFragment.SafetyEnvir safetyEnvir) {
        if ("未处理".equals(tab_name)) {
            return safetyEnvir.backlog;
        }
        return 0;
    }

}
