/*
 * Shows a tabbed screen of work lists, one fragment per tab, with a red count badge on each tab
 * that has pending items. onCreate reads the stored unit type, system value and project group id,
 * plus an optional count object from the intent. initViewPager then fills two parallel lists,
 * titles and fragments, whose contents and order depend on those values, and gives the fragments
 * to a pager adapter that is linked to the TabLayout. setLayoutStyle draws each tab's custom view
 * and badge from the titles and the current counts. On each onResume that has a project group id,
 * fresh counts are fetched from the server and only the tabs are repainted.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.CommissionCountBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionAQHBFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionAQJCManagerFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionAQYSManagerFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionAnsweringFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionDesignChangeFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionFHCheckFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionHTManageFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionInformFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionJFFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionJGCheckFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionJLInspectionFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionMeasureFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionMeetingFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionPlanManageFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionPreWorkFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionProcessCheckFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionSGInspectionFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionSupervisionFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionWorkCommunicationFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionYDJJFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionYSJBFragment;
import com.mellania.ejianli.ui.dailymanager.commission.CommissionZLJCFragment;
import com.mellania.ejianli.ui.dailymanager.commission.RecheckTaskFragment;
import com.mellania.ejianli.ui.dailymanager.commission.SceneManageFragment;
import com.mellania.ejianli.ui.dailymanager.commission.TenderFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.fragment.DangerousSignTaskFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in the fields below. The title and fragment lists are filled once during
 * onCreate and must keep the same length and order, because tab i shows title i and pages to
 * fragment i.
 */
public class CommissionActivity extends BaseActivity {

