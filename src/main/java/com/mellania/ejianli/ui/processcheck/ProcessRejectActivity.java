/*
 * Lets the user enter a reason and reject one process-check item, identified by the
 * patrol_third_id intent extra. Tapping reject checks the trimmed reason and asks for
 * confirmation. On confirmation it POSTs the id, the reason and the count extra while a progress
 * dialog is shown. On errcode "200" it records a track entry with code "19" for the stored project
 * group, and once that call reports back it sets result code 1 and finishes.
 */
package com.mellania.ejianli.ui.processcheck;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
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

/**
 * 驳回页面
 */
public class ProcessRejectActivity extends BaseActivity {

	private RelativeLayout rlBack;
	private TextView tvReject;

	private EditText edtReason;

	private String patrol_third_id;// id值
	private String count;
	private String token;
	private String changeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_process_reject, R.id.ll_top, 0);
		bindView();
		fetchIntent();
		setListener();

	}

	private void bindView() {

		rlBack = (RelativeLayout) findViewById(R.id.rl_back);
		tvReject = (TextView) findViewById(R.id.tv_reject);// 驳回按钮

		edtReason = (EditText) findViewById(R.id.edt_reason);

	}

	/**
	 * The count extra is sent unchanged as the unfinished body field; the token comes from shared
	 * preferences and goes into the Authorization header.
	 */
	private void fetchIntent() {
		patrol_third_id = getIntent().getStringExtra("patrol_third_id");
		count = getIntent().getStringExtra("count");
		token = SpUtils.getInstance(context).get("token", null);
	}

	private void setListener() {

		rlBack.setOnClickListener(this);
		tvReject.setOnClickListener(this);

	}

	/**
	 * 点击事件集中处理
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_back:// 返回
			finish();
			break;
		case R.id.tv_reject:// 驳回
			reject();
			break;
		}
	}

	/**
	 * Whitespace-only input counts as empty, and the same trimmed text is what gets sent as
	 * reject_content.
	 */
	private void reject() {

		if (TextUtils.isEmpty(edtReason.getText().toString().trim())) {
			ToastUtils.shortgmsg(this, "驳回理由不能为空！");
		} else {
			Util.showDialog(context, "是否驳回?", "是", "否", new DialogButtonOnClickListener() {

				@Override
				public void onClick(View v) {

					String url = ConstantUtils.rejectPatrolThird;
					// 发请求之前,添加请求头
					RequestParams params = new RequestParams();
					params.addHeader("Authorization", token);
					params.addBodyParameter("patrol_third_id", patrol_third_id);
					params.addBodyParameter("type", "1");
					params.addBodyParameter("unfinished", count);
					params.addBodyParameter("reject_content", edtReason.getText().toString().trim());// 驳回理由
					// 开始发送请求
					HttpUtils httpUtils = new HttpUtils();
					// Both callbacks dismiss this dialog before doing anything else, so it does
					// not stay up after the request ends.
					final Dialog dialog = Util.createProgressDialog(context, "正在提交");
					dialog.show();
					httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// 请求失败
							dialog.dismiss();
							ToastUtils.shortgmsg(context, "请求失败,请检查网络");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialog.dismiss();
							// 请求成功
							Log.e("tag", responseInfo.result.toString() + "");
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);
								String errcode = jsonObject.getString("errcode");
								String msg = jsonObject.getString("msg");
								// Any other errcode only shows a failure toast and keeps the
								// screen open. A body without errcode or msg throws JSONException,
								// which is printed, and nothing is shown to the user.
								if (errcode.equals("200") ) {
									ToastUtils.shortgmsg(context, "驳回成功");
									String project_group_id = SpUtils.getInstance(context).get("project_group_id",
											null);
									AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "19",
											patrol_third_id, new AddTrackCallBack() {

												@Override
												public void finishNow(boolean isSuccess) {
													// Runs whether or not the track call succeeded,
													// since isSuccess is not checked; the caller
													// receives result code 1 along with the launching
													// intent.
													setResult(1, getIntent());
													finish();
												}
											});
								} else {
									ToastUtils.shortgmsg(context, "驳回失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

				}
			}, new DialogButtonOnClickListener() {

				// The "否" button has no action of its own here.
				@Override
				public void onClick(View v) {

				}
			});

		}

	}

}
