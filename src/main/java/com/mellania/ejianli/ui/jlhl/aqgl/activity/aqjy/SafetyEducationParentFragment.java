/*
 * Shows a scrollable tab strip over a pager of SafetyEducationChildFragment pages, and is_my picks
 * one of two tab sets in which each tab passes a status filter string to its child page. initView
 * reads is_my from the arguments, inflates the layout, reads the token and unit_type preferences
 * and finds the views. initData then builds the tabs and installs the tab listener, so initView
 * must run first because the views must already exist. When is_my is "2", every onResume requests
 * backlog counts, and setLayoutStyle shows or hides a count badge on each tab. The tab listener
 * switches the title color between two color resources as the selection changes.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.DirectiveNumBean;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全教育：父类
 */
@SuppressLint("ValidFragment")
public class SafetyEducationParentFragment extends BaseFragment {

    private TabLayout tab_layout;
    private MainViewPager view_pager;
    private View view;
    /**
     * fragments and tabTitles are parallel lists, so index i is both the page and the title of tab
     * i. setLayoutStyle loops over fragments.size() and calls tabTitles.get(i), so both lists must
     * always grow together.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    private String is_my;
    private String token;
    private String unit_type;

    public SafetyEducationParentFragment() {
    }

    /**
     * is_my arrives through this constructor and is kept in the arguments, so a re-created
     * fragment has it too. Only "1" and "2" build any tabs; any other value leaves both lists
     * empty, so the pager has no pages and setLayoutStyle does nothing.
     */
    public SafetyEducationParentFragment(String is_my) {
        this.is_my = is_my;
        Bundle args = new Bundle();
        args.putString("is_my", is_my);
        setArguments(args);
    }

    @Override
    public View initView() {
        // Reading is_my from the arguments rather than trusting the field means a fragment the
        // system re-creates through the no-argument constructor still gets the value saved by the
        // other constructor.
        is_my = getArguments().getString("is_my");
        view = createViewLoad(R.layout.fragment_quality_jlsg_inspection, 0, 0);
        fetchIntent();
        bindView();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
        initViewPager();
        setListener();
    }

    private void fetchIntent() {
        // Both preferences fall back to an empty string when missing; getTypeNum reads the token
        // again on its own instead of using this field.
        token = SpUtils.getInstance(context).getString("token", "");
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");
    }

    private void bindView() {
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
    }

