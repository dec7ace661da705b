/*
 * Shows the project work menu as a grid of icons and sends each tap to the matching screen.
 * newInstance packs the project group id, name, info, system code and a BackCountBean into
 * arguments, and onCreate unpacks them. onAttach must run first, because onCreate reads the stored
 * user through the saved context. onCreateView looks up the views, and onActivityCreated wires the
 * icons to onClick and shows or hides rows by unit type, user level and system code. onClick
 * starts most screens directly, but the tower crane icons first ask the server for smart device
 * data through getTowerPermission and open the crane screen only on a usable reply.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.base.project.ReferenceDataActivity;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.SmartDeviceBean;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.DustMainActivity;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.LaowuShimingzhiListActivity;
import com.mellania.ejianli.ui.RealTimeMonitorListActivity;
import com.mellania.ejianli.ui.ReferenceMaterialActivity;
import com.mellania.ejianli.ui.Relatedparty;
import com.mellania.ejianli.ui.dailymanager.projectwork.HazardsActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.TowerCraneActivity;
import com.mellania.ejianli.ui.dailymanager.uavvideo.UavVideoListActivity;
import com.mellania.ejianli.ui.personnel.PersonnelManageActivity;
import com.mellania.ejianli.ui.workreport.WorkReportActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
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
 * 工地项目的fragment
 */
public class ProjectWorkFragment extends Fragment implements View.OnClickListener {

    /**
     * Project group name from the arguments, passed on to the meeting screen.
     */
    private String project_group_name;
    /**
     * Project info text from the arguments, handed to the work report screen.
     */
    private String projectInfo;
    private ImageView iv_real_time_monitoring;
    private ImageView iv_entrance_guard;
    private ImageView iv_public_praise;
    private ImageView iv_add_meeting;
    private ImageView iv_project_introduction;
    private ImageView iv_work_report;
    private ImageView iv_person_manage;
    private TextView tv_meeting_num;
    /**
     * System code from the arguments; the value "3" changes which rows onActivityCreated shows.
     */
    private String system;
    private LinearLayout ll_item_1;
    private LinearLayout ll_item_2;
    private ImageView iv_dust_detection;
    /**
     * Project group id from the arguments, sent to the entrance guard and work report screens and
     * to the smart device request.
     */
    private String project_group_id;
    private ImageView iv_person_manage_normal;
    private ImageView iv_work_report_normal;
    private ImageView iv_meeting_normal;
    /**
     * Current user's unit type as a string. onActivityCreated compares it with literals such as
     * "5", "6", "9", "15", "16" and "17", and onClick compares it with "6" and "9".
     */
    private String unit_tupe;
    private ImageView iv_tower_crane;
    private ImageView iv_dangerous_source_management;
    private ImageView iv_temporary_protection;
    private ImageView iv_entrance_guard_normal;
    private ImageView iv_other;
    private ImageView iv_payroll_control;
    /**
     * Host context saved in onAttach and used for intents, preferences, toasts and dialogs,
     * including inside the network callback.
     */
    private Context context;
    private ImageView iv_data_collect;
    private ImageView iv_standard;
    private LinearLayout ll_item_4;
    /**
     * Restored from the arguments in onCreate.
     */
    private BackCountBean backCountBean;
    private ImageView iv_tower_crane_two;
    private LinearLayout ll_item_5;
    private ImageView iv_temporary_protection_two;
    private ImageView iv_dangerous_manage_two;
    private ImageView iv_design;
    private ImageView iv_uva_video;

