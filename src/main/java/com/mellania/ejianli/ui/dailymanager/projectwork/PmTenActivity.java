/*
 * Shows one day's PM10 readings as a chart and a list of alert tasks, with a calendar for picking
 * another day. onCreate reads the passed value and stored credentials, binds views and listeners,
 * sets the header and calendar selection, then calls getData for today. getData requests one day's
 * records and setData turns them into chart points and task rows. Picking a calendar day resets
 * currentTime and calls getData again. Opening the calendar or paging its month calls
 * getMonthData, which marks the dates that have data.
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
import com.mellania.ejianli.view.PMTenChartView;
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

public class PmTenActivity extends BaseActivity {

    private ImageView iv_back;
    private PMTenChartView pm_ten_chart;
    /**
     * Timestamp string in seconds: it starts as now and is replaced by the picked day's timestamp
     * in clickData; getData sends it as both start_time and end_time.
     */
    private String currentTime;
    private String token;
    private String project_group_id;
    /**
     * Value passed in the intent; it is shown only while the selected day is today, because no
     * value is known for other days.
     */
    private String pm10;
    private TextView tv_time;
    private TextView tv_local_value;
    /**
     * Tracks whether the calendar is shown so the calendar icon can toggle it.
     */
    private boolean calendar_open = false;
    private ImageView iv_calendar;
    private NewCalendarView calendar_view;
    /**
     * Calendar cell index of the selected day; initData computes it and clickData overwrites it
     * with the position the calendar reports.
     */
    private int mPosition;
    private PMMonthBean pmMonthBean;
    /**
     * currentYear, currentMonth and currentDay hold today's date, with the month 1-based;
     * clickData compares against them to decide whether the picked day is today.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    private int searchYear;
    private int searchMonth;
    private int searchDay;
    /**
     * Start-of-day value for the requested day. getData sets it before sending, and setData
     * subtracts it from each record time, so both must refer to the same day.
     */
    private String todayMinutes;
    private PMBean pmBean;
    private LinearLayout ll_task;
    private ImageView iv_setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_pm_ten, R.id.ll_top, R.id.scroll_view);
        fetchIntent();
        bindViews();
        setListener();
        initData();
        getData();
    }

    private void initData() {
        // Header shows the date in the ZI_YMD pattern followed by its weekday, both built from
        // currentTime.
        tv_time.setText(TimeTools.parseTime(currentTime, TimeTools.ZI_YMD) + "    " + TimeTools.getWeekByDate(TimeTools.parseTime(currentTime, TimeTools.ZI_YMD)));
        tv_local_value.setText("当前值：" + pm10 + "μg/m³");

        Calendar c = Calendar.getInstance();
        currentYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added to match the 1-based months the calendar
        // listeners pass.
        currentMonth = c.get(Calendar.MONTH) + 1;
        currentDay = c.get(Calendar.DATE);
        searchYear = currentYear;
        searchMonth = currentMonth;
        searchDay = currentDay;
        //下面可以设置显示的格式
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        int dayForWeek = 0;
        try {
            // Takes the first eight characters of the current time string and appends "01日". This
            // parses as the first of the month when those characters are the year and month in the
            // yyyy年MM月 form.
            c.setTime(format.parse(TimeTools.getCurTime().substring(0, 8) + "01日"));
            // DAY_OF_WEEK counts Sunday as 1, so subtracting 1 gives 0 for Sunday through 6 for
            // Saturday. If parsing fails, the value stays 0.
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Offsets today's day by the weekday of the month's first day. For example, if the 1st is
        // a Wednesday (3) and today is the 10th, the position is 10 + 3 - 1 = 12.
        mPosition = currentDay + dayForWeek - 1;
        calendar_view.setTime(searchYear, searchMonth, searchDay, mPosition);
    }

    private void fetchIntent() {
        // Divides milliseconds by 1000 so currentTime is in seconds, the unit TimeTools.parseTime
        // is given elsewhere in this class.
        currentTime = "" + System.currentTimeMillis() / 1000;
        pm10 = getIntent().getStringExtra("pm10");
        // Token and project group id come from shared preferences and default to empty strings.
        // Both are sent with every request.
        token = SpUtils.getInstance(this).getString("token", "");
        project_group_id = SpUtils.getInstance(this).getString("project_group_id", "");
    }

    private void bindViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        pm_ten_chart = (PMTenChartView) findViewById(R.id.pm_ten_chart);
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
                // Re-queries the marked dates whenever the calendar pages to another month,
                // passing it as "year/month".
                getMonthData(year + "/" + month);
            }
        });
        calendar_view.setClickDataListener(new ClickDataListener() {
            @Override
            public void clickData(String year, String month, String day, int postion) {
                // Builds the picked date in the 年月日 form. It is used for the header, for the
                // weekday lookup, and for converting back to a timestamp.
                String time = year + "年" + month + "月" + day + "日";
                searchYear = Integer.parseInt(year);
                searchMonth = Integer.parseInt(month);
                searchDay = Integer.parseInt(day);
                // On today, the header uses the current time and keeps the passed PM10 value. On
                // any other day, the current value is left blank.
                if (currentYear == searchYear && currentMonth == searchMonth && currentDay == searchDay) {
                    tv_time.setText(TimeTools.parseTime("" + System.currentTimeMillis() / 1000, TimeTools.ZI_YMD) + "    " + TimeTools.getWeekByDate(time));
                    tv_local_value.setText("当前值：" + pm10 + "μg/m³");
                } else {
                    tv_time.setText(time + "    " + TimeTools.getWeekByDate(time));
                    tv_local_value.setText("当前值：");
                }
                mPosition = postion;
                // Replaces currentTime with the picked day's timestamp before getData, so the
                // request and todayMinutes follow the new day.
                currentTime = "" + (TimeTools.date2TimeStamp(time, TimeTools.ZI_YMD));
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Calls the base class first so any clicks it handles still run before the cases below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_setting:
                Intent intent = new Intent(this, PmTwoFiveSetActivity.class);
                // Type "2" matches the type sent with this screen's data requests.
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            case R.id.iv_calendar:
                // Opening the calendar always requests marks for today's month, not for whichever
                // month it last showed.
                if(calendar_open) {
                    calendar_open = false;
                    calendar_view.setVisibility(View.GONE);
                } else {
                    calendar_open = true;
                    getMonthData(currentYear + "/" + currentMonth);
                    calendar_view.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void getData() {
        String url = ConstantUtils.getEnvironmentDay;
        // Turns the seconds timestamp into a date string, then appends midnight to get the start
        // of that day.
        String cs = TimeTools.parseTime("" + currentTime, TimeTools.ZI_YMD);
        todayMinutes = TimeTools.createTime(cs + " 00:00:00");
        HttpUtils httpUtils = new HttpUtils();
        // 设置缓存时间1000毫秒
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", "2");
        // Start and end are the same timestamp; the server is given only the selected day's time
        // to choose the day's records.
        params.addQueryStringParameter("start_time", currentTime);
        params.addQueryStringParameter("end_time", currentTime);
        UtilLog.e("tag", "---" + currentTime);
        // Loading state starts here and ends in loadSuccess, loadNoData or loadNonet. A
        // JSONException after loadSuccess just prints the stack trace.
        loadStart();
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                loadSuccess();
                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The response wraps a string errcode and a msg. On "200", msg is parsed as
                    // the PMBean payload; otherwise it is shown in the failure toast.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (str.equals("200")) {
                        // A null bean shows the no-data state instead of clearing the chart and
                        // task list.
                        pmBean = JsonUtils.ToGson(msg, PMBean.class);
                        if (pmBean != null) {
                            setData();
                        } else {
                            loadNoData();
                        }
                    } else {
                        loadNonet();
                        ToastUtils.shortgmsg(context, "请求失败" + msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                loadNonet();
                ToastUtils.shortgmsg(context, "请求失败,请检查网络");
            }
        });
        // The request handle is passed to the base activity.
        addXUtilThread(httpHandler);
    }

    private void getMonthData(String month) {
        String url = ConstantUtils.getEnvironmentMonth;
        HttpUtils httpUtils = new HttpUtils();
        // 设置缓存时间1000毫秒
        httpUtils.configDefaultHttpCacheExpiry(1000);
        httpUtils.configDefaultHttpCacheExpiry(1000);
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addQueryStringParameter("type", "2");
        params.addQueryStringParameter("month", month);
        UtilLog.e("tag", "---" + month);
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                UtilLog.e("tag", responseInfo.result.toString());
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");

                    if (str.equals("200")) {
                        // Gson is built with the yyyy-MM-dd date format so each environment
                        // entry's date field parses into a Date for the calendar.
                        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
                        pmMonthBean = gson.fromJson(msg, PMMonthBean.class);
                        // A missing or empty environments list leaves the calendar's existing
                        // marks unchanged.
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
            public void onFailure(HttpException e, String s) {

            }
        });
        addXUtilThread(httpHandler);
    }

    private void setData() {
        List<PMChartBean> pmChartBeanList = new ArrayList<>();
        if (pmBean.records != null && pmBean.records.size() > 0) {
            for (int i = 0; i < pmBean.records.size(); i++) {
                PMBean.RecordBean recordBean = pmBean.records.get(i);
                // Subtracts the day's start value and divides by 60, so the chart's x is the
                // offset in minutes when both values are in seconds. For example, a record 30600
                // seconds after midnight gives 510.
                long minutes = (Long.parseLong(recordBean.record_time) - Long.parseLong(todayMinutes)) / 60;
                PMChartBean pmChartBean = new PMChartBean();
                pmChartBean.x = "" + minutes;
                pmChartBean.y = recordBean.value;
                // is_task flags the point as an alert on the chart.
                pmChartBean.isAlert = recordBean.is_task;
                pmChartBeanList.add(pmChartBean);
            }
            pm_ten_chart.setInfo(pmChartBeanList);
        } else {
            // An empty list is still passed so the chart clears old points when a day has no
            // records.
            pm_ten_chart.setInfo(pmChartBeanList);
        }

        // Removes earlier rows first, since setData runs again for every day picked and would
        // otherwise append duplicates.
        ll_task.removeAllViews();
        if (pmBean.tasks != null && pmBean.tasks.size() > 0) {
            for (int i = 0; i < pmBean.tasks.size(); i++) {
                final PMBean.TaskBean taskBean = pmBean.tasks.get(i);
                View view = View.inflate(this, R.layout.item_pm25_task, null);
                TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
                TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_count.setText(taskBean.value + "μg/m³");
                // Status "2" is shown as handled in blue; any other value, including null, counts
                // as unhandled.
                if ("2".equals(taskBean.status)) {
                    tv_status.setText("已处理");
                    tv_status.setTextColor(getResources().getColor(R.color.bg_blue));
                } else {
                    tv_status.setText("未处理");
                    tv_status.setTextColor(getResources().getColor(R.color.font_black));
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Handled tasks open the detail screen. Unhandled ones open the handling
                        // screen only when Util.isCurrentUnitIsShigongfang returns true, and the
                        // detail screen otherwise.
                        if ("2".equals(taskBean.status)) {
                            Intent intent = new Intent(context, PmTwoFiveDetailActivity.class);
                            intent.putExtra("smart_environment_task_id", taskBean.smart_environment_task_id);
                            startActivity(intent);
                        } else {
                            if (Util.isCurrentUnitIsShigongfang(context)) {
                                Intent intent = new Intent(context, PmTwoFiveDealActivity.class);
                                intent.putExtra("smart_environment_task_id", taskBean.smart_environment_task_id);
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, PmTwoFiveDetailActivity.class);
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
