/*
 * Shows question-and-answer pages for one tendering, identified by extras from the launching
 * intent, as ReplyToAnswerFragment pages in a ViewPager. Which pages appear depends on the viewer.
 * When the local unit id matches unit_id, there are two pages, type "2" then "1". When the local
 * user is found among the passed units as a bidder, the order is type "1" then "2". Otherwise
 * there is a single type "2" page under a disabled header. The tv_left and tv_right labels replace
 * the hidden TabLayout as page switches; add opens SubmissionActivity, whose OK result refreshes
 * every page, and search opens ReplyAnswerSearchActivity with the current page's type.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.recruitment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetTendering;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyToAnswerActivity extends BaseActivity {

    private TabLayout tl_type;
    private ViewPager vp_content;
    private List<Fragment> fragments=new ArrayList<>();
    /**
     * Parallel to fragments: getPageTitle indexes titles by page position, so each branch of
     * initViewPager adds one title per fragment.
     */
    private List<String> titles=new ArrayList<>();
    private LinearLayout ll_content;
    private ImageView iv_back;
    private TextView tv_left;
    private TextView tv_right;
    private ImageView iv_add;
    private String tendering_id;
    private String unit_id;
    /**
     * Passed as a string; timeisRight parses it as a long and compares it with the current time,
     * so it must be numeric when present.
     */
    private String dytjjz_time;
    private String dyjz_time;
    /**
     * Replaced in fetchIntent by the "units" extra, which may be null. isBidder, the search intent
     * and every page's arguments read it.
     */
    private List<GetTendering.Unit> unitList=new ArrayList<>();
    private final int TO_ADD=1;
    private ImageView iv_search;
    private String insert_user;
    /**
     * Read from SpUtils under "unit_id" with an empty default. It is compared with unit_id only to
     * decide whether search receives the units list.
     */
    private String local_unit_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setViewLoad(R.layout.activity_reply_to_answer, R.id.rl_title, R.id.vp_content);
        // fetchIntent runs first because every later step reads its fields. bindViews and
        // bindListener precede initData and initViewPager, which change the bound views'
        // visibility, text and selection.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        initViewPager();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                Intent intent=new Intent(context, ReplyAnswerSearchActivity.class);
                intent.putExtra("tendering_id",tendering_id);
                intent.putExtra("unit_id",unit_id);
                intent.putExtra("dytjjz_time",dytjjz_time);
                intent.putExtra("dyjz_time",dyjz_time);
                intent.putExtra("insert_user",insert_user);
                // The search type comes from the visible page's "type" argument, "1" or "2", so
                // search follows whichever page is shown. Every page is built with a type argument
                // for this.
                intent.putExtra("type",fragments.get(vp_content.getCurrentItem()).getArguments().getString("type"));
                // The units list is forwarded only when the passed unit_id equals the unit id
                // stored in SpUtils; other viewers search without it.
                if (unit_id.equals(local_unit_id)){
                    if (unitList!=null){
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("units", (Serializable) unitList);
                        intent.putExtras(bundle);
                    }
                }
                startActivity(intent);
                break;
            case R.id.iv_add:
                Intent submission=new Intent(context, SubmissionActivity.class);
                submission.putExtra("tendering_id",tendering_id);
                submission.putExtra("unit_id",unit_id);
                submission.putExtra("insert_user",insert_user);
                // Request code TO_ADD lets onActivityResult recognise the return from
                // SubmissionActivity.
                startActivityForResult(submission,TO_ADD);
                break;
            case R.id.tv_right:
                selected(tv_right);
                vp_content.setCurrentItem(1);
                break;
            case R.id.tv_left:
                selected(tv_left);
                vp_content.setCurrentItem(0);
                break;

        }
    }

    /**
     * Resets both labels to unselected white first, then highlights the chosen one in font_red, so
     * exactly one label looks active.
     */
    private void selected(TextView view) {
        tv_left.setSelected(false);
        tv_right.setSelected(false);
        tv_left.setTextColor(getResources().getColor(R.color.white));
        tv_right.setTextColor(getResources().getColor(R.color.white));
        view.setSelected(true);
        view.setTextColor(getResources().getColor(R.color.font_red));
    }

    private void bindListener() {
        iv_add.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for TO_ADD triggers a refresh; a cancelled submission leaves the pages
        // as they are.
        if (resultCode==RESULT_OK){
            if (requestCode==TO_ADD){
                refresh();
            }
        }
    }

    /**
     * Calls refresh on each page in the list. The cast holds because initViewPager adds only
     * ReplyToAnswerFragment instances, and instantiateItem keeps the list pointing at the pages
     * the pager actually shows.
     */
    public void refresh() {
        for (int i=0;i<fragments.size();i++){
            ReplyToAnswerFragment fragment=(ReplyToAnswerFragment)fragments.get(i);
            fragment.refresh();
        }
    }

    private void initViewPager() {
        // Compares the local unit id from Util, not local_unit_id, with the passed unit_id to
        // choose which pages to build.
        if (Util.getLocalUnitId(context).equals(unit_id)){
            tv_left.setText("答疑回复");
            tv_right.setText("疑问卷");
            // Titles are empty and the TabLayout is hidden, because the tv_left and tv_right
            // labels switch pages instead. The titles list only has to match the fragments in
            // size.
            titles.add("");
            titles.add("");
            tl_type.setVisibility(View.GONE);
            ReplyToAnswerFragment dyhf=new ReplyToAnswerFragment();
            Bundle dyhfbundle=new Bundle();
            dyhfbundle.putString("tendering_id",tendering_id);
            dyhfbundle.putString("unit_id",unit_id);
            dyhfbundle.putString("insert_user",insert_user);
            dyhfbundle.putString("dytjjz_time",dytjjz_time);
            dyhfbundle.putString("dyjz_time",dyjz_time);
            // In this branch position 0 carries type "2" and position 1 carries type "1", matching
            // the labels set on tv_left and tv_right above.
            dyhfbundle.putString("type","2");
            dyhfbundle.putSerializable("unitList", (Serializable) unitList);
            dyhf.setArguments(dyhfbundle);
            ReplyToAnswerFragment tjwt=new ReplyToAnswerFragment();
            Bundle tjwtbundle=new Bundle();
            tjwtbundle.putString("tendering_id",tendering_id);
            tjwtbundle.putString("unit_id",unit_id);
            tjwtbundle.putString("insert_user",insert_user);
            tjwtbundle.putString("dytjjz_time",dytjjz_time);
            tjwtbundle.putString("dyjz_time",dyjz_time);
            tjwtbundle.putString("type","1");
            tjwtbundle.putSerializable("unitList", (Serializable) unitList);
            tjwt.setArguments(tjwtbundle);
            fragments.add(dyhf);
            fragments.add(tjwt);

            FragmentAdapter fragmentAdapter=new FragmentAdapter(getSupportFragmentManager());
            vp_content.setAdapter(fragmentAdapter);
            // A limit of 2 keeps both pages attached, so switching between them does not rebuild
            // either fragment.
            vp_content.setOffscreenPageLimit(2);
            tl_type.setupWithViewPager(vp_content);
            tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
            vp_content.setCurrentItem(0);
            selected(tv_left);

        }else {
            // A viewer from another unit counts as a bidder when its user id matches
            // insert_user_id of any passed unit. Bidders see their submitted questions first, with
            // type "1" at position 0.
            if(isBidder()){
                tv_left.setText("提交的问题");
                tv_right.setText("答疑回复问题");
                titles.add("");
                titles.add("");
                tl_type.setVisibility(View.GONE);
                ReplyToAnswerFragment tjwt=new ReplyToAnswerFragment();
                Bundle tjwtbundle=new Bundle();
                tjwtbundle.putString("tendering_id",tendering_id);
                tjwtbundle.putString("unit_id",unit_id);
                tjwtbundle.putString("insert_user",insert_user);
                tjwtbundle.putString("dytjjz_time",dytjjz_time);
                tjwtbundle.putString("dyjz_time",dyjz_time);
                tjwtbundle.putSerializable("unitList",(Serializable) unitList);
                tjwtbundle.putString("type","1");
                tjwt.setArguments(tjwtbundle);
                ReplyToAnswerFragment dyhf=new ReplyToAnswerFragment();
                Bundle dyhfbundle=new Bundle();
                dyhfbundle.putString("tendering_id",tendering_id);
                dyhfbundle.putString("unit_id",unit_id);
                dyhfbundle.putString("insert_user",insert_user);
                dyhfbundle.putString("dytjjz_time",dytjjz_time);
                dyhfbundle.putString("dyjz_time",dyjz_time);
                dyhfbundle.putSerializable("unitList", (Serializable) unitList);
                dyhfbundle.putString("type","2");
                dyhf.setArguments(dyhfbundle);

                fragments.add(tjwt);
                fragments.add(dyhf);

                FragmentAdapter fragmentAdapter=new FragmentAdapter(getSupportFragmentManager());
                vp_content.setAdapter(fragmentAdapter);
                vp_content.setOffscreenPageLimit(2);
                tl_type.setupWithViewPager(vp_content);
                tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
                vp_content.setCurrentItem(0);
                selected(tv_left);

            }else {
                // For a viewer who is neither from the matching unit nor a bidder, there is one
                // type "2" page. tv_left becomes a fixed red header by being disabled, and
                // tv_right is hidden, so no page switching is possible.
                tv_left.setText("答疑回复");
                tv_left.setTextColor(getResources().getColor(R.color.white));
                tv_left.setBackgroundColor(getResources().getColor(R.color.bg_red));
                tv_left.setEnabled(false);
                tv_right.setVisibility(View.GONE);
                titles.add("");
                tl_type.setVisibility(View.GONE);

                ReplyToAnswerFragment dyhf=new ReplyToAnswerFragment();
                Bundle dyhfbundle=new Bundle();
                dyhfbundle.putString("tendering_id",tendering_id);
                dyhfbundle.putString("unit_id",unit_id);
                dyhfbundle.putString("insert_user",insert_user);
                dyhfbundle.putString("dytjjz_time",dytjjz_time);
                dyhfbundle.putString("dyjz_time",dyjz_time);
                dyhfbundle.putSerializable("unitList", (Serializable) unitList);
                dyhfbundle.putString("type","2");
                dyhf.setArguments(dyhfbundle);

                fragments.add(dyhf);

                FragmentAdapter fragmentAdapter=new FragmentAdapter(getSupportFragmentManager());
                vp_content.setAdapter(fragmentAdapter);
                vp_content.setOffscreenPageLimit(1);
                tl_type.setupWithViewPager(vp_content);
                tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
                vp_content.setCurrentItem(0);
            }

        }

    }

    private void initData() {
        setBaseTitle("答疑回复");
        local_unit_id= SpUtils.getInstance(context).get("unit_id","");
        // The condition reduces to isTender() or isBidder(): the creator or a bidder may add, and
        // only before the deadline that timeisRight checks. Everyone else never sees the add
        // action.
        if (isTender()||(!isTender()&&isBidder())){
            if (timeisRight()){
                iv_add.setVisibility(View.VISIBLE);
            }else{
                iv_add.setVisibility(View.GONE);
            }

        }else {
            iv_add.setVisibility(View.GONE);
        }
        iv_search.setVisibility(View.VISIBLE);

    }

    private boolean isBidder() {
        boolean bidder=false;
        // The null check sits in the loop condition, so a missing units list gives false. The loop
        // stops at the first match.
        for (int i=0;unitList!=null&&i<unitList.size();i++){
            if (Util.getLocalUserId(context).equals(unitList.get(i).insert_user_id)){
                bidder=true;
                break;
            }
        }
        return bidder;
    }

    private boolean timeisRight() {
        UtilLog.e("tag",dytjjz_time+"---"+TimeTools.createTime(TimeTools.getCurTime()));
        // Both sides are parsed as longs, so they must be digit strings in the same format. With a
        // current value of 1000 and a deadline of 2000 this returns true; equal values or a null
        // deadline return false.
        if (dytjjz_time!=null&&(Long.parseLong(TimeTools.createTime(TimeTools.getCurTime()))<Long.parseLong(dytjjz_time))){
            return true;
        }else{
            return false;
        }
    }

    private boolean isTender() {
        boolean isTender=false;
        // The local user counts as the tendering's creator when its id equals the insert_user
        // extra.
        if (Util.getLocalUserId(context).equals(insert_user)){
            isTender=true;
        }
        return isTender;
    }

    private void bindViews() {
        tl_type= (TabLayout) findViewById(R.id.tl_type);
        vp_content=(ViewPager) findViewById(R.id.vp_content);
        ll_content=(LinearLayout)findViewById(R.id.ll_content);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        tv_left=(TextView)findViewById(R.id.tv_left);
        tv_right=(TextView)findViewById(R.id.tv_right);
        iv_add=(ImageView)findViewById(R.id.iv_add);
        iv_search=(ImageView)findViewById(R.id.iv_search);

    }

    private void fetchIntent() {
        tendering_id=getIntent().getStringExtra("tendering_id");
        unit_id=getIntent().getStringExtra("unit_id");
        dytjjz_time=getIntent().getStringExtra("dytjjz_time");
        dyjz_time=getIntent().getStringExtra("dyjz_time");
        // Unchecked cast of the "units" extra, which is null when absent; the null checks in
        // isBidder and onClick allow for that.
        unitList=(List<GetTendering.Unit>)getIntent().getSerializableExtra("units");
        insert_user=getIntent().getStringExtra("insert_user");
        UtilLog.e("tag",unit_id+"--1activity"+tendering_id+"--insert_user"+insert_user);

    }

    /**
     * Pages come from the shared fragments list and titles from the parallel titles list.
     */
    class FragmentAdapter extends FragmentPagerAdapter{


        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // titles needs an entry at each fragment position, which all three branches of
            // initViewPager provide.
            return titles.get(position);
        }
    }
}
