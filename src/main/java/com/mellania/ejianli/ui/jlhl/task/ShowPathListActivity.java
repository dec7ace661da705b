/*
 * Shows a list of work-trajectory entries handed in through the launching Intent and opens the
 * matching detail screen when one is tapped. onCreate finds the XListView, reads the path list,
 * display name and acceptance-task user id from the Intent, then attaches the click listener and
 * MyAdapter, which labels each row by its module code. A tap passes the entry's module code and id
 * to judge, which either starts a detail screen directly or, for the patrol modules, calls getData
 * to fetch the record from the server and lets jump pick the screen by patrol status.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.MeetDetail;
import com.mellania.ejianli.bean.QualityInspectionDetailBean;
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
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.processcheck.ProcessDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.NewQualityInspectionActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityChangeDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.QualityInspectionDetailActivity;
import com.mellania.ejianli.ui.qualitymanager.dailyinspection.DailyInspectionDetailActivity;
import com.mellania.ejianli.ui.safemanager.SafeHazardDetailActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看当前任务的轨迹列表
 */
public class ShowPathListActivity extends BaseActivity {

	/**
	 * List view with a header row; bindViews switches off pull-to-refresh and load-more, since
	 * nothing here reloads the list.
	 */
	private XListView lv;
	/**
	 * Starts as an empty list, but fetchIntent replaces it with the "paths" extra; both the
	 * adapter and the click listener index into whatever list this field holds.
	 */
	private List<PathInfo.PathsBean> pathList = new ArrayList<>();
	/**
	 * Person name from the "name" extra; when present, fetchIntent turns the title into this name
	 * followed by the trajectory suffix.
	 */
	String name;
	/**
	 * Read from the Intent with 0 as the default, and forwarded only in the completion-acceptance
	 * case (module 4).
	 */
	private int com_acceptance_task_user_id;
	/**
	 * Project group id cached in SpUtils, possibly null, and passed on only for delivery
	 * management (module 18).
	 */
	private String project_group_id;

