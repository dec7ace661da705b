/*
 * Shows the replies for one tendering inquiry as one or two pages of SimpleReplyToAnswerFragment,
 * laid out by the viewer's role. onCreate reads the intent extras, binds views and listeners,
 * decides whether the add button shows, then builds the pager. If the local unit id matches
 * unit_id, two pages are built with type "2" then "1". If the local user appears in the unit list,
 * two pages are built with "1" then "2". Otherwise a single "2" page is built. The
 * tv_left/tv_right pair works as the tab switch, and selected() keeps `type` in step with the
 * visible page so it can be passed to the search screen; a successful submission refreshes every
 * page.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetInquiry;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleReplyToAnswerActivity extends BaseActivity {
    private  TabLayout tl_type;
    private  MainViewPager vp_content;
    private LinearLayout ll_content;
    private ImageView iv_back;
    /**
     * Parallel lists that back FragmentAdapter: the page at position i is fragments.get(i) and its
     * title is titles.get(i), so both must grow together.
     */
    private List<Fragment> fragments=new ArrayList<Fragment>();
    private List<String> titles=new ArrayList<String>();
    /**
     * Request code for the submission screen; onActivityResult only refreshes when the result
     * carries this code.
     */
    private final int TO_ADD=1;
    private String tendering_inquiry_id,unit_id;
    private String dytjjz_time;
    private String dyjz_time;
    private TextView tv_left,tv_right;
    private ImageView iv_add,iv_search;
    /**
     * Set by selected() in the two-page layouts, or directly in the single-page layout, and
     * forwarded to the search screen.
     */
    private String type;
    /*** 单位集 */
    private List<GetInquiry.Unit> unitList= new ArrayList<GetInquiry.Unit>();
    /**
     * local_unit_id is read in initData and used only by the search click to decide whether to
     * pass the unit list on.
     */
    private String local_unit_id,insert_user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_simple_reply_to_answer,R.id.rl_title,R.id.vp_content);
        // The order matters: fetchIntent runs first because initData and initViewPager read the
        // extras. bindViews runs before bindListener, initData and initViewPager because all three
        // touch the views.
        fetchIntent();
    bindViews();
        bindListener();
        initData();
        initViewPager();
    }
