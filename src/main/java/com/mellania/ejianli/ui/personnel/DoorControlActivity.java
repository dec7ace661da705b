/*
 * Shows a two-page door-control screen: a ViewPager holds a gather fragment and a person fragment,
 * and two toggle buttons switch between them with their colour, selection and clickability
 * matching the current page. On creation it reads the project group id and kq_auth from the
 * launching intent. Unless kq_auth is 1, it fetches the member list over HTTP into
 * membersBeanList. It also fetches the department list, and states becomes 1 if any department has
 * in_depts 0. The add icon opens a popup whose three management entries appear only when members
 * were loaded and kq_auth is above 1.
 */
package com.mellania.ejianli.ui.personnel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.bean.KaoQinDeptsEntity;
import com.mellania.ejianli.bean.KaoQinMembersBean;
import com.mellania.ejianli.releaseManagement.ReleaseTaskFragmentPager;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.MainViewPager;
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
 * 门禁控制
 */
public class DoorControlActivity extends BaseActivity {

    private ImageView iv_back;
    private Button btn_all;
    private Button btn_my;
    /**
     * Pages in adapter order: index 0 is the gather fragment and index 1 the person fragment; the
     * setCurrentItem calls in onClick rely on this order.
     */
    private ArrayList<Fragment> list = new ArrayList<>();
    private MainViewPager vp_task;
    private ImageView iv_add;
    private String project_group_id;
    /**
     * Stays 0 until setShow finds a department with in_depts 0, then becomes 1; it is handed to
     * the popup each time the popup is built, so a popup opened before the department response
     * arrives gets 0.
     */
    private int states = 0;

    //人员信息实体
    List<KaoQinMembersBean.MsgBean.MembersBean> membersBeanList;
    /**
     * Comes from the intent, default 0. The value 1 hides the add icon and skips the member fetch,
     * and only values above 1 unlock the popup entries.
     */
    private int kq_auth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before bindViews, whose lookups need this layout.
        setViewLoad(R.layout.activity_door_control, R.id.rl_head, R.id.ll_content);

