/*
 * Shows a project group's month, week and day reports as three pages of one pager. Three buttons
 * switch between the pages, and a year label opens a drop-down list of years. onCreate reads the
 * intent first, because the three fragments are built from the group id, the current year and the
 * history flag it yields. It then binds views, builds the pager, attaches listeners and fills the
 * header. Picking a year updates the label and sends the choice as a local broadcast instead of
 * calling the fragments, and in history mode a search icon opens DataSearchActivity.
 */
package com.mellania.ejianli.base.project;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.historydata.DataSearchActivity;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MainViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthWeekDayReportActivity extends com.mellania.ejianli.ui.BaseActivity {

	private RelativeLayout rl_head_month;
	private ImageView iv_back_month;
	private Button btn_month;
	private Button btn_week;
	private Button btn_day;
	private TextView tv_year;
	private MainViewPager mvp_content_month;
	/**
	 * Pages in pager order: index 0 month, 1 week, 2 day; selectButton maps its tab numbers onto
	 * these indexes.
	 */
	private List<BaseFragment> fragments = new ArrayList<>();
	private String project_group_id;
	private String year;
	private String projectinfo;
	private InProjectGroups project;
	/**
	 * Read from the intent; it decides whether the search icon is shown and is passed to every
	 * fragment and to the search screen.
	 */
	private boolean isHistory = false;
	private ImageView iv_search;
	private String project_id;
	private String template_type_id;
	private String originated;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy, so the collector holds this instance only while
		// it is alive.
		ActivityCollector.addActivity(this);
		// Must run before initViewPager, which hands project_group_id, year and isHistory to the
		// fragments, and before initData, which reads year and isHistory.
		fetchIntent();
		bindViews();
		initViewPager();
		bindListener();
		initData();
	}

	private void initViewPager() {
		// Each fragment is built once with the values read from the intent; later year choices
		// reach them only through the broadcast sent from showYearPW.
		MonthFragment monthFragment = new MonthFragment(project_group_id, year, isHistory);
		WeekFragment weekFragment = new WeekFragment(project_group_id, year, isHistory);
		DayFragment dayFragment = new DayFragment(project_group_id, year, isHistory);

		fragments.add(monthFragment);
		fragments.add(weekFragment);
		fragments.add(dayFragment);
		ContentPagerAdapter contentPagerAdapter = new ContentPagerAdapter(getSupportFragmentManager());
		mvp_content_month.setAdapter(contentPagerAdapter);
		mvp_content_month.setOffscreenPageLimit(3);
		// Opens on the month page and also highlights its button, which setting the adapter alone
		// does not do.
		selectButton(1);
	}

	/**
	 * Serves the prebuilt fragment instances rather than creating new ones, so getItem returns the
	 * same object for a position every time and the count is the list size, three here.
	 */
	class ContentPagerAdapter extends FragmentPagerAdapter {

		public ContentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	private void initData() {
		if (isHistory) {
			iv_search.setVisibility(View.VISIBLE);
		} else {
			iv_search.setVisibility(View.GONE);
		}
		tv_year.setText(year);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// super runs first so the base activity's own click handling still happens; bindListener
		// routes these six views here.
		switch (v.getId()) {
		case R.id.iv_back_month:
			finish();
			break;
		case R.id.btn_month:
			selectButton(1);
			break;
		case R.id.btn_week:
			selectButton(2);
			break;
		case R.id.btn_day:
			selectButton(3);
			break;
		case R.id.tv_year:
			showYearPW();
			break;
		case R.id.iv_search:// 搜索
			// The search screen gets this activity's ids, name and history flag, and the fixed
			// value "3" as originated.
			Intent intent = new Intent(context, DataSearchActivity.class);
			intent.putExtra("project_id", project_id);
			intent.putExtra("project_group_id", project_group_id);
			intent.putExtra("template_type_id", template_type_id);
			intent.putExtra("originated", "3");
			intent.putExtra("name", name);
			intent.putExtra("isHistory", isHistory);
			startActivity(intent);
			break;
		}
	}

	private void showYearPW() {
		// 获取项目开始时间
		int start_time = project.getStart_time();
		// Years run from the project's start year up to the current year inclusive; for example, a
		// project that started two years before the current one yields three entries, oldest
		// first.
		int curYear = Calendar.getInstance().get(Calendar.YEAR);
		final List<String> years = new ArrayList<String>();
		// A start time of 0 offers only the current year.
		if (start_time == 0) {
			years.add(curYear + "");
		} else {
			// 把开始时间转换为年月日
			String startDate = TimeTools.parseTime(start_time + "");
			// 截取字符串，得到年
			int startYear = Integer.parseInt(startDate.substring(0, 4));
			// The start year is the first four characters of the parsed start time; if it is after
			// the current year the loop adds nothing and the list is empty.
			for (int i = startYear; i <= curYear; i++) {
				years.add(i + "");
			}
		}
		ListView listView = new ListView(context);
		listView.setAdapter(new YearAdapter(years));
		listView.setBackgroundResource(R.drawable.black);
		listView.setPadding(0, Util.dip2px(context, 5), 0, 0);

		final PopupWindow pw = new PopupWindow(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_year.setText(years.get(arg2) + "年");
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}
				// 发送广播
				Intent intentMy = new Intent("android.intent.action.CART_BROADCAST");
				// Only receivers registered with LocalBroadcastManager for this action string get
				// the chosen year; the popup is already dismissed when it is sent.
				intentMy.putExtra("year", years.get(arg2));
				LocalBroadcastManager.getInstance(context).sendBroadcast(intentMy);
			}
		});
		// The popup matches the label's width and drops down from it, shifted 5 pixels left.
		int width = tv_year.getWidth();
		pw.setWidth(width);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setContentView(listView);
		// A non-null background together with outside-touchable lets a touch outside the popup
		// dismiss it; being non-focusable, it leaves focus with the activity.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(false);
		pw.setOutsideTouchable(true);
		pw.showAsDropDown(tv_year, -5, 0);
	}

	/**
	 * Feeds the popup list; it inflates a fresh row on every call without reusing convertView, and
	 * every item id is 0.
	 */
	class YearAdapter extends BaseAdapter {
		List<String> years = new ArrayList<String>();

		public YearAdapter(List<String> years) {
			this.years = years;
		}

		@Override
		public int getCount() {
			return years.size();
		}

		@Override
		public Object getItem(int position) {
			return years.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(context, R.layout.item_year, null);
			TextView tv_year = (TextView) view.findViewById(R.id.tv_year);
			tv_year.setText(years.get(position) + "年");
			return view;
		}

	}

	/**
	 * Resets all three buttons to unselected white, then highlights the chosen one in red and
	 * moves the pager: 1 to page 0, 2 to page 1, 3 to page 2. Any other value leaves every button
	 * plain and the page unchanged.
	 */
	private void selectButton(int tab) {
		btn_month.setSelected(false);
		btn_week.setSelected(false);
		btn_day.setSelected(false);
		btn_month.setTextColor(getResources().getColor(R.color.white));
		btn_week.setTextColor(getResources().getColor(R.color.white));
		btn_day.setTextColor(getResources().getColor(R.color.white));
		switch (tab) {
		case 1:
			btn_month.setSelected(true);
			btn_month.setTextColor(getResources().getColor(R.color.font_red));
			mvp_content_month.setCurrentItem(0);
			break;
		case 2:
			btn_week.setSelected(true);
			btn_week.setTextColor(getResources().getColor(R.color.font_red));
			mvp_content_month.setCurrentItem(1);
			break;
		case 3:
			btn_day.setSelected(true);
			btn_day.setTextColor(getResources().getColor(R.color.font_red));
			mvp_content_month.setCurrentItem(2);
			break;
		}
	}

	private void bindListener() {
		iv_back_month.setOnClickListener(this);
		btn_month.setOnClickListener(this);
		btn_week.setOnClickListener(this);
		btn_day.setOnClickListener(this);
		tv_year.setOnClickListener(this);
		iv_search.setOnClickListener(this);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		// The starting year is the first four characters of the current time string, not an intent
		// extra.
		year = TimeTools.getCurTime().substring(0, 4);
		projectinfo = intent.getStringExtra("projectinfo");
		// The project parsed from the projectinfo JSON is used only for its start time when the
		// year list is built.
		project = JsonUtils.ToGson(projectinfo, InProjectGroups.class);
		isHistory = intent.getBooleanExtra("isHistory", false);
		project_id = intent.getStringExtra("project_id");
		template_type_id = intent.getStringExtra("template_type_id");
		originated = intent.getStringExtra("originated");
		name = intent.getStringExtra("name");
	}

	private void bindViews() {
		// Loads the layout through the base activity; the findViewById calls below depend on it
		// running first.
		setViewLoad(R.layout.activity_month_week_day_report, R.id.rl_head_month, 0);
		rl_head_month = (RelativeLayout) findViewById(R.id.rl_head_month);
		iv_back_month = (ImageView) findViewById(R.id.iv_back_month);
		btn_month = (Button) findViewById(R.id.btn_month);
		btn_week = (Button) findViewById(R.id.btn_week);
		btn_day = (Button) findViewById(R.id.btn_day);
		tv_year = (TextView) findViewById(R.id.tv_year);
		mvp_content_month = (MainViewPager) findViewById(R.id.mvp_content_month);
		iv_search = (ImageView) findViewById(R.id.iv_search);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

}
