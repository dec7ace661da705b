/*
 * Shows a project's safety management menu. It has five image buttons, each opening a screen, and
 * the dangerous-project button is routed by the user's role. newInstance packs the arguments into
 * a Bundle. onCreate reads them back with the unit type from UserTools and the stored user level,
 * so it needs the context saved in onAttach first. onActivityCreated wires the buttons, then
 * either swaps three icons and hides a row for level 5 users in unit types 2 or 3, or calls
 * getUserAuth. getUserAuth fetches the user's dangerous-project membership, keeps the parsed bean
 * for onClick and writes its level to shared storage.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.bean.DangerousUserBean;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqjy.SafetyEducationActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.RoutinePatrolLocalActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.SafetyAcceptanceActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousProjectActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousSettingActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 安全管理
 */
public class SafeManageFragment extends Fragment implements View.OnClickListener {

    /**
     * Host context saved in onAttach; onCreate, the click handler and the request callback all use
     * it, so none of them may run before the fragment is attached.
     */
    private Context context;
    private ImageView iv_dangerous_project;//危大工程
    private ImageView iv_safe_inspection;//安全巡查
    private ImageView iv_safe_check;//安全检测
    private ImageView iv_safe_educate;//安全教育
    private ImageView iv_safe_work;//安全业务
    private LinearLayout ll_item_1;
    /**
     * Unit type of the logged-in user as text, compared with "2" and "3" to choose the role branch
     * in both onActivityCreated and onClick.
     */
    private String unit_tupe;

    /**
     * User level stored under the key "userlevel"; it is an empty string when missing, which then
     * matches none of the "1", "2" or "5" checks.
     */
    private String user_level;
    private BackCountBean backCountBean;

    private String project_group_id;
    private String unit_id;
    private String system;
    private String projectInfo;

    /**
     * The keys written here must match those read back in onCreate, and backCountBean must be
     * Serializable to go into the Bundle this way.
     */
    public static SafeManageFragment newInstance(String project_group_id, String unit_id, String system,String projectInfo,
                                                 BackCountBean backCountBean) {
        SafeManageFragment fragment = new SafeManageFragment();
        Bundle args = new Bundle();
        args.putString("project_group_id", project_group_id);
        args.putString("unit_id", unit_id);
        args.putString("system", system);
        args.putString("projectInfo", projectInfo);
        args.putSerializable("backCountBean", backCountBean);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    /**
     * Set only by a successful getUserAuth reply with a non-empty msg. It stays null until then,
     * so a click on the dangerous-project button before the reply arrives is routed as if the user
     * had no membership.
     */
    private DangerousUserBean dangerousManageBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            project_group_id = getArguments().getString("project_group_id");
            unit_id = getArguments().getString("unit_id");
            system = getArguments().getString("system");
            projectInfo = getArguments().getString("projectInfo");
            // Adding an empty string turns the unit type into text for the string comparisons
            // below; this line needs the context set in onAttach.
            unit_tupe = UserTools.getUser(context).getUnit_type() + "";
            user_level = SpUtils.getInstance(context).getString("userlevel", "");
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safe_manage, null);
        iv_dangerous_project = (ImageView) view.findViewById(R.id.iv_dangerous_project);
        iv_safe_inspection = (ImageView) view.findViewById(R.id.iv_safe_inspection);
        iv_safe_check = (ImageView) view.findViewById(R.id.iv_safe_check);
        iv_safe_educate = (ImageView) view.findViewById(R.id.iv_safe_educate);
        iv_safe_work = (ImageView) view.findViewById(R.id.iv_safe_work);
        ll_item_1 = (LinearLayout) view.findViewById(R.id.ll_item_1);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views were bound in onCreateView, which the lifecycle runs before this method, so
        // registering listeners here finds them non-null.
        iv_dangerous_project.setOnClickListener(this);
        iv_safe_inspection.setOnClickListener(this);
        iv_safe_check.setOnClickListener(this);
        iv_safe_educate.setOnClickListener(this);
        iv_safe_work.setOnClickListener(this);


        /**
         * 是否是监理单位工程师
         */

