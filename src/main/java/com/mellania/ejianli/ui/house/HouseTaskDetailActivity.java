/*
 * Shows one house-delivery task fetched from the server. It lets the executor attach photos,
 * videos, recordings and copied files, then save or complete the task with a multipart upload, and
 * a reviewer entering with condition "23" can reject or approve it instead. onCreate restores the
 * camera temp file, reads stored credentials and intent extras, and then initData picks the
 * member-task or task endpoint; parseDeliveryTask builds the whole screen from the returned Task.
 * Pending edits live in shared lists: paths holds new local files, mimes holds copied server
 * files, and delFiles and unchecked hold server file ids to drop, all sent together by execute. A
 * location client keeps address current so camera photos can be watermarked with it, and a
 * recording dialog built once in onCreate captures audio.
 */
package com.mellania.ejianli.ui.house;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetHouseDeliveryTaskById;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.InformCommonNewActivity;
import com.mellania.ejianli.ui.InformDetailsActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.VoiceRecordUtils;
import com.mellania.ejianli.utils.WaterStainUtills;
import com.mellania.ejianli.view.BasePopWindow;
import com.mellania.ejianli.view.FujianView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prironor.photopicker.utils.OtherUtils;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.model.FunctionOptions;
import com.luck.picture.lib.model.PictureConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我执行的-任务详情界面<br>
 *     house_delivery_task_id 为检查交付任务id<br>
 *     house_delivery_task_member_id  为检查交付人员任务id<br>
 *         判断使用哪个id，若两个都有，则 house_delivery_task_member_id优先
 *
 */
