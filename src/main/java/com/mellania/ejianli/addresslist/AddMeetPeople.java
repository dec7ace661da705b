/*
 * Lets the user pick meeting attendees from a project's units, either one person (isSingle) or
 * many, and returns the choice as an activity result. meeting_belong picks the source: 1 loads
 * units_process through getDataPeople, and any other value loads units in initData. judgePeople
 * may prune either list before an adapter shows it. Both adapters report checks to one listener,
 * which keeps chose_num and the submit label in step. A single pick returns userName and userId on
 * child click; a multi pick returns four parallel lists through onClick or submit.
 */
package com.mellania.ejianli.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.AddMeetPeopleAdapter;
import com.mellania.ejianli.base.project.BaseActivity;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.UserOfProject;
import com.mellania.ejianli.ui.jlhl.myiterface.AddMeetPeopleNumberListener;
import com.mellania.ejianli.ui.jlhl.task.proceedmeet.AddProessMeetPeopleAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMeetPeople extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_cancle)
    private TextView tv_cancle;
    @ViewInject(R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(R.id.elv_meet_people)
    private ExpandableListView elv_meet_people;
    /**
     * Units for the non-1 meeting_belong path; null until that request succeeds, which onClick
     * checks before building a result.
     */
    private List<UserOfProject.MsgEntity.UnitsEntity> units;
    private UserOfProject userOfProject;
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> users = new ArrayList<>();
    private AddMeetPeopleAdapter addMeetPeopleAdapter;
    private AddProessMeetPeopleAdapter addProessMeetPeopleAdapter;
    /**
     * Units for meeting_belong 1; null until getDataPeople succeeds, which submit checks before
     * building a result.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units_process;
    /**
     * Count of checked people shown on the submit label; seeded from list_check in multi mode and
     * then moved by chosePeopleNumberListener.
     */
    private int chose_num;
    /**
     * Ids the caller already picked; read only in multi mode, where the caller must supply it
     * because its size is read at once.
     */
    private ArrayList<Integer> list_check;
    private boolean isSingle;
    private String projectid;  // 工程id
    /**
     * 1 selects the grouped-by-unit source and submit(); any other value selects the project-group
     * source and the result built in onClick.
     */
    private int meeting_belong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meet_people);
        ViewUtils.inject(this, this);
        initData();
        initClick();
    }

    /**
     * Only the value 3 matters, and only in single mode, where it narrows the unit types
     * judgePeople keeps.
     */
    private int meet_type = -1;

    /** Both lists (grouped or not) count the checked people on the submit label. */
    private final AddMeetPeopleNumberListener chosePeopleNumberListener = new AddMeetPeopleNumberListener() {
        @Override
        public void add() {
            chose_num++;
            tv_submit.setText("确定(" + chose_num + ")");
        }

        @Override
        public void del() {
            chose_num--;
            // At one or below the label drops its count; going from 1 to 0 shows plain 确定.
            if (chose_num > 0) {
                tv_submit.setText("确定(" + chose_num + ")");
            } else {
                tv_submit.setText("确定");
            }
        }
    };

    private void initData() {
        Intent intent = getIntent();
        meeting_belong = intent.getIntExtra("meeting_belong", 0);
        projectid = intent.getStringExtra("projectid");
        isSingle = intent.getBooleanExtra("isSingle", false);
        meet_type = intent.getIntExtra("meet_type", -1);
        // In multi mode the label starts from the preselected count, so three ids show 确定(3) and a
        // later add shows 确定(4).
        if (!isSingle) {
            list_check = getIntent().getIntegerArrayListExtra("list_check");
            chose_num = list_check.size();
            if (chose_num > 0) {
                tv_submit.setText("确定(" + chose_num + ")");
            } else {
                tv_submit.setText("确定");
            }
        }
        if (meeting_belong == 1) {
            getDataPeople();
        } else {
            Log.i("isSingle", isSingle + "........");
            // Here the project id is a path segment, whereas getDataPeople sends it as a query
            // parameter.
            String url = ConstantUtils.getUsersOfProjectGroup + "/" + projectid;
            Log.i("addmeetpeople", url);
            String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            // The stored token travels as the Authorization header, as it does in getDataPeople.
            params.addHeader("Authorization", token);
            httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    Log.i("addmeetpeople", s.toString());
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Log.i("sharepeople", responseInfo.result);
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        // Only errcode 200 fills the list; any other code, or a JSON error, leaves
                        // units null and the list empty.
                        if (errcode.equals("200")) {
                            // The whole body is mapped here, while getDataPeople maps only the msg
                            // field.
                            userOfProject = JsonUtils.ToGson(responseInfo.result, UserOfProject.class);
                            units = userOfProject.getMsg().getUnits();
                            // judgePeople runs only when the stored sytem value is exactly 0; a
                            // missing value reads as -1 and keeps every unit.
                            if (SpUtils.getInstance(AddMeetPeople.this).getInt("sytem", -1) != 0) {
                            } else {
                                if (!units.isEmpty()) {
                                    judgePeople();
                                }

                            }
                            for (int i = 0; i < units.size(); i++) {
                                UserOfProject.MsgEntity.UnitsEntity unit = units.get(i);
                                for (int j = 0; j < unit.getUsers().size(); j++) {
                                    UserOfProject.MsgEntity.UnitsEntity.UsersEntity user = new UserOfProject.MsgEntity.UnitsEntity.UsersEntity();
                                    user.setName(unit.getUsers().get(j).getName());
                                    user.setTitle(unit.getUsers().get(j).getTitle());
                                    user.setUser_id(unit.getUsers().get(j).getUser_id());
                                    user.setUser_pic(unit.getUsers().get(j).getUser_pic());
                                    user.setIsChecked(false);
                                    users.add(user);
                                }
                            }
                            // The adapter is given this same units list, and onClick later reads
                            // the isChecked flags from it.
                            addMeetPeopleAdapter = new AddMeetPeopleAdapter(AddMeetPeople.this, units, isSingle);
                            if (!isSingle) {

                                if (list_check.size() > 0) {
                                    addMeetPeopleAdapter.setList_check(list_check);
                                }

                            }
                            addMeetPeopleAdapter.setChosePeopleNumberListenter(chosePeopleNumberListener);

                            elv_meet_people.setAdapter(addMeetPeopleAdapter);
                            // Passing null removes the default expand/collapse arrow from each
                            // group.
                            elv_meet_people.setGroupIndicator(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 检测人员 防止5级的人进入会议
     */
    private void judgePeople() {
        // For meeting_belong 0, units are pruned by type, and users at level 5 are dropped from
        // types 2 and 3. For 1, level 5 users are dropped from every unit whatever its type. Any
        // other value changes nothing.
        if (meeting_belong == 0) {
            //判断所添加的人是不是5级
            if (isSingle && meet_type == 3) {
                // Single mode with meet_type 3 keeps types 1, 2, 3, 4, 7, 8, 15, 16 and 18; the
                // other branch also keeps 5 and 17.
                for (int i = 0; i < units.size(); i++) {
                    int type = units.get(i).getType();
                    if (type == 1 || type == 7 || type == 8 || type == 4 || type == 2 || type == 3 || type == 15 || type == 16 || type == 18) {
                        if (type == 2 || type == 3) {
                            for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                                if (units.get(i).getUsers().get(j).level.equals("5")) {
                                    // After a removal the next user shifts into index j, so j--
                                    // makes the loop check it again; levels [5, 5, 3] lose both 5s
                                    // and keep the 3.
                                    units.get(i).getUsers().remove(j);
                                    j--;
                                }
                            }
                        }
                    } else {
                        // The same step-back for units means two disallowed units next to each
                        // other are both removed.
                        units.remove(i);
                        i--;
                    }
                }
            } else {

                // Outside single mode with meet_type 3, types 5 and 17 are kept as well; the level
                // 5 rule still applies only to types 2 and 3.
                for (int i = 0; i < units.size(); i++) {
                    int type = units.get(i).getType();
                    if (type == 1 || type == 7 || type == 8 || type == 4 || type == 2 || type == 3 || type == 15 || type == 16 || type == 5 || type == 17 || type == 18) {
                        if (type == 2 || type == 3) {
                            for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                                if (units.get(i).getUsers().get(j).level.equals("5")) {
                                    units.get(i).getUsers().remove(j);
                                    j--;
                                }
                            }
                        }
                    } else {
                        units.remove(i);
                        i--;
                    }
                }
            }

        } else if (meeting_belong == 1) {
            for (int i = 0; i < units_process.size(); i++) {
                for (int j = 0; j < units_process.get(i).users.size(); j++) {
                    // This path checks level only and keeps every unit, since the request already
                    // limits unit kinds.
                    if (units_process.get(i).users.get(j).level.equals("5")) {
                        units_process.get(i).users.remove(j);
                        j--;
                    }
                }
            }
        }


    }

    private void getDataPeople() {
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // projectid is sent as project_group_id, and only unit kinds 2 and 3 are requested.
        params.addQueryStringParameter("project_group_id", projectid);
        params.addQueryStringParameter("unitKinds", "2,3");
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "网络请求失败" + e + "--;r" + s);
                Log.i("addmeetpeople", s.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag1", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        // Only the msg field is mapped; if the units list is missing or empty,
                        // units_process stays null and nothing is shown.
                        GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                        if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
                            units_process = getUsersOfProjectGroupByUnit.units;
                            // Here pruning is skipped only when sytem is exactly 3, so a missing
                            // value (-1) still prunes.
                            if (SpUtils.getInstance(AddMeetPeople.this).getInt("sytem", -1) == 3) {
                            } else {
                                if (!units_process.isEmpty()) {
                                    judgePeople();
                                }

                            }
                            // In multi-select mode the ids the caller passed start checked, in
                            // step with chose_num.
                            if (!isSingle) {
                                for (GetUsersOfProjectGroupByUnit.Unit unit : units_process) {
                                    for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
                                        // The id is boxed as Integer so contains matches the
                                        // Integer values in list_check.
                                        user.ischecked = list_check.contains(Integer.valueOf(user.user_id));
                                    }
                                }
                            }
                            addProessMeetPeopleAdapter = new AddProessMeetPeopleAdapter(AddMeetPeople.this,
                                    units_process, isSingle);
                            addProessMeetPeopleAdapter.setChosePeopleNumberListenter(chosePeopleNumberListener);
                            elv_meet_people.setAdapter(addProessMeetPeopleAdapter);
                            elv_meet_people.setGroupIndicator(null);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or building the list is only printed, which
                    // leaves the list unset.
                    e.printStackTrace();
                }
            }
        });
    }

    private void initClick() {
        tv_cancle.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // Only single mode gets a child-click listener; multi mode returns its picks through
        // tv_submit.
        if (isSingle) {
            elv_meet_people.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                    String userName;
                    String userId;
                    // Reads from whichever list the current source filled, matching the positions
                    // of the adapter that was set.
                    if (meeting_belong == 1) {
                        userName = units_process.get(groupPosition).users.get(childPosition).name;
                        userId = "" + units_process.get(groupPosition).users.get(childPosition).user_id;
                    } else {
                        userName = units.get(groupPosition).getUsers().get(childPosition).getName();
                        userId = "" + units.get(groupPosition).getUsers().get(childPosition).getUser_id();
                    }
                    // The caller's own intent is reused as the result, so its original extras go
                    // back alongside userName and userId.
                    Intent intent = getIntent();
                    Bundle bundle=new Bundle();
                    bundle.putString("userName", userName);
                    bundle.putString("userId",userId);
                    setResult(RESULT_OK, intent);
                    //把返回数据存入intent
                    intent.putExtras(bundle);
                    finish();
                    //关闭activity
                    return true;
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                if (meeting_belong == 1) {
                    submit();
                } else {
                    // A tap before the request succeeds is ignored.
                    if (units == null) {
                        break;
                    }
                    Intent intent = getIntent();
                    // Four passes in the same order build parallel lists, so the i-th entry of
                    // each describes the same checked person; unitIds repeats a unit's id once for
                    // each checked member.
                    ArrayList<Integer> list = new ArrayList<>();
                    for (int i = 0; i < units.size(); i++) {
                        for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                            if (units.get(i).getUsers().get(j).getIsChecked()) {
                                list.add(Integer.valueOf(units.get(i).getUsers().get(j).getUser_id()));
                            }

                        }
                    }
                    ArrayList<String> nameList = new ArrayList<>();
                    for (int i = 0; i < units.size(); i++) {
                        for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                            if (units.get(i).getUsers().get(j).getIsChecked()) {
                                nameList.add(units.get(i).getUsers().get(j).getName());
                            }

                        }
                    }
                    ArrayList<String> unitIdList = new ArrayList<>();
                    for (int i = 0; i < units.size(); i++) {
                        for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                            if (units.get(i).getUsers().get(j).getIsChecked()) {
                                unitIdList.add(units.get(i).getUnit_id() + "");
                            }

                        }
                    }
                    ArrayList<String> userPic = new ArrayList<>();
                    for (int i = 0; i < units.size(); i++) {
                        for (int j = 0; j < units.get(i).getUsers().size(); j++) {
                            if (units.get(i).getUsers().get(j).getIsChecked()) {
                                // Concatenation turns a null picture into the string "null".
                                userPic.add(units.get(i).getUsers().get(j).getUser_pic() + "");
                            }

                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("unitIds", unitIdList);
                    bundle.putIntegerArrayList("userids", list);
                    bundle.putStringArrayList("userNames", nameList);
                    bundle.putStringArrayList("userPic", userPic);

                    Log.i("addmeetpeople", list.toString());

                    intent.putExtras(bundle);
                    // Even with nothing checked, RESULT_OK is returned with four empty lists.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.tv_cancle:
                //关闭activity
                finish();
                break;
        }
    }

    /**
     * Builds the same result shape as the other path in onClick, in one pass over units_process,
     * so the four lists stay index-aligned.
     */
    private void submit() {
        if (units_process == null) {
            return;
        }
        Intent intent = getIntent();
        ArrayList<Integer> list = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();
        ArrayList<String> unitIdList = new ArrayList<>();
        ArrayList<String> userPic = new ArrayList<>();
        for (int i = 0; i < units_process.size(); i++) {
            for (int j = 0; j < units_process.get(i).users.size(); j++) {
                if (units_process.get(i).users.get(j).ischecked) {
                    list.add(Integer.valueOf(units_process.get(i).users.get(j).user_id));
                    nameList.add(units_process.get(i).users.get(j).name);
                    unitIdList.add(units_process.get(i).unit_id);
                    // Unlike the other path, the picture and unit id are added as they are, so a
                    // null picture stays null.
                    userPic.add(units_process.get(i).users.get(j).user_pic);
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("unitIds", unitIdList);
        bundle.putIntegerArrayList("userids", list);
        bundle.putStringArrayList("userNames", nameList);
        bundle.putStringArrayList("userPic", userPic);

        Log.i("addmeetpeople", list.toString());

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

}
