/*
 * Lets the user choose group members, or a single leader, from the users who have not yet joined
 * the group, and returns the selection to the calling screen. The choices already made for the
 * other role arrive as Intent extras. In leader mode, users already picked as members are removed
 * from the fetched list and earlier leader picks are preselected; member mode does the reverse.
 * Row taps only flip the isSelect flags on the User objects. The right title button collects the
 * flagged users and returns them under the extra key for the current mode.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.TeamAndGroupUnAddUserResult;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.RadioBox;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 未加入班组的人员列表，也可以选着班组长，要求必须选择未加入班组的人员作为班组长或者设为班组成员
 */
public class AddGroupSelectUserListActivity extends BaseActivity {

    /**
     * Set from the server result and filtered in place by deleteUserList. The adapter, the click
     * handler and onRight1Click all read and change this same list.
     */
    private List<TeamAndGroupUnAddUserResult.User> userList;

    private List<TeamAndGroupUnAddUserResult.User> banzuChengyuanUserList; // 已经从列表上删除的班组成员列表
    private List<TeamAndGroupUnAddUserResult.User> banzuzhangUserList; // 已经从列表上删除的班组长列表

    private ListView lv;
    private String speciaty; // 专业
    private String project_group_id; // 班组id
    private MyAdapter adapter;