private void fetchIntent(){
  tendering_inquiry_id=  getIntent().getStringExtra("tendering_inquiry_id");
    unit_id=getIntent().getStringExtra("unit_id");
    dytjjz_time= getIntent().getStringExtra("dytjjz_time");
    dyjz_time=getIntent().getStringExtra("dyjz_time");
    // Replaces the field's empty list with the extra, so unitList is null when "units" is absent;
    // isBidder and the search click both check for null.
    unitList= (List<GetInquiry.Unit>) getIntent().getSerializableExtra("units");
    insert_user=getIntent().getStringExtra("insert_user");
}
    private void bindViews(){
       tl_type=(TabLayout)findViewById(R.id.tl_type);
        vp_content=(MainViewPager)findViewById(R.id.vp_content);
    ll_content=(LinearLayout)findViewById(R.id.ll_content);
    iv_back=(ImageView)findViewById(R.id.iv_back);
        tv_left=(TextView)findViewById(R.id.tv_left);
        tv_right=(TextView)findViewById(R.id.tv_right);
        iv_add=(ImageView)findViewById(R.id.iv_add);
        iv_search=(ImageView)findViewById(R.id.iv_search);
}
    private void initData(){
       setBaseTitle("答疑回复");
        local_unit_id= SpUtils.getInstance(context).get("unit_id","");
        // Since the second operand only runs when isTender() is false, this is the same as
        // (isTender() || isBidder()) && timeisRight(). For example, a bidder before the deadline
        // sees the add button, while anyone after it does not.
        if((isTender()||(!isTender()&&isBidder()))&&timeisRight()){
            iv_add.setVisibility(View.VISIBLE);

        }else{
            iv_add.setVisibility(View.GONE);
        }
        iv_search.setVisibility(View.VISIBLE);
    }
    /**
     * 是否是投标单位
     * @return
     */
    private boolean isBidder(){
        // Scans the units in order and stops at the first whose insert_user_id equals the local
        // user id. A null or empty list gives false.
        boolean flag=false;
        for(int i=0;unitList!=null&&i<unitList.size();i++){
            if(Util.getLocalUserId(context).equals(unitList.get(i).insert_user_id)){
                flag=true;
                break;
            }
        }
        return  flag;
    }

    /**
     * 判断答疑截止时间是否合法
     */
    private boolean timeisRight(){
        UtilLog.e("tag",dytjjz_time+"---"+ TimeTools.createTime(TimeTools. getCurTime()));
        // Both sides are parsed as longs, so the formatted current time and dytjjz_time must be
        // numeric strings in the same format. With a current value of 100 and a deadline of "150",
        // the result is true; at 150 or later it is false, and a null deadline is always false.
        if((dytjjz_time!=null)&&(Long.parseLong(TimeTools.createTime(TimeTools. getCurTime()))<Long.parseLong(dytjjz_time))){
            return true;
        }else{
            return false;
        }
    }

    private boolean isTender(){
        // equals is called on the local user id, so a null insert_user extra gives false rather
        // than an exception here.
        if(Util.getLocalUserId(context).equals(insert_user)){
            return true;
        }else{
            return false;
        }

    }
    private void bindListener(){
  // The activity itself is the listener for all five views; onClick tells them apart by id after
  // the base class has handled the click.
  iv_add.setOnClickListener(this);
        iv_search.setOnClickListener(this);
     iv_back.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
 }
  @Override
  public void onClick(View v){
      super.onClick(v);
      switch (v.getId()){
          case R.id.iv_back:
              finish();
              break;
          case R.id.iv_search:
              // The search screen gets the same inquiry ids and deadlines plus the current page
              // type.
              Intent intent=new Intent(context,SimpleReplyAnswerSearchActivity.class);
              intent.putExtra("tendering_inquiry_id",tendering_inquiry_id);
              intent.putExtra("unit_id",unit_id);
              intent.putExtra("dytjjz_time",dytjjz_time);
              intent.putExtra("dyjz_time",dyjz_time);
              intent.putExtra("type",type);/**类型*/
              // The unit list is only attached when the inquiry's unit is the one stored locally
              // and the list exists.
              if(unit_id.equals(local_unit_id)&&unitList!=null){//当是招标单位时，传单位集到搜索界面
                  Bundle bundle=new Bundle();
                  bundle.putSerializable("units", (Serializable) unitList);
                  intent.putExtras(bundle);
              }
              startActivity(intent);
              break;
          case R.id.iv_add:
              Intent intent1=new Intent(context,SimpleSubmissionActivity.class);
              intent1.putExtra("tendering_inquiry_id",tendering_inquiry_id);
              intent1.putExtra("unit_id",unit_id);
              intent1.putExtra("insert_user",insert_user);
              // The result comes back through onActivityResult with TO_ADD.
              startActivityForResult(intent1,TO_ADD);
              break;
          case R.id.tv_right:
              // selected runs before the page change, so `type` already matches page 1 when it
              // shows.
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
     * Clears both buttons, then marks only the given one (selected, red text), and derives `type`
     * from which side is selected and the viewer's role.
     */
    private void selected(TextView tv){
        tv_left.setSelected(false);
        tv_right.setSelected(false);
        tv_left.setTextColor(getResources().getColor(R.color.white));
        tv_right.setTextColor(getResources().getColor(R.color.white));
        tv.setSelected(true);
        tv.setTextColor(getResources().getColor(R.color.font_red));
        // Page order differs per role, so the mapping is mirrored to keep `type` equal to the
        // visible page's fragment type. For the owning unit, left is "2"; for a bidder, left is
        // "1".
        if(Util.getLocalUnitId(context).equals(unit_id)){
            if(tv_left.isSelected()){
                type="2";
            }else{
                type="1";
            }
        }else {
            /** 非招标单位 */
            if(isBidder()){/** 投标单位 */
                if(tv_left.isSelected()){
                    type="1";
                }else{
                    type="2";
                }

            }else{
                // The single-page layout never calls selected, but this keeps the rule complete
                // for units outside the list.
                type="2";/** 其他单位 */
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled submission, or any other request code, leaves the pages as they are.
        if(resultCode== RESULT_OK&&requestCode==TO_ADD){
            refresh();
        }
    }

    /**
     * The cast holds because every page added in initViewPager is a SimpleReplyToAnswerFragment.
     */
    public void refresh(){
        for(int i=0;i<fragments.size();i++){
            ((SimpleReplyToAnswerFragment)fragments.get(i)).refresh();
        }
    }
    private void initViewPager(){
 // Owning-unit layout: page 0 is the type "2" page and page 1 is the type "1" page, and both
 // receive the unit list.
 if(Util.getLocalUnitId(context).equals(unit_id)){
                  tv_left.setText("答疑回复");
     tv_right.setText("疑问卷");
     titles.add("");
     titles.add("");
                 // The TabLayout is hidden and the tv_left/tv_right pair is used instead; it is
                 // still linked to the pager, with empty titles.
                 tl_type.setVisibility(View.GONE);
                  SimpleReplyToAnswerFragment dyhf=new SimpleReplyToAnswerFragment();
                 Bundle dyhfbundle=new Bundle();
                 dyhfbundle.putString("tendering_inquiry_id",tendering_inquiry_id);
                 dyhfbundle.putString("unit_id",unit_id);
     dyhfbundle.putString("insert_user",insert_user);
                 dyhfbundle.putString("dytjjz_time",dytjjz_time);
                 dyhfbundle.putString("dyjz_time",dyjz_time);
                 dyhfbundle.putString("dyjz_time",dyjz_time);
                 dyhfbundle.putString("type","2");
                 dyhfbundle.putSerializable("unitList", (Serializable) unitList);
                 dyhf.setArguments(dyhfbundle);

                 SimpleReplyToAnswerFragment tjwt=new SimpleReplyToAnswerFragment();
                 Bundle tjwtbundle=new Bundle();
                 tjwtbundle.putString("tendering_inquiry_id",tendering_inquiry_id);
                 tjwtbundle.putString("unit_id",unit_id);
                 tjwtbundle.putString("insert_user",insert_user);
                 tjwtbundle.putString("dytjjz_time",dytjjz_time);
                 tjwtbundle.putString("dyjz_time",dyjz_time);
                 tjwtbundle.putString("dyjz_time",dyjz_time);
                 tjwtbundle.putString("type","1");
                 tjwtbundle.putSerializable("unitList", (Serializable) unitList);
                 tjwt.setArguments(tjwtbundle);

                 fragments.add(dyhf);
                 fragments.add(tjwt);

                 FragmentAdapter fragmentAdapter=new FragmentAdapter(getSupportFragmentManager());
                 vp_content.setAdapter(fragmentAdapter);
                 // With only two pages, a limit of 2 keeps both pages alive, so refresh() reaches
                 // each one.
                 vp_content.setOffscreenPageLimit(2);
                 tl_type.setupWithViewPager(vp_content);
                 tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
                 vp_content.setCurrentItem(0);
                 // Syncs the button state and `type` with page 0 after it is shown.
                 selected(tv_left);

              }else{ /** 非招标单位的进来*/
                 // Bidder layout: the order is reversed (type "1" first), and the unit list is not
                 // passed to these fragments.
                 if(isBidder()){/**当为投标单位*/
                     tv_left.setText("提交的问题");
                     tv_right.setText("答疑回复问题");
                     titles.add("");
                     titles.add("");
                     tl_type.setVisibility(View.GONE);

                     SimpleReplyToAnswerFragment tjwt=new SimpleReplyToAnswerFragment();
                     Bundle tjwtbundle=new Bundle();
                     tjwtbundle.putString("tendering_inquiry_id",tendering_inquiry_id);
                     tjwtbundle.putString("unit_id",unit_id);
                     tjwtbundle.putString("insert_user",insert_user);
                     tjwtbundle.putString("dytjjz_time",dytjjz_time);
                     tjwtbundle.putString("dyjz_time",dyjz_time);
                     tjwtbundle.putString("dyjz_time",dyjz_time);
                     tjwtbundle.putString("type","1");

                     tjwt.setArguments(tjwtbundle);

                     SimpleReplyToAnswerFragment dyhf=new SimpleReplyToAnswerFragment();
                     Bundle  dyhfbundle=new Bundle();
                     dyhfbundle.putString("tendering_inquiry_id",tendering_inquiry_id);
                     dyhfbundle.putString("unit_id",unit_id);
                     dyhfbundle.putString("insert_user",insert_user);
                     dyhfbundle.putString("dytjjz_time",dytjjz_time);
                     dyhfbundle.putString("dyjz_time",dyjz_time);
                     dyhfbundle.putString("dyjz_time",dyjz_time);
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
                  }else{//当为其他单位的时候,只有一个被选中
                     // The single page keeps tv_left as a fixed, disabled label on a red
                     // background, and hides tv_right.
                     tv_left.setText("答疑回复");
                     tv_left.setTextColor(getResources().getColor(R.color.white));
                     tv_left.setBackgroundColor(getResources().getColor(R.color.bg_red));
                     tv_left.setEnabled(false);
                     tv_right.setVisibility(View.GONE);

                     // One title for the one fragment, keeping titles and fragments the same
                     // length.
                     titles.add("");
                     tl_type.setVisibility(View.GONE);

                     SimpleReplyToAnswerFragment dyhf=new SimpleReplyToAnswerFragment();
                     Bundle dyhfbundle=new Bundle();
                     dyhfbundle.putString("tendering_inquiry_id",tendering_inquiry_id);
                     dyhfbundle.putString("unit_id",unit_id);
                     dyhfbundle.putString("insert_user",insert_user);
                     dyhfbundle.putString("dytjjz_time",dytjjz_time);
                     dyhfbundle.putString("dyjz_time",dyjz_time);
                     dyhfbundle.putString("type","2");
                     dyhf.setArguments(dyhfbundle);

                     fragments.add(dyhf);

                     FragmentAdapter fragmentAdapter=new FragmentAdapter(getSupportFragmentManager());
                     vp_content.setAdapter(fragmentAdapter);
                     vp_content.setOffscreenPageLimit(1);
                     tl_type.setupWithViewPager(vp_content);
                     tl_type.setTabMode(TabLayout.MODE_SCROLLABLE);
                     vp_content.setCurrentItem(0);
                      // selected is never called in this layout, so `type` is set here so that
                      // search still receives a value.
                      type="2";
                 }
              }


    }
  /**
   * Inner class, so it reads the activity's fragments and titles lists directly; it must be
   * created only after both lists are filled.
   */
  class FragmentAdapter extends FragmentPagerAdapter {

      public FragmentAdapter(FragmentManager fm) {
          super(fm);
      }

      @Override
      public Fragment getItem(int position) {
          return  fragments.get(position);
      }

      @Override
      public int getCount() {
          return fragments.size();
      }
      @Override
      public CharSequence getPageTitle(int position) {
          // Relies on titles having an entry for every fragment position.
          return titles.get(position);
      }
  }
}
