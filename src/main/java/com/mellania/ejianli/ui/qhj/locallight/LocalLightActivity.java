/*
 * Top-level highlights screen: two LightParentFragment pages, kind "1" and kind "2", in a pager
 * switched by two header buttons, plus back and add buttons. onCreate sets the layout, binds views
 * with ButterKnife, reads project_group_id, registers this activity as the click listener and
 * builds the pager. fetchIntent must run before initViewPager, because each page receives
 * project_group_id when it is constructed.
 */
package com.mellania.ejianli.ui.qhj.locallight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地亮点
 */
public class LocalLightActivity extends BaseActivity {


  @BindView(R.id.rl_back)
  RelativeLayout rlBack;
  @BindView(R.id.btn_quality)
  Button btnQuality;
  @BindView(R.id.btn_safe)
  Button btnSafe;
  @BindView(R.id.rl_head_month)
  RelativeLayout rlHeadMonth;
  @BindView(R.id.iv_add)
  ImageView ivAdd;

  @BindView(R.id.view_pager)
  MainViewPager viewPager;


  /**
   * Index 0 is the kind "1" page and index 1 the kind "2" page, matching the setCurrentItem calls
   * in onClick.
   */
  private List<LightParentFragment> fragments = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setViewLoad(R.layout.activity_local_light, R.id.rl_head_month, R.id.view_pager);
    ButterKnife.bind(this);
    fetchIntent();
    setListener();
    initViewPager();
  }


  private void setListener() {
    rlBack.setOnClickListener(this);
    btnQuality.setOnClickListener(this);
    btnSafe.setOnClickListener(this);
    ivAdd.setOnClickListener(this);
  }

  private String project_group_id;

  /**
   * The project group comes from shared preferences, not from the launching intent.
   */
  private void fetchIntent() {
    project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
  }

  /**
   * Back finishes the activity. Add opens AddLightActivity with the project group. The two header
   * buttons restyle themselves and move the pager to page 0 or 1.
   */
  @Override
  public void onClick(View v) {
    super.onClick(v);

    switch (v.getId()) {
      case R.id.rl_back:
        finish();
        break;
      case R.id.iv_add:
        Intent intent = new Intent(this, AddLightActivity.class);
        intent.putExtra("project_group_id", project_group_id);
        startActivity(intent);
        break;
      case R.id.btn_quality:
        selectedButton(btnQuality);
        viewPager.setCurrentItem(0);
        break;
      case R.id.btn_safe:
        selectedButton(btnSafe);
        viewPager.setCurrentItem(1);
        break;
    }
  }

  private void initViewPager() {
    LightParentFragment qualityFragment = new LightParentFragment(project_group_id, "1");
    LightParentFragment safeFragment = new LightParentFragment(project_group_id, "2");
    fragments.add(qualityFragment);
    fragments.add(safeFragment);
    LightAdapter lightAdapter = new LightAdapter(getSupportFragmentManager());
    viewPager.setAdapter(lightAdapter);
    viewPager.setCurrentItem(0);
    selectedButton(btnQuality);
  }

  /***
   * 选中某个button 并设置样式
   */
  private void selectedButton(Button button) {
    btnQuality.setSelected(false);
    btnSafe.setSelected(false);
    btnQuality.setTextColor(getResources().getColor(R.color.white));
    btnSafe.setTextColor(getResources().getColor(R.color.white));
    button.setSelected(true);
    button.setTextColor(getResources().getColor(R.color.bg_red));
  }

  /**
   * Serves the two prebuilt parent fragments by position.
   */
  class LightAdapter extends FragmentPagerAdapter {
    public LightAdapter(FragmentManager fm) {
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