    /**
     * Pager whose pages are the fragments list. Its current item decides which tab title
     * setLayoutStyle paints red.
     */
    private MainViewPager view_pager;
    private TabLayout tab_layout;
    /**
     * Back area. Its click goes to onClick, with the activity as listener, and closes the screen.
     */
    private LinearLayout ll_back;
    /**
     * Pages in tab order. Tab i of tab_layout is page i, so this list and tabTitles must grow in
     * lockstep within every branch of initViewPager.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Tab captions. They are also the keys that getNumber matches to pick a count field, so
     * renaming a caption also changes which badge that tab can show.
     */
    private List<String> tabTitles = new ArrayList<>();
    /**
     * Stored unit type string that, with system, picks the tab set. A preference that was never
     * stored gives an empty string, which is neither "2" nor "3" and therefore falls to the last
     * default branch inside the outer else-if.
     */
    private String unit_type;
    /**
     * Set by initViewPager to match the chosen tab set: 2 for unit type "4", 3, 4, 5 and 6 for the
     * later unit groups, 1 for unit types "2" and "3", and 0 otherwise. The no-project path and
     * system "3" without unit type "4" leave it at 0.
     */
    private int pageType = 0;
    /**
     * When empty, initViewPager builds the short five-tab set and onResume skips the count
     * request.
     */
    private String project_group_id;
    /**
     * Counts behind the badges. It starts as the intent extra, which may be null, and is replaced
     * by each successful server reply in getNumber.
     */
    private CommissionCountBean.CountBean countBean;
    /**
     * The stored integer kept as text so the branches can compare it with "0" and "3". A missing
     * preference becomes "-1", which matches neither.
     */
    private String system;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity's setViewLoad receives the layout and two of its view ids before any view
        // lookup in this class.
        setViewLoad(R.layout.activity_commission, R.id.rl_top, R.id.view_pager);
        // Order matters here. fetchIntent loads the values that initViewPager branches on.
        // bindViews must set view_pager and tab_layout before initViewPager uses them. setListener
        // needs the tabs that initViewPager creates and their custom views.
        fetchIntent();
        bindViews();
        initViewPager();
        setListener();
    }

    /**
     * Reads the three selectors from SpUtils preferences and the optional count object from the
     * launching intent. Nothing is validated: empty or missing values simply send initViewPager
     * down other branches.
     */
    private void fetchIntent() {
        // Both string selectors default to an empty string when never stored.
        unit_type = SpUtils.getInstance(this).getString("unit_type", "");
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        // The preference key is spelled "sytem" and is read as an int. Appending "" turns it into
        // text for the string comparisons: a stored 3 becomes "3", and an absent value becomes
        // "-1".
        system = SpUtils.getInstance(this).getInt("sytem", -1) + "";
        // Null when the intent has no "countBean" extra. setLayoutStyle then leaves every badge as
        // the layout has it until a reply from getNumber arrives.
        countBean = (CommissionCountBean.CountBean) getIntent().getSerializableExtra("countBean");

    }

    /**
     * Picks one tab set, fills tabTitles and fragments in matching order, then wires the adapter
     * and TabLayout and draws the tabs. Tests run in this order: an empty project_group_id wins
     * first; then system "3" whatever the unit type; then unit types other than "2" and "3",
     * checked by group; and last, unit types "2" and "3".
     */
    private void initViewPager() {
        // No project group: five safety-related tabs. The fragment instances are created first and
        // then added in the same order as the titles.
        if (TextUtils.isEmpty(project_group_id)) {
            CommissionZLJCFragment commissionXCJCFragment = new CommissionZLJCFragment("0");
            CommissionAQHBFragment commissionAQHBFragment = new CommissionAQHBFragment();
            CommissionZLJCFragment commissionYHPCFragment = new CommissionZLJCFragment("3");
            tabTitles.add("安全检查");
            tabTitles.add("安全验收");
            tabTitles.add("日常检查");
            tabTitles.add("隐患排查");
            tabTitles.add("巡查检查");
            // Pairing used throughout the method: 安全检查 goes with CommissionAQJCManagerFragment,
            // 安全验收 with CommissionAQYSManagerFragment, 日常检查 with CommissionAQHBFragment, 隐患排查 with
            // the "3" CommissionZLJCFragment, and 巡查检查 with the "0" one.
            fragments.add(new CommissionAQJCManagerFragment());
            fragments.add(new CommissionAQYSManagerFragment());
            fragments.add(commissionAQHBFragment);
            fragments.add(commissionYHPCFragment);
            fragments.add(commissionXCJCFragment);
        } else {
            if ("3".equals(system)) {
                // Under system "3", unit type "4" gets two extra leading tabs, 现场管理 and 复检任务,
                // which grows the lists from 17 entries to 19 and shifts every shared tab two
                // places right.
                if ("4".equals(unit_type)) {
                    pageType = 2;
                    tabTitles.add("现场管理");
                    tabTitles.add("复检任务");
                    fragments.add(new SceneManageFragment());
                    fragments.add(new RecheckTaskFragment("1", "", false));
                }
                // The 17 shared tabs of system "3" follow, with titles and fragments in matching
                // order. For example, the fourth of these titles, 延迟警报, pairs with
                // CommissionYSJBFragment, and 危大工程 pairs with DangerousSignTaskFragment("0").
                tabTitles.add("会议");
                tabTitles.add("通知");
                tabTitles.add("工作沟通");
                tabTitles.add("延迟警报");
                tabTitles.add("计划管理");
                tabTitles.add("前期工作");
                tabTitles.add("安全检查");
                tabTitles.add("安全验收");
                tabTitles.add("危大工程");
                tabTitles.add("变洽签");
                tabTitles.add("月度计价");
                tabTitles.add("日常检查");
                tabTitles.add("隐患排查");
                tabTitles.add("巡查检查");
                tabTitles.add("合同管理");
                tabTitles.add("公开招标");
                tabTitles.add("招标答疑");

                fragments.add(new CommissionMeetingFragment());
                fragments.add(new CommissionInformFragment());
                fragments.add(new CommissionWorkCommunicationFragment());
                fragments.add(new CommissionYSJBFragment());
                fragments.add(new CommissionPlanManageFragment());
                fragments.add(new CommissionPreWorkFragment());
                fragments.add(new CommissionAQJCManagerFragment());
                fragments.add(new CommissionAQYSManagerFragment());
                fragments.add(new DangerousSignTaskFragment("0"));
                fragments.add(new CommissionDesignChangeFragment());
                fragments.add(new CommissionYDJJFragment());
                fragments.add(new CommissionAQHBFragment());
                fragments.add(new CommissionZLJCFragment("3"));
                fragments.add(new CommissionZLJCFragment("0"));
                fragments.add(new CommissionHTManageFragment());
                fragments.add(new TenderFragment());
                fragments.add(new CommissionAnsweringFragment());
            } else if (!"2".equals(unit_type) && !"3".equals(unit_type)) {
                // Unit type "4" gets the largest set, 24 tabs: 监理任务 and 报验任务 lead, followed by the
                // same 22 tabs that the construction group gets, in the same order.
                if ("4".equals(unit_type)) {
                    pageType = 2;
                    CommissionSupervisionFragment commissionSupervisionFragment = new CommissionSupervisionFragment();
                    CommissionJLInspectionFragment commissionJLInspectionFragment = new CommissionJLInspectionFragment();
                    CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
                    CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
                    CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
                    CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
                    CommissionMeasureFragment commissionMeasureFragment = new CommissionMeasureFragment();
                    CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
                    DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
                    CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
                    CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
                    CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();
                    CommissionZLJCFragment commissionXCJCFragment = new CommissionZLJCFragment("0");
                    CommissionAQHBFragment commissionAQHBFragment = new CommissionAQHBFragment();
                    CommissionZLJCFragment commissionYHPCFragment = new CommissionZLJCFragment("3");
                    CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
                    CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();
                    CommissionPlanManageFragment commissionPlanManageFragment = new CommissionPlanManageFragment();
                    CommissionProcessCheckFragment commissionProcessCheckFragment = new CommissionProcessCheckFragment();
                    // Titles are added in the same order as the fragments.add calls below. Adding
                    // a tab means inserting into both lists at the same index.
                    tabTitles.add("监理任务");
                    tabTitles.add("报验任务");
                    tabTitles.add("会议");
                    tabTitles.add("通知");
                    tabTitles.add("工作沟通");
                    tabTitles.add("延迟警报");
                    tabTitles.add("计划管理");
                    tabTitles.add("过程检查");
                    tabTitles.add("前期工作");
                    tabTitles.add("安全检查");
                    tabTitles.add("实测实量");
                    tabTitles.add("安全验收");
                    tabTitles.add("分户验收");
                    tabTitles.add("危大工程");
                    tabTitles.add("竣工验收");
                    tabTitles.add("交房");
                    tabTitles.add("变洽签");
                    tabTitles.add("月度计价");
                    tabTitles.add("日常检查");
                    tabTitles.add("隐患排查");
                    tabTitles.add("巡查检查");
                    tabTitles.add("合同管理");
                    tabTitles.add("公开招标");
                    tabTitles.add("招标答疑");

                    // Twenty-four adds, matching the 24 titles above. Safety check, safety
                    // acceptance and the last three pages are created inline; the rest were built
                    // above.
                    fragments.add(commissionSupervisionFragment);
                    fragments.add(commissionJLInspectionFragment);
                    fragments.add(commissionMeetingFragment);
                    fragments.add(commissionInformFragment);
                    fragments.add(commissionWorkCommunicationFragment);
                    fragments.add(commissionYSJBFragment);
                    fragments.add(commissionPlanManageFragment);
                    fragments.add(commissionProcessCheckFragment);
                    fragments.add(commissionPreWorkFragment);
                    fragments.add(new CommissionAQJCManagerFragment());
                    fragments.add(commissionMeasureFragment);
                    fragments.add(new CommissionAQYSManagerFragment());
                    fragments.add(commissionFHCheckFragment);
                    fragments.add(commissionWDCheckFragment);
                    fragments.add(commissionJGCheckFragment);
                    fragments.add(commissionJFFragment);
                    fragments.add(commissionDesignChangeFragment);
                    fragments.add(commissionYDJJFragment);
                    fragments.add(commissionAQHBFragment);
                    fragments.add(commissionYHPCFragment);
                    fragments.add(commissionXCJCFragment);
                    fragments.add(new CommissionHTManageFragment());
                    fragments.add(new TenderFragment());
                    fragments.add(new CommissionAnsweringFragment());

                } else if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type)) {//施工
                    // Unit types "1", "7" and "8" (the 施工 group) get 22 tabs. These are the unit
                    // type "4" set without its two leading tabs, in the same order.
                    pageType = 3;
                    CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
                    CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
                    CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
                    CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
                    CommissionMeasureFragment commissionMeasureFragment = new CommissionMeasureFragment();
                    CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
                    DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
                    CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
                    CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
                    CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();
                    CommissionZLJCFragment commissionXCJCFragment = new CommissionZLJCFragment("0");
                    CommissionAQHBFragment commissionAQHBFragment = new CommissionAQHBFragment();
                    CommissionZLJCFragment commissionYHPCFragment = new CommissionZLJCFragment("3");
                    CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
                    CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();
                    CommissionPlanManageFragment commissionPlanManageFragment = new CommissionPlanManageFragment();
                    CommissionProcessCheckFragment commissionProcessCheckFragment = new CommissionProcessCheckFragment();

                    // The title sequence starts with 会议, 通知, 工作沟通, 延迟警报, so the first four
                    // fragments below must be meeting, inform, work communication and YSJB, in
                    // that order.
                    tabTitles.add("会议");
                    tabTitles.add("通知");
                    tabTitles.add("工作沟通");
                    tabTitles.add("延迟警报");
                    tabTitles.add("计划管理");
                    tabTitles.add("过程检查");
                    tabTitles.add("前期工作");
                    tabTitles.add("安全检查");
                    tabTitles.add("实测实量");
                    tabTitles.add("安全验收");
                    tabTitles.add("分户验收");
                    tabTitles.add("危大工程");
                    tabTitles.add("竣工验收");
                    tabTitles.add("交房");
                    tabTitles.add("变洽签");
                    tabTitles.add("月度计价");
                    tabTitles.add("日常检查");
                    tabTitles.add("隐患排查");
                    tabTitles.add("巡查检查");
                    tabTitles.add("合同管理");
                    tabTitles.add("公开招标");
                    tabTitles.add("招标答疑");

                    // The fragment order mirrors the 22 titles above one for one. For example, the
                    // ninth title, 实测实量, lands on commissionMeasureFragment, the ninth add.
                    fragments.add(commissionMeetingFragment);
                    fragments.add(commissionInformFragment);
                    fragments.add(commissionWorkCommunicationFragment);
                    fragments.add(commissionYSJBFragment);
                    fragments.add(commissionPlanManageFragment);
                    fragments.add(commissionProcessCheckFragment);
                    fragments.add(commissionPreWorkFragment);
                    fragments.add(new CommissionAQJCManagerFragment());
                    fragments.add(commissionMeasureFragment);
                    fragments.add(new CommissionAQYSManagerFragment());
                    fragments.add(commissionFHCheckFragment);
                    fragments.add(commissionWDCheckFragment);
                    fragments.add(commissionJGCheckFragment);
                    fragments.add(commissionJFFragment);
                    fragments.add(commissionDesignChangeFragment);
                    fragments.add(commissionYDJJFragment);
                    fragments.add(commissionAQHBFragment);
                    fragments.add(commissionYHPCFragment);
                    fragments.add(commissionXCJCFragment);
                    fragments.add(new CommissionHTManageFragment());
                    fragments.add(new TenderFragment());
                    fragments.add(new CommissionAnsweringFragment());


                } else if ("5".equals(unit_type) || "17".equals(unit_type)) {//设计
                    // Unit types "5" and "17" (the 设计 group) get a short set: five tabs, or six
                    // when system is "0".
                    pageType = 4;
                    CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
                    CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
                    CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
                    DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
                    CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();


                    tabTitles.add("会议");
                    tabTitles.add("通知");
                    tabTitles.add("前期工作");
                    // 分户验收 and its fragment are both gated on system "0" at the same position in
                    // each list. With "0", the lists are 会议, 通知, 前期工作, 分户验收, 危大工程, 竣工验收; otherwise
                    // the fourth pair is left out and the lists keep matching.
                    if ("0".equals(system)) {
                        tabTitles.add("分户验收");
                    }
                    tabTitles.add("危大工程");
                    tabTitles.add("竣工验收");

                    fragments.add(commissionMeetingFragment);
                    fragments.add(commissionInformFragment);
                    fragments.add(commissionPreWorkFragment);
                    // Same test as the title above. Changing one test without the other would
                    // shift every later tab onto the wrong page.
                    if ("0".equals(system)) {
                        fragments.add(new CommissionFHCheckFragment());
                    }
                    fragments.add(commissionWDCheckFragment);
                    fragments.add(commissionJGCheckFragment);

                } else if ("15".equals(unit_type) || "6".equals(unit_type)) {//工程服务公司
                    // Unit types "15" and "6" (the 工程服务公司 group) get 17 tabs, or 18 when the 过程检查
                    // condition holds. This group has no 实测实量, 日常检查, 隐患排查 or 巡查检查 tab.
                    pageType = 5;
                    CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
                    CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
                    CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
                    CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
                    CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
                    DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
                    CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
                    CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
                    CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();
                    CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
                    CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();
                    CommissionPlanManageFragment commissionPlanManageFragment = new CommissionPlanManageFragment();

                    tabTitles.add("会议");
                    tabTitles.add("通知");
                    tabTitles.add("工作沟通");
                    tabTitles.add("延迟警报");
                    tabTitles.add("计划管理");
                    // 过程检查 is placed after 计划管理 only under this test. The fragment list below adds
                    // CommissionProcessCheckFragment under the identical test at the same
                    // position.
                    if ("0".equals(system) || "3".equals(system)) {
                        tabTitles.add("过程检查");
                    }
                    tabTitles.add("前期工作");
                    tabTitles.add("安全检查");
                    tabTitles.add("安全验收");
                    tabTitles.add("分户验收");
                    tabTitles.add("危大工程");
                    tabTitles.add("竣工验收");
                    tabTitles.add("交房");
                    tabTitles.add("变洽签");
                    tabTitles.add("月度计价");
                    tabTitles.add("合同管理");
                    tabTitles.add("公开招标");
                    tabTitles.add("招标答疑");

                    fragments.add(commissionMeetingFragment);
                    fragments.add(commissionInformFragment);
                    fragments.add(commissionWorkCommunicationFragment);
                    fragments.add(commissionYSJBFragment);
                    fragments.add(commissionPlanManageFragment);
                    // Mirrors the title test above so that 前期工作 and every later title still point
                    // at their own fragments.
                    if ("0".equals(system) || "3".equals(system)) {
                        fragments.add(new CommissionProcessCheckFragment());
                    }
                    fragments.add(commissionPreWorkFragment);
                    fragments.add(new CommissionAQJCManagerFragment());
                    fragments.add(new CommissionAQYSManagerFragment());
                    fragments.add(commissionFHCheckFragment);
                    fragments.add(commissionWDCheckFragment);
                    fragments.add(commissionJGCheckFragment);
                    fragments.add(commissionJFFragment);
                    fragments.add(commissionDesignChangeFragment);
                    fragments.add(commissionYDJJFragment);
                    fragments.add(new CommissionHTManageFragment());
                    fragments.add(new TenderFragment());
                    fragments.add(new CommissionAnsweringFragment());

                } else if ("18".equals(unit_type)) {//招标代理
                    // Unit type "18" (the 招标代理 group) gets five tabs: meetings, notices and the
                    // three contract and tender tabs. Five titles exceed the scroll threshold of
                    // four but not the custom-layout threshold of five, so these tabs scroll and
                    // use tab_item_add_two.
                    pageType = 6;
                    CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
                    CommissionInformFragment commissionInformFragment = new CommissionInformFragment();

                    tabTitles.add("会议");
                    tabTitles.add("通知");
                    tabTitles.add("合同管理");
                    tabTitles.add("公开招标");
                    tabTitles.add("招标答疑");

                    fragments.add(commissionMeetingFragment);
                    fragments.add(commissionInformFragment);
                    fragments.add(new CommissionHTManageFragment());
                    fragments.add(new TenderFragment());
                    fragments.add(new CommissionAnsweringFragment());

                } else {
                    // Any other unit type, including an empty one, gets pageType 0 and 19 tabs, or
                    // 20 with the 过程检查 pair. Unlike the other large sets, this one has no 计划管理 tab
                    // and puts 分户验收 before 安全验收.
                    pageType = 0;
                    CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
                    CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
                    CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
                    CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
                    CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
                    DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
                    CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
                    CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
                    CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();
                    CommissionZLJCFragment commissionXCJCFragment = new CommissionZLJCFragment("0");
                    CommissionAQHBFragment commissionAQHBFragment = new CommissionAQHBFragment();
                    CommissionZLJCFragment commissionYHPCFragment = new CommissionZLJCFragment("3");
                    CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
                    CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();


                    tabTitles.add("会议");
                    tabTitles.add("通知");
                    tabTitles.add("工作沟通");
                    tabTitles.add("延迟警报");
                    // Title half of the conditional 过程检查 pair. The fragment half is under the
                    // identical test below.
                    if ("0".equals(system) || "3".equals(system)) {
                        tabTitles.add("过程检查");
                    }
                    tabTitles.add("前期工作");
                    tabTitles.add("安全检查");
                    // 分户验收 comes before 安全验收 here, and the fragments below use the same order,
                    // CommissionFHCheckFragment before CommissionAQYSManagerFragment, so the pairs
                    // still match.
                    tabTitles.add("分户验收");
                    tabTitles.add("安全验收");
                    tabTitles.add("危大工程");
                    tabTitles.add("竣工验收");
                    tabTitles.add("交房");
                    tabTitles.add("变洽签");
                    tabTitles.add("月度计价");
                    tabTitles.add("日常检查");
                    tabTitles.add("隐患排查");
                    tabTitles.add("巡查检查");
                    tabTitles.add("合同管理");
                    tabTitles.add("公开招标");
                    tabTitles.add("招标答疑");
                    fragments.add(commissionMeetingFragment);
                    fragments.add(commissionInformFragment);
                    fragments.add(commissionWorkCommunicationFragment);
                    fragments.add(commissionYSJBFragment);
                    // Same test as the title insert above, which keeps 前期工作 and later tabs aligned
                    // whether or not the pair is present.
                    if ("0".equals(system) || "3".equals(system)) {
                        fragments.add(new CommissionProcessCheckFragment());
                    }
                    fragments.add(commissionPreWorkFragment);
                    fragments.add(new CommissionAQJCManagerFragment());
                    fragments.add(commissionFHCheckFragment);
                    fragments.add(new CommissionAQYSManagerFragment());
                    fragments.add(commissionWDCheckFragment);
                    fragments.add(commissionJGCheckFragment);
                    fragments.add(commissionJFFragment);
                    fragments.add(commissionDesignChangeFragment);
                    fragments.add(commissionYDJJFragment);
                    fragments.add(commissionAQHBFragment);
                    fragments.add(commissionYHPCFragment);
                    fragments.add(commissionXCJCFragment);
                    fragments.add(new CommissionHTManageFragment());
                    fragments.add(new TenderFragment());
                    fragments.add(new CommissionAnsweringFragment());
                }

            } else {
                // Unit types "2" and "3", when system is not "3", get 23 tabs. 报验任务 comes first
                // and is backed by CommissionSGInspectionFragment, followed by the construction
                // group's 22 tabs in their usual order.
                pageType = 1;
                CommissionSGInspectionFragment commissionSGInspectionFragment = new CommissionSGInspectionFragment();
                CommissionMeetingFragment commissionMeetingFragment = new CommissionMeetingFragment();
                CommissionInformFragment commissionInformFragment = new CommissionInformFragment();
                CommissionMeasureFragment commissionMeasureFragment = new CommissionMeasureFragment();
                CommissionYSJBFragment commissionYSJBFragment = new CommissionYSJBFragment();
                CommissionPreWorkFragment commissionPreWorkFragment = new CommissionPreWorkFragment();
                CommissionFHCheckFragment commissionFHCheckFragment = new CommissionFHCheckFragment();
                DangerousSignTaskFragment commissionWDCheckFragment = new DangerousSignTaskFragment("0");
                CommissionJGCheckFragment commissionJGCheckFragment = new CommissionJGCheckFragment();
                CommissionJFFragment commissionJFFragment = new CommissionJFFragment();
                CommissionDesignChangeFragment commissionDesignChangeFragment = new CommissionDesignChangeFragment();
                CommissionZLJCFragment commissionXCJCFragment = new CommissionZLJCFragment("0");
                CommissionAQHBFragment commissionAQHBFragment = new CommissionAQHBFragment();
                CommissionZLJCFragment commissionYHPCFragment = new CommissionZLJCFragment("3");
                CommissionYDJJFragment commissionYDJJFragment = new CommissionYDJJFragment();
                CommissionWorkCommunicationFragment commissionWorkCommunicationFragment = new CommissionWorkCommunicationFragment();
                CommissionPlanManageFragment commissionPlanManageFragment = new CommissionPlanManageFragment();
                CommissionProcessCheckFragment commissionProcessCheckFragment = new CommissionProcessCheckFragment();

                // The leading 报验任务 title pairs with the first fragment add below,
                // commissionSGInspectionFragment.
                tabTitles.add("报验任务");
                tabTitles.add("会议");
                tabTitles.add("通知");
                tabTitles.add("工作沟通");
                tabTitles.add("延迟警报");
                tabTitles.add("计划管理");
                tabTitles.add("过程检查");
                tabTitles.add("前期工作");
                tabTitles.add("安全检查");

                tabTitles.add("实测实量");
                tabTitles.add("安全验收");
                tabTitles.add("分户验收");
                tabTitles.add("危大工程");
                tabTitles.add("竣工验收");
                tabTitles.add("交房");
                tabTitles.add("变洽签");
                tabTitles.add("月度计价");
                tabTitles.add("日常检查");
                tabTitles.add("隐患排查");
                tabTitles.add("巡查检查");
                tabTitles.add("合同管理");
                tabTitles.add("公开招标");
                tabTitles.add("招标答疑");

                fragments.add(commissionSGInspectionFragment);
                fragments.add(commissionMeetingFragment);
                fragments.add(commissionInformFragment);
                fragments.add(commissionWorkCommunicationFragment);
                fragments.add(commissionYSJBFragment);
                fragments.add(commissionPlanManageFragment);
                fragments.add(commissionProcessCheckFragment);
                fragments.add(commissionPreWorkFragment);
                fragments.add(new CommissionAQJCManagerFragment());
                fragments.add(commissionMeasureFragment);
                fragments.add(new CommissionAQYSManagerFragment());
                fragments.add(commissionFHCheckFragment);
                fragments.add(commissionWDCheckFragment);
                fragments.add(commissionJGCheckFragment);
                fragments.add(commissionJFFragment);
                fragments.add(commissionDesignChangeFragment);
                fragments.add(commissionYDJJFragment);
                fragments.add(commissionAQHBFragment);
                fragments.add(commissionYHPCFragment);
                fragments.add(commissionXCJCFragment);
                fragments.add(new CommissionHTManageFragment());
                fragments.add(new TenderFragment());
                fragments.add(new CommissionAnsweringFragment());
            }
        }

        // The adapter reads the fragments list directly, so both lists must be complete before
        // this point. setupWithViewPager then creates one tab per page.
        CommissionAdapter childrenAdapter = new CommissionAdapter(getSupportFragmentManager());
        view_pager.setAdapter(childrenAdapter);
        // Page 0 is selected before the tabs are built, so the first call to setLayoutStyle paints
        // the first title red.
        view_pager.setCurrentItem(0);
        // The adapter supplies no page titles. The visible tab text comes from the custom views
        // that setLayoutStyle installs afterwards.
        tab_layout.setupWithViewPager(view_pager);
        // More than four tabs scroll, and four or fewer share the bar's width. For example, the
        // five-tab no-project set and the tender set both scroll.
        if (tabTitles.size() > 4) {
            tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);//将TabLayout的mode设置成MODE_SCROLLABLE
        } else {
            tab_layout.setTabMode(TabLayout.MODE_FIXED);//将TabLayout的mode设置成MODE_FIXED
        }

        // Passing true installs the custom tab views. This has to happen before any
        // setLayoutStyle(false), which only searches inside custom views that already exist.
        setLayoutStyle(true);
    }

    /**
     * Walks every tab, installs a custom view when newOne is true, writes the tab's title, paints
     * the selected tab red, and then sets its badge from countBean. With newOne false it reuses
     * the views installed earlier, so the first call must pass true or getCustomView is null. It
     * relies on the tab count equalling fragments.size(), which holds because setupWithViewPager
     * builds the tabs from this adapter.
     */
    private void setLayoutStyle(boolean newOne) {
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tab_layout.getTabAt(i);
            if (newOne) {
                // Six or more tabs use tab_item_add, and five or fewer use tab_item_add_two. For
                // example, the 24-tab set gets the first layout and the five-tab sets get the
                // second.
                if (tabTitles.size() > 5) {
                    tabAt.setCustomView(R.layout.tab_item_add);
                } else {
                    tabAt.setCustomView(R.layout.tab_item_add_two);
                }
            }
            // Each custom layout must contain tv_name, rl_count and tv_count, because all three
            // are used without null checks.
            TextView textView = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
            RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
            TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);
            textView.setText(tabTitles.get(i));
            // Only the selected tab is set to red here. Other tabs keep their current color, which
            // onTabUnselected resets to font_gray whenever a tab is left.
            if (i == view_pager.getCurrentItem()) {
                textView.setTextColor(getResources().getColor(R.color.bg_red));
            }
            // Without counts, the badges keep whatever state the layout or an earlier call gave
            // them.
            if (countBean != null) {
                // getNumber returns the count text only when it parses to a number above zero, and
                // an empty string otherwise, so the parse below only ever sees positive numbers.
                String title = getNumber(tabTitles.get(i), countBean);
                if (!TextUtils.isEmpty(title) && Integer.parseInt(title) > 0) {
                    rl_count.setVisibility(View.VISIBLE);
                    // Counts are capped for display: "150" shows as 99+, "7" shows as 7, and an
                    // empty result hides the badge through the else branch.
                    if (Integer.parseInt(title) > 99) {
                        tv_count.setText("99+");
                    } else {
                        tv_count.setText(title);
                    }
                } else {
                    rl_count.setVisibility(View.GONE);
                }
            }


        }
    }


    /**
     * Looks up the three views this class drives. Each id is expected to exist in the loaded
     * layout.
     */
    private void bindViews() {
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(project_group_id)) {
            getNumber();
        }
    }

    /**
     * Requests the task counts for the current project group; on success it replaces countBean and
     * repaints the tabs. The request is asynchronous, and xUtils delivers these callbacks on the
     * main thread, which the view updates in onSuccess depend on.
     */
    private void getNumber() {
        // The token is read from preferences with a null default and sent unchanged as the
        // Authorization header.
        String token = SpUtils.getInstance(getApplication()).get("token", null);
        String url = ConstantUtils.getBLTaskCount;
        HttpUtils httpUtils = new HttpUtils();
        // A zero cache expiry keeps a cached GET response from being reused, so each resume sees
        // current counts.
        httpUtils.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Failures are only logged. countBean and the badges keep their previous values.
                UtilLog.e("tag", arg1.toString() + arg0.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    // getString throws JSONException when errcode or msg is missing. The catch
                    // below swallows it, leaving the badges as they were.
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    // Only errcode "200" counts as success. msg is itself JSON text that Gson maps
                    // onto CommissionCountBean, and its count member becomes the new countBean.
                    if ("200".equals(str)) {
                        Gson gson = new Gson();
                        CommissionCountBean commissionCountBean = gson.fromJson(msg, CommissionCountBean.class);
                        countBean = commissionCountBean.count;
                        // Passing false reuses the existing custom tab views and repaints titles,
                        // the selected color and badges from the new counts.
                        setLayoutStyle(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers the back click and the tab listener. The listener moves the pager itself and swaps
     * title colors: red for the selected tab and font_gray for the one being left.
     */
    private void setListener() {
        ll_back.setOnClickListener(this);
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Moving the pager here makes a tap switch pages directly. getCustomView relies on
                // setLayoutStyle(true) having installed a view on every tab.
                view_pager.setCurrentItem(tab.getPosition());
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                textView.setTextColor(getResources().getColor(R.color.bg_red));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                textView.setTextColor(getResources().getColor(R.color.font_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ll_back://返回
                finish();

                break;


        }
    }

    /**
     * Serves the fragments that initViewPager already built, by position. FragmentPagerAdapter
     * asks getItem only for a page the FragmentManager does not already hold.
     */
    class CommissionAdapter extends FragmentPagerAdapter {
        public CommissionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count, and therefore the tab count, is the size of the fragments list.
            return fragments.size();
        }
    }

    /**
     * Maps a tab title to its count field and returns that count text when it is non-empty and
     * above zero, otherwise an empty string. The chained conditions are tried in order and the
     * first true one wins. A matching title with a zero or empty count fails its test, and the
     * chain ends at "". For example, 会议 with hy_count "3" gives "3", and with "0" gives "".
     */
    private String getNumber(String tab_name, CommissionCountBean.CountBean countBean) {
        // Some pairings are not obvious from the names: 工作沟通 reads xcjh_count, 延迟警报 sm_ysbj_count,
        // 安全检查 scc_count and 巡查检查 jc_count. Every title built in initViewPager has an entry here,
        // so a new tab title shows no badge until it is added. A count that is not a decimal int
        // makes parseInt throw NumberFormatException.
        return "报验任务".equals(tab_name) && !TextUtils.isEmpty(countBean.by_count) && Integer.parseInt(countBean.by_count) > 0 ? countBean.by_count : "会议".equals(tab_name) && !TextUtils.isEmpty(countBean.hy_count) && Integer.parseInt(countBean.hy_count) > 0 ? countBean.hy_count : "通知".equals(tab_name) && !TextUtils.isEmpty(countBean.tz_count) && Integer.parseInt(countBean.tz_count) > 0 ? countBean.tz_count :
                "实测实量".equals(tab_name) && !TextUtils.isEmpty(countBean.scsl_count) && Integer.parseInt(countBean.scsl_count) > 0 ? countBean.scsl_count :
                        "分户验收".equals(tab_name) && !TextUtils.isEmpty(countBean.fh_count) && Integer.parseInt(countBean.fh_count) > 0 ? countBean.fh_count :
                                "竣工验收".equals(tab_name) && !TextUtils.isEmpty(countBean.jg_count) && Integer.parseInt(countBean.jg_count) > 0 ? countBean.jg_count :
                                        "变洽签".equals(tab_name) && !TextUtils.isEmpty(countBean.bqq_count) && Integer.parseInt(countBean.bqq_count) > 0 ? countBean.bqq_count :
                                                "质量检查".equals(tab_name) && !TextUtils.isEmpty(countBean.ZLJC_count) && Integer.parseInt(countBean.ZLJC_count) > 0 ? countBean.ZLJC_count :
                                                        "日常检查".equals(tab_name) && !TextUtils.isEmpty(countBean.HBJC_count) && Integer.parseInt(countBean.HBJC_count) > 0 ? countBean.HBJC_count :
                                                                "隐患排查".equals(tab_name) && !TextUtils.isEmpty(countBean.YHPC_count) && Integer.parseInt(countBean.YHPC_count) > 0 ? countBean.YHPC_count :
                                                                        "安全巡查".equals(tab_name) && !TextUtils.isEmpty(countBean.AQJC_count) && Integer.parseInt(countBean.AQJC_count) > 0 ? countBean.AQJC_count :
                                                                                "监理任务".equals(tab_name) && !TextUtils.isEmpty(countBean.jl_count) && Integer.parseInt(countBean.jl_count) > 0 ? countBean.jl_count :
                                                                                        "报验任务".equals(tab_name) && !TextUtils.isEmpty(countBean.by_count) && Integer.parseInt(countBean.by_count) > 0 ? countBean.by_count :
                                                                                                "月度计价".equals(tab_name) && !TextUtils.isEmpty(countBean.yd_count) && Integer.parseInt(countBean.yd_count) > 0 ? countBean.yd_count :
                                                                                                        "前期工作".equals(tab_name) && !TextUtils.isEmpty(countBean.qq_count) && Integer.parseInt(countBean.qq_count) > 0 ? countBean.qq_count :
                                                                                                                "交房".equals(tab_name) && !TextUtils.isEmpty(countBean.jf_count) && Integer.parseInt(countBean.jf_count) > 0 ? countBean.jf_count :
                                                                                                                        "工作沟通".equals(tab_name) && !TextUtils.isEmpty(countBean.xcjh_count) && Integer.parseInt(countBean.xcjh_count) > 0 ? countBean.xcjh_count :
                                                                                                                                "计划管理".equals(tab_name) && !TextUtils.isEmpty(countBean.jdgl_count) && Integer.parseInt(countBean.jdgl_count) > 0 ? countBean.jdgl_count :
                                                                                                                                        "合同管理".equals(tab_name) && !TextUtils.isEmpty(countBean.ht_approve_count) && Integer.parseInt(countBean.ht_approve_count) > 0 ? countBean.ht_approve_count :
                                                                                                                                                "安全检查".equals(tab_name) && !TextUtils.isEmpty(countBean.scc_count) && Integer.parseInt(countBean.scc_count) > 0 ? countBean.scc_count :
                                                                                                                                                        "安全验收".equals(tab_name) && !TextUtils.isEmpty(countBean.sacc_count) && Integer.parseInt(countBean.sacc_count) > 0 ? countBean.sacc_count :
                                                                                                                                                                "危大工程".equals(tab_name) && !TextUtils.isEmpty(countBean.dangerous_sign_count) && Integer.parseInt(countBean.dangerous_sign_count) > 0 ? countBean.dangerous_sign_count :
                                                                                                                                                                        "延迟警报".equals(tab_name) && !TextUtils.isEmpty(countBean.sm_ysbj_count) && Integer.parseInt(countBean.sm_ysbj_count) > 0 ? countBean.sm_ysbj_count :
                                                                                                                                                                                "过程检查".equals(tab_name) && !TextUtils.isEmpty(countBean.patrol_third_count) && Integer.parseInt(countBean.patrol_third_count) > 0 ? countBean.patrol_third_count :
                                                                                                                                                                                        "巡查检查".equals(tab_name) && !TextUtils.isEmpty(countBean.jc_count) && Integer.parseInt(countBean.jc_count) > 0 ? countBean.jc_count :
                                                                                                                                                                                                "现场管理".equals(tab_name) && !TextUtils.isEmpty(countBean.rqjlzs_scene_count) && Integer.parseInt(countBean.rqjlzs_scene_count) > 0 ? countBean.rqjlzs_scene_count :
                                                                                                                                                                                                        "复检任务".equals(tab_name) && !TextUtils.isEmpty(countBean.rqjlzs_recheck_count) && Integer.parseInt(countBean.rqjlzs_recheck_count) > 0 ? countBean.rqjlzs_recheck_count :
                                                                                                                                                                                                                "公开招标".equals(tab_name) && !TextUtils.isEmpty(countBean.tendering_count) && Integer.parseInt(countBean.tendering_count) > 0 ? countBean.tendering_count :
                                                                                                                                                                                                                        "招标答疑".equals(tab_name) && !TextUtils.isEmpty(countBean.tendering_question_count) && Integer.parseInt(countBean.tendering_question_count) > 0 ? countBean.tendering_question_count :
                                                                                                                                                                                                                                "";
    }
}
