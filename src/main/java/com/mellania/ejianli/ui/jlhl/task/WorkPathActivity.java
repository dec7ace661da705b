/*
 * Shows one person's work track for a single day on an AMap map, and marks on a calendar which
 * days of the shown month have track data. onCreate binds the views, sets up the map and
 * listeners, and then initDatas reads the stored session values. judgeLimit then uses the current
 * unit kind and user level to load the user's own track, list the people of the user's unit, or
 * wait for a unit to be chosen. Choosing a person or a day calls getData, which refills pathList
 * and the polyline points in line and redraws the markers; getPathDataByMonth marks the calendar
 * for the month held in curMonth. Tapping a marker finds the record at the same index in pathList,
 * and judge opens the detail screen for that record's module code.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.mellania.R;
import com.mellania.ejianli.base.project.MeetDetail;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.PathDataByMonth;
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
import com.mellania.ejianli.bean.ReturnUnit;
import com.mellania.ejianli.releaseManagement.ReleaseTaskDetailActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.ExecuteTaskActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.ui.MeasureTaskDetailsActivity;
import com.mellania.ejianli.ui.fhys.MyAssignTaskDetailsActivity;
import com.mellania.ejianli.ui.finalacceptance.TaskDetailsActivity;
import com.mellania.ejianli.ui.gxys.ProcessDetailsActivity;
import com.mellania.ejianli.ui.house.HouseTaskDetailActivity;
import com.mellania.ejianli.ui.jintai.SpecialEquipmentDetailActivity;
import com.mellania.ejianli.ui.jintai.SpecialPersonDetailActivity;
import com.mellania.ejianli.ui.jintai.safety.SafetyEnvironmentalDetailActivity;
import com.mellania.ejianli.ui.jlhl.ZonjianInformDetailsActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal.ReviewRectificationActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.aqys.ShowACCActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.wdgc.DangerousTaskDetailActivity;
import com.mellania.ejianli.ui.personnel.Calendar.CalendarView;
import com.mellania.ejianli.ui.personnel.Calendar.MyCalendar;
import com.mellania.ejianli.ui.processcheck.ProcessDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.NewQualityInspectionActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityChangeDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.dailyinspection.DailyInspectionDetailActivity;
import com.mellania.ejianli.ui.safemanager.SafeHazardDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.MapContainer;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * detail：工作轨迹界面
 */
