/*
 * Lets the user pick project members grouped by unit and hands the picks back to the calling
 * screen as a result. initData reads the project group id, unitKinds, isSingle, type and title
 * from the launch intent, then getDataPeople loads the grouped users and shows them in an
 * expandable list through AddProessMeetPeopleAdapter. In single mode, tapping a child returns that
 * one user at once; otherwise the submit button collects every user whose ischecked flag is set.
 * Both paths put their data on the launch intent itself and return RESULT_OK, while cancel just
 * finishes.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.app.Activity;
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
import com.mellania.ejianli.ui.jlhl.task.proceedmeet.AddProessMeetPeopleAdapter;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddProjectPeopleActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_cancle, tv_submit;
    private ExpandableListView elv_meet_people;
    private AddMeetPeopleAdapter addMeetPeopleAdapter;
    private AddProessMeetPeopleAdapter addProessMeetPeopleAdapter;
    private List<UserOfProject.MsgEntity.UnitsEntity.UsersEntity> users = new ArrayList<>();
    private List<UserOfProject.MsgEntity.UnitsEntity> units;
    /**
     * The grouped users being shown; it starts empty, so a submit before the load ends returns
     * empty lists, and only a successful, non-empty response replaces it.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit> units_process = new ArrayList<>();
    private ArrayList<Integer> list_check;
    private UserOfProject userOfProject;
    private int chose_num = 0;
    private String projectid;
    private String unitKinds = "";
    /**
     * Read from the launch intent; when true, tapping a child returns that user at once instead of
     * waiting for submit.
     */
    private boolean isSingle;
    /**
     * Sent back unchanged in the result so the caller can tell which pick this was; it is 1 when
     * the extra is absent.
     */
    private int type = 1;
    private TextView tv_title;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meet_people);
        // bindViews must come first because initData writes tv_title, and initData must come
        // before initClick, which reads isSingle to decide whether to install the child click
        // handler.
        bindViews();
        initData();
        initClick();
    }

    private void bindViews() {
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        elv_meet_people = (ExpandableListView) findViewById(R.id.elv_meet_people);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void initData() {
        Intent intent = getIntent();
        projectid = intent.getStringExtra("projectid");
        unitKinds = intent.getStringExtra("unitKinds");
        isSingle = intent.getBooleanExtra("isSingle", false);
        type = intent.getIntExtra("type", 1);
        title = intent.getStringExtra("title");//标题
        tv_title.setText(title);
        getDataPeople();
    }

    private void getDataPeople() {

        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // The group id and unit kinds from the launch intent decide which users the server
        // returns.
        params.addQueryStringParameter("project_group_id", projectid);
        params.addQueryStringParameter("unitKinds", unitKinds);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // A failed request is only logged; the list stays empty and no message is
                        // shown.
                        UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
                        Log.i("addmeetpeople", arg1.toString());
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        UtilLog.e("tag1", arg0.result);
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String code = json.getString("errcode");
                            String msg = json.getString("msg");
                            // The envelope's errcode is compared as a string; on "200" the msg
                            // string is parsed again as the payload.
                            if (code.equals("200")) {
                                //获取成功解析
                                GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg, GetUsersOfProjectGroupByUnit.class);
                                // A null or empty units list leaves units_process as it was and
                                // sets no adapter.
                                if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() > 0) {
                                    units_process = getUsersOfProjectGroupByUnit.units;
                                    addProessMeetPeopleAdapter = new AddProessMeetPeopleAdapter(AddProjectPeopleActivity.this, units_process, isSingle);
                                    elv_meet_people.setAdapter(addProessMeetPeopleAdapter);
                                    elv_meet_people.setGroupIndicator(null); // 去掉默认带的箭头
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initClick() {
        tv_cancle.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        if (isSingle) {
            elv_meet_people.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Reads the tapped user by group and child index from units_process, the same
                    // list the adapter shows; the unitId here comes from the user entry itself.
                    String userName = units_process.get(groupPosition).users.get(childPosition).name;
                    String userId = units_process.get(groupPosition).users.get(childPosition).user_id + "";
                    String unitId = units_process.get(groupPosition).users.get(childPosition).unit_id + "";

                    // The result goes back on the launch intent, so the caller also gets back the
                    // extras it sent.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", userName);
                    bundle.putString("userId", userId);
                    bundle.putString("unitId", unitId);
                    bundle.putInt("type", type);
                    setResult(Activity.RESULT_OK, intent);
                    intent.putExtras(bundle);
                    finish();
                    // Returning true marks the click as handled.
                    return true;
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_cancle:
                // Cancel finishes without calling setResult, so the caller gets Android's default
                // cancelled result.
                finish();
                break;
        }
    }

    private void submit() {
        Intent intent = getIntent();
        // The four lists run in parallel: index i in each one is the same checked user, in group
        // order and then user order. For example, checking the second user of the first unit and
        // the first user of the third unit gives two entries in each list.
        ArrayList<Integer> list = new ArrayList<>();
        ArrayList<String> nameList = new ArrayList<>();
        ArrayList<String> unitIdList = new ArrayList<>();
        ArrayList<String> userPic=new ArrayList<>();
        for (int i = 0; i < units_process.size(); i++) {
            for (int j = 0; j < units_process.get(i).users.size(); j++) {
                if (units_process.get(i).users.get(j).ischecked) {
                    list.add(Integer.valueOf(units_process.get(i).users.get(j).user_id));
                    nameList.add(units_process.get(i).users.get(j).name);
                    // The unit id comes from the enclosing group here, while the single-pick path
                    // reads it from the user.
                    unitIdList.add(units_process.get(i).unit_id);
                    userPic.add(units_process.get(i).users.get(j).user_pic);
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("unitIds", unitIdList);
        bundle.putIntegerArrayList("userids", list);
        bundle.putStringArrayList("userNames", nameList);
        bundle.putStringArrayList("userPic", userPic);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
