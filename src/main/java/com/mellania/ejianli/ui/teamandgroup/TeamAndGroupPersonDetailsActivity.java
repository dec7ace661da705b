/*
 * Shows one person's details: getDatas requests the user record from getSmartTeamUser with the
 * stored token, and a successful reply is parsed into RequstResult and drawn by initPage. Name,
 * birthdate and login id come from the server, but the team name comes from the launching intent.
 * The identity, diploma and license rows read document image fields from requstResult. The
 * ll_anquanjishu and ll_sanjijiaoyu rows open other lists keyed by project_group_id and user_id.
 */
package com.mellania.ejianli.ui.teamandgroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseIdentityCodeActivity;
import com.mellania.ejianli.ui.BaseShowImgListActivity;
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

public class TeamAndGroupPersonDetailsActivity extends BaseActivity {

	private LinearLayout ll_name;
	private TextView tv_name;
	private LinearLayout ll_age;
	private LinearLayout ll_phone_number;
	private LinearLayout ll_shenfenzheng;
	private LinearLayout ll_biyezhengshu;
	private LinearLayout ll_zhiyezhengshu;
	private LinearLayout ll_sanjijiaoyu;
	private LinearLayout ll_anquanjishu;
	private String project_group_id;
	public String smart_team_id;
	public String user_id;
	/**
	 * Set only in onSuccess when errcode is 200; the identity, diploma and license click handlers
	 * read its user field.
	 */
	private RequstResult requstResult;
	private TextView tv_age;
	private TextView tv_phone_number;
	private LinearLayout ll_banzu;
	private TextView tv_banzu;
	/**
	 * Taken from the intent and shown in tv_banzu; the server reply has no say in it.
	 */
	private String team_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_team_and_group_person_details);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// Loaded once in onCreate, not on resume; onReloadClick is the only other path that calls
		// getDatas.
		getDatas();
	}

	/**
	 * smart_team_id may be absent, and getDatas then leaves it out of the query.
	 */
	private void fetchIntent() {
		Intent intent = this.getIntent();
		smart_team_id = intent.getStringExtra("smart_team_id");
		user_id = intent.getStringExtra("user_id");
		team_name= intent.getStringExtra("team_name");
	}

	private void bindViews() {
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_age = (LinearLayout) findViewById(R.id.ll_age);
		tv_age = (TextView) findViewById(R.id.tv_age);
		ll_phone_number = (LinearLayout) findViewById(R.id.ll_phone_number);
		tv_phone_number = (TextView) findViewById(R.id.tv_phone_number);
		ll_banzu = (LinearLayout) findViewById(R.id.ll_banzu);
		tv_banzu = (TextView) findViewById(R.id.tv_banzu);
		ll_shenfenzheng = (LinearLayout) findViewById(R.id.ll_shenfenzheng);
		ll_biyezhengshu = (LinearLayout) findViewById(R.id.ll_biyezhengshu);
		ll_zhiyezhengshu = (LinearLayout) findViewById(R.id.ll_zhiyezhengshu);
		ll_sanjijiaoyu = (LinearLayout) findViewById(R.id.ll_sanjijiaoyu);
		ll_anquanjishu = (LinearLayout) findViewById(R.id.ll_anquanjishu);
	}

	private void initDatas() {
		setBaseTitle("人员详情");
		project_group_id = SpUtils.getInstance(context).getString("project_group_id", "");
	}

	private void bindListeners() {
		ll_shenfenzheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 查看身份证信息界面
				Intent intent = new Intent(context, BaseIdentityCodeActivity.class);
				intent.putExtra("identity_card1", requstResult.user.identity_card1);
				intent.putExtra("identity_card2", requstResult.user.identity_card2);
				startActivity(intent);
			}
		});

		ll_biyezhengshu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//毕业证书
				Intent intent = new Intent(context, BaseShowImgListActivity.class);
				List<String> urlPathList = new ArrayList<String>();
				// Only non-empty URLs are added, so the list has 0 to 2 entries; for example,
				// diploma1 set and diploma2 empty gives a one-element list.
				if (!StringUtil.isNullOrEmpty(requstResult.user.diploma1)) {
					urlPathList.add(requstResult.user.diploma1);
				}
				if (!StringUtil.isNullOrEmpty(requstResult.user.diploma2)) {
					urlPathList.add(requstResult.user.diploma2);
				}
				// The cast selects the putExtra(String, Serializable) overload; ArrayList
				// implements Serializable.
				intent.putExtra("urlPathList", (Serializable) urlPathList);
				intent.putExtra("title", "毕业证书");
				startActivity(intent);
			}
		});

		ll_zhiyezhengshu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, BaseShowImgListActivity.class);
				List<String> urlPathList = new ArrayList<String>();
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
			public void onClick(View view) {
				Intent intent = new Intent(context, PersonJSJDListActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("user_id", user_id);
				startActivity(intent);

			}
		});
		ll_sanjijiaoyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, BeThirdEducationActivity.class);
				intent.putExtra("project_group_id", project_group_id);
				intent.putExtra("user_id", user_id);
				// Unlike the ll_anquanjishu row, this row also sends from_scan set to true.
				intent.putExtra("from_scan",true);
				startActivity(intent);

			}
		});
	}

	private void getDatas() {
		// Defaults to null when no token is stored, and is sent unchanged as the Authorization
		// header.
		String token = SpUtils.getInstance(context).get("token", null);
		loadStart();
		HttpUtils utils = new HttpUtils();
		// A zero cache expiry keeps xUtils from serving an earlier GET response from its HTTP
		// cache, so each load asks the server.
		utils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		if(!StringUtil.isNullOrEmpty(smart_team_id)){
			params.addQueryStringParameter("smart_team_id", smart_team_id);
		}
		params.addQueryStringParameter("user_id", user_id);
		HttpHandler handler = utils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getSmartTeamUser, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Network failure switches the base activity to its no-network view through
				// loadNonet and shows the net_error string.
				loadNonet();
				ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject = null;
				try {
					// The reply carries errcode as a string and msg; on 200, msg is itself the
					// JSON of the user record, which JsonUtils.ToGson parses.
					jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					// loadSuccess runs before errcode is checked; a non-200 code then moves the
					// screen to loadNonet and shows msg as a toast.
					loadSuccess();
					UtilLog.e("tag", msg);
					if (Integer.parseInt(errcode) == 200) {
						requstResult = JsonUtils.ToGson(msg, RequstResult.class);
						initPage();
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		addXUtilThread(handler);

	}

	/**
	 * birthdate goes into the age field and loginid into the phone field as plain text, with no
	 * conversion.
	 */
	private void initPage() {
		RequstResult.User user = requstResult.user;
		tv_name.setText(user.name);
		tv_age.setText(user.birthdate);
		tv_phone_number.setText(user.loginid);
		tv_banzu.setText(team_name);
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	/**
	 * Target type for JsonUtils.ToGson; the user field matches the "user" key in msg, and initPage
	 * and the click handlers read only a few of User's fields.
	 */
	class RequstResult implements Serializable {
		public User user;

		class User implements Serializable {
			public String title;
			public String unit_name;
			public String user_license1;
			public String identity_document2;
			public String user_license2;
			public String diploma2;
			public String personal_profile;
			public String signature;
			public String speciaty;
			public String user_id;
			public String name;
			public String loginid;
			public String user_pic;
			public String title_certificate1;
			public int level;
			public String unit_id;
			public String unit_type;
			public String user_type_id;
			public String diploma1;
			public String birthdate;
			public String unit_type_name;

			public String identity_card1;
			public String identity_document1;
			public String identity_card2;
			public String title_certificate2;
			public String identity_code;
			public int sex;
		}
	}
}
