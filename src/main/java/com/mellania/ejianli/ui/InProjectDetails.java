/*
 * Builds a project's function menu as two grids of tiles, chosen by the signed-in unit's role, and
 * sends each tile tap to the matching screen. onCreate reads the project JSON from the intent,
 * binds the views and fills topDatas and bottomDatas from values in the SpUtils store. onResume
 * restores the building last chosen for this user and project group, then sends up to three
 * requests whose to-do counts are written into the tile lists before the grids are redrawn. Many
 * tiles need a building (project_id) first; without one they open the floor picker with a target
 * page code instead. Buildings chosen through the picker come back in onActivityResult and are
 * saved per user and project group by saveProjectInfor.
 */
package com.mellania.ejianli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.base.project.AccidentTreatment;
import com.mellania.ejianli.base.project.Meeting;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.base.project.RiskAssessment;
import com.mellania.ejianli.base.project.Schedules;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.JlhlBackCountBean;
import com.mellania.ejianli.bean.NineInfo;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.model.ProjectDetailsModel;
import com.mellania.ejianli.monthly.MonthlyMeasurement;
import com.mellania.ejianli.project.tasklist.JLTaskListActivity;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.ui.jlhl.CoordinationMattersActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.activity.SafetyManagementActivity;
import com.mellania.ejianli.ui.jlhl.task.JiafangbaoyanHuizongListActivity;
import com.mellania.ejianli.ui.jlhl.task.JianliBaoyanHuizongTaskListAcitivity;
import com.mellania.ejianli.ui.jlhl.task.SgbyZiliaoqianqueActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongBaoyanHuizongTaskListAcitivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongbaoyanSignHuizongListActivity;
import com.mellania.ejianli.ui.jlhl.task.ShigongfangTaskManageActivity;
import com.mellania.ejianli.ui.jlhl.task.TaskManageActivity;
import com.mellania.ejianli.ui.jlhl.task.TopCodeListActivity;
import com.mellania.ejianli.ui.jlhl.task.WorkPathActivity;
import com.mellania.ejianli.ui.jlhl.task.proceednotifition.ProceedNotifitionList;
import com.mellania.ejianli.ui.jlhl.tzzl.NotificationDirectiveActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.ui.notice.GetTaskProjectsActivity;
import com.mellania.ejianli.ui.workreport.WorkReportActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.MyGridView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shared state is the building selection (project_id, project_name) and the two tile lists.
 * The click handler, the count callbacks and the result handler all read or change them on the
 * main thread.
 */
