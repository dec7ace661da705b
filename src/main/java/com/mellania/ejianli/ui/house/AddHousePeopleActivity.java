/*
 * Lets the user pick people from the units that may join a house-delivery project group, then
 * submits the picks. onCreate reads the group id from the intent and the token from shared
 * preferences, and a GET fills the shared units list, which is then filtered by unit type
 * according to a stored "sytem" flag. An expandable list shows units as groups and their users as
 * children, and each child's check box writes straight into its user entity, so the list itself
 * holds the selection. Submit gathers the checked user ids and POSTs them as JSON with the group
 * id, closing the screen on success.
 */
package com.mellania.ejianli.ui.house;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AddHouseGroupPeopleInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both title-bar buttons are routed through the onClick override below, which extends the
 * BaseActivity handler.
 */
public class AddHousePeopleActivity extends BaseActivity {
    private RelativeLayout rl_head_add_house_prople;
    private TextView tv_cancle;
    private TextView tv_submit;
    private LinearLayout ll_content_add_house_people;
    private String project_group_id;
    private String token;
    /**
     * Read by the loader, both filters, the adapter and the submit step; the filters remove
     * entries in place before the adapter is notified, so every position the adapter uses indexes
     * the already filtered list.
     */
    private List<AddHouseGroupPeopleInfo.UnitsEntity> units = new ArrayList<AddHouseGroupPeopleInfo.UnitsEntity>();
    private ExpandableListView elv_can_join_users;
    private ElvAdapter elvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_add_house_people, R.id.rl_head_add_house_prople, R.id.ll_content_add_house_people);
        // Order matters: getData builds its URL and header from the values read here, and its
        // success callback calls notifyDataSetChanged on the adapter that bindViews creates, so
        // both must run before getData.
        fetchIntent();
        bindViews();
        bindlistener();
        getData();
    }

    private void fetchIntent() {
        //所属项目组的ID
        project_group_id = getIntent().getStringExtra("project_group_id");
        // Falls back to null when no token has been saved; the value is sent unchanged as the
        // Authorization header on both requests.
        token = SpUtils.getInstance(context).get("token", null);
    }

    private void getData() {
        // The group id is appended as a path segment, so an id of "42" requests the base address
        // followed by "/42".
        String url = ConstantUtils.getHouseDeliveryCanJoinUsers + "/" + project_group_id;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        loadStart();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                loadNoData();
                UtilLog.i("getHouseDeliveryCanJoinUsersF", s.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.i("getHouseDeliveryCanJoinUsersS", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The reply is an envelope: errcode is compared as the string "200", and msg
                    // holds the payload JSON on success, while on submit errors it is shown to the
                    // user as text.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        AddHouseGroupPeopleInfo addHouseGroupPeopleInfo = JsonUtils.ToGson(msg, AddHouseGroupPeopleInfo.class);
                        // A missing or empty units list is treated the same as a failed request
                        // and shows the no-data state.
                        if (addHouseGroupPeopleInfo.getUnits() != null && addHouseGroupPeopleInfo.getUnits().size() > 0) {
                            units.addAll(addHouseGroupPeopleInfo.getUnits());
                            //判断系统
                            if (SpUtils.getInstance(context).getInt("sytem", -1) == 0) {
                                judgePeople();
                            } else {
                                judgePeopleRq();
                            }
                            // Filtering happens before this notify, so the list never draws
                            // unfiltered units.
                            elvAdapter.notifyDataSetChanged();
                            loadSuccess();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //根据系统判断人员
    private void judgePeopleRq() {
        // Keeps only units whose type parses to 4, 2, 3 or 8. After a removal i is stepped back
        // because remove shifts the next unit into slot i; for types [5, 8, 6, 2], index 0 is
        // removed, i returns to 0 and finds 8, then 6 is removed at index 1 and 2 slides in and is
        // kept, leaving [8, 2].
        for (int i = 0; i < units.size(); i++) {
            int type = Integer.parseInt(units.get(i).getType());
            if (!(type == 4 || type == 2 || type == 3 || type == 8)) {
                units.remove(i);
                i--;
            }
        }
    }

    //根据系统判断人员
    private void judgePeople() {
        // Keeps units of type 1, 7, 8, 4, 2, 3 or 15, stepping i back after each removal for the
        // same index-shift reason as judgePeopleRq.
        for (int i = 0; i < units.size(); i++) {
            int type = Integer.parseInt(units.get(i).getType());
            if (!(type == 1 || type == 7 || type == 8 || type == 4 || type == 2 || type == 3|| type==15)) {
                units.remove(i);
                i--;
            } else {
                //类型为2或3的单位，删除level为5的成员
                if (type == 2 || type == 3) {
                    // Same step-back technique for users: with levels ["5", "5", "1"], j=0 removes
                    // the first, j returns to 0 and removes the second, then "1" stays at index 0.
                    for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                        if (units.get(i).getUsers().get(j).getLevel().equals("5")) {
                            units.get(i).getUsers().remove(j);
                            j--;
                        }
                    }
                }
            }
        }
    }

    private void bindlistener() {
        tv_cancle.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void bindViews() {
        rl_head_add_house_prople = (RelativeLayout) findViewById(R.id.rl_head_add_house_prople);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ll_content_add_house_people = (LinearLayout) findViewById(R.id.ll_content_add_house_people);
        elv_can_join_users = (ExpandableListView) findViewById(R.id.elv_can_join_users);
        elvAdapter = new ElvAdapter();
        elv_can_join_users.setAdapter(elvAdapter);
        elv_can_join_users.setGroupIndicator(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_submit:
                addGroupPeople();
                break;
            case R.id.tv_cancle:
                finish();
                break;

            default:
                break;
        }
    }

    private void addGroupPeople() {
        // Created up front but shown only once a request is actually sent, so an empty selection
        // never shows it.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        String url = ConstantUtils.addHouseDeliveryTeamUsers;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("project_group_id", project_group_id);
        // Walks every user of every remaining unit and collects the checked ones. Ids are parsed
        // to Integer so they serialise as JSON numbers; checked ids "12" and "30" give a users
        // array of [12, 30].
        List<Integer> users = new ArrayList<Integer>();
        for (int i = 0; i < units.size(); i++) {
            for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                if (units.get(i).getUsers().get(j).getIsChecked()) {
                    users.add(Integer.parseInt(units.get(i).getUsers().get(j).getUser_id()));
                }
            }
        }
        // With nothing checked, a toast asks the user to choose someone and no request is made.
        if (users.size() > 0) {
            map.put("users", users);
            if (map.size() == 0) {
                ToastUtils.shortgmsg(context, "新增用户为空，请添加人员");
            } else {
                // Jackson turns the map into an object holding project_group_id and the users
                // array, and the headers mark the UTF-8 body as JSON.
                ObjectMapper mapper = new ObjectMapper();
                try {
                    String jsonText = mapper.writeValueAsString(map);
                    params.setHeader("Accept", "application/json");
                    params.setHeader("Content-Type", "application/json");
                    StringEntity entity = new StringEntity(jsonText, "UTF-8");
                    params.setBodyEntity(entity);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // Shown just before sending; both callbacks dismiss it before doing anything else.
                dialog.show();
                httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                    @Override
                    @SuppressLint("LongLogTag")
                    public void onFailure(HttpException e, String s) {
                        dialog.dismiss();
                        Log.i("addHouseDeliveryTeamUserF", s.toString());
                        ToastUtils.shortgmsg(context, "提交失败，请检查网络");
                    }

                    @Override
                    @SuppressLint("LongLogTag")
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        dialog.dismiss();
                        Log.i("addHouseDeliveryTeamUserS", responseInfo.result.toString());
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // Success confirms with a toast and closes the screen; otherwise the
                            // server's msg is toasted and the screen stays open so the selection
                            // can be retried.
                            if (errcode.equals("200")) {
                                ToastUtils.shortgmsg(context, "提交成功");
                                finish();
                            } else {
                                ToastUtils.shortgmsg(context, msg);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            ToastUtils.shortgmsg(context, "请选择用户");
        }

    }

    /**
     * Groups are units and children are that unit's users, read live from units on every call. Ids
     * are plain positions and hasStableIds is false, so ids carry no meaning once the list
     * changes.
     */
    class ElvAdapter extends BaseExpandableListAdapter {
        /**
         * A single loader is shared by every child row for avatar images.
         */
        BitmapUtils bitmapUtils = new BitmapUtils(context);

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return units.get(groupPosition).getUsers().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return units.get(groupPosition).getUsers().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View
                convertView, ViewGroup parent) {
            GroupViewHolder groupHolder = null;
            if (convertView == null) {
                groupHolder = new GroupViewHolder();
                // View-holder pattern: the layout is inflated once per new row and its child views
                // are cached in the tag for later reuse.
                convertView = View.inflate(context, R.layout.item_add_people_group_house, null);
                groupHolder.tv_unit_type = (TextView) convertView.findViewById(R.id.tv_unit_type);
                groupHolder.tv_unit_name = (TextView) convertView.findViewById(R.id.tv_unit_name);
                groupHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow_open);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupViewHolder) convertView.getTag();
            }
            //单位类型
            String type = units.get(groupPosition).getType();
            if (type != null) {
                if (Integer.parseInt(type) == 1) {
                    groupHolder.tv_unit_type.setText("集团公司");
                }
                if (Integer.parseInt(type) == 7) {
                    groupHolder.tv_unit_type.setText("城市公司");
                }
                if (Integer.parseInt(type) == 8) {
                    groupHolder.tv_unit_type.setText("项目公司");
                }
            }
            //名字
            groupHolder.tv_unit_name.setText(units.get(groupPosition).getName());
            //箭头
            if (isExpanded) {
                groupHolder.iv_arrow.setImageResource(R.drawable.close_item);
            } else {
                groupHolder.iv_arrow.setImageResource(R.drawable.open_item);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean
                isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(context, R.layout.item_add_people_child_house, null);
                holder.tv_name_child_house = (TextView) convertView.findViewById(R.id.tv_name_child_house);
                holder.tv_title_child_house = (TextView) convertView.findViewById(R.id.tv_title_child_house);
                holder.civ_head_child_house = (CircleImageView) convertView.findViewById(R.id.civ_head_child_house);
                holder.cb_isadd_child_house = (CheckBox) convertView.findViewById(R.id.cb_isadd_child_house);
                holder.iv_level_child_house = (ImageView) convertView.findViewById(R.id.iv_level_child_house);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            //头像
            bitmapUtils.configDefaultLoadingImage(R.drawable.headicon);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.headicon);
            bitmapUtils.display(holder.civ_head_child_house, units.get(groupPosition).getUsers
                    ().get(childPosition).getUser_pic());
            //名字
            holder.tv_name_child_house.setText(units.get(groupPosition).getUsers().get
                    (childPosition).getName());
            //职责
            holder.tv_title_child_house.setText(units.get(groupPosition).getUsers().get
                    (childPosition).getTitle());
            //level为1时显示等级图标
            if (units.get(groupPosition).getUsers().get(childPosition).getLevel().equals("1")) {
                holder.iv_level_child_house.setVisibility(View.VISIBLE);
            } else {
                holder.iv_level_child_house.setVisibility(View.INVISIBLE);
            }
            // The listener must be replaced before setChecked. A recycled row still holds the old
            // listener bound to another group and child position, so calling setChecked first
            // would write this row's state into that other user. With the new listener in place,
            // setChecked only writes back the user's own value.
            holder.cb_isadd_child_house.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        units.get(groupPosition).getUsers().get(childPosition).setIsChecked(true);
                    } else {
                        units.get(groupPosition).getUsers().get(childPosition).setIsChecked(false);

                    }
                }
            });
            // Restores the box from the model, so a recycled row never shows the previous user's
            // check state.
            holder.cb_isadd_child_house.setChecked(units.get(groupPosition).getUsers().get(childPosition).getIsChecked());

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report themselves selectable; the check box, not the row click, records the
            // choice.
            return true;
        }
    }

    /**
     * Caches the group row's views in its tag so getGroupView avoids repeated lookups.
     */
    class GroupViewHolder {
        public TextView tv_unit_type;
        public TextView tv_unit_name;
        public ImageView iv_arrow;
    }

    /**
     * Caches the child row's views, including the check box whose listener is rebound on every
     * getChildView call.
     */
    class ChildViewHolder {
        public TextView tv_name_child_house;
        public TextView tv_title_child_house;
        public CheckBox cb_isadd_child_house;
        public ImageView iv_level_child_house;
        public CircleImageView civ_head_child_house;
    }
}
