/*
 * Shows the replies to one tendering inquiry as a ViewPager of SimpleAnsweringQuestionFragment
 * pages, each filtered by an integer status passed in its arguments. initView reads the arguments,
 * binds the views and then builds the pages, so the argument fields are set before initViewPager
 * copies them into each page. Which pages appear depends on two tests: whether the locally stored
 * unit id equals the unit_id argument, and whether type is "1". The four combinations give one,
 * eight, two or one page. The fragments and titles lists are filled in step and read by position
 * by the inner adapter, and refresh forwards to every page.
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
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquiry;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class SimpleReplyToAnswerFragment extends BaseFragment {
    private View view;
    /**
     * Pages in tab order. Every element is a SimpleAnsweringQuestionFragment, which refresh relies
     * on when it casts.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String tendering_inquiry_id;
    private String unit_id;
    /**
     * Compared with "1" to choose the page set; a null type counts as not "1" because the
     * comparison is called on the literal.
     */
    private String type;
    private String dytjjz_time;
    private String dyjz_time;
    private List<GetInquiry.Unit> unitList;
    /**
     * Tab captions, one per page at the same index. getPageTitle indexes this list, so it must
     * hold at least as many items as fragments.
     */
    private List<String> titles = new ArrayList<>();
    private String insert_user;
    private LinearLayout ll_title;
    private TextView tv_unit_name;
    private View v_title;
    private TabLayout tl_type;
    private ViewPager vp_content;
    private LinearLayout ll_content;


    @Override
    public View initView() {

        view = createViewLoad(R.layout.fragment_simple_reply_to_answer, R.id.ll_title, R.id.ll_content);
        // Arguments are read before initViewPager, which copies them into every page's Bundle.
        // Views are bound before it too, since it changes their visibility and attaches the
        // adapter.
        fetchIntent();
        bindViews();
        initViewPager();
        return view;
    }

    /**
     * Asks each page to reload. Before initView has built the pages the list is empty and nothing
     * happens. The cast holds because all four branches of initViewPager add only
     * SimpleAnsweringQuestionFragment instances.
     */
    public void refresh() {
        for (int i = 0; i < fragments.size(); i++) {
            ((SimpleAnsweringQuestionFragment) fragments.get(i)).refresh();
        }
    }

    /**
     * Builds the pages for one of four cases. Example: with the local unit id equal to unit_id and
     * type "2", the eight-tab branch runs with statuses 0, -1, 1, 2, 3, 4, 5, 6 under the captions
     * in that order. With a different unit and type "1", two fixed tabs run with statuses -1 and
     * 1. Only the two branches for the local unit pass insert_user to their pages.
     */
    private void initViewPager() {
        // equals is called on the local id, so a null unit_id argument just compares unequal and
        // leads to the other-unit branches.
        if (Util.getLocalUnitId(context).equals(unit_id)) {
            // Own unit with type "1": a single page with status 0 and the tab strip hidden.
            if ("1".equals(type)) {
                ll_title.setVisibility(View.GONE);
                v_title.setVisibility(View.GONE);
                tl_type.setVisibility(View.GONE);
                // An empty caption keeps titles the same length as fragments, so getPageTitle has
                // an entry for position 0 even though no tab is shown.
                titles.add("");

                SimpleAnsweringQuestionFragment all = new SimpleAnsweringQuestionFragment();
                Bundle allbundle = new Bundle();
                allbundle.putInt("status", 0);
                allbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                allbundle.putString("unit_id", unit_id);
                allbundle.putString("insert_user", insert_user);
                allbundle.putString("dytjjz_time", dytjjz_time);
                allbundle.putString("dyjz_time", dyjz_time);
                allbundle.putString("type", type);
                all.setArguments(allbundle);
                fragments.add(all);
                FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
                vp_content.setAdapter(fragmentAdapter);
                vp_content.setOffscreenPageLimit(1);
                // setupWithViewPager still runs while the strip is hidden, so the strip's tabs
                // always come from the adapter's titles.
                tl_type.setupWithViewPager(vp_content);
                tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
                vp_content.setCurrentItem(0);
            } else {
                ll_title.setVisibility(View.GONE);
                v_title.setVisibility(View.GONE);
                // Captions are added in the same order as the pages are added to fragments below,
                // since the adapter pairs them by index.
                titles.add("全部");
                titles.add("编辑中");
                titles.add("未处理");
                titles.add("已关闭");
                titles.add("已处理");
                titles.add("待审核");
                titles.add("被驳回");
                titles.add("已回复");

                // The pages below differ only in their status value. All other arguments are the
                // same copies of this fragment's argument fields.
                SimpleAnsweringQuestionFragment all = new SimpleAnsweringQuestionFragment();
                Bundle allbundle = new Bundle();
                allbundle.putInt("status", 0);
                allbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                allbundle.putString("unit_id", unit_id);
                allbundle.putString("insert_user", insert_user);
                allbundle.putString("dytjjz_time", dytjjz_time);
                allbundle.putString("dyjz_time", dyjz_time);
                allbundle.putString("type", type);
                all.setArguments(allbundle);

                SimpleAnsweringQuestionFragment bjz = new SimpleAnsweringQuestionFragment();
                Bundle bjzbundle = new Bundle();
                bjzbundle.putInt("status", -1);
                bjzbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                bjzbundle.putString("unit_id", unit_id);
                bjzbundle.putString("insert_user", insert_user);
                bjzbundle.putString("dytjjz_time", dytjjz_time);
                bjzbundle.putString("dyjz_time", dyjz_time);
                bjzbundle.putString("type", type);
                bjz.setArguments(bjzbundle);

                SimpleAnsweringQuestionFragment wcl = new SimpleAnsweringQuestionFragment();
                Bundle wclbundle = new Bundle();
                wclbundle.putInt("status", 1);
                wclbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                wclbundle.putString("unit_id", unit_id);
                wclbundle.putString("insert_user", insert_user);
                wclbundle.putString("dytjjz_time", dytjjz_time);
                wclbundle.putString("dyjz_time", dyjz_time);
                wclbundle.putString("type", type);
                wcl.setArguments(wclbundle);

                SimpleAnsweringQuestionFragment ygb = new SimpleAnsweringQuestionFragment();
                Bundle ygbbundle = new Bundle();
                ygbbundle.putInt("status", 2);
                ygbbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                ygbbundle.putString("unit_id", unit_id);
                ygbbundle.putString("insert_user", insert_user);
                ygbbundle.putString("dytjjz_time", dytjjz_time);
                ygbbundle.putString("dyjz_time", dyjz_time);
                ygbbundle.putString("type", type);
                ygb.setArguments(ygbbundle);

                SimpleAnsweringQuestionFragment ycl = new SimpleAnsweringQuestionFragment();
                Bundle yclbundle = new Bundle();
                yclbundle.putInt("status", 3);
                yclbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                yclbundle.putString("unit_id", unit_id);
                yclbundle.putString("insert_user", insert_user);
                yclbundle.putString("dytjjz_time", dytjjz_time);
                yclbundle.putString("dyjz_time", dyjz_time);
                yclbundle.putString("type", type);
                ycl.setArguments(yclbundle);

                SimpleAnsweringQuestionFragment dsh = new SimpleAnsweringQuestionFragment();
                Bundle dshbundle = new Bundle();
                dshbundle.putInt("status", 4);
                dshbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                dshbundle.putString("unit_id", unit_id);
                dshbundle.putString("insert_user", insert_user);
                dshbundle.putString("dytjjz_time", dytjjz_time);
                dshbundle.putString("dyjz_time", dyjz_time);
                dshbundle.putString("type", type);
                dsh.setArguments(dshbundle);

                SimpleAnsweringQuestionFragment bbh = new SimpleAnsweringQuestionFragment();
                Bundle bbhbundle = new Bundle();
                bbhbundle.putInt("status", 5);
                bbhbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                bbhbundle.putString("unit_id", unit_id);
                bbhbundle.putString("insert_user", insert_user);
                bbhbundle.putString("dytjjz_time", dytjjz_time);
                bbhbundle.putString("dyjz_time", dyjz_time);
                bbhbundle.putString("type", type);
                bbh.setArguments(bbhbundle);

                SimpleAnsweringQuestionFragment yhf = new SimpleAnsweringQuestionFragment();
                Bundle yhfbundle = new Bundle();
                yhfbundle.putInt("status", 6);
                yhfbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                yhfbundle.putString("unit_id", unit_id);
                yhfbundle.putString("insert_user", insert_user);
                yhfbundle.putString("dytjjz_time", dytjjz_time);
                yhfbundle.putString("dyjz_time", dyjz_time);
                yhfbundle.putString("type", type);
                yhf.setArguments(yhfbundle);

                // Insertion order fixes tab order and must match the caption order above.
                fragments.add(all);
                fragments.add(bjz);
                fragments.add(wcl);
                fragments.add(ygb);
                fragments.add(ycl);
                fragments.add(dsh);
                fragments.add(bbh);
                fragments.add(yhf);
                FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
                vp_content.setAdapter(fragmentAdapter);
                // A limit of 8 with eight pages keeps every page's view attached once created, so
                // switching tabs does not rebuild them.
                vp_content.setOffscreenPageLimit(8);
                tl_type.setupWithViewPager(vp_content);
                tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
                vp_content.setCurrentItem(0);
            }
        } else {
            // Another unit with type "1": two tabs with statuses -1 and 1, and insert_user is not
            // passed.
            if ("1".equals(type)) {
                ll_title.setVisibility(View.GONE);
                v_title.setVisibility(View.GONE);
                titles.add("编辑中");
                titles.add("已提交");

                SimpleAnsweringQuestionFragment editing = new SimpleAnsweringQuestionFragment();
                Bundle editingbundle = new Bundle();
                editingbundle.putInt("status", -1);
                editingbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                editingbundle.putString("unit_id", unit_id);
                editingbundle.putString("dytjjz_time", dytjjz_time);
                editingbundle.putString("dyjz_time", dyjz_time);
                editingbundle.putString("type", type);
                editing.setArguments(editingbundle);

                SimpleAnsweringQuestionFragment ytj = new SimpleAnsweringQuestionFragment();
                Bundle ytjbundle = new Bundle();
                ytjbundle.putInt("status", 1);
                ytjbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                ytjbundle.putString("unit_id", unit_id);
                ytjbundle.putString("dytjjz_time", dytjjz_time);
                ytjbundle.putString("dyjz_time", dyjz_time);
                ytjbundle.putString("type", type);
                ytj.setArguments(ytjbundle);

                fragments.add(editing);
                fragments.add(ytj);
                FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
                vp_content.setAdapter(fragmentAdapter);
                vp_content.setOffscreenPageLimit(2);
                tl_type.setupWithViewPager(vp_content);
                // MODE_FIXED spreads the two tabs across the strip, unlike the scrollable mode of
                // the eight-tab case.
                tl_type.setTabMode(TabLayout.MODE_FIXED);
                vp_content.setCurrentItem(0);
            } else {
                ll_title.setVisibility(View.GONE);
                v_title.setVisibility(View.GONE);
                tl_type.setVisibility(View.GONE);
                titles.add("");

                SimpleAnsweringQuestionFragment all = new SimpleAnsweringQuestionFragment();
                Bundle allbundle = new Bundle();
                allbundle.putInt("status", 0);
                allbundle.putString("tendering_inquiry_id", tendering_inquiry_id);
                allbundle.putString("unit_id", unit_id);
                allbundle.putString("dytjjz_time", dytjjz_time);
                allbundle.putString("dyjz_time", dyjz_time);
                allbundle.putString("type", type);
                all.setArguments(allbundle);
                fragments.add(all);
                FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
                vp_content.setAdapter(fragmentAdapter);
                vp_content.setOffscreenPageLimit(1);
                tl_type.setupWithViewPager(vp_content);
                tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
                vp_content.setCurrentItem(0);
            }
        }
    }

    /**
     * Copies the arguments into fields. It assumes getArguments is non-null, and a missing key
     * leaves its field null. The "units" entry is cast unchecked to a list of GetInquiry.Unit.
     */
    private void fetchIntent() {
        Bundle bundle = getArguments();
        tendering_inquiry_id = bundle.getString("tendering_inquiry_id");
        unit_id = bundle.getString("unit_id");
        type = bundle.getString("type");
        dytjjz_time = bundle.getString("dytjjz_time");
        dyjz_time = bundle.getString("dyjz_time");
        unitList = (List<GetInquiry.Unit>) bundle.getSerializable("units");
        insert_user = bundle.getString("insert_user");
    }

    /**
     * Looks up the views in the inflated layout, so it must run after view is assigned in
     * initView.
     */
    private void bindViews() {
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        v_title = view.findViewById(R.id.v_title);
        tl_type = (TabLayout) view.findViewById(R.id.tl_type);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);
    }


    /**
     * Serves the prebuilt pages and captions by position through the child fragment manager, so
     * the pages belong to this fragment. FragmentPagerAdapter calls getItem only for positions
     * that have no fragment yet in that manager.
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

        /**
         * Throws if titles is shorter than fragments. The paired adds in initViewPager keep the
         * two lists the same length.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

}
