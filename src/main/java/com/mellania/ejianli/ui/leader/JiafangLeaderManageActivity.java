/*
 * Shows a menu of statistics reports and opens the matching screen when a row is tapped. The
 * screen reads the project group from the launching intent, and the system code, unit type and
 * token from shared preferences. It then hides the rows that do not apply to that system and unit
 * type, and gives every row a click listener. The engineering-state row opens the project saved in
 * preferences. If none is saved, it first opens a selection screen and stores the choice in
 * onActivityResult. The process-check row fetches a PDF address from the server before opening a
 * PDF viewer.
 */
package com.mellania.ejianli.ui.leader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.mellania.R;
import com.mellania.ejianli.base.project.MeetTonjiActivity;
import com.mellania.ejianli.releaseManagement.QianqiTongjiActivity;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePDFActivity;
import com.mellania.ejianli.ui.BaseSelectFloorActivity;
import com.mellania.ejianli.ui.EngineeringState;
import com.mellania.ejianli.ui.InformConditionTimeActivity;
import com.mellania.ejianli.ui.MeasureFilteStatisticalFormActivity;
import com.mellania.ejianli.ui.fhys.HouseAcceptanceReportActivity;
import com.mellania.ejianli.ui.finalacceptance.FinalReportViewActivity;
import com.mellania.ejianli.ui.house.StatisticalReportActivity;
import com.mellania.ejianli.ui.statistics.StatisticsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class JiafangLeaderManageActivity extends BaseActivity {

	/**
	 * Clickable menu rows, one per report. initData hides some of them, and bindListeners attaches
	 * a click handler to each.
	 */
	private LinearLayout ll_measure;
	private LinearLayout ll_fenhu;
	private LinearLayout ll_gongchengzhuagntai;
	private LinearLayout ll_tongzhiqingkuang;
	private LinearLayout ll_huiyitongji;
	private LinearLayout ll_jiaofang;

	private LinearLayout ll_qianqigongzuo;
	private LinearLayout ll_jungongyanshou;
	private LinearLayout ll_process_check_chart;
	private LinearLayout ll_bqq;
	private LinearLayout ll_ydjj;

	private LinearLayout ll_completion_rate;
	private LinearLayout ll_only_completion_rate;
	private LinearLayout ll_unqualified_checklist;

	/**
	 * Filled once by fetchIntent before any other method reads them. The click handlers and
	 * initData read these values rather than querying preferences again, except where a handler
	 * reads preferences itself.
	 */
	private String project_group_id;
	private String unit_type;
	private String system;
	private String token;
	private String project_group_name;

	/**
	 * Divider views that sit next to the rows. They are hidden together with their row so that no
	 * stray separator is left behind.
	 */
	private View view_one;
	private View view_two;
	private View view_three;
	private View view_seven;
	private View view_bqq;

	private View v_completion_rate;
	private View v_unqualified_checklist;
	private View v_only_completion_rate;
	private View v_process_check_chart;
	private View v_jungongyanshou;

	/**
	 * Marks the selection screen's reply so onActivityResult can tell it apart from other results.
	 */
	private final int TO_SELECT_FLOOR = 0;// 跳到地点选择的requestCode

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, and the fields must be fetched before initData.
		// Without that order, findViewById would return null, or the visibility checks would
		// compare against null values.
		setViewTitleAndLoad(R.layout.activity_leader_manage);
		fetchIntent();
		bindViews();
		bindListeners();

		initData();
	}

	/**
	 * Decides which rows are visible by first branching on the system code and then on the unit
	 * type. A system code that matches no branch, including "-1" from an unset preference, leaves
	 * every row as the layout declares it.
	 */
	private void initData() {
		setBaseTitle("统计报表");
		if ("0".equals(system)) {
			// For unit type "5" or "17", this hides the measure, hand-over, process-check and both
			// summary rows on top of the rows hidden for the whole system.
			if ("5".equals(unit_type) || "17".equals(unit_type)) {
				ll_measure.setVisibility(View.GONE);
				view_one.setVisibility(View.GONE);
				ll_jiaofang.setVisibility(View.GONE);
				view_three.setVisibility(View.GONE);
				ll_process_check_chart.setVisibility(View.GONE);
				view_seven.setVisibility(View.GONE);
				ll_bqq.setVisibility(View.GONE);
				view_bqq.setVisibility(View.GONE);
				ll_ydjj.setVisibility(View.GONE);
			}
			// In this system branch the three statistics rows (completion rate, completion rate
			// only, unqualified checklist) are hidden for every unit type.
			v_completion_rate.setVisibility(View.GONE);
			v_only_completion_rate.setVisibility(View.GONE);
			v_unqualified_checklist.setVisibility(View.GONE);
			ll_completion_rate.setVisibility(View.GONE);
			ll_only_completion_rate.setVisibility(View.GONE);
			ll_unqualified_checklist.setVisibility(View.GONE);
		} else if ("1".equals(system) || "2".equals(system)) {
			ll_measure.setVisibility(View.GONE);
			view_one.setVisibility(View.GONE);
			ll_fenhu.setVisibility(View.GONE);
			view_two.setVisibility(View.GONE);
			ll_jiaofang.setVisibility(View.GONE);
			view_three.setVisibility(View.GONE);
			v_completion_rate.setVisibility(View.GONE);
			v_only_completion_rate.setVisibility(View.GONE);
			v_unqualified_checklist.setVisibility(View.GONE);
			ll_completion_rate.setVisibility(View.GONE);
			ll_only_completion_rate.setVisibility(View.GONE);
			ll_unqualified_checklist.setVisibility(View.GONE);

			// The empty true branch means the process-check row is hidden only when the current
			// unit passes none of the three unit checks.
			if (Util.isCurrentUnitIsJiafang(this)||Util.isCurrentUnitIsJianli(this)||Util.isCurrentUnitIsShigongfang(this)) {
			}else{
				ll_process_check_chart.setVisibility(View.GONE);
				view_seven.setVisibility(View.GONE);
			}
			// This can hide the process-check row a second time. Setting GONE twice has no further
			// effect, so the result does not depend on the check above.
			if ("5".equals(unit_type) || "17".equals(unit_type)) {
				ll_process_check_chart.setVisibility(View.GONE);
				view_seven.setVisibility(View.GONE);
				ll_bqq.setVisibility(View.GONE);
				view_bqq.setVisibility(View.GONE);
				ll_ydjj.setVisibility(View.GONE);
			}
		} else if ("3".equals(system)) {
			ll_measure.setVisibility(View.GONE);
			view_one.setVisibility(View.GONE);
			ll_fenhu.setVisibility(View.GONE);
			view_two.setVisibility(View.GONE);
			ll_jiaofang.setVisibility(View.GONE);
			view_three.setVisibility(View.GONE);
			ll_gongchengzhuagntai.setVisibility(View.GONE);
			ll_process_check_chart.setVisibility(View.GONE);
			v_jungongyanshou.setVisibility(View.GONE);
			ll_jungongyanshou.setVisibility(View.GONE);
			if ("5".equals(unit_type) || "17".equals(unit_type)) {
				ll_process_check_chart.setVisibility(View.GONE);
				view_seven.setVisibility(View.GONE);
				ll_bqq.setVisibility(View.GONE);
				view_bqq.setVisibility(View.GONE);
				ll_ydjj.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 得到intent传递过来的值
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		project_group_id = intent.getStringExtra("project_group_id");
		project_group_name = intent.getStringExtra("project_group_name");
		// The system value is stored as an int and turned into a string here, so a missing value
		// becomes "-1". The key "sytem" must stay exactly as it is to match whatever wrote it.
		system = SpUtils.getInstance(this).getInt("sytem", -1) + "";
		// The unit type and token fall back to an empty string when they are absent. That empty
		// value matches no check in initData.
		unit_type = SpUtils.getInstance(this).getString("unit_type", "");
		token = SpUtils.getInstance(this).getString("token", "");
	}

	/**
	 * 得到界面相应的控件
	 */
	private void bindViews() {
		// Each id must exist in activity_leader_manage. A missing id gives null, and the later
		// setVisibility or setOnClickListener call on it would throw.
		ll_measure = (LinearLayout) findViewById(R.id.ll_measure);
		ll_fenhu = (LinearLayout) findViewById(R.id.ll_fenhu);
		ll_jiaofang = (LinearLayout) findViewById(R.id.ll_jiaofang);
		ll_gongchengzhuagntai = (LinearLayout) findViewById(R.id.ll_gongchengzhuagntai);
		ll_tongzhiqingkuang = (LinearLayout) findViewById(R.id.ll_tongzhiqingkuang);
		ll_huiyitongji = (LinearLayout) findViewById(R.id.ll_huiyitongji);
		ll_qianqigongzuo = (LinearLayout) findViewById(R.id.ll_qianqigongzuo);
		ll_jungongyanshou = (LinearLayout) findViewById(R.id.ll_jungongyanshou);
		ll_bqq = (LinearLayout) findViewById(R.id.ll_bqq);
		ll_ydjj = (LinearLayout) findViewById(R.id.ll_ydjj);
		view_one = findViewById(R.id.view_one);
		view_two = findViewById(R.id.view_two);
		view_three = findViewById(R.id.view_three);
		view_seven = findViewById(R.id.view_seven);
		view_bqq = findViewById(R.id.view_bqq);
		ll_process_check_chart = (LinearLayout) findViewById(R.id.ll_process_check_chart);
		v_completion_rate = findViewById(R.id.v_completion_rate);
		ll_completion_rate = (LinearLayout) findViewById(R.id.ll_completion_rate);
		v_unqualified_checklist = findViewById(R.id.v_unqualified_checklist);
		ll_unqualified_checklist = (LinearLayout) findViewById(R.id.ll_unqualified_checklist);
		v_only_completion_rate = findViewById(R.id.v_only_completion_rate);
		ll_only_completion_rate = (LinearLayout) findViewById(R.id.ll_only_completion_rate);
		v_process_check_chart = findViewById(R.id.v_process_check_chart);
		v_jungongyanshou = findViewById(R.id.v_jungongyanshou);

	}

	/**
	 * 绑定相应的事件
	 */
	private void bindListeners() {

		ll_measure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MeasureFilteStatisticalFormActivity.class);
				// The tab state is always 0 here. The extra isTongjibaobiao tells the target
				// screen it was opened from this report menu.
				int curentTabState = 0;
				intent.putExtra("curentTabState", curentTabState);
				intent.putExtra("isTongjibaobiao",true);
				startActivity(intent);
			}
		});

		ll_fenhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分户验收业务统计报表
				Intent report_intent = new Intent(context, HouseAcceptanceReportActivity.class);
				report_intent.putExtra("project_group_id", project_group_id);
				report_intent.putExtra("project_group_name", project_group_name);
				startActivity(report_intent);
			}
		});

		ll_jiaofang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// type 1 selects which report StatisticalReportActivity shows. The project group
				// id and name come from the launching intent.
				Intent report_intent = new Intent(context, StatisticalReportActivity.class);
				report_intent.putExtra("project_group_id", project_group_id);
				report_intent.putExtra("project_group_name", project_group_name);
				report_intent.putExtra("type", 1);
				startActivity(report_intent);
			}
		});
		ll_gongchengzhuagntai.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This handler reads user_id and project_group_id from preferences rather than
				// using the intent field, because the local variable hides the field of the same
				// name. If either value is empty, the tap does nothing.
				String userId = SpUtils.getInstance(context).getString("user_id", "");
				String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
				if (StringUtil.isNullOrEmpty(userId) || StringUtil.isNullOrEmpty(project_group_id)) {
					return;
				}
				// The saved project is looked up under keys built as userId + project group id +
				// suffix. For example, user "7" in group "12" reads "712projectid". These are the
				// same keys onActivityResult writes.
				String project_id = SpUtils.getInstance(context).getString(userId + project_group_id + "projectid",
						null);
				String project_name = SpUtils.getInstance(context).getString(
						userId + project_group_id + "project_name", null);
				String project_or_goup = SpUtils.getInstance(context).getString(
						userId + project_group_id + "project_or_group", "");
				// Only a missing project name triggers selection. A saved name with a null id
				// still goes straight to EngineeringState.
				if (StringUtil.isNullOrEmpty(project_name)) {
					Intent intent = new Intent(context, BaseSelectFloorActivity.class);
					intent.putExtra("isExistProject", true);
					// The result comes back through onActivityResult with TO_SELECT_FLOOR.
					startActivityForResult(intent, TO_SELECT_FLOOR);
				} else {
					Intent intent = new Intent(context, EngineeringState.class);
					intent.putExtra("projectId", project_id);
					intent.putExtra("project_name", project_name);
					intent.putExtra("floor_name", project_name);
					intent.putExtra("project_or_group", project_or_goup);
					intent.putExtra("boolean", "1");
					startActivity(intent);
				}
			}
		});

		ll_qianqigongzuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 前期工作
				Intent intent = new Intent(context, QianqiTongjiActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				startActivity(intent);
			}
		});

		ll_jungongyanshou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 竣工验收统计
				Intent report_intent = new Intent(context, FinalReportViewActivity.class);
				report_intent.putExtra("project_group_id", project_group_id);
				startActivity(report_intent);
			}
		});

		ll_tongzhiqingkuang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 通知情况
				Intent intent = new Intent(context, InformConditionTimeActivity.class);
				startActivity(intent);
			}
		});

		ll_huiyitongji.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 会议统计
				Intent intent = new Intent(context, MeetTonjiActivity.class);
				// unit_type 为 3 或 2 时携带【-1】，否则携带【0】
				int unitType = Integer.parseInt(SpUtils.getInstance(context).get("unit_type", ""));
				// The parsed unit type picks the meeting_belong extra. Types 3 and 2 send -1, and
				// every other type sends 0.
				if (unitType == 3 || unitType == 2) {
					intent.putExtra("meeting_belong", -1);
				} else {
					intent.putExtra("meeting_belong", 0);
				}
				startActivity(intent);

			}
		});

		ll_bqq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// These two rows start their screens without extras, so those screens get no
				// project group from here.
				Intent intent = new Intent(context, jiafangBqqHuizongTongjiActivity.class);
				startActivity(intent);

			}
		});


		ll_ydjj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, jiafangYdjjHuizongTongjiActivity.class);
				startActivity(intent);
			}
		});

		ll_process_check_chart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the group's patrol statistics with the stored token as the
				// Authorization header and the intent's project group id as a query parameter.
				String url = ConstantUtils.getPatrolStatisticForGroup;
				final RequestParams params = new RequestParams();
				params.addHeader("Authorization", token);
				params.addQueryStringParameter("project_group_id",project_group_id);
				HttpUtils httpUtils = new HttpUtils();
				// The progress dialog is shown before sending, and each callback below dismisses
				// it first, so it closes on both success and failure.
				final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
				dialog.show();
				httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String errorMsg) {
						Log.e("tag",errorMsg);
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "网络请求失败，请检查网络是否连接");
					}


					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("tag",responseInfo.result.toString());
						dialog.dismiss();
						try {
							// The body is parsed as JSON. Its msg field is itself a JSON string
							// and gets parsed a second time to read report.
							JSONObject json=new JSONObject(responseInfo.result);
							String str=json.getString("errcode");
							String msg=json.getString("msg");
							// errcode is compared as the string "200". Any other code falls
							// through to the network-failure toast.
							if (str.equals("200")){
								JSONObject jsonObject1=new JSONObject(msg);
								String report=jsonObject1.getString("report");
								// An empty report address under errcode 200 ends silently: no
								// viewer opens and no toast is shown.
								if (!StringUtil.isNullOrEmpty(report)){
									Intent intent = new Intent(context, BasePDFActivity.class);
									intent.putExtra("url_path",report);
									intent.putExtra("pdf_name","过程检查统计表");
									intent.putExtra("fileId","");
									context.startActivity(intent);
								}
								return;
							}
							ToastUtils.shortgmsg(context, "网络请求失败，请检查网络是否连接");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

		ll_completion_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three statistics rows open the same screen and differ only in the type
				// extra: 1 for completion rate, 2 for completion rate only, and 3 for the
				// unqualified checklist.
				Intent intent = new Intent(context, StatisticsActivity.class);
				intent.putExtra("type",1);
				startActivity(intent);
			}
		});

		ll_only_completion_rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StatisticsActivity.class);
				intent.putExtra("type",2);
				startActivity(intent);
			}
		});

		ll_unqualified_checklist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StatisticsActivity.class);
				intent.putExtra("type",3);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply to the selection request is handled. A cancelled selection does
		// nothing.
		if (requestCode == TO_SELECT_FLOOR && resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			String project_id = data.getStringExtra("id");
			String project_name = data.getStringExtra("name");
			boolean isProject = data.getBooleanExtra("isProject", false);
			// The boolean isProject is stored as "1" or "0" because the click handler reads
			// project_or_group back as a string.
			String project_or_goup;
			if (isProject) {
				project_or_goup = "1";
			} else {
				project_or_goup = "0";
			}
			// The key prefix is rebuilt from preferences exactly as the click handler does. If it
			// differed, the next tap would not find the saved project and would ask again.
			String userId = SpUtils.getInstance(context).getString("user_id", "");
			String project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
			SpUtils.getInstance(context).save(userId + project_group_id + "projectid", project_id);
			SpUtils.getInstance(context).save(userId + project_group_id + "project_name", project_name);
			SpUtils.getInstance(context).save(userId + project_group_id + "project_or_group", project_or_goup);
			// After saving, the chosen project opens at once with the same extras the click
			// handler sends for a saved project.
			Intent intent = new Intent(context, EngineeringState.class);
			intent.putExtra("projectId", project_id);
			intent.putExtra("project_name", project_name);
			intent.putExtra("floor_name", project_name);
			intent.putExtra("project_or_group", project_or_goup);
			intent.putExtra("boolean", "1");
			startActivity(intent);
		}
	}

}
