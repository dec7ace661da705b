/*
 * Shows the gas engineering supervision screen, a set of image tiles that each open another
 * activity. newInstance packs the project values into the fragment's arguments, and onAttach keeps
 * the context. onCreate reads the arguments back and looks up the current user's unit type, and
 * onCreateView inflates the layout and caches the tiles. onActivityCreated wires every tile to
 * this fragment's onClick and picks the layout variant by unit type. onClick dispatches on the
 * clicked view's id, and only the progress tile passes data on, the project group id.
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
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.ui.InformListActivity;
import com.mellania.ejianli.ui.baoyan.BaoYanActivity;
import com.mellania.ejianli.ui.dynamicmanagement.DynamicManagementActivity;
import com.mellania.ejianli.ui.engineeringstate.GongChengGaiKuangMainActivity;
import com.mellania.ejianli.ui.jiaodi.JiaoDiProjectListActivity;
import com.mellania.ejianli.ui.processcheck.NewProcessCheckActivity;
import com.mellania.ejianli.ui.schedule.ScheduleMainActivity;
import com.mellania.ejianli.ui.sitemanagement.ManageProjectListActivity;
import com.mellania.ejianli.ui.yanshou.YanshouProjectListActivity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;

/*
* 燃气工程监理
* */
public class GasEngineerMonitoringFragment extends Fragment implements View.OnClickListener {

    private String unit_id;
    private int measureAuthority = -2;
    private ImageView iv_project_profile;
    private ImageView iv_management_dynamics;
    private LinearLayout ll_item_1;
    private ImageView iv_field_management;
    private ImageView iv_inspection;
    private ImageView iv_tell_sb;
    private ImageView iv_check_accept;
    private ImageView iv_other;
    private ImageView iv_process_check;
    private Context context;
    private String project_group_id;
    private ImageView iv_real_time_monitoring;
    private String Sname;
    private LinearLayout ll_middle;
    private ImageView iv_middle_left;
    private TextView tv_left_num2;
    private ImageView iv_left_normal;
    private ImageView iv_middle_right;
    private TextView tv_right_num;
    private ImageView iv_right_normal;
    /**
     * Text form of the logged-in user's unit type, set in onCreate; the value "4" selects the
     * layout variant that shows the first tile row.
     */
    private String unit_tupe;
    private String projectInfo;
    private BackCountBean backCountBean;
    private ScrollView sv_content;
    private String system;

