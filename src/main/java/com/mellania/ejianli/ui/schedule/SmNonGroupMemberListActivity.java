/*
 * Lists users who are not yet in the current project group, lets the user tick them, and posts the
 * ticked ids to add them to the group. getDatas loads the list on start and on each
 * pull-to-refresh, may drop users by level, and attaches a fresh adapter. The adapter flips
 * isselected on the same users list that onRight1Click scans. A successful add returns RESULT_OK
 * with the launching intent and closes the screen.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmNonGroupMemberList;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.SmGroupMemberListModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.DividerItemDecoration;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SmNonGroupMemberListActivity extends BaseActivity {

    private SuperRecyclerView srv_group_member;

    /**
     * Replaced on each successful load, so any ticks made before a refresh are lost.
     */
    private List<GetSmNonGroupMemberList.User> users = new ArrayList<GetSmNonGroupMemberList.User>();
    private GroupMemberAdapter groupMemberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_sm_non_group_member_list);
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getDatas();
    }

    /**
     * Sets up the title, the "保存" button, a vertical layout, a divider and the refresh colours
     * before any data arrives.
     */
    private void initData() {
        setBaseTitle("选择人员");
        setRight1Text("保存");
        srv_group_member.setLayoutManager(new LinearLayoutManager(context));
        srv_group_member.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
        srv_group_member.addItemDecoration(new DividerItemDecoration(context, 1));
    }

    /**
     * Collects the ids of the selected users with Integer.parseInt, which throws on a non-numeric
     * user_id. It sends them only when at least one is selected; otherwise the tap does nothing
     * and shows no message.
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        UploadData uploadData = new UploadData();
        uploadData.project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        uploadData.add_users = new ArrayList<Integer>();
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isselected) {
                uploadData.add_users.add(Integer.parseInt(users.get(i).user_id));
            }
        }
        if (Util.isListNotNull(uploadData.add_users)) {
            addSmGroupMember(uploadData);
        }
    }

    private void addSmGroupMember(UploadData uploadData) {

        // The progress dialog is dismissed in each of the three callbacks, and the server's
        // message is shown as a toast.
        final Dialog dialog = Util.createProgressDialog(context, "正在创建...");
        Util.showDialog(dialog, context);
        HttpHandler httpHandler = SmGroupMemberListModel.addSmGroupMember(context, uploadData, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, msg);
                // The launching intent is returned unchanged as the result before the activity
                // closes.
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, msg);
            }

            @Override
            public void onTimeOut(String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, msg);
            }
        });
        addXUtilThread(httpHandler);

    }

    private void bindListener() {
        srv_group_member.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDatas();
            }
        });
    }

    /**
     * Requests non-members of the stored project group. A null or empty response leaves users, the
     * adapter and the refresh indicators untouched. Otherwise the indicators are cleared and the
     * list is rebuilt.
     */
    private void getDatas() {
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        HttpHandler httpHandler = SmGroupMemberListModel.getSmNonGroupMemberList(context, project_group_id, new OnRequestListener<List<GetSmNonGroupMemberList.User>>() {
            @Override
            public void onSuccess(List<GetSmNonGroupMemberList.User> members) {
                if (Util.isListNotNull(members)) {
                    users = members;
                    if (SpUtils.getInstance(context).getInt("sytem", -1) != 3) {
                        // As with the share screen, level filtering is skipped only when the
                        // stored "sytem" value is 3.
                        judgePeople();
                    }
                    srv_group_member.setRefreshing(false);
                    srv_group_member.setLoadingMore(false);
                    srv_group_member.getMoreProgressView().setVisibility(View.GONE);
                    // Filtering can empty the list; in that case the existing adapter, if any, is
                    // refreshed rather than replaced.
                    if (Util.isListNotNull(users)) {
                        groupMemberAdapter = new GroupMemberAdapter();
                        srv_group_member.setAdapter(groupMemberAdapter);
                    } else if (groupMemberAdapter != null) {
                        groupMemberAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onError(String msg) {
                // Both failure callbacks show the no-network state and stop the refresh and
                // load-more indicators.
                loadNonet();
                srv_group_member.setRefreshing(false);
                srv_group_member.setLoadingMore(false);
                srv_group_member.getMoreProgressView().setVisibility(View.GONE);
            }

            @Override
            public void onTimeOut(String msg) {
                loadNonet();
                srv_group_member.setRefreshing(false);
                srv_group_member.setLoadingMore(false);
                srv_group_member.getMoreProgressView().setVisibility(View.GONE);
            }
        });
        addXUtilThread(httpHandler);
    }
    /**
     * Keeps only users whose level is "1" to "4" and uses the same step-back-after-remove loop.
     * For example, levels [5, 2, 6] leave [2].
     */
    private void judgePeople() {
        for(int i = 0; i<users.size(); i++){
            if (!users.get(i).level.equals("1") && !users.get(i).level.equals("2") && !users.get(i).level.equals("3") && !users.get(i).level.equals("4")) {
                users.remove(i);
                i--;
            }
        }

    }
    private void fetchIntent() {

    }


    private void bindViews() {
        srv_group_member = (SuperRecyclerView) findViewById(R.id.srv_group_member);
    }

    class GroupMemberAdapter extends RecyclerView.Adapter<LocalViewHolder> {

        /**
         * One BitmapUtils serves every row of this adapter; the default head icon covers loading
         * and failure.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sm_group_member, parent, false);
            LocalViewHolder viewHolder = new LocalViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(LocalViewHolder holder, final int position) {
            bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
            bitmapUtils.display(holder.civ_user_pic, users.get(position).user_pic);
            holder.tv_user_name.setText(users.get(position).user_name);
            holder.tv_user_title.setText(users.get(position).user_type_name);
            if (users.get(position).isselected) {
                holder.iv_selected.setSelected(true);
            }else{
                holder.iv_selected.setSelected(false);
            }


            holder.rl_choos_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    users.get(position).isselected = !users.get(position).isselected;
                    // Redraws through the groupMemberAdapter field, which holds the adapter that
                    // getDatas last attached.
                    groupMemberAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    }


    static class LocalViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_selected;
        public CircleImageView civ_user_pic;
        public TextView tv_user_name;
        public TextView tv_user_title;
        public RelativeLayout rl_choos_person;

        public LocalViewHolder(View itemView) {
            super(itemView);

            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
            civ_user_pic = (CircleImageView) itemView.findViewById(R.id.civ_user_pic);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_user_title = (TextView) itemView.findViewById(R.id.tv_user_title);
            rl_choos_person = (RelativeLayout) itemView.findViewById(R.id.rl_choos_person);

        }
    }

    /**
     * Request body for addSmGroupMember: the ids to add and the project group taken from SpUtils.
     */
    public class UploadData {
        public List<Integer> add_users;
        public String project_group_id;
    }
}