public class WorkPathActivity extends BaseActivity implements View.OnClickListener, LocationSource,
        AMapLocationListener {

    private CalendarView calendar;

    /**
     * Authorization header value, read from shared preferences in initDatas. Every track, people
     * and month request built in this class sends it, and all of them start from initDatas onward.
     */
    private String token;

    private ImageView iv_back;

    private HorizontalScrollView hsv_people_list;

    /**
     * Wrapper of the avatar strip. judgeLimit shows or hides it by role, and getPeople hides it
     * when the chosen unit returns no users.
     */
    private LinearLayout ll_people_list_parent;

    /**
     * 页面中人员头像的布局
     */
    private LinearLayout ll_people_list;

    private TextView show_calendar, hide_calendar;

    private TextView tv_day_detail;

    private AMap aMap;

    private MapView map_view;

    private BitmapUtils bitmapUtils;

    private ScrollView sv_content;

    private MapContainer map_container;

    private TextView tv_unit_name, tv_list_path;// 选择公司 显示路径信息

    private LinearLayout ll_unit_name;

    private View mapIcon;                      //地图上自定义的view

    private ImageView iv_map_icon;

    private TextView tv_project_name;

    /**
     * Markers added by setMapData in the same order as pathList, so a tapped marker's index here
     * is its record's index in pathList. The two lists must be rebuilt together or taps open the
     * wrong record.
     */
    private List<Marker> markers = new ArrayList<Marker>();

    SimpleDateFormat formatter;

    private String date = null;

    private String project_group_id;

    /**
     * Selected day as returned by TimeTools.date2TimeStamp for a yyyy-MM-dd string. initDatas sets
     * it to today and onDateSelected replaces it; it is sent as the time parameter of the track
     * request.
     */
    private Long time;

    /**
     * Null means no person has been picked yet. addPeople auto-selects the first avatar only while
     * it is null, and onActivityResult resets it to null for that reason.
     */
    private String currentSelectUserId;

    private String unit_id;

    private String unit_type;

    private String user_id;

    /**
     * Track records of the shown day, filled only by getData. Markers and the list screen read it
     * by index.
     */
    private List<PathInfo.PathsBean> pathList = new ArrayList<PathInfo.PathsBean>();

    private List<GetUsersOfProjectGroupByUnit.Unit.User> users = new ArrayList<>();

    /**
     * Polyline points gathered by addIconView, one for each record whose location contains a
     * comma. getData clears it before each redraw.
     */
    List<LatLng> line = new ArrayList<>();

    private String currentSelectUserName;

    private QualityInspectionDetailBean.PatrolDetailBean patrolDetailBean;

    /**
     * Request code that onActivityResult uses to recognise the unit chooser's answer.
     */
    private final int TO_CHOOSE_UNIT = 1;

    private List<ReturnUnit> reunits = new ArrayList<ReturnUnit>();
    private String local_user_level = null;
    private String local_user_type_id = null;

    /**
     * Days of the current month that have track data, each with a time string in yyyyMMdd form, as
     * compared in getPathDataByMonth.
     */
    private List<PathDataByMonth.TimeInfo> pathData = new ArrayList<>();

    /**
     * Unit kinds sent to the unit chooser as unitKinds. It stays empty unless judgeLimit sets
     * "2,3,4" or "3" for level 1 or 2 users.
     */
    private String unitType = "";

    /**
     * Created with the activity on the main thread, so posted runnables run on the UI thread after
     * pending layout passes.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_check_on_work_guiji, R.id
                .ll_personnel_title, R.id.tv_title_personnel);
        // Order matters here. bindViews must come before initMap and bindListeners, which use the
        // views. initMap must come before initDatas, because initDatas calls aMap.clear and may
        // start requests whose callbacks draw on aMap.
        fetchIntent();
        bindViews();
        initMap(savedInstanceState);
        bindListeners();
        initDatas();
    }

    private void initMap(Bundle savedInstanceState) {
        map_view.onCreate(savedInstanceState);// 此方法必须调用
        // getMap is used only after MapView.onCreate has received the saved state.
        aMap = map_view.getMap();
        //定位地图创建大小 经纬度
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(39.90960456049752,
                116.3972282409668)));

        aMap.moveCamera(CameraUpdateFactory.zoomTo(20));

        aMap.setMyLocationEnabled(true);

        // With my-location enabled and this activity as the LocationSource, the map calls activate
        // and deactivate below to start and stop positioning.
        aMap.setLocationSource(this);
        // 设置默认定位按钮是否显示
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(true);//显示比例尺
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setMyLocationButtonEnabled(true);
        uiSettings.setCompassEnabled(true);    //显示指南针
    }


    /***
     * 获取项目选择人信息
     */
    private void getPeople(String unit_id, String unit_Type) {
        // unit_id and unitKinds are added only when non-empty. leader is fixed at -1 and with_user
        // at 1 for this people lookup.
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("leader", "-1");
        if (!StringUtil.isNullOrEmpty(unit_id)) {
            params.addQueryStringParameter("unit_id", unit_id);
        }
        if (!StringUtil.isNullOrEmpty(unit_Type)) {
            params.addQueryStringParameter("unitKinds", unit_Type);
        }
        params.addQueryStringParameter("with_user", "1");
        HttpUtils httpUtils = new HttpUtils();
        // The progress dialog is dismissed in both callbacks, so a failed request does not leave
        // it on screen.
        final Dialog dialog = Util.createProgressDialog(context, "正在请求");
        Util.showDialog(dialog, context);
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUsersOfProjectGroupByUnitV2, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        UtilLog.e("tag", arg0.result.toString());
                        try {
                            JSONObject json = new JSONObject(arg0.result);
                            String errcode = json.getString("errcode");
                            String msg = json.getString("msg");
                            // Only errcode "200" is handled. Other codes leave the strip as it
                            // was, and parse errors are only printed.
                            if (errcode.equals("200")) {
                                GetUsersOfProjectGroupByUnit getUsersOfProjectGroupByUnit = JsonUtils.ToGson(msg,
                                        GetUsersOfProjectGroupByUnit.class);
                                if (getUsersOfProjectGroupByUnit.units != null && getUsersOfProjectGroupByUnit.units.size() >
                                        0) {
                                    // users is replaced, not appended to, so after a new unit is
                                    // chosen the strip lists only that unit's people. Users of
                                    // every returned unit are flattened into one list in response
                                    // order.
                                    users = new ArrayList<>();
                                    for (GetUsersOfProjectGroupByUnit.Unit unit : getUsersOfProjectGroupByUnit.units) {
                                        if (unit.users != null && unit.users.size() > 0) {
                                            for (GetUsersOfProjectGroupByUnit.Unit.User user : unit.users) {
                                                users.add(user);
                                            }
                                        }
                                    }
                                    if (users.size() > 0) {
                                        ll_people_list_parent.setVisibility(View.VISIBLE);
                                        // initPeople rebuilds the strip from users, and its first
                                        // avatar may auto-load a track.
                                        initPeople();
                                    } else {
                                        ll_people_list_parent.setVisibility(View.GONE);
                                    }
                                } else {
                                    ll_people_list_parent.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Inflates one avatar item and appends it to ll_people_list. position is the index in users;
     * because initPeople empties the strip first, the child index stored as the tag equals
     * position.
     */
    private void addPeople(final GetUsersOfProjectGroupByUnit.Unit.User user, final int position) {
        // The employee_avatar1 drawable is shown while the picture loads and if loading fails.
        bitmapUtils = new BitmapUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_head_icon_path, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_parent_base_item_head_icon);
        final TextView tv = (TextView) view.findViewById(R.id.tv_name_base_item_head_icon);
        CircleImageView cir = (CircleImageView) view.findViewById(R.id.civ_base_item_head_icon);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dip2px(context, 5);
        bitmapUtils.configDefaultLoadingImage(R.drawable.employee_avatar1);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.employee_avatar1);
        bitmapUtils.display(cir, user.user_pic);
        tv.setText(user.name);
        ll_people_list.addView(view, params);
        // Posted rather than run at once, so the scroll happens after the new child is laid out.
        // This keeps the strip at its first avatar while items are added.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hsv_people_list.fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        });
        // The view's child index, read back in onClick to decide which name label to highlight.
        view.setTag(ll_people_list.getChildCount() - 1);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the previous person's markers and polyline from the map before the new
                // track is fetched. getData clears pathList and line itself.
                aMap.clear();
                int index = (int) v.getTag();
                tv.setBackgroundResource(R.drawable.com_tab);
                // Highlights the tapped avatar's name and resets every other avatar. Because index
                // is the child position, this stays correct while the strip is not reordered.
                for (int i = 0; i < ll_people_list.getChildCount(); i++) {
                    if (index != i) {
                        ((View) ll_people_list.getChildAt(i)).findViewById(R.id.tv_name_base_item_head_icon)
                                .setBackgroundResource
                                        (R.drawable.com_tab_normal);
                    } else {
                        ((View) ll_people_list.getChildAt(i)).findViewById(R.id.tv_name_base_item_head_icon).setBackgroundResource
                                (R.drawable.com_tab);
                    }
                }
                currentSelectUserId = user.user_id;
                currentSelectUserName = user.name;
                // Reloads the track for the day last chosen on the calendar, then reloads the
                // calendar marks for curMonth. Both use the newly set currentSelectUserId.
                getData("" + user.user_id, "" + String.valueOf(time));
                getPathDataByMonth();
            }
        });

        // Auto-selects only the first avatar and only while no person is chosen, so rebuilding the
        // strip after a unit change shows that unit's first person at once.
        if (this.currentSelectUserId == null && position == 0) {
            tv.setBackgroundResource(R.drawable.com_tab);
            this.currentSelectUserId = user.user_id;
            this.currentSelectUserName = user.name;
            getData(currentSelectUserId, "" + time);
            getPathDataByMonth();
        }

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // MapView follows the activity lifecycle through this call, onPause and onDestroy.
        map_view.onResume();
    }


    /**
     * 方法必须重写
     */

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the map together with the activity.
        map_view.onPause();
    }


    private void initDatas() {
        // These preference values must be loaded before judgeLimit and the requests, which all
        // read them.
        project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
        token = SpUtils.getInstance(context).get("token", null);
        user_id = SpUtils.getInstance(context).get("user_id", null);
        local_user_level = SpUtils.getInstance(context).getString("userlevel", "");
        local_user_type_id = SpUtils.getInstance(context).getString("user_type_id", "");
        // Shared with getWeekOfDate, which parses with this formatter, so it must be set before
        // the day label is built.
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        date = formatter.format(curDate);
        if (date != null) {
            try {
                tv_day_detail.setText((date + "  " + getWeekOfDate(date)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Converts today's yyyy-MM-dd string into the timestamp that track requests send.
            time = TimeTools.date2TimeStamp(date, "yyyy-MM-dd");
            aMap.clear();
            Calendar c = Calendar.getInstance();
            c.setTime(curDate);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DATE);
            // Builds curMonth as yyyyMM. Month 3 gives the year followed by "03", and month 11
            // gives the year followed by "11". The leading "" in the else branch makes + join
            // text; without it, year + month would add the two numbers.
            if (month < 10) {
                curMonth = year + "0" + month;
            } else {
                curMonth = "" + year + month;
            }
            // Loop bound for getPathDataByMonth. A 30-day month marks days 1 to 30.
            curMaxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);//当前月最大天数 如：30号
        }
        UtilLog.e("tag", user_id + "--" + local_user_level + "--" + local_user_type_id);
        // Runs last, because it reads user_id, local_user_level and time set above.
        judgeLimit();
    }

    /**
     * Month as six characters in yyyyMM form, or null until initDatas runs. getPathDataByMonth
     * sends no request while it is null.
     */
    private String curMonth;

    /**
     * Day count of the month held in curMonth. The two fields are always set together.
     */
    private int curMaxDay;

    /**
     * Chooses the starting view from the unit kind and user level. Level 1 or 2 users in
     * construction, supervision-station or owner units choose a unit first; level 1 or 2 users in
     * a general-contractor unit do the same with unitType "3"; level 1 or 2 users in other units
     * get the people of their own unit. Every other user sees only their own track.
     */
    private void judgeLimit() {
        int unit_type = Util.parseInt(SpUtils.getInstance(context).getString("unit_type", ""));// 当前单位类型
        String unit_id = SpUtils.getInstance(context).getString("unit_id", null);
        if (Util.isCurrentUnitIsJianShe(context) || Util.isCurrentUnitIsZhiJianZhan(context) || Util
                .isCurrentUnitIsJiafang(context)) {
            // 如果当前是建设或质监站或甲方
            if ("1".equals(local_user_level) || "2".equals(local_user_level)) // 如果是一二级用户
            {
                // 传入公司类型查询对应的所有公司的所有的项目的人
                unitType = "2,3,4";
                // Nothing is loaded here. The map stays empty until a unit is picked in the
                // chooser and onActivityResult lists its people.
                tv_unit_name.setText("请选择公司");
                ll_people_list_parent.setVisibility(View.GONE);
            } else {
                // 显示自己
                ll_people_list_parent.setVisibility(View.GONE);
                ll_unit_name.setVisibility(View.GONE);
                // Own track. The strip and unit picker are hidden, so the user can only change the
                // day.
                currentSelectUserId = user_id;

                getData(currentSelectUserId, "" + time);
                getPathDataByMonth();
            }
        } else if (Util.isCurrentUnitIsZongBao(context)) {
            if ("1".equals(local_user_level) || "2".equals(local_user_level))// 如果是一二级用户
            {
                tv_unit_name.setText("请选择公司");
                // The unit chooser is limited to unit kind "3" for this role.
                unitType = "3";
                ll_people_list_parent.setVisibility(View.GONE);
            } else {
                // 显示自己
                ll_people_list_parent.setVisibility(View.GONE);
                ll_unit_name.setVisibility(View.GONE);
                currentSelectUserId = user_id;

                getData(currentSelectUserId, "" + time);
                getPathDataByMonth();
            }
        } else {// 施工
            if ("1".equals(local_user_level) || "2".equals(local_user_level))// 如果是一或者2级用户
            {
                // 传入自己的unit_id 查询所有其他项目的人
                ll_people_list_parent.setVisibility(View.VISIBLE);
                ll_unit_name.setVisibility(View.GONE);
                getPeople(unit_id, "");
            } else {
                // 显示自己
                ll_people_list_parent.setVisibility(View.GONE);
                ll_unit_name.setVisibility(View.GONE);
                currentSelectUserId = user_id;

                getData(currentSelectUserId, "" + time);
                getPathDataByMonth();
            }
        }

    }


    private void setMapData() {
        // Cleared before the markers are re-added, so indexes restart at 0 and match pathList.
        markers.clear();
        for (int i = 0; i < pathList.size(); i++) {
            addIconView(i);
        }
        aMap.setLocationSource(this);
        // Set again on each redraw. The listener reads pathList at click time, so it sees the
        // current day's records.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Finds the tapped marker's index and opens the record with that index. Returning
                // true consumes the tap, so the map does no default marker handling.
                for (int i = 0; i < markers.size(); i++) {
                    if (marker.equals(markers.get(i))) {
                        UtilLog.e("tag", "当前的点中的id" + i);
                        String module_id = pathList.get(i).module_id;
                        judge(pathList.get(i).module, module_id);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Maps a record's module code to its detail screen and passes module_id under the key that
     * screen reads; most screens also get isguiji true. Codes 22, 23 and 28 first fetch patrol
     * details and let jump choose the screen. Codes with no case, such as 5, 6, 7 or 11, do
     * nothing.
     */
    private void judge(int module, String module_id) {
        switch (module) {
            case 1:
                Intent intent = new Intent(context, ExecuteTaskActivity.class);
                intent.putExtra("project_task_id", module_id);
                intent.putExtra("isguiji", true);
                startActivity(intent);
                break;
            case 2:
                Intent intent1 = new Intent(context, ZonjianInformDetailsActivity.class);
                intent1.putExtra("notice_id", module_id);
                intent1.putExtra("informType", 66);
                intent1.putExtra("isguiji", true);
                startActivity(intent1);
                break;
            case 3:
                // Codes 3 and 14 open the same notice screen with notice_type 5.
                Intent intent2 = new Intent(context, InformDetailsActivity.class);
                intent2.putExtra("extraNoticeId", module_id);
                intent2.putExtra("notice_type", 5);
                startActivity(intent2);
                break;
            case 4:
                Intent intentAcceptance = new Intent(context, TaskDetailsActivity.class);
                // module_id must hold a decimal integer here. With no person selected the shown
                // track is the user's own, so user_id is used.
                int id = Integer.parseInt(StringUtil.isNullOrEmpty(currentSelectUserId) ? user_id : currentSelectUserId);
                int com_acceptance_task_id = Integer.parseInt(module_id);
                // Both ids are sent as ints, together with the fixed status "8", type 1 and from
                // 0.
                intentAcceptance.putExtra("com_acceptance_task_id", com_acceptance_task_id);
                intentAcceptance.putExtra("com_acceptance_task_user_id", id);
                intentAcceptance.putExtra("status", "8");
                intentAcceptance.putExtra("type", 1);
                intentAcceptance.putExtra("from", 0);
                startActivity(intentAcceptance);
                break;
            case 8:
                Intent intent3 = new Intent(context, DangerousTaskDetailActivity.class);
                intent3.putExtra("dangerous_task_id", module_id);
                startActivity(intent3);
                break;
            case 9:
                Intent intent4 = new Intent(context, MeasureTaskDetailsActivity.class);
                intent4.putExtra("individual_acceptan_task_id", module_id);
                intent4.putExtra("isguiji", true);
                startActivity(intent4);
                break;
            case 10:
                Intent intent5 = new Intent(context, MyAssignTaskDetailsActivity.class);
                intent5.putExtra("individual_acceptan_task_id", module_id);
                intent5.putExtra("isguiji", true);
                startActivity(intent5);
                break;
            case 12:
                Intent intent6 = new Intent(context, ReviewRectificationActivity.class);
                intent6.putExtra("safety_common_check_id", module_id);
                intent6.putExtra("isguiji", true);
                startActivity(intent6);
                break;
            case 13:
                Intent intent7 = new Intent(context, ShowACCActivity.class);
                intent7.putExtra("safety_common_check_id", module_id);
                intent7.putExtra("isguiji", true);
                startActivity(intent7);
                break;
            case 14:
                Intent intent8 = new Intent(context, InformDetailsActivity.class);
                intent8.putExtra("extraNoticeId", module_id);
                intent8.putExtra("notice_type", 5);
                startActivity(intent8);
                break;
            case 15:
                // Codes 15 and 16 open the same meeting screen and differ only in meeting_belong,
                // 0 or 1.
                Intent intent9 = new Intent(context, MeetDetail.class);
                intent9.putExtra("MeetingId", module_id);
                intent9.putExtra("is_confirmed", "1");
                intent9.putExtra("meeting_belong", 0);
                startActivity(intent9);
                break;
            case 16:
                Intent intent10 = new Intent(context, MeetDetail.class);
                intent10.putExtra("MeetingId", module_id);
                intent10.putExtra("is_confirmed", "1");
                intent10.putExtra("meeting_belong", 1);
                startActivity(intent10);
                break;
            case 17:
                Intent intent11 = new Intent(context, ReleaseTaskDetailActivity.class);
                intent11.putExtra("extra_task_id", module_id);
                startActivity(intent11);
                break;
            case 18:
                Intent intent12 = new Intent(context, HouseTaskDetailActivity.class);
                intent12.putExtra("task_delivery_id", module_id);
                // Code 18 is the only case that also passes the project group and the fixed
                // condition "666".
                intent12.putExtra("condition", "666");
                intent12.putExtra("project_group_id", project_group_id);
                startActivity(intent12);
                break;
            case 19:
                Intent intent13 = new Intent(context, ProcessDetailActivity.class);
                intent13.putExtra("patrol_third_id", module_id);
                startActivity(intent13);
                break;
            case 20:
                Intent intent14 = new Intent(context, ProcessDetailsActivity.class);
                intent14.putExtra("task_id", module_id);
                intent14.putExtra("isguiji", true);
                startActivity(intent14);
                break;
            case 21:
                Intent intent15 = new Intent(context, SafetyEnvironmentalDetailActivity.class);
                intent15.putExtra("safety_environment_inspection_id", module_id);
                intent15.putExtra("isguiji", true);
                startActivity(intent15);
                break;
            case 22:
                // Patrol records are resolved through getData(module_id), because the target
                // screen depends on the returned status.
                getData(module_id);
                break;
            case 23:
                getData(module_id);
                break;
            case 24:
                Intent intent16 = new Intent(context, SpecialPersonDetailActivity.class);
                intent16.putExtra("special_work_user_id", module_id);
                intent16.putExtra("isguiji", true);
                startActivity(intent16);
                break;
            case 25:
                Intent intent17 = new Intent(context, SpecialEquipmentDetailActivity.class);
                intent17.putExtra("special_equipment_id", module_id);
                intent17.putExtra("isguiji", true);
                startActivity(intent17);
                break;
            case 26:
                Intent intent18 = new Intent(context, SafeHazardDetailActivity.class);
                intent18.putExtra("hazards_manage_id", module_id);
                startActivity(intent18);
                break;
            case 27:
                Intent intent19 = new Intent(context, DailyInspectionDetailActivity.class);
                intent19.putExtra("safety_environment_inspection_id", module_id);
                intent19.putExtra("isguiji", true);
                startActivity(intent19);
                break;
            case 28:
                getData(module_id);
                break;
            case 29:
                Intent intent20 = new Intent(context, ShigongbaoyanExecuteTaskActivity.class);
                intent20.putExtra("project_task_id", module_id);
                intent20.putExtra("isguiji", true);
                startActivity(intent20);
                break;
            case 30:
                Intent intent21 = new Intent(context, ShigongfangExecuteTaskActivity.class);
                intent21.putExtra("project_task_id", module_id);
                intent21.putExtra("isguiji", true);
                startActivity(intent21);
                break;
        }
    }


    private void initPeople() {
        if (users.size() > 0) {
            // Emptied before adding, so each avatar's tag equals its index in users.
            ll_people_list.removeAllViews();
            for (int i = 0; i < users.size(); i++) {
                addPeople(users.get(i), i);
            }
        } else {
            ll_people_list_parent.setVisibility(View.GONE);
        }


    }


    /**
     * Renders one record as a marker. A fresh icon view is inflated each time with the project
     * name hidden, and BitmapDescriptorFactory.fromView captures it as the marker image.
     */
    private void addIconView(int position) {

        mapIcon = View.inflate(context, R.layout.project_name_map, null);
        LinearLayout layout = (LinearLayout) mapIcon.findViewById(R.id.ll_all);

        iv_map_icon = (ImageView) mapIcon.findViewById(R.id.iv_map_icon);
        tv_project_name = (TextView) mapIcon.findViewById(R.id.tv_project_name);
        tv_project_name.setVisibility(View.GONE);
        iv_map_icon.setBackgroundResource(R.drawable.location);

        MarkerOptions markerOption = new MarkerOptions();
        // location is "lat,lon" split at the first comma: "30.5,114.3" gives latitude 30.5 and
        // longitude 114.3. A location without a comma gets no position and adds no point to line,
        // but its marker is still added so indexes stay aligned with pathList.
        if (pathList.get(position).location.contains(",")) {
            double loc_lat = Double.parseDouble(pathList.get(position).location.substring(0, pathList.get(position).location.indexOf(",")));
            double loc_lon = Double.parseDouble(pathList.get(position).location.substring(pathList.get(position).location.indexOf(",") + 1));
            Log.e("tag", loc_lat + "@@" + loc_lon + "!!" + position);
            LatLng lat = new LatLng(loc_lat, loc_lon);
            markerOption.position(lat);
            // Points are added in pathList order, so the polyline follows the order of the
            // records.
            line.add(lat);
        }

        markerOption.icon(BitmapDescriptorFactory.fromView(mapIcon));

        markerOption.visible(true);

        Marker marker = aMap.addMarker(markerOption);
        markers.add(marker);

    }


    public void setUpMap(List<LatLng> list) {
        // A polyline needs at least two points. With zero or one point, only the marker is shown.
        if (list.size() > 1) {
            PolylineOptions polt = new PolylineOptions();
            for (int i = 0; i < list.size(); i++) {
                polt.add(list.get(i));
            }
            // Width 10 with geodesic segments in the fixed track colour.
            polt.width(10).geodesic(true)
                    .color(Color.parseColor("#c00c0d"));
            aMap.addPolyline(polt);
        }
    }


    /**
     * The map's callback for my-location updates. It is non-null only between activate and
     * deactivate.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;


    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created once per activate. Continuous, high-accuracy mode is requested,
        // but onLocationChanged stops the client after its first callback.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        // Stops and releases the client and nulls it, so the next activate builds a new one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (mListener != null && aMapLocation != null) {
            // Error code 0 means a valid fix, which is handed to the map to draw the my-location
            // dot. Failures are only logged. Either way the client is stopped, so each activate
            // yields at most one callback.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);
                mlocationClient.stopLocation();
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
                mlocationClient.stopLocation();
            }
        }
    }

    /**
     * 获取日期的星期
     *
     * @param pTime yyyy-MM-dd 格式的日期
     * @throws ParseException
     */
    public String getWeekOfDate(String pTime) throws ParseException {

        // Indexed by DAY_OF_WEEK - 1, so Sunday is index 0.
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

        Calendar cal = Calendar.getInstance();
        cal.setTime(formatter.parse(pTime));

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); a Monday gives 2 - 1 = 1, or "星期一".
        // The parse uses the formatter field, and a string not in yyyy-MM-dd form throws
        // ParseException.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (w < 0) w = 0;

        return weekDays[w];
    }

    private void fetchIntent() {
        // Holds the logged-in user's name until a person is picked. The list screen shows this
        // name with the track.
        currentSelectUserName = SpUtils.getInstance(context).get("user_name", "");
    }

    private void bindViews() {
        // Looks up every view used elsewhere; all later setup assumes these ids exist in the
        // layout set by setViewLoad.
        calendar = (CalendarView) findViewById(R.id.calendar);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        hsv_people_list = (HorizontalScrollView) findViewById(R.id.hsv_people_list);
        ll_people_list_parent = (LinearLayout) findViewById(R.id.ll_people_list_parent);
        ll_people_list = (LinearLayout) findViewById(R.id.ll_people_list);
        show_calendar = (TextView) findViewById(R.id.show_calendar);
        hide_calendar = (TextView) findViewById(R.id.hide_calendar);
        tv_day_detail = (TextView) findViewById(R.id.tv_day_detail);
        map_view = (MapView) findViewById(R.id.map);
        sv_content = (ScrollView) findViewById(R.id.sv_content);
        map_container = (MapContainer) findViewById(R.id.map_container);
        map_container.setScrollView(sv_content);
        ll_unit_name = (LinearLayout) findViewById(R.id.ll_unit_name);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        tv_list_path = (TextView) findViewById(R.id.tv_list_path);
    }


    private void bindListeners() {
        // One onClick handles back, calendar toggle, unit picker and list button by view id.
        iv_back.setOnClickListener(this);
        show_calendar.setOnClickListener(this);
        hide_calendar.setOnClickListener(this);
        ll_unit_name.setOnClickListener(this);
        tv_list_path.setOnClickListener(this);
        calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
            private String clickDays;

            @Override
            public void onDateUnselected(Date dateSelected) {
            }

            @Override
            public void onDateSelected(Date selectedDay) {
                // A local format is used here, and getWeekOfDate reparses the same string with the
                // field formatter.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//初始化yyyy-MM-dd日期格式
                Calendar c = Calendar.getInstance();
                c.setTime(selectedDay);
                clickDays = sdf.format(selectedDay);//Calendar类型转换为yyyy-MM-dd格式日期
                try {
                    tv_day_detail.setText(sdf.format(selectedDay) + "  " + getWeekOfDate(sdf.format(selectedDay)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Only the day changes, so the track is refetched but the calendar marks for
                // curMonth are left as they are.
                time = TimeTools.date2TimeStamp(clickDays, "yyyy-MM-dd");
                // Clears the old day's markers and line before the new request answers.
                aMap.clear();
                // 未选择人员时查询自己的轨迹
                if (StringUtil.isNullOrEmpty(currentSelectUserId)) {
                    getData(user_id, "" + String.valueOf(time));
                } else {
                    getData(currentSelectUserId, "" + String.valueOf(time));
                }

            }
        });
        calendar.setOnMonthChangedListener(new CalendarView
                .OnMonthChangedListener() {
            @Override
            public void onChangedToPreMonth(Date dateOfMonth) {
                new GetCalendarsOfMonthTask(dateOfMonth).execute();
                Calendar c = Calendar.getInstance();
                c.setTime(dateOfMonth);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DATE);
                if (month < 10) {
                    curMonth = year + "0" + month;
                } else {
                    curMonth = "" + year + month;
                }
                // A 29-day month gives 29, which limits the marking loop.
                curMaxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);//当前月最大天数 如：30号
                getPathDataByMonth();
            }

            @Override
            public void onChangedToNextMonth(Date dateOfMonth) {
                new GetCalendarsOfMonthTask(dateOfMonth).execute();
                Calendar c = Calendar.getInstance();
                c.setTime(dateOfMonth);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DATE);
                if (month < 10) {
                    curMonth = year + "0" + month;
                } else {
                    curMonth = "" + year + month;
                }
                // Same computation as in onChangedToPreMonth, for the following month.
                curMaxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);//当前月最大天数 如：30号
                getPathDataByMonth();
            }
        });

        new GetCalendarsOfMonthTask(Calendar.getInstance().getTime()).execute();
    }

    private void getPathDataByMonth() {
        // Shown before the request. It is dismissed in onFailure and after a parsed success.
        final Dialog dialog = Util.createProgressDialog(context, "正在请求轨迹信息...");
        dialog.show();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        // Month marks are per person, so this must run after currentSelectUserId is set.
        params.addQueryStringParameter("user_id", currentSelectUserId);
        // While curMonth is null, no request is sent.
        if (curMonth == null) {

        } else {
            params.addQueryStringParameter("month", curMonth);
            UtilLog.e("tag", "curMonth:" + curMonth);
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getPathDataByMonth, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    UtilLog.e("tag", "网络请求失败" + arg0 + "--;r" + arg1);
                    dialog.dismiss();
                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    UtilLog.e("tag", arg0.result.toString());
                    try {
                        JSONObject json = new JSONObject(arg0.result);
                        String errcode = json.getString("errcode");
                        String msg = json.getString("msg");
                        if (errcode.equals("200")) {
                            PathDataByMonth pathDataByMonth = JsonUtils.ToGson(msg,
                                    PathDataByMonth.class);
                            if (pathDataByMonth.pathData != null && pathDataByMonth.pathData.size() > 0) {
                                // Saved so the marks match the latest answer for curMonth.
                                pathData = pathDataByMonth.pathData;
                                List<MyCalendar> notaskdays = new ArrayList<>();
                                List<MyCalendar> hastaskdays = new ArrayList<>();
                                // For each day, scans pathData for an entry whose time equals
                                // yyyyMMdd. A match goes into hastaskdays; a day counts as having
                                // no data only after the scan reaches the last entry without a
                                // match.
                                for (int i = 1; i <= curMaxDay; i++) {
                                    String day;
                                    if (i < 10) {
                                        day = "0" + i;
                                    } else {
                                        day = "" + i;
                                    }
                                    for (int j = 0; j < pathData.size(); j++) {
                                        // curMonth "YYYY03" with i = 7 gives "YYYY0307". Two-digit
                                        // days come from the zero padding above.
                                        if (pathData.get(j).time.equals(curMonth.substring(0, 4)+curMonth.substring(4, 6)+day)) {
                                            MyCalendar cal = new MyCalendar();
                                            // Calendar months are zero-based, so the parsed month
                                            // is reduced by one.
                                            cal.calendar.set(Integer.parseInt(curMonth.substring(0, 4)), Integer.parseInt(curMonth.substring(4, 6))-1, Integer.parseInt(day),
                                                    00, 00, 00);
                                            hastaskdays.add(cal);
                                            // The growing list is passed again after each
                                            // addition. The final flag is true for days with data
                                            // and false for days without.
                                            calendar.markDatesOfMonth(Integer.parseInt(curMonth.substring(0, 4)), Integer.parseInt(curMonth.substring(4, 6))-1, false, false, true, hastaskdays);
                                            break;
                                        } else if (j == pathData.size() - 1) {
                                            MyCalendar cal = new MyCalendar();
                                            cal.calendar.set(Integer.parseInt(curMonth.substring(0, 4)), Integer.parseInt(curMonth.substring(4, 6))-1, Integer.parseInt(day),
                                                    00, 00, 00);
                                            notaskdays.add(cal);
                                            calendar.markDatesOfMonth(Integer.parseInt(curMonth.substring(0, 4)), Integer.parseInt(curMonth.substring(4, 6))-1, false, false, false, notaskdays);
                                        }
                                    }
                                }


                            } else {
                                // A month with no data passes an empty list with the same flags as
                                // days that have data.
                                List<MyCalendar> notaskdays = new ArrayList<>();
                                calendar.markDatesOfMonth(Integer.parseInt(curMonth.substring(0, 4)), Integer.parseInt(curMonth.substring(4, 6))-1, false, false, true, notaskdays);
                            }
                        }
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }


    private List<List<Calendar>> getCalendarsOfMonth(String year, String month) {
        List<List<Calendar>> data = new ArrayList<>();

        int yearI = Integer.parseInt(year);
        int monthI = Integer.parseInt(month) - 1;

        List<Calendar> feeds = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            int day = new Random().nextInt(30) + 1;
            Calendar cal = Calendar.getInstance();
            cal.set(yearI, monthI, day, 00, 00, 00);
            feeds.add(cal);
        }
        data.add(feeds);

        List<Calendar> calendars = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            int day = new Random().nextInt(30) + 1;
            Calendar cal = Calendar.getInstance();
            cal.set(yearI, monthI, day, 00, 00, 00);
            calendars.add(cal);
        }
        data.add(calendars);
        return data;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                Intent intent = new Intent();
                setResult(10002, intent);
                break;
            case R.id.tv_list_path:
                // Opens the list only when the shown day has records; otherwise a toast reports
                // the track as empty.
                if (pathList.size() > 0) {
                    Intent path_list = new Intent(context, ShowPathListActivity.class);
                    // pathList is always an ArrayList, so the cast to Serializable holds.
                    path_list.putExtra("paths", (Serializable) pathList);
                    path_list.putExtra("name", currentSelectUserName);
                    // With no person selected the shown track is the user's own, so user_id is
                    // used, as in onDateSelected.
                    int id = Integer.parseInt(StringUtil.isNullOrEmpty(currentSelectUserId) ? user_id : currentSelectUserId);
                    path_list.putExtra("com_acceptance_task_user_id", id);
                    startActivity(path_list);
                } else {
                    ToastUtils.shortgmsg(context, "当前人员轨迹信息为空");
                }
                break;
            case R.id.show_calendar:
                calendar.setVisibility(View.VISIBLE);
                show_calendar.setVisibility(View.GONE);
                hide_calendar.setVisibility(View.VISIBLE);
                break;
            case R.id.hide_calendar:
                calendar.setVisibility(View.GONE);
                show_calendar.setVisibility(View.VISIBLE);
                hide_calendar.setVisibility(View.GONE);
                break;
            case R.id.ll_unit_name:
                // Single-select unit chooser limited to unitType kinds, with with_user "0". Its
                // answer comes back through onActivityResult with TO_CHOOSE_UNIT.
                Intent choose_unit = new Intent(context, UsersOfProjectGroupByUnitActivity.class);
                choose_unit.putExtra("is_single", true);
                choose_unit.putExtra("project_group_id", project_group_id);
                choose_unit.putExtra("leader", "-1");
                choose_unit.putExtra("unitKinds", unitType);
                choose_unit.putExtra("with_user", "0");
                startActivityForResult(choose_unit, TO_CHOOSE_UNIT);
                break;
        }
    }


    /**
     * Loads one person's track for one day and redraws it. On a non-empty result it clears
     * pathList and line, copies the returned paths, centres the map on the first record with a
     * comma-separated location, then adds the markers and the polyline. Empty or non-200 results
     * hide the list button.
     */
    private void getData(String path_user_id, String time) {
        final Dialog dialog = Util.createProgressDialog(context, "正在切换人员...");
        dialog.show();
        String url = ConstantUtils.getPaths;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("path_user_id", "" + path_user_id);
        params.addQueryStringParameter("time", "" + time);
        params.addQueryStringParameter("project_group_id", project_group_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("tag", arg0.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        PathInfo pathInfo = JsonUtils.ToGson(msg,
                                PathInfo.class);
                        if (pathInfo.paths != null && pathInfo.paths.size() > 0) {
                            tv_list_path.setVisibility(View.VISIBLE);
                            pathList.clear();
                            line.clear();
                            pathList.addAll(pathInfo.paths);
                            if (pathList != null && pathList.size() > 0) {
                                // count stops after the first usable location, so only the first
                                // point moves the camera. "30.5,114.3" centres on latitude 30.5
                                // and longitude 114.3.
                                int count = 0;
                                for (int i = 0; i < pathList.size(); i++) {
                                    if (pathList.get(i).location.contains(",") && count == 0) {
                                        String location[] = pathList.get(i).location.split(",");
                                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(location[0]),
                                                Double.parseDouble(location[1]))));
                                        count++;
                                    }
                                }
                                // setMapData fills line through addIconView, so setUpMap must run
                                // after it.
                                setMapData();
                                setUpMap(line);
                            }
                        } else {
                            tv_list_path.setVisibility(View.GONE);
                        }
                    } else {
                        tv_list_path.setVisibility(View.GONE);
                        // On a non-200 code, the server's msg text is shown as a toast.
                        ToastUtils.shortgmsg(context, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A cancelled chooser changes nothing.
        if (resultCode == -1) {
            if (requestCode == TO_CHOOSE_UNIT) {
                // The chooser returns a list under "units". Because it is single-select, only the
                // first entry is used.
                reunits = (List<ReturnUnit>) data.getSerializableExtra("units");
                if (reunits != null && reunits.size() > 0) {
                    unit_id = reunits.get(0).unit_id;
                    unit_type = reunits.get(0).unit_type;
                    tv_unit_name.setText(reunits.get(0).unit_name);
                    // Cleared so the first person of the new unit is auto-selected when getPeople
                    // rebuilds the strip.
                    currentSelectUserId = null;
                    getPeople(unit_id, "");
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map, and the location client if activate created one and deactivate has not
        // nulled it.
        map_view.onDestroy();
        if (null != mlocationClient) {
            mlocationClient.onDestroy();
        }
    }


    /**
     * Fetches patrol details for code 22, 23 or 28 records, using BaseActivity's load states for
     * progress and errors. On errcode 200 it hands patrolDetails to jump; any other code shows the
     * no-network state.
     */
    private void getData(String module_id) {
        loadStart();
        final String token = SpUtils.getInstance(context).get("token", null);
        String url = ConstantUtils.getJtPatrolDetails;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("patrol_id", module_id);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getJtPatrolDetails", arg0.result.toString());
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (errcode.equals("200")) {
                        QualityInspectionDetailBean qualityInspectionDetailBean = JsonUtils.ToGson(msg,
                                QualityInspectionDetailBean.class);
                        patrolDetailBean = qualityInspectionDetailBean.patrolDetails;
                        jump(patrolDetailBean);
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }
        });
    }

    private void jump(QualityInspectionDetailBean.PatrolDetailBean patrolDetailBean) {
        // Chooses the screen from status. "-1" opens the create screen, "1" to "4" open the detail
        // screen, and any other value opens the rectification detail. A null status reaches the
        // last branch.
        if ("-1".equals(patrolDetailBean.status)) {
            // 进入创建界面
            Intent intent = new Intent(context, NewQualityInspectionActivity.class);
            intent.putExtra("patrol_id", patrolDetailBean.patrol_id);
            intent.putExtra("my_backlog", "1");
            intent.putExtra("internallyPiloting", "1");
            intent.putExtra("model", patrolDetailBean.model);
            // task_type "0" is added only when the current unit is the owner unit.
            if (Util.isCurrentUnitIsJiafang(context)) {
                intent.putExtra("task_type", "0");
            }
            intent.putExtra("isguiji", true);
            startActivity(intent);
        } else if ("1".equals(patrolDetailBean.status) || "2".equals(patrolDetailBean.status) || "3".equals(patrolDetailBean
                .status)) {
            // 进入详情界面
            Intent intent = new Intent(context, QualityInspectionDetailActivity.class);
            intent.putExtra("patrol_id", patrolDetailBean.patrol_id);
            intent.putExtra("model", patrolDetailBean.model);
            intent.putExtra("isguiji", true);
            startActivity(intent);
        } else if ("4".equals(patrolDetailBean.status)) {
            // 进入详情界面
            Intent intent = new Intent(context, QualityInspectionDetailActivity.class);
            intent.putExtra("patrol_id", patrolDetailBean.patrol_id);
            intent.putExtra("model", patrolDetailBean.model);
            intent.putExtra("isguiji", true);
            startActivity(intent);
        } else {
            // 进入整改详情界面
            Intent intent = new Intent(context, QualityChangeDetailActivity.class);
            intent.putExtra("patrol_id", patrolDetailBean.patrol_id);
            intent.putExtra("model", patrolDetailBean.model);
            intent.putExtra("isguiji", true);
            startActivity(intent);
        }
    }


    class GetCalendarsOfMonthTask extends AsyncTask<Object, Object, String> {
        Date dateOfMonth;
        List<List<Calendar>> calsList;


        public GetCalendarsOfMonthTask(Date dateOfMonth) {
            this.dateOfMonth = dateOfMonth;
        }

        @Override
        protected String doInBackground(Object... param) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateOfMonth);
            calsList = getCalendarsOfMonth("" + cal.get(Calendar.YEAR), "" + (cal.get(Calendar.MONTH) + 1));
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (calsList != null && calsList.size() > 1) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(dateOfMonth);
            }
        }
    }
}
