/*
 * Lets the user pick one person in a unit of the current project group and pass a received notice
 * on to them. getData fetches the unit's users through ListFillCallBack, whose fill step keeps
 * every user except the local one in userList. A tap marks exactly one user checked and shows the
 * right-hand "指派" button. onRight1Click starts ShareDetail for the checked user and closes this
 * screen. userList is shared by the adapter, the tap handler and the fill step, and the checked
 * state lives on the user objects themselves.
 */
package com.mellania.ejianli.ui.inform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.base.project.historydata.ShareDetail;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ListFillCallBack;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 把收到的通用通知 (extra_notice_id) 指派给本单位 (unitId) 的一个人: 列出本单位人员 (不含自己),
 * 选中一人后交给 ShareDetail 把通知 (car_type 104) 发给他.
 */
public class CommonInformSelectAssignListActivity extends BaseActivity {

    private ListView lv;
    /**
     * Limits the user query to this one unit.
     */
    private String unitId;
    /**
     * The notice id that is passed on to ShareDetail as car_id.
     */
    private String extra_notice_id;
    /**
     * Backs the adapter. fill clears and refills this same object rather than assigning a new
     * list.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit.User> userList = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
    private UserAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.notice_list);
        setBaseTitle("指派");
        unitId = getIntent().getStringExtra("unitId");
        extra_notice_id = getIntent().getStringExtra("extra_notice_id");
        lv = (ListView) findViewById(R.id.notice_lv);
        adapter = new UserAdapter(userList);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sets ischecked to true only at the tapped position and to false everywhere else,
                // which gives single choice. Tapping row 2 after row 0 unchecks row 0.
                for (int i = 0; i < userList.size(); i++) {
                    userList.get(i).ischecked = i == position;
                }
                adapter.notifyDataSetChanged();
                // The right-hand button is set only after the first selection.
                setRight1Text("指派");
            }
        });
        getData();
    }

    @Override
    public void onReloadClick() {
        // Reloading repeats the whole fetch, and fill clears the list before refilling it.
        getData();
    }

    @Override
    public void onRight1Click() {
        // Uses the first checked user. With the tap handler above, at most one user is checked.
        for (GetUsersOfProjectGroupByUnit.Unit.User user : userList) {
            if (user.ischecked) {
                ArrayList<Integer> list = new ArrayList<Integer>();
                // ShareDetail receives the recipient as a one-element Integer list, converted from
                // the user's string id.
                list.add(Util.parseInt(user.user_id));
                Intent intent = new Intent(context, ShareDetail.class);
                intent.putIntegerArrayListExtra("list", list);
                // car_type "104" is the common-notice type. car_group_id is the project group read
                // from shared preferences.
                intent.putExtra("car_type", "104");
                intent.putExtra("car_id", extra_notice_id);
                intent.putExtra("car_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
                startActivity(intent);
                // Finishing after startActivity removes this screen, so going back from
                // ShareDetail skips it.
                finish();
                return;
            }
        }
        // Reached when no user is checked, for example before any tap or after a reload has
        // refilled the list with fresh, unchecked users.
        ToastUtils.shortgmsg(context, "当前没有选中任何人员");
    }

    private void getData() {
        // Shows the loading state before the request. ListFillCallBack then receives this
        // activity, the list and the adapter.
        loadStart();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
        params.addQueryStringParameter("unit_id", unitId);
        params.addQueryStringParameter("with_user", "1");
        addXUtilThread(ListFillCallBack.get(context, ConstantUtils.getUsersOfProjectGroupByUnitV2, params,
                new ListFillCallBack(this, userList, adapter) {
                    @Override
                    protected void fill(String msg) {
                        GetUsersOfProjectGroupByUnit result = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        // The local user id comes from preferences. When it is missing, "" is
                        // compared, so only a user whose id equals "" would be left out.
                        String userId = SpUtils.getInstance(context).getString("user_id", "");
                        userList.clear();
                        if (result != null && result.units != null) {
                            for (GetUsersOfProjectGroupByUnit.Unit unit : result.units) {
                                // Units without a users list are skipped instead of being
                                // iterated.
                                if (unit.users == null) {
                                    continue;
                                }
                                for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
                                    // Collects users from every returned unit into one flat list,
                                    // leaving out the local user.
                                    if (!userId.equals(user.user_id)) {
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
            super(CommonInformSelectAssignListActivity.this, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.notice_item, parent, false);
            }
            // The checked user's row gets a "✓ " prefix in front of the name, and the user's title
            // is shown as the description.
            GetUsersOfProjectGroupByUnit.Unit.User user = list.get(position);
            ((TextView) convertView.findViewById(R.id.notice_item_title)).setText((user.ischecked ? "✓ " : "") + user.name);
            ((TextView) convertView.findViewById(R.id.notice_item_desc)).setText(user.title);
            return convertView;
        }
    }
}