	/**
	 * 此activity用于查看当前页面的轨迹
	 * 传递List<PathInfo.PathsBean> paths
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.activity_draft);
		// Default title, which fetchIntent overwrites when a name extra is present.
		setBaseTitle("轨迹");
		// bindViews must run first so lv is set before the listener and adapter are attached. The
		// adapter comes after fetchIntent so its first row count reflects the Intent's list rather
		// than the initial empty one.
		bindViews();
		fetchIntent();
		bindListener();
		lv.setAdapter(new MyAdapter());
	}

	private void bindListener() {
		// Taps are routed to judge with the tapped entry's module code and id. For example, the
		// first path row arrives as position 1 and reads pathList index 0.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有头部，位置需减一
				judge(pathList.get(position - 1).module, pathList.get(position - 1).module_id);
			}
		});
	}

	private void bindViews() {
		lv = (XListView) findViewById(R.id.lv_draft);
		// Both pull gestures are disabled, so the list never refreshes or pages while the activity
		// is open.
		lv.setPullRefreshEnable(false);
		lv.setPullLoadEnable(false);
	}

	private void fetchIntent() {
		// Unchecked cast: the sender must store a serializable List of PathInfo.PathsBean under
		// the "paths" key.
		pathList = (List<PathInfo.PathsBean>) getIntent().getSerializableExtra("paths");
		name = getIntent().getStringExtra("name");
		com_acceptance_task_user_id = getIntent().getIntExtra("com_acceptance_task_user_id", 0);
		if (name != null) {
			setBaseTitle(name + "的轨迹");
		}
		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
	}
	
	
	/**
	 * Maps a module code to a detail screen and passes module_id under the key that screen
	 * expects; many cases also set isguiji to true for the target screen. Codes 22, 23 and 28 need
	 * a server round trip first. Codes without a case, such as 5, 6, 7 and 11, which MyAdapter
	 * still labels, fall to default and do nothing on tap.
	 */
	private void judge(int module,String module_id){
		switch (module) {
		case 1://监理任务
			Intent intent1 = new Intent(context, ExecuteTaskActivity.class);
			intent1.putExtra("project_task_id", module_id);//监理任务id
			intent1.putExtra("isguiji", true);//是否从轨迹进去
			startActivity(intent1);
			break;
		case 2://监理通知
			Intent notice_intent = new Intent(context, ZonjianInformDetailsActivity.class);
			notice_intent.putExtra("notice_id", module_id);
			notice_intent.putExtra("informType", 66);
			notice_intent.putExtra("isguiji", true);//是否从轨迹进去
			startActivity(notice_intent);
			break;
		case 3://通知管理
			// Shares InformDetailsActivity with case 14; only notice_type differs, 5 here versus 3
			// for construction notices.
			Intent  notices_intent= new Intent(context, InformDetailsActivity.class);
			notices_intent.putExtra("extraNoticeId", module_id);// 通知详情
			notices_intent.putExtra("notice_type", 5);
			startActivity(notices_intent);
			break;
		case  4://竣工验收
			Intent area_intent=new Intent(context, TaskDetailsActivity.class);
			// module_id must be decimal text in this case: Integer.parseInt turns "42" into 42 but
			// throws NumberFormatException for a non-numeric id.
			int floor_com_acceptance_task_id = Integer.parseInt(module_id);
			area_intent.putExtra("com_acceptance_task_id",floor_com_acceptance_task_id);//竣工验收任务id
			area_intent.putExtra("com_acceptance_task_user_id",com_acceptance_task_user_id);//竣工验收任务用户id
			area_intent.putExtra("status", "8");
			area_intent.putExtra("type", 1);
			area_intent.putExtra("from", 0);
			startActivity(area_intent);
			break;
			
		
		case  8://危大工程
			Intent intent = new Intent(context, DangerousTaskDetailActivity.class);
			intent.putExtra("dangerous_task_id", module_id);//危大工程任务id
			startActivity(intent);
			break;
		
		case  9://实测实量
			Intent measure_intent = new Intent(context, MeasureTaskDetailsActivity.class);
			measure_intent.putExtra("actual_measure_task_id", module_id);//实测任务id
			measure_intent.putExtra("isguiji", true);
			startActivity(measure_intent);
			break;
			
		case  10://分户验收
			Intent assign_intent = new Intent(context, MyAssignTaskDetailsActivity.class);
			assign_intent.putExtra("individual_acceptan_task_id", module_id);//分户验收任务id
			assign_intent.putExtra("isguiji", true);
			startActivity(assign_intent);
			break;
			
		case  12://安全检查
		Intent security_check_intent = new Intent(context, ReviewRectificationActivity.class);
			security_check_intent.putExtra("safety_common_check_id", module_id);//安全检查任务id
			security_check_intent.putExtra("isguiji", true);
			startActivity(security_check_intent);
			break;
			
		case  13://安全验收
			Intent security_acceptance = new Intent(context,ShowACCActivity.class);
			security_acceptance.putExtra("safety_common_check_id", module_id);//安全验收任务id
			security_acceptance.putExtra("isguiji", true);
			startActivity(security_acceptance);
			break;
			
		
		case 14:  //施工通知
			Intent construction_notices_intent= new Intent(context, InformDetailsActivity.class);
			construction_notices_intent.putExtra("extraNoticeId", module_id);// 施工通知详情
			construction_notices_intent.putExtra("notice_type", 3);
			startActivity(construction_notices_intent);
			break;
		case 15:  //会议
			// Same target and extras as case 16, except meeting_belong, which is 0 here and 1
			// there.
			Intent meeting_intent= new Intent(context, MeetDetail.class);
			meeting_intent.putExtra("MeetingId", module_id);// 会议Id
			meeting_intent.putExtra("is_confirmed", "1");
			meeting_intent.putExtra("meeting_belong", 0);//施工会议/非施工方会议 0 非施工方 1 施工方
			startActivity(meeting_intent);
			break;
			
		case 16:  //施工方会议
			Intent construction_meeting_intent= new Intent(context, MeetDetail.class);
			construction_meeting_intent.putExtra("MeetingId", module_id);// 会议Id
			construction_meeting_intent.putExtra("is_confirmed", "1");
			construction_meeting_intent.putExtra("meeting_belong", 1);//施工会议/非施工方会议 0 非施工方 1 施工方
			startActivity(construction_meeting_intent);
			break;
			
		case  17://工作沟通
			Intent release_intent = new Intent(context, ReleaseTaskDetailActivity.class);
			release_intent.putExtra("extra_task_id", module_id);// 发布任务id
			startActivity(release_intent);
			break;
			
		case  18://交房管理
			Intent house_intent = new Intent(context, HouseTaskDetailActivity.class);
			house_intent.putExtra("task_delivery_id", module_id);// 交房管理id
			house_intent.putExtra("condition", "666");
			// Sends the group id cached in fetchIntent, which is null if SpUtils had none stored.
			house_intent.putExtra("project_group_id", project_group_id);
			startActivity(house_intent);
			break;
			
			
		case  19://过程检查
			Intent process_intent = new Intent(context, ProcessDetailActivity.class);
			process_intent.putExtra("patrol_third_id", module_id);// 过程检查id
			startActivity(process_intent);
			break;
			
		case  20://工序验收
			Intent procedure_intent = new Intent(context, ProcessDetailsActivity.class);
			procedure_intent.putExtra("task_id", module_id);// 工序验收任务id
			procedure_intent.putExtra("isguiji", true);
			startActivity(procedure_intent);
			break;
			
		case  21://安全日常检查
			Intent daily_safe_intent = new Intent(context, SafetyEnvironmentalDetailActivity.class);
			daily_safe_intent.putExtra("safety_environment_inspection_id", module_id);
			daily_safe_intent.putExtra("isguiji", true);
			startActivity(daily_safe_intent);
			break;
		case  22://安全巡查检查
			// Patrol modules do not open a screen directly. getData fetches the record, and jump
			// chooses the screen from its status.
			getData(module_id);
			break;
		case  23://安全隐患排查
			// Handled the same way as case 22, through getData and jump.
			getData(module_id);
			break;
			
		case  24://特种人员信息
			Intent special_person_intent = new Intent(context, SpecialPersonDetailActivity.class);
			special_person_intent.putExtra("special_work_user_id", module_id);
			special_person_intent.putExtra("isguiji", true);
			startActivity(special_person_intent);
			break;
			
		case  25://特种设备信息
			Intent special_equipment_intent = new Intent(context, SpecialEquipmentDetailActivity.class);
			special_equipment_intent.putExtra("special_equipment_id", module_id);
			special_equipment_intent.putExtra("isguiji", true);
			startActivity(special_equipment_intent);
			break;
			
			
		case 26://安全隐患/环境因素管理
			Intent safe_hazard_intent = new Intent(context, SafeHazardDetailActivity.class);
			safe_hazard_intent.putExtra("hazards_manage_id", module_id);
			startActivity(safe_hazard_intent);
			break;
			
		case  27://质量日常检查
			Intent quality_daily_intent = new Intent(context, DailyInspectionDetailActivity.class);
			// Reuses the safety_environment_inspection_id key from case 21 for the quality
			// daily-inspection screen.
			quality_daily_intent.putExtra("safety_environment_inspection_id", module_id);
			quality_daily_intent.putExtra("isguiji", true);
			startActivity(quality_daily_intent);
			break;
			
		case  28://质量巡查检查
			// Quality patrol shares the getData and jump path with the two safety patrol codes.
			getData(module_id);
			break;
			
		case 29://施工报验
			Intent safeAcceptance = new Intent(context,ShigongbaoyanExecuteTaskActivity.class);
			safeAcceptance.putExtra("project_task_id", module_id);
			safeAcceptance.putExtra("isguiji", true);
			startActivity(safeAcceptance);
			break;
			
			
		case 30://施工任务
			Intent construct = new Intent(context,ShigongfangExecuteTaskActivity.class);
			construct.putExtra("project_task_id", module_id);
			construct.putExtra("isguiji", true);
			startActivity(construct);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 处理巡查检查，隐患排查模块
	 */
	private void getData(String inspection_id) {
		// Shows the loading state before the request. onSuccess calls loadSuccess before parsing,
		// so a JSON parse failure leaves the success state shown and opens no screen.
		loadStart();
		// The stored token is sent unchanged as the Authorization header value, and the inspection
		// id goes out as the patrol_id query parameter on ConstantUtils.getJtPatrolDetails.
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.getJtPatrolDetails;

		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 请求头
		params.addHeader("Authorization", token);
		// 请求参数
		params.addQueryStringParameter("patrol_id", inspection_id);

		utils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A transport failure shows a network-check toast and switches the page to its
				// no-network state; no screen opens.
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("getJtPatrolDetails", arg0.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// Only errcode "200" counts as success. The msg field's text is parsed by
					// JsonUtils.ToGson into the bean, and its patrolDetails are cached and handed
					// to jump. Any other code shows the no-network state even though the server
					// answered.
					if (errcode.equals("200")) {
						QualityInspectionDetailBean  bean = JsonUtils.ToGson(msg, QualityInspectionDetailBean.class);
						patrolDetailBean = bean.patrolDetails;
						jump(patrolDetailBean);
					} else {
						loadNonet();
					}

				} catch (JSONException e) {
					// A missing errcode or msg key, or a malformed body, lands here: the stack
					// trace is printed and navigation does not happen.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Last patrol details fetched by getData; each successful response overwrites it, and jump
	 * receives the same object as a parameter of the same name.
	 */
	private QualityInspectionDetailBean.PatrolDetailBean patrolDetailBean;
	/**
	 * 处理巡查检查，隐患排查模块跳转至哪个界面
	 * @param patrolDetailBean 巡查详情
	 */
	private void jump(QualityInspectionDetailBean.PatrolDetailBean patrolDetailBean) {
		// The constant is on the left, so a null status never throws and simply reaches the final
		// branch. Status -1 opens the inspection editor with the backlog and internal flags,
		// adding task_type "0" only when Util.isCurrentUnitIsJiafang returns true.
		if ("-1".equals(patrolDetailBean.status)) {
			Intent intent = new Intent(context, NewQualityInspectionActivity.class);
			intent.putExtra("patrol_id", patrolDetailBean.patrol_id);
			intent.putExtra("my_backlog", "1");
			intent.putExtra("internallyPiloting", "1");
			intent.putExtra("model", patrolDetailBean.model);
			if (Util.isCurrentUnitIsJiafang(context)) {
				intent.putExtra("task_type", "0");
			}
			intent.putExtra("isguiji", true);
			startActivity(intent);

		} else if ("1".equals(patrolDetailBean.status) || "2".equals(patrolDetailBean.status)
				|| "3".equals(patrolDetailBean.status)) {

			// Statuses 1, 2 and 3 open the read-only inspection detail with the patrol id and
			// model.
			Intent intent = new Intent(context, QualityInspectionDetailActivity.class);
			intent.putExtra("patrol_id", patrolDetailBean.patrol_id);
			intent.putExtra("model", patrolDetailBean.model);
			intent.putExtra("isguiji", true);
			startActivity(intent);

		} else if ("4".equals(patrolDetailBean.status)) {
			// Status 4 builds exactly the same Intent as statuses 1 to 3.
			Intent intent = new Intent(context, QualityInspectionDetailActivity.class);
			intent.putExtra("patrol_id", patrolDetailBean.patrol_id);
			intent.putExtra("model", patrolDetailBean.model);
			intent.putExtra("isguiji", true);
			startActivity(intent);

		} else {
			// Every other status, for example "5" or null, opens the change-detail screen.
			Intent intent = new Intent(context, QualityChangeDetailActivity.class);
			intent.putExtra("patrol_id", patrolDetailBean.patrol_id);
			intent.putExtra("model", patrolDetailBean.model);
			intent.putExtra("isguiji", true);
			startActivity(intent);

		}

	}
	
	/**
	 * Row adapter over pathList: getNum gives the row count, and getContenView fills each row,
	 * reusing recycled views through a ViewHolder kept in the view's tag.
	 */
	class MyAdapter extends MyBaseAdapter {
		private LayoutInflater inflate = LayoutInflater.from(context);

		@Override
		public int getNum() {
			return pathList.size();
		}

		@Override
		public View getContenView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				// Inflated without a parent, so the root layout params in item_lv_path are not
				// applied. The holder is stored as the tag so a reused view skips findViewById.
				convertView = inflate.inflate(R.layout.item_lv_path, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Here position indexes pathList directly, unlike the click listener, which subtracts
			// one for the header. The row text is the module label followed by the trajectory
			// suffix.
			viewHolder.tv.setText(judgeTV(pathList.get(position).module)+"工作轨迹");
			return convertView;
		}

		class ViewHolder {
			private TextView tv;

			public ViewHolder(View view) {
				tv = (TextView) view.findViewById(R.id.tv);
			}
		}
		/**
		 * Labels module codes 1 to 30 for display; any other code leaves name empty, so the row
		 * shows only the suffix. Its labels include 5, 6, 7 and 11, which judge does not open.
		 */
		private String judgeTV(int module){
			String name = "";
			switch (module) {
			case 1:
				name = "监理任务";
				break;
			case 2:  //监理通知
				name = "监理通知";
				break;
				
			case 3: //通知管理
				name = "通知管理";
				break;
				
			case 4:  //竣工验收
				name = "竣工验收";
				break;
				
			case 5:  //大事记
				name = "大事记/形象进度";
				break;
				
			case 6:  //日志
				name = "日志";
				break;
				
			case 7: //月报/周报
				name = "月报/周报";
				break;
				
			case 8: //安全管理-危大工程
				name = "安全管理-危大工程";
				break;
				
			case 9: //实测实量
				name = "实测实量";
				break;
				
			case 10: //分户验收
				name = "分户验收";
				break;
				
			case 11: //前期任务
				name = "前期任务";
				break;
				
			case 12: //安全管理-安全检查
				name = "安全管理-安全检查";
				break;
				
			case 13: //安全管理-安全验收
				name = "安全管理-安全验收";
				break;
				
			case 14:  //施工通知
				name = "施工通知";
				break;
				
			case 15: //会议
				name = "会议管理";
				break;
				
			case 16: //施工会议
				name = "施工会议";
				break;
				
			case 17: //工作沟通
				name = "工作沟通";
				break;
				
			case 18: //交房管理
				name = "交房管理";
				break;
			case 19: //过程检查
				name = "过程检查";
				break;
				
			case 20: //工序验收
				name = "工序验收";
				break;
				
			case 21://安全日常检查
				name = "安全-日常检查";
				break;
				
			case 22://安全巡查检查
				name = "安全-巡查检查";
				break;
				
			case 23://安全隐患排查
				name = "安全-隐患排查";
				break;
				
			case 24://特种人员信息
				name = "安全-特种作业人员管理";
				break;
				
			case 25://特种设备管理
				name = "安全-特种设备管理";
				break;
				
			case 26://安全隐患管理
				name = "安全-安全危险源环境因素管理";
				break;
				
			case 27://质量日常检查
				name = "质量-日常检查";
				break;
				
			case 28://质量巡查检查
				name = "质量-巡查检查";
				break;
			case 29://施工报验
				name  =  "施工报验";
				break;
			case 30://施工方任务
				name  =  "施工任务";
				break;
			default:
				break;
			}
			return name;
		}
	}
}
