/*
 * Shows the market management section as a fragment of icons, each tap opening a related screen.
 * newInstance packs the system, project id, unit id and a BackCountBean into arguments, and
 * onCreate unpacks them once the fragment is attached. onCreateView looks up the icons and
 * onActivityCreated registers the fragment as their click listener, so taps reach onClick only
 * after both have run.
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
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.ui.InformListActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy.SafetyEducationActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanSignHuizongListActivity;
import com.mellania.ejianli.ui.jlhl.task.WorkPathActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.utils.UserTools;

public class MarketManageFragment extends Fragment implements View.OnClickListener {
    /**
     * 市场经营管理
     */
    private Context context;
    /**
     * Set from the arguments in onCreate; they stay null when the fragment has no arguments.
     */
    private String system;
    private String project_group_id;
    private String unit_id;
    /**
     * Holds the user's unit type as text; concatenating with an empty string turns any value into
     * its string form.
     */
    private String unit_tupe;
    private BackCountBean backCountBean;

    private ImageView iv_notice;
    private ImageView iv_meeting;
    private ImageView iv_custom_manage;
    private ImageView iv_construction_inspection;
    private ImageView iv_orbit;
    private ImageView iv_work_communicate;
    private ImageView iv_safe_educate;


    /**
     * Left empty because the framework recreates fragments through a public no-argument
     * constructor; the values must come in through newInstance.
     */
    public MarketManageFragment() {

    }

    /**
     * Stores every value in the arguments Bundle rather than in fields, so they survive the
     * fragment being recreated; the bean goes in through putSerializable.
     */
    public static MarketManageFragment newInstance(String system, String project_group_id, String unit_id,BackCountBean backCountBean) {
        MarketManageFragment fragment = new MarketManageFragment();

        Bundle args = new Bundle();
        args.putString("system", system);
        args.putString("project_group_id", project_group_id);
        args.putString("unit_id", unit_id);
        args.putSerializable("backCountBean",backCountBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context; onCreate needs it for UserTools.getUser, and onAttach runs
        // before onCreate.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            system = getArguments().getString("system");
            project_group_id = getArguments().getString("project_group_id");
            unit_id = getArguments().getString("unit_id");
            // Only computed when arguments exist; without them unit_tupe stays null.
            unit_tupe=UserTools.getUser(context).getUnit_type()+"";
            backCountBean= (BackCountBean) getArguments().getSerializable("backCountBean");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view's layout_ attributes from the XML are not
        // resolved against the container.
        View view = inflater.inflate(R.layout.fragment_market_manage, null);
        iv_notice = (ImageView) view.findViewById(R.id.iv_notice);
        iv_meeting = (ImageView) view.findViewById(R.id.iv_meeting);
        iv_custom_manage= (ImageView) view.findViewById(R.id.iv_custom_manage);
        iv_construction_inspection= (ImageView) view.findViewById(R.id.iv_construction_inspection);
        iv_orbit= (ImageView) view.findViewById(R.id.iv_orbit);
        iv_work_communicate= (ImageView) view.findViewById(R.id.iv_work_communicate);
        iv_safe_educate= (ImageView) view.findViewById(R.id.iv_safe_educate);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached here, after onCreateView has assigned the icon fields.
        iv_notice.setOnClickListener(this);
        iv_meeting.setOnClickListener(this);
        iv_custom_manage.setOnClickListener(this);
        iv_construction_inspection.setOnClickListener(this);
        iv_orbit.setOnClickListener(this);
        iv_work_communicate.setOnClickListener(this);
        iv_safe_educate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_notice://通知公告
                Intent iv_notice_intent = new Intent(context, InformListActivity.class);
                startActivity(iv_notice_intent);
                break;
            case R.id.iv_meeting://会议
                Intent iv_meeting_intent = new Intent(context, Meeting.class);
                // Meetings opened here carry meeting_belong 2 and showAdd true but no project id.
                iv_meeting_intent.putExtra("meeting_belong", 2);// 当前工作组标识
                iv_meeting_intent.putExtra("showAdd", true);
                startActivity(iv_meeting_intent);
                break;
            case R.id.iv_custom_manage:
                Intent iv_custom_manage_intent = new Intent(context, KinTaiAnnounceActivity.class);
                startActivity(iv_custom_manage_intent);
                break;
            case R.id.iv_construction_inspection://施工报验
                Intent iv_construction_inspection_intent = new Intent(context, ShigongbaoyanSignHuizongListActivity.class);
                startActivity(iv_construction_inspection_intent);
                break;
            case R.id.iv_orbit://履职轨迹
                Intent iv_orbit_intent = new Intent(context, WorkPathActivity.class);
                startActivity(iv_orbit_intent);
                break;
            case R.id.iv_work_communicate://工作交流
                Intent iv_work_communicate_intent=new Intent(context, ReleaseTaskActivity.class);
                // The work communication screen gets the project id from the arguments; it is null
                // when none were given.
                iv_work_communicate_intent.putExtra("projectId",project_group_id);
                startActivity(iv_work_communicate_intent);
                break;
            case R.id.iv_safe_educate://安全教育
                Intent iv_safe_educate_intent=new Intent(context, SafetyEducationActivity.class);
                startActivity(iv_safe_educate_intent);
                break;
        }
    }


}
