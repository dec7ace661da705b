/*
 * Lists the friend invitations stored locally by InviteMessgeDao, one line each describing only
 * the invitation's status, and shows an empty text when there are none.
 */
package com.mellania.ejianli.addresslist;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.InviteMessage;
import com.mellania.ejianli.db.InviteMessgeDao;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友: 本地保存的好友邀请和它们的状态.
 */
public class NewMessage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitle(R.layout.start_list_screen);
        setBaseTitle("新的朋友");
        ListView lv_list = (ListView) findViewById(R.id.start_lv_list);
        TextView tv_empty = (TextView) findViewById(R.id.start_tv_empty);
        List<String> rows = new ArrayList<String>();
        // Rows follow the order getMessagesList returns, and a row does not name the other user.
        for (InviteMessage message : new InviteMessgeDao(this).getMessagesList()) {
            rows.add(statusText(message.getStatus()));
        }
        lv_list.setAdapter(new ArrayAdapter<String>(this, R.layout.start_item_text, R.id.start_tv_item, rows));
        tv_empty.setText("暂无新的朋友");
        tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String statusText(InviteMessage.InviteMesageStatus status) {
        // A missing status gets the generic label, the same text the default branch gives.
        if (status == null) {
            return "好友邀请";
        }
        switch (status) {
            case BEINVITEED:
                return "收到好友邀请，等待处理";
            case BEAGREED:
                return "对方同意了你的好友邀请";
            case BEREFUSED:
                return "对方拒绝了你的好友邀请";
            case AGREED:
                return "已同意好友邀请";
            case REFUSED:
                return "已拒绝好友邀请";
            // Covers any status constant that has no case of its own.
            default:
                return "好友邀请";
        }
    }
}
