/*
 * Hosts two pages of EnvironmentManageFragment, of types "1" and "2", in a ViewPager switched by a
 * pair of tab buttons, both filtered by a unit id first read from SpUtils. The add icon opens a
 * two-choice dialog that starts AddEnvironmentActivity with hazards_type "1" or "2", and the other
 * icon opens HazardPollingListActivity. The unit row is shown only when
 * Util.isCurrentUnitIsJiafang is true and starts HazardUnitActivity. A successful add or unit
 * pick, returned in onActivityResult, refreshes both fragments with the current unit id; a pick
 * also replaces unit_id and the shown name.
 */
package com.mellania.ejianli.ui.safemanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;

import java.util.ArrayList;
import java.util.List;

//环境危险源清单
public class EnvironmentManageActivity extends BaseActivity {

    /**
     * Request codes that tell the add flow apart from the unit picker in onActivityResult.
     */
    private static final int NEW_HAZARD = 1;
    private static final int SELECT_UNIT = 2;
    private ImageView iv_back;
    private ImageView iv_add;
    private ImageView iv_party;
    private View view_top;
    private Button btn_left;
    private Button btn_right;
    private EnvironmentManageFragment environmentManageFragment1;
    private EnvironmentManageFragment environmentManageFragment2;
    /**
     * Backing list for VpContentAdapter, filled once in initViewPager; index 0 and index 1 match
     * the left and right buttons.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private VpContentAdapter vpContentAdapter;
    private ViewPager view_pager;
    private RelativeLayout rl_unit;
    /**
     * Starts as the stored unit_id, or empty if none is stored, and is replaced by the picker's
     * result; new fragments are constructed with it and refreshed with it.
     */
    private String unit_id;
    private TextView tv_unit_name;
    private String unit_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_enviroment_manage, R.id.ll_top, R.id.xlv_base);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setImgTransparent(this);
        }
        // fetchIntent must run before initViewPager because new fragments take unit_id, and views
        // must be bound before initDatas and before the unit name text is set.
        fetchIntent();
        bindView();
        setListener();
        initDatas();
        initViewPager();
        tv_unit_name.setText(unit_name);
        if (Util.isCurrentUnitIsJiafang(this)) {
            rl_unit.setVisibility(View.VISIBLE);
        } else {
            rl_unit.setVisibility(View.GONE);
        }
    }

    /**
     * Both values are read from SpUtils rather than the Intent, with empty-string defaults.
     */
    private void fetchIntent() {
        unit_id = SpUtils.getInstance(this).getString("unit_id", "");
        unit_name = SpUtils.getInstance(this).getString("unit_name", "");
    }

    private void bindView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_party = (ImageView) findViewById(R.id.iv_party);
        view_top = findViewById(R.id.view_top);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        view_pager = (ViewPager) findViewById(R.id.view_pager);
        rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            view_top.setVisibility(View.VISIBLE);
        } else {
            view_top.setVisibility(View.GONE);
        }
    }

    /**
     * The initial tab state is the left button, matching page 0 set in initViewPager; onClick
     * repeats the same pairing of selection and color.
     */
    private void initDatas() {
        btn_left.setSelected(true);
        btn_left.setTextColor(getResources().getColor(R.color.font_red));
        btn_right.setSelected(false);
        btn_right.setTextColor(getResources().getColor(R.color.white));
    }

    private void initViewPager() {
        // Type "1" goes to the page at position 0 and type "2" to position 1.
        environmentManageFragment1 = findOrCreateFragment(0, "1");
        environmentManageFragment2 = findOrCreateFragment(1, "2");

        fragments.add(environmentManageFragment1);
        fragments.add(environmentManageFragment2);

        vpContentAdapter = new VpContentAdapter(getSupportFragmentManager());
        view_pager.setAdapter(vpContentAdapter);
        view_pager.setCurrentItem(0);
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<item id>", and the
     * default item id equals the position. This lookup therefore finds fragments the
     * FragmentManager restored after the activity was recreated. Reusing them keeps these fields
     * pointing at the instances the pager actually shows, so refresh reaches the visible pages.
     */
    private EnvironmentManageFragment findOrCreateFragment(int position, String type) {
        Fragment restored = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.view_pager + ":" + position);
        return restored != null ? (EnvironmentManageFragment) restored
                : new EnvironmentManageFragment(type, unit_id);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_party.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        rl_unit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add:
                // Both choices use the same request code, so either one triggers the same refresh
                // in onActivityResult.
                Util.showDialog(context, "选择类型", "识别评价", "识别评价审核", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddEnvironmentActivity.class);
                        intent.putExtra("hazards_type", "1");
                        startActivityForResult(intent, NEW_HAZARD);

                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, AddEnvironmentActivity.class);
                        intent.putExtra("hazards_type", "2");
                        startActivityForResult(intent, NEW_HAZARD);

                    }
                });
                break;
            case R.id.iv_party:
                Intent intent1 = new Intent(this, HazardPollingListActivity.class);
                intent1.putExtra("type", "2");
                startActivity(intent1);
                break;
            case R.id.btn_left:
                btn_left.setSelected(true);
                btn_left.setTextColor(getResources().getColor(R.color.font_red));
                btn_right.setSelected(false);
                btn_right.setTextColor(getResources().getColor(R.color.white));
                // Selection, text color and page index are set together here; the left button is
                // page 0 and the right button is page 1.
                view_pager.setCurrentItem(0);
                break;
            case R.id.btn_right:
                btn_right.setSelected(true);
                btn_right.setTextColor(getResources().getColor(R.color.font_red));
                btn_left.setSelected(false);
                btn_left.setTextColor(getResources().getColor(R.color.white));
                view_pager.setCurrentItem(1);
                break;
            case R.id.rl_unit:
                Intent intent = new Intent(this, HazardUnitActivity.class);
                startActivityForResult(intent, SELECT_UNIT);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts, so cancelling the add screen or the picker changes nothing.
        if (requestCode == NEW_HAZARD && resultCode == RESULT_OK) {
            environmentManageFragment1.refresh(unit_id);
            environmentManageFragment2.refresh(unit_id);
        }
        if (requestCode == SELECT_UNIT && resultCode == RESULT_OK) {
            // The picker returns the extras unit_id and name; the new id replaces the field but is
            // not written back to SpUtils here.
            unit_id = data.getStringExtra("unit_id");
            String name = data.getStringExtra("name");
            tv_unit_name.setText(name);
            // Both pages are refreshed, not only the visible one, because each is filtered by the
            // same unit.
            environmentManageFragment1.refresh(unit_id);
            environmentManageFragment2.refresh(unit_id);
        }
    }


    /**
     * Pages are served straight from the fragments list. FragmentPagerAdapter calls getItem only
     * when no fragment with that position's tag exists yet, which is why findOrCreateFragment
     * looks that tag up first.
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


}
