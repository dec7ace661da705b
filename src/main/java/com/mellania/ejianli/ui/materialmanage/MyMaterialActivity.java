/*
 * Hosts a two-page material list in a MainViewPager, where each page is a MaterialFragment given a
 * "type" argument ("1" or "3"). Two header buttons pick the page through initTab, which keeps the
 * button highlight, selectIndex and the pager position in step. The search bar reads selectIndex
 * to send the matching type to MyMaterialSearchActivity. On every resume after the first, each
 * fragment is asked to refresh through OnFragmentRefreshListener.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseFragmentPagerAdapter;
import com.mellania.ejianli.fragment.MaterialFragment;
import com.mellania.ejianli.listener.OnFragmentRefreshListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的物料 界面
 * 
 */
public class MyMaterialActivity extends BaseActivity {

    private RelativeLayout rl_top;

    private View view_top;

    private RelativeLayout rl_back;

    private Button bt_left;

    private Button bt_right;

    private LinearLayout ll_search;

    private MainViewPager vp;

    /**
     * Index i in this list must match pager page i and typeArr[i], because initTab uses one index
     * for both the button and the page.
     */
    private List<Button> buttonList = new ArrayList<Button>();

    /**
     * Holds the same fragment instances that back the pager, so onResume can reach them without
     * going through the adapter.
     */
    private List<OnFragmentRefreshListener> freshList = new ArrayList<OnFragmentRefreshListener>();

    /**
     * Stays false until the first onResume ends, so the refresh loop runs only on later resumes,
     * such as after returning from the search screen.
     */
    private boolean isResumed = false;

    /**
     * Index of the current tab, 0 or 1; the search click uses it to index typeArr, so index 1
     * sends type "3".
     */
    private int selectIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置状态栏透明
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        setContentView(R.layout.activity_material_my_material);

        // bindViews must run before bindListeners and initDatas, because both dereference the view
        // fields it assigns.
        fetchIntent();

        bindViews();

        bindListeners();

        initDatas();

        getDatas();

    }


    private void fetchIntent() {
    }


    private void bindViews() {

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        view_top = findViewById(R.id.view_top);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        bt_left = (Button) findViewById(R.id.bt_left);
        bt_right = (Button) findViewById(R.id.bt_right);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        vp = (MainViewPager) findViewById(R.id.vp);

    }


    private void initDatas() {
        // Uses the same API 21 check as the transparent status bar in onCreate, so rl_top only
        // appears on versions where that call was made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rl_top.setVisibility(View.VISIBLE);
        } else {
            rl_top.setVisibility(View.GONE);
        }


        // Clearing first keeps the list at exactly two buttons if this runs more than once.
        buttonList.clear();
        buttonList.add(bt_left);
        buttonList.add(bt_right);

        // The array order fixes the page order: page 0 gets "1" and page 1 gets "3". The search
        // listener repeats this array, so the two must stay in the same order.
        String[] typeArr = {"1","3"};
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        for (int i = 0; i < typeArr.length; i++) {
            MaterialFragment fragment = new MaterialFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type",typeArr[i]);
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
            freshList.add(fragment);
        }

        vp.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(),fragmentList));
        // A limit equal to the page count (2) keeps both fragments alive off screen, so switching
        // tabs does not rebuild them and both can answer the refresh in onResume.
        vp.setOffscreenPageLimit(fragmentList.size());

        initTab(0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (isResumed){
            for (OnFragmentRefreshListener listener: freshList){
                // Every fragment gets a null argument; each fragment decides what a refresh does.
                listener.onRefreshFragment(null);
            }
        }
        isResumed = true;
    }

    private void bindListeners() {
        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTab(0);
            }
        });

        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTab(1);
            }
        });

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] typeArr = {"1","3"};
                String type = typeArr[selectIndex];
                Intent intent = new Intent(context, MyMaterialSearchActivity.class);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Marks only the button at index as selected, with bg_red text, and gives every other button
     * white text. It then moves the pager, so tab clicks and the initial call both keep the header
     * and the page in step.
     */
    private void initTab(int index){
        selectIndex = index;
        for (int i = 0; i < buttonList.size(); i++) {
            Button button = buttonList.get(i);
            if (index == i){
                button.setSelected(true);
                button.setTextColor(getResources().getColor(R.color.bg_red));
            }else{
                button.setSelected(false);
                button.setTextColor(getResources().getColor(R.color.white));
            }
        }
        vp.setCurrentItem(index);
    }




    private void getDatas() {
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

}
