/*
 * Lets the user pick one project member, grouped by unit, and hands that member's id plus the data
 * this screen was launched with to ShareDetail. onCreate reads the launching intent, then a GET
 * request fetches the project group's units with their users. initPage prunes the result: it drops
 * the current user, drops users whose level does not fit, and drops units left empty, then shows
 * the rest in an expandable list. Tapping a user row clears every checkmark and sets only that
 * one. The right title button collects checked users and starts ShareDetail.
 */
package com.mellania.ejianli.ui.inform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.ShareDetail;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 转前界面
 *
 */
public class InformReplyZhuanqianListActivity extends BaseActivity {


    /**
     * Bound in bindViews; initPage gives it an adapter only when at least one unit survives
     * filtering.
     */
    private ExpandableListView elv_getusersofprojectgroupbyunit;
    /**
     * Replaced by the server list in onSuccess and then pruned in place by initPage; the adapter
     * and its click listeners read this field each time they are called, so group and child
     * positions always refer to the pruned list.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units = new ArrayList<GetUsersOfProjectGroupByUnit.Unit>();
    private GetUsersOfProjectGroupByUnitAdapter adapter;
    private String token;
    private String userId;
    private String car_group_id;
    private String car_navBarTitle;
    private String unitId;
    private String car_mime;
    private String car_id;
    private String car_type;
    private String car_title;
    private String car_content;
    private String informReplyWork;
    private String informDelMimeIds;
    private List<String> informUpLoadFilePathList;
    private String informSignPicPath;
    private String informXiaoxiangSignPicPath;
    private String project_task_id;
    /**
     * Request code for ShareDetail, matched again in onActivityResult.
     */
    private final int TO_SHARE = 1;// 分享页面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //对界面进行建造 绑定
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        setBaseTitle("选择人员");

        // Must run before getData, because the request uses car_group_id and unitId from here and
        // initPage reads informXiaoxiangSignPicPath.
        fetchIntent();
        // Must run before the group indicator is cleared below; otherwise the list field is still
        // null.
        bindViews();
        userId = SpUtils.getInstance(context).getString("user_id", "");

        //无需有任何标志
        elv_getusersofprojectgroupbyunit.setGroupIndicator(null);

