/*
 * Shows one contract's details as six fragments in a ViewPager, with a horizontal RecyclerView tab
 * strip above them, for the contract_id and base_info_id from the starting intent. A tab tap moves
 * the pager and sets the right title action through rightType; a swipe only tells the tab adapter
 * to highlight the new page. The right action shares the contract on page 0 after an authority
 * check, or opens a search screen for result on pages 2, 4 and 5. onActivityResult forwards those
 * results to the fragment at the same index, and getContractId and getBase_info_id expose the ids.
 */
package com.mellania.ejianli.ui.contract;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.activity.ChoseSharePeopleActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildFragmentFiveActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildFragmentSixActivity;
import com.mellania.ejianli.ui.contract.activity.childfragment.SearchInChildrenFragmentThreeActivity;
import com.mellania.ejianli.ui.contract.adapter.ConstactsTableAdapter;
import com.mellania.ejianli.ui.contract.entity.HtUserAuthorityEntity;
import com.mellania.ejianli.ui.contract.fragment.DetailFiveFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailFourFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailOneFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailSixFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailThreeFragment;
import com.mellania.ejianli.ui.contract.fragment.DetailTwoFragment;
import com.mellania.ejianli.ui.contract.net.ContractNet;
import com.mellania.ejianli.ui.contract.view.ContractSharePop;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ContractsDetailMainActivity extends BaseActivity {
    /**
     * The six fragments in page order; indexes 0, 2, 4 and 5 are used directly in onRight1Click
     * and onActivityResult, so the order must match the tabs.
     */
    private List<Fragment> list = new ArrayList<>();
    private RecyclerView rlv_tab;
    /**
     * 合同表格目录
     */
    private ConstactsTableAdapter adapter;
    private FragmentPagerAdapter pagerAdapter;
    private ViewPager vp;
    /**
     * True only while a tap calls setCurrentItem, so the onPageSelected fired by that call skips
     * tabChange.
     */
    private boolean tab_checked = false;
    /**
     * Last tab position passed to rightType(int); onRight1Click switches on it to choose the
     * action.
     */
    private int rightType = 0;
    private ContractSharePop contractSharePop;
    private int contract_id;
    private int base_info_id;

    /** 某些fragment 回传结果*/
    public static int REQUEST_TWO = 2;
    /**
     * onActivityResult matches the literal values 2, 4 and 5, so these request codes must keep
     * those values to reach the fragments at list indexes 2, 4 and 5.
     */
    public static int REQUEST_FOUR =4;
    public static int REQUEST_FIVE =5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.constracts_detail_main_activity);
        setBaseTitle("合同详情");
        bindIntent();
        bindView();
        setListener();
        initData();
    }

    private void bindIntent() {
        // Both ids default to -1 when the extra is missing.
        contract_id = getIntent().getIntExtra("contract_id", -1);
        base_info_id = getIntent().getIntExtra("base_info_id", -1);
    }

    private void setListener() {
        // The detector reports only single taps, so dragging across the strip scrolls it without
        // switching pages.
        final GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
        // The listener always returns false from onInterceptTouchEvent, so the strip keeps
        // handling its own scrolling while taps are detected alongside.
        rlv_tab.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                boolean tapped = tapDetector.onTouchEvent(e);
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                // child is null when the tap lands between items, and such taps are ignored.
                if (tapped && child != null) {
                    onTabTapped(rv.getChildViewHolder(child));
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            private void onTabTapped(RecyclerView.ViewHolder holder) {
                tab_checked = true;
                vp.setCurrentItem(holder.getLayoutPosition());
                rlv_tab.setScrollingTouchSlop(holder.getLayoutPosition());
                tab_checked = false;
                // The strip scrolls so that the tapped tab is visible, and the right title action
                // is updated for that page.
                rlv_tab.scrollToPosition(holder.getLayoutPosition());
                rightType(holder.getLayoutPosition());
            }
        });

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the tab highlight follows a swipe; rightType keeps the value set by the
                // last tap or by initData.
                if (!tab_checked) {
                    adapter.tabChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        // Page 0 starts with the "分享" text action before any tab is tapped.
        rightType(0);
        // One span laid out horizontally puts all tabs in a single scrolling row.
        rlv_tab.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL));
        adapter = new ConstactsTableAdapter(context);
        rlv_tab.setAdapter(adapter);

        list.add(new DetailOneFragment());
        list.add(new DetailTwoFragment());
        list.add(new DetailThreeFragment());
        list.add(new DetailFourFragment());
        list.add(new DetailFiveFragment());
        list.add(new DetailSixFragment());

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public int getCount() {
                // The fixed count of 6 matches the six fragments added above; getItem returns the
                // same instances rather than creating new ones.
                return 6;
            }
        };
        vp.setAdapter(pagerAdapter);
    }

    private void bindView() {
        vp = (ViewPager) findViewById(R.id.vp);
        rlv_tab = (RecyclerView) findViewById(R.id.rlv_tab);
    }

    // 右1文字或图标
    private void rightType(int position) {
        rightType = position;
        // Positions 1 and 3 clear the text and have no case in onRight1Click, so clicks there do
        // nothing; positions outside 0 to 5 leave the title unchanged.
        switch (position) {
            case 0:
                setRight1Text("分享");
                break;
            case 1:
                setRight1Text("");
                break;
            case 2:
                // 搜索框
                setRight1ResouceId(R.drawable.search);
                break;
            case 3:
                setRight1Text("");
                break;
            case 4:
                setRight1ResouceId(R.drawable.search);
                break;
            case 5:
                setRight1ResouceId(R.drawable.search);
                break;
        }
    }

    /**
     * 分享，或跳转到搜索界面
     */
    @Override
    public void onRight1Click() {
        switch (rightType) {
            case 0:
                RequestParams  params = new RequestParams();
                String project_group_id=SpUtils.getInstance(context).get("project_group_id",null);
                params.addQueryStringParameter("project_group_id",project_group_id);
                // An authority value of 2 shows the share popup in place; any other value opens
                // ChoseSharePeopleActivity with the share bean.
                ContractNet.INSTANCE.getHtUserAuthority(params, new MyCallBack<HtUserAuthorityEntity>() {
                    @Override
                    public void onMySucess(HtUserAuthorityEntity htUserAuthorityEntity) {
                        if (htUserAuthorityEntity.msg.authority == 2) {
                            if (contractSharePop == null) {
                                // The popup is built once, and its share bean is set before it is
                                // shown.
                                contractSharePop = new ContractSharePop(ContractsDetailMainActivity.this, contract_id);
                            }
                            DetailOneFragment oneFragment = (DetailOneFragment) list.get(0);
                            // A null share bean means DetailOneFragment has not finished loading,
                            // so the user is asked to wait.
                            if (oneFragment.getShareBean() == null) {
                                ToastUtils.shortgmsg(context, "页面正在加载中，稍等");
                            } else if (!contractSharePop.isShowing()) {
                                contractSharePop.setShareBean(oneFragment.getShareBean());
                                // The screen is dimmed to half alpha right before the popup is
                                // shown at the bottom of the pager.
                                Util.setScreenAlpha(ContractsDetailMainActivity.this, 0.5f);
                                contractSharePop.showAtLocation(vp, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        }else {
                            DetailOneFragment  oneFragment = (DetailOneFragment) list.get(0);
                            if (oneFragment.getShareBean() == null) {
                                ToastUtils.shortgmsg(context, "页面正在加载中，稍等");
                            } else {
                                Intent intent = new Intent(context, ChoseSharePeopleActivity.class);
                                intent.putExtra("shareBean",oneFragment.getShareBean());
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void onMyFail(HttpException e, String msg) {
                        ToastUtils.shortgmsg(context,"请求权限接口失败");
                    }
                },context);
                break;
            case 2:
                startActivityForResult(new Intent(context, SearchInChildrenFragmentThreeActivity.class), REQUEST_TWO);
                break;
            case 4:
                startActivityForResult(new Intent(context, SearchInChildFragmentFiveActivity.class), REQUEST_FOUR);
                break;
            case 5:
                startActivityForResult(new Intent(context, SearchInChildFragmentSixActivity.class), REQUEST_FIVE);
                break;
        }
    }

    /**
     * 获取当前合同id
     */
    public int getContractId() {
        return contract_id;
    }
    public int getBase_info_id() {
        return base_info_id;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The searches were started from this activity, so their results arrive here. Each result
        // is handed by request code to the fragment at the same list index.
        switch (requestCode){
            case 2:
                list.get(2).onActivityResult(requestCode, resultCode, data);
                break;
            case 4:
                list.get(4).onActivityResult(requestCode, resultCode, data);
                break;
            case 5:
                list.get(5).onActivityResult(requestCode,resultCode,data);
                break;
        }
    }
}
