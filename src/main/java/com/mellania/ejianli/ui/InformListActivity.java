/*
 * Switches between two fragments, received notices and sent notices, that share one container. On
 * a fresh start both are created for the saved group, added with tags, and the sent one is hidden.
 * After a recreation, the tagged fragments are found again and the buttons follow whichever one is
 * visible. Each button shows its fragment, hides the other, and updates the selected state and
 * colours through select.
 */
package com.mellania.ejianli.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.mellania.R;
import com.mellania.ejianli.fragment.InformAllreadyReceiveFragment;
import com.mellania.ejianli.fragment.InformAllreadySendFragment;
import com.mellania.ejianli.utils.SpUtils;

/**
 * 通知管理: "我收到的" 和 "我发出的" 两个页卡, 每个页卡再按状态分页.
 */
public class InformListActivity extends BaseActivity {

    private Button bt_receive;
    private Button bt_send;
    private InformAllreadyReceiveFragment receiveFragment;
    private InformAllreadySendFragment sendFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.notice_inform_list);
        setBaseTitle("通知");
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        bt_receive = (Button) findViewById(R.id.notice_bt_receive);
        bt_send = (Button) findViewById(R.id.notice_bt_send);
        bt_receive.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        // 收到的用 2, 发出的用 1, 与页卡里的 tab_type 一致
        receiveFragment = (InformAllreadyReceiveFragment) getSupportFragmentManager().findFragmentByTag("receive");
        // The fragment manager keeps added fragments across recreation, so both are looked up by
        // tag first. Adding new ones as well would stack duplicates in the container.
        sendFragment = (InformAllreadySendFragment) getSupportFragmentManager().findFragmentByTag("send");
        if (receiveFragment != null && sendFragment != null) {
            // If the sent fragment is hidden, received is the visible tab, so true selects it.
            select(sendFragment.isHidden());
            return;
        }
        receiveFragment = new InformAllreadyReceiveFragment(project_group_id, "2");
        sendFragment = new InformAllreadySendFragment(project_group_id, "1");
        // Both go into the same container; hiding the sent one makes received the starting tab.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.notice_fl_content, receiveFragment, "receive")
                .add(R.id.notice_fl_content, sendFragment, "send")
                .hide(sendFragment)
                .commit();
        select(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.notice_bt_receive:
                show(receiveFragment, sendFragment);
                select(true);
                break;
            case R.id.notice_bt_send:
                show(sendFragment, receiveFragment);
                select(false);
                break;
            default:
                break;
        }
    }

    private void show(Fragment shown, Fragment hidden) {
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
    }

    /**
     * True marks received as chosen, with red text, and sent in black; false swaps them.
     */
    private void select(boolean receive) {
        bt_receive.setSelected(receive);
        bt_send.setSelected(!receive);
        bt_receive.setTextColor(getResources().getColor(receive ? R.color.font_red : R.color.font_black));
        bt_send.setTextColor(getResources().getColor(receive ? R.color.font_black : R.color.font_red));
    }
}
