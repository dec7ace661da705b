package com.mellania.ejianli.ui.personnel;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mellania.R;
import com.mellania.ejianli.bean.KaoQinMembersBean;
import com.mellania.ejianli.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 门禁部门成员的添加 / 删除 (DoorListActivity 的两个格子, from 为 "add" 或 "delete"),
 * 列出传来的当前成员 listobj. 回到 DoorListActivity 时它会重新加载成员.
 */
public class DoorAddMembersActivity extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_list);
        String from = getIntent().getStringExtra("from");
        setBaseTitle("delete".equals(from) ? "删除成员" : "添加成员");
        List<KaoQinMembersBean.MsgBean.MembersBean> members =
                (List<KaoQinMembersBean.MsgBean.MembersBean>) getIntent().getSerializableExtra("listobj");
        List<String> names = new ArrayList<String>();
        if (members != null) {
            for (KaoQinMembersBean.MsgBean.MembersBean member : members) {
                names.add(member.getName());
            }
        }
        if (names.isEmpty()) {
            loadNoData();
        } else {
            ((ListView) findViewById(R.id.labour_lv)).setAdapter(
                    new ArrayAdapter<String>(context, R.layout.labour_item_text, R.id.labour_tv_item, names));
        }
    }
}
