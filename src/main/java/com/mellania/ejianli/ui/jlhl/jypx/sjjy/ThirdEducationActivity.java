/*
 * Shows three pages of education records, one per level "1", "2" and "3", and three top buttons
 * switch between them. The add icon starts creation of a new record for the current page's level.
 * onCreate binds the views and listeners, highlights the first button and builds the pager, where
 * page index plus one gives the level. For levels 2 and 3 the add action first asks the server for
 * users who can receive that level of education; a non-empty list opens NewThirdEducationActivity
 * and an empty one opens a hint dialog. initTotal and showPop share the alertDialog and window
 * fields.
 */
package com.mellania.ejianli.ui.jlhl.jypx.sjjy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InPersonListBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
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
 * 三级教育界面
 */
public class ThirdEducationActivity extends BaseActivity {
    private Button btn_company, btn_project, btn_team_group;
    private ImageView iv_back, iv_add;
    private MainViewPager view_pager;
    private VpContentAdapter vpContentAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private RelativeLayout rl_top;
    private AlertDialog alertDialog;
    private Window window;

    private static final int NEW_DATA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setViewLoad(R.layout.activity_third_education, R.id.rl_top, R.id.view_pager);
        bindViews();
        setListener();
        // initData(btn_company) runs before initViewPager so that the highlighted button matches
        // page 0, which initViewPager selects.
        initData(btn_company);
        initViewPager();
    }

    private void bindViews() {
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        btn_company = (Button) findViewById(R.id.btn_company);
        btn_project = (Button) findViewById(R.id.btn_project);
        btn_team_group = (Button) findViewById(R.id.btn_team_group);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        btn_company.setOnClickListener(this);
        btn_project.setOnClickListener(this);
        btn_team_group.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each top button highlights itself through initData and moves the pager to its own page.
        // The add icon branches on the page currently shown.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // Page 0 (level "1") opens the creation screen with no server check. Pages 1 and 2
                // go through getData, which chooses between the creation screen and the hint
                // dialog.
                if (view_pager.getCurrentItem() == 0) {
                    Intent intent = new Intent(ThirdEducationActivity.this,
                            NewThirdEducationActivity.class);
                    intent.putExtra("education_level", "1");
                    startActivity(intent);
                } else if (view_pager.getCurrentItem() == 1) {
                    getData("2");
                } else if (view_pager.getCurrentItem() == 2) {
                    getData("3");
                }

                break;
            case R.id.btn_company:
                initData(btn_company);
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_project:
                initData(btn_project);
                view_pager.setCurrentItem(1);
                break;
            case R.id.btn_team_group:
                initData(btn_team_group);
                view_pager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the receiving users for a level, using the token and project_group_id stored in
     * SpUtils (null if absent), and shows a progress dialog until the reply arrives. Both failure
     * and success dismiss the dialog. On errcode "200" the msg field is parsed as
     * InPersonListBean, and its units list picks the next step. For example, level "3" with two
     * units opens NewThirdEducationActivity with education_level "3", while a null or empty units
     * list shows the level-3 hint. Other errcodes and JSON errors lead to no further step.
     */
    private void getData(final String level) {
        String url = ConstantUtils.getEducationReceiveUsers;
        String token = SpUtils.getInstance(getApplicationContext()).get(
                "token", null);
        String project_group_id = SpUtils.getInstance(getApplicationContext())
                .get("project_group_id", null);
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("education_level", level);
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();
        HttpHandler<String> httpHandler = http.send(HttpRequest.HttpMethod.GET,
                url, params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        ToastUtils.shortgmsg(context, "请求失败,请检查网络");
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Log.e("tag", arg0.result);
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                InPersonListBean inPersonListBean = JsonUtils.ToGson(msg, InPersonListBean.class);
                                if (inPersonListBean.units != null && inPersonListBean.units.size() > 0) {
                                    Intent intent = new Intent(context, NewThirdEducationActivity.class);
                                    intent.putExtra("education_level", level);
                                    startActivity(intent);
                                } else {
                                    showPop(level);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Registers the pending request with the base activity through addXUtilThread.
        addXUtilThread(httpHandler);
    }

    /**
     * Creates, shows and sizes the dialog that showPop fills, then stores its window in the field
     * that showPop reads, so this method must run first. show() comes before showPop's
     * setContentView because AlertDialog builds its own content the first time it is shown, which
     * would replace a layout set earlier. The width is the display width less 60 dp; on a 1080 px
     * display where dip2px turns 60 dp into 180 px, the dialog is 900 px wide. Touches outside are
     * ignored, and the cancel text dismisses it.
     */
    private void initTotal() {
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setView(new EditText(context));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams params =
                alertDialog.getWindow().getAttributes();
        params.width = width - Util.dip2px(context, 60);
        alertDialog.getWindow().setAttributes(params);
        window = alertDialog.getWindow();
    }

    /**
     * Replaces the dialog content with the hint layout and sets the message by level: "2" gets the
     * project-level text and "3" the team-level text. Any other level keeps the layout's own text,
     * but getData only reaches this method with "2" or "3".
     */
    private void showPop(String level) {
        initTotal();
        window.setContentView(R.layout.pw_third_pop_hint);
        TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        if ("2".equals(level)) {
            tv_content.setText("暂无项目级受教育人" + "\n" + "无法发起项目级教育");
        } else if ("3".equals(level)) {
            tv_content.setText("暂无班组级受教育人" + "\n" + "无法发起班组级教育");
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Resets all three buttons to unselected with white text, then marks the given button selected
     * in font_red. After each call exactly one button is highlighted.
     */
    private void initData(Button button) {
        btn_company.setSelected(false);
        btn_company.setTextColor(getResources().getColor(R.color.white));
        btn_team_group.setSelected(false);
        btn_team_group.setTextColor(getResources().getColor(R.color.white));
        btn_project.setSelected(false);
        btn_project.setTextColor(getResources().getColor(R.color.white));
        button.setSelected(true);
        button.setTextColor(getResources().getColor(R.color.font_red));
    }

    /**
     * Builds one ThirdEducationParentFragment per level, "1" to "3", in the list order that gives
     * pager indexes 0, 1 and 2. onClick depends on this order when it maps a page to a level.
     */
    private void initViewPager() {
        ThirdEducationParentFragment thirdEducationCompanyFragment
                = new ThirdEducationParentFragment("1");
        ThirdEducationParentFragment thirdEducationProjectFragment
                = new ThirdEducationParentFragment("2");
        ThirdEducationParentFragment thirdEducationGradeFragment
                = new ThirdEducationParentFragment("3");
        fragments.add(thirdEducationCompanyFragment);
        fragments.add(thirdEducationProjectFragment);
        fragments.add(thirdEducationGradeFragment);
        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        view_pager.setCurrentItem(0);
    }

    /**
     * Serves the prebuilt fragments from the activity's list. FragmentPagerAdapter calls getItem
     * only when its FragmentManager has no fragment yet for a position; otherwise it reuses the
     * attached instance.
     */
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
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
