/*
 * Builds a tab page holding one child list per rectification status, all sharing the project group
 * and list type passed to the constructor. initView creates a child fragment for each status and
 * hands them, with the tab titles, to a pager adapter. It then links the TabLayout to the pager so
 * tabs and pages move together.
 */
package com.mellania.ejianli.ui.qhj.routinginspection;

import android.annotation.SuppressLint;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 巡检列表的一页 (全部 / 我发起 / 我负责 / 我参与, 由 type 区分): 按整改状态分成几个标签,
 * 每个标签是一张 QhInspectionChildrenFragment 列表.
 */
@SuppressLint("ValidFragment")
public class QhInspectionParentFragment extends BaseFragment {
    /**
     * titles and statuses are parallel arrays: the tab at index i shows the child created with
     * statuses[i], e.g. 待整改 lists status "1". Both arrays must keep the same length and order.
     */
    private final String[] titles = {"待整改", "已回复", "已驳回", "已销项"};
    private final String[] statuses = {"1", "2", "3", "4"};
    private String project_group_id;
    private String type;
    private List<QhInspectionChildrenFragment> fragments = new ArrayList<QhInspectionChildrenFragment>();

    /**
     * Arguments arrive through the constructor instead of a Bundle, which is why the class
     * suppresses the ValidFragment lint check.
     */
    public QhInspectionParentFragment(String project_group_id, String type) {
        this.project_group_id = project_group_id;
        this.type = type;
    }

    @Override
    public View initView() {
        View view = createViewLoad(R.layout.insp_fragment_tabs, R.id.tab_layout, R.id.view_pager);
        MainViewPager view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
        TabLayout tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        for (String status : statuses) {
            fragments.add(new QhInspectionChildrenFragment(project_group_id, type, status));
        }
        // The child fragment manager is used because these pages live inside this fragment.
        view_pager.setAdapter(new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments, Arrays.asList(titles)));
        tab_layout.setupWithViewPager(view_pager);
        return view;
    }
}
