/*
 * Shows a header of five status labels above a pager of five MonthFragment pages, each built from
 * the same project group id and type plus a status code "1" to "5". initView finds the views,
 * fills the badge lists and registers a broadcast receiver, builds the pager, then wires the label
 * clicks, and returns the inflated view. Tapping a label, or a matching broadcast, highlights one
 * label and moves the pager to the page at the same position. onRefreshFragment takes one count
 * per label and shows or hides the badge at that index.
 */
package com.mellania.ejianli.ui.monthlypricing;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint's ValidFragment check is suppressed because this fragment receives its arguments through
 * the constructor below.
 */
@SuppressLint("ValidFragment")
public class MonthlyPricingFragment extends BaseFragment implements
        OnFragmentRefreshListener {

    private View view;
    private LinearLayout ll_head_design;
    private TextView tv_in_editing, tv_in_approval, tv_ongoing, tv_passed, tv_end;
    private TextView tv_count0, tv_count1, tv_count2, tv_count3, tv_count4;
    private MainViewPager vp_content;
    /**
     * Holds the five pages in order, so position i shows the page built with status code i + 1.
     */
    private ArrayList<MonthFragment> fragments = new ArrayList<MonthFragment>();
    private RelativeLayout rl_count0, rl_count1, rl_count2, rl_count3, rl_count4;
    /**
     * type is compared against the "type" extra of incoming broadcasts and passed unchanged to
     * every page.
     */
    private String type, approver_user_id, approver_name;
    private String project_group_id;
    /**
     * rlCountList and tvCountList are index-aligned with each other, so onRefreshFragment can use
     * one index for both.
     */
    private List<RelativeLayout> rlCountList = new ArrayList<RelativeLayout>();
    private List<TextView> tvCountList = new ArrayList<TextView>();
    private BroadcastReceiver broadcastReceiver;

    /**
     * Both values are stored before initView runs, because initViewPager hands them to each page.
     */
    public MonthlyPricingFragment(String project_group_id, String type) {
        this.type = type;
        this.project_group_id = project_group_id;


    }


    @Override
    public View initView() {

        // The order matters: findViewById runs in bindViews, and the later steps dereference those
        // fields.
        bindViews();
        initDatas();
        initViewPager();
        binistener();

        return view;
    }

    /**
     * The lists are filled in order 0 to 4, so count i in onRefreshFragment reaches rl_count i.
     * Every badge starts hidden until counts arrive.
     */
    private void initDatas() {
        rlCountList.clear();
        rlCountList.add(rl_count0);
        rlCountList.add(rl_count1);
        rlCountList.add(rl_count2);
        rlCountList.add(rl_count3);
        rlCountList.add(rl_count4);
        tvCountList.clear();
        tvCountList.add(tv_count0);
        tvCountList.add(tv_count1);
        tvCountList.add(tv_count2);
        tvCountList.add(tv_count3);
        tvCountList.add(tv_count4);
        rl_count0.setVisibility(View.GONE);
        rl_count1.setVisibility(View.GONE);
        rl_count2.setVisibility(View.GONE);
        rl_count3.setVisibility(View.GONE);
        rl_count4.setVisibility(View.GONE);
        // Reacts only when the broadcast's "type" extra equals this fragment's type. An absent
        // extra returns null and does not match.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String currentType = intent.getStringExtra("type");
                if (MonthlyPricingFragment.this.type.equals(currentType)) {
                    // This jumps to page 2 and highlights tv_ongoing, the same pair that
                    // initViewPager sets initially.
                    vp_content.setCurrentItem(2);
                    selected(tv_ongoing);

                }

            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mellania.ydjj");
        // A receiver is registered each time the view is created. The unregister in onDestroyView
        // keeps this one-to-one.
        context.registerReceiver(broadcastReceiver, intentFilter);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops the receiver from firing after the pager and labels are gone.
        // It relies on initView having registered it earlier.
        context.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViewPager() {
        // Status codes "1" to "5" map to pager positions 0 to 4 in the order they are added below.
        MonthFragment drawEditingFragment = new MonthFragment(project_group_id, type,
                "1");
        MonthFragment draftApprovalFragment = new MonthFragment(project_group_id,
                type, "2");
        MonthFragment drawAlreadyFragment = new MonthFragment(project_group_id,
                type, "3");
        MonthFragment drawOverruleFragment = new MonthFragment(project_group_id,
                type, "4");
        MonthFragment drawFileFragment = new MonthFragment(project_group_id, type,
                "5");
        Log.i("getBqqMainTasks", project_group_id + "--" + type + "--");
        fragments.clear();
        fragments.add(drawEditingFragment);
        fragments.add(draftApprovalFragment);
        fragments.add(drawAlreadyFragment);
        fragments.add(drawOverruleFragment);
        fragments.add(drawFileFragment);

        // Uses the child fragment manager because the pages are nested inside this fragment.
        VpContentAdapter VpContentAdapter2 = new VpContentAdapter(getChildFragmentManager());
        // The offscreen limit equals the page count, five, so every page stays alive once loaded
        // and switching tabs does not rebuild it.
        vp_content.setOffscreenPageLimit(fragments.size());

        vp_content.setAdapter(VpContentAdapter2);
        // Starts on the third page (index 2), which matches the tv_ongoing highlight on the next
        // line.
        vp_content.setCurrentItem(2);

        selected(tv_ongoing);
    }

    private void binistener() {

        // Each label routes to onClick below, which maps its id to a page.
        tv_in_editing.setOnClickListener(this);
        tv_in_approval.setOnClickListener(this);
        tv_ongoing.setOnClickListener(this);
        tv_passed.setOnClickListener(this);
        tv_end.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Label to page mapping: tv_in_editing 0, tv_in_approval 1, tv_ongoing 2, tv_passed 3,
        // tv_end 4. Other ids fall to default and change nothing.
        switch (v.getId()) {
            case R.id.tv_ongoing:
                selected(tv_ongoing);
                vp_content.setCurrentItem(2);
                break;

            case R.id.tv_in_editing:
                selected(tv_in_editing);
                vp_content.setCurrentItem(0);
                break;
            case R.id.tv_in_approval:
                selected(tv_in_approval);
                vp_content.setCurrentItem(1);
                break;
            case R.id.tv_passed:
                selected(tv_passed);
                vp_content.setCurrentItem(3);
                break;
            case R.id.tv_end:
                selected(tv_end);
                vp_content.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    /**
     * Clears the selected state and resets all five labels to black before marking the given one.
     * This way exactly one label is red afterwards, whichever was highlighted before.
     */
    private void selected(TextView view) {
        tv_in_editing.setSelected(false);
        tv_in_approval.setSelected(false);
        tv_ongoing.setSelected(false);
        tv_passed.setSelected(false);
        tv_end.setSelected(false);
        tv_in_editing.setTextColor(getResources().getColor(R.color.font_black));
        tv_in_approval.setTextColor(getResources().getColor(R.color.font_black));
        tv_ongoing.setTextColor(getResources().getColor(R.color.font_black));
        tv_passed.setTextColor(getResources().getColor(R.color.font_black));
        tv_end.setTextColor(getResources().getColor(R.color.font_black));
        view.setSelected(true);
        view.setTextColor(getResources().getColor(R.color.font_red));

    }

    /**
     * Reads the outer fragments list, so the list must be filled before setAdapter. Position i
     * returns the i-th page added in initViewPager.
     */
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private void bindViews() {
        // The root view comes from createViewLoad with the head and pager ids. Every lookup below
        // searches inside it, and initView returns it.
        view = createViewLoad(R.layout.fragment_month_pricing_design,
                R.id.ll_head_design, R.id.vp_content);

        ll_head_design = (LinearLayout) view.findViewById(R.id.ll_head_design);
        tv_in_editing = (TextView) view.findViewById(R.id.tv_in_editing);
        rl_count0 = (RelativeLayout) view.findViewById(R.id.rl_count0);
        tv_count0 = (TextView) view.findViewById(R.id.tv_count0);
        tv_in_approval = (TextView) view.findViewById(R.id.tv_in_approval);
        rl_count1 = (RelativeLayout) view.findViewById(R.id.rl_count1);
        tv_count1 = (TextView) view.findViewById(R.id.tv_count1);
        tv_ongoing = (TextView) view.findViewById(R.id.tv_ongoing);

        rl_count2 = (RelativeLayout) view.findViewById(R.id.rl_count2);
        tv_count2 = (TextView) view.findViewById(R.id.tv_count2);
        tv_passed = (TextView) view.findViewById(R.id.tv_passed);
        rl_count3 = (RelativeLayout) view.findViewById(R.id.rl_count3);
        tv_count3 = (TextView) view.findViewById(R.id.tv_count3);
        tv_end = (TextView) view.findViewById(R.id.tv_end);
        rl_count4 = (RelativeLayout) view.findViewById(R.id.rl_count4);
        tv_count4 = (TextView) view.findViewById(R.id.tv_count4);
        vp_content = (MainViewPager) view.findViewById(R.id.vp_content);

    }

    @Override
    public void onRefreshFragment(List<Object> list) {
        // For each index, 0 hides the badge, 1 to 99 shows the number, and more than 99 shows
        // "99+". For example, [0, 5, 120] hides badge 0, shows "5" on badge 1 and "99+" on badge
        // 2. A null list leaves all badges as they were.
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Each entry must be an Integer, because it is cast and then unboxed into an int.
                int count = (Integer) list.get(i);
                if (count == 0) {
                    rlCountList.get(i).setVisibility(View.GONE);
                } else if (count <= 99) {
                    rlCountList.get(i).setVisibility(View.VISIBLE);
                    tvCountList.get(i).setText(count + "");
                } else if (count > 99) {
                    rlCountList.get(i).setVisibility(View.VISIBLE);
                    tvCountList.get(i).setText("99+");
                }
            }
        }
    }
}
