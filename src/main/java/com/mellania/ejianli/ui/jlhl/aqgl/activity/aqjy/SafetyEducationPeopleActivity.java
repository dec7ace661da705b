/*
 * Lists project members grouped by unit in an expandable list and returns the people picked to the
 * screen that opened it. The more_person extra chooses the mode: in single mode, tapping a row
 * returns that person's name, user_id and user_pic at once; in multi mode, taps toggle a check
 * flag, and the finish button collects every checked person into a list of ReturnUser. getData
 * loads the units for the stored project group, and setData then removes anyone whose id is in the
 * passed userList before attaching the adapter. The click listener, the finish handler and the
 * adapter all read the shared units field, which the response replaces.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全教育：可查看或选择增加安全教育人员
 */

public class SafetyEducationPeopleActivity extends BaseActivity {
    /**
     * This stays empty until the response arrives, so pressing finish before loading finds nobody
     * checked and only shows the toast.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity> units = new ArrayList<>();
    /**
     * Holds user ids as strings, matched against getUser_id() + "". fetchIntent replaces it with
     * the extra, which can be null, and setData checks for that.
     */
    private ArrayList<String> userList = new ArrayList<>();//已经选择的用户列表
    private String project_group_id;
    private UserOfProject userOfProject;
    private ExpandableListView elv_person;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_finish;
    private String title_name;
    private DepartmentAdapter departmentAdapter;
    /**
     * Defaults to false when the extra is absent, which gives single-pick mode.
     */
    private boolean more_person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_directive_people, R.id.rl_top, R.id.elv_person);
        fetchIntent();
        bindViews();
        setListener();
        // The request is asynchronous, so the title and finish button below are set before any
        // data arrives.
        getData();
        if (!TextUtils.isEmpty(title_name)) {
            tv_title.setText(title_name);
        }
        // The finish button is made visible only in multi mode; otherwise it keeps the visibility
        // from the layout.
        if (more_person) {
            tv_finish.setVisibility(View.VISIBLE);
        }
    }

    private void fetchIntent() {
        userList = getIntent().getStringArrayListExtra("userList");
        title_name = getIntent().getStringExtra("title_name");
        more_person = getIntent().getBooleanExtra("more_person", false);
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_finish = (TextView) findViewById(R.id.tv_finish);
        elv_person = (ExpandableListView) findViewById(R.id.elv_person);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        tv_finish.setOnClickListener(this);
        elv_person.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Both the model flag and the row's icon are updated directly, so the row changes
                // without a notifyDataSetChanged call. getChildView redraws the icon from the same
                // flag when rows are recycled.
                if (more_person) {
                    ImageView iv_select = (ImageView) v.findViewById(R.id.iv_select);
                    if (units.get(groupPosition).getUsers().get(childPosition).getIsChecked()) {
                        //已经选中
                        units.get(groupPosition).getUsers().get(childPosition).setIsChecked(false);
                        iv_select.setSelected(false);
                    } else {
                        //未选择
                        units.get(groupPosition).getUsers().get(childPosition).setIsChecked(true);
                        iv_select.setSelected(true);
                    }
                } else {
                    // The launching intent is reused as the result, so its original extras go back
                    // together with name, user_id and user_pic. Returning true marks the click as
                    // handled.
                    Intent intent = getIntent();
                    intent.putExtra("name", units.get(groupPosition).getUsers().get(childPosition).getName());
                    intent.putExtra("user_id", units.get(groupPosition).getUsers().get(childPosition).getUser_id() + "");
                    intent.putExtra("user_pic", units.get(groupPosition).getUsers().get(childPosition).getUser_pic() + "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_finish:
                // This local list hides the field of the same name and holds ReturnUser objects,
                // not ids. Its order follows the units, then the users; for example, two checked
                // people in unit 0 and one in unit 1 give three entries in that order.
                List<ReturnUser> userList = new ArrayList<>();
                int users_size;
                for (int i = 0; i < units.size(); i++) {
                    users_size = units.get(i).getUsers().size();
                    for (int j = 0; j < users_size; j++) {
                        if (units.get(i).getUsers().get(j).getIsChecked()) {
                            ReturnUser returnUser = new ReturnUser();
                            returnUser.user_id = units.get(i).getUsers().get(j).getUser_id() + "";
                            returnUser.user_name = units.get(i).getUsers().get(j).getName();
                            returnUser.user_pic = units.get(i).getUsers().get(j).getUser_pic();
                            userList.add(returnUser);
                        }
                    }
                }
                if (userList.size() > 0) {
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    // The list travels as a Serializable, so its ReturnUser elements must be
                    // serializable when the bundle is written.
                    bundle.putSerializable("userList", (Serializable) userList);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // When nobody is checked, the screen stays open and only a toast is shown.
                    ToastUtils.shortgmsg(this, "请选择人员！");
                }
                break;
        }
    }

    /**
     * 获取相关人员数据
     */
    private void getData() {
        // Each outcome of the request ends with loadSuccess, loadNoData or loadNonet after this
        // loadStart.
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getUsersOfProjectGroupByUnitV2;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // A fixed set of unit kinds is requested; only units of these kinds appear as groups.
        params.addQueryStringParameter("unitKinds", "1,2,3,4,6,7,8,15,16,18");
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // On failure, a toast is shown and the no-network state is set; units stays as it
                // was.
                ToastUtils.shortgmsg(context, "没有数据");
                UtilLog.e("tag", "" + s.toString());
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Log.e("tag", responseInfo.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // The whole response is parsed a second time into UserOfProject, and the
                        // groups come from msg.units, which replaces the units field.
                        userOfProject = JsonUtils.ToGson(responseInfo.result, UserOfProject.class);
                        units = userOfProject.getMsg().getUnits();
                        // With no units, the adapter is never set and only the no-data state
                        // shows.
                        if (units != null && units.size() > 0) {
                            setData();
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

    /**
     * For each passed id, every unit is scanned from its last user backward, and the first match
     * is removed. For example, if id "12" is in both unit A and unit B, it is removed from both,
     * because break only leaves the inner loop; a second "12" within one unit stays.
     */
    private void setData() {
        if (userList != null && userList.size() > 0) {
            for (int i = 0; i < userList.size(); i++) {
                String user_id = userList.get(i);
                for (int j = 0; j < units.size(); j++) {
                    UserOfProject.MsgEntity.UnitsEntity unit = units.get(j);
                    if (unit.getUsers() != null && unit.getUsers().size() > 0) {
                        for (int k = unit.getUsers().size() - 1; k >= 0; k--) {
                            if (user_id.equals(unit.getUsers().get(k).getUser_id() + "")) {
                                unit.getUsers().remove(k);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The adapter reads the units field live rather than copying it, so it always reflects the
        // current list.
        departmentAdapter = new DepartmentAdapter();
        elv_person.setAdapter(departmentAdapter);
    }


    private class DepartmentAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return units.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null users list counts as zero children, so getChildView and the click listener,
            // which index getUsers() without a null check, are never called for such a group.
            return units.get(groupPosition).getUsers() != null ? units.get(groupPosition).getUsers().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return units.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return units.get(groupPosition).getUsers() != null ? units.get(groupPosition).getUsers().get(childPosition) : null;
        }

        /**
         * Every id is 0 and hasStableIds is false, so nothing here depends on row ids.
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // The holder is stored in the view's tag so a recycled group row skips inflation
                // and findViewById; group and child rows use different layouts.
                convertView = View.inflate(SafetyEducationPeopleActivity.this.context, R.layout.item_company_type, null);
                holder.tv_type_name = (TextView) convertView.findViewById(R.id.tv_type_name);
                holder.iv_expand = (ImageView) convertView.findViewById(R.id.iv_expand);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_type_name.setText(units.get(groupPosition).getName());
            // The arrow is set as a background resource and follows the expanded state each time
            // the row is bound.
            if (isExpanded) {
                holder.iv_expand.setBackgroundResource(R.drawable.up);
            } else {
                holder.iv_expand.setBackgroundResource(R.drawable.down);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SafetyEducationPeopleActivity.this.context, R.layout.item_people_name, null);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
                holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserOfProject.MsgEntity.UnitsEntity.UsersEntity usersEntity = units.get(groupPosition).getUsers().get(childPosition);
            holder.tv_company_name.setText(usersEntity.getName() + "—" + usersEntity.getTitle());
            // The selected state is set on every bind because a recycled convertView may still
            // show another person's state.
            if (usersEntity.getIsChecked()) {
                holder.iv_select.setSelected(true);
            } else {
                holder.iv_select.setSelected(false);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true is what lets the list deliver taps to onChildClick.
            return true;
        }


        /**
         * One holder class serves both row types: group rows fill only tv_type_name and iv_expand,
         * and child rows fill only tv_company_name and iv_select.
         */
        class ViewHolder {
            public TextView tv_type_name;
            public ImageView iv_expand;
            public TextView tv_company_name;
            public ImageView iv_select;
        }
    }
}