        if ("2".equals(unit_tupe) || "3".equals(unit_tupe)) {
            // Level 5 users in unit types 2 or 3 get different icons on the first three buttons
            // and ll_item_1 hidden. They never send the membership request, so dangerousManageBean
            // stays null for them.
            if ("5".equals(user_level)) {
                iv_dangerous_project.setBackgroundResource(R.drawable.safe_manage_icon6);
                iv_safe_inspection.setBackgroundResource(R.drawable.safe_manage_icon7);
                iv_safe_check.setBackgroundResource(R.drawable.safe_manage_icon8);
                ll_item_1.setVisibility(View.GONE);
            } else {
                // Every other combination fetches the membership, for example unit type 2 with
                // level 3.
                getUserAuth();
            }
        } else {
            // Unit types other than 2 and 3, such as 1, always fetch the membership whatever their
            // level.
            getUserAuth();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_safe_educate://安全教育
                Intent intent5 = new Intent(context, SafetyEducationActivity.class);
                startActivity(intent5);
                break;
            case R.id.iv_dangerous_project:
                // 危大工程
                //是否是监理角色
                if ("2".equals(unit_tupe) || "3".equals(unit_tupe)) {
                    // Mirrors the branch in onActivityCreated: the same level 5 users who got the
                    // swapped icons go to EducateManageActivity instead of a dangerous-project
                    // screen.
                    if ("5".equals(user_level)) {
                        Intent intent = new Intent(context, EducateManageActivity.class);
                        startActivity(intent);
                    } else {
                        // A membership found by getUserAuth, or level 1 or 2, opens the project
                        // list. Any other user, for example level 4 with no membership record,
                        // goes to DangerousSettingActivity.
                        if (dangerousManageBean!=null||"1".equals(user_level)||"2".equals(user_level)) {
                            Intent intent = new Intent(context, DangerousProjectActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, DangerousSettingActivity.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    if (dangerousManageBean!=null||"1".equals(user_level)||"2".equals(user_level)) {
                        Intent intent = new Intent(context, DangerousProjectActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, DangerousSettingActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.iv_safe_inspection://安全巡查
                Intent intent = new Intent(context, RoutinePatrolLocalActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_safe_check://安全检查
                Intent intent1 = new Intent(context, SafetyAcceptanceActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_safe_work://安全业务
                ToastUtils.shortgmsg(context, "暂时未开放！");
                break;

        }
    }

    /***
     * 获取用户权限
     */
    private void getUserAuth() {
        // Clears the stored role first, so a value from an earlier project does not remain if this
        // request fails or returns an unrecognised level.
        SpUtils.getInstance(context).save("dangerous_manage", "");
        RequestParams params = new RequestParams();
        String token = SpUtils.getInstance(context).get("token", null);
        params.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        // The group id comes from shared storage, not from the fragment argument, and this local
        // shadows the field of the same name; an empty stored id gives a URL ending in a slash.
        String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
        // Asynchronous GET: the callbacks run later, so onClick may read dangerousManageBean
        // before or after it is assigned.
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getDangerousMemberUser + "/" + project_group_id, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failure is only logged: dangerousManageBean stays null and the stored role
                // stays empty.
                UtilLog.e("tag", s.toString() + "---------" + e.toString());
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // getString throws if errcode or msg is absent; the catch below takes it,
                    // leaving the bean and the stored role unchanged.
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    UtilLog.e("tag", responseInfo.result.toString());
                    if (errcode.equals("200")) {
                        // msg holds the membership record as JSON; an empty msg means no record
                        // and leaves the bean null.
                        if (!TextUtils.isEmpty(msg)) {
                            dangerousManageBean = JsonUtils.ToGson(msg, DangerousUserBean.class);
                            if (dangerousManageBean != null) {
                                //2 管理人员  1 负责人 0普通人
                                if ("2".equals(dangerousManageBean.level)) {
                                    //管理人员
                                    SpUtils.getInstance(context).save("dangerous_manage", "2");
                                } else if ("1".equals(dangerousManageBean.level)) {
                                    //负责人
                                    SpUtils.getInstance(context).save("dangerous_manage", "1");
                                } else if ("0".equals(dangerousManageBean.level)) {
                                    //普通人
                                    SpUtils.getInstance(context).save("dangerous_manage", "0");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
