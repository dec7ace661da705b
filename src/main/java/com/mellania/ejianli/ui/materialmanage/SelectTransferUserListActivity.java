/*
 * Lists the people of the current project group as an expandable list grouped by unit, and lets
 * the user pick one person as a receiver whose details are handed back to the calling screen.
 * onCreate reads the ids to exclude from the intent, binds the list view, loads user id, project
 * group id and token from shared preferences, then requests the units with their users. The
 * response is filtered in place (the current user, already chosen users, then units left empty)
 * and kept in the shared units field that backs the adapter. Tapping a person marks only that
 * person as checked, and the "添加" title button returns the checked person with RESULT_OK.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit.Unit;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择接收人
 */
public class SelectTransferUserListActivity extends BaseActivity {


    private ExpandableListView elv_base_expandable_listview;
    /**
     * Ids passed in by the caller under "selectUserIdList"; users whose id it contains are dropped
     * from the list so they cannot be picked again.
     */
    private List<String> selectUserIdList;
    private String token;
    private String project_group_id;
    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
    private String userId;
    /**
     * Shared by the network callback, the adapter and onRight1Click; replaced by the parsed
     * response, then changed in place by filtering and by check toggling. It starts empty, so
     * pressing the title button before data arrives only shows the toast.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        // Order matters: bindViews must come before initData, which calls setGroupIndicator on the
        // list view, and getData must come last because it uses the token, project group id and
        // user id that initData reads.
        fetchIntent();
        bindViews();
        bindLisenteners();
        initData();
        getData();

    }

    private void initData() {
        userId = SpUtils.getInstance(context).getString("user_id", "");
        project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        token = SpUtils.getInstance(context).getString("token", "");
        elv_base_expandable_listview.setGroupIndicator(null);//去掉自带的箭头
        setBaseTitle("选择人员");
        setRight1Text("添加");
    }

    /**
     * 筛选出选中的人员
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        GetUsersOfProjectGroupByUnit.Unit.User selectedUser = null;
        if (this.units != null && this.units.size() > 0) {
            for (GetUsersOfProjectGroupByUnit.Unit unit : units) {
                if (unit.users != null && unit.users.size() > 0) {
                    for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
                        if (user.ischecked) {   //如果当前选中有人员发送
                            selectedUser = user;
                            break;
                        }
                    }
                }
            }
        }
        // If no one is checked, including when the list is empty, only a toast is shown and the
        // activity stays open.
        if (selectedUser != null) {
            Intent intent = new Intent();
            // Concatenating with "" turns the id into a String extra whatever the field's own
            // type.
            intent.putExtra("user_id", selectedUser.user_id + "");
            intent.putExtra("user_name", selectedUser.name);
            intent.putExtra("user_unit_name", selectedUser.unit_name);
            intent.putExtra("user_type_name", selectedUser.title);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils.shortgmsg(context, "当前没有选中任何人员");
        }
    }


    private void bindLisenteners() {

    }

    private void fetchIntent() {
        // Unchecked cast of the serializable extra; the filter in getData only consults it when
        // Util.isListNotNull accepts it.
        selectUserIdList = (List<String>) getIntent().getSerializableExtra("selectUserIdList");

    }

    private void getData() {
        // The loading state started here is ended in the callback by loadSuccess, or by loadNonet
        // on failure or a non-200 errcode.
        loadStart();
        //通过项目部得到用户list和单位list
        RequestParams params = new RequestParams();
        // The stored token is sent unchanged as the Authorization header.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // Only units of kinds 2 and 3 are requested.
        params.addQueryStringParameter("unitKinds", "2,3");
        //1需要返回每个单位下的user
        params.addQueryStringParameter("with_user", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "网络请求失败" + e + "--;r" + s);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The reply is an envelope: errcode "200" means msg holds the JSON payload for
                    // GetUsersOfProjectGroupByUnit; any other code shows msg as a toast. A missing
                    // key or bad JSON ends in the catch block, which only prints the trace after
                    // loadSuccess has already run.
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (errcode.equals("200")) {
                        GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        units = getUsersOfProjectGroupByUnit.units;
                        if (Util.isListNotNull(units)) {

                            for (int i = 0; i < units.size(); i++) {
                                Unit unit = units.get(i);
                                //因为有些单位的人员list会为空  所以先筛选
                                if (Util.isListNotNull(unit.users)) {
                                    // Each removal is followed by j-- so the element that shifts
                                    // into index j is still checked. Example: users [self, B]. At
                                    // j=0 self is removed and j becomes -1, and the loop's j++
                                    // brings it back to 0, where B is checked.
                                    for (int j = 0; j < unit.users.size(); j++) {
                                        Unit.User user = unit.users.get(j);
                                        if (userId.equals(user.user_id + "")) {
                                            unit.users.remove(j);
                                            j--;
                                        }
                                        if (Util.isListNotNull(selectUserIdList) && selectUserIdList.contains(user.user_id)) {
                                            unit.users.remove(j);
                                            j--;
                                        }
                                    }
                                }
                            }

                            //筛选后去掉单位下用户list为空的
                            for (int i = 0; i < units.size(); i++) {
                                // Same index adjustment for units. If units are [U0, empty U1,
                                // U2], U1 is removed at i=1, and i-- then i++ checks U2, which
                                // moved into index 1.
                                Unit unit = units.get(i);
                                if (!Util.isListNotNull(unit.users)) {
                                    units.remove(i);
                                    i--;
                                }
                            }

                            // If filtering emptied every unit, the no-data state is shown instead
                            // of an empty list.
                            if (Util.isListNotNull(units)) {
                                units = getUsersOfProjectGroupByUnit.units;
                                //设置给expandlistview的adapter
                                getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
                                // The adapter is created only after filtering, so it reads the
                                // already filtered units list.
                                elv_base_expandable_listview.setAdapter(getUsersOfProjectGroupByUnitAdapter);
                            } else {
                                loadNoData();
                            }

                        } else {
                            loadNoData();
                        }
                    } else {
                        ToastUtils.shortgmsg(context, msg);
                        loadNonet();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


    private void bindViews() {
        elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);


    }

    /**
     * One holder type serves both row kinds: group rows fill only tv_name, while child rows fill
     * every field.
     */
    static class ViewHolder {
        public TextView tv_name;
        public CircleImageView iv_icon;
        public TextView tv_type;
        public ImageView iv_select;
        public RelativeLayout rl_child;
    }

