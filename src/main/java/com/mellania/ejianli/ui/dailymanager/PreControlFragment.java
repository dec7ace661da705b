/*
 * Shows one project's entry icons and opens a different screen for each tap, based on who the user
 * is. newInstance packs the project id, a system flag and a count bean into the arguments.
 * onCreate unpacks them and adds the user's unit type and the stored user level. onActivityCreated
 * restyles or hides icons from those values, and onClick routes taps through a parallel set of
 * checks, so a change to one branching usually needs the same change in the other.
 * initMeasureAuthority separately fetches an authorization number over HTTP into a field.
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

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.DrawListActivity;
import com.mellania.ejianli.utils.ConstantUtils;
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

import org.json.JSONObject;

public class PreControlFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, which runs before onCreate, so the UserTools and SpUtils calls there and
     * every Intent built in onClick have a context to use.
     */
    private Context context;
    private LinearLayout ll_content;
    private ImageView iv_work_communicate;
    private ImageView iv_pre_work;
    private ImageView iv_pre_work_normal;
    private ImageView iv_drawing;
    private ImageView iv_drawing_two;
    private BackCountBean backCountBean;
    //单位类型
    private String unit_tupe;
    //用户等级
    private String user_level;
    //项目id
    private String project_group_id;
    private String system;
    /**
     * Keeps -2 until initMeasureAuthority gets a response whose errcode is "200"; any other
     * outcome leaves it unchanged.
     */
    private int measureAuthority = -2;
    /**
     * The argument keys written here must match the ones onCreate reads back, or the fields stay
     * null.
     */
    public static PreControlFragment newInstance(String system, String project_group_id, BackCountBean backCountBean) {
        PreControlFragment fragment = new PreControlFragment();
        Bundle args = new Bundle();
        args.putString("project_group_id",project_group_id);
        args.putString("system", system);
        args.putSerializable("backCountBean",backCountBean);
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
        // Without arguments, every field stays null, so no styling branch matches and every icon
        // keeps its layout look; a tap on iv_work_communicate then reaches the final else branch
        // and sends a null projectId.
        if (getArguments() != null) {
            project_group_id = getArguments().getString("project_group_id");
            system = getArguments().getString("system");
            // The string concatenation lets the unit type be compared as text whatever type the
            // getter returns, e.g. a unit type of 2 becomes "2".
            unit_tupe = "" + UserTools.getUser(context).getUnit_type();
            backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
            // When the key is missing, the default value matches none of the "5" level checks
            // below.
            user_level = SpUtils.getInstance(context).getString("userlevel","");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_pre_control, null);
        iv_work_communicate = (ImageView) view.findViewById(R.id.iv_work_communicate);
        iv_pre_work = (ImageView) view.findViewById(R.id.iv_pre_work);
        iv_pre_work_normal = (ImageView) view.findViewById(R.id.iv_pre_work_normal);
        iv_drawing = (ImageView) view.findViewById(R.id.iv_drawing);
        iv_drawing_two = (ImageView) view.findViewById(R.id.iv_drawing_two);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // iv_pre_work_normal gets no listener; it is only made visible for unit types "15" and
        // "16".
        iv_work_communicate.setOnClickListener(this);
        iv_pre_work.setOnClickListener(this);
        iv_drawing.setOnClickListener(this);
        iv_drawing_two.setOnClickListener(this);
        // 按单位类型设置各入口的样式
        if ("1".equals(unit_tupe) || "4".equals(unit_tupe)|| "6".equals(unit_tupe) ||
                "7".equals(unit_tupe) || "8".equals(unit_tupe) || "9".equals(unit_tupe)) {
            iv_work_communicate.setBackgroundResource(R.drawable.pre_control_icon1);
        } else if ("2".equals(unit_tupe) || "3".equals(unit_tupe)) {
            if ("5".equals(user_level)) {
                ll_content.setVisibility(View.GONE);
                iv_work_communicate.setBackgroundResource(R.drawable.pre_control_icon9);
                iv_drawing_two.setBackgroundResource(R.drawable.pre_control_icon10);
                iv_drawing_two.setVisibility(View.VISIBLE);
            } else {
                iv_work_communicate.setBackgroundResource(R.drawable.pre_control_icon1);
            }

        } else if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
            // For unit "5" or "17" with system "3", nothing is changed here, so the layout
            // defaults stay.
            if (!"3".equals(system)) {
                iv_work_communicate.setBackgroundResource(R.drawable.pre_control_icon6);
                ll_content.setVisibility(View.GONE);
                iv_drawing_two.setVisibility(View.VISIBLE);
            }
        } else if ("15".equals(unit_tupe) || "16".equals(unit_tupe)) {
            iv_work_communicate.setBackgroundResource(R.drawable.pre_control_icon1);
            // For these unit types, the construction entry is greyed by colour, and a tap on it
            // only shows a toast.
            iv_pre_work.setBackgroundColor(getResources().getColor(R.color.pre_control));
            iv_pre_work_normal.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_work_communicate:
                // For unit "5" or "17", system "1" opens ProjectConstructionActivity with the
                // project id, while system "3" opens ReleaseTaskActivity with people_chose_type
                // 14.
                if ("5".equals(unit_tupe) || "17".equals(unit_tupe)) {
                    if (!"3".equals(system)) {
                        Intent intent = new Intent(context, ProjectConstructionActivity.class);//施工安排
                        intent.putExtra("projectId", project_group_id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ReleaseTaskActivity.class);//布置任务
                        intent.putExtra("people_chose_type", 14);
                        intent.putExtra("projectId", project_group_id);
                        startActivity(intent);
                    }
                } else if ("2".equals(unit_tupe) || "3".equals(unit_tupe)) {
                    // Level "5" in unit "2" or "3" goes to the materials screen only outside
                    // system "3"; in system "3" it falls back to task assignment like other
                    // levels.
                    if ("5".equals(user_level) && !"3".equals(system)) {
                        Util.startToMaterialActivity(context); //施工材料
                    } else {
                        Intent intent = new Intent(context, ReleaseTaskActivity.class);//布置任务
                        intent.putExtra("people_chose_type", 14);
                        intent.putExtra("projectId", project_group_id);
                        startActivity(intent);
                    }

                } else {
                    // Every unit type not named above, including a null one, takes this
                    // task-assignment path.
                    Intent intent = new Intent(context, ReleaseTaskActivity.class);//布置任务
                    intent.putExtra("projectId", project_group_id);
                    intent.putExtra("people_chose_type", 14);
                    startActivity(intent);
                }
                break;
            case R.id.iv_pre_work://施工安排
                // The same unit types that were restyled in onActivityCreated are blocked here
                // with a toast.
                if ("15".equals(unit_tupe) || "16".equals(unit_tupe)) {
                    ToastUtils.shortgmsg(context, "暂未开通！");
                } else {
                    Intent intent = new Intent(context, ProjectConstructionActivity.class);
                    intent.putExtra("projectId", project_group_id);
                    startActivity(intent);
                }
                break;
            // Both drawing icons fall through to one handler, so whichever is visible behaves the
            // same.
            case R.id.iv_drawing:
            case R.id.iv_drawing_two://设计文件
                // System "3" is checked before unit type, so in that system every user gets
                // DrawListActivity with pageType 0 and file_type "1".
                if ("3".equals(system)) {
                    Intent intent = new Intent(context, DrawListActivity.class);
                    intent.putExtra("pageType", 0);
                    intent.putExtra("file_type", "1");
                    startActivity(intent);

                } else {
                    if ("2".equals(unit_tupe) || "3".equals(unit_tupe)) {
                        // Level "5" in unit "2" or "3" gets a toast instead of the design file
                        // list, even though onActivityCreated makes iv_drawing_two visible for
                        // that case.
                        if ("5".equals(user_level)) {
                                ToastUtils.shortgmsg(context, "暂未开通！");
                        } else {
                            Intent intent1 = new Intent(context, DesignFileListActivity.class);
                            intent1.putExtra("assign_guajie", false);
                            startActivity(intent1);
                        }
                    } else {
                        Intent intent1 = new Intent(context, DesignFileListActivity.class);
                        intent1.putExtra("assign_guajie", false);
                        startActivity(intent1);
                    }
                }
                break;
        }
    }

    /**
     * Sends a GET request to the authorization URL followed by "/" and the project id, with the
     * stored token as the Authorization header, then writes the parsed number into
     * measureAuthority.
     */
    private void initMeasureAuthority() {
        RequestParams requestParams = new RequestParams();
        // If no token is stored, the default null is what goes into the header.
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        requestParams.addHeader("Authorization", token);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getActualMeasureAuthorization + "/" + project_group_id, requestParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                UtilLog.e("tag", "请求权限失败");
                // A failed request sends the same request again from inside the callback.
                initMeasureAuthority();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", "请求权限成功");
                try {
                    // The body must be JSON whose msg field is itself a JSON string. For example,
                    // errcode "200" with msg "{\"authorization\":1}" sets measureAuthority to 1.
                    final JSONObject json = new JSONObject(responseInfo.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        JSONObject jsonMsg = new JSONObject(msg);
                        int authorization = jsonMsg.getInt("authorization");
                        measureAuthority = authorization;
                    } else {
                        // Any errcode other than "200" sends the request again without touching
                        // measureAuthority.
                        initMeasureAuthority();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