public class InProjectDetails extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_choose_project; // 选择单体
	private TextView tv_project_name;// 选中楼栋名称
	private MyGridView mgv_top;
	private MyGridView mgv_bottom;
	private LinearLayout ll_more;
	private ImageView iv_open;

	/**
	 * project_id is the chosen building and stays null or empty until one is picked.
	 * project_group_id is the enclosing project group, read from the store in initTopData and
	 * again in onResume.
	 */
	private String project_id, project_or_group, project_name, project_group_id, project_group_name;
	/**
	 * These are the backing lists of the two grids. The adapters keep these same list references,
	 * so count callbacks change num on the existing NineInfo entries rather than building new
	 * ones.
	 */
	private List<NineInfo> topDatas = new ArrayList<NineInfo>();
	private List<NineInfo> bottomDatas = new ArrayList<NineInfo>();
	private GridViewItemAdapter topViewItemAdapter;
	private GridViewItemAdapter bottomViewItemAdapter;
	/**
	 * projectinfo is the raw JSON string from the "projectInfo" extra. It is passed on unchanged
	 * to the report screens and parsed again for reference material.
	 */
	private String unit_type, projectinfo;
	private String typeProject;// =1选择后进入通知，=2选择后进入任务列表
	/**
	 * system is the int stored under "sytem" turned into a string, so a missing value becomes
	 * "-1". It is set only in onResume.
	 */
	private String system;
	/**
	 * Both launches for a result use REQUEST_CODE. onActivityResult treats RESULT_CODE 101 as a
	 * building selection and RESULT_OK as a project choice whose follow-up screen depends on
	 * typeProject.
	 */
	private int RESULT_CODE = 101, REQUEST_CODE = 1;
	private String user_type_id;
	/**
	 * Parsed once from projectinfo in fetchIntent. Only the id 4 branch of the click switch reads
	 * it.
	 */
	private InProjectGroups inprojectGroups;

	private String unit_id;

	/**
	 * Holds the last parsed count response. Both count requests overwrite it, so it keeps
	 * whichever reply arrived last.
	 */
	private JlhlBackCountBean jlhlBackCountBean;

	/**
	 * province_id and level are read in initTopData and only decide whether some optional tiles
	 * are added.
	 */
	private String province_id;
	private String level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: fetchIntent parses the intent before anything else, and bindViews
		// must come before bindListener and initTopData because both use the views it looks up.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.in_project_details);
		fetchIntent();

		bindViews();
		bindListener();
		initTopData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The selection is read again on every resume, so a building saved under the same user and
		// group key elsewhere shows up when the user comes back to this screen.
		String userId =
				SpUtils.getInstance(context).getString("user_id", "");
		// The key is spelled "sytem" and must match wherever it is written. A missing value gives
		// -1, which becomes "-1".
		system = "" + SpUtils.getInstance(context).getInt(
				"sytem", -1);
		project_group_id =
				SpUtils.getInstance(context).getString(
						"project_group_id", "");

		// Both values are part of the stored keys. For example, user "u7" and group "g3" give the
		// key "u7g3projectid". When either one is empty, no scoped lookup is done.
		if (!StringUtil.isNullOrEmpty(userId)
				&& !StringUtil.isNullOrEmpty(project_group_id)) {
			// The default is null, so project_id becomes null when nothing was saved. Later code
			// checks it with isNullOrEmpty or TextUtils.isEmpty.
			project_id =
					SpUtils.getInstance(context).getString(
							userId + project_group_id + "projectid",
							null);
			project_name =
					SpUtils.getInstance(context)
							.getString(
									userId + project_group_id
											+ "project_name", null);
			String project_or_goup =
					SpUtils.getInstance(context).getString(
							userId + project_group_id
									+ "project_or_group", "");
			// An empty stored name leaves the label as it was instead of blanking it.
			if (!StringUtil.isNullOrEmpty(project_name)) {
				tv_project_name.setText(project_name);

			}
			// This is the static Util helper, not the private saveProjectInfor further down in
			// this class.
			Util.saveProjectInfor(context, project_id, project_name);
			// Copies the group-scoped flag into the plain "project_or_group" key, which other
			// screens can read without knowing the user and group.
			SpUtils.getInstance(getApplicationContext()).save(
					"project_or_group", project_or_goup);
		}
		// The count URL ends with the building id, so this request is skipped until a building is
		// known.
		if (!TextUtils.isEmpty(project_id)) {
			getJlhlBacklogCount();
		}
		// The contractor count does not need a building. With no project_id it sends the id 0 and
		// adds project_group_id as a query instead.
		if (Util.isCurrentUnitIsShigongfang(context)) {
			// 获取施工方待办数量
			getShigongfangTaskNumber();
		}
		// 获取安全管理的待办数量
		getAquanguanliNumber();

	}

	private void bindListener() {
		// Both the building row and the expand row are handled by the onClick below.
		ll_choose_project.setOnClickListener(this);
		ll_more.setOnClickListener(this);

		mgv_top.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The top grid passes 2 and the bottom grid passes 1, the same numbers the
				// adapters use for their layouts. ItemOnclick uses this number to pick which list
				// the position indexes.
				ItemOnclick(position, 2);
			}
		});
		mgv_bottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ItemOnclick(position, 1);
			}
		});
	}

	/**
	 * gridview的点击事件
	 * 
	 * @param position
	 */
	private void ItemOnclick(int position, int type) {
		// Type 1 selects the bottom list and any other value the top list. The empty list made
		// here is always replaced.
		List<NineInfo> itemData = new ArrayList<NineInfo>();
		if (type == 1) {

			itemData = bottomDatas;
		} else {

			itemData = topDatas;
		}

		// The branch is chosen by tile id, not by position, because tile order differs by role.
		// For example, position 1 of the top grid is the notice tile (id 5) for an owner unit but
		// quality management (id 2) for a supervisor unit.
		int id = itemData.get(position).id;
		switch (id) {
			case 1:// 施工报验
				// This is the common pattern below: with no building chosen, a toast is shown and
				// the floor picker opens with a page code instead of the target screen.
				if (!StringUtil.isNullOrEmpty(project_id)) {
					// unit_type is stored as a string and parsed here. Units 3 and 2 get one
					// summary list, 4 gets another, and every other number gets the third.
					int unit_type =
							Integer.parseInt(SpUtils.getInstance(context)
									.getString("unit_type", ""));
					if (unit_type == 3 || unit_type == 2) {
						// 施工方 或者专业承包方
						Intent shigongInten =
								new Intent(context,
										ShigongBaoyanHuizongTaskListAcitivity.class);
						startActivity(shigongInten);
					} else if (unit_type == 4) {
						// 监理
						Intent shigongInten =
								new Intent(context,
										JianliBaoyanHuizongTaskListAcitivity.class);
						startActivity(shigongInten);
					} else {
						// 甲方
						Intent shigongInten =
								new Intent(context,
										JiafangbaoyanHuizongListActivity.class);
						startActivity(shigongInten);
					}
				} else {
					ToastUtils.shortgmsg(context, "请先选择单体");
					startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_SGBY);
				}
				break;

			case 2:// 监理任务管理

				// User types "1", "2" and "404" go to task management, which needs a building.
				// Every other user type picks a project through GetTaskProjectsActivity.
				if ("2".equals(user_type_id) || "1".equals(user_type_id)
						|| "404".equals(user_type_id)) {// 监理任务管理
					if (!StringUtil.isNullOrEmpty(project_id)) {
						Intent intent =
								new Intent(context, TaskManageActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), "请先选择单体",
								Toast.LENGTH_SHORT).show();

						startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_TASK_MANAGE);
					}
				} else {// 普通人进入工程选择

					Intent intent =
							new Intent(context, GetTaskProjectsActivity.class);
					intent.putExtra("isExistProject", false);
					// The result arrives later in onActivityResult. Because typeProject is "2" at
					// that point, the chosen project opens JLTaskListActivity.
					startActivityForResult(intent, REQUEST_CODE);
					// Clears the plain "projectid" key. The group-scoped key read in onResume is
					// not changed here.
					SpUtils.getInstance(context).save("projectid", "");
					typeProject = "2";
				}

				break;
			case 3:// 历史数据
				Intent intentHistory = new Intent(context,
						HistoryMainActivity.class);

				if (!StringUtil.isNullOrEmpty(project_id)) {
					// History gets the project group id under "projectId" and the building id
					// under "floorId".
					intentHistory.putExtra("projectId", project_group_id);
					intentHistory.putExtra("floorId", project_id);
					intentHistory.putExtra("name", project_name);
					startActivity(intentHistory);
				} else {
					ToastUtils.shortgmsg(context, "请先选择单体");

					startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_LSSJ);
				}

				break;

			case 4:// 参考资料

				Intent intent = new Intent(context, ReferenceMaterialActivity.class);
				// Uses the system value from the JSON parsed in onCreate, unlike id 32, which
				// parses projectinfo again.
				intent.putExtra("system", inprojectGroups.getSystem());
				startActivity(intent);

				break;
			case 5:// 监理通知
				Intent intent3 = new Intent(context, NoticeInterface.class);
				startActivity(intent3);
				break;

			case 6:// 工程状态
				Intent intenta =
						new Intent(context, EngineeringState.class);
				if (!StringUtil.isNullOrEmpty(project_id)) {
					intenta.putExtra("projectId", project_id);
					intenta.putExtra("project_name", project_name);
					// The building name is sent both as "project_name" and as "floor_name".
					intenta.putExtra("floor_name", project_name);
					intenta.putExtra("project_or_group", project_or_group);
					// The "boolean" extra carries the string "1", not a boolean.
					intenta.putExtra("boolean", "1");
					startActivity(intenta);
				} else {
					ToastUtils.shortgmsg(context, "请先选择单体");

					startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_GCZT);
				}

				break;
			case 7:// 事故处理
				Intent accidenttreatment =
						new Intent(context, AccidentTreatment.class);
				if (!StringUtil.isNullOrEmpty(project_id)) {
					accidenttreatment.putExtra("floorId", project_id);
					startActivity(accidenttreatment);
				} else {
					ToastUtils.shortgmsg(context, "请先选择单体");

					startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_SGCL);
				}
				break;
			case 8:// 监理日志
				Intent intent7 =
						new Intent(context, JournalManageActivity.class);

				startActivity(intent7);
				break;
			case 9:// 月报周报
				Intent intent8 =
						new Intent(InProjectDetails.this,
								MonthWeekDayReportActivity.class);
				intent8.putExtra("project_group_id", project_group_id);
				intent8.putExtra("projectinfo", projectinfo);
				startActivity(intent8);
				break;
			case 11:// 项目简介
				Intent intent10 = new Intent(context, InProjectDescription.class);
				startActivity(intent10);
				break;
			case 12:// 项目会议
				Intent intent11 = new Intent(context, Meeting.class);
				intent11.putExtra("projectId", project_group_id);
				intent11.putExtra("showAdd", true);
				intent11.putExtra("project_group_name", project_group_name);
				intent11.putExtra("has_jianli", true);// 是否有监理的会议
				startActivity(intent11);

				break;
			case 13:// 会审变更
				Intent intent12 =
						new Intent(context, DesignDocumentActivity.class);
				// Only a null id is checked here. The screen opens either way, and an empty id is
				// still passed on.
				if (project_id != null) {
					intent12.putExtra("project_name", project_name);
					intent12.putExtra("projectId", project_id);
				}
				startActivity(intent12);
				break;
			case 14:// 风险评估
				Intent intentRisk = new Intent(InProjectDetails.this, RiskAssessment.class);
				// There is no building check here, so a null project_id is passed as it is.
				intentRisk.putExtra("projectId", project_id);
				intentRisk.putExtra("project_name", project_name);
				startActivity(intentRisk);

				break;
			case 15:// 进度任务
				Intent intentplan = new Intent(context, Schedules.class);
				if (!StringUtil.isNullOrEmpty(project_id)) {
					intentplan.putExtra("floorId", project_id);
					intentplan.putExtra("project_group_id", project_group_id);
					startActivity(intentplan);
				} else {
					// The picker is started before the toast. The user sees the same result as in
					// the branches that toast first.
					startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_JDGL);
					ToastUtils.shortgmsg(context, "请先选择单体");
				}
				break;
			case 16:// 月计量
				Intent intentMonth = new Intent(context, MonthlyMeasurement.class);
				if (!StringUtil.isNullOrEmpty(project_id)) {

					intentMonth.putExtra("project_name", project_name);
					startActivity(intentMonth);
				} else {
					startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_YJL);
					ToastUtils.shortgmsg(context, "请先选择单体");
				}
				break;
			case 17:
				// 待协调事宜
				Intent intentcoordinate =
						new Intent(context, CoordinationMattersActivity.class);
				intentcoordinate.putExtra("project_group_id", project_group_id);
				intentcoordinate.putExtra("project_name", project_name);
				startActivity(intentcoordinate);

				break;

			case 18:
				// 资料欠缺
				if (!StringUtil.isNullOrEmpty(project_id)) {
					Intent intentzlqq =
							new Intent(context, SgbyZiliaoqianqueActivity.class);
					startActivity(intentzlqq);
				} else {

					startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_ZLQQ);
					ToastUtils.shortgmsg(context, "请先选择单体");

				}
				break;

			case 19:// 监管轨迹
				Intent intnetPath =
						new Intent(context, WorkPathActivity.class);
				startActivity(intnetPath);
				break;

			case 20:// 施工方质量管理

				if (!StringUtil.isNullOrEmpty(project_id)) {
					Intent taskIntent =
							new Intent(context,
									ShigongfangTaskManageActivity.class);
					startActivity(taskIntent);
				} else {
					ToastUtils.shortgmsg(context, "请先选择单体");
					startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_SHIGONG_TASK);
				}
				break;

			case 21:// 施工方管理日志
				Intent intent21 =
						new Intent(context, JournalManageActivity.class);
				startActivity(intent21);

				break;
			case 22:// 施工通知
				Intent intent22 =
						new Intent(context, ProceedNotifitionList.class);
				startActivity(intent22);

				break;
			case 23:// 施工会议
				Intent intent23 =
						new Intent(context, Meeting.class);
				// meeting_belong 1 and the "comefrom" tag tell Meeting this is a contractor
				// meeting. The id 12 branch instead sets has_jianli.
				intent23.putExtra("meeting_belong", 1);
				intent23.putExtra("projectId", project_group_id);
				intent23.putExtra("comefrom", "ShigongfangManageActivity");
				intent23.putExtra("showAdd", true);
				intent23.putExtra("project_group_name", project_group_name);
				startActivity(intent23);

				break;
			case 24:// 安全管理
				UtilLog.e("tag", "进入安全管理");
				Intent intent24 =
						new Intent(context, SafetyManagementActivity.class);
				startActivity(intent24);

				break;
			case 25:// 工程节点
				UtilLog.e("tag", "进入工程节点");
				if (!StringUtil.isNullOrEmpty(project_id)) {

					Intent topIntent =
							new Intent(context, TopCodeListActivity.class);
					startActivity(topIntent);
				} else {
					startToSelectFloorActivity(UtilVar.TO_PAGE_GCHL_FLOOR_GCJD);
					ToastUtils.shortgmsg(context, "请先选择单体");
				}
				break;
			case 26:// 政府巡检
				Intent intentZFXJ =
						new Intent(context, GovernmentInspectionActivity.class);
				startActivity(intentZFXJ);

				break;
			case 27:// 项目会议
				Intent intentXMHY =
						new Intent(context, Meeting.class);
				// Unlike ids 12 and 23, no projectId is passed here.
				intentXMHY.putExtra("showAdd", true);
				intentXMHY.putExtra("project_group_name", project_group_name);
				intentXMHY.putExtra("zjz_js_two", true);
				startActivity(intentXMHY);
				break;
			case 28:// 口碑评价
				Intent intentKBPJ =
						new Intent(context, Relatedparty.class);
				startActivity(intentKBPJ);
				break;
			case 29:// 会议管理
				Intent intentHYGL = new Intent(context, Meeting.class);
				intentHYGL.putExtra("showAdd", true);
				intentHYGL.putExtra("project_group_name", project_group_name);
				startActivity(intentHYGL);
				break;

			case 30: {// 工作汇报
				Intent intentGZHB = new Intent(context, WorkReportActivity.class);
				// The key here is "projectInfo", the same key fetchIntent reads in this activity.
				intentGZHB.putExtra("projectInfo", projectinfo);
				intentGZHB.putExtra("project_group_id", project_group_id);
				startActivity(intentGZHB);
				break;
			}
			case 31: {// 项目简介
				Intent intent32 = new Intent(context, InProjectDescription.class);
				startActivity(intent32);
				break;
			}
			case 32: {// 参考资料
				// projectinfo is parsed again on each tap. If the extra was absent, projectGroups
				// depends on what JsonUtils.ToGson returns for null.
				InProjectGroups projectGroups = JsonUtils.ToGson(projectinfo, InProjectGroups.class);
				Intent intentReference = new Intent(context, ReferenceMaterialActivity.class);
				intentReference.putExtra("system", projectGroups.getSystem());
				startActivity(intentReference);

				break;
			}

			case 33:// 施工方-施工报验
				Intent intent33 = new Intent(context, ShigongbaoyanSignHuizongListActivity.class);
				startActivity(intent33);

				break;
			case 34:// 通知指令
				Intent intent34 = new Intent(context, NotificationDirectiveActivity.class);
				startActivity(intent34);
				break;

			case 35:// 发布任务-工作沟通
				Intent intent35 = new Intent(context, ReleaseTaskActivity.class);
				// Passes the project group id, not the building id.
				intent35.putExtra("projectId", project_group_id);
				intent35.putExtra("people_chose_type", 14);// 工作沟通
				startActivity(intent35);

				break;

			default:
				break;
		}
	}

	private void bindViews() {
		// The casts must match the widget types in the layout, or the lookup throws
		// ClassCastException at start-up.
		ll_choose_project = (LinearLayout) findViewById(R.id.ll_choose_project);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		mgv_top = (MyGridView) findViewById(R.id.mgv_top);
		mgv_bottom = (MyGridView) findViewById(R.id.mgv_bottom);

		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		iv_open = (ImageView) findViewById(R.id.iv_open);
	}

	private void fetchIntent() {
		// projectinfo keeps the raw string for forwarding, and inprojectGroups keeps the parsed
		// form.
		projectinfo = getIntent().getStringExtra("projectInfo");
		inprojectGroups =
				JsonUtils.ToGson(projectinfo, InProjectGroups.class);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = null;
		// This local project_name hides the field. The first branch writes this.project_name,
		// while the second branch never changes the screen's own selection.
		String project_name = null, project_id_now = null;
		boolean isProject = false;
		// Result 101 is a building selection. It updates the fields, the plain "projectid" key,
		// the label and the group-scoped keys, in that order.
		if ((requestCode == REQUEST_CODE) && (resultCode == RESULT_CODE)) {
			this.project_name = data.getStringExtra("name");
			project_id = data.getStringExtra("project_id");
			project_or_group = data.getStringExtra("project_or_group");
			SpUtils.getInstance(getApplicationContext()).save(
					"projectid", project_id);
			tv_project_name.setText(this.project_name);
			saveProjectInfor(project_id, this.project_name);
		} else if ((requestCode == REQUEST_CODE) && (resultCode == RESULT_OK)) {
			project_name = data.getStringExtra("name");
			project_id_now = data.getStringExtra("id");
			isProject = data.getBooleanExtra("isProject", false);
			if ("1".equals(typeProject)) {
				saveProjectInfor(project_id_now, project_name);

				intent = new Intent(context, NoticeInterface.class);
				intent.putExtra("projectId", project_id_now);
				// "project_name" carries the project group name, while "name" carries the name of
				// the project just chosen.
				intent.putExtra("project_name", project_group_name);
				intent.putExtra("name", project_name);
				intent.putExtra("isProject", isProject);

				startActivity(intent);
			} else if ("2".equals(typeProject)) {
				saveProjectInfor(project_id_now, project_name);
				intent = new Intent(context, JLTaskListActivity.class);
				intent.putExtra("projectId", project_id_now);
				intent.putExtra("project_name", project_group_name);
				intent.putExtra("name", project_name);
				intent.putExtra("isProject", isProject);
				startActivity(intent);
			}
		}
	}

	/**
	 * 获取待办数量
	 */
	private void getJlhlBacklogCount() {
		// Sends a GET to the count endpoint with the building id in the path, condition 0 and
		// belong 0. The stored token goes in the Authorization header.
		String token = SpUtils.getInstance(getApplication()).get("token", null);
		// 参数
		String url = ConstantUtils.getJlhlBacklogCount + "/" + project_id;
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of 0 makes every resume fetch fresh counts instead of reusing a cached
		// reply.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("condition", "0");
		params.addQueryStringParameter("belong", "0");
		params.addHeader("Authorization", token);
		HttpHandler httpHandler =
				httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								UtilLog.e("tagF", arg1);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								JSONObject jsonObject = null;

								try {
									// The body has an errcode string and a msg field that holds a
									// nested JSON string, which Gson turns into JlhlBackCountBean.
									jsonObject = new JSONObject(arg0.result);
									String str = jsonObject.getString("errcode");
									String msg = jsonObject.getString("msg");
									UtilLog.e("tag", arg0.result);
									// Counts are applied only when errcode parses to 200. Any
									// other code leaves the badges unchanged.
									if (Integer.parseInt(str) == 200) {
										Gson gson = new Gson();
										jlhlBackCountBean = gson.fromJson(msg, JlhlBackCountBean.class);

										// inspect goes to tile 1, notice to tile 5 and taskTotal
										// to tile 2. Both lists are scanned because a tile sits in
										// the top grid for some roles and the bottom grid for
										// others.
										for (int i = 0; i < topDatas.size(); i++) {
											if (topDatas.get(i).id == 1) {
												topDatas.get(i).num = jlhlBackCountBean.inspect;
											} else if (topDatas.get(i).id == 5) {
												topDatas.get(i).num = jlhlBackCountBean.notice;

											} else if (topDatas.get(i).id == 2) {
												topDatas.get(i).num = jlhlBackCountBean.taskTotal;
											}

										}
										for (int i = 0; i < bottomDatas.size(); i++) {
											if (bottomDatas.get(i).id == 1) {
												bottomDatas.get(i).num = jlhlBackCountBean.inspect;
											} else if (bottomDatas.get(i).id == 5) {
												bottomDatas.get(i).num = jlhlBackCountBean.notice;

											} else if (bottomDatas.get(i).id == 2) {
												bottomDatas.get(i).num = jlhlBackCountBean.taskTotal;
											}

										}
										// When the adapter exists, a new adapter is built over the
										// same list and set on the grid, which redraws every
										// badge.
										if (topViewItemAdapter != null) {
											topViewItemAdapter = new GridViewItemAdapter(topDatas, context, 2);
											mgv_top.setAdapter(topViewItemAdapter);
										} else {
											topViewItemAdapter.notifyDataSetChanged();
										}

										if (bottomViewItemAdapter != null) {
											bottomViewItemAdapter = new GridViewItemAdapter(bottomDatas, context, 1);
											mgv_bottom.setAdapter(bottomViewItemAdapter);
										} else {
											bottomViewItemAdapter.notifyDataSetChanged();
										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
		addXUtilThread(httpHandler);
	}

	/**
	 * 获取施工方的质量管理的待办数量
	 */
	private void getShigongfangTaskNumber() {
		String token =
				SpUtils.getInstance(getApplication())
						.get("token", null);
		// This uses the same endpoint as getJlhlBacklogCount, but with belong 1, and the results
		// go to different tile ids.
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("condition", "0");
		String url = "";
		// With no building, the path id is "0" and project_group_id goes in as a query parameter.
		// With a building, only the building id is sent.
		if (StringUtil.isNullOrEmpty(project_id)) {
			url = ConstantUtils.getJlhlBacklogCount + "/" + "0";
			params.addQueryStringParameter("project_group_id",
					project_group_id);
		}
		else {
			url = ConstantUtils.getJlhlBacklogCount + "/" + project_id;
		}

		params.addQueryStringParameter("belong", "1");
		params.addHeader("Authorization", token);
		HttpHandler httpHandler =
				httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								UtilLog.e("tagF", arg1);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								JSONObject jsonObject = null;

								try {
									jsonObject = new JSONObject(arg0.result);
									String str = jsonObject.getString("errcode");
									String msg = jsonObject.getString("msg");
									UtilLog.e("tag", arg0.result);
									if (Integer.parseInt(str) == 200) {
										Gson gson = new Gson();
										jlhlBackCountBean = gson.fromJson(msg, JlhlBackCountBean.class);

										// taskTotal goes to tile 20, notice to tile 22 and meeting
										// to tile 23. Tiles 22 and 23 show the contractor notice
										// and meeting counts.
										for (int i = 0; i < topDatas.size(); i++) {
											if (topDatas.get(i).id == 20) {
												topDatas.get(i).num = jlhlBackCountBean.taskTotal;
											} else if (topDatas.get(i).id == 22) {
												topDatas.get(i).num = jlhlBackCountBean.notice;

											}
											else if (topDatas.get(i).id == 23) {
												topDatas.get(i).num = jlhlBackCountBean.meeting;

											}

										}
										for (int i = 0; i < bottomDatas.size(); i++) {
											if (bottomDatas.get(i).id == 20) {
												bottomDatas.get(i).num = jlhlBackCountBean.taskTotal;
											} else if (bottomDatas.get(i).id == 22) {
												bottomDatas.get(i).num = jlhlBackCountBean.notice;

											}
											else if (bottomDatas.get(i).id == 23) {
												bottomDatas.get(i).num = jlhlBackCountBean.meeting;

											}

										}
										// Same redraw as in getJlhlBacklogCount: a new adapter
										// over the shared list is set on the grid.
										if (topViewItemAdapter != null) {
											topViewItemAdapter = new GridViewItemAdapter(topDatas, context, 2);
											mgv_top.setAdapter(topViewItemAdapter);
										} else {
											topViewItemAdapter.notifyDataSetChanged();
										}

										if (bottomViewItemAdapter != null) {
											bottomViewItemAdapter = new GridViewItemAdapter(bottomDatas, context, 1);
											mgv_bottom.setAdapter(bottomViewItemAdapter);
										} else {
											bottomViewItemAdapter.notifyDataSetChanged();
										}

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
		addXUtilThread(httpHandler);
	}

	/**
	 * 获取安全管理的待办数量
	 */
	private void getAquanguanliNumber() {
		// The request is delegated to ProjectDetailsModel with the project group id. The callback
		// gets only the integer count.
		HttpHandler httpHandler = ProjectDetailsModel.getAnqunguanliNumber(context, project_group_id, new OnRequestSuccessListener<Integer>() {
			@Override
			public void onSuccess(Integer result) {

				// Only positive counts are written. A null or zero result leaves tile 24's current
				// num as it is.
				if (result != null) {
					if (result > 0) {
						// Only the top list is scanned because every role that has the safety tile
						// (id 24) adds it to topDatas.
						for (int i = 0; i < topDatas.size(); i++) {
							if (topDatas.get(i).id == 24) {
								topDatas.get(i).num = result;
							}

						}
						if (topViewItemAdapter != null) {
							topViewItemAdapter = new GridViewItemAdapter(topDatas, context, 2);
							mgv_top.setAdapter(topViewItemAdapter);
						} else {
							topViewItemAdapter.notifyDataSetChanged();
						}
					}

				}
			}
		});
		addXUtilThread(httpHandler);
	}


	@Override
	public void onClick(View v) {
		// The base class handles its own clicks first. The switch below only reacts to this
		// screen's two rows.
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
			case R.id.ll_choose_project:// 选中单体
				// Unlike startToSelectFloorActivity, this launch waits for a result, and the
				// choice comes back to onActivityResult.
				intent = new Intent(this, FloorList_mian.class);
				intent.putExtra("Floor_intent_id", "1");
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.ll_more:
				// Toggles the bottom grid between VISIBLE and GONE and swaps the arrow drawable to
				// match.
				int visible = mgv_bottom.getVisibility();
				if (visible == View.VISIBLE) {
					mgv_bottom.setVisibility(View.GONE);
					iv_open.setImageDrawable(getResources().getDrawable(
							R.drawable.jlhl_right));
				} else {
					mgv_bottom.setVisibility(View.VISIBLE);
					iv_open.setImageDrawable(getResources().getDrawable(
							R.drawable.jlhl_bottom));

				}

				break;
			default:
				break;
		}

	}

	private void initTopData() {
		// These values come from the store written at login or at project selection. A missing key
		// gives null, or "" for level.
		unit_type = SpUtils.getInstance(context).get("unit_type", null);
		user_type_id =
				SpUtils.getInstance(context).get("user_type_id", null);
		unit_id = SpUtils.getInstance(context).get("unit_id", null);
		project_group_id =
				SpUtils.getInstance(context).get("project_group_id",
						null);

		province_id = SpUtils.getInstance(context).get("province_id", null);// 省份id
		project_group_name = SpUtils.getInstance(context).get("project_group_name", null);// 项目名称
		level = SpUtils.getInstance(context).get("level", "");// 项目级别
		// The title is set only when a project group name is stored.
		if (project_group_name != null) {
			setBaseTitle(project_group_name);
		}

		// Each tile holds a label, an id matched by the click switch and the adapter, a drawable,
		// and isExsitProject, which makes the adapter show the needs-building marker.
		NineInfo sgby = new NineInfo();
		sgby.name = "施工报验";
		sgby.id = 1;
		sgby.isExsitProject = true;
		sgby.image = R.drawable.sgby;

		NineInfo rwgl = new NineInfo();
		rwgl.name = "监理质量管理";
		rwgl.isExsitProject = true;
		rwgl.id = 2;
		rwgl.image = R.drawable.rwgl;

		NineInfo tz = new NineInfo();
		tz.name = "监理通知";
		tz.id = 5;
		tz.image = R.drawable.tz;

		NineInfo gczt = new NineInfo();
		gczt.name = "工程状态";
		gczt.id = 6;
		gczt.isExsitProject = true;
		gczt.image = R.drawable.gczt;

		NineInfo jlrz = new NineInfo();
		jlrz.name = "监理日志";
		jlrz.id = 8;
		jlrz.image = R.drawable.ckzl;

		NineInfo ybzb = new NineInfo();
		ybzb.name = "月报周报";
		ybzb.id = 9;
		ybzb.image = R.drawable.ybzb;

		NineInfo hsbg = new NineInfo();
		hsbg.name = "会审变更";
		hsbg.id = 13;
		hsbg.image = R.drawable.hsbg;

		NineInfo jdrw = new NineInfo();
		jdrw.name = "进度任务";
		jdrw.id = 15;
		jdrw.isExsitProject = true;
		jdrw.image = R.drawable.hsbg;

		NineInfo ydzjgl = new NineInfo();
		ydzjgl.name = "月度造价";
		ydzjgl.isExsitProject = true;
		ydzjgl.id = 16;
		ydzjgl.image = R.drawable.hsbg;

		NineInfo xtsy = new NineInfo();
		xtsy.name = "协调事宜";
		xtsy.id = 17;
		xtsy.image = R.drawable.hsbg;

		NineInfo zlqq = new NineInfo();
		zlqq.name = "资料欠缺";
		zlqq.isExsitProject = true;
		zlqq.id = 18;
		zlqq.image = R.drawable.zlqq;

		NineInfo guiji = new NineInfo();
		guiji.name = "轨迹";
		guiji.id = 19;
		guiji.image = R.drawable.zhgl_guji;

		NineInfo shigongguanli = new NineInfo();
		shigongguanli.name = "施工质量管理";
		shigongguanli.id = 20;
		shigongguanli.isExsitProject = true;
		shigongguanli.image = R.drawable.zhgl_sgtask;
		NineInfo shigongRizhi = new NineInfo();
		shigongRizhi.name = "施工日志";
		shigongRizhi.id = 21;
		shigongRizhi.image = R.drawable.zhgl_sgrz;
		NineInfo shigongTongzhi = new NineInfo();
		shigongTongzhi.name = "施工通知";
		shigongTongzhi.id = 22;
		shigongTongzhi.image = R.drawable.zhgl_sgtz;
		NineInfo shigongHuiyi = new NineInfo();
		shigongHuiyi.name = "施工会议";
		shigongHuiyi.id = 23;
		shigongHuiyi.image = R.drawable.zhgl_sghy;
		NineInfo aqgl = new NineInfo();
		aqgl.name = "安全管理";
		aqgl.id = 24;
		aqgl.image = R.drawable.aqgl_inco;
		NineInfo gcjd = new NineInfo();
		gcjd.name = "工程节点";
		gcjd.isExsitProject = true;
		gcjd.id = 25;
		gcjd.image = R.drawable.app_gcjd;

		NineInfo zfxj = new NineInfo();
		zfxj.name = "政府巡检";
		zfxj.id = 26;
		zfxj.image = R.drawable.app_zfxj;

		NineInfo xmlh = new NineInfo();
		xmlh.name = "项目会议";
		xmlh.id = 27;
		xmlh.image = R.drawable.app_xhlh;

		NineInfo kbpj = new NineInfo();
		kbpj.name = "口碑评价";
		kbpj.id = 28;
		kbpj.image = R.drawable.app_kbpj;

		NineInfo hygl = new NineInfo();
		hygl.name = "会议管理";
		hygl.id = 29;
		hygl.image = R.drawable.app_hygl;

		NineInfo gzbg = new NineInfo();
		gzbg.name = "工作报告";
		gzbg.id = 30;
		gzbg.image = R.drawable.app_gzbg;

		NineInfo xmjj = new NineInfo();
		xmjj.name = "项目简介";
		xmjj.id = 31;
		xmjj.image = R.drawable.app_xmjj;

		NineInfo ckzl = new NineInfo();
		ckzl.name = "参考资料";
		ckzl.id = 32;
		ckzl.image = R.drawable.app_ckzl;

		NineInfo kgljctz = new NineInfo();
		kgljctz.name = "通知指令";
		kgljctz.id = 34;
		kgljctz.image = R.drawable.app_kgljctz;

		NineInfo newShigongbaoyan = new NineInfo();
		newShigongbaoyan.name = "施工报验";
		newShigongbaoyan.id = 33;
		newShigongbaoyan.image = R.drawable.zhgl_new_shigongbaoyan;

		NineInfo gzgt = new NineInfo();
		gzgt.name = "工作沟通";
		gzgt.id = 35;
		gzgt.image = R.drawable.app_gzgt;

		// The role checks run in order: owner, supervisor, contractor, then the unit_type numbers.
		// The first match decides both lists. A unit_type not listed gets two empty lists.
		if (Util.isCurrentUnitIsJiafang(context)) {
			// 甲方
			topDatas.add(sgby);
			topDatas.add(tz);
			topDatas.add(jlrz);
			// This reads "level" from the store again instead of using the level field, but it is
			// the same key.
			if ("1".equals(SpUtils.getInstance(context).get("level", ""))) {
				topDatas.add(gcjd);
			}
			topDatas.add(aqgl);
			topDatas.add(zfxj);
			// The notice-directive tile (id 34) is added only when province_id is "27". This check
			// appears in every role branch.
			if ("27".equals(province_id)) {
				topDatas.add(kgljctz);
			}
			bottomDatas.add(gczt);
			bottomDatas.add(hsbg);
			bottomDatas.add(ybzb);
			bottomDatas.add(rwgl);

			if ("1".equals(level)) {
				bottomDatas.add(guiji);
			}
			bottomDatas.add(kbpj);
			bottomDatas.add(hygl);
			bottomDatas.add(gzbg);
			bottomDatas.add(xmjj);
			bottomDatas.add(ckzl);

		} else if (Util.isCurrentUnitIsJianli(context)) {
			// 监理
			topDatas.add(sgby);
			topDatas.add(rwgl);
			topDatas.add(tz);
			topDatas.add(jlrz);
			topDatas.add(ybzb);
			topDatas.add(zlqq);
			topDatas.add(aqgl);
			topDatas.add(zfxj);
			if ("27".equals(province_id)) {
				topDatas.add(kgljctz);
			}

			bottomDatas.add(gczt);
			bottomDatas.add(hsbg);

			// The track tile is shown to user types "1" and "2", or whenever level is "1".
			if ("1".equals(user_type_id) || "2".equals(user_type_id)
					|| "1".equals(level)) {
				bottomDatas.add(guiji);
			}

			bottomDatas.add(kbpj);
			bottomDatas.add(hygl);
			bottomDatas.add(gzbg);
			bottomDatas.add(xmjj);
			bottomDatas.add(ckzl);

		} else if (Util.isCurrentUnitIsShigongfang(context)) {
			// 施工方
			topDatas.add(sgby);
			topDatas.add(tz);
			topDatas.add(zlqq);
			topDatas.add(shigongguanli);
			topDatas.add(shigongRizhi);
			topDatas.add(shigongTongzhi);
			topDatas.add(shigongHuiyi);
			topDatas.add(aqgl);
			topDatas.add(zfxj);
			if ("27".equals(province_id)) {
				topDatas.add(kgljctz);
			}

			bottomDatas.add(gczt);
			bottomDatas.add(hsbg);
			bottomDatas.add(guiji);

			bottomDatas.add(kbpj);
			bottomDatas.add(hygl);
			bottomDatas.add(gzbg);
			bottomDatas.add(xmjj);
			bottomDatas.add(ckzl);

		} else {
			// The remaining unit types all use the newer inspection tile (id 33) instead of id 1.
			if ("6".equals(unit_type) || "9".equals(unit_type)) {
				topDatas.add(hsbg);
				topDatas.add(aqgl);
				topDatas.add(newShigongbaoyan);
				if ("27".equals(province_id)) {
					topDatas.add(kgljctz);
				}
				if ("1".equals(level)) {
					bottomDatas.add(guiji);
				}
				bottomDatas.add(kbpj);
				bottomDatas.add(gzbg);
				bottomDatas.add(xmjj);
				bottomDatas.add(ckzl);

			} else if ("5".equals(unit_type) || "17".equals(unit_type)) {
				topDatas.add(rwgl);
				topDatas.add(tz);
				topDatas.add(jlrz);
				topDatas.add(ybzb);
				topDatas.add(newShigongbaoyan);
				if ("27".equals(province_id)) {
					topDatas.add(kgljctz);
				}
				bottomDatas.add(guiji);
				bottomDatas.add(kbpj);
				// system is first set in onResume, which runs after onCreate, so on this first
				// build it is still null and the project meeting tile (id 27) is added.
				if (!"3".equals(system)) {
					bottomDatas.add(xmlh);
				} else {
					bottomDatas.add(hygl);
				}
				bottomDatas.add(gzbg);
				bottomDatas.add(xmjj);
				bottomDatas.add(ckzl);
				bottomDatas.add(gzgt);
			} else if ("15".equals(unit_type)) {
				topDatas.add(tz);
				topDatas.add(gczt);
				topDatas.add(aqgl);
				topDatas.add(newShigongbaoyan);
				if ("27".equals(province_id)) {
					topDatas.add(kgljctz);
				}
				if ("1".equals(level)) {
					bottomDatas.add(guiji);
				}
				bottomDatas.add(kbpj);
				bottomDatas.add(gzbg);
				bottomDatas.add(xmjj);
				bottomDatas.add(ckzl);
			} else if ("16".equals(unit_type)) {
				topDatas.add(tz);
				topDatas.add(gczt);
				topDatas.add(hsbg);
				topDatas.add(aqgl);
				topDatas.add(newShigongbaoyan);
				if ("27".equals(province_id)) {
					topDatas.add(kgljctz);
				}
				if ("1".equals(level)) {
					bottomDatas.add(guiji);
				}
				bottomDatas.add(kbpj);
				bottomDatas.add(hygl);
				bottomDatas.add(gzbg);
				bottomDatas.add(xmjj);
				bottomDatas.add(ckzl);
			}
		}

		// The adapters wrap the same list objects that the count callbacks change later.
		topViewItemAdapter = new GridViewItemAdapter(topDatas, context, 2);
		bottomViewItemAdapter =
				new GridViewItemAdapter(bottomDatas, context, 1);
		mgv_top.setAdapter(topViewItemAdapter);
		mgv_bottom.setAdapter(bottomViewItemAdapter);

		// An empty bottom list hides both the expand row and the grid. Otherwise both keep the
		// visibility set in the layout.
		if (bottomDatas.size() == 0) {
			ll_more.setVisibility(View.GONE);
			mgv_bottom.setVisibility(View.GONE);
		}

	}

	/**
	 * 保存项目id和名称
	 * 
	 * @param project_id
	 * @param project_name
	 */
	private void saveProjectInfor(String project_id, String project_name) {
		// The three keys are prefixed with user id and project group id, so each user keeps a
		// separate building per project group. Nothing is saved when either prefix is empty.
		String userId =
				SpUtils.getInstance(context).getString("user_id", "");
		if (!StringUtil.isNullOrEmpty(userId)
				&& !StringUtil.isNullOrEmpty(project_group_id)) {
			// String concatenation turns a null id or name into the text "null" rather than
			// storing null.
			SpUtils.getInstance(context).save(
					userId + project_group_id + "projectid",
					"" + project_id);
			SpUtils.getInstance(context).save(
					userId + project_group_id + "project_name",
					"" + project_name);
			// The flag is always saved as "1", whatever project_or_group value came back with the
			// selection.
			SpUtils.getInstance(context).save(
					userId + project_group_id + "project_or_group", "1");
		}

	}

	/**
	 * type 1 inflates the bottom cell layout and any other type the top cell layout. The list is
	 * held by reference, so changes to num show up on the next redraw.
	 */
	private class GridViewItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<NineInfo> nineInfo;
		private int type = 1;

		public GridViewItemAdapter(List<NineInfo> list, Context context,
									int type) {
			inflater = LayoutInflater.from(context);
			nineInfo = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return nineInfo.size();
		}

		@Override
		public Object getItem(int position) {
			return nineInfo.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is just the position. Clicks are routed through NineInfo.id in
			// ItemOnclick instead.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A new cell is inflated and its children are cached in a ViewHolder on the tag.
			// Recycled cells reuse that holder.
			if (convertView == null) {

				if (type == 1) {
					convertView =
							inflater.inflate(R.layout.item_jianlihulian_bottom,
									null);
				} else {
					convertView =
							inflater.inflate(R.layout.item_jianlihulian_top,
									null);
				}

				viewHolder = new ViewHolder();
				viewHolder.tv_name =
						(TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.iv_icon =
						(ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.tv_num =
						(TextView) convertView.findViewById(R.id.tv_num);
				viewHolder.iv_project_icon =
						(ImageView) convertView
								.findViewById(R.id.iv_project_icon);
				viewHolder.ll_top =
						(LinearLayout) convertView.findViewById(R.id.ll_top);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(nineInfo.get(position).name);
			if (nineInfo.get(position).id == 1
					|| nineInfo.get(position).id == 5) {
				UtilLog.e("tag", nineInfo.get(position).num + "--nineInfo.get(position).num");

			}
			// A zero count hides the badge but keeps its space. Counts above 99 are capped, so 150
			// shows "99+" while 42 shows "42".
			if (TextUtils.isEmpty(nineInfo.get(position).num + "")
					|| nineInfo.get(position).num == 0) {
				viewHolder.tv_num.setVisibility(View.INVISIBLE);
			} else {
				if (nineInfo.get(position).num > 99) {
					viewHolder.tv_num.setText("99+");
				} else {
					viewHolder.tv_num.setText(nineInfo.get(position).num + "");
				}
				viewHolder.tv_num.setVisibility(View.VISIBLE);
			}

			// Ids 1 to 17 use fixed drawables and ignore image. For example, tile 8 was built with
			// the reference icon but shows the log icon, and tiles 15 to 17 all show the task
			// icon.
			int imageResouce = nineInfo.get(position).image;
			switch (nineInfo.get(position).id) {
				case 1:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.sgby));
					break;
				case 2:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.rwgl));
					break;
				case 3:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.lssj));
					break;
				case 4:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.ckzl));
					break;
				case 5:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.tz));
					break;
				case 6:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.gczt));
					break;
				case 7:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.sgcl));
					break;
				case 8:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.jlrz));
					break;
				case 9:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.ybzb));
					break;
				case 10:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.dsj));
					break;
				case 11:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.xmjj));
					break;
				case 12:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.hy));
					break;
				case 13:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.hsbg));
					break;
				case 14:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.fxpg));
					break;
				case 15:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.rwgl));
					break;
				case 16:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.rwgl));
					break;
				case 17:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.rwgl));
					break;

				case 18:
					viewHolder.iv_icon
							.setBackgroundDrawable(getResources().getDrawable(
									imageResouce));
					break;
				case 19:
					viewHolder.iv_icon.setBackgroundDrawable(getResources()
							.getDrawable(imageResouce));
					break;

				default:
					// An image of 0 sets nothing, so a recycled cell keeps the background it last
					// showed.
					if (imageResouce != 0) {
						viewHolder.iv_icon
								.setBackgroundDrawable(getResources()
										.getDrawable(imageResouce));
					}
					break;
			}

			NineInfo currentInfo = nineInfo.get(position);
			// Tiles that need a building show the marker icon. INVISIBLE keeps the cell layout the
			// same for tiles without it.
			if (currentInfo.isExsitProject) {
				viewHolder.iv_project_icon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_project_icon.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Caches the child views of one cell so that rebinding a recycled cell skips findViewById.
		 */
		class ViewHolder {
			public LinearLayout ll_top;
			public ImageView iv_icon;
			public TextView tv_name;
			public TextView tv_num;
			public ImageView iv_project_icon;
		}
	}

	/**
	 * 跳转到选择楼栋界面
	 * 
	 * @param toPage
	 */
	private void startToSelectFloorActivity(int toPage) {
		// Launched with startActivity, not for a result, so nothing returns to onActivityResult.
		// isSkipPage and toPage tell the picker which page the tap was aimed at.
		Intent intent = new Intent(this, FloorList_mian.class);
		intent.putExtra("Floor_intent_id", "1");
		intent.putExtra("isSkipPage", true);
		intent.putExtra("toPage", toPage);
		startActivity(intent);

	}

}
