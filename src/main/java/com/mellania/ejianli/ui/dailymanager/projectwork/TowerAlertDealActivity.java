/*
 * Shows the crane pre-warning records for one smart device on a chosen day, 20 per page, with a
 * calendar that marks the days of a month that have records. onResume, pull-to-refresh, reload, a
 * calendar day tap and a successful add result all call getData. It sends the device id, the
 * chosen day in currentTime and pageIndex, then fills preWarningList, which the adapter and the
 * row click handler both read. The calendar button toggles the calendar and calls getMonthData,
 * which pushes that month's marked dates into the calendar.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.PMMonthBean;
import com.mellania.ejianli.bean.TowerAlertDealBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.RecyclerItemClickListener;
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
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TowerAlertDealActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener{
	private LinearLayout ll_top;
	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_add;
	private TextView tv_time;
	private ImageView iv_calendar;
	private NewCalendarView calendar_view;
	private SuperRecyclerView super_recycler_view;
	/**
	 * Comes from the launching intent; it is sent with every request and passed to each screen
	 * opened from here.
	 */
	private String smart_device_id;
	private String token;
	/**
	 * Page number of the last request. Callers set it to 0 before getData, which pre-increments
	 * it, so a fresh load asks for page 1.
	 */
	private int pageIndex;
	private int pageSize=20;
	private String project_group_id;
	/**
	 * Lets only the first getData call show the full-screen loading view.
	 */
	private boolean isFirst=true;
	private TowerAlertDealBean towerAlertDealBean;
	private List<TowerAlertDealBean.PreWarningBean> preWarningList=new ArrayList<>();
	private PreWarningAdapter preWarningAdapter;
	private int currentYear;
	private int currentMonth;
	/**
	 * The search fields start equal to today's values and change when a calendar day is tapped.
	 */
	private int searchYear;
	private int searchMonth;
	private int currentDay;
	private int searchDay;
	private PMMonthBean pmMonthBean;
	private boolean calendar_open;
	/**
	 * Unix time in seconds, as a string, sent as the date parameter. It starts at now and is
	 * replaced by the timestamp of the tapped day.
	 */
	private String currentTime;
	/**
	 * Index of the selected day in the calendar grid, passed to calendar_view.setTime.
	 */
	private int mPosition;
	/**
	 * Request code for the add screen, matched in onActivityResult.
	 */
	private static final int NEW_ADD=0x01;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_tower_alert_deal,R.id.ll_top,R.id.super_recycler_view);
		fetchIntent();
		bindViews();
		initData();
		setListener();
	}

	private void fetchIntent() {
		// Dividing the milliseconds by 1000 gives seconds, which TimeTools.parseTime and the
		// server date parameter receive here.
		currentTime=System.currentTimeMillis()/1000+"";
		smart_device_id=getIntent().getStringExtra("smart_device_id");
		// Both values are read from preferences with a null default, so a missing entry sends a
		// null header or id.
		token= SpUtils.getInstance(context).get("token",null);
		project_group_id= SpUtils.getInstance(context).get("project_group_id",null);
	}

	private void initData() {
		tv_time.setText(TimeTools.parseTime(currentTime,TimeTools.ZI_YMD)+"    "+TimeTools.getWeekByDate(TimeTools.parseTime(currentTime,TimeTools.ZI_YMD)));
		Calendar c = null;
		c = Calendar.getInstance();
		currentYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to get 1 to 12.
		currentMonth = c.get(Calendar.MONTH) + 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);
		searchYear = currentYear;
		searchMonth = currentMonth;
		searchDay = currentDay;
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy年MM月dd日");
		// Keeps the first 8 characters of TimeTools.getCurTime and appends 01日, so that
		// simpleDateFormat1 can parse it as the first day of the current month.
		String curDay = TimeTools.getCurTime().substring(0, 8) + "01日";
		int firstDayInWeek=0;
		try {
			c.setTime(simpleDateFormat1.parse(curDay));
			// DAY_OF_WEEK is 1 for Sunday, so subtracting 1 gives the number of cells before day
			// 1, from 0 for Sunday to 6 for Saturday.
			firstDayInWeek=c.get(Calendar.DAY_OF_WEEK) - 1;
		} catch (ParseException e) {
			// If parsing fails, firstDayInWeek stays 0 and the position becomes currentDay - 1.
			e.printStackTrace();
		}
		// 当天在日历网格中的位置
		mPosition=currentDay+firstDayInWeek-1;
		// For example, a month starting on Wednesday gives firstDayInWeek 3, so day 10 lands at
		// position 10 + 3 - 1 = 12.
		calendar_view.setTime(searchYear, searchMonth, searchDay, mPosition);
		// The add button appears only when Util.isCurrentUnitIsShigongfang is true; otherwise it
		// is removed from the layout.
		if (Util.isCurrentUnitIsShigongfang(this)){
			iv_add.setVisibility(View.VISIBLE);
		}else {
			iv_add.setVisibility(View.GONE);

		}


	}

	private void bindViews() {
		ll_top=(LinearLayout)findViewById(R.id.ll_top);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		tv_title=(TextView)findViewById(R.id.tv_title);
		iv_add=(ImageView)findViewById(R.id.iv_add);
		tv_time=(TextView)findViewById(R.id.tv_time);
		iv_calendar=(ImageView)findViewById(R.id.iv_calendar);
		calendar_view=(NewCalendarView)findViewById(R.id.calendar_view);
		super_recycler_view=(SuperRecyclerView)findViewById(R.id.super_recycler_view);
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_add.setOnClickListener(this);
		iv_calendar.setOnClickListener(this);
		super_recycler_view.setLayoutManager(new LinearLayoutManager(context));
		super_recycler_view.getSwipeToRefresh().setColorSchemeResources(R.color.bg_red, R.color.bg_red, R.color.bg_red, R.color.bg_red);
		super_recycler_view.setRefreshListener(this);
		super_recycler_view.setOnMoreListener(this);
		//列表点击事件
		super_recycler_view.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int position) {
				// The position indexes preWarningList, the same list the adapter binds, so the
				// tapped row and the record match.
				TowerAlertDealBean.PreWarningBean preWarningBean=preWarningList.get(position);
				// Only a record with status "1" opened under that unit check goes to
				// NewTowerAlertDealActivity with its warning_id; every other case opens the detail
				// screen.
				if ("1".equals(preWarningBean.status)){
					if (Util.isCurrentUnitIsShigongfang(context)){

						Intent intent=new Intent(context, NewTowerAlertDealActivity.class);
						intent.putExtra("smart_device_id",smart_device_id);
						intent.putExtra("warning_id",preWarningBean.warning_id);
						startActivity(intent);
					}else {
						Intent intent=new Intent(context, TowerAlertDealDetailActivity.class);
						intent.putExtra("smart_device_id",smart_device_id);
						intent.putExtra("warning_id",preWarningBean.warning_id);
						startActivity(intent);

					}
				}else {
					Intent intent=new Intent(context, TowerAlertDealDetailActivity.class);
					intent.putExtra("smart_device_id",smart_device_id);
					intent.putExtra("warning_id",preWarningBean.warning_id);
					startActivity(intent);
				}
			}

			@Override
			public void onLongClick(View itemView, int posotion) {

			}
		}));
		//日历切换月份
		calendar_view.setMonthChangeListener(new MonthChangeListener() {
			@Override
			public void monthChange(String year, String month) {
				UtilLog.e("tag",year+"---"+month);
				// The year and month are joined with a slash, the form the month-dates request
				// takes.
				getMonthData(year+"/"+month);
			}
		});
		//选择日历中的某天
		calendar_view.setClickDataListener(new ClickDataListener() {
			@Override
			public void clickData(String year, String month, String day, int pos) {
				// Built in 年/月/日 form so that TimeTools.date2TimeStamp can parse it with ZI_YMD.
				String time = year + "年" + month + "月" + day + "日";
				searchYear = Integer.parseInt(year);
				searchMonth = Integer.parseInt(month);
				searchDay = Integer.parseInt(day);
				// When today is tapped, the date text is rebuilt from the system clock instead of
				// the assembled string.
				if (currentYear == searchYear && currentMonth == searchMonth && currentDay == searchDay) {
					tv_time.setText(TimeTools.parseTime(System.currentTimeMillis()/1000+"",TimeTools.ZI_YMD)+"    "+TimeTools.getWeekByDate(time));
				} else {
					tv_time.setText(time+"    "+TimeTools.getWeekByDate(time));
				}
				mPosition=pos;
				currentTime=TimeTools.date2TimeStamp(time,TimeTools.ZI_YMD)+"";
				// Resetting to 0 makes getData request page 1, which replaces the list instead of
				// appending to it.
				pageIndex=0;
				getData();
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()){
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_add:
				Intent intent=new Intent(TowerAlertDealActivity.this,NewTowerAlertDealActivity.class);
				intent.putExtra("smart_device_id",smart_device_id);
				// Started for a result so that onActivityResult can reload the list after a record
				// is added.
				startActivityForResult(intent,NEW_ADD);
				break;
			case R.id.iv_calendar:
				//控制日历的显示
				if (calendar_open) {
					calendar_open = false;
					calendar_view.setVisibility(View.GONE);
				} else {
					calendar_open = true;
					// Opening the calendar always loads marks for the current month, not the month
					// of the last tapped day.
					getMonthData(currentYear + "/" + currentMonth);
					calendar_view.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the add screen returns with this request code and RESULT_OK.
		if (requestCode==NEW_ADD&&resultCode==RESULT_OK){
			getData();
		}
	}
	// 获取某个月有预警单的日期
	private void getMonthData(String month) {
		String url=ConstantUtils.cranePreWarningExistByDate;
		HttpUtils httpUtils=new HttpUtils();
		// Cache expiry for GET responses, in milliseconds for xUtils, so month data repeated
		// within a second may come from the cache.
		httpUtils.configDefaultHttpCacheExpiry(1000);
		httpUtils.configDefaultHttpCacheExpiry(1000);
		RequestParams params=new RequestParams();
		params.addHeader("Authorization",token);
		params.addQueryStringParameter("smart_device_id",smart_device_id);
		params.addQueryStringParameter("date",month);
		UtilLog.e("tag", "---" + month);
		HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json=new JSONObject(responseInfo.result);
					String str=	json.getString("errcode");
					String msg=	json.getString("msg");

					// Only errcode "200" is handled; msg holds the payload as a JSON string.
					if(str.equals("200")){
						// The date format lets each dateList entry parse straight into a Date.
						Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
						pmMonthBean= gson.fromJson(msg, PMMonthBean.class);
						if (pmMonthBean != null) {
							if (pmMonthBean.dateList != null && pmMonthBean.dateList.size() > 0) {
								List<Date> dateList = new ArrayList<Date>();
								for (int i = 0; i < pmMonthBean.dateList.size(); i++) {
									dateList.add(pmMonthBean.dateList.get(i).date);
								}
								// Called only when the list is non-empty, so a month with no dates
								// leaves the calendar marks unchanged.
								calendar_view.notifyData(dateList);

							}

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				UtilLog.e("tag", "" + s.toString());
			}

		});
		// The handler is passed to addXUtilThread from BaseActivity along with the list request.
		addXUtilThread(httpHandler);

	}

	private void getData() {
		String url=ConstantUtils.getCranePreWarningList;
		// Pre-incrementing means a reset value of 0 sends pageIndex 1, and each later call asks
		// for the next page.
		pageIndex++;
		RequestParams params=new RequestParams();
		params.addHeader("Authorization",token);
		params.addQueryStringParameter("smart_device_id",smart_device_id);
		params.addQueryStringParameter("date",currentTime);
		params.addQueryStringParameter("pageIndex",pageIndex+"");
		params.addQueryStringParameter("pageSize",pageSize+"");
		HttpUtils httpUtils=new HttpUtils();
		if (isFirst){
			loadStart();
			isFirst=false;
		}
		HttpHandler<String> httpHandler=httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("getCranePreWarningList",s);
				// A failed first page shows the no-network view, while later pages only show a
				// toast. Either way pageIndex is stepped back, so a retry asks for the same page.
				if (pageIndex==1){
					loadNonet();
				}else {
					ToastUtils.shortgmsg(context,"请求失败,请检查网络");
				}
				pageIndex--;
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("tag", responseInfo.result.toString());
				try {
					JSONObject json=new JSONObject(responseInfo.result);
					String str=json.getString("errcode");
					String msg=json.getString("msg");
					if (str.equals("200")){
						towerAlertDealBean=JsonUtils.ToGson(msg,TowerAlertDealBean.class);
						// A zero total shows the no-data view and leaves the previous list in
						// place.
						if (towerAlertDealBean.totalRecorder>0){
							loadSuccess();
							if (pageIndex==1){
								// The old list is cleared and then replaced by the server's list.
								// A new adapter is attached because the old adapter's reads now go
								// through this new reference.
								preWarningList.clear();
								preWarningList=towerAlertDealBean.preWarningList;
								preWarningAdapter=new PreWarningAdapter();
								super_recycler_view.setAdapter(preWarningAdapter);
								super_recycler_view.setLoadingMore(false);
							}else {
								// Later pages append to the same list and refresh the adapter that
								// was created for page 1.
								preWarningList.addAll(towerAlertDealBean.preWarningList);
								preWarningAdapter.notifyDataSetChanged();
							}
						}else {
							loadNoData();
						}
					}else {
						// A non-200 errcode is handled like a network failure, but the toast
						// includes the server's msg.
						if (pageIndex==1){
							loadNonet();
						}else {
							ToastUtils.shortgmsg(context,"请求失败"+msg);
						}
						pageIndex--;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		addXUtilThread(httpHandler);
	}
	@Override
	public void onRefresh() {
		pageIndex=0;
		getData();
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		// Only hides the load-more progress view; no further page is requested from here.
		super_recycler_view.getMoreProgressView().setVisibility(View.GONE);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// After the error view's reload, the list is fetched again from page 1.
		pageIndex=0;
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to this screen, so page 1 is fetched each time.
		pageIndex=0;
		getData();
	}

	/**
	 * Holds only the handling-time text of a row.
	 */
	static class LocalViewHolder extends RecyclerView.ViewHolder{
		public TextView tv_time;
		public LocalViewHolder(View itemView) {
			super(itemView);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);

		}
	}

	class PreWarningAdapter extends RecyclerView.Adapter<LocalViewHolder>{

		@Override
		public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_tower_alert_deal, parent, false);
			LocalViewHolder viewHolder = new LocalViewHolder(view);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(LocalViewHolder holder, int position) {
			TowerAlertDealBean.PreWarningBean preWarningBean=preWarningList.get(position);
			// Shows update_time as a year-month-day date; an empty value leaves only the label.
			if (!StringUtil.isNullOrEmpty(preWarningBean.update_time)){
				holder.tv_time.setText("处理时间："+TimeTools.parseTime(preWarningBean.update_time,TimeTools.ZI_YMD));
			}else {
				holder.tv_time.setText("处理时间：");
			}
		}

		@Override
		public int getItemCount() {
			// Counts preWarningList directly, so the count follows whichever list object the field
			// points to.
			return preWarningList.size();
		}
	}
}