    /**
     * The keys written here must match the keys onCreate reads back; renaming one side leaves that
     * field null.
     */
    public static ProjectWorkFragment newInstance(String project_group_id, String project_group_name, String projectInfo, BackCountBean backCountBean, String system) {
        ProjectWorkFragment fragment = new ProjectWorkFragment();
        Bundle args = new Bundle();
        args.putString("project_group_name", project_group_name);
        args.putString("projectInfo", projectInfo);
        args.putString("system", system);
        args.putString("project_group_id", project_group_id);
        args.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before onCreate runs, because onCreate needs it to load the current user.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field here stays null, including unit_tupe, so each unit_tupe
        // comparison later evaluates to false.
        if (getArguments() != null) {
            project_group_name = getArguments().getString("project_group_name");
            projectInfo = getArguments().getString("projectInfo");
            system = getArguments().getString("system");
            project_group_id = getArguments().getString("project_group_id");
            // Concatenation turns the unit type into a String so it can be compared with string
            // literals elsewhere in the class.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id looked up below, because onActivityCreated calls
        // methods on each of these fields without a null check.
        View view = inflater.inflate(R.layout.fragment_project_work,
                null);
        iv_real_time_monitoring = (ImageView) view.findViewById(R.id.iv_real_time_monitoring);
        iv_uva_video = (ImageView) view.findViewById(R.id.iv_uva_video);
        iv_entrance_guard = (ImageView) view.findViewById(R.id.iv_entrance_guard);
        iv_entrance_guard_normal = (ImageView) view.findViewById(R.id.iv_entrance_guard_normal);
        iv_public_praise = (ImageView) view.findViewById(R.id.iv_public_praise);
        iv_add_meeting = (ImageView) view.findViewById(R.id.iv_add_meeting);
        iv_project_introduction = (ImageView) view.findViewById(R.id.iv_project_introduction);
        iv_work_report = (ImageView) view.findViewById(R.id.iv_work_report);
        iv_person_manage = (ImageView) view.findViewById(R.id.iv_person_manage);
        tv_meeting_num = (TextView) view.findViewById(R.id.tv_meeting_num);
        ll_item_1 = (LinearLayout) view.findViewById(R.id.ll_item_1);
        ll_item_2 = (LinearLayout) view.findViewById(R.id.ll_item_2);
        iv_dust_detection = (ImageView) view.findViewById(R.id.iv_dust_detection);
        iv_person_manage_normal = (ImageView) view.findViewById(R.id.iv_person_manage_normal);
        iv_work_report_normal = (ImageView) view.findViewById(R.id.iv_work_report_normal);
        iv_meeting_normal = (ImageView) view.findViewById(R.id.iv_meeting_normal);
        iv_tower_crane = (ImageView) view.findViewById(R.id.iv_tower_crane);
        iv_dangerous_source_management = (ImageView) view.findViewById(R.id.iv_dangerous_source_management);
        iv_temporary_protection = (ImageView) view.findViewById(R.id.iv_temporary_protection);
        iv_other = (ImageView) view.findViewById(R.id.iv_other);
        iv_payroll_control = (ImageView) view.findViewById(R.id.iv_payroll_control);
        iv_data_collect = (ImageView) view.findViewById(R.id.iv_data_collect);
        ll_item_4 = (LinearLayout) view.findViewById(R.id.ll_item_4);
        iv_standard = (ImageView) view.findViewById(R.id.iv_standard);
        iv_tower_crane_two = (ImageView) view.findViewById(R.id.iv_tower_crane_two);
        ll_item_5 = (LinearLayout) view.findViewById(R.id.ll_item_5);
        iv_temporary_protection_two = (ImageView) view.findViewById(R.id.iv_temporary_protection_two);
        iv_dangerous_manage_two = (ImageView) view.findViewById(R.id.iv_dangerous_manage_two);
        iv_design = (ImageView) view.findViewById(R.id.iv_design);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has filled the fields. The images with
        // the _normal suffix get no listener, so tapping them does nothing in this class.
        iv_real_time_monitoring.setOnClickListener(this);
        iv_uva_video.setOnClickListener(this);
        iv_entrance_guard.setOnClickListener(this);
        iv_public_praise.setOnClickListener(this);
        iv_add_meeting.setOnClickListener(this);
        iv_project_introduction.setOnClickListener(this);
        iv_work_report.setOnClickListener(this);
        iv_person_manage.setOnClickListener(this);
        iv_dust_detection.setOnClickListener(this);
        iv_tower_crane.setOnClickListener(this);
        iv_dangerous_source_management.setOnClickListener(this);
        iv_temporary_protection.setOnClickListener(this);
        iv_other.setOnClickListener(this);
        iv_payroll_control.setOnClickListener(this);
        iv_data_collect.setOnClickListener(this);
        iv_standard.setOnClickListener(this);
        iv_tower_crane_two.setOnClickListener(this);
        iv_temporary_protection_two.setOnClickListener(this);
        iv_dangerous_manage_two.setOnClickListener(this);
        iv_design.setOnClickListener(this);
        // Row 2 starts hidden, and only the GongYingShang branch below shows it again.
        ll_item_2.setVisibility(View.GONE);
        // User level saved in shared preferences under "userlevel", defaulting to an empty string
        // when absent.
        String user_level = SpUtils.getInstance(context).getString("userlevel", "");
        // The branches are checked in order, so a unit that passes the Shigongfang check takes
        // this branch even if unit_tupe matches one of the literals further down.
        if (Util.isCurrentUnitIsShigongfang(context)) {
            iv_payroll_control.setVisibility(View.VISIBLE);
            if ("5".equals(user_level)) {
                // For example, with user level "5" and system "1", rows 1 and 2, payroll and data
                // collect are hidden while rows 4 and 5 and the design icon are shown. With system
                // "3" only payroll is made visible.
                if (!"3".equals(system)) {
                    ll_item_1.setVisibility(View.GONE);
                    ll_item_2.setVisibility(View.GONE);
                    iv_payroll_control.setVisibility(View.GONE);
                    iv_data_collect.setVisibility(View.GONE);
                    ll_item_4.setVisibility(View.VISIBLE);
                    ll_item_5.setVisibility(View.VISIBLE);
                    iv_design.setVisibility(View.VISIBLE);
                } else {
                    iv_payroll_control.setVisibility(View.VISIBLE);
                }
            } else {
                iv_payroll_control.setVisibility(View.VISIBLE);
            }
        } else if ("9".equals(unit_tupe) || "6".equals(unit_tupe)) {
            iv_add_meeting.setBackgroundColor(getResources().getColor(R.color.project_work));
            iv_meeting_normal.setVisibility(View.VISIBLE);
            iv_payroll_control.setVisibility(View.GONE);
        } else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
            iv_payroll_control.setVisibility(View.VISIBLE);
            if (!"3".equals(system)) {
                iv_data_collect.setVisibility(View.VISIBLE);
                ll_item_2.setVisibility(View.GONE);
            }
        } else if ("15".equals(unit_tupe)) {
            iv_payroll_control.setVisibility(View.GONE);
        } else if ("16".equals(unit_tupe)) {
            iv_payroll_control.setVisibility(View.GONE);
        } else if (Util.isCurrentUnitIsJiafang(context)) {
            iv_payroll_control.setVisibility(View.VISIBLE);
        } else if (Util.isCurrentUnitIsJianli(context)) {
            iv_payroll_control.setVisibility(View.VISIBLE);
        } else if (Util.isCurrentUnitIsGongYingShang(context)) {
            ll_item_2.setVisibility(View.VISIBLE);
        } else {
            iv_payroll_control.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case builds its own intent; cases that only show a toast leave it null.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_dust_detection://扬尘检测
                intent = new Intent(context, DustMainActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_uva_video://航拍视频
                intent = new Intent(context, UavVideoListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_real_time_monitoring://实时监控
                intent = new Intent(context, RealTimeMonitorListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_entrance_guard://门禁管理
                intent = new Intent(context, PersonnelManageActivity.class);
                // The entrance guard screen is scoped to this fragment's project group.
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
                break;
            case R.id.iv_public_praise:
                intent = new Intent(context, Relatedparty.class);
                startActivity(intent);
                break;
            case R.id.iv_add_meeting://会议
                // Same unit types whose meeting icon was restyled in onActivityCreated; they get a
                // toast instead of the meeting screen.
                if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
                    ToastUtils.shortgmsg(context, "暂未开通！");
                } else {
                    intent = new Intent(context, Meeting.class);
                    // Opens the meeting screen with adding enabled, labelled with this project's
                    // group name.
                    intent.putExtra("showAdd", true);
                    intent.putExtra("project_group_name", project_group_name);
                    startActivity(intent);
                }
                break;
            case R.id.iv_work_report://工作报告
                intent = new Intent(context, WorkReportActivity.class);
                intent.putExtra("projectInfo", projectInfo);
                intent.putExtra("project_group_id", project_group_id);
                startActivity(intent);
                break;
            case R.id.iv_project_introduction://项目概况
                intent = new Intent(context, InProjectDescription.class);
                startActivity(intent);
                break;
            case R.id.iv_person_manage://人员管理
                // Reads the project group JSON saved under "peojectgroupinfo" and passes that
                // record's system code, not this fragment's system field.
                String projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");
                InProjectGroups inprojectGroups = JsonUtils.ToGson(projectinfo, InProjectGroups.class);
                intent = new Intent(context, ReferenceMaterialActivity.class);
                intent.putExtra("system", inprojectGroups.getSystem());
                startActivity(intent);
                break;
            case R.id.iv_data_collect://数据中心-数据填报
                Util.startToZonghezhanshiActivity(context);
                break;
            // Both crane icons share one path. The literal "101" becomes the monitor_type query
            // value and also selects the crane branch in the response handler.
            case R.id.iv_tower_crane:
            case R.id.iv_tower_crane_two://塔吊
                getTowerPermission("101");
                break;
            case R.id.iv_dangerous_source_management://危险源管理
            // Both hazard icons open the same screen with no extras.
            case R.id.iv_dangerous_manage_two: {
                intent = new Intent(context, HazardsActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.iv_temporary_protection://临边防护
            // Both side protection icons open the same screen with no extras.
            case R.id.iv_temporary_protection_two: {
                intent = new Intent(context, SideProtectionActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.iv_other:
                ToastUtils.shortgmsg(context, "暂未开通");
                break;
            case R.id.iv_payroll_control://薪资管理
                intent = new Intent(context, LaowuShimingzhiListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_standard://参考资料
                intent = new Intent(context, ReferenceDataActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_design://图纸文件
                intent = new Intent(context, DesignFileListActivity.class);
                // The design file list is opened with assign_guajie set to false.
                intent.putExtra("assign_guajie", false);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取塔吊权限
     *
     */
    private void getTowerPermission(final String type) {
        // A fresh HttpUtils is created for each call, so overlapping taps send independent
        // requests, each with its own dialog.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The saved token is sent as the Authorization header; if no token was stored, the default
        // value is sent instead.
        params.addHeader("Authorization", SpUtils.getInstance(context).getString("token", ""));
        // The dialog is shown before sending and dismissed in both callbacks, so it closes whether
        // the request succeeds or fails.
        final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
        dialog.show();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("monitor_type", type);
        // GET to the smart device endpoint, filtered by project group and monitor type.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmartDevices, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // Dismissed before the isAdded check, so the dialog closes even when the
                    // fragment is no longer attached.
                    dialog.dismiss();
                    // The user may have left the page while the request was on its way.
                    if (!isAdded()) {
                        return;
                    }
                    UtilLog.e("TAG", "getSmartInfo" + responseInfo.result);
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // errcode comes back as a string and is parsed to an int. For example, "200"
                    // parses to 200 and continues to the msg field, while "500" falls to the
                    // not-open toast.
                    String str = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    if (Integer.parseInt(str) == 200) {
                        // msg holds a nested JSON string that is mapped onto SmartDeviceBean.
                        SmartDeviceBean smartDeviceBean = JsonUtils.ToGson(msg, SmartDeviceBean.class);
                        // A bean without info is treated as no device configured and gets the same
                        // toast as an error code.
                        if (smartDeviceBean != null && smartDeviceBean.info != null) {
                            // The device bean travels to the next screen as a Serializable extra.
                            // The "2" branch hands it to the dust screen in the same way.
                            if ("101".equals(type)) {
                                Intent intent = new Intent(context, TowerCraneActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("smartDeviceBean", smartDeviceBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else if ("2".equals(type)) {
                                Intent intent = new Intent(context, DustMainActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("smartDeviceBean", smartDeviceBean);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            // A reply with code 200 but no device data shows the not-open message.
                            ToastUtils.shortgmsg(context, "暂未开通！");
                        }
                    } else {
                        ToastUtils.shortgmsg(context, "暂未开通！");
                    }
                } catch (JSONException e) {
                    // A malformed body is only printed to the log; the dialog is already closed
                    // and no toast appears.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures close the dialog and show the same not-open message as an empty
                // reply.
                dialog.dismiss();
                ToastUtils.shortgmsg(context, "暂未开通！");
            }
        });
    }
}