        bindViews();
        // fetchIntent touches iv_add, so it must follow bindViews, and initViewPage needs
        // project_group_id, so it must follow fetchIntent.
        fetchIntent();
        bindListener();
        initViewPage();
        netState();
    }

    private void bindViews() {
        vp_task = (MainViewPager) findViewById(R.id.vp_task);
        btn_all = (Button) findViewById(R.id.btn_all);
        btn_my = (Button) findViewById(R.id.btn_my);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_add = (ImageView) findViewById(R.id.iv_add);
    }

    private void fetchIntent() {
        Intent intent1 = getIntent();
        project_group_id = intent1.getStringExtra("project_group_id");
        kq_auth = intent1.getIntExtra("kq_auth", 0);
        // INVISIBLE keeps the icon's space in the layout, and skipping the fetch leaves
        // membersBeanList null, so even a tap would build an empty popup.
        if (kq_auth == 1) {
            iv_add.setVisibility(View.INVISIBLE);
        } else {
            getKaoQinMembers();
        }
    }

    private void bindListener() {
        btn_all.setOnClickListener(this);
        btn_my.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    DoorGatherFragment doorGatherFragment;
    DoorPersonFragment doorPersonFragment;

    private void initViewPage() {
        // Each fragment gets the group id at construction, so fetchIntent must already have run.
        doorGatherFragment = new DoorGatherFragment(project_group_id);
        doorPersonFragment = new DoorPersonFragment(project_group_id);
        list.add(doorGatherFragment);
        list.add(doorPersonFragment);
        vp_task.setAdapter(new ReleaseTaskFragmentPager(getSupportFragmentManager(), list));
        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild either fragment.
        vp_task.setOffscreenPageLimit(2);
        vp_task.setCurrentItem(0);// 初始设置ViewPager选中第一帧
        btn_all.setTextColor(getResources().getColor(R.color.white));
        btn_my.setTextColor(getResources().getColor(R.color.font_red));
        btn_all.setSelected(true);
        // The active tab is made unclickable so tapping it again does nothing; onClick keeps this
        // pairing for whichever tab is selected.
        btn_all.setClickable(false);
        btn_my.setSelected(false);
        btn_my.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_add://门禁管理
                showChoosePW();
                break;
            // Mirrors the initial state: the tapped tab turns white, selected and unclickable, the
            // other turns red and clickable, then the pager moves to page 1.
            case R.id.btn_my:
                btn_my.setTextColor(getResources().getColor(R.color.white));
                btn_all.setTextColor(getResources().getColor(R.color.font_red));
                btn_my.setSelected(true);
                btn_my.setClickable(false);
                btn_all.setSelected(false);
                btn_all.setClickable(true);
                vp_task.setCurrentItem(1);
                break;
            case R.id.btn_all:
                btn_all.setTextColor(getResources().getColor(R.color.white));
                btn_my.setTextColor(getResources().getColor(R.color.font_red));
                btn_all.setSelected(true);
                btn_all.setClickable(false);
                btn_my.setSelected(false);
                btn_my.setClickable(true);
                vp_task.setCurrentItem(0);
                break;

            default:
                break;
        }
    }

    /**
     * 获取人员信息
     */
    private void getKaoQinMembers() {
        // Shows loading; the callbacks end it with loadSuccess or loadNonet.
        loadStart();
        String token = SpUtils.getInstance(context).get("token", null);
        // The endpoint is the base URL, a slash and the group id, for example group 42 gives base
        // + "/42".
        String getKaoQinMembers = ConstantUtils.getKaoQinMembers + "/" + project_group_id;
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        utils.send(HttpRequest.HttpMethod.GET, getKaoQinMembers, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                loadNonet();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // loadSuccess runs before parsing, so a JSONException leaves the loaded view in
                // place with only a stack trace.
                loadSuccess();
                Log.i("assigntask", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    Log.d("123456789", msg);
                    // getString turns a numeric errcode into text, so both 200 and "200" in the
                    // JSON match; any other code shows the no-network view.
                    if (errcode.equals("200")) {
                        KaoQinMembersBean newTaskBean = JsonUtils.ToGson(arg0.result, KaoQinMembersBean.class);
                        // Read later by showChoosePW to decide whether the management entries
                        // appear.
                        membersBeanList = newTaskBean.getMsg().getMembers();

                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 门禁管理切换弹框
     */
    private void showChoosePW() {
        List<String> list = new ArrayList<String>();
        List<Integer> iconList = new ArrayList<Integer>();
        List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
        // All three entries need a non-empty member list and kq_auth above 1; otherwise the popup
        // is built from empty lists.
        if (null != membersBeanList && membersBeanList.size() > 0 && kq_auth > 1) {
            list.add("数据库      ");
            iconList.add(R.drawable.door_datebase);
            listenerList.add(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DoorControlActivity.this, DoorSettingActivity.class);
                    intent.putExtra("project_group_id", project_group_id);
                    // All three entries use request code 10001.
                    startActivityForResult(intent, 10001);
                }
            });

            list.add("部员管理   ");
            iconList.add(R.drawable.door_person_set);
            listenerList.add(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //设置成员信息
                    Intent intent = new Intent(DoorControlActivity.this, DoorListActivity.class);
                    intent.putExtra("project_group_id", project_group_id);
                    intent.putExtra("listobj", (Serializable) membersBeanList);
                    // Forwarded so DoorListActivity can apply its own check, where the value 2
                    // blocks the manager screen.
                    intent.putExtra("kq_auth", kq_auth);
                    startActivityForResult(intent, 10001);
                }
            });

            list.add("部门配置   ");
            iconList.add(R.drawable.kapz_icon);
            listenerList.add(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DoorControlActivity.this, DoorPeopleSettingActivity.class);
                    intent.putExtra("project_group_id", project_group_id);
                    startActivityForResult(intent, 10001);
                }
            });
        }


        BasePopWindow bpw = new BasePopWindow(context, list, iconList, listenerList, 3, 0, 0);
        // states is read here at show time, so the popup reflects the department result only if it
        // has already arrived.
        bpw.setComfrom(states);
        bpw.setTextColor(getResources().getColor(R.color.white));
        bpw.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_change_pw));
        bpw.showPopupWindow(iv_add);
    }

    private AddRecodNet addRecodNet;

    private void netState() {
        // This request and the member request drive the same loading state, so whichever finishes
        // last decides what is shown.
        loadStart();
        // addRecodNet is created once and then reused, so its callback is bound only on the first
        // call.
        if (addRecodNet == null) {
            // The callback is bound only when addRecodNet is first created; later calls reuse it.
            addRecodNet = new AddRecodNet(new MyCallBack<KaoQinDeptsEntity>() {
                @Override
                public void onMySucess(KaoQinDeptsEntity entity) {
                    loadSuccess();
                    // A null or empty department list leaves states at 0.
                    if (entity.msg.depts != null && entity.msg.depts.size() > 0) {
                        setShow(entity.msg.depts);
                    }
                }

                @Override
                public void onMyFail(HttpException error, String msg) {
                    ToastUtils.centermsg(context, msg);
                    loadNonet();
                }
            });
        }

        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(this).get("token", null);
        // This local shadows the field, so the department request uses the group id stored in
        // SpUtils, not the one from the intent.
        String project_group_id = SpUtils.getInstance(this).get("project_group_id", null);
        params.addHeader("Authorization", token);
        String netpath = ConstantUtils.getKaoQinDepts + "/" + project_group_id;
        addRecodNet.request(params, netpath, HttpRequest.HttpMethod.GET);
    }

    private void setShow(List<KaoQinDeptsEntity.MsgBean.DeptsBean> depts) {
        if (depts.size() > 0) {
            for (int i = 0; i < depts.size(); i++) {
                // The first department with in_depts 0 sets states to 1 and ends the scan, and
                // nothing here resets it to 0. For example, in_depts values 1, 0, 1 stop at index
                // 1.
                if (depts.get(i).in_depts == 0) {
                    states = 1;
                    break;
                }
            }
        }
    }
}
