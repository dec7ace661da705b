/*
 * Lets the user pick units or people of a project group and returns the pick as an activity
 * result. onCreate reads the launch extras and the stored own-unit profile, builds the type
 * groups, then sends one GET request. Its callback fills the shared units list and sets one of two
 * adapters on the single expandable list. With with_user "0", UnitAdapter shows units bucketed
 * into unitTypeInfos, and one tap on a unit returns it. Otherwise
 * GetUsersOfProjectGroupByUnitAdapter lists units with their users, and onRight1Click collects the
 * users' ischecked flags.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.ReturnUnit;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @desc 各若干级别人员，以及公司
 */
public class UsersOfProjectGroupByUnitActivity extends BaseActivity {
    /**
     * The user's own unit, built in fetchIntent from stored preferences rather than from the
     * server. Its type chooses the group layout in initData and judgeUnits, and it is always
     * placed first in group 0 in company mode.
     */
    GetUsersOfProjectGroupByUnit.Unit unit_local;
    /**
     * Replaced as a whole by the server list in onSuccess. The person adapter and onRight1Click
     * read it directly, and the ischecked flags on its units and users are the only selection
     * state this screen keeps.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();
    /**
     * From the extra of the same name. When true, a tap clears every other flag first, so at most
     * one unit, or one user across all units, is checked at a time.
     */
    private boolean is_single = false;
    private ExpandableListView elv_base_expandable_listview;
    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
    private String project_group_id;
    private String leader;
    private String unitKinds;
    private String unit_id;
    /**
     * Only "0" switches to company mode. Null or any other value behaves as person mode here, and
     * getData sends "1" to the server when it is empty.
     */
    private String with_user;//0:代表0时选公司，1：时选人
    private UnitAdapter unitAdapter;
    /**
     * Company-mode group buckets. initData creates them in a fixed order and judgeUnits addresses
     * them by index 0, 1 and 2, so both methods must agree on that order.
     */
    private List<UnitTypeInfo> unitTypeInfos = new ArrayList<>();

    /**
     * One expandable group in company mode: a display label, the type code string it was built
     * for, and the units sorted into it by judgeUnits.
     */
    private class UnitTypeInfo {
        private String unit_type_name;
        private String unit_type;
        private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        // Order matters here. initData reads with_user and unit_local set by fetchIntent, and it
        // configures the list found by bindViews. getData runs last because its callback fills the
        // groups created by initData.
        fetchIntent();
        bindViews();
        initData();
        getData();
    }

