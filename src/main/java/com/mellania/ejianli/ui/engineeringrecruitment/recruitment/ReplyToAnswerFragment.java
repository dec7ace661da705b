/*
 * Builds a paged list of question-and-answer pages for one tender, choosing how many pages there
 * are and which status each page asks for from who the signed-in user is. initView reads the
 * arguments, binds the views, then initViewPager picks one of five layouts: the tender's own unit
 * sees either one page or eight status tabs, a user listed in unitList as the inserting user sees
 * two tabs or one page, and anyone else sees one page. Each page is an AnsweringQuestionFragment
 * given a Bundle with a status int plus the tender fields. The fragments and titles lists are
 * shared with the inner FragmentAdapter, which indexes both by page position, and refresh walks
 * fragments to reload every page.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import java.util.ArrayList;
import java.util.List;

public class ReplyToAnswerFragment extends BaseFragment {

    private String tendering_id;
    private View view;
    private String unit_id;
    private ViewPager vp_content;
    private TextView tv_unit_name;
    private LinearLayout ll_title;
    private View v_title;
    private LinearLayout ll_content;
    private TabLayout tl_type;
    /**
     * Pages in tab order; FragmentAdapter swaps entries for the instances the pager actually
     * shows, so after a re-creation this may hold restored fragments rather than the ones
     * initViewPager built.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles, kept the same length and order as fragments because getPageTitle indexes this
     * list with the page position; the single-page layouts add one empty string to keep that
     * match.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Units read from the arguments; isBidder matches their insert_user_id against the signed-in
     * user.
     */
    private List<GetTendering.Unit> unitList;
    private String dyjz_time;
    private String type;
    private String insert_user;
    private String dytjjz_time;

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_reply_to_answer, R.id.ll_title, R.id.ll_content);

        // Arguments must be read before initViewPager because every branch depends on unit_id,
        // type and unitList, and the views must be bound before it because it changes their
        // visibility.
        fetchIntent();
        bindViews();
        initViewPager();
        return view;
    }

    /**
     * Calls refresh on every page in order; the cast holds because every branch of initViewPager
     * adds only AnsweringQuestionFragment instances. Before initView has filled fragments the list
     * is empty and nothing happens.
     */
    public void refresh() {
        for (int i = 0; i < fragments.size(); i++) {
            AnsweringQuestionFragment answeringQuestionFragment = (AnsweringQuestionFragment) fragments.get(i);
            answeringQuestionFragment.refresh();
        }
    }

    private void initViewPager() {
        // The signed-in unit id is the receiver of equals, so a null unit_id simply fails the
        // match and falls to the else branch.
        if (Util.getLocalUnitId(context).equals(unit_id)) {
            // Own unit with type "1": one page with status 0, with the title row, divider and tab
            // strip hidden, and an empty title so titles keeps one entry per page.
            if ("1".equals(type)) {
                ll_title.setVisibility(View.GONE);
                v_title.setVisibility(View.GONE);
                tl_type.setVisibility(View.GONE);
                titles.add("");
                AnsweringQuestionFragment all = new AnsweringQuestionFragment();
                Bundle allbundle = new Bundle();
                allbundle.putInt("status", 0);
                allbundle.putString("tendering_id", tendering_id);
                allbundle.putString("unit_id", unit_id);
                allbundle.putString("insert_user", insert_user);
                allbundle.putString("dytjjz_time", dytjjz_time);
                allbundle.putString("dyjz_time", dyjz_time);
                allbundle.putString("type", type);
                all.setArguments(allbundle);
                fragments.add(all);

                FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
                vp_content.setAdapter(fragmentAdapter);
                // With one page a limit of 1 keeps nothing extra; setupWithViewPager still runs so
                // the hidden tabs stay tied to the pager.
                vp_content.setOffscreenPageLimit(1);
                tl_type.setupWithViewPager(vp_content);
                tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
                vp_content.setCurrentItem(0);
            } else {
                ll_title.setVisibility(View.GONE);
                v_title.setVisibility(View.GONE);
                titles.add("全部");
                titles.add("编辑中");
                titles.add("未处理");
                titles.add("已关闭");
                titles.add("已处理");
                titles.add("待审核");
                titles.add("被驳回");
                titles.add("已回复");
                AnsweringQuestionFragment all = new AnsweringQuestionFragment();
                Bundle allbundle = new Bundle();
                allbundle.putInt("status", 0);
                allbundle.putString("tendering_id", tendering_id);
                allbundle.putString("unit_id", unit_id);
                allbundle.putString("insert_user", insert_user);
                allbundle.putString("dytjjz_time", dytjjz_time);
                allbundle.putString("dyjz_time", dyjz_time);
                allbundle.putString("type", type);
                all.setArguments(allbundle);

                AnsweringQuestionFragment bjz = new AnsweringQuestionFragment();
                Bundle bjzbundle = new Bundle();
                bjzbundle.putInt("status", -1);
                bjzbundle.putString("tendering_id", tendering_id);
                bjzbundle.putString("unit_id", unit_id);
                bjzbundle.putString("insert_user", insert_user);
                bjzbundle.putString("dytjjz_time", dytjjz_time);
                bjzbundle.putString("dyjz_time", dyjz_time);
                bjzbundle.putString("type", type);
                bjz.setArguments(bjzbundle);

                AnsweringQuestionFragment wcl = new AnsweringQuestionFragment();
                Bundle wclbundle = new Bundle();
                wclbundle.putInt("status", 1);
                wclbundle.putString("tendering_id", tendering_id);
                wclbundle.putString("unit_id", unit_id);
                wclbundle.putString("insert_user", insert_user);
                wclbundle.putString("dytjjz_time", dytjjz_time);
                wclbundle.putString("dyjz_time", dyjz_time);
                wclbundle.putString("type", type);
                wcl.setArguments(wclbundle);

                AnsweringQuestionFragment ygb = new AnsweringQuestionFragment();
                Bundle ygbbundle = new Bundle();
                ygbbundle.putInt("status", 2);
                ygbbundle.putString("tendering_id", tendering_id);
                ygbbundle.putString("unit_id", unit_id);
                ygbbundle.putString("insert_user", insert_user);
                ygbbundle.putString("dytjjz_time", dytjjz_time);
                ygbbundle.putString("dyjz_time", dyjz_time);
                ygbbundle.putString("type", type);
                ygb.setArguments(ygbbundle);

                AnsweringQuestionFragment ycl = new AnsweringQuestionFragment();
                Bundle yclbundle = new Bundle();
                yclbundle.putInt("status", 3);
                yclbundle.putString("tendering_id", tendering_id);
                yclbundle.putString("unit_id", unit_id);
                yclbundle.putString("insert_user", insert_user);
                yclbundle.putString("dytjjz_time", dytjjz_time);
                yclbundle.putString("dyjz_time", dyjz_time);
                yclbundle.putString("type", type);
                ycl.setArguments(yclbundle);

                AnsweringQuestionFragment dsh = new AnsweringQuestionFragment();
                Bundle dshbundle = new Bundle();
                dshbundle.putInt("status", 4);
                dshbundle.putString("tendering_id", tendering_id);
                dshbundle.putString("unit_id", unit_id);
                dshbundle.putString("insert_user", insert_user);
                dshbundle.putString("dytjjz_time", dytjjz_time);
                dshbundle.putString("dyjz_time", dyjz_time);
                dshbundle.putString("type", type);
                dsh.setArguments(dshbundle);

                AnsweringQuestionFragment bbh = new AnsweringQuestionFragment();
                Bundle bbhbundle = new Bundle();
                bbhbundle.putInt("status", 5);
                bbhbundle.putString("tendering_id", tendering_id);
                bbhbundle.putString("unit_id", unit_id);
                bbhbundle.putString("insert_user", insert_user);
                bbhbundle.putString("dytjjz_time", dytjjz_time);
                bbhbundle.putString("dyjz_time", dyjz_time);
                bbhbundle.putString("type", type);
                bbh.setArguments(bbhbundle);

                AnsweringQuestionFragment yhf = new AnsweringQuestionFragment();
                Bundle yhfbundle = new Bundle();
                yhfbundle.putInt("status", 6);
                yhfbundle.putString("tendering_id", tendering_id);
                yhfbundle.putString("unit_id", unit_id);
                yhfbundle.putString("insert_user", insert_user);
                yhfbundle.putString("dytjjz_time", dytjjz_time);
                yhfbundle.putString("dyjz_time", dyjz_time);
                yhfbundle.putString("type", type);
                yhf.setArguments(yhfbundle);
                // Add order must follow the order of titles above, since the adapter pairs the two
                // lists by position.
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
                // With eight pages the farthest page is 7 positions away, so a limit of 8 keeps
                // every page alive once created and switching tabs does not drop a page's view.
                vp_content.setOffscreenPageLimit(8);
                tl_type.setupWithViewPager(vp_content);
                tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
                vp_content.setCurrentItem(0);
            }
        } else {
            if (isBidder()) {  //中标单位机构
                // A listed user with type "1": two tabs with statuses -1 and 1, each bundle
                // carrying tendering_id, unit_id, both times and type.
                if ("1".equals(type)) {
                    ll_title.setVisibility(View.GONE);
                    v_title.setVisibility(View.GONE);
                    titles.add("编辑中");
                    titles.add("已提交");

                    AnsweringQuestionFragment editing = new AnsweringQuestionFragment();
                    Bundle editingbundle = new Bundle();
                    editingbundle.putInt("status", -1);
                    editingbundle.putString("tendering_id", tendering_id);
                    editingbundle.putString("unit_id", unit_id);
                    editingbundle.putString("dytjjz_time", dytjjz_time);
                    editingbundle.putString("dyjz_time", dyjz_time);
                    editingbundle.putString("type", type);
                    editing.setArguments(editingbundle);

                    AnsweringQuestionFragment ytj = new AnsweringQuestionFragment();
                    Bundle ytjbundle = new Bundle();
                    ytjbundle.putInt("status", 1);
                    ytjbundle.putString("tendering_id", tendering_id);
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
                    // With only two tabs MODE_FIXED splits the strip width between them instead of
                    // letting it scroll.
                    tl_type.setTabMode(TabLayout.MODE_FIXED);
                    vp_content.setCurrentItem(0);
                } else {
                    ll_title.setVisibility(View.GONE);
                    v_title.setVisibility(View.GONE);
                    tl_type.setVisibility(View.GONE);
                    titles.add("");
                    AnsweringQuestionFragment all = new AnsweringQuestionFragment();
                    Bundle allbundle = new Bundle();
                    allbundle.putInt("status", 0);
                    allbundle.putString("tendering_id", tendering_id);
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
            } else { //不是当前机构也不是当前机构下人
                ll_title.setVisibility(View.GONE);
                v_title.setVisibility(View.GONE);
                tl_type.setVisibility(View.GONE);
                titles.add("");
                AnsweringQuestionFragment all = new AnsweringQuestionFragment();
                Bundle allbundle = new Bundle();
                allbundle.putInt("status", 0);
                allbundle.putString("tendering_id", tendering_id);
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
     * Pager adapter that reads the outer fragments and titles lists directly, so both must be
     * filled before setAdapter is called, as every branch of initViewPager does.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is already held for the
            // position; it hands out the instance initViewPager built.
            return fragments.get(position);
        }

        // After a re-creation the pager shows the restored pages, not the new ones in fragments;
        // keeping the shown one lets refresh reach the visible pages.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Page count follows fragments, so one, two or eight pages depending on the branch
            // taken.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uses the same position as fragments; an index past titles would throw, which is why
            // each branch adds exactly one title per page.
            return titles.get(position);
        }

    }

    /**
     * Copies the tender fields from the fragment arguments; getArguments is not checked for null,
     * so the caller must set arguments. The unchecked cast assumes "unitList" was stored as a
     * serializable list of GetTendering.Unit; a missing key leaves unitList null, which isBidder
     * treats as no match.
     */
    @SuppressWarnings("unchecked")
    private void fetchIntent() {
        Bundle bundle = getArguments();
        tendering_id = bundle.getString("tendering_id");
        unit_id = bundle.getString("unit_id");
        type = bundle.getString("type");
        dytjjz_time = bundle.getString("dytjjz_time");
        dyjz_time = bundle.getString("dyjz_time");
        unitList = (List<GetTendering.Unit>) bundle.getSerializable("unitList");
        insert_user = bundle.getString("insert_user");
        UtilLog.e("tag", unit_id + "--1fragment");
    }

    /**
     * Returns true as soon as any unit's insert_user_id equals the signed-in user id; a null or
     * empty unitList returns false without looking up the user id. For example, with three units
     * where only the second matches, the loop returns at index 1.
     */
    private boolean isBidder() {
        boolean result = false;
        if (unitList == null || unitList.size() <= 0) {
            return result;
        } else {
            for (int i = 0; i < unitList.size(); i++) {
                if (Util.getLocalUserId(context).equals(unitList.get(i).insert_user_id)) {
                    return true;
                }
            }
            return result;
        }
    }

    /**
     * Looks up every view the branches touch; it must run after createViewLoad has produced view
     * and before initViewPager, which would otherwise hit null fields.
     */
    private void bindViews() {
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        tv_unit_name = (TextView) view.findViewById(R.id.tv_unit_name);
        v_title = (View) view.findViewById(R.id.v_title);
        tl_type = (TabLayout) view.findViewById(R.id.tl_type);
        vp_content = (ViewPager) view.findViewById(R.id.vp_content);

    }
}
