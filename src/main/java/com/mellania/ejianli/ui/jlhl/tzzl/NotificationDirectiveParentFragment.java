/*
 * Hosts the notice directive tabs: a scrollable TabLayout tied to a pager whose pages are
 * NotificationDirectiveChildFragment instances, each filtered by a status code. initView reads
 * token and unit_type from preferences and binds the views. initData then builds the titles and
 * pages, and only afterwards attaches the tab listener, which depends on custom tab views created
 * during that build. When is_my is "1" an extra editing tab is added, and onResume fetches backlog
 * counts, which setLayoutStyle shows as badges on the matching tabs.
 */
package com.mellania.ejianli.ui.jlhl.tzzl;

import android.annotation.SuppressLint;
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

@SuppressLint("ValidFragment")
public class NotificationDirectiveParentFragment extends BaseFragment {


    private static final int NEW_INSPECTION = 1;

    /**
     * Pages in tab order; the pager adapter serves these same instances, and setLayoutStyle loops
     * over this list's size.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private String token;
    private TabLayout tab_layout;
    private MainViewPager view_pager;
    /**
     * Titles read by the same index as fragments; getNumber matches on these title strings to
     * choose a count.
     */
    private List<String> tabTitles = new ArrayList<>();
    private View view ;
    private String unit_type;
    /**
     * "1" adds the editing tab and turns on the backlog count fetch; the value is also passed to
     * every child page.
     */
    private String is_my;


    public NotificationDirectiveParentFragment(String is_my) {
        this.is_my = is_my;
    }

    @Override
    public View initView() {
        view = createViewLoad(R.layout.fragment_quality_jlsg_inspection,0,0);
        fetchIntent();
        bindView();
        return view ;
    }

    @Override
    public void initData() {
        // setListener runs after initViewPager because its callbacks read tab custom views that
        // setLayoutStyle installs there.
        super.initData();
        initViewPager();
        setListener();
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(context).getString("token", "");
        unit_type = SpUtils.getInstance(context).getString("unit_type", "");

    }

    private void bindView() {
        tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);
        view_pager = (MainViewPager) view. findViewById(R.id.view_pager);
    }

    private void setListener() {
        tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Selecting a tab moves the pager and turns its title red; unselecting turns the title
            // gray again.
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
        // Titles and pages are added in the same order; with is_my "1" the editing tab sits at
        // index 1 and shifts every later tab by one.
        tabTitles.add("全部");
        if ("1".equals(is_my)) {
            tabTitles.add("编辑中");
        }
        tabTitles.add("待接收");
        tabTitles.add("已中止");
        tabTitles.add("已销项");
        tabTitles.add("待整改");

        // Status codes sent by the pages: "-1" for all, "1" editing, "2" awaiting receipt, "4"
        // halted and "3" closed.
        fragments.add(new NotificationDirectiveChildFragment(is_my, "-1"));//全部
        if ("1".equals(is_my)) {
            fragments.add(new NotificationDirectiveChildFragment(is_my, "1"));//编辑中
        }
        fragments.add(new NotificationDirectiveChildFragment(is_my, "2"));//待接收
        fragments.add(new NotificationDirectiveChildFragment(is_my, "4"));//已中止
        fragments.add(new NotificationDirectiveChildFragment(is_my, "3"));//已销项


        InspectionAdapter inspectionAdapter = new InspectionAdapter(getChildFragmentManager());
        view_pager.setAdapter(inspectionAdapter);
        view_pager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so switching to a nearby
        // tab does not recreate its view.
        view_pager.setOffscreenPageLimit(3);
        // setupWithViewPager creates one tab per adapter page, so the tab count equals
        // fragments.size(). The following setLayoutStyle(null) then installs the titles and leaves
        // the badges untouched.
        tab_layout.setupWithViewPager(view_pager);
        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);

        //通知Tab数量
        setLayoutStyle(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新一下通知的数量
        if ("1".equals(is_my)) {
            // Counts are fetched only for the personal list, the one that has the editing tab.
            getTypeNum();
        }
    }

    /**
     * GETs backlogCount for the stored project group with the stored token. A failure does
     * nothing, so the badges keep their previous state. On errcode 200, msg is parsed into
     * DirectiveNumBean and passed to setLayoutStyle; other errcodes are ignored.
     */
    private void getTypeNum() {
        String token = SpUtils.getInstance(context).get("token", null);
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        String url = ConstantUtils.backlogCount  ;
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        HttpUtils httpUtils = new HttpUtils();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                // loadSuccess runs for any delivered response, before the errcode is checked.
                loadSuccess();
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {//请求成功
                        //数据解析
                        DirectiveNumBean directiveNumBean = JsonUtils.ToGson(msg, DirectiveNumBean.class);
                        if (directiveNumBean != null) {
                            setLayoutStyle(directiveNumBean);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }


    /**
     * On the first call, installs tab_item_add as each tab's custom view; on every call, sets each
     * title and turns the current tab red. When counts are given, a tab's badge shows getNumber's
     * value, or "99+" above 99, and is hidden when that value is empty. For example, "150" shows
     * "99+" and "7" shows "7".
     */
    private void setLayoutStyle(DirectiveNumBean directiveNumBean) {
        for (int i = 0; i < fragments.size(); i++) {
            TabLayout.Tab tabAt = tab_layout.getTabAt(i);
            if (tabAt.getCustomView() == null) {
                tabAt.setCustomView(R.layout.tab_item_add);
            }
            TextView textView = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
            RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
            TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);
            textView.setText(tabTitles.get(i));
            if (i == view_pager.getCurrentItem()) {
                textView.setTextColor(getResources().getColor(R.color.bg_red));
            }
            if (directiveNumBean != null) {
                if (directiveNumBean.backlogCount != null) {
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
    }

    /**
     * 获取对应的item值
     */
    private String getNumber(String tab_name, DirectiveNumBean.BacklogCount backlogCount) {
        // Only the editing and awaiting-receipt titles map to a count (status1_count and
        // status2_count). Other titles, empty counts and counts of zero or less give "", which
        // hides the badge; for example, status2_count "0" yields "" and "12" yields "12".
        if ("编辑中".equals(tab_name)) {
            if (!TextUtils.isEmpty(backlogCount.status1_count)) {
                if (Integer.parseInt(backlogCount.status1_count) > 0) {
                    return backlogCount.status1_count;
                }
            }
        } else if ("待接收".equals(tab_name)) {
            if (!TextUtils.isEmpty(backlogCount.status2_count)) {
                if (Integer.parseInt(backlogCount.status2_count) > 0) {
                    return backlogCount.status2_count;
                }
            }
        }
        return "";
    }


    /**
     * Serves the prebuilt fragments by index, under the child fragment manager passed in from
     * initViewPager.
     */
    class InspectionAdapter extends FragmentPagerAdapter {

        public InspectionAdapter(FragmentManager fm) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