    private void initData() {
        // Company mode sets no confirm text because a tap on a unit returns at once. Person mode
        // shows the confirm text, and tapping it runs onRight1Click.
        if ("0".equals(with_user)) {
            setBaseTitle("选择公司");
        } else {
            setBaseTitle("选择人员");
            setRight1Text("确定");
        }
        // The default indicator is removed; UnitAdapter draws its own arrow from the expanded
        // state instead.
        elv_base_expandable_listview.setGroupIndicator(null);//去掉箭头
        // The group layout depends on the own unit's type. Types 17, 5 and 1/7/8 get three groups:
        // own kind, type 4, and types 2 and 3. Type 2 gets two groups: type 2 and type 3. Any
        // other type leaves unitTypeInfos empty, and person mode builds no groups at all.
        if ("0".equals(with_user)) {
            if (unit_local.type.equals("17")) {
                UnitTypeInfo jszgInfo = new UnitTypeInfo();
                jszgInfo.unit_type_name = "建设主管部门";
                jszgInfo.unit_type = "17";
                jszgInfo.units = new ArrayList<>();
                unitTypeInfos.add(jszgInfo);

                UnitTypeInfo jlInfo = new UnitTypeInfo();
                jlInfo.unit_type_name = "监理";
                jlInfo.unit_type = "4";
                jlInfo.units = new ArrayList<>();
                unitTypeInfos.add(jlInfo);

                UnitTypeInfo sgInfo = new UnitTypeInfo();
                sgInfo.unit_type_name = "施工";
                sgInfo.unit_type = "2,3";
                sgInfo.units = new ArrayList<>();
                unitTypeInfos.add(sgInfo);

            } else if (unit_local.type.equals("5")) {
                UnitTypeInfo zjzInfo = new UnitTypeInfo();
                zjzInfo.unit_type_name = "质监站";
                zjzInfo.unit_type = "5";
                zjzInfo.units = new ArrayList<>();
                unitTypeInfos.add(zjzInfo);

                UnitTypeInfo jlInfo = new UnitTypeInfo();
                jlInfo.unit_type_name = "监理";
                jlInfo.unit_type = "4";
                jlInfo.units = new ArrayList<>();
                unitTypeInfos.add(jlInfo);

                UnitTypeInfo sgInfo = new UnitTypeInfo();
                sgInfo.unit_type_name = "施工";
                sgInfo.unit_type = "2,3";
                sgInfo.units = new ArrayList<>();
                unitTypeInfos.add(sgInfo);


            } else if (unit_local.type.equals("1") || unit_local.type.equals("7") || unit_local.type.equals("8")) {
                UnitTypeInfo jfInfo = new UnitTypeInfo();
                jfInfo.unit_type_name = "甲方";
                // Reuses the own type string, so a 1, 7 or 8 is kept exactly as stored.
                jfInfo.unit_type = unit_local.type;
                jfInfo.units = new ArrayList<>();
                unitTypeInfos.add(jfInfo);

                UnitTypeInfo jlInfo = new UnitTypeInfo();
                jlInfo.unit_type_name = "监理";
                jlInfo.unit_type = "4";
                jlInfo.units = new ArrayList<>();
                unitTypeInfos.add(jlInfo);

                UnitTypeInfo sgInfo = new UnitTypeInfo();
                sgInfo.unit_type_name = "施工";
                sgInfo.unit_type = "2,3";
                sgInfo.units = new ArrayList<>();
                unitTypeInfos.add(sgInfo);

            } else if (unit_local.type.equals("2")) {
                UnitTypeInfo sgzbInfo = new UnitTypeInfo();
                sgzbInfo.unit_type_name = "施工方-总包";
                sgzbInfo.unit_type = "2";
                sgzbInfo.units = new ArrayList<>();
                unitTypeInfos.add(sgzbInfo);

                UnitTypeInfo sgfbInfo = new UnitTypeInfo();
                sgfbInfo.unit_type_name = "施工方-分包";
                sgfbInfo.unit_type = "3";
                sgfbInfo.units = new ArrayList<>();
                unitTypeInfos.add(sgfbInfo);

            }
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        //选择公司
        if ("0".equals(with_user)) {
            List<ReturnUnit> reunits = new ArrayList<>();
            for (int i = 0; i < units.size(); i++) {
                if (units.get(i).ischecked) {
                    ReturnUnit returnUnit = new ReturnUnit();
                    returnUnit.unit_id = units.get(i).unit_id;
                    returnUnit.unit_name = units.get(i).name;
                    reunits.add(returnUnit);
                }
            }
            // The launch intent is reused as the result, so its original extras travel back
            // together with the picked list.
            Intent intent = getIntent();
            if (reunits.size() != 0) {
                intent.putExtra("units", (Serializable) reunits);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {//选择人
            // Walks every unit and every user in order, so the returned list follows the display
            // order of groups and children.
            List<ReturnUser> reusers = new ArrayList<>();
            for (int i = 0; i < units.size(); i++) {
                for (int j = 0; j < units.get(i).users.size(); j++) {
                    if (units.get(i).users.get(j).ischecked) {
                        ReturnUser returnUser = new ReturnUser();
                        returnUser.user_id = units.get(i).users.get(j).user_id;
                        returnUser.user_name = units.get(i).users.get(j).name;
                        returnUser.unit_id = units.get(i).unit_id;
                        returnUser.unit_name = units.get(i).name;
                        reusers.add(returnUser);
                    }
                }
            }
            Intent intent = getIntent();
            if (reusers.size() != 0) {
                intent.putExtra("users", (Serializable) reusers);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }

    /**
     * Must run before initData and getData. Extras that are missing stay null, and getData
     * substitutes its fallbacks for them. The own unit's name, type and id are read from
     * preferences with "" passed as the default.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        is_single = intent.getBooleanExtra("is_single", false);
        project_group_id = intent.getStringExtra("project_group_id");
        leader = intent.getStringExtra("leader");
        unitKinds = intent.getStringExtra("unitKinds");
        unit_id = intent.getStringExtra("unit_id");
        with_user = intent.getStringExtra("with_user");
        unit_local = new GetUsersOfProjectGroupByUnit.Unit();
        unit_local.name = SpUtils.getInstance(context).getString("unit_name", "");
        unit_local.type = SpUtils.getInstance(context).getString("unit_type", "");
        unit_local.unit_id = SpUtils.getInstance(context).getString("unit_id", "");
    }

    /**
     * Requests the project group's units, and their users in person mode, once per screen.
     * loadStart shows the loading state, and the callback moves to the success, no-network or
     * no-data state.
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        // The stored token is put into the Authorization header as read, with null passed as its
        // default.
        String token = SpUtils.getInstance(getApplicationContext()).get(
                "token", null);
        params.addHeader("Authorization", token);

        HttpUtils httpUtils = new HttpUtils();

        // Optional filters get fallbacks when empty: leader -1, unitKinds 1,2,3,4,7,8, and
        // with_user 1. The with_user fallback is only sent; the field keeps its value, so the
        // screen stays in person mode.
        params.addQueryStringParameter("project_group_id", project_group_id);
        if (!StringUtil.isNullOrEmpty(unit_id)) {
            params.addQueryStringParameter("unit_id", unit_id);
        }
        if (!StringUtil.isNullOrEmpty(leader)) {
            params.addQueryStringParameter("leader", leader);
        } else {
            params.addQueryStringParameter("leader", "-1");
        }
        if (!StringUtil.isNullOrEmpty(unitKinds)) {
            params.addQueryStringParameter("unitKinds", unitKinds);
        } else {
            params.addQueryStringParameter("unitKinds", "1,2,3,4,7,8");
        }
        if (!StringUtil.isNullOrEmpty(with_user)) {
            params.addQueryStringParameter("with_user", with_user);
        } else {
            params.addQueryStringParameter("with_user", "1");
        }
        UtilLog.e("tag",
                project_group_id + "--" + unit_id + "--" + leader + "--"
                        + unitKinds + "--" + with_user);
        httpUtils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getUsersOfProjectGroupByUnitV2, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String r) {
                        UtilLog.e("tag", "网络请求失败" + error + "--;r" + r);
                        loadNonet();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // The success state is shown before parsing. A body that fails to parse
                        // therefore leaves the list without an adapter and the loading state
                        // cleared, and the exception is only printed.
                        loadSuccess();
                        UtilLog.e("tag1", arg0.result);
                        try {
                            // The envelope holds errcode and msg, and msg is itself a JSON string
                            // that is parsed into the bean. Any errcode other than "200" is shown
                            // the same way as a network failure.
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            if (errcode.equals("200")) {
                                GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils
                                        .ToGson(msg,
                                                GetUsersOfProjectGroupByUnit.class);
                                // A non-empty list replaces units, and the adapter is chosen by
                                // mode.
                                if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
                                    units = getUsersOfProjectGroupByUnit.units;
                                    if (units != null && units.size() > 0) {
                                        if ("0".equals(with_user)) {//选择公司
                                            judgeUnits(units);
                                        } else {
                                            getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
                                            elv_base_expandable_listview
                                                    .setAdapter(getUsersOfProjectGroupByUnitAdapter);
                                        }
                                    } else {
                                        loadNoData();
                                    }
                                } else {//返回公司为空
                                    // With no units returned, company mode still offers the own
                                    // unit alone in group 0. This relies on initData having
                                    // created that group, which happens only for own types 17, 5,
                                    // 1, 7, 8 and 2. Person mode only shows a toast and sets no
                                    // adapter.
                                    if ("0".equals(with_user)) {//选择公司
                                        unitTypeInfos.get(0).units.add(unit_local);
                                        unitAdapter = new UnitAdapter();
                                        elv_base_expandable_listview.setAdapter(unitAdapter);
                                    } else {
                                        ToastUtils.shortgmsg(context, "没有查询到公司人员");
                                    }
                                }

                            } else {
                                loadNonet();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Sorts server units into the groups made by initData by type string. Example: own type 5 with
     * server types 4, 3 and 9 gives group 0 = own unit, group 1 = the type 4 unit, group 2 = the
     * type 3 unit, and the type 9 unit is dropped. For own type 2, only type 3 units are kept, in
     * group 1. For other own types nothing is added, but the adapter is still set.
     */
    private void judgeUnits(List<GetUsersOfProjectGroupByUnit.Unit> units) {
        if (unit_local.type.equals("17") || unit_local.type.equals("5") || unit_local.type.equals("1") || unit_local.type.equals("7") || unit_local.type.equals("8")) {
            unitTypeInfos.get(0).units.add(unit_local);
            for (int i = 0; i < units.size(); i++) {
                if ("4".equals(units.get(i).type)) {
                    unitTypeInfos.get(1).units.add(units.get(i));
                } else if ("2".equals(units.get(i).type) || "3".equals(units.get(i).type)) {
                    unitTypeInfos.get(2).units.add(units.get(i));
                }
            }
        } else if (unit_local.type.equals("2")) {
            unitTypeInfos.get(0).units.add(unit_local);
            for (int i = 0; i < units.size(); i++) {
                if ("3".equals(units.get(i).type)) {
                    unitTypeInfos.get(1).units.add(units.get(i));
                }
            }
        }
        unitAdapter = new UnitAdapter();
        elv_base_expandable_listview.setAdapter(unitAdapter);
    }

    private void bindViews() {
        elv_base_expandable_listview = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }

    /**
     * Person-mode adapter: one group per entry in units and one child per user of that unit. It
     * keeps no copy of the data, so any change to units or its flags shows only after
     * notifyDataSetChanged or a new adapter.
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {
        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            // Group and child counts treat null lists as empty, so a unit without users shows as a
            // group with no children.
            return units != null ? units.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return units.get(groupPosition).users != null ? units.get(
                    groupPosition).users.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return units.get(groupPosition).users.get(childPosition);
        }

        /**
         * Ids are a constant 0 and hasStableIds is false, so the list cannot follow rows by id
         * across data changes.
         */
        @Override
        public long getGroupId(int groupPosition) {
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
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Row views are recycled through the tag. Everything bound below must be set on every
            // call, which is why both selected states and both visibilities are assigned
            // explicitly.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_group,
                        null);
                // The name text is found under the tv_time id of item_unit_group.
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.iv_isadd = (ImageView) convertView
                        .findViewById(R.id.iv_isadd);
                holder.iv_icom = (ImageView) convertView
                        .findViewById(R.id.iv_icom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_name.setText(units.get(groupPosition).name);
            // The check icon shows only in company mode, and the plain icon otherwise.
            if ("0".equals(with_user)) {
                holder.iv_isadd.setVisibility(View.VISIBLE);
                holder.iv_icom.setVisibility(View.GONE);
            } else {
                holder.iv_isadd.setVisibility(View.GONE);
                holder.iv_icom.setVisibility(View.VISIBLE);
            }
            if (units.get(groupPosition).ischecked) {
                holder.iv_isadd.setSelected(true);
            } else {
                holder.iv_isadd.setSelected(false);
            }
            // A new listener is attached on every bind, so a recycled view acts on its current
            // groupPosition rather than the position it was created for.
            holder.iv_isadd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // In single mode all units are cleared and then this one is checked, so
                    // tapping a checked unit again keeps it checked. Example: with A checked,
                    // tapping B leaves only B. In multi mode the tap toggles only this unit.
                    if (is_single) {
                        for (int i = 0; i < units.size(); i++) {
                            units.get(i).ischecked = false;
                        }
                        units.get(groupPosition).ischecked = true;
                    } else {
                        if (units.get(groupPosition).ischecked) {
                            units.get(groupPosition).ischecked = false;
                        } else {
                            units.get(groupPosition).ischecked = true;
                        }
                    }
                    // Redraws every row so that flags cleared on other groups also show.
                    getUsersOfProjectGroupByUnitAdapter
                            .notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_hidden_user, null);
                holder.iv_icon = (CircleImageView) convertView
                        .findViewById(R.id.iv_icon_friends_addresslist);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name_friends_addresslist);
                holder.tv_type = (TextView) convertView
                        .findViewById(R.id.tv_type_friends_addresslist);
                holder.iv_isadd = (ImageView) convertView
                        .findViewById(R.id.iv_isadd);
                holder.ll_child = (LinearLayout) convertView
                        .findViewById(R.id.ll_child);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).users.get(
                    childPosition).name);
            // A new BitmapUtils is created for each bound child and kept in the field. The same
            // avatar is used as both the loading and the failure placeholder.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users
                    .get(childPosition).user_pic);
            holder.tv_type.setText(units.get(groupPosition).users.get(
                    childPosition).title);
            if (units.get(groupPosition).users.get(childPosition).ischecked) {
                holder.iv_isadd.setSelected(true);
            } else {
                holder.iv_isadd.setSelected(false);
            }
            // The tap target is the whole row layout rather than the check icon alone.
            holder.ll_child.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Single mode clears users in every unit, so the single pick spans all groups.
                    // Multi mode toggles only the tapped user.
                    if (is_single) {
                        for (int i = 0; i < units.size(); i++) {
                            for (int j = 0; j < units.get(i).users.size(); j++) {
                                units.get(i).users.get(j).ischecked = false;
                            }
                        }
                        units.get(groupPosition).users.get(childPosition).ischecked = true;
                    } else {
                        if (units.get(groupPosition).users.get(childPosition).ischecked) {
                            units.get(groupPosition).users.get(childPosition).ischecked = false;
                        } else {
                            units.get(groupPosition).users.get(childPosition).ischecked = true;
                        }
                    }
                    getUsersOfProjectGroupByUnitAdapter
                            .notifyDataSetChanged();


                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Shared by both row kinds of the person adapter. Group rows fill tv_name, iv_isadd and
     * iv_icom; child rows fill ll_child, iv_icon, tv_name, tv_type and iv_isadd.
     */
    static class ViewHolder {
        public LinearLayout ll_child;
        public CircleImageView iv_icon;
        public TextView tv_name;
        public ImageView iv_isadd;
        public ImageView iv_icom;
        public TextView tv_type;
    }

    /**
     * Company-mode adapter: groups are unitTypeInfos, and children are the units judgeUnits put
     * into them. It keeps no check state and returns on the first tap.
     */
    class UnitAdapter extends BaseExpandableListAdapter {
        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            return unitTypeInfos != null ? unitTypeInfos.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group with an empty units list, such as a type bucket the server sent nothing for,
            // still shows its header with no children.
            return unitTypeInfos.get(groupPosition).units != null ? unitTypeInfos.get(
                    groupPosition).units.size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return unitTypeInfos.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return unitTypeInfos.get(groupPosition).units.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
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
        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_work_path,
                        null);
                holder.tv_type_name = (TextView) convertView
                        .findViewById(R.id.tv_type_name);
                holder.iv_arrow = (ImageView) convertView
                        .findViewById(R.id.iv_arrow);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            holder.tv_type_name.setText(unitTypeInfos.get(groupPosition).unit_type_name);
            // The arrow's selected state mirrors expansion, taking the place of the indicator
            // removed in initData.
            if (isExpanded) {
                holder.iv_arrow.setSelected(true);
            } else {
                holder.iv_arrow.setSelected(false);
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(context,
                        R.layout.item_unit_child_work_path, null);
                holder.tv_unit_name = (TextView) convertView
                        .findViewById(R.id.tv_unit_name);
                holder.v_line = convertView
                        .findViewById(R.id.v_line);
                holder.v_top_line = convertView
                        .findViewById(R.id.v_top_line);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(unitTypeInfos.get(groupPosition).units.get(childPosition).name);
            // Only the first child of a group shows the top line; the else branch resets recycled
            // views that were once a first child.
            if (childPosition == 0) {
                holder.v_top_line.setVisibility(View.VISIBLE);
            } else {
                holder.v_top_line.setVisibility(View.GONE);
            }

            // Tapping a unit name finishes at once with a one-element units list. Unlike
            // onRight1Click, each entry also carries the unit type, and the result is built on the
            // launch intent as well.
            holder.tv_unit_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ReturnUnit> reunits = new ArrayList<>();
                    ReturnUnit returnUnit = new ReturnUnit();
                    returnUnit.unit_id = unitTypeInfos.get(groupPosition).units.get(childPosition).unit_id;
                    returnUnit.unit_name = unitTypeInfos.get(groupPosition).units.get(childPosition).name;
                    returnUnit.unit_type = unitTypeInfos.get(groupPosition).units.get(childPosition).type;
                    reunits.add(returnUnit);
                    Intent intent = getIntent();
                    if (reunits.size() != 0) {
                        intent.putExtra("units", (Serializable) reunits);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holder for the group row, which has a label and an arrow.
         */
        class GroupViewHolder {
            public TextView tv_type_name;
            public ImageView iv_arrow;

        }

        /**
         * Holder for a unit row: the name text and the two divider views inflated from
         * item_unit_child_work_path.
         */
        class ChildViewHolder {
            public TextView tv_unit_name;
            public View v_line;
            public View v_top_line;

        }
    }

}