    private void setListener() {
        // This listener only moves the pager and recolors the titles. It depends on every tab
        // already having the tab_item_add custom view, which initViewPager installs through
        // setLayoutStyle before initData reaches setListener.
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

    private void initViewPager() {
        // The second argument of each child is a status filter, and some tabs combine two codes
        // with a comma, such as "2,3", so that one page covers both.
        if ("1".equals(is_my)) {
            tabTitles.add("待发送");
            tabTitles.add("待审核");
            tabTitles.add("被驳回");
            tabTitles.add("未签字");
            tabTitles.add("已签字");
            tabTitles.add("未完成");
            tabTitles.add("已完成");
            fragments.add(new SafetyEducationChildFragment(is_my, "-1"));
            fragments.add(new SafetyEducationChildFragment(is_my, "0"));
            fragments.add(new SafetyEducationChildFragment(is_my, "1"));
            fragments.add(new SafetyEducationChildFragment(is_my, "2,3"));
            fragments.add(new SafetyEducationChildFragment(is_my, "4,5"));
            fragments.add(new SafetyEducationChildFragment(is_my, "6"));
            fragments.add(new SafetyEducationChildFragment(is_my, "7"));
        } else if ("2".equals(is_my)) {
            tabTitles.add("待审核");
            tabTitles.add("已审核");
            tabTitles.add("待签字");
            tabTitles.add("已签字");
            tabTitles.add("教育人待确认");
            tabTitles.add("教育人已确认");
            tabTitles.add("安全员待确认");
            tabTitles.add("安全员已确认");
            fragments.add(new SafetyEducationChildFragment(is_my, "1"));
            fragments.add(new SafetyEducationChildFragment(is_my, "2"));
            fragments.add(new SafetyEducationChildFragment(is_my, "31"));
            fragments.add(new SafetyEducationChildFragment(is_my, "34"));
            fragments.add(new SafetyEducationChildFragment(is_my, "11"));
            fragments.add(new SafetyEducationChildFragment(is_my, "12"));
            fragments.add(new SafetyEducationChildFragment(is_my, "21"));
            fragments.add(new SafetyEducationChildFragment(is_my, "22"));
        }

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than hosted by the activity.
        InspectionAdapter inspectionAdapter = new InspectionAdapter(getChildFragmentManager());
        view_pager.setAdapter(inspectionAdapter);
        view_pager.setCurrentItem(0);//初始化显示第1页
        view_pager.setOffscreenPageLimit(3);//缓存当前页两侧各3个界面
        // The adapter has no getPageTitle, so the tabs created here have no text; setLayoutStyle
        // writes the titles into custom views afterwards.
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Passing null only installs the custom views, the titles and the highlight on the first
        // tab; badge visibility is left as the layout defines it.
        setLayoutStyle(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are fetched only for the "2" tab set, and they are fetched again on every resume.
        if ("2".equals(is_my)) {
            getTypeNum();//更新tab的数量
        }
    }

    /**
     * 获取各个类型对应个数
     */
    private void getTypeNum() {
        // The token and project_group_id both default to null, and the request is sent even when
        // either one is missing.
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        String url = ConstantUtils.educationBacklogCount;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);

        HttpUtils httpUtils = new HttpUtils();
        HttpHandler<String> handler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                UtilLog.e("tag", responseInfo.result.toString());
                // loadSuccess is called before parsing. A non-200 errcode, a null bean or a
                // JSONException all leave the badges unchanged, and the JSON error is only
                // printed.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // The msg field holds a nested JSON string, and that string, not the whole
                        // response, is parsed into DirectiveNumBean.
                        DirectiveNumBean directiveNumBean = JsonUtils.ToGson(msg, DirectiveNumBean.class);
                        if (directiveNumBean != null) {
                            setLayoutStyle(directiveNumBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so the badges keep whatever they last showed.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
        // The handle is passed to the base fragment's addXUtilThread.
        addXUtilThread(handler);
    }

    /**
     * 设置tab布局
     *
     * @param directiveNumBean 各类型个数，为null时只设置标题
     */
    private void setLayoutStyle(DirectiveNumBean directiveNumBean) {
        // This assumes the tab count equals fragments.size(), which setupWithViewPager ensures
        // when given this adapter. The custom view is only inflated when it is missing, so later
        // calls with counts reuse the same badge views.
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tab_layout.getTabAt(i);
            if (tabAt.getCustomView() == null) {
                tabAt.setCustomView(R.layout.tab_item_add);
            }
            TextView textView = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
            RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
            TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);
            textView.setText(tabTitles.get(i));

            // This only sets the highlight color on the current tab and never resets the others;
            // the tab listener handles deselected tabs.
            if (i == view_pager.getCurrentItem()) {
                textView.setTextColor(getResources().getColor(R.color.bg_red));
            }
            // When counts arrive, every tab's badge is either shown or hidden, and tabs that
            // getNumber does not map get "" and are hidden. For example, condition31 = "150" shows
            // "99+" on 待签字, "7" shows 7, and "0" or an empty value hides the badge.
            if (directiveNumBean != null && directiveNumBean.backlogCount != null) {
                String count = getNumber(tabTitles.get(i), directiveNumBean.backlogCount);
                if (!TextUtils.isEmpty(count) && Integer.parseInt(count) > 0) {
                    rl_count.setVisibility(View.VISIBLE);
                    if (Integer.parseInt(count) > 99) {
                        tv_count.setText("99+");
                    } else {
                        tv_count.setText(count);
                    }
                } else {
                    rl_count.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 根据tab的类型获取相对应的个数
     */
    private String getNumber(String tab_name, DirectiveNumBean.BacklogCount countBean) {
        // Counts are matched by the exact title text, so changing a title string in initViewPager
        // breaks its badge. Only positive counts are returned; zero, an empty value or an unmapped
        // title gives "".
        if ("待审核".equals(tab_name) && !TextUtils.isEmpty(countBean.condition1) && Integer.parseInt(countBean.condition1) > 0) {
            return countBean.condition1;
        } else if ("教育人待确认".equals(tab_name) && !TextUtils.isEmpty(countBean.condition11) && Integer.parseInt(countBean.condition11) > 0) {
            return countBean.condition11;
        } else if ("安全员待确认".equals(tab_name) && !TextUtils.isEmpty(countBean.condition21) && Integer.parseInt(countBean.condition21) > 0) {
            return countBean.condition21;
        } else if ("待签字".equals(tab_name) && !TextUtils.isEmpty(countBean.condition31) && Integer.parseInt(countBean.condition31) > 0) {
            return countBean.condition31;
        }
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hands out the prebuilt fragments by index, so the size of the list sets the page count.
     */
    class InspectionAdapter extends FragmentPagerAdapter {

        public InspectionAdapter(FragmentManager fm) {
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
