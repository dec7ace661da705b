/*
 * Lets a user reset a password by phone verification. A tap on the code button asks the SMS SDK to
 * text a code to the entered number under zone 86, and starts a 60-second countdown that locks the
 * button. SDK callbacks are forwarded through a Handler to update the UI. Submitting checks that
 * both password fields match and that phone, code and password are filled, then POSTs the phone,
 * zone, code, hashed password and an optional login id to one of two endpoints. The SDK must be
 * initialised and the timer built before any click, and its handlers are unregistered when the
 * activity is destroyed.
 */
package com.mellania.ejianli.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mellania.R;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.MD5Utils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends BaseActivity implements View.OnClickListener {

	private EditText et_phone_forget;
	private ImageView iv_phone_forget;
	private EditText et_check__forget;
	private Button btn_check_forget;
	private EditText et_password_forget;
	private ImageView iv_password_forget;
	private EditText et_password2_forget;
	private ImageView iv_password2_forget;
	private EditText et_login_id;
	private LinearLayout ll_registed_title;
	private TextView tv_registered;
	private Button btn_next;
	/**
	 * Null until initSMSSDK builds it, which is why onCreate runs that step before bindListener
	 * makes the code button clickable.
	 */
	private TimeCount time;
	String appKey = "YOUR_SMSSDK_APP_KEY";
	String appSecret = "YOUR_SMSSDK_APP_SECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the layout is loaded before bindViews looks views up, the SDK and
		// timer are ready before listeners are attached, and the button label is set only after
		// btn_next has been found.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_forgot_password);
		initSMSSDK();
		bindViews();
		bindListener();
		setBaseTitle("找回密码");
		btn_next.setText("确认修改");
	}

	private void bindListener() {
		btn_check_forget.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
	}

	private void initSMSSDK() {
		// 初始化短信验证码功能
		SMSSDK.initSDK(getApplicationContext(), appKey, appSecret);
		// The SDK callback does not touch views itself; each event, result and payload is packed
		// into arg1, arg2 and obj of a Message and handed to handler, so the reaction runs on the
		// thread that owns handler.
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};
		SMSSDK.registerEventHandler(eh); // 注册短信回调
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}
	/**
	 * Created by a field initializer while the activity is constructed, so it binds to the main
	 * thread's looper and may update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			int event = msg.arg1;
			int result = msg.arg2;

			Object obj = msg.obj;
			Log.e("event", "event=" + event);
			// Only this one result/event pair produces visible feedback; every other callback,
			// including failures, is logged above and otherwise ignored.
			if (result == -1 && event == 2) {
				Toast.makeText(getApplicationContext(), "验证码已经发送",
						Toast.LENGTH_SHORT).show();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_check_forget.setText("已发送");
					}
				});
			}
		};
	};

	private void bindViews() {
		et_phone_forget = (EditText) findViewById(R.id.et_phone_forget);
		iv_phone_forget = (ImageView) findViewById(R.id.iv_phone_forget);
		et_check__forget = (EditText) findViewById(R.id.et_check__forget);
		btn_check_forget = (Button) findViewById(R.id.btn_check_forget);
		et_password_forget = (EditText) findViewById(R.id.et_password_forget);
		iv_password_forget = (ImageView) findViewById(R.id.iv_password_forget);
		et_password2_forget = (EditText) findViewById(R.id.et_password2_forget);
		iv_password2_forget = (ImageView) findViewById(R.id.iv_password2_forget);
		et_login_id = (EditText) findViewById(R.id.et_login_id);
		ll_registed_title = (LinearLayout) findViewById(R.id.ll_registed_title);
		tv_registered = (TextView) findViewById(R.id.tv_registered);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			submit();
			break;
		case R.id.btn_check_forget:
			// The number is only checked for emptiness and is sent untrimmed with zone 86; the
			// countdown starts at once, without waiting for the SDK to confirm the send.
			if(!TextUtils.isEmpty(et_phone_forget.getText().toString())){
					SMSSDK.getVerificationCode("86", et_phone_forget.getText().toString());// 发送短信验证码到手机号
					time.start();
				} else {
				Toast.makeText(ForgotPassword.this, "电话不能为空", 1).show();
			}
			break;

		default:
			break;
		}
	}

	private void submit() {
		// 验证
		String phone = et_phone_forget.getText().toString().trim();
		String check = et_check__forget.getText().toString().trim();
		String newPwd = et_password_forget.getText().toString().trim();
		String newPwd2 = et_password2_forget.getText().toString().trim();
		String loginId = et_login_id.getText().toString().trim();

		// Both passwords are compared after trimming, so "abc " and "abc" count as equal. The
		// match test runs before the completeness test, so two empty password fields pass it and
		// then fall through to the incomplete-data toast.
		if (newPwd.equals(newPwd2)) {// 两次密码一致
			if (!phone.isEmpty() && !check.isEmpty() && !newPwd.isEmpty()) {
				// The progress dialog stays up until one of the two callbacks below dismisses it.
				final ProgressDialog dialog = ProgressDialog.show( ForgotPassword.this,"提示","正在提交信息中");
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", phone);
				params.addBodyParameter("zone", "86");
				params.addBodyParameter("phone_code", check);
				
				String url = "";
				// A non-empty login id selects the login-id endpoint and is added as a loginid
				// field; otherwise the plain endpoint is used and no loginid field is sent.
				if(!StringUtil.isNullOrEmpty(loginId)){
					url = ConstantUtils.forgotPasswordbyLoginid;
					params.addBodyParameter("loginid", loginId);
				}else{
					url = ConstantUtils.forgotPassword;
				}
				try {
					// The new password is sent only as its MD5Utils.encode result; if encoding
					// throws, the trace is printed and the request goes out without a password
					// field.
					params.addBodyParameter("password", MD5Utils.encode(newPwd));
				} catch (Exception e) {
					e.printStackTrace();
				}
				httpUtils.send(HttpRequest.HttpMethod.POST,url, params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								dialog.dismiss();
								Toast.makeText(getApplicationContext(), arg1.toString().trim()+"---"+arg0, 0)
										.show();
								Log.e("TAG", arg0.toString() + "-----" + arg1.toString());
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								dialog.dismiss();
								try {
									Log.e("tag", "忘记密码" + arg0.result);
									// The body is read as JSON with errcode and msg. An errcode of
									// "200", which parses to 200, counts as success and opens
									// Login. Any other code shows msg in a long toast, and a
									// malformed body is only logged as a JSONException.
									JSONObject json = new JSONObject(arg0.result);
									String str = json.getString("errcode");
									String msg = json.getString("msg");
									if (Integer.parseInt(str) == 200) {
										Toast.makeText(
												getApplicationContext(),
												"修改成功", 0).show();
										startActivity(new Intent(
												ForgotPassword.this,
												Login.class));
										Log.e("TAG", arg0.result.toString());
									}else{
										ToastUtils.longmsg(context,msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
			} else {
				Toast.makeText(getApplicationContext(), "资料不完整", 0).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "两次密码不一致", 0).show();
		}
		
	}
	
	/**
	 * With the 60000/1000 values used here, a tick with 59400 ms left shows 59400/1000 = 59 plus
	 * the seconds suffix, because integer division drops the remainder.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			btn_check_forget.setText("重新验证");
			btn_check_forget.setClickable(true);
			btn_check_forget.setBackgroundResource(R.color.bg_red);
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			// Every tick disables and greys the button again, so it cannot request another code
			// until onFinish restores it.
			btn_check_forget.setClickable(false);
			btn_check_forget.setText(millisUntilFinished /1000 +"秒");
			btn_check_forget.setBackgroundResource(R.color.bg_gray_dark);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the handler registered in initSMSSDK, along with any others, so SDK events stop
		// arriving after the activity is gone.
		SMSSDK.unregisterAllEventHandler();
	}
}
