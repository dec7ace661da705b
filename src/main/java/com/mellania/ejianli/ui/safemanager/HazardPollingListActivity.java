/*
 * Shows a server-rendered hazard report in a WebView, filtered by a start and end time chosen from
 * a bottom popup picker. onCreate reads the type extra, binds views and attaches listeners. It
 * then sets the default end time to the last second of today and loads the page. Type "2" switches
 * both the title and the base URL. start_time and end_time hold strings from TimeTools.createTime
 * and are compared with Long.parseLong, so both must stay numeric; each search click rebuilds the
 * query and reloads the page with the stored token as an Authorization header.
 */
package com.mellania.ejianli.ui.safemanager;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;

import java.util.HashMap;
import java.util.Map;

// 安全巡检列表
public class HazardPollingListActivity extends BaseActivity {

	private TextView tv_start_time;
	private LinearLayout ll_all;
	/**
	 * Empty until a start date is picked; while empty the request sends start_time=0.
	 */
	private String start_time;
	private ImageView iv_back;
	/**
	 * Holds the picker's latest value; reset to "" each time the popup opens, so an untouched
	 * picker falls back to today.
	 */
	private String selectTime;
	private TextView tv_end_time;
	private String end_time;

	private WebView web_view;
	private ProgressBar pb;

	private WebSettings settings;

