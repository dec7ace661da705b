/*
 * Shows safety inspection and acceptance records in six fragments inside a ViewPager. The grid has
 * three tabs (examine, rectification, all) across two states (waiting, replied). The two
 * RadioGroups set check_process and status, and judgeFragment maps that pair to a pager index.
 * netNum fetches six backlog counts from the server, and showNum puts the pair for the current tab
 * on the waiting and replied badges. An "update" broadcast makes every fragment reload and the
 * counts be fetched again. The receiver is registered in bindViews and unregistered in onDestroy.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.FragAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.AllOkFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.AllWaitFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.CheckOkFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.CheckWaitFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.RectifyOkFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.fragment.RectifyWaitFragment;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccBacklogCountEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.NetUtill;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleBackView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查验收界面
 */
public class AcceptanceListFragActivity extends BaseActivity {
    private ImageView iv_back;
    private RadioGroup rg_title;
    private RadioButton rb_examine, rb_rectification, rb_all;
    private RadioGroup rg_chose;
    private RadioButton rb_ok, rb_wait;
    private NoScrollViewPager vp_rectification;
    private RadioButton rb_title, rb_chose;
    /**
     * Tab code: "1" examine, "2" rectification, "3" all. It starts at "3" to match the initial
     * pager page 4.
     */
    private String check_process = "3";
    /**
     * State code: "2" waiting, "3" replied; judgeFragment treats any value other than "2" as
     * replied.
     */
    private String status = "2";
    private RelativeLayout rl_number_wait, rl_number_ok;
    private TextView tv_number_wait, tv_number_ok, tv_title;
    private CircleBackView cbv_wait, cbv_ok;
    private FragAdapter fragAdapter;
    /**
     * Last "isUp" value from the update broadcast, read by callers through getState().
     */
    private Boolean isUpData = false;
    private RelativeLayout ll_personnel_title;
    private List<Fragment> list;//页面列表
    private int position_now = 0;
    private UpDataReciever upDataReciever;
    private int check_reply_count = 0;//已回复的待检数量
    private int all_unrectification_count = 0;//全部
    private int rectification_unrectification_count = 0;//待整改数量
    private int check_unrectification_count = 0;//待检数量
    private int all_reply_count = 0;//已回复
    private int rectification_reply_count = 0;//已整改

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewLoad(R.layout.activity_rectification_list, R.id.ll_personnel_title, 0);
        bindViews();
        bindListenter();
        netNum();
    }

    private void bindViews() {
        // Registering here and unregistering in onDestroy keeps the receiver tied to this
        // activity's lifetime; removing either call breaks the pairing.
        upDataReciever = new UpDataReciever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.broadcast.updata");
        registerReceiver(upDataReciever, intentFilter);
        ll_personnel_title = (RelativeLayout) findViewById(R.id.ll_personnel_title);
        vp_rectification = (NoScrollViewPager) findViewById(R.id.vp_rectification);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rg_title = (RadioGroup) findViewById(R.id.rg_title);
        rb_examine = (RadioButton) findViewById(R.id.rb_examine);
        rb_rectification = (RadioButton) findViewById(R.id.rb_rectification);
        rb_all = (RadioButton) findViewById(R.id.rb_all);
        rb_all.setSelected(true);
        rb_title = rb_all;
        rg_chose = (RadioGroup) findViewById(R.id.rg_chose);
        rb_ok = (RadioButton) findViewById(R.id.rb_ok);
        rb_wait = (RadioButton) findViewById(R.id.rb_wait);
        rb_chose = rb_wait;
        rl_number_wait = (RelativeLayout) findViewById(R.id.rl_number_wait);
        cbv_wait = (CircleBackView) findViewById(R.id.cbv_wait);
        tv_number_wait = (TextView) findViewById(R.id.tv_number_wait);
        rl_number_ok = (RelativeLayout) findViewById(R.id.rl_number_ok);
        cbv_ok = (CircleBackView) findViewById(R.id.cbv_ok);
        tv_number_ok = (TextView) findViewById(R.id.tv_number_ok);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // For these unit kinds the tab group is hidden, so check_process stays "3" and only the
        // "all" pages can be reached.
        if (Util.isCurrentUnitIsZhiJianZhan(this) || Util.isCurrentUnitIsJianShe(this)) {
            rg_title.setVisibility(View.GONE);
            tv_title.setVisibility(View.VISIBLE);
        }
    }

    private void bindListenter() {
        // The order here fixes the pager indices used by judgeFragment and by the casts in
        // UpDataReciever. Reordering it would send users to the wrong page and make those casts
        // fail.
        list = new ArrayList<Fragment>();
        list.add(new CheckWaitFragment());
        list.add(new CheckOkFragment());
        list.add(new RectifyWaitFragment());
        list.add(new RectifyOkFragment());
        list.add(new AllWaitFragment());
        list.add(new AllOkFragment());

        fragAdapter = new FragAdapter(getSupportFragmentManager(), list);
        vp_rectification.setAdapter(fragAdapter);
        vp_rectification.setCurrentItem(4);  //初始页面
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rg_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // rb_title holds the previously selected tab, so re-selecting it is ignored.
                // Otherwise the old tab is reset to white and unselected, and the new one is
                // marked red and selected.
                if (i != rb_title.getId()) {
                    rb_title.setTextColor(getResources().getColor(R.color.white));
                    rb_title.setSelected(false);
                    switch (i) {
                        case R.id.rb_all:
                            rb_title = rb_all;
                            check_process = "3";
                            break;
                        case R.id.rb_rectification:
                            rb_title = rb_rectification;
                            check_process = "2";
                            break;
                        case R.id.rb_examine:
                            rb_title = rb_examine;
                            check_process = "1";
                            break;
                    }
                    rb_title.setSelected(true);
                    rb_title.setTextColor(getResources().getColor(R.color.red));
                    judgeFragment(check_process, status);
                }

            }
        });
        rg_chose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Same pattern for the state group: the old button goes back to black and the new
                // one turns blue.
                if (i != rb_chose.getId()) {
                    rb_chose.setTextColor(getResources().getColor(R.color.font_black));
                    switch (i) {
                        case R.id.rb_wait:
                            rb_chose = rb_wait;
                            status = "2";
                            break;
                        case R.id.rb_ok:
                            rb_chose = rb_ok;
                            status = "3";
                            break;
                    }

                    rb_chose.setTextColor(getResources().getColor(R.color.blue));
                    judgeFragment(check_process, status);
                }

            }
        });

    }

    /**
     * Index = 2 × (tab − 1) + (0 for waiting, 1 otherwise). For example, check_process "2" with
     * status "3" gives page 3, the rectified list. Unknown tab codes leave the page unchanged.
     */
    private void judgeFragment(String check_process, String status) {
        if (check_process.equals("1")) {
            if (status.equals("2")) {
                vp_rectification.setCurrentItem(0);
            } else {
                vp_rectification.setCurrentItem(1);
            }
        }
        if (check_process.equals("2")) {
            if (status.equals("2")) {
                vp_rectification.setCurrentItem(2);
            } else {
                vp_rectification.setCurrentItem(3);
            }
        }
        if (check_process.equals("3")) {
            if (status.equals("2")) {
                vp_rectification.setCurrentItem(4);
            } else {
                vp_rectification.setCurrentItem(5);
            }
        }
        // Badges depend only on the tab, so they are refreshed after every switch.
        showNum();
    }

    public String getCheckPress() {
        return check_process;
    }

    public boolean getState() {
        return isUpData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(upDataReciever);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //是否有待验收的数字
    public void setWaiteNum(int num) {
        // 0 hides the badge, above 99 shows "+99", and anything else shows the number. For
        // example, 150 shows "+99" and 7 shows "7".
        if (num == 0) {
            rl_number_wait.setVisibility(View.GONE);
        } else {
            rl_number_wait.setVisibility(View.VISIBLE);
            if (num > 99) {
                tv_number_wait.setText("+99");
            } else {
                tv_number_wait.setText(num + "");
            }
        }
    }

    //    是否有已回复的数字
    public void setOkNum(int num) {
        if (num == 0) {
            rl_number_ok.setVisibility(View.GONE);
        } else {
            rl_number_ok.setVisibility(View.VISIBLE);
            if (num > 99) {
                tv_number_ok.setText("+99");
            } else {
                tv_number_ok.setText(num + "");
            }
        }
    }

    class UpDataReciever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each fragment is fetched by its fixed index and told to reload; the counts are then
            // requested again so the badges match the refreshed lists.
            isUpData = intent.getBooleanExtra("isUp", false);
            ((CheckWaitFragment) fragAdapter.getItem(0)).UpData();
            ((CheckOkFragment) fragAdapter.getItem(1)).UpData();
            ((RectifyWaitFragment) fragAdapter.getItem(2)).UpData();
            ((RectifyOkFragment) fragAdapter.getItem(3)).UpData();
            ((AllWaitFragment) fragAdapter.getItem(4)).UpData();
            ((AllOkFragment) fragAdapter.getItem(5)).UpData();
            netNum();
        }
    }

    //查询待办数量
    private void netNum() {
        // Both outcomes call loadSuccess. Success stores all six counts at once so later tab
        // switches can redraw the badges without another request, and failure shows the server's
        // response text in a toast.
        netHttpIP = new NetUtill(new MyCallBack<SccBacklogCountEntity>() {
            @Override
            public void onMySucess(SccBacklogCountEntity backlogCountEntity) {
                loadSuccess();
                check_reply_count = backlogCountEntity.msg.check_reply_count;
                all_unrectification_count = backlogCountEntity.msg.all_unrectification_count;
                rectification_unrectification_count = backlogCountEntity.msg.rectification_unrectification_count;
                check_unrectification_count = backlogCountEntity.msg.check_unrectification_count;
                all_reply_count = backlogCountEntity.msg.all_reply_count;//全部，已回复
                rectification_reply_count = backlogCountEntity.msg.rectification_reply_count;//待整改，已整改
                showNum();
            }

            @Override
            public void onMyFail(HttpException e, String json) {
                loadSuccess();
                ToastUtils.shortgmsg(context, "安全检查数量接口异常：" + json);
            }
        });
        RequestParams prams = new RequestParams();
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        prams.addHeader("Authorization", SpUtils.getInstance(context).get("token", null));
        // GET with the stored project group id as a query parameter and the token as the
        // Authorization header.
        prams.addQueryStringParameter("project_group_id", project_group_id);
        netHttpIP.request(prams, ConstantUtils.getSafetyAccBacklogCount, HttpRequest.HttpMethod.GET);
    }

    /**
     * Picks the replied/waiting count pair for the current tab. Unrecognised codes leave both
     * badges as they were.
     */
    private void showNum() {
        switch (check_process) {
            case "1":
                setOkNum(check_reply_count);
                setWaiteNum(check_unrectification_count);
                break;
            case "2":
                setOkNum(rectification_reply_count);
                setWaiteNum(rectification_unrectification_count);
                break;
            case "3":
                setOkNum(all_reply_count);
                setWaiteNum(all_unrectification_count);
                break;
        }
    }
}
