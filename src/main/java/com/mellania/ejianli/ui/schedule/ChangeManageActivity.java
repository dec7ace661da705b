/*
 * Fetches the units of a project group, optionally with their users, from a GET endpoint and shows
 * them in an ExpandableListView so the caller can pick from them. The with_user extra selects the
 * mode. With "0", units are grouped into two fixed type buckets by UnitAdapter, and tapping a unit
 * returns it at once. With any other value, units and their users go to
 * GetUsersOfProjectGroupByUnitAdapter, which toggles per-user check flags; the confirm button then
 * sends an authority update for a checked user. The units list, with the ischecked flags stored on
 * its beans, is shared by the response handler, both adapters and onRight1Click.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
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
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.SmGroupMemberListModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChangeManageActivity extends BaseActivity {

    private ExpandableListView elv_base_expandable_listview;//可折叠展开的ListView

    private String project_group_id;//小组id
    /**
     * Sent as the leader query parameter; when it is null or empty, getData sends "-1" instead.
     */
    private String leader = "";
    private String unitKinds = "";//公司类型
    /**
     * Optional filter; getData adds it to the query only when it is non-empty.
     */
    private String unit_id = "";
    private String with_user = "";//0 只拉取公司，不拉取人员 1 拉取公司和人员(默认)
    /**
     * Replaced wholesale by the response list in getData. The adapters read it and the click
     * listeners mutate its ischecked flags, so every view reflects that same list.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();
    /**
     * Created and attached only in company mode ("0".equals(with_user)).
     */
    private UnitAdapter unitAdapter;
    /**
     * Created only in user mode; its own click listeners call notifyDataSetChanged on it through
     * this field.
     */
    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
    /**
     * When true, a tap clears every other check flag before setting the tapped one; when false, a
     * tap toggles only the tapped item.
     */
    private boolean is_single = false;//是否只能选则一个
    /**
     * Filled only in company mode. Index 0 must be the supervision bucket and index 1 the
     * construction bucket, because getData adds units by those fixed indexes.
     */
    private List<UnitTypeInfo> unitTypeInfos = new ArrayList<>();


    /**
     * The order matters: fetchIntent must run before initData and getData, since both read
     * with_user and the other extras; bindViews must run before initData touches the list view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        fetchIntent();
        bindViews();
        initData();
        getData();
    }


    /**
     * Shows a progress dialog and sends UploadData through SmGroupMemberListModel. user_id must be
     * a decimal integer string for parseInt. The group id is read from SpUtils preferences, not
     * from the project_group_id extra. The new_authority parameter is final so the success
     * callback can put it in the result.
     */
    private void updateSmGroupAuthority(final int new_authority, String user_id, int is_exit) {
        Dialog dialog = Util.createProgressDialog(context, "正在创建...");
        Util.showDialog(dialog, context);
        UploadData uploadData = new UploadData();
        uploadData.is_exit = is_exit;
        uploadData.new_authority = new_authority;
        uploadData.user_id = Integer.parseInt(user_id);
        uploadData.project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        HttpHandler httpHandler = SmGroupMemberListModel.updateSmGroupAuthority(context, uploadData,new OnRequestListener<String>() {
            @Override
            public void onSuccess(String msg) {
                // Success is the only path that closes the screen; error and timeout just dismiss
                // the dialog and show the message, so the user can try again.
                dialog.dismiss();
                ToastUtils.shortgmsg(context,msg);
                // The result reuses the launching intent with an added authority extra; -1 is the
                // value of Activity.RESULT_OK.
                Intent intent1 = getIntent();
                intent1.putExtra("authority", new_authority);
                setResult(-1,intent1);
                finish();
            }

            @Override
            public void onError(String msg) {
                dialog.dismiss();
                ToastUtils.shortgmsg(context, msg);
            }

            @Override
            public void onTimeOut(String msg) {                dialog.dismiss();

                ToastUtils.shortgmsg(context, msg);
            }
        });
        addXUtilThread(httpHandler);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // "0".equals is safe when with_user is null; a missing extra lands in user mode, which
        // matches the "1" that getData sends by default.
        if("0".equals( with_user)) {

        setBaseTitle("选择公司");
        }else{
            setBaseTitle("选择人员");
            setRight1Text("确定");
        }
        // Removes the built-in expand indicator; UnitAdapter draws its own arrow by setting
        // iv_arrow selected when a group is expanded.
        elv_base_expandable_listview.setGroupIndicator(null);

        //如果是选择公司，则添加UnitType
        if("0".equals( with_user)) {
            // Adding supervision first and construction second fixes the indexes 0 and 1 that
            // getData relies on when it sorts units by type.
            UnitTypeInfo jlInfo = new UnitTypeInfo();
            jlInfo.unit_type_name = "监理";
            jlInfo.unit_type = "4";
            jlInfo.units = new ArrayList<>();
            unitTypeInfos.add(jlInfo);
            UnitTypeInfo sgInfo = new UnitTypeInfo();
            sgInfo.unit_type_name = "施工";
            sgInfo.unit_type = "2";
            sgInfo.units = new ArrayList<>();
            unitTypeInfos.add(sgInfo);
        }
    }

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        if("0".equals( with_user)) {
            List<ReturnUnit> reunits = new ArrayList<>();
            for (int i = 0; i < units.size(); i++) {
                if (units.get(i).ischecked) {
                    ReturnUnit returnUnit = new ReturnUnit();
                    returnUnit.unit_id = units.get(i).unit_id;
                    returnUnit.unit_name = units .get(i).name;
                    reunits.add(returnUnit);
                }
            }
            Intent intent = getIntent();
            if (reunits.size() != 0) {
                intent.putExtra("units", (Serializable) reunits);
                setResult(-1, intent);
                finish();
            }
        }else{
            List<ReturnUser> reusers = new ArrayList<>();
            for (int i = 0; i < units.size(); i++) {
                    for(int j = 0;j<units.get(i).users.size();j++){
                        if (units.get(i).users .get(j).ischecked){
                            ReturnUser returnUser = new ReturnUser();
                            returnUser.user_id = units.get(i).users .get(j).user_id;
                            returnUser.user_name = units.get(i).users .get(j).name;
                            returnUser.unit_id = units.get(i).unit_id;
                            returnUser.unit_name = units.get(i).name;
                            reusers.add(returnUser);
                        }
                    }

            }
            if(Util.isListNotNull(reusers)) {
                // The first listener passes is_exit 1 and the second passes is_exit 0; both pass
                // new_authority 1. Nothing is sent until one of them is clicked.
                Util.showDialog(context, "是否退出小组", "退出", "成为成员", new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateSmGroupAuthority(1,reusers.get(0).user_id,1);
                    }
                }, new DialogButtonOnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateSmGroupAuthority(1,reusers.get(0).user_id,0);

                    }
                });
            }

        }
    }

    /**
     * getStringExtra returns null for a missing extra, so absent extras replace the "" initial
     * values with null. Later code copes through "0".equals and isNullOrEmpty checks.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        is_single = intent.getBooleanExtra("is_single", false);
        project_group_id = intent.getStringExtra("project_group_id");
        leader = intent.getStringExtra("leader");
        unitKinds = intent.getStringExtra("unitKinds");
        unit_id = intent.getStringExtra("unit_id");
        with_user = intent.getStringExtra("with_user");
    }

    /**
     * Sends an authenticated GET with the stored token as the Authorization header. When the
     * optional extras are empty, defaults apply: leader "-1", unitKinds "1,2,3,4,7,8", with_user
     * "1". project_group_id is always added as it stands.
     */
    private void getData() {
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);

        HttpUtils httpUtils = new HttpUtils();
        params.addQueryStringParameter("project_group_id", project_group_id);
        if (!StringUtil.isNullOrEmpty(unit_id))
            params.addQueryStringParameter("unit_id", unit_id);
        if (!StringUtil.isNullOrEmpty(leader))
            params.addQueryStringParameter("leader", leader);
        else
            params.addQueryStringParameter("leader", "-1");
        if (!StringUtil.isNullOrEmpty(unitKinds))
            params.addQueryStringParameter("unitKinds", unitKinds);
        else
            params.addQueryStringParameter("unitKinds", "1,2,3,4,7,8");
        if (!StringUtil.isNullOrEmpty(with_user))
            params.addQueryStringParameter("with_user", with_user);
        else
            params.addQueryStringParameter("with_user", "1");

        UtilLog.e("tag", project_group_id + "--" + unit_id + "--" + leader + "--" + unitKinds + "--" + with_user);
        // The callback runs once. A failure shows the no-network state. A response is first marked
        // loaded, then parsed as JSON with errcode and msg fields, and only errcode "200" leads to
        // the msg payload being parsed into the bean.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException error, String arg1) {
                UtilLog.e("tag", "网络请求失败" + error + "--;r" + arg1);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag1", responseInfo.result);
                // A missing errcode or msg key, or a malformed body, throws here. It is only
                // printed, so the list simply stays empty.
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
                            units = getUsersOfProjectGroupByUnit.units;
                            if (units != null && units.size() > 0) {
                                // Company mode sorts units into buckets: type "4" goes to index 0,
                                // and types "2" or "3" go to index 1. For example, types [4, 2, 7]
                                // put the first unit under supervision and the second under
                                // construction, while the type-7 unit stays in units but is never
                                // shown.
                                if("0".equals(with_user ) ) {
                                    for(int i = 0;i<units.size();i++){
                                        if("4".equals( units.get(i).type)){
                                        unitTypeInfos.get(0).units.add(units.get(i));
                                        }else if("2".equals(units.get(i).type)||"3".equals(units.get(i).type)){
                                            unitTypeInfos.get(1).units.add(units.get(i));

                                        }
                                    }
                                    unitAdapter = new UnitAdapter();
                                    elv_base_expandable_listview.setAdapter(unitAdapter);
                                }else{
                                    //从列表中移除当前登录用户
                                    for(int i = 0;i<units.size();i++){
                                        for(int j = 0;j<units.get(i).users.size();j++){
                                            if(Util.getLocalUserId(context).equals(units.get(i).users.get(j).user_id)){
                                                units.get(i).users.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                    getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
                                    elv_base_expandable_listview.setAdapter(getUsersOfProjectGroupByUnitAdapter);
                                }




                            } else {
                                loadNoData();
                            }

                        } else {
                            // An empty or missing units array only shows a toast. The screen is
                            // already marked loaded, so no empty-state view is shown on this path.
                            ToastUtils.shortgmsg(context, "没有查询到公司人员");
                        }
                    } else {
                        // Any errcode other than "200" is shown as the no-network state, not as
                        // the server's message.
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
     * One expandable group in company mode: a display name, a type code and the units that belong
     * under it.
     */
    private class UnitTypeInfo {
        private String unit_type;
        private String unit_type_name;
        private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<>();

    }


    /**
     * Groups are the entries of unitTypeInfos and children are the units in each. Every id is 0
     * and hasStableIds is false, so the list cannot track rows by id across changes.
     */
    class UnitAdapter extends BaseExpandableListAdapter {
        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            return unitTypeInfos != null ? unitTypeInfos.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return unitTypeInfos.get(groupPosition).units != null ? unitTypeInfos.get(groupPosition).units.size() : 0;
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_work_path, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);

                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.tv_type_name.setText(unitTypeInfos.get(groupPosition).unit_type_name);
            if (isExpanded) {
                holder.iv_arrow.setSelected(true);
            } else {
                holder.iv_arrow.setSelected(false);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_child_work_path, null);
                holder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                holder.v_line = (View) convertView.findViewById(R.id.v_line);
                holder.v_top_line = (View) convertView.findViewById(R.id.v_top_line);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.tv_unit_name.setText(unitTypeInfos.get(groupPosition).units.get(childPosition).name);

            if (childPosition == 0) {
                holder.v_top_line.setVisibility(View.VISIBLE);
            } else {
                holder.v_top_line.setVisibility(View.GONE);
            }
            holder.tv_unit_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ReturnUnit> reunits = new ArrayList<>();
                    ReturnUnit returnUnit = new ReturnUnit();
                    returnUnit.unit_id = unitTypeInfos.get(groupPosition).units.get(childPosition).unit_id;
                    returnUnit.unit_name = unitTypeInfos.get(groupPosition).units.get(childPosition).name;
                    reunits.add(returnUnit);
                    Intent intent = getIntent();
                    if (reunits.size() != 0) {
                        intent.putExtra("units", (Serializable) reunits);
                        setResult(-1, intent);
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

        class GroupViewHolder {
            public ImageView iv_arrow;
            public TextView tv_type_name;
        }

        class ChildViewHolder {
            public TextView tv_unit_name;
            public View v_line;
            public View v_top_line;
        }
    }


    /**
     * Groups are the units and children are each unit's users, read live from the units field, so
     * changing the flags and calling notifyDataSetChanged redraws the selection.
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {
        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            return units != null ? units.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return units.get(groupPosition).users != null ? units.get(groupPosition).users.size() : 0;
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
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_unit_group, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);
                holder.iv_isadd = (ImageView) convertView.findViewById(R.id.iv_isadd);
                holder.iv_icom = (ImageView) convertView.findViewById(R.id.iv_icom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).name);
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

            holder.iv_isadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Single mode clears every unit first, so exactly one unit is left checked.
                    // Multi mode just flips the tapped unit.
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
                    getUsersOfProjectGroupByUnitAdapter.notifyDataSetChanged();

                }
            });

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_hidden_user, null);
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
                holder.iv_isadd = (ImageView) convertView.findViewById(R.id.iv_isadd);
                holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).name);
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
            holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
            if (units.get(groupPosition).users.get(childPosition).ischecked) {
                holder.iv_isadd.setSelected(true);
            } else {
                holder.iv_isadd.setSelected(false);
            }
            holder.ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Single mode clears the flag on every user in every unit, then checks the
                    // tapped one. For example, with user (0,1) checked, tapping (2,0) leaves only
                    // (2,0) checked. Multi mode only toggles the tapped user.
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
                    getUsersOfProjectGroupByUnitAdapter.notifyDataSetChanged();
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
     * Shared by the group and child rows of the user adapter. The group layout fills tv_name,
     * iv_isadd and iv_icom; the child layout fills iv_icon, tv_name, tv_type, iv_isadd and
     * ll_child; each leaves the other fields null.
     */
    static class ViewHolder {
        public CircleImageView iv_icon;
        public TextView tv_name;
        public TextView tv_type;
        public ImageView iv_isadd;
        public ImageView iv_icom;
        public LinearLayout ll_child;

    }

}
