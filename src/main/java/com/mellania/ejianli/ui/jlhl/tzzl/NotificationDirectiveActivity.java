/*
 * Shows two NotificationDirectiveParentFragment pages, built with the arguments "1" and "2",
 * inside a MainViewPager, and uses two buttons as a tab switch for them. A tap marks the chosen
 * button as selected with font_red text, sets the other button to white text, then moves the pager
 * to the matching page. The add icon starts NotificationTaskActivity for a result under the
 * NEW_NOTIFICATION request code. initData selects the left button before initViewPager shows page
 * 0, so the buttons and the page start out matching.
 */
package com.mellania.ejianli.ui.jlhl.tzzl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

public class NotificationDirectiveActivity extends BaseActivity {

    private MainViewPager view_pager;
    private Button btn_left;
    private Button btn_right;
    /**
     * Backs VpContentAdapter, and the order of the list is the page index: 0 is the left page and
     * 1 is the right.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private VpContentAdapter vpContentAdapter;
    private ImageView iv_back;
    private NotificationDirectiveParentFragment projectFragment;
    private String token;
    private NotificationDirectiveParentFragment myFragment;
    /**
     * Request code used when starting NotificationTaskActivity, and it reaches onActivityResult as
     * requestCode.
     */
    private static final int NEW_NOTIFICATION = 0x0001;
    private ImageView iv_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_notification_directive, R.id.rl_top, R.id.view_pager);
        fetchIntent();
        bindView();
        setListener();
        initData();
        // The list is filled here, after the listeners are set, and before the adapter is
        // attached, so the pager sees both fragments on its first layout.
        initViewPager();
    }

    private void fetchIntent() {
        token = SpUtils.getInstance(NotificationDirectiveActivity.this).getString("token", "");
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        view_pager = (MainViewPager) findViewById(R.id.view_pager);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    private void initData() {
        btn_left.setSelected(true);
        btn_left.setTextColor(getResources().getColor(R.color.font_red));
        btn_right.setSelected(false);
        btn_right.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                Intent intent = new Intent(this, NotificationTaskActivity.class);
                startActivityForResult(intent, NEW_NOTIFICATION);
                break;
            case R.id.btn_left:
                // Button states change before the pager moves, so the highlight follows the tap
                // even before page 0 is shown.
                btn_left.setSelected(true);
                btn_left.setTextColor(getResources().getColor(R.color.font_red));
                btn_right.setSelected(false);
                btn_right.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_right:
                btn_right.setSelected(true);
                btn_right.setTextColor(getResources().getColor(R.color.font_red));
                btn_left.setSelected(false);
                btn_left.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the outer fragments list directly, so getCount and getItem follow whatever that list
     * holds when the pager asks, and getItem throws for an index the list doesn't have.
     */
    class VpContentAdapter extends FragmentPagerAdapter {

        public VpContentAdapter(FragmentManager fm) {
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

    private void initViewPager() {
        // The left page is built with the argument "1" and the right page with "2", and both are
        // held in fields as well as in the list.
        projectFragment = new NotificationDirectiveParentFragment("1");
        myFragment = new NotificationDirectiveParentFragment("2");

        fragments.add(projectFragment);
        fragments.add(myFragment);

        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        view_pager.setCurrentItem(0);
    }

}
