/*
 * Shows the leader's smart construction site screen: a grid of icons, each opening a feature
 * screen for the project kept in local preferences. onCreate reads the cached project and user
 * values first, then looks up the views, then registers the activity itself as the click listener,
 * so the unit type is known when icon visibility is decided. onClick maps each icon id to a target
 * activity and passes the project id, project name or cached project info where that screen takes
 * them. The tower crane icon instead goes through getTowerPermission, which asks the server for
 * the project's smart devices and opens the tower crane screen only if the answer carries device
 * info.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.SmartDeviceBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.DustMainActivity;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.RealTimeMonitorListActivity;
import com.mellania.ejianli.ui.ReferenceMaterialActivity;
import com.mellania.ejianli.ui.Relatedparty;
import com.mellania.ejianli.ui.dailymanager.projectwork.HazardsActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.TowerCraneActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryActivity;
import com.mellania.ejianli.ui.dailymanager.uavvideo.UavVideoListActivity;
import com.mellania.ejianli.ui.personnel.PersonnelManageActivity;
import com.mellania.ejianli.ui.totalpackageofthesubcontracteammanager.activity.BZGLLearderActivity;
import com.mellania.ejianli.ui.workreport.WorkReportActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领导端的智慧工地
 */
public class LeaderSmartSiteActivity extends BaseActivity{

