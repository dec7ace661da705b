/*
 * Shows one day's PM2.5 readings for the project group as a chart, plus a list of alert tasks for
 * that day, and lets the user pick another day from a calendar. onCreate reads the stored token
 * and project group id, seeds today's date, and calls getData to load the day's records. A
 * calendar click rewrites currentTime and calls getData again. A month change or the calendar
 * button calls getMonthData, which marks the days that have data. getData sets both currentTime
 * and todayMinutes before setData reads them, and setData turns each record time into an offset
 * from midnight of the requested day.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.PMBean;
import com.mellania.ejianli.bean.PMChartBean;
import com.mellania.ejianli.bean.PMMonthBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.PMTwoFiveChartView;
import com.mellania.ejianli.view.newcalendar.ClickDataListener;
import com.mellania.ejianli.view.newcalendar.MonthChangeListener;
import com.mellania.ejianli.view.newcalendar.NewCalendarView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PmTwoFiveActivity extends BaseActivity {
    private ImageView iv_back;
    private PMTwoFiveChartView pm_two_chart;
    private ImageView iv_calendar;
    private ImageView iv_setting;
    private TextView tv_time;
    private TextView tv_local_value;
    private NewCalendarView calendar_view;
    /**
     * Unix time in seconds, as a string; getData sends it as both start_time and end_time, and it
     * decides which day's midnight setData measures from.
     */
    private String currentTime;
    /**
     * Reading passed in by the launching screen under "pm2p5"; it is displayed only while the
     * selected day is today.
     */
    private String pm2p5;
    private String token;
    private String project_group_id;
    /**
     * Holds what TimeTools.createTime returns for midnight of the requested day; setData subtracts
     * it from each record_time and divides by 60 to get the chart's x value.
     */
    private String todayMinutes;
    /**
     * Toggled by iv_calendar; tracks whether calendar_view is shown.
     */
    private boolean calendar_open = false;
    private PMBean pmBean;
    private LinearLayout ll_task;
    /**
     * Today's date with a 1-based month, fixed in initData; the click listener compares against it
     * to recognise a click on today.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Cell index of the selected day in the calendar's month grid, handed to
     * calendar_view.setTime.
     */
    private int mPosition;
    /**
     * Date the user last picked; starts equal to today.
     */
    private int searchYear;
    private int searchMonth;
    private int searchDay;
    private PMMonthBean pmMonthBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_pm_two_five, R.id.ll_top, R.id.scroll_view);
        // Order matters: fetchIntent fills currentTime, pm2p5 and the credentials that initData
        // and getData read, and bindViews must run before setListener and initData touch the
        // views.
        fetchIntent();
        bindViews();
        setListener();
        initData();
        getData();
    }

    private void initData() {
        // Header shows the date of currentTime formatted with ZI_YMD, then its weekday.
        tv_time.setText(TimeTools.parseTime(currentTime, TimeTools.ZI_YMD) + "    " + TimeTools.getWeekByDate(TimeTools.parseTime(currentTime, TimeTools.ZI_YMD)));
        tv_local_value.setText("当前值：" + pm2p5 + "μg/m³");

        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, the same form the calendar
        // listener parses from its month string.
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DAY_OF_MONTH);
        searchYear = currentYear;
        searchMonth = currentMonth;
        searchDay = currentDay;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        int week = 0;
        try {
            // Parses the first of the current month; the first eight characters of getCurTime must
            // match yyyy年MM月 for this pattern to parse.
            c.setTime(sdf.parse(TimeTools.getCurTime().substring(0, 8) + "01日"));
            // DAY_OF_WEEK is 1 for Sunday, so week runs from 0 (Sunday) to 6 (Saturday) and counts
            // the cells before the 1st.
            week = c.get(Calendar.DAY_OF_WEEK) - 1;
        } catch (ParseException e) {
            // On a parse failure week stays 0, so mPosition falls back to currentDay - 1.
            e.printStackTrace();
        }
        // today's cell index in the month grid, offset by the weekday of the 1st
        mPosition = currentDay + week - 1;
        // Example: if the 1st is a Wednesday, week is 3, and on day 10 mPosition is 10 + 3 - 1 =
        // 12.
        calendar_view.setTime(searchYear, searchMonth, searchDay, mPosition);
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Reload retries only the day request; month marks are not fetched again here.
        getData();
    }

    private void fetchIntent() {
        currentTime = System.currentTimeMillis() / 1000 + "";
        pm2p5 = getIntent().getStringExtra("pm2p5");
        // Both values come from shared preferences with an empty default; they go out as the
        // Authorization header and the project_group_id parameter of every request.
        token = SpUtils.getInstance(this).getString("token", "");
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");

    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pm_two_chart = (PMTwoFiveChartView) findViewById(R.id.pm_two_chart);
        iv_calendar = (ImageView) findViewById(R.id.iv_calendar);
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        ll_task = (LinearLayout) findViewById(R.id.ll_task);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_local_value = (TextView) findViewById(R.id.tv_local_value);
        calendar_view = (NewCalendarView) findViewById(R.id.calendar_view);
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_calendar.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
        calendar_view.setMonthChangeListener(new MonthChangeListener() {

            @Override
            public void monthChange(String year, String month) {
                UtilLog.e("tag", year + "---" + month);
                // The month parameter is built as year + "/" + month from the strings the calendar
                // supplies.
                getMonthData(year + "/" + month);
            }
        });
        calendar_view.setClickDataListener(new ClickDataListener() {

            @Override
            public void clickData(String year, String monthOfYear, String dayOfMonth, int position) {
                String time = year + "年" + monthOfYear + "月" + dayOfMonth + "日";
                // Integer.parseInt throws NumberFormatException if the calendar hands over a
                // non-numeric part.
                searchYear = Integer.parseInt(year);
                searchMonth = Integer.parseInt(monthOfYear);
                searchDay = Integer.parseInt(dayOfMonth);
                // Only today keeps the passed-in reading; for any other day the value is left
                // blank because pm2p5 describes the moment the screen was opened.
                if (currentYear == searchYear && currentMonth == searchMonth && currentDay == searchDay) {
                    tv_time.setText(TimeTools.parseTime(System.currentTimeMillis() / 1000 + "", TimeTools.ZI_YMD) + "    " + TimeTools.getWeekByDate(time));
                    tv_local_value.setText("当前值：" + pm2p5 + "μg/m³");
                } else {
                    tv_time.setText(time + "    " + TimeTools.getWeekByDate(time));
                    tv_local_value.setText("当前值：");
                }

                mPosition = position;
                // The selected date becomes the new timestamp for getData's start_time and
                // end_time and for setData's midnight baseline.
                currentTime = TimeTools.date2TimeStamp(time, TimeTools.ZI_YMD) + "";
                getData();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_setting:
                Intent intent = new Intent(this, PmTwoFiveSetActivity.class);
                // Passes the same type value "1" that both requests here send to the server.
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.iv_calendar:
                // Each opening fetches today's month, not the searched month, before the calendar
                // is shown.
                if (calendar_open) {
                    calendar_open = false;
                    calendar_view.setVisibility(View.GONE);
                } else {
                    calendar_open = true;
                    getMonthData(currentYear + "/" + currentMonth);
                    calendar_view.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void getData() {
        // cs is the date part of currentTime, and todayMinutes is then set to midnight of that
        // date, so setData's offsets are relative to the requested day.
        String cs = TimeTools.parseTime(currentTime + "", TimeTools.ZI_YMD);
        todayMinutes = TimeTools.createTime(cs + " 00:00:00");
        String url = ConstantUtils.getEnvironmentDay;
        HttpUtils httpUtils = new HttpUtils();
        //设置系统最长缓存时间，单位为毫秒
        httpUtils.configDefaultHttpCacheExpiry(1000L);
        httpUtils.configDefaultHttpCacheExpiry(1000L);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", "1");
        // Both bounds carry the same single timestamp, the one selected.
        params.addQueryStringParameter("start_time", currentTime);
        params.addQueryStringParameter("end_time", currentTime);

        UtilLog.e("tag", "---" + currentTime);
        // loadStart shows the loading state; onSuccess clears it with loadSuccess before the body
        // is parsed.
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The body carries errcode and msg; getString throws JSONException if either
                    // is missing, which is only logged, and the screen keeps its loaded state.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        pmBean = JsonUtils.ToGson(msg, PMBean.class);
                        // If the payload parses to null, the no-data state is shown instead of the
                        // chart.
                        if(pmBean != null){
                            setData();
                        }else{
                            loadNoData();
                        }
                    } else {
                        // A non-"200" errcode shows the no-network state and toasts the server's
                        // msg.
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
        addXUtilThread(httpHandler);
    }

    private void getMonthData(String month) {
        String url = ConstantUtils.getEnvironmentMonth;
        HttpUtils httpUtils = new HttpUtils();
        //设置系统最长缓存时间，单位为毫秒
        httpUtils.configDefaultHttpCacheExpiry(1000L);
        httpUtils.configDefaultHttpCacheExpiry(1000L);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", "1");
        params.addQueryStringParameter("month", month);

        UtilLog.e("tag", "---" + month);
        // Unlike getData, this request shows no loading state, and its onFailure does nothing, so
        // a failed month fetch leaves the calendar marks unchanged.
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // The yyyy-MM-dd date format lets Gson parse each environment's date field
                        // into a Date.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                        pmMonthBean = gson.fromJson(msg, PMMonthBean.class);
                        // The calendar is updated only when at least one environment entry exists;
                        // an empty month leaves the marks it already had.
                        if (pmMonthBean != null && pmMonthBean.environments != null && pmMonthBean.environments.size() > 0) {
                            List<Date> dateList = new ArrayList<>();
                            for (int i = 0; i < pmMonthBean.environments.size(); i++) {
                                dateList.add(pmMonthBean.environments.get(i).date);
                            }
                            calendar_view.notifyData(dateList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
        addXUtilThread(httpHandler);
    }

    private void setData() {
        List<PMChartBean> pmChartBeanList = new ArrayList<>();
        // With null or empty records, setInfo still gets an empty list, which replaces whatever
        // the chart showed before.
        if(pmBean.records != null && pmBean.records.size() > 0){
            for (int i = 0; i < pmBean.records.size(); i++) {
                PMBean.RecordBean recordBean = pmBean.records.get(i);
                // x is the minute offset from midnight: a record_time 5400 greater than
                // todayMinutes gives 5400 / 60 = 90; a non-numeric record_time throws
                // NumberFormatException.
                long minutes = (Long.parseLong(recordBean.record_time) - Long.parseLong(todayMinutes)) / 60;
                PMChartBean pmChartBean = new PMChartBean();
                pmChartBean.x = minutes + "";
                pmChartBean.y = recordBean.value;
                pmChartBean.isAlert = recordBean.is_task;
                pmChartBeanList.add(pmChartBean);
            }

            pm_two_chart.setInfo(pmChartBeanList);
        }else{
            pm_two_chart.setInfo(pmChartBeanList);
        }


        // Old rows are cleared first so that repeated getData calls do not stack duplicate task
        // rows.
        ll_task.removeAllViews();
        if(pmBean.tasks != null && pmBean.tasks.size() > 0){
            for (int i = 0; i < pmBean.tasks.size(); i++) {
                // Declared final so the click listener below can capture it.
                final PMBean.TaskBean taskBean = pmBean.tasks.get(i);
                View view = View.inflate(this, R.layout.item_pm25_task, null);
                TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
                TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_count.setText(taskBean.value + "μg/m³");
                // Status "2" is shown as handled in blue; every other value, including null,
                // counts as unhandled, and the constant-first equals avoids a NullPointerException
                // on null.
                if ("2".equals(taskBean.status)) {
                    tv_status.setText("已处理");
                    tv_status.setTextColor(getResources().getColor(R.color.bg_blue));
                } else {
                    tv_status.setText("未处理");
                    tv_status.setTextColor(getResources().getColor(R.color.font_black));
                }
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Handled tasks open the detail screen; unhandled ones open the handling
                        // screen only when Util.isCurrentUnitIsShigongfang returns true, and the
                        // detail screen otherwise. Every path passes the task id, and the handling
                        // screen also gets type "1".
                        if ("2".equals(taskBean.status)) {
                            Intent intent = new Intent(PmTwoFiveActivity.this.context, PmTwoFiveDetailActivity.class);
                            intent.putExtra("smart_environment_task_id", taskBean.smart_environment_task_id);
                            startActivity(intent);
                        } else {
                            if (Util.isCurrentUnitIsShigongfang(context)) {
                                Intent intent = new Intent(PmTwoFiveActivity.this.context, PmTwoFiveDealActivity.class);
                                intent.putExtra("smart_environment_task_id", taskBean.smart_environment_task_id);
                                intent.putExtra("type", "1");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(PmTwoFiveActivity.this.context, PmTwoFiveDetailActivity.class);
                                intent.putExtra("smart_environment_task_id", taskBean.smart_environment_task_id);
                                startActivity(intent);
                            }
                        }

                    }
                });
                ll_task.addView(view);
            }
        }
    }
}
