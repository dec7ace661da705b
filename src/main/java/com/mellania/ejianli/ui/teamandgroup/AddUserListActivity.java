/*
 * Lets the user pick several people from a list loaded from the server and add them to a team in
 * one request. onCreate reads the specialty and team id from the launching intent and the section
 * id from SpUtils, then getDatas loads the selectable users for that section and specialty. Each
 * tap toggles a User's isSelect flag in userList, and MyAdapter reads that flag when it redraws
 * rows. The right title button gets its text only after a non-empty load; it posts the selected
 * users as JSON and finishes with RESULT_OK on success.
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
import com.mellania.ejianli.model.AbstractOnRequestSuccessListener;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.RadioBox;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 班组团队,添加人员的列表
 */
public class AddUserListActivity extends BaseActivity {

    private ListView lv;
    //专业
    private String speciaty;
    private MyAdapter adapter;
    private List<TeamAndGroupUnAddUserResult.User> userList;
    private String project_group_id;//标段id
    private String smart_team_id;//团队id

    /**
     * The order matters: lv must be found before listeners are attached, and initDatas must read
     * project_group_id before getDatas sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_listview);
        fetchIntent();
        bindViews();
        bindListeners();
        initDatas();
        getDatas();
    }

    private void fetchIntent() {
        Intent intent = getIntent();
        speciaty = intent.getStringExtra("speciaty");
        smart_team_id = intent.getStringExtra("smart_team_id");
    }

    private void bindViews() {
        lv = (ListView) findViewById(R.id.lv_base_listview);
    }

    private void initDatas() {
        setBaseTitle("选择人员");
        // Falls back to an empty string when no section id is stored, and that empty value is
        // still sent with the list request.
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
    }

    private void bindListeners() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built on this same userList object, so a row position indexes the
                // tapped User directly; flipping isSelect and notifying the adapter redraws that
                // row's RadioBox.
                TeamAndGroupUnAddUserResult.User user = userList.get(position);
                user.isSelect = !user.isSelect;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        //遍历取出选中的人员
        List<TeamAndGroupUnAddUserResult.User> selectUserList = new ArrayList<>();
        // Collects users whose flag is set, in list order; a user tapped twice is back to
        // unselected and is left out.
        for (TeamAndGroupUnAddUserResult.User user : userList) {
            if (user.isSelect) {
                selectUserList.add(user);
            }
        }
        if (Util.isListNotNull(selectUserList)) {//调用添加人员接口
            // The selection is serialized to a JSON string with JsonUtils and sent together with
            // smart_team_id from the intent.
            HttpHandler httpHandler = TeamAndGroupModel.requestAddTeamUser(context,smart_team_id, JsonUtils.toJSonStr(selectUserList), new AbstractOnRequestSuccessListener<String>() {
                @Override
                public void onSuccess(String result) {//刷新上一层
                    // RESULT_OK with no data tells the caller only that members were added, so it
                    // can reload its own list.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // The handler is passed to addXUtilThread, the same way as the list request in
            // getDatas.
            addXUtilThread(httpHandler);
        } else {
            ToastUtils.shortgmsg(context, "请先选择人员后在确定");
        }
    }

    /**
     * 加载数据
     */
    private void getDatas() {
        loadStart();
        HttpHandler httpHandler = TeamAndGroupModel.getCanSelectUserList(context, project_group_id, speciaty, "", new OnRequestListener<List<TeamAndGroupUnAddUserResult.User>>() {
            @Override
            public void onSuccess(List<TeamAndGroupUnAddUserResult.User> result) {
                loadSuccess();
                // userList is replaced on every successful load, reloads included, so earlier
                // selections are discarded.
                userList = result;
                if (Util.isListNotNull(result)) {
                    adapter = new MyAdapter(context, userList);
                    lv.setAdapter(adapter);
                    // The confirm text is set only when users came back, so an empty result leaves
                    // nothing to submit.
                    setRight1Text("确定");
                } else {
                    loadNoData();
                }
            }

            @Override
            public void onError(String msg) {
                // Errors and timeouts both switch to the no-network state, and onReloadClick then
                // repeats the request.
                loadNonet();
            }

            @Override
            public void onTimeOut(String msg) {
                loadNonet();
            }
        });
        addXUtilThread(httpHandler);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        getDatas();
    }

    /**
     * Description本activity的adapter
     */
    class MyAdapter extends BaseListAdapter<TeamAndGroupUnAddUserResult.User> {

        private BitmapUtils bitmapUtils;

        public MyAdapter(Context context, List<TeamAndGroupUnAddUserResult.User> list) {
            super(context, list);
            // Avatars load through one BitmapUtils per adapter, which shows the same placeholder
            // while loading and when loading fails.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.pepple);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.pepple);
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused; the ViewHolder stored in the tag caches the
            // four child views, so later binds skip findViewById.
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
            // Both branches set the RadioBox state because a recycled row view keeps the state of
            // the user it showed before.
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
            private CircleImageView civ;//头像
            private TextView tv_name;//姓名
            private TextView tv_speciaty_desc;//专业
        }
    }
}
