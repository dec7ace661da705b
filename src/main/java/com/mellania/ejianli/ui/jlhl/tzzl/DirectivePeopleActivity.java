/*
 * Lets the user pick one recipient from the project group's members. The userList extra carries
 * the ids to leave out. getData asks getUsersOfProjectGroupByUnitV2 for units, and fill flattens
 * their users into one list. While flattening it skips excluded ids and gives each user its unit's
 * name when that name is missing. UserAdapter shows each user's name and unit, and tapping a row
 * returns that user's user_id as the result and closes the page.
 */
package com.mellania.ejianli.ui.jlhl.tzzl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ListFillCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择通知指令的接收人 (发送 / 转交): 列出项目组的人员, userList 里的人 (发起人、已接收的人) 不列出.
 * 点一个人即以 "user_id" 返回.
 */
public class DirectivePeopleActivity extends BaseActivity {

    private ListView lv;
    /**
     * These ids come from the userList extra; the field named userList holds the candidates that
     * are shown, not these ids.
     */
    private List<String> excludeIds;
    private List<GetUsersOfProjectGroupByUnit.Unit.User> userList = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
    private UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_list);
        setBaseTitle("选择人员");
        // A missing extra becomes an empty list, so contains() in fill never meets null.
        excludeIds = (List<String>) getIntent().getSerializableExtra("userList");
        if (excludeIds == null) {
            excludeIds = new ArrayList<String>();
        }
        lv = (ListView) findViewById(R.id.notice_lv);
        adapter = new UserAdapter(userList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // This reads by position from the same list the adapter shows, so the returned id
                // matches the tapped row.
                intent.putExtra("user_id", userList.get(position).user_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        getData();
    }

    @Override
    public void onReloadClick() {
        getData();
    }

    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        // with_user is sent as 1, and fill reads the users nested under each unit.
        params.addQueryStringParameter("with_user", "1");
        addXUtilThread(ListFillCallBack.get(context, ConstantUtils.getUsersOfProjectGroupByUnitV2, params,
                new ListFillCallBack(this, userList, adapter) {
                    @Override
                    protected void fill(String msg) {
                        GetUsersOfProjectGroupByUnit result = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        // Clearing first makes a reload replace the rows rather than append to
                        // them.
                        userList.clear();
                        if (result != null && result.units != null) {
                            for (GetUsersOfProjectGroupByUnit.Unit unit : result.units) {
                                if (unit.users == null) {
                                    continue;
                                }
                                for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
                                    // Exclusion matches user_id by equals. For example, units A
                                    // {u1, u2} and B {u3} with the exclusion [u2] give the rows u1
                                    // and u3, in that order; units with a null users list add
                                    // nothing.
                                    if (!excludeIds.contains(user.user_id)) {
                                        // An existing unit_name is kept. Otherwise the enclosing
                                        // unit's name is written onto the user, so the row's
                                        // description has a value.
                                        if (user.unit_name == null) {
                                            user.unit_name = unit.name;
                                        }
                                        userList.add(user);
                                    }
                                }
                            }
                        }
                    }
                }));
    }

    class UserAdapter extends BaseListAdapter<GetUsersOfProjectGroupByUnit.Unit.User> {

        UserAdapter(List<GetUsersOfProjectGroupByUnit.Unit.User> list) {
            super(DirectivePeopleActivity.this, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            // The title is the user's name, and the description is the unit_name set during fill.
            GetUsersOfProjectGroupByUnit.Unit.User user = list.get(position);
            ((TextView) convertView.findViewById(R.id.notice_item_title)).setText(user.name);
            ((TextView) convertView.findViewById(R.id.notice_item_desc)).setText(user.unit_name);
            return convertView;
        }
    }
}