    /**
     * Cached project id, read with an empty-string default. It is sent as a query parameter to the
     * device lookup and as an extra to the personnel, meeting and work report screens.
     */
    private String project_group_id;
    private String project_group_name;
    private boolean isTeamLeader=false;
    /**
     * Raw project group JSON cached under the key peojectgroupinfo, forwarded unparsed to the work
     * report screen.
     */
    private String project_info;
    /**
     * Cached unit type string; setListener compares it with "2" and "3" to decide which of the
     * team management and other icons is shown.
     */
    private String unit_type;
    private String user_level;
    private LinearLayout ll_all;
    private RelativeLayout rl_top;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_dust_detection;//智慧工地-扬尘监测
    private ImageView iv_real_time_monitoring;//智慧工地-实时监控
    private ImageView iv_uva_video;//智慧工地-无人机视频
    private LinearLayout ll_item_1;
    private ImageView iv_entrance_guard;//智慧工地-人员进出
    private ImageView iv_entrance_guard_normal;
    private ImageView iv_tower_crane;//智慧工地-黑匣子
    private ImageView iv_dangerous_source_management;//智慧工地-危大工程
    private ImageView iv_temporary_protection;//智慧工地-临边防护
    private ImageView iv_other;//智慧工地-其他
    private ImageView iv_bzgl;
    private ImageView iv_payroll_control;//工资管控
    private LinearLayout ll_item_2;
    private ImageView iv_public_praise;//相关人员
    private ImageView iv_add_meeting;//会议
    private TextView tv_meeting_num;
    private ImageView iv_meeting_normal;
    private ImageView iv_project_introduction;//项目简介
    private ImageView iv_work_report;//工作汇报
    private ImageView iv_work_report_normal;
    private ImageView iv_person_manage;
    private ImageView iv_person_manage_normal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leader_smart_site);
        // Order matters: setListener reads unit_type and the bound views, so both earlier steps
        // must run before it.
        fetchIntent();
        bindViews();
        setListener();
    }

    //从本地缓存读取项目和用户信息
    private void fetchIntent() {
        // Each lookup passes an empty-string default for a key that was never stored.
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
        project_group_name = SpUtils.getInstance(this).getString("project_group_name", "");
        project_info = SpUtils.getInstance(this).getString("peojectgroupinfo", "");
        unit_type= SpUtils.getInstance(this).getString("unit_type", "");
        user_level=SpUtils.getInstance(this).getString("level","");
    }

    //初始化控件
    private void bindViews() {
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_dust_detection = (ImageView) findViewById(R.id.iv_dust_detection);
        iv_real_time_monitoring = (ImageView) findViewById(R.id.iv_real_time_monitoring);
        iv_uva_video = (ImageView) findViewById(R.id.iv_uva_video);
        ll_item_1 = (LinearLayout) findViewById(R.id.ll_item_1);
        iv_entrance_guard = (ImageView) findViewById(R.id.iv_entrance_guard);
        iv_entrance_guard_normal = (ImageView) findViewById(R.id.iv_entrance_guard_normal);
        iv_tower_crane = (ImageView) findViewById(R.id.iv_tower_crane);
        iv_dangerous_source_management = (ImageView) findViewById(R.id.iv_dangerous_source_management);
        iv_temporary_protection = (ImageView) findViewById(R.id.iv_temporary_protection);
        iv_other = (ImageView) findViewById(R.id.iv_other);
        iv_bzgl = (ImageView) findViewById(R.id.iv_bzgl);
        iv_payroll_control = (ImageView) findViewById(R.id.iv_payroll_control);
        ll_item_2 = (LinearLayout) findViewById(R.id.ll_item_2);
        iv_public_praise = (ImageView) findViewById(R.id.iv_public_praise);
        iv_add_meeting = (ImageView) findViewById(R.id.iv_add_meeting);
        tv_meeting_num = (TextView) findViewById(R.id.tv_meeting_num);
        iv_meeting_normal = (ImageView) findViewById(R.id.iv_meeting_normal);
        iv_project_introduction = (ImageView) findViewById(R.id.iv_project_introduction);
        iv_work_report = (ImageView) findViewById(R.id.iv_work_report);
        iv_work_report_normal = (ImageView) findViewById(R.id.iv_work_report_normal);
        iv_person_manage = (ImageView) findViewById(R.id.iv_person_manage);
        iv_person_manage_normal = (ImageView) findViewById(R.id.iv_person_manage_normal);
    }

    //设置监听
    private void setListener() {
        // The activity registers itself for every icon, so all taps land in onClick; this compiles
        // only because the base activity implements View.OnClickListener.
        iv_back.setOnClickListener(this);
        iv_real_time_monitoring.setOnClickListener(this);//智慧工地-实时监控
        iv_uva_video.setOnClickListener(this);//智慧工地-无人机视频
        iv_entrance_guard.setOnClickListener(this);//智慧工地-人员进出
        iv_public_praise.setOnClickListener(this);//相关人员
        iv_add_meeting.setOnClickListener(this);//会议
        iv_project_introduction.setOnClickListener(this);//项目简介
        iv_work_report.setOnClickListener(this);//工作汇报
        iv_person_manage.setOnClickListener(this);
        iv_dust_detection.setOnClickListener(this);
        iv_tower_crane.setOnClickListener(this);
        iv_dangerous_source_management.setOnClickListener(this);
        iv_temporary_protection.setOnClickListener(this);
        iv_other.setOnClickListener(this);
        iv_bzgl.setOnClickListener(this);
        iv_payroll_control.setOnClickListener(this);
        // For unit type "2" or "3" the team management icon is shown and the other icon is removed
        // from the layout; for any other value, including the empty default, both keep the
        // visibility set in the layout XML.
        if("2".equals(unit_type) || "3".equals(unit_type)){
            iv_bzgl.setVisibility(View.VISIBLE);
            iv_other.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Passes the click to the base activity first, then dispatches on the view id; an id with
        // no case does nothing here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_dust_detection://扬尘检测
                // The dust icon opens the dust screen directly with no device bean, unlike the
                // tower crane icon, which waits for the server lookup.
                Intent iv_dust_detection_intent=new Intent(context,DustMainActivity.class);
                startActivity(iv_dust_detection_intent);
                break;
            case R.id.iv_uva_video://无人机
                Intent iv_uva_video_intent=new Intent(context,UavVideoListActivity.class);
                startActivity(iv_uva_video_intent);
                break;
            case R.id.iv_real_time_monitoring://实时监控
                Intent iv_real_time_monitoring_intent=new Intent(context,RealTimeMonitorListActivity.class);
                startActivity(iv_real_time_monitoring_intent);
                break;
            case R.id.iv_entrance_guard://门禁
                Intent iv_entrance_guard_intent=new Intent(context, PersonnelManageActivity.class);
                iv_entrance_guard_intent.putExtra("project_group_id", project_group_id);
                startActivity(iv_entrance_guard_intent);
                break;
            case R.id.iv_tower_crane://塔吊
                // Type "101" selects tower crane devices; the screen opens only after the lookup
                // succeeds, so a tap can end in a toast instead.
                getTowerPermission("101");
                break;
            case R.id.iv_dangerous_source_management:
                Intent iv_dangerous_source_management_intent=new Intent(context, HazardsActivity.class);
                startActivity(iv_dangerous_source_management_intent);
                break;
            case R.id.iv_temporary_protection:
                Intent iv_temporary_protection_intent=new Intent(context, SideProtectionActivity.class);
                startActivity(iv_temporary_protection_intent);
                break;
            case R.id.iv_other:
            	// When unit_type is "2" or "3" this icon is gone and cannot be tapped; otherwise a
            	// tap only shows a not-yet-available toast.
            	ToastUtils.shortgmsg(context, "暂未开通");
                break;
            case R.id.iv_bzgl://班组管理
                startActivity(new Intent(context, BZGLLearderActivity.class));
                break;
            case R.id.iv_payroll_control:
                Intent iv_payroll_control_intent= new Intent(context, WorkSalaryActivity.class);
                startActivity(iv_payroll_control_intent);
                break;
            case R.id.iv_public_praise://相关人员
                Intent iv_public_praise_intent=new Intent(context, Relatedparty.class);
                startActivity(iv_public_praise_intent);
                break;
            case R.id.iv_add_meeting://会议
                Intent iv_meeting_intent=new Intent(context, Meeting.class);
                // The meeting screen takes the project id under the key projectId, not
                // project_group_id, together with showAdd true and the project name.
                iv_meeting_intent.putExtra("projectId",project_group_id);
                iv_meeting_intent.putExtra("showAdd",true);
                iv_meeting_intent.putExtra("project_group_name",project_group_name);
                startActivity(iv_meeting_intent);
                break;
            case R.id.iv_work_report://工作汇报
                Intent iv_work_report_intent=new Intent(context, WorkReportActivity.class);
                iv_work_report_intent.putExtra("projectInfo",project_info);
                iv_work_report_intent.putExtra("project_group_id",project_group_id);
                startActivity(iv_work_report_intent);
                break;
            case R.id.iv_project_introduction://项目简介
                Intent iv_project_introduction_intent=new Intent(context, InProjectDescription.class);
                startActivity(iv_project_introduction_intent);
                break;
            case R.id.iv_person_manage:
                // Reads the cached project JSON again instead of using project_info and parses it
                // into InProjectGroups; getSystem is called on the result directly, so the cached
                // value must parse to an object.
                String projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
                InProjectGroups inprojectGroups = JsonUtils.ToGson(projectinfo, InProjectGroups.class);
                Intent iv_person_manage_intent=new Intent(context,ReferenceMaterialActivity.class);
                iv_person_manage_intent.putExtra("system", inprojectGroups.getSystem());
                startActivity(iv_person_manage_intent);
                break;
        }
    }
    /*
     * 获取塔吊黑匣子权限
     * @param type 101 表示塔吊 2表示扬尘
     * */
    private void getTowerPermission(final String type){
    	// type is final because the anonymous callback below reads it to pick the target screen.
    	// The request is a GET to ConstantUtils.getSmartDevices with the cached token in the
    	// Authorization header and the project id and monitor type as query parameters.
    	HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", SpUtils.getInstance(context).getString("token", ""));
        // The progress dialog is shown before the request is sent and dismissed in both onSuccess
        // and onFailure, so it stays up until the server answers or the request fails.
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("monitor_type", type);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmartDevices, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    dialog.dismiss();
                    UtilLog.e("TAG", "getSmartInfo" + responseInfo.result);
                    // The response is an object with errcode and msg strings, and msg is itself
                    // JSON for a SmartDeviceBean. A missing key throws JSONException, which is
                    // only printed, so neither a screen nor a toast follows.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    // errcode arrives as text and is parsed to int; for example "200" goes on to
                    // the device check, while "500" falls to the else branch and its toast.
                    int code = Integer.parseInt(errcode);
                    if (code == 200) {
                        SmartDeviceBean bean = JsonUtils.ToGson(msg, SmartDeviceBean.class);
                        // Both a parsed bean and a non-null info are required; if either is
                        // missing the user gets the same toast as a failed request.
                        if (bean!=null && bean.info!=null){
                          if("101".equals(type)){
                            // Type "101" opens the tower crane screen with the whole bean put in a
                            // Bundle as a Serializable under the key smartDeviceBean.
                            Intent iv_tower_crane_intent=new Intent(context, TowerCraneActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("smartDeviceBean",bean);
                            iv_tower_crane_intent.putExtras(bundle);
                            startActivity(iv_tower_crane_intent);
                          }else if("2".equals(type)){ //扬尘
                              // Type "2" opens the dust screen carrying the bean under the same
                              // key.
                              Intent iv_dust_detection_intent=new Intent(context,DustMainActivity.class);
                              Bundle bundle = new Bundle();
                              bundle.putSerializable("smartDeviceBean",bean);
                              iv_dust_detection_intent.putExtras(bundle);
                              startActivity(iv_dust_detection_intent);

                          }
                        }else
                        ToastUtils.shortgmsg(context, "暂未开通！");
                    }else {
                        // Any errcode other than 200 ends here with the same toast.
                        ToastUtils.shortgmsg(context, "暂未开通！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request dismisses the dialog and shows the same toast, so on screen it
                // looks the same as a refused lookup.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "暂未开通！");

            }
        });
    }
}
