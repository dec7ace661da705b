/*
 * Shows up to three statistics pages in a pager and opens on the one chosen by the caller.
 * onCreate reads the "type" extra first, binds views, then initData builds the fragments and
 * selects the page. The tab strip is wired to the pager but hidden, so the starting page comes
 * only from type. The back icon closes the screen.
 */
package com.mellania.ejianli.ui.statistics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends BaseActivity {
    private int type;
    private TabLayout tab_layout;
    private MainViewPager vp_content;
    private List<Fragment> fragments = new ArrayList<>();
    private MyFragmentAdapter adapter;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_statistics, R.id.ll_content, R.id.vp_content);
        fetchIntent();
        bindView();
        initData();
        bindListner();
    }

    private void bindListner() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Each fragment gets a "currentIndex" argument equal to its pager position ("0", "1",
        // "2"); page 0 uses a different fragment class than pages 1 and 2.
        Bundle bundle = new Bundle();
        GongchengliangwanchenglvFragment fragment = new GongchengliangwanchenglvFragment();
        bundle.putString("currentIndex", "0");
        fragment.setArguments(bundle);
        fragments.add(fragment);

        StatisticsFragment fragment1 = new StatisticsFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("currentIndex", "1");
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);

        StatisticsFragment fragment2 = new StatisticsFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("currentIndex", "2");

        fragment2.setArguments(bundle2);
        fragments.add(fragment2);


        adapter = new MyFragmentAdapter(getSupportFragmentManager());
        vp_content.setAdapter(adapter);

        // With a limit equal to the page count (3), every page stays alive once created, so
        // switching pages does not rebuild a fragment.
        vp_content.setOffscreenPageLimit(fragments.size());

        // 为TabLayout绑定ViewPager
        tab_layout.setupWithViewPager(vp_content);

        // Titles are set only after setupWithViewPager has created one tab per adapter page;
        // before that, getTabAt would have no tab to return.
        tab_layout.getTabAt(0).setText("工程量完成率");
        tab_layout.getTabAt(1).setText("不合格检查项");
        tab_layout.getTabAt(2).setText("单项工程完成率");
        tab_layout.setVisibility(View.GONE);
        // type 0 and 1 both open page 0, type 2 opens page 2 and type 3 opens page 1; any other
        // value leaves the pager on its default first page.
        if (type == 0) {
            vp_content.setCurrentItem(0);
        } else if (type == 1) {
            vp_content.setCurrentItem(0);
        } else if (type == 2) {
            //单项工程完成率
            vp_content.setCurrentItem(2);
        } else if (type == 3) {
            //不合格检查项
            vp_content.setCurrentItem(1);
        }
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        vp_content = (MainViewPager) findViewById(R.id.vp_content);

    }

    private void fetchIntent() {
        // A missing extra gives type 0, which opens the first page.
        type = getIntent().getIntExtra("type", 0);
    }

    private class MyFragmentAdapter extends FragmentPagerAdapter {
        MyFragmentAdapter(FragmentManager fm) {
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
