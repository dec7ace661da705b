/*
 * Builds a read-only list of names from the member list passed in the intent. Subclasses supply
 * only the title through title(), which onCreate calls after the layout is set.
 */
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
 * 门禁部门成员页 (DoorListActivity 的添加 / 删除成员和设置管理员) 共用: 列出传来的部门成员 listobj 的名字,
 * 没有成员时显示无数据. 子类给出标题. 回到 DoorListActivity 时它会重新加载成员.
 */
public abstract class DoorMembersActivity extends BaseActivity {

    /** 页面标题 */
    protected abstract String title();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.labour_list);
        setBaseTitle(title());
        // The unchecked cast relies on the caller putting a list of MembersBean under listobj. A
        // missing extra leaves names empty, and the no-data state shows.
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
