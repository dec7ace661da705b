/*
 * Builds a tabbed pager of TenderingFragment pages, one page per tendering status, for the side
 * chosen by the "type" argument. initView reads the argument, then addPage fills the parallel
 * titles and fragments lists, and initViewPager hands both lists to the pager adapter and links
 * the tabs. Only the first tab depends on type: drafts when type is 1, invitations otherwise.
 * Statuses 3 to 7 follow in both cases.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开招标主页的一页: 按状态分的招标列表 (每个状态一页 TenderingFragment).
 * 参数 "type": 1 招标 (本单位发布的, 含草稿箱), 2 投标 (含竞标邀请).
 * 状态码同 TenderingFragment / RelationDetailActivity: 1 草稿箱, 2 竞标邀请, 3 已发布 (报名中),
 * 4 已开标, 5 审核中, 6 已驳回, 7 已定标.
 */
public class RecruitmentMainFragment extends BaseFragment {

    private View view;
    private TabLayout tl_type;
    private ViewPager vp_content;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();
    /**
     * Stays 1 when there are no arguments or no "type" key; any value other than 1 selects the
     * invitation tab.
     */
    private int type = 1;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_recruitment_main, 0, R.id.ll_content);
        fetchIntent();
        bindViews();
        if (type == 1) {
            addPage("草稿箱", 1);
        } else {
            addPage("竞标邀请", 2);
        }
        addPage("已发布", 3);
        addPage("已开标", 4);
        addPage("审核中", 5);
        addPage("已驳回", 6);
        addPage("已定标", 7);
        initViewPager();
        return view;
    }

    private void fetchIntent() {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
        }
    }

    private void bindViews() {
        tl_type = (TabLayout) view.findViewById(R.id.tl_type);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
    }

    /**
     * Appends the title and the fragment together, so index i of both lists describes the same tab
     * when they are passed to the adapter.
     */
    private void addPage(String title, int status) {
        TenderingFragment fragment = new TenderingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("status", status);
        fragment.setArguments(bundle);
        titles.add(title);
        fragments.add(fragment);
    }

    private void initViewPager() {
        // 嵌在活动的 ViewPager 里, 用子 FragmentManager
        vp_content.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));
        // The limit equals the page count, which is six in both modes, so every page stays alive
        // and switching tabs does not rebuild its list.
        vp_content.setOffscreenPageLimit(fragments.size());
        tl_type.setupWithViewPager(vp_content);
        tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
        vp_content.setCurrentItem(0);
    }
}
