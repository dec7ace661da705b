/*
 * Lets the signed-in user link an account on a separate system to their own, or remove that link.
 * onCreate reads the stored token, binds views and listeners, then calls getData, which GETs the
 * current link state and shows either the input panel (ll_input) or the linked-account panel
 * (ll_remove). Clicking tv_validate checks both fields and calls bind; confirming the tv_remove
 * dialog calls unbind. Both send a PUT and, on errcode "200", call getData again so the panels
 * reflect the new state. authBean is set only by a successful getData, and unbind reads its
 * rj_user_id.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.AuthUserBean;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MD5Utils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RuiJinRelevanceActivity extends BaseActivity {

	private LinearLayout ll_all;
	private RelativeLayout rl_top;
	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_logo;
	private ImageView iv_relevance;
	private LinearLayout ll_input;
	private EditText edit_id;
	private EditText edit_password;
	private TextView tv_validate;
	private LinearLayout ll_remove;
	private TextView tv_relevance_name;
	private TextView tv_remove;
	/**
	 * Read once in fetchIntent and sent as the Authorization header by bind and unbind; getData
	 * reads its own fresh copy from SpUtils instead.
	 */
	private String token;
	/**
	 * Null until getData succeeds with errcode "200"; its rj_user_id decides which panel shows and
	 * is the id that unbind sends.
	 */
	private AuthUserBean.AuthBean authBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The later steps rely on this order: views are bound before setListener, getData and
		// initData touch them, and getData's response arrives asynchronously, so it may land after
		// initData has set the title.
		setViewLoad(R.layout.activity_rui_ji_relevance, R.id.rl_top, R.id.rl_content);
		// 读取本地保存的token
		fetchIntent();
		// 绑定视图
		bindView();
		// 设置监听器
		setListener();
		// 获取数据
		getData();
		// 初始化数据
		initData();
	}

	/**
	 * Runs after bindView so that tv_title, edit_id and iv_logo are already bound.
	 */
	private void initData() {
		String packageName = context.getPackageName();
		// The app's package name picks the branding. "com.mellania" gets the first title, hint and
		// logo, and any other package gets the second set.
		if ("com.mellania".equals(packageName)) {
			tv_title.setText("瑞金马上办—账号关联");
			edit_id.setHint("瑞金马上办账号");
			iv_logo.setBackgroundResource(R.drawable.ruijin_logo);
		} else {
			tv_title.setText("重大工程指挥—账号关联");
			edit_id.setHint("重大工程指挥账号");
			iv_logo.setBackgroundResource(R.drawable.zdgc_logo);
		}
		
	}

	/**
	 * 读取本地保存的token
	 */
	private void fetchIntent() {
		SpUtils spUtils = SpUtils.getInstance(this);
		token = spUtils.getString("token", "");

	}

	/**
	 * UI视图布局注册
	 */
	private void bindView() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_relevance = (ImageView) findViewById(R.id.iv_relevance);
		ll_input = (LinearLayout) findViewById(R.id.ll_input);
		edit_id = (EditText) findViewById(R.id.edit_id);
		edit_password = (EditText) findViewById(R.id.edit_password);
		tv_validate = (TextView) findViewById(R.id.tv_validate);
		ll_remove = (LinearLayout) findViewById(R.id.ll_remove);
		tv_relevance_name = (TextView) findViewById(R.id.tv_relevance_name);
		tv_remove = (TextView) findViewById(R.id.tv_remove);
		tv_title = (TextView) findViewById(R.id.tv_title);

	}

	/**
	 * 控件监听设置
	 */
	private void setListener() {
		iv_back.setOnClickListener(this);
		tv_remove.setOnClickListener(this);
		tv_validate.setOnClickListener(this);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		// super.onClick runs first so the base class can handle its own views; the switch then
		// covers only back, validate and remove.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_validate:// 验证
			// Both fields are trimmed before the empty check, so input of only spaces shows the
			// prompt and bind is not called; the account is checked before the password.
			if (TextUtils.isEmpty(edit_id.getText().toString().trim())) {
				ToastUtils.shortgmsg(context, "请输入账号！");

			} else if (TextUtils.isEmpty(edit_password.getText().toString().trim())) {
				ToastUtils.shortgmsg(context, "请输入密码！");

			} else {
				bind();
			}

			break;

		case R.id.tv_remove:// 解除绑定

			// The first listener (the "否" button) does nothing and only the second ("是") calls
			// unbind, so declining leaves the link as it is.
			Util.showDialog(context, "是否解除绑定?", "否", "是", new DialogButtonOnClickListener() {
				@Override
				public void onClick(View v) {

				}

			}, new DialogButtonOnClickListener() {
				@Override
				public void onClick(View v) {
					unbind();

				}

			});
			break;

		}
	}

	/**
	 * 绑定
	 */
	private void bind() {
		String url = ConstantUtils.bindYtUserAuth;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// The account and password are trimmed again here, matching what the validate check
		// tested.
		params.addBodyParameter("loginid", edit_id.getText().toString().trim());
		try {
			// The trimmed password is sent as its MD5Utils.encode result rather than as typed.
			params.addBodyParameter("password", MD5Utils.encode(edit_password.getText().toString().trim()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		params.addBodyParameter("third_key", "rj");
		// The progress dialog is dismissed in both the failure and the success callbacks.
		Dialog dialog = Util.createProgressDialog(context, "正在绑定");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				Log.i("manager", arg0.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);

					// Any errcode other than "200" shows the server's msg text; on "200" getData
					// is called again so the panels switch to the linked state.
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {

						ToastUtils.imgmsg(context, "绑定成功", true);
						getData();
					} else {

						ToastUtils.imgmsg(context, msg + "", false);

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 解除绑定
	 */
	private void unbind() {
		String url = ConstantUtils.unbindYtUserAuth;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Sends the third-party user id from the last successful getData, together with the same
		// third_key as bind.
		params.addBodyParameter("third_user_id", authBean.rj_user_id);
		params.addBodyParameter("third_key", "rj");
		Dialog dialog = Util.createProgressDialog(context, "正在解除");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.PUT, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				dialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				Log.i("manager", arg0.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);

					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {

						ToastUtils.imgmsg(context, "解除成功", true);
						// Refreshing after a successful unbind lets getData see an empty
						// rj_user_id and show the input panel again.
						getData();

					} else {

						ToastUtils.imgmsg(context, msg + "", false);

					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 加载网络的数据
	 */
	private void getData() {
		// loadStart is called before the request; loadSuccess or loadNonet afterwards mark how it
		// ended, and onReloadClick reruns this method.
		loadStart();
		String url = ConstantUtils.getYtUserAuth;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		SpUtils spUtils = SpUtils.getInstance(this);
		// Rereads the token from SpUtils rather than using the field set in fetchIntent.
		final String token = spUtils.getString("token", "");
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("getYtUserAuth", arg0.result.toString());

				// loadSuccess is called on any HTTP success, before errcode is checked; a
				// non-"200" errcode then calls loadNonet.
				loadSuccess();

				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// The msg value is itself JSON that JsonUtils.ToGson turns into an
						// AuthUserBean; its auth member carries the link state.
						final AuthUserBean auth = JsonUtils.ToGson(msg, AuthUserBean.class);

						authBean = auth.auth;
						// TextUtils.isEmpty treats null and "" alike, so either means no link:
						// show the account and password inputs. Otherwise hide them and show the
						// linked user name with the remove option.
						if (TextUtils.isEmpty(authBean.rj_user_id)) {
							ll_input.setVisibility(View.VISIBLE);
							ll_remove.setVisibility(View.GONE);

						} else {
							ll_input.setVisibility(View.GONE);
							ll_remove.setVisibility(View.VISIBLE);
							tv_relevance_name.setText("已经关联账号：" + authBean.rj_user_name);
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * 重新加载按钮的事件处理
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Reruns the whole load, including loadStart.
		getData();// 重新加载网络数据

	}
}