    /**
     * Selection mode: true means single-choice leader selection, false means multi-choice member
     * selection.
     */
    private boolean isSelectBanzuzhang = false; // 是否是选着班组长，否，节选着班组成员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        // fetchIntent runs first because the title and the filtering depend on the mode and the
        // prior selections. initDatas must run before getDatas because it loads project_group_id
        // for the request.
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        speciaty = intent.getStringExtra("speciaty");
        // With no extra the mode stays false, so the screen selects members.
        isSelectBanzuzhang = intent.getBooleanExtra("isSelectBanzuzhang", isSelectBanzuzhang);
        banzuChengyuanUserList = (List<TeamAndGroupUnAddUserResult.User>) intent.getSerializableExtra("banzuChengyuanUserList");
        banzuzhangUserList = (List<TeamAndGroupUnAddUserResult.User>) intent.getSerializableExtra("banzuzhangUserList");
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void initDatas() {
        if (isSelectBanzuzhang) {
            setBaseTitle("选择组长");
        } else {
            setBaseTitle("选择班组成员");
        }
        // An empty string is used when no group id is stored.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", ""); // 班组id
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Leader mode clears every flag and then sets the tapped row, so after any tap
                // exactly one user is selected, even if several were preselected.
                if (isSelectBanzuzhang) {
                    for (TeamAndGroupUnAddUserResult.User user : userList) {
                        user.isSelect = false;
                    }

                    userList.get(position).isSelect = true;
                    adapter.notifyDataSetChanged();
                } else {
                    // Member mode toggles only the tapped row, so several users can be selected.
                    TeamAndGroupUnAddUserResult.User user = userList.get(position);
                    user.isSelect = !user.isSelect;

                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        List<TeamAndGroupUnAddUserResult.User> selectUserList = new ArrayList<>();
        // Collects the flagged users in list order. Preselected users who were never tapped are
        // included.
        for (TeamAndGroupUnAddUserResult.User user : userList) {
            if (user.isSelect) {
                selectUserList.add(user);
            }
        }

        if (Util.isListNotNull(selectUserList)) {
            // The result reuses the launching Intent and adds the selection under the key for the
            // current mode, so the caller reads the same key it sent.
            Intent intent = getIntent();
            if (isSelectBanzuzhang) {
                intent.putExtra("banzuzhangUserList", (Serializable) selectUserList);
            } else {
                intent.putExtra("banzuChengyuanUserList", (Serializable) selectUserList);
            }
            setResult(RESULT_OK, intent);
            finish();

        } else {
            // With nothing selected the screen stays open and only shows a toast.
            ToastUtils.shortgmsg(context, "请先选择人员后在选择");
        }
    }

    private void getDatas() {
        loadStart();

        HttpHandler httpHandler = TeamAndGroupModel.getCanSelectUserList(context, project_group_id, speciaty, "", new OnRequestListener<List<TeamAndGroupUnAddUserResult.User>>() {
            @Override
            public void onSuccess(List<TeamAndGroupUnAddUserResult.User> result) {
                loadSuccess();
                userList = result;

                if (Util.isListNotNull(result)) {

                    // Users already chosen for the other role are removed, so one person cannot be
                    // both leader and member. Users already chosen for this role start out
                    // selected.
                    if (isSelectBanzuzhang) {
                        deleteUserList(userList, banzuChengyuanUserList);
                        setUserList(userList, banzuzhangUserList);
                    } else {
                        deleteUserList(userList, banzuzhangUserList);
                        setUserList(userList, banzuChengyuanUserList);
                    }

                    if (Util.isListNotNull(userList)) {
                        adapter = new MyAdapter(context, userList);
                        lv.setAdapter(adapter);

                        // The confirm button gets its label only when there are rows to choose
                        // from.
                        setRight1Text("选择");
                    } else {
                        loadNoData();
                    }
                } else {
                    loadNoData();
                }
            }

            @Override
            public void onError(String msg) {
                loadNonet();
            }

            @Override
            public void onTimeOut(String msg) {
                loadNonet();
            }
        });

        // The request handle is passed to the base activity.
        addXUtilThread(httpHandler);
    }

    /**
     * 把allUserList中userId在deleteUserList中相同的删除
     */
    private void deleteUserList(List<TeamAndGroupUnAddUserResult.User> allUserList, List<TeamAndGroupUnAddUserResult.User> deleteUserList) {
        // Does nothing unless Util.isListNotNull passes for both lists. Users are matched by
        // user_id, not by object identity.
        if (Util.isListNotNull(allUserList) && Util.isListNotNull(deleteUserList)) {
            List<String> deleteUserIdList = new ArrayList<>();
            for (TeamAndGroupUnAddUserResult.User deleteUser : deleteUserList) {
                deleteUserIdList.add(deleteUser.user_id);
            }

            for (int i = 0; i < allUserList.size(); i++) {
                TeamAndGroupUnAddUserResult.User user = allUserList.get(i);
                if (deleteUserIdList.contains(user.user_id)) {
                    // After a removal the next element moves into index i, so i is stepped back to
                    // check it. For example, with [A,B,C] and ids {A,B}, A is removed at i=0, B
                    // then sits at 0 and is removed, and only C is left.
                    allUserList.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * 把allUserList中在selectUserList中userId的相同的都选择
     */
    private void setUserList(List<TeamAndGroupUnAddUserResult.User> allUserList, List<TeamAndGroupUnAddUserResult.User> selectUserList) {
        // Only sets flags to true and never clears them, so selections already on the list are
        // kept.
        if (Util.isListNotNull(allUserList) && Util.isListNotNull(selectUserList)) {
            List<String> selectUserIdList = new ArrayList<>();
            for (TeamAndGroupUnAddUserResult.User deleteUser : selectUserList) {
                selectUserIdList.add(deleteUser.user_id);
            }

            for (int i = 0; i < allUserList.size(); i++) {
                TeamAndGroupUnAddUserResult.User user = allUserList.get(i);
                if (selectUserIdList.contains(user.user_id)) {
                    user.isSelect = true;
                }
            }
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    class MyAdapter extends BaseListAdapter<TeamAndGroupUnAddUserResult.User> {
        private BitmapUtils bitmapUtils;

        public MyAdapter(Context context, List<TeamAndGroupUnAddUserResult.User> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
            // The same placeholder drawable is shown while an avatar loads and when loading fails.
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_teamandgroup_add_user_list, null);
                viewHolder = new ViewHolder();
                viewHolder.rb = (RadioBox) convertView.findViewById(R.id.rb);
                viewHolder.civ = (CircleImageView) convertView.findViewById(R.id.civ);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_speciaty_desc = (TextView) convertView.findViewById(R.id.tv_speciaty_desc);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            TeamAndGroupUnAddUserResult.User user = list.get(position);

            // The radio state is set on every call because recycled views still show the previous
            // row's state.
            if (user.isSelect) {
                viewHolder.rb.setStateOn(true);
            } else {
                viewHolder.rb.setStateOn(false);
            }

            bitmapUtils.display(viewHolder.civ, user.user_pic);

            viewHolder.tv_name.setText(user.name);
            viewHolder.tv_speciaty_desc.setText(user.speciaty_desc);

            return convertView;
        }

        class ViewHolder {
            private RadioBox rb;
            private CircleImageView civ;
            private TextView tv_name;
            private TextView tv_speciaty_desc;
        }
    }
}