        getData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from ShareDetail is passed on, returning this activity's own launching
        // intent as the result data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_SHARE:
                    Intent intent = getIntent();
                    UtilLog.e("tag", "分享成功");
                    setResult(RESULT_OK, intent);
                    break;

            }
        }
    }

    @Override
    public void onRight1Click() {
        //右上角按钮点击事件

        super.onRight1Click();
        // Walks every unit and collects users whose ischecked flag is set, skipping units whose
        // user list is null or empty.
        List<GetUsersOfProjectGroupByUnit.Unit.User> selectUserList = new ArrayList<GetUsersOfProjectGroupByUnit.Unit.User>();
        if (units != null && units.size() > 0) {
            for (GetUsersOfProjectGroupByUnit.Unit unit : units) {
                if (unit.users != null && unit.users.size() > 0) {
                    for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
                        if (user.ischecked) {
                            selectUserList.add(user);
                        }
                    }
                }
            }
        }

        if (selectUserList != null && selectUserList.size() > 0) {
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < selectUserList.size(); i++) {
                // User ids are parsed into Integers and sent as an integer array list under the
                // key "list".
                list.add(Util.parseInt(selectUserList.get(i).user_id));
            }
            Intent intent = new Intent(context, ShareDetail.class);
            intent.putIntegerArrayListExtra("list", (ArrayList<Integer>) list);
            intent.putExtra("car_title", car_title);
            intent.putExtra("car_id", car_id);
            intent.putExtra("car_type", car_type);
            intent.putExtra("notice_type", notice_type);
            intent.putExtra("car_content", car_content);
            intent.putExtra("car_navBarTitle", car_navBarTitle);
            intent.putExtra("car_group_id", car_group_id);
            // The empty-string prefix turns a null car_mime into the text "null" rather than a
            // null extra.
            intent.putExtra("car_mime", "" + car_mime);
            intent.putExtra("informReplyWork", informReplyWork);
            intent.putExtra("informDelMimeIds", informDelMimeIds);
            intent.putExtra("informUpLoadFilePathList", (Serializable) informUpLoadFilePathList);
            intent.putExtra("informSignPicPath", informSignPicPath);
            intent.putExtra("informXiaoxiangSignPicPath", informXiaoxiangSignPicPath);
            // A missing task id is sent as an empty string instead of "null".
            if (project_task_id == null) {
                project_task_id = "";
            }
            intent.putExtra("project_task_id", "" + project_task_id);
            Log.i("sharecontent1", String.valueOf(car_content));
            // finish() follows right away, so this screen leaves the back stack as soon as
            // ShareDetail is launched.
            startActivityForResult(intent, TO_SHARE);
            finish();
        } else {
            ToastUtils.shortgmsg(context, "当前没有选中任何人员");
        }
    }

    /**
     * The initial 0 is overwritten in fetchIntent, which stores -1 when the launching intent has
     * no notice_type extra; the value is forwarded unchanged to ShareDetail.
     */
    private int notice_type = 0;

    private void fetchIntent() {
        Intent intent = getIntent();
        project_task_id = intent.getStringExtra("project_task_id");
        // This field is filled here, but getData reads the token from preferences again into a
        // local variable.
        token = SpUtils.getInstance(context).get("token", null);
        car_id = intent.getStringExtra("car_id");
        car_type = intent.getStringExtra("car_type");
        car_title = intent.getStringExtra("car_title");
        car_group_id = intent.getStringExtra("car_group_id");
        // Falls back to the stored project_group_id when the extra is missing or empty; the value
        // can still be null if neither is set.
        if (StringUtil.isNullOrEmpty(car_group_id)) {
            car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        }
        car_navBarTitle = intent.getStringExtra("car_navBarTitle");
        car_content = intent.getStringExtra("car_content");
        car_mime = intent.getStringExtra("car_mime");
        unitId = intent.getStringExtra("unitId");
        notice_type = intent.getIntExtra("notice_type", -1);
        //跟联系人回复有关的
        informReplyWork = intent.getStringExtra("informReplyWork");
        informDelMimeIds = intent.getStringExtra("informDelMimeIds");
        // Unchecked cast of the serializable extra; the field stays null when the extra is absent.
        informUpLoadFilePathList = (List<String>) intent.getSerializableExtra("informUpLoadFilePathList");
        informSignPicPath = intent.getStringExtra("informSignPicPath");
        informXiaoxiangSignPicPath = intent.getStringExtra("informXiaoxiangSignPicPath");
    }

    private void getData() {
        // Starts the loading state; onFailure and non-200 replies end it with loadNonet, while
        // onSuccess calls loadSuccess before parsing.
        loadStart();
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        // The stored token is sent as the Authorization header and may be null if none is saved.
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", car_group_id);
        if (!StringUtil.isNullOrEmpty(unitId)) {
            // unit_id is added only when the caller passed one, which limits the reply to that
            // unit.
            params.addQueryStringParameter("unit_id", unitId);
        }
        // with_user=1 is sent on every request, asking for users nested under each unit.
        params.addQueryStringParameter("with_user", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String reason) {
                UtilLog.e("tag", "网络请求失败" + exception + "--;r" + reason);
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                //服务器返回的json数据
                loadSuccess();
                UtilLog.e("tag", response.result);

                try {
                    JSONObject json = new JSONObject(response.result);
                    // The reply is an object with errcode and msg; msg holds the JSON that is
                    // parsed into GetUsersOfProjectGroupByUnit, or, when errcode is not the string
                    // "200", text that is shown as a toast.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        // A null or empty unit list shows the no-data state, and the units field
                        // is left unchanged.
                        if (getUsersOfProjectGroupByUnit.units == null || getUsersOfProjectGroupByUnit.units.size() <= 0) {
                           loadNoData();
                        } else {
                            units = getUsersOfProjectGroupByUnit.units;
                            initPage();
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


    private void initPage() {
        // This local copy shadows the field set in onCreate; both are read from the same
        // preference key.
        String userId = SpUtils.getInstance(context).getString("user_id", "");
        // 去掉自己以及级别不符合的人员：有小项签名时只保留级别2，否则保留级别1和2
        int currentLevel;
        // Example: with informXiaoxiangSignPicPath set, users at levels 1, 2 and 3 are reduced to
        // the level-2 user; with it null or empty, the level-1 and level-2 users stay and the
        // level-3 user is removed.
        for (int i = 0; i < units.size(); i++) {
            GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
            if (Util.isListNotNull(unit.users)) {
                for (int j = 0; j < unit.users.size(); j++) {
                    GetUsersOfProjectGroupByUnit.Unit.User user = unit.users.get(j);
                    // The id is compared as text, so "" + user_id must match the stored user_id
                    // string exactly.
                    if (userId.equals("" + user.user_id)) {
                        unit.users.remove(j);
                        // Each removal is followed by j-- so the element that slides into index j
                        // is checked next rather than skipped.
                        j--;
                    } else {
                        currentLevel = Util.parseInt(user.level);
                        if (!StringUtil.isNullOrEmpty(informXiaoxiangSignPicPath)) {
                            if (currentLevel != 2) {
                                unit.users.remove(j);
                                j--;
                            }
                        } else {
                            if (currentLevel != 1 && currentLevel != 2) {
                                unit.users.remove(j);
                                j--;
                            }
                        }
                    }
                }
            }
        }

        // 去掉没有人员的单位
        for (int i = 0; i < units.size(); i++) {
            GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
            if (!Util.isListNotNull(unit.users)) {
                // i-- after a removal keeps the following unit from being skipped, just as in the
                // user loop above.
                units.remove(i);
                i--;
            }
        }

        if (Util.isListNotNull(units)) {
            adapter = new GetUsersOfProjectGroupByUnitAdapter();
            elv_getusersofprojectgroupbyunit.setAdapter(adapter);
            // The share label is set only when a list is shown; it is the button whose click runs
            // onRight1Click.
            setRight1Text("分享");
        } else {
            loadNoData();
        }

    }

    private void bindViews() {
        elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);

    }

    //自定义adapter
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {
        /**
         * Reassigned with a new BitmapUtils on every getChildView call.
         */
        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            // Counts are taken straight from units; initPage has already removed units with null
            // or empty user lists, so getChildrenCount can call size() on each remaining unit's
            // users.
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            //孩子数量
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
            // Every group and child id is 0, which matches hasStableIds returning false.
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Group rows reuse the item_monthly_report layout, and only its tv_time view is
                // used, to show the unit name.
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

            // Loading and failed loads of the avatar URL both show the employee_avatar1 drawable.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);

            bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);
            holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).title);
            // The selection icon's selected state mirrors the user's ischecked flag, so the
            // checkmark follows each rebind.
            holder.iv_select.setSelected(units.get(groupPosition).users.get(childPosition).ischecked);
            // The listener is replaced on each bind, and the final positions it captures point to
            // the row's current user.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 单选：先清除所有选中，再选中当前人员
                    for (int i = 0; i < units.size(); i++) {
                        GetUsersOfProjectGroupByUnit.Unit unit = units.get(i);
                        if (Util.isListNotNull(unit.users)) {
                            for (int j = 0; j < unit.users.size(); j++) {
                                unit.users.get(j).ischecked = false;
                            }
                        }
                    }
                    // Clearing every flag before setting the tapped user makes selection single
                    // across all units; notifyDataSetChanged then rebinds the rows so the old
                    // checkmark disappears.
                    units.get(groupPosition).users.get(childPosition).ischecked = true;
                    GetUsersOfProjectGroupByUnitAdapter.this.notifyDataSetChanged();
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
     * Shared by both row kinds; group rows fill only tv_name, while child rows fill every view.
     */
    static class ViewHolder {
        public TextView tv_type;
        public TextView tv_name;

        public CircleImageView iv_icon;
        public ImageView iv_select;
        public RelativeLayout rl_child;

    }
}
