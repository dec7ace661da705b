/*
 * Adds a child node to a schedule plan. The intent supplies the plan, the parent node and its
 * level; these are kept in fields and sent unchanged. The user enters a name and two dates. The
 * right title button checks the input, converts both dates with TimeTools and posts them with the
 * token and the parent data. A 200 reply returns RESULT_OK; any other reply or a network failure
 * only shows a toast and keeps the page open.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.mellania.R;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加节点: 在计划 file_id 的节点 sm_id (名称 task_name, 层级 outline_level) 下添加一个节点.
 * 成功后以 RESULT_OK 返回, 计划详情重新加载.
 */
public class AddNoteActivity extends BaseActivity {

	private TextView tv_parent_name;
	private EditText et_task_name;
	private EditText et_start_date;
	private EditText et_end_date;

	private String type;
	private String file_id;
	private String sm_id;
	private String task_name;
	private String outline_level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitle(R.layout.sched_activity_add_note);
		setBaseTitle("添加节点");
		setRight1Text("完成");
		// The intent must be read and the views bound before the parent name can be set into its
		// label.
		fetchIntent();
		bindViews();
		tv_parent_name.setText(task_name);
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// All extras are read as strings; a missing one stays null.
		type = intent.getStringExtra("type");
		file_id = intent.getStringExtra("file_id");
		sm_id = intent.getStringExtra("sm_id");
		task_name = intent.getStringExtra("task_name");
		outline_level = intent.getStringExtra("outline_level");
	}

	private void bindViews() {
		tv_parent_name = (TextView) findViewById(R.id.sched_tv_parent_name);
		et_task_name = (EditText) findViewById(R.id.sched_et_task_name);
		et_start_date = (EditText) findViewById(R.id.sched_et_start_date);
		et_end_date = (EditText) findViewById(R.id.sched_et_end_date);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		addSmFileNode();
	}

	private void addSmFileNode() {
		String name = et_task_name.getText().toString().trim();
		// Whitespace-only names are rejected after trimming.
		if (StringUtil.isNullOrEmpty(name)) {
			ToastUtils.shortgmsg(context, "节点名称不能为空!");
			return;
		}
		String start = TimeTools.createTime(et_start_date.getText().toString().trim(), TimeTools.BAR_YMD);
		String end = TimeTools.createTime(et_end_date.getText().toString().trim(), TimeTools.BAR_YMD);
		// A converted value of "0" is treated here as an empty or unreadable date, and nothing is
		// sent.
		if ("0".equals(start) || "0".equals(end)) {
			ToastUtils.shortgmsg(context, "请填写开始和结束日期 (yyyy-MM-dd)");
			return;
		}
		// The converted values are compared as numbers; equal values pass, so start and end may be
		// the same day.
		if (Long.parseLong(end) < Long.parseLong(start)) {
			ToastUtils.shortgmsg(context, "结束日期不能早于开始日期");
			return;
		}

		// With no stored token the header value is the empty string.
		String token = SpUtils.getInstance(context).get("token", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("type", type);
		params.addBodyParameter("file_id", file_id);
		params.addBodyParameter("sm_id", sm_id);
		params.addBodyParameter("outline_level", outline_level);
		params.addBodyParameter("task_name", name);
		params.addBodyParameter("start_date", start);
		params.addBodyParameter("end_date", end);

		// The dialog is dismissed in both callbacks, even when the reply then fails to parse as
		// JSON and is only logged.
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		Util.showDialog(dialog, context);
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtils.addSmFileNode, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				UtilLog.e("tag", "addSmFileNode:" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						ToastUtils.imgmsg(context, "添加成功", true);
						// Passing back the original intent returns the caller's own extras
						// together with RESULT_OK.
						setResult(RESULT_OK, getIntent());
						finish();
					} else {
						ToastUtils.imgmsg(context, msg, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.imgmsg(context, "添加失败,请检查网络", false);
			}
		});
		// The handler is registered after send, so the base activity tracks the request that is
		// already running.
		addXUtilThread(httpHandler);
	}
}
