/*
 * Lets the user pick one responsible person from the members of their own unit and returns that
 * choice to the calling screen. getData reads the stored project_group_id, requests the group's
 * member list and keeps only the users of the unit whose id matches the stored unit_id. It fills
 * the shared members list, which ContractAdapter shows in a pull-to-refresh list. A tap on a row
 * clears every member's isselected flag and sets the tapped one. The right title button then
 * copies the selected members into ReturnUser objects and finishes with them as the "users" extra.
 */
package com.mellania.ejianli.ui.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.GetSmGroupMemberList;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.SmGroupMemberListModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择负责人
 */
public class ResponsiblePersonActivity extends BaseActivity {
    private XListView xlv_base;
    /**
     * Shared by the fetch callback, the adapter rows and the confirm button; each row's isselected
     * flag is the only record of the user's choice.
     */
    private List<GetSmGroupMemberList.User> members = new ArrayList<GetSmGroupMemberList.User>();
    private ContractAdapter contractAdapter;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.base_xlistview);
        // bindViews must run before bindListener and initData, since both dereference xlv_base;
        // getData comes last so the list is configured before results arrive.
        fetchIntent();
        bindViews();
        bindListener();
        initData();
        getData();
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        // One ReturnUser is built per flagged member, copying ids and names; with three members
        // and only index 1 flagged, reusers holds one entry.
        List<ReturnUser> reusers = new ArrayList<ReturnUser>();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).isselected) {
                ReturnUser returnUser = new ReturnUser();
                returnUser.user_id = members.get(i).user_id;
                returnUser.user_name = members.get(i).user_name;
                returnUser.unit_id = members.get(i).unit_id;
                returnUser.unit_name = members.get(i).unit_name;
                reusers.add(returnUser);
            }
        }
        Intent intent = getIntent();
        // With nothing selected no result is set and the screen stays open, so the button does
        // nothing visible.
        if (reusers.size()!=0){
            // The cast holds because ArrayList implements Serializable.
            intent.putExtra("users", (Serializable) reusers);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void getData() {
        // Falls back to an empty string when no project group id is stored, and that value is
        // still sent with the request.
        String project_group_id=SpUtils.getInstance(context).get("project_group_id","");
        loadStart();
        HttpHandler<?> httpHandler = SmGroupMemberListModel
                .getSmGroupMemberList(context,project_group_id,"1","10", new OnRequestListener<List<GetSmGroupMemberList.Unit>>() {

                    @Override
                    public void onSuccess(List<GetSmGroupMemberList.Unit> units) {
                        loadSuccess();
                        xlv_base.stopRefresh();
                        // When Util.isListNotNull rejects the result, the no-data state is shown
                        // and the previous members are left untouched.
                        if (Util.isListNotNull(units)){
                            String local_unit_id=SpUtils.getInstance(context).get("unit_id","");
                            // Cleared only on a usable result, so a pull-to-refresh replaces the
                            // list instead of appending to it.
                            members.clear();
                            for(int i = 0; i < units.size(); i++){
                                // local_unit_id defaults to "" rather than null, so equals cannot
                                // throw; if no unit matches, members ends empty and an empty list
                                // is shown rather than the no-data state.
                                if (local_unit_id.equals(units.get(i).unit_id)){
                                    for (int j = 0; j < units.get(i).users.size(); j++) {
                                        members.add(units.get(i).users.get(j));
                                    }
                                }
                            }
                            // A fresh adapter is built on every successful load, so the
                            // contractAdapter field always refers to the adapter on screen.
                            contractAdapter = new ContractAdapter(context, members);
                            xlv_base.setAdapter(contractAdapter);
                        }else {
                            loadNoData();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Error and timeout are handled alike: the no-network state is shown and
                        // the refresh header is closed so it does not keep spinning.
                        loadNonet();
                        xlv_base.stopRefresh();
                    }

                    @Override
                    public void onTimeOut(String msg) {
                        loadNonet();
                        xlv_base.stopRefresh();
                    }
                });
        addXUtilThread(httpHandler);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // The reload button repeats the same request as a pull-down refresh.
        getData();
    }

    private void initData() {
        setBaseTitle("合约招采小组");
        // Pull-up loading is switched off, which matches the empty onLoadMore below; only
        // pull-down refresh triggers a new request.
        xlv_base.setPullLoadEnable(false);
        xlv_base.setPullRefreshEnable(true);
        xlv_base.setPullLoadFinish();
        setRight1Text("确定");
    }

    private void bindListener() {
        xlv_base.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                getData();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void bindViews() {
        xlv_base = (XListView) findViewById(R.id.xlv_base);
    }

    private void fetchIntent() {
    }

    /**
     * Rows read from the activity's members list by position; it is the same list object passed to
     * the constructor.
     */
    private class ContractAdapter extends BaseListAdapter<GetSmGroupMemberList.User> {
        BitmapUtils bitmapUtils;

        public ContractAdapter(Context context, List<GetSmGroupMemberList.User> list) {
            super(context, list);
            bitmapUtils = new BitmapUtils(context);
        }

        @Override
        public View getItemView(final int position, View v, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled views carry their ViewHolder in the tag, so findViewById runs only when a
            // row is first inflated.
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(context, R.layout.item_responsible_person,
                        null);
                holder.iv_user_pic = (CircleImageView) v.findViewById(R.id.iv_user_pic);
                holder.tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
                holder.tv_user_type = (TextView) v.findViewById(R.id.tv_user_type);
                holder.iv_isselected=(ImageView)v.findViewById(R.id.iv_isselected);
                holder.ll_content=(LinearLayout)v.findViewById(R.id.ll_content);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            holder.tv_user_name.setText(members.get(position).user_name);
            bitmapUtils = new BitmapUtils(context);
            // The same avatar drawable is used while an image loads and when loading fails, so
            // rows without a picture still show a placeholder.
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_user_pic, members.get(position).user_pic);
            holder.tv_user_type.setText(members.get(position).user_type_name);
            // The selection icon's selected state mirrors the member's flag on every bind, so a
            // recycled row never keeps a previous row's state.
            if (members.get(position).isselected){
                holder.iv_isselected.setSelected(true);
            }else{
                holder.iv_isselected.setSelected(false);
            }
            // A new listener is set on each bind so the captured position always matches the row
            // currently shown.
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Clears every member's flag before setting the tapped one, which keeps the choice
                // single; tapping row 2 after row 0 leaves only row 2 flagged.
                for (int i=0;i<members.size();i++){
                    for (int j=0;j<members.size();j++){
                      members.get(j).isselected=false;
                    }
                }
                  members.get(position).isselected=true;
                  // Redraws all rows so the previously selected icon is turned off.
                  contractAdapter.notifyDataSetChanged();
              }
            });
            return v;
        }
    }
    static class ViewHolder {
        public ImageView iv_user_pic;
        public TextView tv_user_name;
        public TextView tv_user_type;
        public ImageView iv_isselected;
        public LinearLayout ll_content;

    }

}