public class HouseTaskDetailActivity extends BaseActivity implements AMapLocationListener{
	/**
	 * Request codes for startActivityForResult. onActivityResult handles TO_PICK_PHOTO and
	 * TO_MARK_PIC inside its switch, and TO_NEW_INFORM and TO_ZHAOXIANGJI in the branches after
	 * it; COPY_FILE below is also used as a request code.
	 */
	private static final int TO_PICK_PHOTO = 0;
	private static final int TO_ZHAOXIANGJI = 1;
	private static final int TO_NEW_INFORM = 2;
	private static final int TO_MARK_PIC = 4;
	/**
	 * Filled from the intent extras "task_delivery_id" and "task_member_id". initData fetches by
	 * the member id whenever it is non-null and falls back to the task id, and it fetches nothing
	 * when both are null.
	 */
	private String house_delivery_task_id;
	private String house_delivery_task_member_id;
	private TextView tv_task_name,tv_task_type,tv_expand_time;
	private TextView tv_assist_people,tv_target_of_execution,tv_task_desc;
	private EditText edt_remarks;
	private ImageView iv_add_picture,iv_add_shipin,iv_add_yinpin;
	private LinearLayout ll_pic_list,ll_parent,ll_caozuo,ll_reject,ll_yinpin_list,ll_shipin_list;
	private TextView tv_photo,tv_document;
	private TextView tv_save,tv_complete;
	private TextView tv_reject,tv_adopt;
	private TextView tv_task_status;
	private TextView tv_copy;
	/**
	 * Absolute paths of local files added since the last successful submit: picked, marked or
	 * watermarked photos, chosen videos and finished recordings. execute wraps each path in a File
	 * for the "addFiles" part, a long-press delete of a local tile removes its path, and a
	 * successful upload clears the list.
	 */
	private List<String> paths = new ArrayList<>();
	private String token;
	/**
	 * Set to 0 by getTaskDetail and to 1 by getMyExecutedData just before each request, so
	 * parseDeliveryTask reads the mode of whichever fetch ran last.
	 */
	private int DETAIL_STATUS = 0;	//0代表是交付部门进入,1代表协助人员进入
	/**
	 * Server file ids collected by long-press deletes of network tiles: delFiles gets files
	 * uploaded by the local user, unchecked gets files uploaded by others. execute sends each list
	 * through List.toString, for example ids 12 and 40 become "[12, 40]".
	 */
	private List<Integer> delFiles = new ArrayList<>();	//	操作传的接口
	private List<Integer> unchecked = new ArrayList<>();	//	操作传的接口
	private String local_user_id;
	/**
	 * Server files copied into this task: entries come back from the copy screen under COPY_FILE,
	 * or are toggled by tapping tiles in copy mode. tv_copy returns them to the caller, and
	 * execute sends their ids as "checked" and clears the list after a successful upload.
	 */
	private List<GetHouseDeliveryTaskById.Task.Mine> mimes = new ArrayList<>();	//	复制操作传的接口
	/**
	 * Shows task files whose type is not 1, 2 or 3; in copy mode its own selection is merged into
	 * mimes by tv_copy.
	 */
	private FujianView fv_file;
	private String project_group_id;
	/**
	 * Copy mode when equal to "1": tiles show a check mark instead of the uploader name, tapping a
	 * tile toggles its selection instead of opening it, and the copy buttons are visible.
	 */
	private String is_copy;
	/**
	 * Latest Task parsed from the server; it stays null until the first fetch succeeds, and every
	 * button, dialog and tile handler reads it.
	 */
	private GetHouseDeliveryTaskById.Task task;
	/**
	 * user_id of the last user in task.users whose is_keyperson is "1". The three pickers offer
	 * the copy entry only when it equals local_user_id.
	 */
	private String keyperson_id;
	/**
	 * Mode string from the intent. "23" shows the reject/approve bar, "14" or "16" allows a new
	 * notice, and "12", "14", "16" or a qualifying "10" allow long-press deletes. rejectTask
	 * replaces it with "24" or "25" after a successful confirm so the reload hides the bar.
	 */
	private String condition;
	/**
	 * Origin tags for tiles, passed as the type argument of addPicToList, addVideoToList and
	 * addAudioToList. Callers pass the literal 2 for newly added local files, which equals
	 * LOCAL_FILE; the value 3 is shared with the copy request code.
	 */
	private final int NET_FILE = 1;
	private final int LOCAL_FILE = 2;
	private final int COPY_FILE = 3;
	/**
	 * Output file handed to the camera; it is kept across activity recreation through
	 * onSaveInstanceState so the result handler can still find the photo.
	 */
	private File mTmpFile;
	private Dialog luyinDialog;
	private VoiceRecordUtils voiceRecordUtils;
	/**
	 * Name given to voiceRecordUtils for the current recording, rebuilt from the current time on
	 * each start or restart.
	 */
	private String luyinFileName;
	private Handler timeHandler = new Handler();
	/**
	 * Seconds shown by the recording timer; it is reset to 0 on start, restart and dismiss.
	 */
	private int luyinTime = 0;
	private TextView tv_yuyin_time;
	/**
	 * Shows the counter, schedules itself again in 1000 ms and only then increments, so the first
	 * run shows 0 and, after three runs, the display reads 2 seconds while luyinTime is 3. It only
	 * stops through removeCallbacks, which every state change calls before posting again so two
	 * copies never run at once.
	 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			tv_yuyin_time.setText(Util.secondToHMS(luyinTime));
			timeHandler.postDelayed(this,1000);
			luyinTime++;
		}
	};
	/**
	 * Last geocoded address from onLocationChanged, used as watermark text for camera photos; it
	 * stays an empty string until the first successful fix, and a failed fix keeps the previous
	 * value.
	 */
	private String address = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTmpFile != null) {
			outState.putString("mTmpFile", mTmpFile.getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (arg0 != null && arg0.getString("mTmpFile") != null) {
			mTmpFile = new File(arg0.getString("mTmpFile"));
		}
		setViewTitleAndLoad(R.layout.activity_house_task_detail);
		setBaseTitle("任务详情");
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		voiceRecordUtils = new VoiceRecordUtils();
		initMap();
		initLuyinDialog();
	}

	@Override
	public void onRight2Click() {
		super.onRight2Click();
		showTaskRejectReason();
	}

	/**
	 * Builds a read-only dialog showing task.reject_reason. The dialog is shown before
	 * setContentView so its window exists when the layout is swapped in and its views are looked
	 * up. The width is the screen width minus 60dp; on a 1080-pixel screen where 60dp is 180
	 * pixels, the dialog is 900 pixels wide.
	 */
	private void showTaskRejectReason() {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		EditText et = new EditText(context);
		alertDialog.setView(et);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_dialog_edit);
		TextView view = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		EditText et_base_dialog_edit = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);
		// The edit box is disabled so the reason can be read but not changed; the confirm button
		// is hidden and the left one, relabelled "关闭", just dismisses.
		et_base_dialog_edit.setEnabled(false);
		et_base_dialog_edit.setText(task.reject_reason);
		tv_left_bt.setText("关闭");
		tv_right_bt.setVisibility(View.GONE);
		tv_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});

		tv_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Also called again after a submit, a confirm or a new notice to reload the task. The
	 * copy-mode visibility is applied at once, independent of whether either fetch runs or
	 * succeeds.
	 */
	private void initData() {
		if (house_delivery_task_member_id != null){
			getMyExecutedData();
		}else if (house_delivery_task_id != null){
			getTaskDetail();
		}
		if (is_copy != null && is_copy.equals("1")){
			tv_copy.setVisibility(View.VISIBLE);
			fv_file.setCopyButtonVisivble(View.VISIBLE);
		}else {
			tv_copy.setVisibility(View.GONE);
			fv_file.setCopyButtonVisivble(View.GONE);
		}
	}

	/**
	 * GETs the task by id with the stored token in the Authorization header, showing the loading
	 * state until a reply arrives. Only errcode "200" is parsed: "msg" is read as a string holding
	 * the task JSON and turned into the bean by JsonUtils.ToGson before the screen is rebuilt. Any
	 * other code shows the no-network state, and a JSONException is only printed after loadSuccess
	 * has already run.
	 */
	private void getTaskDetail() {
		DETAIL_STATUS = 0;
		String url = ConstantUtils.getHouseDeliveryTaskById+house_delivery_task_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context,"请检查网络");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				UtilLog.e("tag",""+responseInfo.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String  errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")){
						GetHouseDeliveryTaskById getHouseDeliveryTaskById = JsonUtils.ToGson(msg, GetHouseDeliveryTaskById.class);

						task = getHouseDeliveryTaskById.task;
						parseDeliveryTask(task);
					}else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same flow as getTaskDetail but against the member-task endpoint, and it switches the screen
	 * into executor mode by setting DETAIL_STATUS to 1 before sending.
	 */
	private void getMyExecutedData() {
		DETAIL_STATUS = 1;
		String url = ConstantUtils.getHouseDeliveryMemberTask+house_delivery_task_member_id;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.shortgmsg(context,"请检查网络");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag",responseInfo.result.toString());
				loadSuccess();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String  errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")){
						GetHouseDeliveryTaskById getHouseDeliveryTaskById = JsonUtils.ToGson(msg, GetHouseDeliveryTaskById.class);
						task = getHouseDeliveryTaskById.task;
						parseDeliveryTask(task);
					}else {
						loadNonet();
					}
				}catch (JSONException e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rebuilds every field from the task and decides what the current user may edit, approve or
	 * delete. It runs after each fetch, so every strip it fills is cleared first to avoid
	 * duplicate tiles.
	 */
	protected void parseDeliveryTask(GetHouseDeliveryTaskById.Task task) {
		tv_task_name.setText(task.task_name);
		// applied_to "1" and "3" get a type label and the matching target format below; any other
		// value leaves the type blank and the target unchanged.
		String task_type = task.applied_to;
		if (task_type.equals("1")){
			tv_task_type.setText("前期工作");
		}else if (task_type.equals("3")){
			tv_task_type.setText("按户交房");
		}else{
			tv_task_type.setText("");
		}
		if (task.expected_dt != null){
			// Keeps the first 11 characters of the formatted time, so it throws if
			// TimeTools.parseTimeBar returns a shorter string.
			tv_expand_time.setText(TimeTools.parseTimeBar(task.expected_dt).substring(0, 11));
		}
		// Lists only non-key users, each followed by a comma, so users A and B give "A,B,". When
		// every user is a key person the text is empty, and only a null or empty list shows "无".
		if (task.users != null && task.users.size() > 0){
			StringBuffer str = new StringBuffer();
			for (int i = 0; i < task.users.size(); i++) {
				if(task.users.get(i).is_keyperson.equals("0")){
					str.append(task.users.get(i).name+",");
				}
			}
			tv_assist_people.setText(str);
		}else{
			tv_assist_people.setText("无");
		}
		if (task.applied_to.equals("1")){
			tv_target_of_execution.setText(task.unit_name+" "+task.project_name);
		}else if (task.applied_to.equals("3")){
			tv_target_of_execution.setText(task.project_name+" "+task.unit_name+" "+task.room_code);
		}
		if (task.comments != null){
			tv_task_desc.setText(task.comments);
		}
		if (task.executor_comment != null){
			edt_remarks.setText(task.executor_comment);
		}
		// Types "1", "2" and "3" become image, video and audio tiles tagged NET_FILE; every other
		// type is collected as a DefineFile for fv_file, which is hidden when nothing is
		// collected.
		if (task.mimes != null){
			ll_pic_list.removeAllViews();
			ll_shipin_list.removeAllViews();
			ll_yinpin_list.removeAllViews();
			List<DefineFile> fileList = new ArrayList<>();
				for (int i = 0; i < task.mimes.size(); i++) {
					if ("1".equals(task.mimes.get(i).type)){
						addPicToList(task.mimes.get(i).mime,NET_FILE);
					}else if ("2".equals(task.mimes.get(i).type)){
						addVideoToList(task.mimes.get(i).mime, NET_FILE);
					}else if ("3".equals(task.mimes.get(i).type)){
						addAudioToList(task.mimes.get(i).mime,NET_FILE);
					}else {
						DefineFile defineFile = new DefineFile();
						defineFile.mime = task.mimes.get(i).mime;
						defineFile.name = task.mimes.get(i).name;
						defineFile.fileId = task.mimes.get(i).house_delivery_task_mime_id;
						fileList.add(defineFile);
					}
				}
			if (fileList.size() > 0){
				fv_file.setVisibility(View.VISIBLE);
				fv_file.setText("招标文件：");
				fv_file.setData(this,fileList,false,false,0);
			}else {
				fv_file.setVisibility(View.GONE);
			}
		}else{
			fv_file.setVisibility(View.GONE);
		}
		// Only ever makes the two labels visible: a reply of type "1" shows tv_photo, and types
		// "4", "5" or "9" show tv_document.
		if (task.reply_mimes != null){
			for (int i = 0; i < task.reply_mimes.size(); i++) {
				if (task.reply_mimes.get(i).type.equals("1")){
					tv_photo.setVisibility(View.VISIBLE);
				}else if (task.reply_mimes.get(i).type.equals("4") || task.reply_mimes.get(i).type.equals("5") || task.reply_mimes.get(i).type.equals("9")){
					tv_document.setVisibility(View.VISIBLE);
				}
			}
		}
		// Takes the last key person if several are flagged; keyperson_id keeps its old value when
		// none is.
		if (task.users != null){
			for (int i = 0; i < task.users.size(); i++) {
				if (task.users.get(i).is_keyperson.equals("1")){
					keyperson_id = task.users.get(i).user_id;
				}
			}
		}
		//0代表是交付部门进入,1代表协助人员进入
		if (DETAIL_STATUS == 0){
			edt_remarks.setEnabled(false);
			ll_caozuo.setVisibility(View.GONE);
			iv_add_picture.setVisibility(View.GONE);
		}else if (DETAIL_STATUS == 1){
				//判断该任务是否完成
				if (task.executor_finish.equals("0")){
					edt_remarks.setEnabled(true);
					ll_caozuo.setVisibility(View.VISIBLE);
					iv_add_picture.setVisibility(View.VISIBLE);
					iv_add_shipin.setVisibility(View.VISIBLE);
					iv_add_yinpin.setVisibility(View.VISIBLE);
				}else{
					edt_remarks.setEnabled(false);
					ll_caozuo.setVisibility(View.GONE);
					iv_add_picture.setVisibility(View.GONE);
					iv_add_shipin.setVisibility(View.GONE);
					iv_add_yinpin.setVisibility(View.GONE);
				}
		}else{
			edt_remarks.setEnabled(false);
			ll_caozuo.setVisibility(View.GONE);
			iv_add_picture.setVisibility(View.GONE);
			iv_add_shipin.setVisibility(View.GONE);
			iv_add_yinpin.setVisibility(View.GONE);
		}
		// The reject/approve bar needs condition "23" and a task not yet finished by its executor;
		// the comparison is written null-safe on executor_finish.
		if (condition != null && condition.equals("23") && !"1".equals(task.executor_finish)){
			ll_reject.setVisibility(View.VISIBLE);
		}else{
			ll_reject.setVisibility(View.GONE);
		}

		// task_status "1" to "5" each get their own label and colour; "0" and unknown values hide
		// the label.
		if (task.task_status.equals("0")){
			tv_task_status.setVisibility(View.GONE);
		}else if (task.task_status.equals("1")){
			tv_task_status.setVisibility(View.VISIBLE);
			tv_task_status.setTextColor(getResources().getColor(R.color.orange));
			tv_task_status.setText("未开始");
		}else if (task.task_status.equals("2")){
			tv_task_status.setVisibility(View.VISIBLE);
			tv_task_status.setTextColor(getResources().getColor(R.color.font_gray));
			tv_task_status.setText("进行中");
		}else if (task.task_status.equals("3")){
			tv_task_status.setVisibility(View.VISIBLE);
			tv_task_status.setTextColor(getResources().getColor(R.color.font_blue));
			tv_task_status.setText("待确认");
		}else if (task.task_status.equals("4")){
			tv_task_status.setVisibility(View.VISIBLE);
			tv_task_status.setTextColor(getResources().getColor(R.color.font_red));
			tv_task_status.setText("已驳回");
		}else if (task.task_status.equals("5")){
			tv_task_status.setVisibility(View.VISIBLE);
			tv_task_status.setTextColor(getResources().getColor(R.color.font_green));
			tv_task_status.setText("已确认");
		}else{
			tv_task_status.setVisibility(View.GONE);
		}
		if (task.task_status.equals("4")){
			this.setRight2Text("原因");
		}else{
			this.setRight2Text("");
		}

		// need_rectification "0" offers "新建通知" only for condition "14" or "16" while the executor
		// is unfinished; "1" always offers "查看通知"; other values blank the button.
		if (task.need_rectification.equals("0")){
			if (condition != null && (condition.equals("16") || condition.equals("14")) && task.executor_finish.equals("0")){
				//新建通知
				this.setRight1Text("新建通知");
			}else{
				this.setRight1Text("");
			}
		}else if (task.need_rectification.equals("1")){
			//跳转到查看通知界面
			this.setRight1Text("查看通知");
		}else{
			this.setRight1Text("");
		}
	}
	@Override
	public void onRight1Click() {
		super.onRight1Click();
		if (task.need_rectification.equals("0")){
			if (condition != null && (condition.equals("16") || condition.equals("14"))){
				//新建通知
				Intent intent = new Intent(context, InformCommonNewActivity.class);
				intent.putExtra("informType",2);
				intent.putExtra("house_delivery_task_id",task.house_delivery_task_id);
				startActivityForResult(intent,TO_NEW_INFORM);
			}
		}else if (task.need_rectification.equals("1")){
			//跳转到查看通知界面
			Intent intent = new Intent(context, InformDetailsActivity.class);
			intent.putExtra("extraNoticeId",task.extra_notice_id);
			startActivity(intent);
		}
	}
	/**
	 * The activity is the listener for every button; onClick dispatches on the view id.
	 */
	private void bindListener() {
		tv_reject.setOnClickListener(this);
		tv_adopt.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_complete.setOnClickListener(this);
		iv_add_picture.setOnClickListener(this);
		tv_copy.setOnClickListener(this);
		findViewById(R.id.tv_add_people).setOnClickListener(this);
		iv_add_yinpin.setOnClickListener(this);
		iv_add_shipin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.tv_copy:
				// Appends the files selected in fv_file to any tiles already toggled into mimes.
				// It returns them as the "mimes" extra on the launching intent, so the caller also
				// gets back its original extras; with nothing selected it stays open and shows a
				// toast.
				List<String> currentSelectIdList = new ArrayList<>();
				if (Util.isListNotNull(fv_file.getSelectFileList())){
					for (DefineFile file : fv_file.getSelectFileList()) {
						currentSelectIdList.add(file.fileId);
						GetHouseDeliveryTaskById.Task.Mine mine = task.new Mine();
						mine.mime = file.mime;
						mine.name = file.name;
						mine.house_delivery_task_mime_id = file.fileId;
						mimes.add(mine);
					}
				}

				if (mimes.size() > 0){
					Intent intent = getIntent();
					intent.putExtra("mimes",(Serializable)mimes);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					ToastUtils.shortgmsg(context,"请先选择文件再拷贝");
				}
				break;
			case R.id.iv_add_picture:
				showImagePicker();
				break;
			case R.id.tv_save:
				// execute(0) saves without finishing and execute(1) marks the task finished; both
				// need a non-empty remark.
				execute(0);
				break;
			case R.id.iv_add_yinpin:
				showAudioPickper();
				break;
			case R.id.iv_add_shipin:
				showVideoPickper();
				break;
			case R.id.tv_complete:
				execute(1);
				break;
			case R.id.tv_reject:
				showRejectReason();
				break;
			case R.id.tv_adopt:
				// Approving sends confirm_result 2 with no reason, and rejecting goes through the
				// reason dialog, which sends 1.
				rejectTask(2,null);
				break;
			case R.id.tv_add_people:
				//交房小组加人
				startActivity(new Intent(context, AddHousePeopleActivity.class).putExtra("project_group_id", project_group_id));
				break;
		}
	}

	/**
	 * Same dialog setup as showTaskRejectReason, but the text is editable. Confirming sends a
	 * rejection with the trimmed text, or without a reason when the text is blank.
	 */
	private void showRejectReason() {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		EditText et = new EditText(context);
		alertDialog.setView(et);
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_dialog_edit);
		TextView view = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		EditText et_base_dialog_edit = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);

		tv_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
			}
		});

		tv_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				if (StringUtil.isNullOrEmpty(et_base_dialog_edit.getText().toString().trim())){
					rejectTask(1,null);
				}else{
					rejectTask(1,et_base_dialog_edit.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * PUTs the confirm result, 1 to reject or 2 to approve, for the current task under a progress
	 * dialog. A failure only closes the dialog.
	 */
	private void rejectTask(final int type, String reject_reason) {
		String url = ConstantUtils.confirmHouseDeliveryTask;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		params.addBodyParameter("house_delivery_task_id",task.house_delivery_task_id);
		params.addBodyParameter("confirm_result",type+"");
		// A blank reason is left out of the body entirely rather than sent as an empty field.
		if (!StringUtil.isNullOrEmpty(reject_reason)){
			params.addBodyParameter("reject_reason",reject_reason);
		}
		final Dialog dialog = Util.createProgressDialog(context, "请稍后...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String  errcode = jsonObject.getString("errcode");
					if (errcode.equals("200")){
						ToastUtils.imgmsg(context,"操作成功",true);
						// Moving condition away from "23" makes the following reload hide the
						// reject/approve bar.
						if (type==1){
							condition = "24";
						}else if (type==2){
							condition = "25";
						}
						//添加轨迹
						String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
						AddTrackUtils.INSTANCE.addTrack(context,true,project_group_id,"18",task.house_delivery_task_id,new AddTrackCallBack() {
							@Override
							public void finishNow(boolean isFinish) {
							}
						});
						initData();
					}else{
						ToastUtils.imgmsg(context,"操作失败"+errcode,false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Submits the remark and every pending attachment change as one multipart request. Nothing is
	 * sent, and only a toast appears, when the trimmed remark is empty, because the whole upload
	 * is built inside that branch.
	 */
	private void execute(int i) {
		//提交
		Map<String, String> params = new HashMap<>();
		params.put("house_delivery_task_id", task.house_delivery_task_id);
		params.put("finish", i+"");
		if (!StringUtil.isNullOrEmpty(edt_remarks.getText().toString().trim())){
			params.put("executor_comment",edt_remarks.getText().toString().trim());
			// Both id lists go out as List.toString text, for example "[3, 7]", and are left out
			// when empty.
			if (unchecked != null && unchecked.size() > 0){
				params.put("unchecked", unchecked.toString());
			}
			if (delFiles != null && delFiles.size() > 0){
				params.put("delFiles", delFiles.toString());
			}
			List<File> addFiles = new ArrayList<>();
			for (int  j= 0; j < paths.size(); j++) {
				addFiles.add(new File(paths.get(j)));
			}
			UtilLog.e("tag", JsonUtils.toJSonStr(paths));
			//复制的文件
			if (mimes.size() > 0){
				List<Integer> checked = new ArrayList<>();
				for (int k = 0; k < mimes.size(); k++) {
					checked.add(Integer.parseInt(mimes.get(k).house_delivery_task_mime_id));
				}
				params.put("checked", checked.toString());
			}
			final Dialog dialog = Util.createProgressDialog(context, "正在上传");
			dialog.show();
			// Sent through Volley as a multipart request carrying the local files under "addFiles"
			// and the text fields in params; the Authorization header is added by overriding
			// getHeaders.
			RequestQueue mQueue = Volley.newRequestQueue(context);
			MultipartRequest request = new MultipartRequest(ConstantUtils.executeHouseDeliveryTask, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtils.shortgmsg(context,"请检查网络连接是否异常");
					dialog.dismiss();
				}
			}, new Response.Listener() {
				@Override
				public void onResponse(Object o) {
					UtilLog.e("tag", "返回的结果" + o);
					dialog.dismiss();
					try {
						JSONObject json = new JSONObject(o.toString());
						String errcode = json.getString("errcode");
						json.getString("msg");
						if ("200".equals(errcode)) {
							ToastUtils.imgmsg(context, "上传成功", true);
							//添加轨迹
							String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
							AddTrackUtils.INSTANCE.addTrack(context,true,project_group_id,"18",task.house_delivery_task_id,new AddTrackCallBack() {
								@Override
								public void finishNow(boolean isFinish) {
								}
							});
							// Clearing the pending local and copied lists before reloading keeps
							// the next submit from sending them again.
							mimes.clear();
							paths.clear();
							initData();
						} else {
							ToastUtils.imgmsg(context, "上传失败", false);
						}
					} catch (Exception e) {
					}
				}
			}, "addFiles", addFiles, params) {
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Authorization", token);
					return headers;
				}
			};
			// A 10000 ms timeout with 0 retries means one attempt only; a slow upload reports a
			// network error instead of being resent.
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
			mQueue.add(request);
		}else{
			ToastUtils.shortgmsg(context,"必须填写备注");
		}

	}

	/**
	 * 弹出选择器
	 */
	protected void showImagePicker() {
		final List<String> names = new ArrayList<String>();
		if (keyperson_id != null && keyperson_id.equals(local_user_id)){
			names.add("拷贝文件");
		}
		names.add("相册");
		names.add("拍照");
		final List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		if (keyperson_id != null && keyperson_id.equals(local_user_id)){
			View.OnClickListener copy = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Opens the screen for copying other members' files; its result arrives under
					// COPY_FILE.
					Intent intent = new Intent(context,AssistPeoplePhotosActivity.class);
					intent.putExtra("task",task);
					intent.putExtra("project_group_id",project_group_id);
					startActivityForResult(intent,COPY_FILE);
				}
			};
			listenerList.add(copy);
		}

		View.OnClickListener xiangce = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Util.startPickPhotoActivity(context, false, 0);

			}
		};

		View.OnClickListener paizhao = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The camera needs external storage mounted; otherwise a toast appears and no file
				// is created.
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					ToastUtils.shortgmsg(context, "SD卡不可用！");
					return;
				}
				Intent camera = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// mTmpFile is assigned before the camera starts so onSaveInstanceState can keep
				// its path if the activity is recreated while the camera is open.
				mTmpFile = OtherUtils.createFile(getApplicationContext());
				camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
				// The photo is written to mTmpFile, which onActivityResult reads back.
				startActivityForResult(camera, TO_ZHAOXIANGJI);
			}
		};
		listenerList.add(xiangce);
		listenerList.add(paizhao);
		int width, height;
		width = (int) (Util.getScreenWidth(context) * 0.8);
		height = ViewGroup.LayoutParams.WRAP_CONTENT;
		BasePopWindow pw = new BasePopWindow(context, names, null,
				listenerList, 2, width, height);
		pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
		pw.showPWinParentCenter(ll_parent);
		Util.setScreenAlpha(this, 0.7f);// 设置透明度
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(HouseTaskDetailActivity.this, 1.0f);// 设置透明度
			}
		});
	}

	/**
	 * 弹出音频选择器
	 */
	private void showAudioPickper() {
		final List<String> names = new ArrayList<String>();
		if (keyperson_id != null && keyperson_id.equals(local_user_id)){
			names.add("拷贝文件");
		}
		names.add("录音");
		final List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		if (keyperson_id != null && keyperson_id.equals(local_user_id)){
			View.OnClickListener copy = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,AssistPeoplePhotosActivity.class);
					intent.putExtra("task",task);
					intent.putExtra("project_group_id",project_group_id);
					startActivityForResult(intent,COPY_FILE);
				}
			};
			listenerList.add(copy);
		}
		View.OnClickListener luyin = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				luyinDialog.show();
			}
		};

		listenerList.add(luyin);

		int width, height;
		width = (int) (Util.getScreenWidth(context) * 0.8);
		height = ViewGroup.LayoutParams.WRAP_CONTENT;
		BasePopWindow pw = new BasePopWindow(context, names, null,
				listenerList, 2, width, height);
		pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
		pw.showPWinParentCenter(ll_parent);
		Util.setScreenAlpha(this, 0.7f);// 设置透明度
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(HouseTaskDetailActivity.this, 1.0f);// 设置透明度
			}
		});
	}


	/**
	 * 弹出视频选择器
	 */
	private void showVideoPickper() {
		final List<String> names = new ArrayList<String>();
		if (keyperson_id != null && keyperson_id.equals(local_user_id)){
			names.add("拷贝文件");
		}
		names.add("录像");
		final List<View.OnClickListener> listenerList = new ArrayList<View.OnClickListener>();
		if (keyperson_id != null && keyperson_id.equals(local_user_id)){
			View.OnClickListener copy = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,AssistPeoplePhotosActivity.class);
					intent.putExtra("task",task);
					intent.putExtra("project_group_id",project_group_id);
					startActivityForResult(intent,COPY_FILE);
				}
			};
			listenerList.add(copy);
		}
		View.OnClickListener luyin = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//录像
				ShowVideoPicker();
			}
		};
		listenerList.add(luyin);

		int width, height;
		width = (int) (Util.getScreenWidth(context) * 0.8);
		height = ViewGroup.LayoutParams.WRAP_CONTENT;
		BasePopWindow pw = new BasePopWindow(context, names, null,
				listenerList, 2, width, height);
		pw.setBackgroudResouce(R.drawable.bg_add_construction_people);
		pw.showPWinParentCenter(ll_parent);
		Util.setScreenAlpha(this, 0.7f);// 设置透明度
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(HouseTaskDetailActivity.this, 1.0f);// 设置透明度
			}
		});
	}

	/**
	 * Adds one image tile to the picture strip. type says where the file came from: NET_FILE for
	 * server files, 2 or LOCAL_FILE for new local files, COPY_FILE for copied files. A tap opens
	 * the image or, in copy mode, toggles its selection; a long press may delete it depending on
	 * condition and task state.
	 */
	private void addPicToList(final String mime, final int type) {
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_copy_photos, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		final ImageView iv_ischecked = (ImageView) view.findViewById(R.id.iv_ischecked);
		TextView tv_upload_user = (TextView) view.findViewById(R.id.tv_upload_user);
		LinearLayout.LayoutParams params;
		if (is_copy != null && is_copy.equals("1")){
			params = new LinearLayout.LayoutParams(Util.dip2px(context,60), Util.dip2px(context,95));
		}else {
			params = new LinearLayout.LayoutParams(Util.dip2px(context,60), Util.dip2px(context,95));
		}
		params.rightMargin = Util.dip2px(context,10);

		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Provisional tag; the loop after addView renumbers every tile so each tag equals its
		// child index, which the delete handlers rely on.
		view.setTag(ll_pic_list.getChildCount()-1);
		if (is_copy != null && is_copy.equals("1")){
			iv_ischecked.setVisibility(View.VISIBLE);
			tv_upload_user.setVisibility(View.INVISIBLE);
		}else{
			iv_ischecked.setVisibility(View.INVISIBLE);
			tv_upload_user.setVisibility(View.VISIBLE);
		}
		// For server files, shows the name from the first task file with this url uploaded by
		// someone other than the local user; the local user's own uploads show no name.
		if (type == NET_FILE){
			for (int i = 0; i < task.mimes.size(); i++) {
				if (!task.mimes.get(i).mime.equals(mime) || task.mimes.get(i).user_id.equals(local_user_id)){
					tv_upload_user.setText("");
				}else{
					tv_upload_user.setText(task.mimes.get(i).user_name);
					break;
				}
			}
		}else if (type == COPY_FILE){
			for (int i = 0; i < mimes.size(); i++) {
				if (!mimes.get(i).user_id.equals(local_user_id) && mimes.get(i).mime.equals(mime)){
					tv_upload_user.setText(mimes.get(i).user_name);
					break;
				}else{
					tv_upload_user.setText("");
				}
			}
		}else {
			tv_upload_user.setVisibility(View.INVISIBLE);
		}
		if (mime.startsWith("http")){
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.isloading);
			bitmapUtils.configDefaultLoadingImage(R.drawable.isloading);
			bitmapUtils.display(iv, mime);
			iv_mark.setVisibility(View.VISIBLE);
		}else{
			ImageLoader.getInstance().displayImage("file://" + mime, iv);
			iv_mark.setVisibility(View.INVISIBLE);
		}

		// In copy mode the tile's selected state tracks membership in mimes: selecting adds every
		// task file with this url, and deselecting removes the matching entries.
		if (is_copy != null && is_copy.equals("1")){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.isSelected()){
						view.setSelected(false);
						iv_ischecked.setSelected(false);
						for (int i = 0; i < mimes.size(); i++) {
							if (mimes.get(i).mime.equals(mime)){
								mimes.remove(i);
							}
						}
					}else{
						view.setSelected(true);
						iv_ischecked.setSelected(true);
						for (int i = 0; i < task.mimes.size(); i++) {
							if (task.mimes.get(i).mime.equals(mime)){
								mimes.add(task.mimes.get(i));
							}
						}
					}
				}
			});
		}else{
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ShowBigImage.class);
					intent.putExtra("url", mime);
					startActivity(intent);
				}
			});
			// Long-press delete is allowed for condition "12", "14" or "16", or for "10" only
			// while the task is in status "2" or "4" and the executor has not finished.
			if (condition != null && (condition.equals("12") || condition.equals("14") || condition.equals("16"))){
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Util.showDialog(context, "是否删除?","是","否", new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								// Uploaded files are not removed right away but queued: the local
								// user's own files go to delFiles and other users' files to
								// unchecked. Local files are dropped from paths and copied ones
								// from mimes. Everything takes effect on the next submit.
								if (type == NET_FILE || type == LOCAL_FILE){
									if (mime.startsWith("http")) {
										for (int i = 0; i < task.mimes.size(); i++) {
											if (mime.equals(task.mimes.get(i).mime) && local_user_id.equals(task.mimes.get(i).user_id)) {
												delFiles.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	删除
											} else if (mime.equals(task.mimes.get(i).mime) && !local_user_id.equals(task.mimes.get(i).user_id)) {
												unchecked.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	取消复制
											}
										}
									}else {
										for (int i = 0; i < paths.size(); i++) {
											if (paths.get(i).equals(mime)) {
												paths.remove(i);
											}
										}
									}

								}else if (type == COPY_FILE){
									for (int i = 0; i < mimes.size(); i++) {
										if (mimes.get(i).mime.equals(mime)){
											mimes.remove(i);
										}
									}
								}
								// The tag is the tile's current index; after removal the strip is
								// renumbered, so with tags 0, 1, 2, deleting 1 leaves tags 0 and
								// 1.
								int index = (int) view.getTag();
								ll_pic_list.removeViewAt(index);
								for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
									ll_pic_list.getChildAt(i).setTag(i);
								}
							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
						return true;
					}
				});
			}else if (condition != null && condition.equals("10")){
				if ((task.task_status.equals("2") || task.task_status.equals("4")) && task.executor_finish.equals("0")){
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							Util.showDialog(context, "是否删除?","是","否", new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									if (type == NET_FILE || type == LOCAL_FILE){
										if (mime.startsWith("http")) {
											for (int i = 0; i < task.mimes.size(); i++) {
												if (mime.equals(task.mimes.get(i).mime) && local_user_id.equals(task.mimes.get(i).user_id)) {
													delFiles.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	删除
												} else if (mime.equals(task.mimes.get(i).mime) && !local_user_id.equals(task.mimes.get(i).user_id)) {
													unchecked.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	取消复制
												}
											}
										}else {
											for (int i = 0; i < paths.size(); i++) {
												if (paths.get(i).equals(mime)) {
													paths.remove(i);
												}
											}
										}

									}else if (type == COPY_FILE){
										for (int i = 0; i < mimes.size(); i++) {
											if (mimes.get(i).mime.equals(mime)){
												mimes.remove(i);
											}
										}
									}
									int index = (int) view.getTag();
									ll_pic_list.removeViewAt(index);
									for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
										ll_pic_list.getChildAt(i).setTag(i);
									}
								}
							}, new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
							return true;
						}
					});
				}
			}
		}
		// Renumbers after the add, which replaces the provisional tag with the tile's real index.
		ll_pic_list.addView(view, params);
		for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
			ll_pic_list.getChildAt(i).setTag(i);
		}
	}


	/**
	 * Video version of addPicToList: same uploader label, copy-mode toggle and delete rules, but
	 * with a fixed video thumbnail, a tap that opens the file list in mode 1, and tiles kept in
	 * ll_shipin_list.
	 */
	private void addVideoToList(final String mime, final int type) {
		new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_copy_photos, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		final ImageView iv_ischecked = (ImageView) view.findViewById(R.id.iv_ischecked);
		TextView tv_upload_user = (TextView) view.findViewById(R.id.tv_upload_user);
		LinearLayout.LayoutParams params;
		if (is_copy != null && is_copy.equals("1")){
			params = new LinearLayout.LayoutParams(Util.dip2px(context,60), Util.dip2px(context,95));
		}else {
			params = new LinearLayout.LayoutParams(Util.dip2px(context,60), Util.dip2px(context,95));
		}
		params.rightMargin = Util.dip2px(context,10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setTag(ll_pic_list.getChildCount()-1);
		if (is_copy != null && is_copy.equals("1")){
			iv_ischecked.setVisibility(View.VISIBLE);
			tv_upload_user.setVisibility(View.INVISIBLE);
		}else{
			iv_ischecked.setVisibility(View.INVISIBLE);
			tv_upload_user.setVisibility(View.VISIBLE);
		}
		if (type == NET_FILE){
			for (int i = 0; i < task.mimes.size(); i++) {
				if (!task.mimes.get(i).mime.equals(mime) || task.mimes.get(i).user_id.equals(local_user_id)){
					tv_upload_user.setText("");
				}else{
					tv_upload_user.setText(task.mimes.get(i).user_name);
					break;
				}
			}
		}else if (type == COPY_FILE){
			for (int i = 0; i < mimes.size(); i++) {
				if (!mimes.get(i).user_id.equals(local_user_id) && mimes.get(i).mime.equals(mime)){
					tv_upload_user.setText(mimes.get(i).user_name);
					break;
				}else{
					tv_upload_user.setText("");
				}
			}
		}else {
			tv_upload_user.setVisibility(View.INVISIBLE);
		}
		// No frame is decoded; every video tile uses the same placeholder image, and only the
		// uploaded mark tells network from local.
		iv.setImageDrawable(getResources().getDrawable(R.drawable.luxiang_suoluetu));
		if (mime.startsWith("http")){
			iv_mark.setVisibility(View.VISIBLE);
		}else{
			iv_mark.setVisibility(View.INVISIBLE);
		}
		if (is_copy != null && is_copy.equals("1")){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.isSelected()){
						view.setSelected(false);
						iv_ischecked.setSelected(false);
						for (int i = 0; i < mimes.size(); i++) {
							if (mimes.get(i).mime.equals(mime)){
								mimes.remove(i);
							}
						}
					}else{
						view.setSelected(true);
						iv_ischecked.setSelected(true);
						for (int i = 0; i < task.mimes.size(); i++) {
							if (task.mimes.get(i).mime.equals(mime)){
								mimes.add(task.mimes.get(i));
							}
						}
					}
				}
			});
		}else{
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> shipinStrList = new ArrayList<>();
					shipinStrList.add(mime);
					Util.openFileListActivity(context,1,shipinStrList,null);
				}
			});
			if (condition != null && (condition.equals("12") || condition.equals("14") || condition.equals("16"))){
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Util.showDialog(context, "是否删除?","是","否", new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								if (type == NET_FILE || type == LOCAL_FILE){
									if (mime.startsWith("http")) {
										for (int i = 0; i < task.mimes.size(); i++) {
											if (mime.equals(task.mimes.get(i).mime) && local_user_id.equals(task.mimes.get(i).user_id)) {
												delFiles.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	删除
											} else if (mime.equals(task.mimes.get(i).mime) && !local_user_id.equals(task.mimes.get(i).user_id)) {
												unchecked.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	取消复制
											}
										}
									}else {
										for (int i = 0; i < paths.size(); i++) {
											if (paths.get(i).equals(mime)) {
												paths.remove(i);
											}
										}
									}

								}else if (type == COPY_FILE){
									for (int i = 0; i < mimes.size(); i++) {
										if (mimes.get(i).mime.equals(mime)){
											mimes.remove(i);
										}
									}
								}
								// Deletes by the tile's tag within the video strip and renumbers
								// that strip, so tags there stay equal to child indexes.
								int index = (int) view.getTag();
								ll_shipin_list.removeViewAt(index);
								for (int i = 0; i < ll_shipin_list.getChildCount(); i++) {
									ll_shipin_list.getChildAt(i).setTag(i);
								}
							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
						return true;
					}
				});
			}else if (condition != null && condition.equals("10")){
				if ((task.task_status.equals("2") || task.task_status.equals("4")) && task.executor_finish.equals("0")){
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							Util.showDialog(context, "是否删除?","是","否", new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									if (type == NET_FILE || type == LOCAL_FILE){
										if (mime.startsWith("http")) {
											for (int i = 0; i < task.mimes.size(); i++) {
												if (mime.equals(task.mimes.get(i).mime) && local_user_id.equals(task.mimes.get(i).user_id)) {
													delFiles.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	删除
												} else if (mime.equals(task.mimes.get(i).mime) && !local_user_id.equals(task.mimes.get(i).user_id)) {
													unchecked.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	取消复制
												}
											}
										}else {
											for (int i = 0; i < paths.size(); i++) {
												if (paths.get(i).equals(mime)) {
													paths.remove(i);
												}
											}
										}

									}else if (type == COPY_FILE){
										for (int i = 0; i < mimes.size(); i++) {
											if (mimes.get(i).mime.equals(mime)){
												mimes.remove(i);
											}
										}
									}
									int index = (int) view.getTag();
									ll_shipin_list.removeViewAt(index);
									for (int i = 0; i < ll_shipin_list.getChildCount(); i++) {
										ll_shipin_list.getChildAt(i).setTag(i);
									}
								}
							}, new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
							return true;
						}
					});
				}
			}
		}
		// Renumbering after the add gives the new video tile its real index in ll_shipin_list.
		ll_shipin_list.addView(view, params);
		for (int i = 0; i < ll_shipin_list.getChildCount(); i++) {
			ll_shipin_list.getChildAt(i).setTag(i);
		}
	}


	/**
	 * Audio version of addPicToList: same uploader label, copy-mode toggle and delete rules, but
	 * with a fixed audio thumbnail, a tap that opens the file list in mode 2, and tiles kept in
	 * ll_yinpin_list.
	 */
	private void addAudioToList(final String mime, final int type) {
		new BitmapUtils(context);
		View view = LayoutInflater.from(this).inflate(R.layout.item_copy_photos, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		final ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		final ImageView iv_ischecked = (ImageView) view.findViewById(R.id.iv_ischecked);
		TextView tv_upload_user = (TextView) view.findViewById(R.id.tv_upload_user);
		LinearLayout.LayoutParams params;
		if (is_copy != null && is_copy.equals("1")){
			params = new LinearLayout.LayoutParams(Util.dip2px(context,60), Util.dip2px(context,95));
		}else {
			params = new LinearLayout.LayoutParams(Util.dip2px(context,60), Util.dip2px(context,95));
		}
		params.rightMargin = Util.dip2px(context,10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		view.setTag(ll_pic_list.getChildCount()-1);
		if (is_copy != null && is_copy.equals("1")){
			iv_ischecked.setVisibility(View.VISIBLE);
			tv_upload_user.setVisibility(View.INVISIBLE);
		}else{
			iv_ischecked.setVisibility(View.INVISIBLE);
			tv_upload_user.setVisibility(View.VISIBLE);
		}
		if (type == NET_FILE){
			for (int i = 0; i < task.mimes.size(); i++) {
				if (!task.mimes.get(i).mime.equals(mime) || task.mimes.get(i).user_id.equals(local_user_id)){
					tv_upload_user.setText("");
				}else{
					tv_upload_user.setText(task.mimes.get(i).user_name);
					break;
				}
			}
		}else if (type == COPY_FILE){
			for (int i = 0; i < mimes.size(); i++) {
				if (!mimes.get(i).user_id.equals(local_user_id) && mimes.get(i).mime.equals(mime)){
					tv_upload_user.setText(mimes.get(i).user_name);
					break;
				}else{
					tv_upload_user.setText("");
				}
			}
		}else {
			tv_upload_user.setVisibility(View.INVISIBLE);
		}
		// Every audio tile shows the same placeholder image.
		iv.setImageDrawable(getResources().getDrawable(R.drawable.luyin_suoluetu));
		if (mime.startsWith("http")){
			iv_mark.setVisibility(View.VISIBLE);
		}else{
			iv_mark.setVisibility(View.INVISIBLE);
		}
		if (is_copy != null && is_copy.equals("1")){
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (view.isSelected()){
						view.setSelected(false);
						iv_ischecked.setSelected(false);
						for (int i = 0; i < mimes.size(); i++) {
							if (mimes.get(i).mime.equals(mime)){
								mimes.remove(i);
							}
						}
					}else{
						view.setSelected(true);
						iv_ischecked.setSelected(true);
						for (int i = 0; i < task.mimes.size(); i++) {
							if (task.mimes.get(i).mime.equals(mime)){
								mimes.add(task.mimes.get(i));
							}
						}
					}
				}
			});
		}else{
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> yinpinStrList = new ArrayList<>();
					yinpinStrList.add(mime);
					Util.openFileListActivity(context,2,yinpinStrList,null);
				}
			});
			if (condition != null && (condition.equals("12") || condition.equals("14") || condition.equals("16"))){
				view.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						Util.showDialog(context, "是否删除?","是","否", new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								if (type == NET_FILE || type == LOCAL_FILE){
									if (mime.startsWith("http")) {
										for (int i = 0; i < task.mimes.size(); i++) {
											if (mime.equals(task.mimes.get(i).mime) && local_user_id.equals(task.mimes.get(i).user_id)) {
												delFiles.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	删除
											} else if (mime.equals(task.mimes.get(i).mime) && !local_user_id.equals(task.mimes.get(i).user_id)) {
												unchecked.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	取消复制
											}
										}
									}else {
										for (int i = 0; i < paths.size(); i++) {
											if (paths.get(i).equals(mime)) {
												paths.remove(i);
											}
										}
									}

								}else if (type == COPY_FILE){
									for (int i = 0; i < mimes.size(); i++) {
										if (mimes.get(i).mime.equals(mime)){
											mimes.remove(i);
										}
									}
								}
								// Deletes by the tile's tag within the audio strip and renumbers
								// that strip afterwards.
								int index = (int) view.getTag();
								ll_yinpin_list.removeViewAt(index);
								for (int i = 0; i < ll_yinpin_list.getChildCount(); i++) {
									ll_yinpin_list.getChildAt(i).setTag(i);
								}
							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
						return true;
					}
				});
			}else if (condition != null && condition.equals("10")){
				if ((task.task_status.equals("2") || task.task_status.equals("4")) && task.executor_finish.equals("0")){
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							Util.showDialog(context, "是否删除?","是","否", new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {
									if (type == NET_FILE || type == LOCAL_FILE){
										if (mime.startsWith("http")) {
											for (int i = 0; i < task.mimes.size(); i++) {
												if (mime.equals(task.mimes.get(i).mime) && local_user_id.equals(task.mimes.get(i).user_id)) {
													delFiles.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	删除
												} else if (mime.equals(task.mimes.get(i).mime) && !local_user_id.equals(task.mimes.get(i).user_id)) {
													unchecked.add(Integer.parseInt(task.mimes.get(i).house_delivery_task_mime_id));    //	取消复制
												}
											}
										}else {
											for (int i = 0; i < paths.size(); i++) {
												if (paths.get(i).equals(mime)) {
													paths.remove(i);
												}
											}
										}

									}else if (type == COPY_FILE){
										for (int i = 0; i < mimes.size(); i++) {
											if (mimes.get(i).mime.equals(mime)){
												mimes.remove(i);
											}
										}
									}
									int index = (int) view.getTag();
									ll_yinpin_list.removeViewAt(index);
									for (int i = 0; i < ll_yinpin_list.getChildCount(); i++) {
										ll_yinpin_list.getChildAt(i).setTag(i);
									}
								}
							}, new DialogButtonOnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
							return true;
						}
					});
				}
			}
		}
		// Renumbering after the add gives the new audio tile its real index in ll_yinpin_list.
		ll_yinpin_list.addView(view, params);
		for (int i = 0; i < ll_yinpin_list.getChildCount(); i++) {
			ll_yinpin_list.getChildAt(i).setTag(i);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode && data != null) {
			switch (requestCode) {
				case TO_PICK_PHOTO:
					ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
					if (Util.isListNotNull(selectPicPathList)) {
						// A single picked photo triggers a question about marking it: one button
						// adds it unchanged, the other opens BasePicMarkActivity and waits for
						// TO_MARK_PIC. Several photos are all added unmarked.
						if (selectPicPathList.size() == 1){
							final String path = selectPicPathList.get(0);
							Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
								@Override
								public void onClick(View view) {
									paths.add(path);
									addPicToList(path,2);
								}
							},new DialogButtonOnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent1 = new Intent(context, BasePicMarkActivity.class);
									intent1.putExtra("path", path);
									startActivityForResult(intent1, TO_MARK_PIC);
								}
							});
						}else {
							for (String path : selectPicPathList) {
								paths.add(path);
								addPicToList(path,2);
							}
						}

					}
					break;
				// go to camera
				case 1:
					// Camera result that came with an Intent; the watermark step adds the current
					// address to the photo at mTmpFile.
					ToastUtils.shortgmsg(context, "拍摄成功");
					final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
					dialog.show();
					try {
						// The callback may arrive off the main thread, so the list and view
						// changes are posted with runOnUiThread. Any exception during setup, such
						// as a null mTmpFile, closes the dialog and shows a failure toast.
						WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
							@Override
							public void success(String photoPath) {
								dialog.dismiss();
								final String path = photoPath;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										paths.add(path);
										addPicToList(path,2);
									}
								});
							}
						}, mTmpFile.getAbsolutePath(), context, address);
					}catch (Exception e){
						dialog.dismiss();
						ToastUtils.shortgmsg(context, "照片处理失败");
					}
					break;
				case COPY_FILE:
					List<String> files = new ArrayList<>();
					// Copied entries are appended to mimes first, because the tile builders look
					// up the uploader name there; entries of types other than "1", "2" or "3" get
					// no tile.
					List<GetHouseDeliveryTaskById.Task.Mine> newMimes = (List<GetHouseDeliveryTaskById.Task.Mine>) data.getSerializableExtra("mimes");
					mimes.addAll(newMimes);
					for (int i = 0; i < newMimes.size(); i++) {
						if ("1".equals(newMimes.get(i).type)) {
							addPicToList(newMimes.get(i).mime, COPY_FILE);
						}else if ("2".equals(newMimes.get(i).type)){
							addVideoToList(newMimes.get(i).mime,COPY_FILE);
						}else if ("3".equals(newMimes.get(i).type)){
							addAudioToList(newMimes.get(i).mime,COPY_FILE);
						}
					}
					break;
				case TO_MARK_PIC:
					// The marked image comes back as the first entry of "picPathList" and is
					// treated like any new local photo.
					String markPath = ((List<String>) data.getSerializableExtra("picPathList")).get(0);
					paths.add(markPath);
					addPicToList(markPath,2);
					break;

			}
		}else if (requestCode == TO_NEW_INFORM && resultCode == 1){
			initData();
		}else if (requestCode == TO_ZHAOXIANGJI && resultCode == Activity.RESULT_OK) {
			ToastUtils.shortgmsg(context, "拍摄成功");
			final Dialog dialog = Util.createProgressDialog(context, "正在为照片添加水印...");
			dialog.show();
			try {

				WaterStainUtills.setMessageCallBack(new WaterStainUtills.WaterStainPathCallBack() {
					@Override
					public void success(String photoPath) {
						dialog.dismiss();
						final String path = photoPath;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								paths.add(path);
								addPicToList(path,2);

							}
						});

					}
				}, mTmpFile.getAbsolutePath(), context, address);
			}catch (Exception e){
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "照片处理失败");
			}
		}
	}

	/**
	 * The token and user id come from stored preferences; the ids, mode, group and copy flag come
	 * from intent extras and may each be null.
	 */
	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token",null);
		local_user_id = SpUtils.getInstance(context).get("user_id",null);
		Intent intent = getIntent();
		house_delivery_task_member_id = intent.getStringExtra("task_member_id");
		house_delivery_task_id = intent.getStringExtra("task_delivery_id");
		condition = intent.getStringExtra("condition");
		project_group_id = intent.getStringExtra("project_group_id");
		is_copy = intent.getStringExtra("is_copy");
	}
	/**
	 * Looks up every view the screen uses; it must run before bindListener and initData.
	 */
	private void bindViews() {
		//上面固有项目
		tv_task_name = (TextView) findViewById(R.id.tv_task_name);
		tv_task_type = (TextView) findViewById(R.id.tv_task_type);
		tv_expand_time = (TextView) findViewById(R.id.tv_expand_time);
		tv_assist_people = (TextView) findViewById(R.id.tv_assist_people);
		tv_target_of_execution = (TextView) findViewById(R.id.tv_target_of_execution);
		tv_task_desc = (TextView) findViewById(R.id.tv_task_desc);
		edt_remarks = (EditText) findViewById(R.id.edt_remarks);
		iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_document = (TextView) findViewById(R.id.tv_document);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
		ll_caozuo = (LinearLayout) findViewById(R.id.ll_caozuo);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		ll_reject = (LinearLayout) findViewById(R.id.ll_reject);
		tv_reject = (TextView) findViewById(R.id.tv_reject);
		tv_adopt = (TextView) findViewById(R.id.tv_adopt);
		tv_task_status  = (TextView) findViewById(R.id.tv_task_status);
		tv_copy = (TextView) findViewById(R.id.tv_copy);
		ll_yinpin_list = (LinearLayout) findViewById(R.id.ll_yinpin_list);
		ll_shipin_list = (LinearLayout) findViewById(R.id.ll_shipin_list);
		iv_add_yinpin = (ImageView) findViewById(R.id.iv_add_yinpin);
		iv_add_shipin = (ImageView) findViewById(R.id.iv_add_shipin);
		fv_file = (FujianView) findViewById(R.id.fv_file);
	}


	/**
	 * 选择视频
	 */
	private void ShowVideoPicker() {
		FunctionOptions options = new FunctionOptions.Builder()
				.setType(2)
				.setSelectMode(1)
				.setCompleteColor(Color.parseColor("#c00c0d"))
				.create();
		PictureConfig.getInstance().init(options).openPhoto(HouseTaskDetailActivity.this, new PictureConfig.OnSelectResultCallback() {
			@Override
			public void onSelectSuccess(List<LocalMedia> resultList) {
				if (resultList != null && resultList.size() > 0) {
					for (int i = 0; i < resultList.size(); i++) {
						paths.add(resultList.get(i).getPath());
						addVideoToList(resultList.get(i).getPath(),2);
					}
				}
			}

			@Override
			public void onSelectSuccess(LocalMedia media) {

			}
		});
	}

	/**
	 * 新增语音界面
	 */
	private void initLuyinDialog() {
		luyinDialog = new AlertDialog.Builder(context).create();
		luyinDialog.setCanceledOnTouchOutside(false);
		luyinDialog.show();
		Window window = luyinDialog.getWindow();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = luyinDialog.getWindow().getAttributes();
		params.width = screenWidth - Util.dip2px(context, 60);
		luyinDialog.getWindow().setAttributes(params);
		window.setContentView(R.layout.dialog_luyin);
		tv_yuyin_time = (TextView) window.findViewById(R.id.tv_yuyin_time);
		final ImageView iv_yuyin_play = (ImageView) window.findViewById(R.id.iv_yuyin_play);
		final TextView tv_luyin_state = (TextView) window.findViewById(R.id.tv_luyin_state);
		LinearLayout ll_luyin_operate = (LinearLayout) window.findViewById(R.id.ll_luyin_operate);
		final ImageView iv_luyin_point = (ImageView) window.findViewById(R.id.iv_luyin_point);
		final TextView tv_luyin_restart = (TextView) window.findViewById(R.id.tv_luyin_restart);
		final TextView tv_luyin_finish = (TextView) window.findViewById(R.id.tv_luyin_finish);
		tv_luyin_finish.setVisibility(View.INVISIBLE);
		tv_luyin_restart.setVisibility(View.INVISIBLE);
		iv_yuyin_play.setVisibility(View.INVISIBLE);
		iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
		tv_luyin_state.setText("开始录音");
		luyinDialog.dismiss();
		ll_luyin_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String luyinState = tv_luyin_state.getText().toString();
				if ("开始录音".equals(luyinState)) {
					long time = System.currentTimeMillis();
					// Each fresh start records to a new file named from the current milliseconds,
					// so earlier recordings are not overwritten.
					luyinFileName = "3_" + time + ".mp3";
					voiceRecordUtils.initvoiceRecord(luyinFileName);
					//开始计时
					luyinTime = 0;
					timeHandler.removeCallbacks(timeRunnable);
					timeHandler.post(timeRunnable);

					//开始录音
					voiceRecordUtils.startRecord();
					tv_luyin_state.setText("暂停录音");
					iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
					tv_luyin_restart.setVisibility(View.VISIBLE);
					tv_luyin_finish.setVisibility(View.INVISIBLE);
					iv_yuyin_play.setVisibility(View.INVISIBLE);
				} else if ("暂停录音".equals(luyinState)) {
					//暂停计时
					timeHandler.removeCallbacks(timeRunnable);

					//暂停录音
					voiceRecordUtils.pauseRecord();
					tv_luyin_state.setText("继续录音");
					iv_luyin_point.setBackgroundResource(R.drawable.luyin_continue_point);
					tv_luyin_restart.setVisibility(View.VISIBLE);
					tv_luyin_finish.setVisibility(View.VISIBLE);
					iv_yuyin_play.setVisibility(View.INVISIBLE);
				} else {
					//继续计时
					timeHandler.removeCallbacks(timeRunnable);
					timeHandler.post(timeRunnable);
					//继续录音
					voiceRecordUtils.continueRecord();
					tv_luyin_state.setText("暂停录音");
					iv_luyin_point.setBackgroundResource(R.drawable.luyin_pause_point);
					tv_luyin_restart.setVisibility(View.VISIBLE);
					tv_luyin_finish.setVisibility(View.INVISIBLE);
					iv_yuyin_play.setVisibility(View.INVISIBLE);
				}
			}
		});
		tv_luyin_restart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//停止计时，重新开始录音
				voiceRecordUtils.endRecord();
				luyinTime = 0;
				tv_yuyin_time.setText("00:00:00");
				timeHandler.removeCallbacks(timeRunnable);

				long time = System.currentTimeMillis();
				luyinFileName = time + ".mp3";
				voiceRecordUtils.initvoiceRecord(luyinFileName);

				tv_luyin_finish.setVisibility(View.INVISIBLE);
				tv_luyin_restart.setVisibility(View.INVISIBLE);
				iv_yuyin_play.setVisibility(View.INVISIBLE);

				iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
				tv_luyin_state.setText("开始录音");
			}
		});
		tv_luyin_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dismissing first runs the dismiss listener below, which ends the recording and
				// resets the dialog, before the conversion starts in the background.
				luyinDialog.dismiss();
				final Dialog dialog = Util.createProgressDialog(context, "添加中..");
				dialog.show();
				new AsyncTask<Void, Boolean, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... voids) {
						// Stopping and converting runs on a background thread; only onPostExecute,
						// on the main thread, touches paths and the audio strip.
						return voiceRecordUtils.stopRecordingAndConvertFile();
					}

					@Override
					protected void onPostExecute(Boolean aBoolean) {
						super.onPostExecute(aBoolean);
						dialog.dismiss();
						if (aBoolean) {
							String path = voiceRecordUtils.getSaveAbsolutePath();
							paths.add(path);
							addAudioToList(path,2);
						} else {
							ToastUtils.shortgmsg(context, "加载失败");
						}
					}
				}.execute();
			}
		});

		// Dialog关闭事件监听
		luyinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				//结束录音
				voiceRecordUtils.endRecord();
				luyinTime = 0;
				timeHandler.removeCallbacks(timeRunnable);
				//停止计时，UI界面还原
				tv_yuyin_time.setText("00:00:00");
				tv_luyin_finish.setVisibility(View.INVISIBLE);
				tv_luyin_restart.setVisibility(View.INVISIBLE);
				iv_yuyin_play.setVisibility(View.INVISIBLE);
				iv_luyin_point.setBackgroundResource(R.drawable.luyin_start_point);
				tv_luyin_state.setText("开始录音");
			}
		});
	}

	/**
	 * Location client started in onCreate and released in onDestroy; it feeds address for photo
	 * watermarks.
	 */
	private AMapLocationClient mlocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * Requests high-accuracy fixes every 2000 ms with this activity as listener; updates keep
	 * running until onDestroy stops them.
	 */
	private void initMap() {
		//初始化定位
		mlocationClient = new AMapLocationClient(this);
		mLocationOption = new AMapLocationClientOption();
		//设置定位回调监听
		mlocationClient.setLocationListener(this);
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		//设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		//启动定位
		mlocationClient.startLocation();
	}


	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				amapLocation.getLocationType();                          //定位类型
				amapLocation.getAccuracy();					//获取精度信息
				address = amapLocation.getAddress();
			} else {
				//定位失败
				UtilLog.e("tag", "location Error, ErrCode:"
						+ amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
			}
		}
	}

	/***
	 * 生命周期销毁定位
	 */
	@Override
	public void onDestroy() {
		// Unregisters the listener, stops updates and releases the client; any exception here is
		// printed rather than thrown.
		super.onDestroy();
		try {
			if (mlocationClient != null) {
				mlocationClient.unRegisterLocationListener(this);
				mlocationClient.stopLocation();
				mlocationClient.onDestroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
