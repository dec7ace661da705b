/*
 * Shows eight lists of notices in a MainViewPager, each a NoticeFragment given tab_type 1 and one
 * status from typeArr, with eight buttons that pick the page. initView builds the view through
 * createViewLoad, creates the pages and opens page 0 with btnAll highlighted. BaseFragment hands
 * the cached view to onCreateView, where ButterKnife binds the annotated fields and routes button
 * clicks to onClick. onClick moves the pager to the matching page, and selected highlights that
 * button alone.
 */
package com.mellania.ejianli.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellania.R;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class InformAllreadySendFragment extends BaseFragment{

    View view;
    @BindView(R.id.btn_all) Button btnAll;
    MainViewPager vpContent;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.btn_unconfirmed)
    Button btnUnconfirmed;
    @BindView(R.id.btn_to_recheck)
    Button btnToRecheck;
    @BindView(R.id.btn_reply)
    Button btnReply;
    @BindView(R.id.btn_output)
    Button btnOutput;

    @BindView(R.id.ll_content)
    HorizontalScrollView llContent;

    @BindView(R.id.btn_turn_down)
    Button btnTurnDown;
    @BindView(R.id.btn_reject)
    Button btnReject;
    /**
     * Index i is the status of page i: btn_unconfirmed opens page 1 with status -1, btn_turn_down
     * opens page 4 with -11, and btn_reject opens page 7 with -2.
     */
    private int[] typeArr = { -10, -1, 0, 2, -11, 3, 1,-2};
    private String type;
    private ArrayList<NoticeFragment> fragments = new ArrayList<>();
    private String project_group_id;

    public InformAllreadySendFragment() {
    }

    /**
     * Keeps the values only in fields, not in the arguments Bundle, so an instance made with the
     * empty constructor has both set to null.
     */
    public InformAllreadySendFragment(String project_group_id, String type) {
        this.type = type;
        this.project_group_id = project_group_id;
    }

    @Override
 public View initView() {
        // The views are looked up before initDatas runs, because initDatas needs vpContent and
        // btnAll.
        bindViews();
        initDatas();
        return view;
    }

    /**
     * Pages are added in typeArr order, so each page index matches its array index, and the child
     * fragment manager owns them.
     */
    private void initDatas() {
        for (int i = 0; i < typeArr.length; i++) {
            NoticeFragment fragment = new NoticeFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tab_type", 1);
            bundle.putInt("status", typeArr[i]);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        Log.e("tag",fragments.toString());
        MyFragpagerAdapter myFragpagerAdapter = new MyFragpagerAdapter(getChildFragmentManager(),fragments);
        vpContent.setAdapter(myFragpagerAdapter);
        vpContent.setCurrentItem(0);
        selected(btnAll);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * All eight buttons go back to unselected black first, and only then is the given one marked
     * selected and red; swapping the steps would clear the chosen button as well.
     */
    private void selected(TextView view) {
        btnAll.setSelected(false);
        btnReply.setSelected(false);
        btnToRecheck.setSelected(false);
        btnOutput.setSelected(false);
        btnReject.setSelected(false);
        btnUnconfirmed.setSelected(false);
        btnSend.setSelected(false);
        btnTurnDown.setSelected(false);

        btnAll.setTextColor(getResources().getColor(R.color.font_black));
        btnOutput.setTextColor(getResources().getColor(R.color.font_black));
        btnReply.setTextColor(getResources().getColor(R.color.font_black));
        btnToRecheck.setTextColor(getResources().getColor(R.color.font_black));
        btnReject.setTextColor(getResources().getColor(R.color.font_black));
        btnUnconfirmed.setTextColor(getResources().getColor(R.color.font_black));
        btnSend.setTextColor(getResources().getColor(R.color.font_black));
        btnTurnDown.setTextColor(getResources().getColor(R.color.font_black));

        view.setSelected(true);
        view.setTextColor(getResources().getColor(R.color.font_red));

    }
    private void bindViews() {
        // This runs inside onCreate through initView, before ButterKnife.bind, so every button is
        // found by id here for initDatas to use.
        view = createViewLoad(R.layout.fragment_notice_send,R.id.ll_content,R.id.vp_content);
        vpContent  = (MainViewPager)view.findViewById(R.id.vp_content);
        btnSend = (Button)view.findViewById(R.id.btn_send);
        btnUnconfirmed = (Button)view.findViewById(R.id.btn_unconfirmed);
        btnToRecheck = (Button)view.findViewById(R.id.btn_to_recheck);
        btnReply = (Button)view.findViewById(R.id.btn_reply);
        btnOutput = (Button)view.findViewById(R.id.btn_output);
        btnAll = (Button)view.findViewById(R.id.btn_all);
        btnReject = (Button) view.findViewById(R.id.btn_reject);
        btnTurnDown = (Button) view.findViewById(R.id.btn_turn_down);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding the same root assigns the annotated fields again and attaches the @OnClick
        // listeners to the eight buttons.
        ButterKnife.bind(this, rootView);
        return rootView;

    }


    @OnClick({R.id.btn_all,R.id.btn_reject,R.id.btn_send, R.id.btn_reply, R.id.btn_to_recheck, R.id.btn_output, R.id.btn_unconfirmed,R.id.btn_turn_down})@Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reject:
                selected(btnReject);
                vpContent.setCurrentItem(7);
                break;
            case R.id.btn_all:
                vpContent.setCurrentItem(0);
                selected(btnAll);
                break;
            case R.id.btn_send:
                selected(btnSend);
                vpContent.setCurrentItem(2);
                break;
            case R.id.btn_reply:
                selected(btnReply);
                vpContent.setCurrentItem(3);
                break;
            case R.id.btn_to_recheck:
                selected(btnToRecheck);
                vpContent.setCurrentItem(5);
                break;
            case R.id.btn_output:
                selected(btnOutput);
                vpContent.setCurrentItem(6);
                break;
            case R.id.btn_unconfirmed:
                vpContent.setCurrentItem(1);
                selected(btnUnconfirmed);
                break;
            case R.id.btn_turn_down:
                selected(btnTurnDown);
                vpContent.setCurrentItem(4);
                break;
        }

    }


    /**
     * getItem and getCount read the enclosing fragments list, which initDatas fills before
     * setAdapter, so its eight entries give eight pages. getItem is asked only for a page the
     * child fragment manager does not already hold.
     */
    class MyFragpagerAdapter extends FragmentPagerAdapter {
        private List<NoticeFragment> fragmentList;

        public MyFragpagerAdapter(FragmentManager fm, List<NoticeFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        public MyFragpagerAdapter(FragmentManager fm) {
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