    /**
     * Values travel through the arguments Bundle so Android can rebuild the fragment with them
     * after recreation. Each key here must match the key read in onCreate, and the bean goes in
     * with putSerializable, so BackCountBean has to stay Serializable.
     */
    public static GasEngineerMonitoringFragment newInstance(String unit_id, String project_group_id, String Sname, String projectInfo, String system, BackCountBean backCountBean) {
        GasEngineerMonitoringFragment fragment = new GasEngineerMonitoringFragment();
        Bundle args = new Bundle();
        args.putString("unit_id", unit_id);
        args.putString("project_group_id", project_group_id);
        args.putString("Sname", Sname);
        args.putString("projectInfo", projectInfo);
        args.putString("system", system);
        args.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building intents, the toast and the user lookup; onAttach runs before onCreate,
        // so the context is already set when onCreate reads the user.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, including unit_tupe, so onActivityCreated
        // falls to the non-"4" branch and the progress tile sends a null project group id.
        if (getArguments() != null) {
            unit_id = getArguments().getString("unit_id");
            project_group_id = getArguments().getString("project_group_id");
            Sname = getArguments().getString("Sname");
            projectInfo = getArguments().getString("projectInfo");
            system = getArguments().getString("system");
            // Appending an empty string turns whatever getUnit_type returns into text, so a unit
            // type of 4 becomes "4" and matches the string check in onActivityCreated.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_gas_engineer_monitor, null);
        iv_project_profile = (ImageView) view.findViewById(R.id.iv_project_profile);
        iv_management_dynamics = (ImageView) view.findViewById(R.id.iv_management_dynamics);
        ll_item_1 = (LinearLayout) view.findViewById(R.id.ll_item_1);
        iv_field_management = (ImageView) view.findViewById(R.id.iv_field_management);
        iv_inspection = (ImageView) view.findViewById(R.id.iv_inspection);
        iv_tell_sb = (ImageView) view.findViewById(R.id.iv_tell_sb);
        iv_check_accept = (ImageView) view.findViewById(R.id.iv_check_accept);
        iv_other = (ImageView) view.findViewById(R.id.iv_other);
        iv_process_check = (ImageView) view.findViewById(R.id.iv_process_check);
        ll_middle = (LinearLayout) view.findViewById(R.id.ll_middle);
        iv_middle_left = (ImageView) view.findViewById(R.id.iv_middle_left);
        tv_left_num2 = (TextView) view.findViewById(R.id.tv_left_num2);
        iv_left_normal = (ImageView) view.findViewById(R.id.iv_left_normal);
        iv_middle_right = (ImageView) view.findViewById(R.id.iv_middle_right);
        tv_right_num = (TextView) view.findViewById(R.id.tv_right_num);
        iv_right_normal = (ImageView) view.findViewById(R.id.iv_right_normal);
        // These lookups must happen here because onActivityCreated and onClick use the cached
        // fields and run only after onCreateView has returned the view.
        sv_content = (ScrollView) view.findViewById(R.id.sv_content);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every tile shares this fragment as its listener, so a new tile needs both a
        // setOnClickListener call here and a case in onClick.
        iv_project_profile.setOnClickListener(this);
        iv_management_dynamics.setOnClickListener(this);
        iv_field_management.setOnClickListener(this);
        iv_inspection.setOnClickListener(this);
        iv_tell_sb.setOnClickListener(this);
        iv_check_accept.setOnClickListener(this);
        iv_other.setOnClickListener(this);
        iv_process_check.setOnClickListener(this);
        iv_middle_left.setOnClickListener(this);
        iv_middle_right.setOnClickListener(this);
        // Unit type "4" shows the first tile row and gives the two middle tiles the
        // engineer_monitor_icon17 and icon13 drawables. Any other value, null included, hides that
        // row and uses icon14 and icon22 instead. The listeners above are set either way.
        if ("4".equals(unit_tupe)) {
            ll_item_1.setVisibility(View.VISIBLE);
            iv_middle_left.setBackgroundResource(R.drawable.engineer_monitor_icon17);
            iv_middle_right.setBackgroundResource(R.drawable.engineer_monitor_icon13);
        } else {
            ll_item_1.setVisibility(View.GONE);
            iv_middle_left.setBackgroundResource(R.drawable.engineer_monitor_icon14);
            iv_middle_right.setBackgroundResource(R.drawable.engineer_monitor_icon22);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //过程验收
            case R.id.iv_process_check:
                // Most tiles start their activity with an empty intent, so the target screens get
                // no project data from here.
                Intent processCheck = new Intent(context, NewProcessCheckActivity.class);
                startActivity(processCheck);
                break;
            //验收
            case R.id.iv_check_accept:
                Intent yanshou = new Intent(context,
                        YanshouProjectListActivity.class);
                startActivity(yanshou);
                break;
            //施工通报
            case R.id.iv_tell_sb:
                Intent jiaodi = new Intent(context, JiaoDiProjectListActivity.class);
                startActivity(jiaodi);
                break;
            //施工巡检
            case R.id.iv_inspection:
                Intent baoyan = new Intent(context, BaoYanActivity.class);
                startActivity(baoyan);
                break;
            //现场管理
            case R.id.iv_field_management:
                Intent xcgl = new Intent(context,
                        ManageProjectListActivity.class);
                startActivity(xcgl);
                break;
            //动态管理
            case R.id.iv_management_dynamics:
                Intent gldt = new Intent(context, DynamicManagementActivity.class);
                startActivity(gldt);
                break;
            //工程概况
            case R.id.iv_project_profile:
                Intent intent = new Intent(context, GongChengGaiKuangMainActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_other:
                // This tile shows a short "feature not added yet" toast and opens nothing.
                ToastUtils.shortgmsg(context, "此功能暂未添加");
                break;
            //工程进展
            case R.id.iv_middle_left:
                Intent intentProgress = new Intent(context,
                        ScheduleMainActivity.class);
                // The only tile that forwards data: the project group id from the arguments, or
                // null when none were given.
                intentProgress.putExtra("project_group_id", project_group_id);
                startActivity(intentProgress);
                break;
            case R.id.iv_middle_right:
                Intent Inform = new Intent(context, InformListActivity.class);
                startActivity(Inform);
                break;
            // Ids without a case are ignored.
            default:
                break;
        }
    }
}
