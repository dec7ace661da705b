/*
 * Shows three disclosure lists behind a radio-button tab bar, with one pager page per tab. net
 * builds the pages, all of type "2" with status values "31", "32" and "33". The checked-change
 * listener maps each button to a page index through tab_state. onCreate must bind the views before
 * setListener and net run, since both use the fields that bindViews fills.
 */
package com.mellania.ejianli.ui.jlhl.jypx.aqjsjd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.FragAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.fragmentrectification.NoScrollViewPager;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.fragment.AqjsjdMainFragment1;

import java.util.ArrayList;
import java.util.List;

public class AqjsjdLWMainActivity extends BaseActivity {
    private RadioGroup rg_chose;
    private RadioButton rb_daiqianzi;
    private RadioButton rb_weiwancheng;
    private RadioButton rb_yiwancheng;
    private NoScrollViewPager vp;

    /**
     * Pager index from 0 to 2; it must match the order in which net adds the pages.
     */
    private int tab_state = 0;    //被选中的tab
    private List<Fragment> list;
    private FragAdapter fragAdapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.activity_aqjsjd_lw_main);
        setBaseTitle("安全技术交底");
        bindViews();
        setListener();
        net();
    }

    private void setListener() {
        rg_chose.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // A checked id outside the three buttons leaves tab_state as it was, so the
                // current page is simply set again. For example, checking rb_yiwancheng sets 2 and
                // shows the page built with "33".
                int id = checkId;
                switch (id) {
                    case R.id.rb_daiqianzi:
                        tab_state = 0;
                        break;
                    case R.id.rb_weiwancheng:
                        tab_state = 1;
                        break;
                    case R.id.rb_yiwancheng:
                        tab_state = 2;
                        break;

                    default:
                        break;
                }
                choseVp(tab_state);
            }
        });
    }

    //根据被点击的tab来对应显示fragment
    private void choseVp(int tab_state) {
        vp.setCurrentItem(tab_state);
    }

    private void bindViews() {
        rg_chose = (RadioGroup) findViewById(R.id.rg_chose);
        rb_daiqianzi = (RadioButton) findViewById(R.id.rb_daiqianzi);
        rb_weiwancheng = (RadioButton) findViewById(R.id.rb_weiwancheng);
        rb_yiwancheng = (RadioButton) findViewById(R.id.rb_yiwancheng);
        vp = (NoScrollViewPager) findViewById(R.id.vp);
    }

    /**
     * Despite its name, this only builds the three fragments and attaches them. Page 0 is shown
     * first, which matches tab_state's starting value.
     */
    private void net() {
        list = new ArrayList<Fragment>();
        list.add(new AqjsjdMainFragment1("2", "31"));
        list.add(new AqjsjdMainFragment1("2", "32"));
        list.add(new AqjsjdMainFragment1("2", "33"));
        fragAdapter = new FragAdapter(getSupportFragmentManager(), list);
        vp.setAdapter(fragAdapter);
        vp.setCurrentItem(0);
    }
}
