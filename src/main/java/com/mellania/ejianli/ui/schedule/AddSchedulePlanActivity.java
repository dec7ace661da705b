/*
 * Collects a new plan's name, type, sharing flag, optional responsible person, start and end dates
 * and optional notes, checks them, and POSTs them to ConstantUtils.addSmFile for the current
 * project group. Tapping the responsible-person text opens ResponsiblePersonActivity, and its
 * result fills charge_user_id for the later request. The right-hand title button runs addSmFile.
 * When the server answers with errcode "200", the activity returns RESULT_OK to its caller and
 * closes.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.ReturnUser;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加计划: 在项目组 project_group_id 里新建一个计划文件 (名称、类型、内控或共享、负责人、起止日期、描述).
 * 负责人从 ResponsiblePersonActivity 选.
 */
public class AddSchedulePlanActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches to recognise the answer from the person picker.
	 */
	private static final int TO_CHARGE_USER = 1;

	private EditText et_file_name;
	private RadioGroup rg_type;
	private RadioGroup rg_private;
	private EditText et_start_date;
	private EditText et_end_date;
	private EditText et_notes;
	private TextView tv_charge_user;

	private String project_group_id;
	/**
	 * Stays null until a person is picked; addSmFile then leaves charge_user_id out of the
	 * request.
	 */
	private String charge_user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.sched_activity_add_schedule_plan);
		setBaseTitle("添加计划");
		setRight1Text("完成");
		// The group id comes from the launching intent; when it is missing or empty, the id saved
		// in SpUtils is used.
		project_group_id = getIntent().getStringExtra("project_group_id");
		if (StringUtil.isNullOrEmpty(project_group_id)) {
			project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		}
		et_file_name = (EditText) findViewById(R.id.sched_et_file_name);
		rg_type = (RadioGroup) findViewById(R.id.sched_rg_type);
		rg_private = (RadioGroup) findViewById(R.id.sched_rg_private);
		et_start_date = (EditText) findViewById(R.id.sched_et_start_date);
		et_end_date = (EditText) findViewById(R.id.sched_et_end_date);
		et_notes = (EditText) findViewById(R.id.sched_et_notes);
		tv_charge_user = (TextView) findViewById(R.id.sched_tv_charge_user);
		tv_charge_user.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.sched_tv_charge_user) {
			startActivityForResult(new Intent(context, ResponsiblePersonActivity.class), TO_CHARGE_USER);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the previous person in place. Only the first entry of the
		// "users" list is taken, so picking several people keeps just the first.
		if (requestCode == TO_CHARGE_USER && resultCode == RESULT_OK) {
			ReturnUser user = ((List<ReturnUser>) data.getSerializableExtra("users")).get(0);
			charge_user_id = user.user_id;
			tv_charge_user.setText(user.user_name);
		}
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		addSmFile();
	}

	/** 选中的计划类型: 8 总控, 9 关键工序, 10 合约招采, 6 其他 */
	private String checkedType() {
		int id = rg_type.getCheckedRadioButtonId();
		if (id == R.id.sched_rb_type_8) {
			return "8";
		} else if (id == R.id.sched_rb_type_9) {
			return "9";
		} else if (id == R.id.sched_rb_type_10) {
			return "10";
		} else if (id == R.id.sched_rb_type_6) {
			return "6";
		}
		// null when no type button is checked; addSmFile reports this as a missing type.
		return null;
	}

	private void addSmFile() {
		// Checks run in a fixed order: name, type, both dates, then date order. The first check
		// that fails shows a toast and returns before any request is built.
		String file_name = et_file_name.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(file_name)) {
			ToastUtils.shortgmsg(context, "计划名称不能为空!");
			return;
		}
		String type = checkedType();
		if (type == null) {
			ToastUtils.shortgmsg(context, "请选择计划类型");
			return;
		}
		// Only the share button gives "1"; the internal button, or no selection at all, gives "0".
		String is_private = rg_private.getCheckedRadioButtonId() == R.id.sched_rb_share ? "1" : "0";
		// Both fields are converted with the yyyy-MM-dd pattern, and a "0" result for either is
		// treated as unfilled.
		String start = TimeTools.createTime(et_start_date.getText().toString().trim(), TimeTools.BAR_YMD);
		String end = TimeTools.createTime(et_end_date.getText().toString().trim(), TimeTools.BAR_YMD);
		if ("0".equals(start) || "0".equals(end)) {
			ToastUtils.shortgmsg(context, "请填写开始和结束日期 (yyyy-MM-dd)");
			return;
		}
		// The dates are compared as numbers, so a plan that starts and ends on the same day
		// passes; only an end before the start is rejected.
		if (Long.parseLong(end) < Long.parseLong(start)) {
			ToastUtils.shortgmsg(context, "结束日期不能早于开始日期");
			return;
		}

		String token = SpUtils.getInstance(context).get("token", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("project_group_id", project_group_id);
		params.addBodyParameter("file_name", file_name);
		params.addBodyParameter("type", type);
		params.addBodyParameter("is_private", is_private);
		params.addBodyParameter("start_date", start);
		params.addBodyParameter("end_date", end);
		if (!StringUtil.isNullOrEmpty(charge_user_id)) {
			params.addBodyParameter("charge_user_id", charge_user_id);
		}
		String notes = et_notes.getText().toString().trim();
		if (!StringUtil.isNullOrEmpty(notes)) {
			params.addBodyParameter("notes", notes);
		}

		// Each callback dismisses the dialog first, so it closes even when the response body
		// cannot be parsed.
		final Dialog dialog = Util.createProgressDialog(context, "正在创建...");
		Util.showDialog(dialog, context);
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addSmFile, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				UtilLog.e("tag", "addSmFile:" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						ToastUtils.imgmsg(context, "创建成功", true);
						// Handing back the launching intent with RESULT_OK tells the opener that a
						// plan was created.
						setResult(RESULT_OK, getIntent());
						finish();
					} else {
						// On a non-200 code, the server's "msg" text is shown as it stands.
						ToastUtils.imgmsg(context, msg, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.imgmsg(context, "创建失败,请检查网络", false);
			}
		});
		addXUtilThread(httpHandler);
	}
}