    /**
     * A non-static inner class, so it reads the activity's units field directly. Groups are units
     * and children are the users of each unit.
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {
        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Safe to call size on users here because the filtering in getData removed every unit
            // whose users list failed Util.isListNotNull.
            return units.get(groupPosition).users.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return units.get(groupPosition).users.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // All ids are the constant 0, and hasStableIds returns false.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            //	利用convertView,缓存已加载item
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Group rows reuse the item_monthly_report layout, and its tv_time view shows the
                // unit name.
                convertView = View.inflate(context, R.layout.item_monthly_report, null);

                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).name);
            return convertView;

        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            //	利用convertView,缓存已加载item
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_share_user_list_child, null);

                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.rl_child = (RelativeLayout) convertView.findViewById(R.id.rl_child);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
            // A new BitmapUtils is built on each bind, with employee_avatar1 shown while the
            // avatar loads and when loading fails.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
            holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
            // The row's selected state mirrors the user's ischecked flag, which drives the check
            // indicator in the layout.
            holder.iv_select.setSelected(units.get(groupPosition).users.get(childPosition).ischecked);

            // The listener is set again on every bind, so a recycled row always refers to its
            // current group and child positions.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //将所有的人的ischecked设置为false
                    for (int i = 0; i < units.size(); i++) {
                        Unit unit = units.get(i);
                        if (Util.isListNotNull(unit.users)) {
                            for (int j = 0; j < unit.users.size(); j++) {
                                unit.users.get(j).ischecked = false;
                            }
                        }
                    }
                    units.get(groupPosition).users.get(childPosition).ischecked = true;
                    // Rebinds the visible rows, so the previously checked row clears its indicator
                    // and the tapped row shows it.
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows report themselves selectable.
            return true;
        }
    }
}
