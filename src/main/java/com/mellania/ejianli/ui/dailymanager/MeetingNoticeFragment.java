/*
 * Shows the meeting and notice section as a fragment with three icons: meetings, notices and work
 * communication. Arguments set by newInstance are unpacked in onCreate, which also reads the token
 * and project name from preferences and the unit type from the current user whether or not
 * arguments exist. Views are found in onCreateView and wired to onClick in onActivityCreated,
 * where each tap starts the matching activity.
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
import com.mellania.ejianli.ui.jlhl.task.proceednotifition.ProceedNotifitionList;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UserTools;

public class MeetingNoticeFragment extends Fragment implements View.OnClickListener {

    /**
     * 会议与通知listfragment
     */

    private Context context;
    /**
     * Taken from the arguments and forwarded as projectId to both the meeting and the work
     * communication screens.
     */
    private String project_group_id;
    private String system;
    private String Sname;
    private String token;
    private String unit_tupe;
    private BackCountBean backCountBean;
    private String project_group_name;
    private ImageView iv_meeting;
    private ImageView iv_notice;
    private ImageView iv_work_communicate;


	public MeetingNoticeFragment() {

    }

    /**
     * Packs the values under the keys onCreate reads back; the parameter order here (project id,
     * system, Sname, bean) differs from the MarketManageFragment factory, so callers must match
     * it.
     */
    public static MeetingNoticeFragment newInstance(String project_group_id, String system, String Sname,BackCountBean backCountBean) {
        MeetingNoticeFragment fragment = new MeetingNoticeFragment();

        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        args.putString("system", system);
        args.putString("Sname", Sname);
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
            project_group_id = getArguments().getString("project_group_id");
            system = getArguments().getString("system");
            Sname = getArguments().getString("Sname");
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
        // These lookups run even without arguments; the project name defaults to null, so the
        // meeting extra can be null.
        token = SpUtils.getInstance(context).get("token", null);
        project_group_name = SpUtils.getInstance(context).getString("project_group_name", null);
        unit_tupe = UserTools.getUser(context).getUnit_type() + "";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_meeting_notice,
                null);
        iv_meeting = (ImageView) inflate.findViewById(R.id.iv_meeting);
        iv_notice = (ImageView) inflate.findViewById(R.id.iv_notice);
        iv_work_communicate = (ImageView) inflate.findViewById(R.id.iv_work_communicate);
        return inflate;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iv_meeting.setOnClickListener(this);
        iv_notice.setOnClickListener(this);
        iv_work_communicate.setOnClickListener(this);
    }

    @Override
	public void onClick(View view) {
		switch (view.getId()) {
            case R.id.iv_notice:
                Intent iv_notice_intent = new Intent(context, ProceedNotifitionList.class);
                startActivity(iv_notice_intent);
                break;
            case R.id.iv_meeting:
                Intent meetingIntent = new Intent(
                        context, Meeting.class);
                // meeting_belong 1 is the work group flag, and comefrom carries the fixed text
                // ShigongfangManageActivity rather than this fragment's name.
                meetingIntent.putExtra("meeting_belong", 1);// 当前工作组标识
                meetingIntent.putExtra("projectId", project_group_id);
                meetingIntent.putExtra("comefrom", "ShigongfangManageActivity");
                meetingIntent.putExtra("showAdd", true);
                meetingIntent.putExtra("project_group_name", project_group_name);
                startActivity(meetingIntent);
                break;
            case R.id.iv_work_communicate:
                Intent iv_work_communicate_intent = new Intent(context, ReleaseTaskActivity.class);
                // The same project id goes to the work communication screen under the key
                // projectId.
                iv_work_communicate_intent.putExtra("projectId", project_group_id);
                startActivity(iv_work_communicate_intent);
                break;

        }
	}
}
