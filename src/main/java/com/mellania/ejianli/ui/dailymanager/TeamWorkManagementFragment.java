/*
 * Shows six image tiles for team work management and routes each tap. Three tiles only show a
 * toast. The other three open the quality-management floor list, the construction inspection
 * summary list or the work path screen. newInstance packs the caller's values into the arguments
 * Bundle, onAttach keeps the Context and onCreate unpacks the arguments. onCreateView finds the
 * tiles, and onActivityCreated makes this fragment their click listener.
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
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.ui.FloorList_mian;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanSignHuizongListActivity;
import com.mellania.ejianli.ui.jlhl.task.WorkPathActivity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.UtilVar;

public class TeamWorkManagementFragment extends Fragment implements View.OnClickListener {
    private ImageView iv_work_count;
    private ImageView iv_technology;
    private String unit_id;
    private String project_group_id;
    private String Sname;
    private String unit_tupe;
    private String projectInfo;
    private String system;
    /**
     * Set in onAttach, which runs before onCreate, so onCreate can pass it to UserTools.getUser.
     */
    private Context context;
    private ImageView iv_work_total;
    private ImageView iv_quality_manage;
    private ImageView iv_construction_inspection;
    private ImageView iv_orbit;
    /**
     * Received through the arguments as a Serializable under the key "backCountBean".
     */
    private BackCountBean backCountBean;
    /**
     * Values go into setArguments rather than straight into fields so the system can hand them
     * back when it recreates the fragment.
     */
    public static TeamWorkManagementFragment   newInstance(String unit_id,String project_group_id,String sName,String projectInfo,String system,BackCountBean backCountBean) {
        TeamWorkManagementFragment  fragment = new TeamWorkManagementFragment ();
        Bundle args = new Bundle();
        args.putString("unit_id", unit_id);
        args.putString("project_group_id", project_group_id);
        args.putString("Sname", sName);
        args.putString("projectInfo", projectInfo);
        args.putString("system", system);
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All fields, including unit_tupe, stay null when the fragment is created without
        // arguments, as happens with the no-argument constructor rather than newInstance.
        if (getArguments() != null) {
            unit_id = getArguments().getString("unit_id");
            project_group_id = getArguments().getString("project_group_id");
            Sname = getArguments().getString("Sname");
            projectInfo = getArguments().getString("projectInfo");
            system = getArguments().getString("system");
            // Taken from the stored user rather than from the arguments; the unit type is turned
            // into a String by appending an empty string.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_team_work_manage, null);
        iv_work_count = (ImageView) view.findViewById(R.id.iv_work_count);
        iv_technology = (ImageView) view.findViewById(R.id.iv_technology);
        iv_work_total = (ImageView) view.findViewById(R.id.iv_work_total);
        iv_quality_manage = (ImageView) view.findViewById(R.id.iv_quality_manage);//质量管理
        iv_construction_inspection = (ImageView) view.findViewById(R.id.iv_construction_inspection);//施工报验检查
        iv_orbit = (ImageView) view.findViewById(R.id.iv_orbit);//施工行迹
        return view;
    }

        @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here rather than in onCreateView; the views already exist because
        // onCreateView runs first.
        iv_work_count.setOnClickListener(this);
        iv_work_total.setOnClickListener(this);
        iv_technology.setOnClickListener(this);
        iv_quality_manage.setOnClickListener(this);
        iv_construction_inspection.setOnClickListener(this);
        iv_orbit.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; ids not listed here do nothing.
        switch (v.getId()){
            case R.id.iv_work_count:
                // Work count, technology and work total all show the same toast and open no
                // screen.
                ToastUtils.shortgmsg(context,"暂未开通！");
                break;
            case R.id.iv_technology:
                ToastUtils.shortgmsg(context,"暂未开通！");
                break;
            case R.id.iv_work_total:
                ToastUtils.shortgmsg(context,"暂未开通！");
                break;
            case R.id.iv_quality_manage://质量管理
                // The floor list is opened with Floor_intent_id "1", isSkipPage true and the
                // toPage constant from UtilVar.
                Intent intent_zlgl = new Intent(context, FloorList_mian.class);
                intent_zlgl.putExtra("Floor_intent_id",  "1");
                intent_zlgl.putExtra("isSkipPage", true);
                intent_zlgl.putExtra("toPage", UtilVar.TO_PAGE_GCHL_FLOOR_SHIGONG_TASK);
                startActivity(intent_zlgl);
                break;
            case R.id.iv_construction_inspection://施工报验检查
                // Started with no extras, as is the work path screen below.
                Intent intent_sgbyck = new Intent(context, ShigongbaoyanSignHuizongListActivity.class);
                startActivity(intent_sgbyck);
                break;
            case R.id.iv_orbit://施工行迹
                Intent intent = new Intent(context, WorkPathActivity.class);
                startActivity(intent);
                break;
        }
    }
}