	private TextView tv_search;
	private View view_top;
	private TextView tv_title;
	/**
	 * Read once from the launching intent; "2" selects the environmental-factor list, and any
	 * other value or null selects the hazard list.
	 */
	private String type;
	/**
	 * Last second of the current day, the ceiling that an end time picked in the popup may not
	 * pass.
	 */
	private String today;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hazard_polling_list);
		// 沉浸式状态栏
		if (Build.VERSION.SDK_INT >= 21) {
			StatusBarUtil.setImgTransparent(this);
		}

		// type must be read before initData sets the title and before getData chooses the URL.
		fetchIntent();

		bindViews();
		setListener();
		// initData must run before getData because it assigns settings, which showWebView
		// dereferences.
		initData();
		getData();
	}
	private void fetchIntent() {

		type = getIntent().getStringExtra("type");

	}


	private void initData() {
		// Current time in seconds, formatted as a date only and then re-created with 23:59:59, so
		// end_time and today both mark the end of today.
		String cs = TimeTools.parseTime(System.currentTimeMillis()/1000+"",
				TimeTools.ZI_YMD);
		end_time=TimeTools.createTime(cs + " 23:59:59");
		today=TimeTools.createTime(cs + " 23:59:59");
		tv_end_time.setText("" + TimeTools.parseTime(end_time,TimeTools.ZI_YMD));

		settings = web_view.getSettings();
		
		if("2".equals(type)){
			tv_title.setText("重要环境因素清单");
		}

	}

	private void bindViews() {

		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);

		tv_search = (TextView) findViewById(R.id.tv_search);
		web_view = (WebView) findViewById(R.id.web_view);
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_title = (TextView) findViewById(R.id.tv_title);
		view_top = findViewById(R.id.view_top);

		if (Build.VERSION.SDK_INT >= 21) {
			view_top.setVisibility(View.VISIBLE);
		} else {
			view_top.setVisibility(View.GONE);
		}
	}

	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_search.setOnClickListener(this);

		// getData leaves the bar INVISIBLE, the first progress below 100 makes it VISIBLE, and 100
		// hides it as GONE; only INVISIBLE is switched back, so a bar hidden at 100 stays hidden
		// until the next getData resets it.
		web_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == pb.getVisibility()) {
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}

				super.onProgressChanged(view, newProgress);
			}
		});
	}


	private void showWebView(String url) {
		
		settings.setJavaScriptEnabled(true);
		Map<String, String> map = new HashMap<String, String>();
		// The saved login token is sent as the Authorization header of this request.
		String token = SpUtils.getInstance(context).get("token", null);
		
		map.put("Authorization", token);
		web_view.loadUrl(url,map);
		
		//设置是否支持缩放
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);	//设置默认缩放方式尺寸是小
		//调整图片至适合webview的大小
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();

			break;
		case R.id.tv_start_time:
			showTimePicker(1);
			break;
		case R.id.tv_end_time:
			showTimePicker(2);
			break;

		case R.id.tv_search:
			UtilLog.e("tag", start_time+"");

			UtilLog.e("tag", end_time+"");

			// 加一个判断
			if (!TextUtils.isEmpty(start_time)
					&& Long.parseLong(start_time) > Long.parseLong(end_time)) {

				ToastUtils.shortgmsg(context, "结束时间不能小于开始时间！");
			} else {
				getData();
			}

			break;
		default:
			break;
		}
	}
	
	

	private void getData() {

		// Reset to INVISIBLE rather than VISIBLE so the progress handler shows the bar only once
		// loading reports progress below 100.
		pb.setVisibility(View.INVISIBLE);
		String bass_url =null;

		if("2".equals(type)){
			bass_url=ConstantUtils.searchEnhazardsForm;
		}else{
			bass_url=ConstantUtils.searchHazardsForm;
		}
		pb.setProgress(0);
		// Example: with no start picked and end_time E, the URL becomes
		// base?start_time=0&end_time=E.
		if (!TextUtils.isEmpty(start_time)) {
			String url = bass_url
					+ "?start_time=" + start_time+"&end_time="+end_time;

			showWebView(url);

		} else {

			String url = bass_url + "?start_time=0&end_time="+end_time;
			showWebView(url);	
		}
	}

	/**
	 * type here is the picker target, 1 for start and 2 for end, and it shadows the activity's
	 * type field.
	 */
	private void showTimePicker(final int type) {
		selectTime = "";
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		TimePickerView tpv_base = (TimePickerView) view
				.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);

		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

			@Override
			public void getTime(String time) {
				selectTime = TimeTools.createTime(time);

			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// selectTime is non-empty only if the wheel reported a change after the popup
				// opened.
				if (!TextUtils.isEmpty(selectTime)) {
					
				
					if (type == 1) {
						
						start_time = selectTime;
						tv_start_time.setText(TimeTools.parseTime(start_time,TimeTools.ZI_YMD));

					} else {
						
						// Any picked end date is moved to 23:59:59 of that day so the whole day is
						// included; a day after today shows a toast and keeps the old end_time.
						String cs = TimeTools.parseTime(selectTime,
								TimeTools.ZI_YMD);
						selectTime=TimeTools.createTime(cs + " 23:59:59");
						
						if (Long.parseLong(today)<Long.parseLong(selectTime)) {
							ToastUtils.shortgmsg(context, "结束时间不能超过今天！");
						} else {
							end_time = selectTime;
							tv_end_time.setText(TimeTools.parseTime(end_time,
									TimeTools.ZI_YMD));
						}
						
					}

				} else {
					// Untouched picker: start becomes 00:00:00 today and end becomes 23:59:59
					// today, with no comparison against the other bound.
					String cs = TimeTools.parseTime(System.currentTimeMillis()
							/ 1000 + "", TimeTools.ZI_YMD);
					if (type == 1) {
						selectTime = TimeTools.createTime(cs + " 00:00:00");

						start_time = selectTime;
						tv_start_time.setText(TimeTools.parseTime(start_time,
								TimeTools.ZI_YMD));

					} else {
						selectTime = TimeTools.createTime(cs + " 23:59:59");

						end_time = selectTime;
						tv_end_time.setText(TimeTools.parseTime(end_time,
								TimeTools.ZI_YMD));
					}
				}
				pw_timepicker.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
			}
		});
		// Dims the activity to 0.7 while the popup is open; the dismiss listener restores 1
		// whether the popup closes by submit, cancel or an outside touch.
		Util.setScreenAlpha(this, 0.7f);
		pw_timepicker.setContentView(view);
		// A background drawable together with focusable and outside-touchable lets taps outside
		// the popup dismiss it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		// 设置弹窗入场退场动画
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_all, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -20, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(HazardPollingListActivity.this, 1f);
			}
		});
	}
}
