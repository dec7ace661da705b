/*
 * Shows the members of the current project group, grouped by unit, in an expandable list, so the
 * user can tick recipients and hand them to ShareDetail. onCreate reads the shared item's fields
 * from the launching intent. getData then requests the units for the given range and file type. On
 * success the response replaces units, may be pruned by judgePeople, and gets a fresh adapter. The
 * adapter reads units directly and flips each user's isselected flag in place, so onRight1Click
 * finds the selection by walking the same list.
 */
package com.mellania.ejianli.ui.schedule;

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
import com.mellania.ejianli.base.project.historydata.ShareDetail;
import com.mellania.ejianli.bean.GetSmGroupMemberList;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.SmGroupMemberListModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

public class ShareScheduleActivity extends BaseActivity {

    /**
     * Forwarded to ShareDetail; a null value is turned into an empty string before it is sent.
     */
    private String project_task_id;
    /**
     * Shared by the activity and its adapter. A successful load replaces it wholesale, and
     * selection state lives on its User objects rather than in the adapter.
     */
    private List<GetSmGroupMemberList.Unit> units = new ArrayList<GetSmGroupMemberList.Unit>();
    private ExpandableListView elv_getusersofprojectgroupbyunit;
    private GetUsersOfProjectGroupByUnitAdapter getUsersOfProjectGroupByUnitAdapter;
    private boolean is_single = false;
    private String token;
    /**
     * Copied from the launching intent and forwarded to ShareDetail under the same extra keys.
     */
    private String car_id, car_title, car_type, car_group_id, car_content, car_navBarTitle, car_mime;
    /**
     * Both are passed to the member request; range also decides which branch judgePeople filters
     * with.
     */
    private String range, file_type;//文件类型,范围
    private String unitKind;
    private String userId;
    /**
     * Request code used to start ShareDetail and matched again in onActivityResult.
     */
    private final int TO_SHARE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.base_expandable_listview);
        setBaseTitle("选择人员");
        // fetchIntent must run before getData because getData reads range and file_type, and
        // bindViews must run before the list view is touched on the next lines.
        fetchIntent();
        bindViews();
        // Compared against each tapped user's user_id so the current user cannot select
        // themselves; it defaults to an empty string when nothing is stored.
        userId = SpUtils.getInstance(context).getString("user_id", "");
        // A null indicator removes the default expand arrow from group rows.
        elv_getusersofprojectgroupbyunit.setGroupIndicator(null);
        getData(range, file_type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The launching intent is handed back unchanged as the result.
        if (resultCode == RESULT_OK && requestCode == TO_SHARE) {
            Intent intent = getIntent();
            UtilLog.e("tag", "分享成功");
            setResult(RESULT_OK, intent);
        }
    }

    /**
     * Walks every unit and collects the users whose isselected flag is set. Their ids are
     * converted with Util.parseInt and sent to ShareDetail with the item's fields. For example,
     * units holding users 7 (selected), 9 (selected) and 12 (not selected) produce the list [7,
     * 9].
     */
    @Override
    public void onRight1Click() {
        super.onRight1Click();
        List<GetSmGroupMemberList.User> selectUserList = new ArrayList<GetSmGroupMemberList.User>();
        if (units != null && units.size() > 0) {
            for (GetSmGroupMemberList.Unit unit : units) {
                if (unit.users != null && unit.users.size() > 0) {
                    for (GetSmGroupMemberList.User user : unit.users) {
                        if (user.isselected) {
                            selectUserList.add(user);
                        }
                    }
                }
            }
        }
        if (selectUserList != null && selectUserList.size() > 0) {
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < selectUserList.size(); i++) {
                list.add(Util.parseInt(selectUserList.get(i).user_id));
            }
            Intent intent = new Intent(context, ShareDetail.class);
            intent.putIntegerArrayListExtra("list", (ArrayList<Integer>) list);
            intent.putExtra("car_title", car_title);
            intent.putExtra("car_id", car_id);
            intent.putExtra("car_type", car_type);
            intent.putExtra("car_content", car_content);
            intent.putExtra("car_navBarTitle", car_navBarTitle);
            intent.putExtra("car_group_id", car_group_id);
            // String concatenation turns a null car_mime into the text "null" rather than a null
            // extra.
            intent.putExtra("car_mime", car_mime+"");
            // Replacing null with an empty string means ShareDetail always receives a non-null
            // project_task_id extra.
            if (project_task_id == null) {
                project_task_id = "";
            }
            intent.putExtra("project_task_id", project_task_id+"");
            startActivityForResult(intent, TO_SHARE);
            // This activity closes as soon as ShareDetail is launched.
            finish();
        } else {
            // Nothing is launched in this branch, and the screen stays open so the user can pick
            // someone.
            ToastUtils.shortgmsg(context, "当前没有选中任何人员");
        }

    }

    /**
     * Copies the extras into fields. When the intent carries no group id, car_group_id falls back
     * to the project_group_id kept in SpUtils; the token comes only from SpUtils.
     */
    private void fetchIntent() {
        Intent intent = getIntent();
        project_task_id = intent.getStringExtra("project_task_id");
        is_single = intent.getBooleanExtra("is_single", false);
        token = SpUtils.getInstance(context).get("token", null);
        car_id = intent.getStringExtra("car_id");
        car_type = intent.getStringExtra("car_type");
        car_title = intent.getStringExtra("car_title");
        car_group_id = intent.getStringExtra("car_group_id");
        if (StringUtil.isNullOrEmpty(car_group_id)) {
            car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
        }
        car_navBarTitle = intent.getStringExtra("car_navBarTitle");
        car_content = intent.getStringExtra("car_content");
        unitKind = intent.getStringExtra("unitKind");
        car_mime = intent.getStringExtra("car_mime");
        range = intent.getStringExtra("range");
        file_type = intent.getStringExtra("file_type");
    }

    /**
     * Shows the loading state, requests the unit and member list for the stored project group, and
     * registers the handler through addXUtilThread. The "分享" button is added only once a non-empty
     * result arrives.
     */
    private void getData(String range, String file_type) {
        String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
        loadStart();
        HttpHandler httpHandler = SmGroupMemberListModel.getSmGroupMemberList(context, project_group_id, range, file_type, new OnRequestListener<List<GetSmGroupMemberList.Unit>>() {
            @Override
            public void onSuccess(List<GetSmGroupMemberList.Unit> reunits) {
                loadSuccess();
                // A null or empty response shows the no-data state, so no adapter and no share
                // button are set.
                if (Util.isListNotNull(reunits)) {
                    units = reunits;
                    // Filtering is skipped only when the stored "sytem" value is 3; an unset value
                    // reads as -1, so filtering runs.
                    if (SpUtils.getInstance(context).getInt("sytem", -1) != 3) {
                        judgePeople(range);
                    }
                    // A new adapter is attached on each successful load, reading the freshly
                    // assigned units.
                    getUsersOfProjectGroupByUnitAdapter = new GetUsersOfProjectGroupByUnitAdapter();
                    elv_getusersofprojectgroupbyunit.setAdapter(getUsersOfProjectGroupByUnitAdapter);
                    setRight1Text("分享");
                } else {
                    loadNoData();
                }
            }

            @Override
            public void onError(String msg) {
                // Errors and timeouts both show the no-network state.
                loadNonet();
            }

            @Override
            public void onTimeOut(String msg) {
                loadNonet();
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     * With range "1", only the first unit is filtered: its level "5" users are dropped when
     * Util.isCurrentUnitIsShigongfang is true. With any other range, units of type "2" or "3" lose
     * their level "5" users, and units of type "5", "17" or "18" are removed entirely.
     */
    private void judgePeople(String range) {
        if (range.equals("1")) {
            if (Util.isCurrentUnitIsShigongfang(context)) {
                if (Util.isCurrentUnitIsShigongfang(context)) {
                    for (int i = 0; i < units.get(0).users.size(); i++) {
                        if (units.get(0).users.get(i).level.equals("5")) {
                            units.get(0).users.remove(i);

                            // Stepping the index back after remove re-checks the element that slid
                            // into this slot. For example, levels [5, 5, 3] become [3]; without
                            // the step back the second 5 would be skipped.
                            i--;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < units.size(); i++) {
                if (units.get(i).type.equals("2") || units.get(i).type.equals("3")) {
                    for (int j = 0; j < units.get(i).users.size(); j++) {
                        if (units.get(i).users.get(j).level.equals("5")) {
                            units.get(i).users.remove(j);

                            j--;
                        }
                    }
                } else if (units.get(i).type.equals("5") || units.get(i).type.equals("17") || units.get(i).type.equals("18")) {
                    // Same step-back pattern as above, applied to whole units: removing index 1 of
                    // [A, B, C] moves C to index 1, and i-- makes the loop look at it next.
                    units.remove(i);

                    i--;
                }

            }

        }
    }

    private void bindViews() {
        elv_getusersofprojectgroupbyunit = (ExpandableListView) findViewById(R.id.elv_base_expandable_listview);
    }

    /**
     * Groups are the entries of units and children are each unit's users. Every id is 0 and ids
     * are reported as unstable.
     */
    class GetUsersOfProjectGroupByUnitAdapter extends BaseExpandableListAdapter {

        BitmapUtils bitmapUtils = null;

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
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

                // Group rows reuse the item_monthly_report layout; its tv_time view carries the
                // unit name.
                convertView = View.inflate(context, R.layout.item_monthly_report, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //赋值

            holder.tv_name.setText(units.get(groupPosition).unit_name);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = View.inflate(context, R.layout.item_share_user_list_child, null);
                holder.iv_icon = (CircleImageView) convertView.findViewById(R.id.iv_icon_friends_addresslist);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_friends_addresslist);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type_friends_addresslist);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.rl_child = ((RelativeLayout) convertView.findViewById(R.id.rl_child));

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //赋值
            holder.tv_name.setText(units.get(groupPosition).users.get(childPosition).user_name);
            // A BitmapUtils is built on every child bind; the default avatar is shown while the
            // picture loads and when loading fails.
            bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
            bitmapUtils.display(holder.iv_icon, units.get(groupPosition).users.get(childPosition).user_pic);

            holder.tv_type.setText(units.get(groupPosition).users.get(childPosition).user_type_name);

            // The tick icon's selected state mirrors the user's isselected flag, so recycled rows
            // show the right state.
            holder.iv_select.setSelected(units.get(groupPosition).users.get(childPosition).isselected);
            // The listener is set again on every bind so that a recycled row captures its current
            // group and child positions.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping one's own entry only shows a toast, and the flag stays unchanged.
                    if (userId.equals(units.get(groupPosition).users.get(childPosition).user_id)) {
                        ToastUtils.shortgmsg(context, "不能分享给自己");
                    } else {
                        units.get(groupPosition).users.get(childPosition).isselected = !units.get(groupPosition).users.get(childPosition).isselected;
                        // Redraws all rows so the tick icon reflects the toggled flag.
                        notifyDataSetChanged();
                    }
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
     * Shared by group and child rows; group rows fill only tv_name.
     */
    static class ViewHolder {
        public CircleImageView iv_icon;
        public TextView tv_name;
        public TextView tv_type;
        public ImageView iv_select;
        public RelativeLayout rl_child;
    }
}
