/*
 * Shows details for one person, identified by user_id and project_group_id from the intent.
 * getDatas sends a GET with the stored token, parses errcode and msg, and on errcode 200 decodes
 * msg into RequstResult and fills the page through initPage. The team, three-level education and
 * safety briefing rows appear only for a unit_type 2 or 3 user at level 5. Certificate, education
 * and briefing taps open other screens with the user's data, and reload reruns the request.
 */
package com.mellania.ejianli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.activity.PersonJSJDListActivity;
import com.mellania.ejianli.ui.jlhl.jypx.sjjy.BeThirdEducationActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员扫码信息详情界面
 */
public class PersonBanzuDetailsActivity extends BaseActivity {

	public String user_id;

	public String project_group_id;

	/**
	 * Gson target for the msg payload. Field names must match the JSON keys for values to be
	 * filled.
	 */
	class RequstResult implements Serializable {
		public User user;

		class User implements Serializable {
			public String team_name;
			/** 用户id */
			public String user_id;

			public String name;

			public String loginid;

			public String birthdate;

			public int level;

			public int unit_type;
			
			public String unit_id;
			/** 职业证书 */
			public String user_license1;

			public String user_license2;

			public String diploma1;

			public String diploma2;

			public String title_certificate1;

			public String title_certificate2;

		}
	}

	private RequstResult requstResult;

	private LinearLayout ll_name;
	private TextView tv_name;
	private LinearLayout ll_age;
	private TextView tv_age;
	private LinearLayout ll_banzu;
	private TextView tv_banzu;
	private LinearLayout ll_zhiyezhengshu;

	private LinearLayout ll_sanjijiaoyu;
	private LinearLayout ll_anquanjishu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_person_banzu_details);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		user_id = intent.getStringExtra("user_id");
		project_group_id = intent.getStringExtra("project_group_id");
	}

	private void bindViews() {
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_age = (LinearLayout) findViewById(R.id.ll_age);
		tv_age = (TextView) findViewById(R.id.tv_age);
		ll_banzu = (LinearLayout) findViewById(R.id.ll_banzu);
		tv_banzu = (TextView) findViewById(R.id.tv_banzu);
		ll_zhiyezhengshu = (LinearLayout) findViewById(R.id.ll_zhiyezhengshu);

		ll_sanjijiaoyu = (LinearLayout) findViewById(R.id.ll_sanjijiaoyu);
		ll_anquanjishu = (LinearLayout) findViewById(R.id.ll_anquanjishu);
	}

	private void initDatas() {
		setBaseTitle("详细信息");
	}

	private void bindListeners() {

		ll_zhiyezhengshu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击职业证书
				Intent intent = new Intent(context, BaseShowImgListActivity.class);
				List<String> urlPathList = new ArrayList<String>();
				// Empty or null certificate URLs are skipped, so the list holds zero, one or two
				// paths.
				if (!StringUtil.isNullOrEmpty(requstResult.user.user_license1)) {
					urlPathList.add(requstResult.user.user_license1);
				}
				if (!StringUtil.isNullOrEmpty(requstResult.user.user_license2)) {
					urlPathList.add(requstResult.user.user_license2);
				}

				intent.putExtra("urlPathList", (Serializable) urlPathList);
				intent.putExtra("title", "职业证书");
				startActivity(intent);

			}
		});
		ll_anquanjishu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入技术交底列表
				Intent intent = new Intent(context, PersonJSJDListActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("user_id", user_id);
				startActivity(intent);

			}
		});

		ll_sanjijiaoyu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 进入三级教育列表
				Intent intent = new Intent(context, BeThirdEducationActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("user_id", user_id);
				// Marks BeThirdEducationActivity as opened for a scanned person rather than the
				// signed-in user.
				intent.putExtra("from_scan", true);
				startActivity(intent);
			}
		});

	}

	private void getDatas() {

		// Only project_group_id is checked. Without it, no request is sent and the no-data state
		// is shown. user_id is sent as given.
		if (StringUtil.isNullOrEmpty(project_group_id)) {
			// 跳转数据不完整有问题
			loadNoData();
		} else {

			String token = SpUtils.getInstance(context).get("token", null);

			loadStart();

			HttpUtils http = new HttpUtils();
			// Zero cache expiry makes each call, including reloads, fetch fresh data instead of a
			// cached GET response.
			http.configCurrentHttpCacheExpiry(0);

			RequestParams params = new RequestParams();
			// The stored token is sent as the Authorization header value exactly as saved.
			params.addHeader("Authorization", token);
			params.addQueryStringParameter("project_group_id", project_group_id);
			params.addQueryStringParameter("user_id", user_id);

			HttpHandler xUtilHandler = http.send(HttpRequest.HttpMethod.GET, ConstantUtils.sweepCodeGetSmartTeamUser, params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onFailure(HttpException error, String msg) {

							loadNonet();
							ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(responseInfo.result);

								// A body lacking errcode or msg throws JSONException before
								// loadSuccess, which only prints the stack trace and leaves the
								// loading state from loadStart.
								String errcode = jsonObject.getString("errcode");
								String msg = jsonObject.getString("msg");

								loadSuccess();
								UtilLog.e("tag", msg);

								// On success, msg holds the user JSON. On any other code, msg is
								// shown as the error text and the no-network state replaces the
								// content.
								if (Integer.parseInt(errcode) == 200) {
									// 成功
									requstResult = JsonUtils.ToGson(msg, RequstResult.class);
									initPage();

								} else {
									// 失败
									loadNonet();
									ToastUtils.shortgmsg(context, msg);
								}

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
					});

			// Hands the request handler to BaseActivity's addXUtilThread.
			addXUtilThread(xUtilHandler);

		}

	}

	/**
	 * 初始化界面
	 */
	private void initPage() {

		RequstResult.User user = requstResult.user;
		tv_name.setText(user.name);
		tv_age.setText(user.birthdate);
		tv_banzu.setText(user.team_name);

		// For example, unit_type 3 with level 5 shows all three rows, while unit_type 4 with level
		// 5, or unit_type 2 with level 4, hides them.
		if((user.unit_type == 2 || user.unit_type == 3) && user.level == 5){
			ll_banzu.setVisibility(View.VISIBLE);
			ll_sanjijiaoyu.setVisibility(View.VISIBLE);
			ll_anquanjishu.setVisibility(View.VISIBLE);
		}else{
			ll_banzu.setVisibility(View.GONE);
			ll_sanjijiaoyu.setVisibility(View.GONE);
			ll_anquanjishu.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retries the whole request, including the project_group_id check.
		getDatas();
	}

}
