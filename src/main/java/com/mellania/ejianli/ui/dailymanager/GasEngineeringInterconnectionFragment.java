/*
 * Shows the gas engineering interconnection screen of image tiles that open reports, meetings,
 * notices and reference screens. The lifecycle runs in order: newInstance stores six values in the
 * arguments, onAttach keeps the context, and onCreate reads the arguments and the current user's
 * unit type. After that, onCreateView caches the tiles and onActivityCreated attaches listeners.
 * Unit types "6" and "9" restyle the meeting tile in onActivityCreated and block it in onClick, so
 * those two checks must change together. Several tiles forward the project group id, name or
 * project info JSON to their target activity.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.ui.DesignDocumentActivity;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.NoticeInterface;
import com.mellania.ejianli.ui.ReferenceMaterialActivity;
import com.mellania.ejianli.ui.Relatedparty;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.SafetyManagementActivity;
import com.mellania.ejianli.ui.workreport.WorkReportActivity;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;

public class GasEngineeringInterconnectionFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_supervision_notice;
    private ImageView iv_monthly_weekly;
    private ImageView iv_public_praise;
    private String system;
    private Context context;
    private String project_group_id;
    private String unit_tupe;
    private BackCountBean backCountBean;
    private ImageView iv_work_report;
    private String unit_id;
    private String projectInfo;
    private ImageView iv_project_introduction;
    private ImageView iv_person_manage;
    private ImageView iv_add_meeting;
    private ImageView iv_meeting_normal;
    private String project_group_name;
    private ImageView iv_middle_left;
    private ImageView iv_middle_right;

    /**
     * Parameter order differs from the supervision fragment's factory, with system first and the
     * bean fourth, so callers must match this signature; each key must match the one read in
     * onCreate.
     */
    public static GasEngineeringInterconnectionFragment newInstance(String system, String project_group_id, String unit_id, BackCountBean backCountBean, String projectInfo, String project_group_name) {
        GasEngineeringInterconnectionFragment fragment = new GasEngineeringInterconnectionFragment();
        Bundle args = new Bundle();
        args.putString("system", system);
        args.putString("project_group_id", project_group_id);
        args.putString("unit_id", unit_id);
        args.putString("projectInfo", projectInfo);
        args.putString("project_group_name", project_group_name);
        args.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            system = getArguments().getString("system");
            projectInfo = getArguments().getString("projectInfo");
            project_group_name = getArguments().getString("project_group_name");
            project_group_id = getArguments().getString("project_group_id");
            unit_id = getArguments().getString("unit_id");
            // Depends on onAttach having stored the context, which Android does before onCreate;
            // appending "" yields text such as "6" for the unit type checks below.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_gas_engineering_interconnection, null);
        iv_supervision_notice = (ImageView) view.findViewById(R.id.iv_supervision_notice);
        iv_monthly_weekly = (ImageView) view.findViewById(R.id.iv_monthly_weekly);
        iv_middle_left = (ImageView) view.findViewById(R.id.iv_middle_left);
        iv_middle_right = (ImageView) view.findViewById(R.id.iv_middle_right);
        iv_public_praise = (ImageView) view.findViewById(R.id.iv_public_praise);
        iv_add_meeting = (ImageView) view.findViewById(R.id.iv_add_meeting);
        iv_work_report = (ImageView) view.findViewById(R.id.iv_work_report);
        iv_project_introduction = (ImageView) view.findViewById(R.id.iv_project_introduction);
        iv_person_manage = (ImageView) view.findViewById(R.id.iv_person_manage);
        // iv_meeting_normal gets no click listener; it is only made visible for unit types "6" and
        // "9".
        iv_meeting_normal = (ImageView) view.findViewById(R.id.iv_meeting_normal);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iv_supervision_notice.setOnClickListener(this);
        iv_monthly_weekly.setOnClickListener(this);
        iv_middle_left.setOnClickListener(this);
        iv_middle_right.setOnClickListener(this);
        iv_public_praise.setOnClickListener(this);
        iv_add_meeting.setOnClickListener(this);
        iv_work_report.setOnClickListener(this);
        iv_project_introduction.setOnClickListener(this);
        iv_person_manage.setOnClickListener(this);
        // For unit type "6" or "9" the meeting tile gets the project_work colour as background and
        // the overlay image shows. Other types, or a null type when no arguments were given, keep
        // the layout's default look.
        if ("9".equals(unit_tupe) || "6".equals(unit_tupe)) {
            iv_add_meeting.setBackgroundColor(getResources().getColor(R.color.project_work));
            iv_meeting_normal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_public_praise:
                Intent intent1 = new Intent(context, Relatedparty.class);
                startActivity(intent1);
                break;
            case R.id.iv_add_meeting:
                // Same condition as the styling in onActivityCreated: for these unit types the
                // tile only shows a "not yet enabled" toast, and for all others it opens Meeting.
                if ("6".equals(unit_tupe) || "9".equals(unit_tupe)) {
                    ToastUtils.shortgmsg(context, "暂未开通！");
                } else {
                    Intent intent = new Intent(context, Meeting.class);
                    // Meeting receives the add flag set to true and the group name taken from the
                    // arguments.
                    intent.putExtra("showAdd", true);
                    intent.putExtra("project_group_name", project_group_name);
                    startActivity(intent);
                }
                break;
            //施工日志
            case R.id.iv_work_report:
                Intent intent2 = new Intent(context, WorkReportActivity.class);
                // Extras use the keys "projectInfo" and "project_group_id".
                intent2.putExtra("projectInfo", projectInfo);
                intent2.putExtra("project_group_id", project_group_id);
                startActivity(intent2);
                break;
            //工程简介
            case R.id.iv_project_introduction:
                Intent intent3 = new Intent(context, InProjectDescription.class);
                startActivity(intent3);
                break;
            case R.id.iv_person_manage:
                // The system extra comes from parsing the projectInfo JSON into InProjectGroups,
                // not from the system argument stored in onCreate, so projectInfo must hold
                // parseable project group JSON for this tile.
                InProjectGroups inprojectGroups = JsonUtils.ToGson(projectInfo, InProjectGroups.class);
                Intent intent4 = new Intent(context, ReferenceMaterialActivity.class);
                intent4.putExtra("system", inprojectGroups.getSystem());
                startActivity(intent4);
                break;
            //安全管理
            case R.id.iv_middle_left:
                Intent intent5 = new Intent(context, SafetyManagementActivity.class);
                startActivity(intent5);
                break;
            case R.id.iv_middle_right:
                Intent intent6 = new Intent(context, DesignDocumentActivity.class);
                startActivity(intent6);
                break;
            //周、月报资料
            case R.id.iv_monthly_weekly:
                Intent intent7 = new Intent(context, MonthWeekDayReportActivity.class);
                intent7.putExtra("project_group_id", project_group_id);
                // The project info key here is "projectinfo" in lower case, unlike the
                // "projectInfo" key sent to WorkReportActivity, so each target activity must read
                // its own spelling.
                intent7.putExtra("projectinfo", projectInfo);
                startActivity(intent7);
                break;
            //监理通知
            case R.id.iv_supervision_notice:
                Intent intent8 = new Intent(context, NoticeInterface.class);
                startActivity(intent8);
                break;
            // Clicks from ids without a case are ignored; iv_meeting_normal has no listener and
            // never reaches this switch.
            default:
                break;
        }
    }
}
