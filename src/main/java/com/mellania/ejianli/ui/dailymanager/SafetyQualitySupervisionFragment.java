/*
 * Shows a project's supervision menu as image buttons in two groups, supervision inspection and
 * self-check, each opening its own screen. newInstance stores the caller's arguments in a Bundle,
 * and onCreate reads them back along with the user's unit type, using the context kept from
 * onAttach. onCreateView binds the buttons, then onActivityCreated makes this fragment their
 * shared click listener, and onClick picks the screen by view id. The self-inspection screen is
 * the only one given data, the project group id.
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
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.ui.qhj.checkcountscore.CheckCountActivity;
import com.mellania.ejianli.ui.qhj.checkcountscore.CheckScoreActivity;
import com.mellania.ejianli.ui.qhj.inspectioncheck.LookInspectionCheckActivity;
import com.mellania.ejianli.ui.qhj.inspectioncount.InspectionCountListActivity;
import com.mellania.ejianli.ui.qhj.inspectionplan.ConstructionPlanActivity;
import com.mellania.ejianli.ui.qhj.inspectionplan.QhInspectionPlanActivity;
import com.mellania.ejianli.ui.qhj.locallight.LocalLightActivity;
import com.mellania.ejianli.ui.qhj.projectscore.ProjectScoreActivity;
import com.mellania.ejianli.ui.qhj.routinginspection.QhInspectionActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.utils.UserTools;

/**
 * 安全监理
 */
public class SafetyQualitySupervisionFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach and used both by onCreate for the user lookup and by every Intent in
     * onClick.
     */
    private Context context;

    private ScrollView sv_content;
    /**
     * 公共
     */
    private String unit_id;
    private String project_group_id;
    private String projectInfo;
    private String system;
    /**
     * Unit type of the logged-in user, turned into text in onCreate by adding an empty string.
     */
    private String unit_tupe;
    private BackCountBean backCountBean;
    private String Sname;
    private String project_group_name;

    /**
     * 安全管理
     */
    private ImageView iv_safe_manage;//安全管理
    /**
     * 监理巡视
     */
    private LinearLayout ll_item_1;
    /**
     * First of the five supervision-inspection buttons bound from the row ll_item_1.
     */
    private ImageView iv_routing_inspection;//巡检
    private ImageView iv_inspection_plan;//巡检计划
    private ImageView iv_inspection_statistics;//巡检统计
    private ImageView iv_project_score;//项目考核
    private ImageView iv_notice_manage;//通知单管理
    /**
     * 自检管理
     */
    private LinearLayout ll_item_2;
    /**
     * First of the five self-check buttons bound from the row ll_item_2.
     */
    private ImageView iv_spot_highlights;//现场亮点
    private ImageView iv_self_inspection;//自检
    private ImageView iv_self_statistics;//自检统计
    private ImageView iv_self_score;//自检考核
    private ImageView iv_construction_plan;//施工方案

    /**
     * Parameter order here is unit_id first, then project_group_id, the reverse of
     * SafeManageFragment.newInstance, so callers must not swap them. sName is stored under the key
     * "Sname", and onCreate must use each key exactly as spelled here or it reads null.
     */
    public static SafetyQualitySupervisionFragment newInstance(String unit_id, String project_group_id, String sName, String projectInfo, String system, BackCountBean backCountBean, String project_group_name) {
        SafetyQualitySupervisionFragment fragment = new SafetyQualitySupervisionFragment();
        Bundle args = new Bundle();
        args.putString("unit_id", unit_id);
        args.putString("project_group_id", project_group_id);
        args.putString("Sname", sName);
        args.putString("projectInfo", projectInfo);
        args.putString("system", system);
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
        // Arguments are missing only when the fragment was built without newInstance. Every field
        // then stays null, including the project_group_id that the self-inspection button passes
        // on.
        if (getArguments() != null) {
            unit_id = getArguments().getString("unit_id");
            project_group_id = getArguments().getString("project_group_id");
            Sname = getArguments().getString("Sname");
            project_group_name = getArguments().getString("project_group_name");
            projectInfo = getArguments().getString("projectInfo");
            system = getArguments().getString("system");
            // Needs the context from onAttach, which the fragment lifecycle delivers before
            // onCreate.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each findViewById below must find its id in this layout; a missing id gives null, and
        // registering its listener in onActivityCreated would then throw.
        View view = inflater.inflate(R.layout.fragment_safety_quality_supervision, null);
        sv_content = (ScrollView) view.findViewById(R.id.sv_content);
        /*安全管理*/
        iv_safe_manage = (ImageView) view.findViewById(R.id.iv_safe_manage);
        /*监理巡视*/
        ll_item_1 = (LinearLayout) view.findViewById(R.id.ll_item_1);
        iv_routing_inspection = (ImageView) view.findViewById(R.id.iv_routing_inspection);
        iv_inspection_plan = (ImageView) view.findViewById(R.id.iv_inspection_plan);
        iv_inspection_statistics = (ImageView) view.findViewById(R.id.iv_inspection_statistics);
        iv_project_score = (ImageView) view.findViewById(R.id.iv_project_score);
        iv_notice_manage = (ImageView) view.findViewById(R.id.iv_notice_manage);
        /*自检管理*/
        ll_item_2 = (LinearLayout) view.findViewById(R.id.ll_item_2);
        iv_spot_highlights = (ImageView) view.findViewById(R.id.iv_spot_highlights);
        iv_self_inspection = (ImageView) view.findViewById(R.id.iv_self_inspection);
        iv_self_statistics = (ImageView) view.findViewById(R.id.iv_self_statistics);
        iv_self_score = (ImageView) view.findViewById(R.id.iv_self_score);
        iv_construction_plan = (ImageView) view.findViewById(R.id.iv_construction_plan);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All eleven buttons bound in onCreateView share this fragment as their listener, so
        // onClick tells them apart only by view id.
        iv_safe_manage.setOnClickListener(this);
        iv_routing_inspection.setOnClickListener(this);
        iv_inspection_plan.setOnClickListener(this);
        iv_inspection_statistics.setOnClickListener(this);
        iv_project_score.setOnClickListener(this);
        iv_notice_manage.setOnClickListener(this);
        iv_spot_highlights.setOnClickListener(this);
        iv_self_inspection.setOnClickListener(this);
        iv_self_statistics.setOnClickListener(this);
        iv_self_score.setOnClickListener(this);
        iv_construction_plan.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each case starts one activity from the stored context; an id without a case leaves the
        // switch and opens nothing.
        switch (v.getId()) {
            case R.id.iv_routing_inspection://（监理）巡查
                Intent intent = new Intent(context, QhInspectionActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_inspection_plan://巡检计划列表
                Intent intent1 = new Intent(context, QhInspectionPlanActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_inspection_statistics://巡检统计列表
                Intent intent2 = new Intent(context, InspectionCountListActivity.class);
                startActivity(intent2);
                break;
            case R.id.iv_project_score://项目考核
                Intent intent3 = new Intent(context, ProjectScoreActivity.class);
                startActivity(intent3);
                break;
            case R.id.iv_notice_manage://通知单管理
                // Notice management opens an activity from the safemanager package, unlike the qhj
                // screens the other buttons open.
                Intent intent4 = new Intent(context, KinTaiAnnounceActivity.class);
                startActivity(intent4);
                break;
            case R.id.iv_spot_highlights://现场亮点
                Intent intent5 = new Intent(context, LocalLightActivity.class);
                startActivity(intent5);
                break;
            case R.id.iv_self_inspection://自检
                Intent intent6 = new Intent(context, LookInspectionCheckActivity.class);
                // The only extra passed from this menu: the group id taken from the arguments,
                // which is null if the fragment was created without them.
                intent6.putExtra("project_group_id", project_group_id);
                startActivity(intent6);
                break;
            case R.id.iv_self_statistics://自检统计
                Intent intent7 = new Intent(context, CheckCountActivity.class);
                startActivity(intent7);
                break;
            case R.id.iv_self_score://自检考核
                Intent intent8 = new Intent(context, CheckScoreActivity.class);
                startActivity(intent8);
                break;
            case R.id.iv_construction_plan://施工方案
                // The construction plan screen shares the inspectionplan package with the
                // inspection plan screen, but its button sits in the self-check group.
                Intent intent9 = new Intent(context, ConstructionPlanActivity.class);
                startActivity(intent9);
                break;
        }
    }
}
