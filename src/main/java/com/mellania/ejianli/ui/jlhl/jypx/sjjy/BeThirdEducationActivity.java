/*
 * Shows the three education sections (one, two, three) for a project group and lets the user sign
 * and upload a signature. onCreate reads the intent, binds views and calls getData; getData
 * fetches and parses the detail bean, and setData builds each section through addView and picks
 * which panels start expanded. Tapping a section's sign icon runs getSignature, which downloads a
 * stored signature or opens BaseSignatureActivity. Either way the image path lands in signPath,
 * which tv_submit passes to sign() for a multipart upload; a successful upload calls getData again
 * to redraw. Several fields (signList, iv_sign_me_photo, ll_bottom, the person lists) are
 * rewritten by each addView call, so after setData they reflect the last section built.
 */
package com.mellania.ejianli.ui.jlhl.jypx.sjjy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.BeEducationDetailBean;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.CircleImageView;
import com.mellania.ejianli.view.CoustomFlowLayout;
import com.mellania.ejianli.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeThirdEducationActivity extends BaseActivity {

	/**
	 * Request code passed to startActivityForResult for BaseSignatureActivity; onActivityResult
	 * matches on it to read the returned image path.
	 */
	private static final int TO_SIGN = 1;
	/**
	 * Sent as the raw Authorization header value on every request. It is read from SpUtils with ""
	 * as the default, so it is empty when nothing is stored.
	 */
	private String token;
	private LinearLayout ll_all;
	private RelativeLayout rl_top;
	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_below_grade;
	private ScrollView scroll_view;
	private RelativeLayout rl_company_education;
	private ImageView iv_company_education_arrow;
	private LinearLayout ll_company_detail;
	private RelativeLayout rl_project_education;
	private ImageView iv_project_education_arrow;
	private LinearLayout ll_project_detail;
	private RelativeLayout rl_group_education;
	private ImageView iv_group_education_arrow;
	private LinearLayout ll_group_detail;
	/**
	 * Written by addView before it creates any PersonAdapter, because each adapter copies its
	 * status from this field.
	 */
	private BeEducationDetailBean.BeEducationBean beEducationBean;
	/**
	 * Sign images of the educationUsers in the section being built. addView clears and refills it,
	 * and update() turns it into thumbnails.
	 */
	private List<String> signList = new ArrayList<>();
	private TextView tv_submit;
	private String user_id;
	/**
	 * True when the screen was opened with from_scan. It hides the history button, changes which
	 * panels start expanded, and suppresses the sign-and-submit controls.
	 */
	private boolean from_scan;
	private boolean history;
	/**
	 * Latest parsed response. setData reads its one, two and three sections, and any of them may
	 * be null.
	 */
	private BeEducationDetailBean beEducationDetailBean;
	private View view_company_education;
	private View view_project_education;
	private View view_group_education;
	/**
	 * The three expand flags mirror whether each detail panel is visible. onClick toggles them and
	 * setData sets them, so they must be updated together with the panel visibility and arrow
	 * drawable.
	 */
	private boolean company_detail_expand = false;
	private boolean project_detail_expand = false;
	private boolean group_detail_expand = false;
	/**
	 * Reassigned on every addView call, so it points at the signature preview of the last section
	 * built. Signatures from getSignature and onActivityResult are displayed here.
	 */
	private ImageView iv_sign_me_photo;
	/**
	 * Local file of the signature to upload. It stays empty until getSignature downloads a stored
	 * one or BaseSignatureActivity returns a path, is cleared again if the download fails, and is
	 * checked by tv_submit before sign() runs.
	 */
	private String signPath;
	/**
	 * Set only from the sign icon's click handler in addView, so it names the section whose sign
	 * icon was tapped last.
	 */
	private String three_level_education_id;
	/**
	 * Receive users grouped by their status for the grids. They are recreated on each addView call
	 * only when educationReceiveUsers is non-empty.
	 */
	private List<BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean> personZeroList;
	private List<BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean> personOneList;
	private List<BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean> personTwoList;
	private List<BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean> personThreeList;
	private String project_group_id;
	/**
	 * Activity-level submit bar. Each addView call sets its visibility, so the section built last
	 * decides whether it shows.
	 */
	private LinearLayout ll_bottom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setViewLoad is given the layout, the top bar and the scroll view; the loadStart,
		// loadSuccess, loadNonet and loadNoData calls used later come from the same base class.
		setViewLoad(R.layout.activity_be_third_education,R.id.rl_top,R.id.scroll_view);
		// fetchIntent must run before getData, because getData reads project_group_id, user_id and
		// token.
		fetchIntent();
		bindViews();
		setListener();
		getData();
		// The history button is shown only when the screen was not opened from a scan.
		if (from_scan) {
			iv_below_grade.setVisibility(View.GONE);
		}else {
			iv_below_grade.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * String extras may be null when the caller omits them. user_id is optional, and getData
	 * leaves it out of the query when it is null or empty.
	 */
	private void fetchIntent() {
		token = SpUtils.getInstance(this).get("token", "");
		user_id = getIntent().getStringExtra("user_id");
		from_scan = getIntent().getBooleanExtra("from_scan",false);
		history = getIntent().getBooleanExtra("history",false);
		project_group_id = getIntent().getStringExtra("project_group_id");
	}

	private void bindViews() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_below_grade = (ImageView) findViewById(R.id.iv_below_grade);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		rl_company_education = (RelativeLayout) findViewById(R.id.rl_company_education);
		iv_company_education_arrow = (ImageView) findViewById(R.id.iv_company_education_arrow);
		ll_company_detail = (LinearLayout) findViewById(R.id.ll_company_detail);
		view_company_education = findViewById(R.id.view_company_education);
		rl_project_education = (RelativeLayout) findViewById(R.id.rl_project_education);
		iv_project_education_arrow = (ImageView) findViewById(R.id.iv_project_education_arrow);
		ll_project_detail = (LinearLayout) findViewById(R.id.ll_project_detail);
		view_project_education = findViewById(R.id.view_project_education);
		rl_group_education = (RelativeLayout) findViewById(R.id.rl_group_education);
		iv_group_education_arrow = (ImageView) findViewById(R.id.iv_group_education_arrow);
		ll_group_detail = (LinearLayout) findViewById(R.id.ll_group_detail);
		view_group_education = findViewById(R.id.view_group_education);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
	}

	/**
	 * Each clickable view routes to the single onClick switch below.
	 */
	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_below_grade.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		rl_company_education.setOnClickListener(this);
		rl_project_education.setOnClickListener(this);
		rl_group_education.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The base class handles the click first; the switch then acts on the view id.
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			// Submit is blocked with a toast until a signature file exists, meaning getSignature
			// or onActivityResult has set signPath.
			if (StringUtil.isNullOrEmpty(signPath)) {
				ToastUtils.shortgmsg(BeThirdEducationActivity.this, "请签名！");
			}else {
				sign() ;
			}

			break;
		case R.id.iv_below_grade:
			Intent intent = new Intent(BeThirdEducationActivity.this, BelowGradeHistoryActivity.class);
			// Passes the same project_group_id the detail request uses on to the history screen.
			intent.putExtra("project_group_id", project_group_id);
			startActivity(intent);
			break;
		case R.id.rl_company_education:
			// Each section header toggles its panel: expanded shows the panel with the
			// order_withdraw arrow, and collapsed hides it with order_expand. The three headers
			// work the same way and do not affect each other.
			if (company_detail_expand) {
				company_detail_expand = false;
				iv_company_education_arrow.setBackgroundResource(R.drawable.order_expand);
				ll_company_detail.setVisibility(View.GONE);
			}else {
				company_detail_expand = true;
				iv_company_education_arrow.setBackgroundResource(R.drawable.order_withdraw);
				ll_company_detail.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_project_education:
			if (project_detail_expand) {
				project_detail_expand = false;
				iv_project_education_arrow.setBackgroundResource(R.drawable.order_expand);
				ll_project_detail.setVisibility(View.GONE);
			}else {
				project_detail_expand = true;
				iv_project_education_arrow.setBackgroundResource(R.drawable.order_withdraw);
				ll_project_detail.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_group_education:
			if (group_detail_expand) {
				group_detail_expand = false;
				iv_group_education_arrow.setBackgroundResource(R.drawable.order_expand);
				ll_group_detail.setVisibility(View.GONE);
			}else {
				group_detail_expand = true;
				iv_group_education_arrow.setBackgroundResource(R.drawable.order_withdraw);
				ll_group_detail.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads signPath as a single file part named "file", with project_group_id and
	 * three_level_education_id as form fields. The id was set when the sign icon was tapped, and
	 * that tap is the only route that fills signPath.
	 */
	private void sign() {
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("project_group_id",project_group_id);
		mParams.put("three_level_education_id",three_level_education_id);
		List<File> signFiles = new ArrayList<>();
		signFiles.add(new File(signPath));
		// The progress dialog is dismissed in both the error and response callbacks, so it closes
		// whether or not the request succeeds.
		final Dialog dialog = Util.createProgressDialog(context, "正在上传");
		dialog.show();
		// Creates a new Volley queue for each upload rather than reusing a shared one.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.threeLevelEducationReceiveUserSign, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
				dialog.dismiss();
			}
		}, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				UtilLog.e("tag", "返回的结果" + response);
				dialog.dismiss();
				// The body is expected to be JSON with errcode and msg. Any exception while
				// parsing is caught and ignored, so a malformed body closes the dialog without a
				// toast.
				try {
					JSONObject json = new JSONObject(response.toString());
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// On success the whole screen is fetched again, so the section redraws with
					// its new signed state and the sign controls are recalculated.
					if ("200".equals(errcode)) {
						ToastUtils.imgmsg(context, "签名成功", true);
						getData();
					} else {
						ToastUtils.imgmsg(context, "签名失败", false);
					}
				} catch (Exception e) {
				}
			}
		}, "file", signFiles, mParams) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization", token);
				return headers;
			}
		};
		mQueue.add(multipartRequest);
	}


	/**
	 * Fetches the detail as a GET with project_group_id and, if present, user_id. It calls
	 * loadStart before sending and ends in loadSuccess, loadNonet or loadNoData. It is also called
	 * after a successful signature upload and from onReloadClick.
	 */
	private void getData(){
		String url = ConstantUtils.getReceiveUserDetails;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("project_group_id",project_group_id);
		if (!StringUtil.isNullOrEmpty(user_id)) {
			params.addQueryStringParameter("user_id",user_id);
		}
		params.addHeader("Authorization",token);
		HttpUtils httpUtils = new HttpUtils();
		loadStart();
		HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				ToastUtils.shortgmsg(context, "请求失败,请检查网络");
				// If the failure string s is null, calling toString on it throws here.
				Log.e("TAG", "" + s.toString());
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				Log.e("tag", "" + responseInfo.result.toString());
				try {
					// The envelope has errcode and msg. With errcode "200", msg holds the payload
					// JSON that JsonUtils.ToGson maps to BeEducationDetailBean; otherwise msg is
					// shown as the error text.
					JSONObject json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						beEducationDetailBean = JsonUtils.ToGson(msg ,BeEducationDetailBean.class);
						if (beEducationDetailBean != null) {
							// A response with none of the three sections counts as no data, just
							// like a null bean, so setData always gets at least one non-null
							// section.
							if (beEducationDetailBean.one == null && beEducationDetailBean.two ==null && beEducationDetailBean.three == null) {
								loadNoData();
							}else {
								setData();
							}
						}else {
							loadNoData();
						}
					}else {
						loadNonet();
						ToastUtils.shortgmsg(context, "请求失败" + msg);
					}
				} catch (JSONException e) {
					Log.e("TAG","ssssssssssssssssssssssss");
					e.printStackTrace();
				}
			}
		});
		// The handler is registered with the base class through addXUtilThread.
		addXUtilThread(httpHandler);
	}

	/**
	 * Handles sections in the order one, two, three. A present section is shown and built through
	 * addView; an absent one has its header, panel and divider hidden. With from_scan, each later
	 * present section collapses the earlier ones and expands itself. For example, with one and
	 * three present, one opens first, then three closes it, and only three ends expanded. Without
	 * from_scan, a section with status "3" starts collapsed and any other status starts expanded.
	 */
	private void setData() {

		if(beEducationDetailBean .one != null){
			rl_company_education.setVisibility(View.VISIBLE);
			view_company_education.setVisibility(View.VISIBLE);
			addView(beEducationDetailBean.one,ll_company_detail);
			if (from_scan) {
				iv_company_education_arrow.setBackgroundResource(R.drawable.order_withdraw);
				ll_company_detail.setVisibility(View.VISIBLE);
				company_detail_expand = true;
			}else {
				// When not from a scan, a status of "3" starts the section collapsed; any other
				// status, including null, starts it expanded.
				if ("3".equals(beEducationDetailBean.one.status)) {
					iv_company_education_arrow.setBackgroundResource(R.drawable.order_expand);
					ll_company_detail.setVisibility(View.GONE);
					company_detail_expand = false;
				}else {
					iv_company_education_arrow.setBackgroundResource(R.drawable.order_withdraw);
					ll_company_detail.setVisibility(View.VISIBLE);
					company_detail_expand = true;
				}
			}

		}else {
			iv_company_education_arrow.setBackgroundResource(R.drawable.order_expand);
			rl_company_education.setVisibility(View.GONE);
			ll_company_detail.setVisibility(View.GONE);
			view_company_education.setVisibility(View.GONE);
		}
		if(beEducationDetailBean .two != null){
			rl_project_education.setVisibility(View.VISIBLE);
			view_project_education.setVisibility(View.VISIBLE);
			addView(beEducationDetailBean.two,ll_project_detail);
			if (from_scan) {
				// From a scan, this section takes focus from the company section. Only the company
				// arrow and panel are reset here, because nothing before this block could have
				// expanded the group section.
				iv_company_education_arrow.setBackgroundResource(R.drawable.order_expand);
				iv_project_education_arrow.setBackgroundResource(R.drawable.order_withdraw);
				ll_company_detail.setVisibility(View.GONE);
				company_detail_expand = false;
				ll_project_detail.setVisibility(View.VISIBLE);
				project_detail_expand = true;
			}else {
				if ("3".equals(beEducationDetailBean.two.status)) {
					iv_project_education_arrow.setBackgroundResource(R.drawable.order_expand);
					ll_project_detail.setVisibility(View.GONE);
					project_detail_expand = false;
				}else {
					iv_project_education_arrow.setBackgroundResource(R.drawable.order_withdraw);
					ll_project_detail.setVisibility(View.VISIBLE);
					project_detail_expand = true;
				}
			}

		}else {
			iv_project_education_arrow.setBackgroundResource(R.drawable.order_expand);
			rl_project_education.setVisibility(View.GONE);
			ll_project_detail.setVisibility(View.GONE);
			view_project_education.setVisibility(View.GONE);
		}
		if(beEducationDetailBean .three != null){
			Log.e("TAG","cccccc"+from_scan);
			rl_group_education.setVisibility(View.VISIBLE);
			view_group_education.setVisibility(View.VISIBLE);
			addView(beEducationDetailBean.three,ll_group_detail);
			if (from_scan) {
				// From a scan, the last section wins: both earlier panels are collapsed whether or
				// not they were present.
				iv_company_education_arrow.setBackgroundResource(R.drawable.order_expand);
				iv_project_education_arrow.setBackgroundResource(R.drawable.order_expand);
				iv_group_education_arrow.setBackgroundResource(R.drawable.order_withdraw);
				ll_company_detail.setVisibility(View.GONE);
				company_detail_expand = false;
				ll_project_detail.setVisibility(View.GONE);
				project_detail_expand = false;
				ll_group_detail.setVisibility(View.VISIBLE);
				group_detail_expand = true;
			}else {
				if ("3".equals(beEducationDetailBean.three.status)) {
					iv_group_education_arrow.setBackgroundResource(R.drawable.order_expand);
					ll_group_detail.setVisibility(View.GONE);
					group_detail_expand = false;
				}else {
					iv_group_education_arrow.setBackgroundResource(R.drawable.order_withdraw);
					ll_group_detail.setVisibility(View.VISIBLE);
					group_detail_expand = true;
				}
			}
	
		}else {
			iv_group_education_arrow.setBackgroundResource(R.drawable.order_expand);
			rl_group_education.setVisibility(View.GONE);
			ll_group_detail.setVisibility(View.GONE);
			view_group_education.setVisibility(View.GONE);
		}
		// When nothing ended up expanded, open the company section by default
		if (!from_scan) {
			// Only when not scanning. For example, if one and two are both present with status
			// "3", both start collapsed and this block reopens ll_company_detail.
			if (!company_detail_expand && !project_detail_expand && !group_detail_expand) {
				ll_company_detail.setVisibility(View.VISIBLE);
				iv_company_education_arrow.setBackgroundResource(R.drawable.order_withdraw);
				company_detail_expand = true;
			}
		}

	}

	/**
	 * Rebuilds one section inside linearLayout from a fresh copy of item_be_education_detail. It
	 * fills meeting info, educator and receiver names, media thumbnails and the receiver grids by
	 * status. It then applies the sign and record rules for the section status: "1" hides signing
	 * and the bottom bar, "2" allows signing when receive_status is "0", and any other status only
	 * shows the existing record and signature.
	 */
	private void addView(BeEducationDetailBean.BeEducationBean beEducationBean, LinearLayout linearLayout) {
		// Clearing first means a refresh from getData replaces the old content instead of stacking
		// a second copy under it.
		linearLayout.removeAllViews();
		// Kept in a field because each PersonAdapter copies status from it when it is created.
		// Each call overwrites it, so once setData finishes it holds the last section passed
		// in (three, else two, else one).
		this.beEducationBean = beEducationBean;
		View view = View.inflate(this, R.layout.item_be_education_detail, null);
		TextView tv_holding_time = (TextView) view.findViewById(R.id.tv_holding_time);
		TextView tv_hint_sign = (TextView) view.findViewById(R.id.tv_hint_sign);
		TextView tv_meeting_location = (TextView) view.findViewById(R.id.tv_meeting_location);
		TextView tv_meeting_room = (TextView) view.findViewById(R.id.tv_meeting_room);
		TextView tv_educate_name = (TextView) view.findViewById(R.id.tv_educate_name);
		TextView tv_be_educate_name = (TextView) view.findViewById(R.id.tv_be_educate_name);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
		LinearLayout ll_photo = (LinearLayout) view.findViewById(R.id.ll_photo);
		LinearLayout ll_photo_list = (LinearLayout) view.findViewById(R.id.ll_photo_list);
		TextView tv_voice = (TextView) view.findViewById(R.id.tv_voice);
		LinearLayout ll_voice = (LinearLayout) view.findViewById(R.id.ll_voice);
		LinearLayout ll_voice_list = (LinearLayout) view.findViewById(R.id.ll_voice_list);
		TextView tv_video = (TextView) view.findViewById(R.id.tv_video);
		LinearLayout ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
		LinearLayout ll_video_list = (LinearLayout) view.findViewById(R.id.ll_video_list);
		View view_line = view.findViewById(R.id.view_line);
		TextView tv_sign_hint = (TextView) view.findViewById(R.id.tv_sign_hint);
		TextView tv_person_hint_zero = (TextView) view.findViewById(R.id.tv_person_hint_zero);
		MyGridView grid_view_zero = (MyGridView) view.findViewById(R.id.grid_view_zero);
		TextView tv_person_hint_one = (TextView) view.findViewById(R.id.tv_person_hint_one);
		MyGridView grid_view_one = (MyGridView) view.findViewById(R.id.grid_view_one);
		TextView tv_person_hint_two = (TextView) view.findViewById(R.id.tv_person_hint_two);
		MyGridView grid_view_two = (MyGridView) view.findViewById(R.id.grid_view_two);
		TextView tv_person_hint_three = (TextView) view.findViewById(R.id.tv_person_hint_three);
		MyGridView grid_view_three = (MyGridView) view.findViewById(R.id.grid_view_three);
		RelativeLayout rl_sign = (RelativeLayout) view.findViewById(R.id.rl_sign);
		CoustomFlowLayout cfl_sign = (CoustomFlowLayout) view.findViewById(R.id.cfl_sign);
		TextView tv_hint_content = (TextView) view.findViewById(R.id.tv_hint_content);
		TextView tv_record_content = (TextView) view.findViewById(R.id.tv_record_content);
		LinearLayout ll_sign_me = (LinearLayout) view.findViewById(R.id.ll_sign_me);
		// Stored in the field rather than a local, so the signature callbacks can reach it; the
		// section built last owns it.
		iv_sign_me_photo = (ImageView) view.findViewById(R.id.iv_sign_me_photo);
		final ImageView iv_sign = (ImageView) view.findViewById(R.id.iv_sign);
		// education_time is formatted with TimeTools.ZI_YMD_HM only when present; otherwise the
		// label is shown with an empty value.
		if (!StringUtil.isNullOrEmpty(beEducationBean.education_time)) {
			tv_holding_time.setText("召开时间："+ TimeTools.parseTime(beEducationBean.education_time,TimeTools.ZI_YMD_HM));
		}else {
			tv_holding_time.setText("召开时间："+"");
		}
		tv_meeting_location.setText("教育地点："+beEducationBean.room_address);
		if (!StringUtil.isNullOrEmpty(beEducationBean.meeting_room_name)) {
			tv_meeting_room.setVisibility(View.VISIBLE);
			tv_meeting_room.setText("会议室："+beEducationBean.meeting_room_name);
		}else {
			tv_meeting_room.setVisibility(View.GONE);
		}
		tv_content.setText(beEducationBean.content);

		// Rebuilt per section so update() shows only this section's educator signatures.
		signList.clear();
		// Joins educator names with "、" and no leading separator; for example, names A, B and C
		// give "A、B、C". Only educators with a non-empty sign are added to signList.
		if (beEducationBean.educationUsers != null && beEducationBean.educationUsers.size() > 0) {
			String name = "";
			for (int i = 0; i < beEducationBean.educationUsers.size(); i++) {
				if (i == 0) {
					name = name + beEducationBean.educationUsers.get(i).name;
				} else {
					name = name + "、" + beEducationBean.educationUsers.get(i).name;
				}
				if (!StringUtil.isNullOrEmpty(beEducationBean.educationUsers.get(i).sign)) {
					signList.add(beEducationBean.educationUsers.get(i).sign);
				}
			}
			tv_educate_name.setText(name);
		}else {
			tv_educate_name.setText("");
		}


		// Receiver names are joined the same way as the educator names above.
		if (beEducationBean.educationReceiveUsers != null && beEducationBean.educationReceiveUsers.size() > 0) {
			String name = "";
			for (int i = 0; i < beEducationBean.educationReceiveUsers.size(); i++) {
				if (i == 0) {
					name = name + beEducationBean.educationReceiveUsers.get(i).name;
				} else {
					name = name + "、" + beEducationBean.educationReceiveUsers.get(i).name;
				}
			}
			tv_be_educate_name.setText(name);
		}else {
			tv_be_educate_name.setText("");
		}
		// Media type "1" is an image, "2" a video and "3" a voice recording; other types are
		// skipped. Each group's title, container and divider are shown only when at least one item
		// of that type exists.
		if (beEducationBean.educationMimes != null && beEducationBean.educationMimes.size() > 0) {
			ll_photo_list.removeAllViews();
			ll_voice_list.removeAllViews();
			ll_video_list.removeAllViews();
			for (int j = 0; j < beEducationBean.educationMimes.size(); j++) {
				if ("1".equals(beEducationBean.educationMimes.get(j).type)) {
					tv_photo.setVisibility(View.VISIBLE);
					ll_photo.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
					// Each thumbnail is added to the freshly inflated lists, so no earlier entries
					// remain; the clears above run on new views.
					addPicToList(ll_photo_list,beEducationBean.educationMimes.get(j).mime, beEducationBean.educationMimes.get(j).three_level_education_mime_id);
				} else if("2".equals(beEducationBean.educationMimes.get(j).type)) {
					tv_video.setVisibility(View.VISIBLE);
					ll_video.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
					addShipin(ll_video_list,beEducationBean.educationMimes.get(j).mime, beEducationBean.educationMimes.get(j).three_level_education_mime_id);
				}else if("3".equals(beEducationBean.educationMimes.get(j).type)) {
					tv_voice.setVisibility(View.VISIBLE);
					ll_voice.setVisibility(View.VISIBLE);
					view_line.setVisibility(View.VISIBLE);
					addYinpinImageView(ll_voice_list,beEducationBean.educationMimes.get(j).mime, beEducationBean.educationMimes.get(j).three_level_education_mime_id);
				}
			}
		}
		// Builds the person grids. With section status "2", receivers with status "0" go to the
		// zero grid and all others to the one grid. With "3", they are split into zero, two and
		// three, and receivers with any other status, such as "1", appear in no grid.
		if (beEducationBean.educationReceiveUsers != null && beEducationBean.educationReceiveUsers.size()>0) {
			personZeroList = new ArrayList<>();
			personOneList = new ArrayList<>();
			personTwoList = new ArrayList<>();
			personThreeList = new ArrayList<>();
			if ("2".equals(beEducationBean.status)) {
				for (int i = 0; i < beEducationBean.educationReceiveUsers.size(); i++) {
					if ("0".equals(beEducationBean.educationReceiveUsers.get(i).status)) {
						personZeroList.add(beEducationBean.educationReceiveUsers.get(i));
					}else {
						personOneList.add(beEducationBean.educationReceiveUsers.get(i));
					}
				}
				tv_person_hint_one.setVisibility(View.VISIBLE);
				grid_view_one.setVisibility(View.VISIBLE);
				// An empty group gets one blank bean. PersonAdapter renders a bean with no name as
				// an invisible cell, so the grid keeps its place in the layout without showing
				// anyone.
				if (personOneList.size() <= 0) {
					personOneList.add(new BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean());
				}
				// Each adapter is created after this.beEducationBean was set above, so its status
				// badge logic follows this section's status.
				PersonAdapter personAdapter = new PersonAdapter(context, personOneList);
				grid_view_one.setAdapter(personAdapter);
				tv_person_hint_zero.setVisibility(View.VISIBLE);
				grid_view_zero.setVisibility(View.VISIBLE);
				if (personZeroList.size() <= 0) {
					personZeroList.add(new BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean());
				}
				PersonAdapter personAdapterZero = new PersonAdapter(context, personZeroList);
				grid_view_zero.setAdapter(personAdapterZero);
			}else if("3".equals(beEducationBean.status)) {
				// Section status "3" shows three grids (two, three, zero), each padded with a
				// blank bean when empty, in the same way as the status "2" branch.
				for (int i = 0; i < beEducationBean.educationReceiveUsers.size(); i++) {
					if ("0".equals(beEducationBean.educationReceiveUsers.get(i).status)) {
						personZeroList.add(beEducationBean.educationReceiveUsers.get(i));
					}else if("2".equals(beEducationBean.educationReceiveUsers.get(i).status)) {
						personTwoList.add(beEducationBean.educationReceiveUsers.get(i));
					}else if("3".equals(beEducationBean.educationReceiveUsers.get(i).status)) {
						personThreeList.add(beEducationBean.educationReceiveUsers.get(i));
					}
				}
				tv_person_hint_two.setVisibility(View.VISIBLE);
				grid_view_two.setVisibility(View.VISIBLE);
				if (personTwoList.size() <= 0) {
					personTwoList.add(new BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean());
				}
				PersonAdapter personAdapter2 = new PersonAdapter(context, personTwoList);
				grid_view_two.setAdapter(personAdapter2);
				tv_person_hint_three.setVisibility(View.VISIBLE);
				grid_view_three.setVisibility(View.VISIBLE);
				if (personThreeList.size() <= 0) {
					personThreeList.add(new BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean());
				}
				PersonAdapter personAdapter3 = new PersonAdapter(context, personThreeList);
				grid_view_three.setAdapter(personAdapter3);

				tv_person_hint_zero.setVisibility(View.VISIBLE);
				grid_view_zero.setVisibility(View.VISIBLE);
				if (personZeroList.size() <= 0) {
					personZeroList.add(new BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean());
				}
				PersonAdapter personAdapterZero = new PersonAdapter(context, personZeroList);
				grid_view_zero.setAdapter(personAdapterZero);
			}
		}

		// Status "1" hides both the user's signature row and the submit bar.
		if ("1".equals(beEducationBean.status)) {
			ll_sign_me.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
		}else if("2".equals(beEducationBean.status)) {
			ll_bottom.setVisibility(View.GONE);
			// The educator signature strip appears only when at least one educator has a sign
			// image.
			if (signList.size()>0) {
				rl_sign.setVisibility(View.VISIBLE);
				update(cfl_sign);
			}

			if (!StringUtil.isNullOrEmpty(beEducationBean.education_record)) {
				tv_hint_content.setVisibility(View.VISIBLE);
				tv_record_content.setVisibility(View.VISIBLE);
				tv_record_content.setText(beEducationBean.education_record);
			}else {
				tv_hint_content.setVisibility(View.GONE);
				tv_record_content.setVisibility(View.GONE);
			}
			// The sign icon and submit bar are offered only when this user has not yet signed
			// (receive_status "0") and the screen was not opened from a scan. In any other case,
			// an existing signature is shown read-only.
			if ("0".equals(beEducationBean.receive_status) && !from_scan) {
				ll_sign_me.setVisibility(View.VISIBLE);
				iv_sign.setVisibility(View.VISIBLE);
				ll_bottom.setVisibility(View.VISIBLE);
				// The tap starts getSignature and records this section's id. Both the id and the
				// resulting signPath are read later by sign().
				iv_sign.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getSignature() ;
						// Uses the method parameter, not the field, so the id belongs to the
						// section this icon was built in. It is set right after getSignature
						// starts its asynchronous request, well before any signature arrives.
						three_level_education_id = beEducationBean.three_level_education_id;
					}
				});
			}else {
				if (!StringUtil.isNullOrEmpty(beEducationBean.sign)) {
					ll_sign_me.setVisibility(View.VISIBLE);
					// An existing signature URL is loaded with Glide, with ic_placeholder shown
					// while loading and on error, and the sign icon is hidden so it cannot be
					// replaced.
					Glide.with(BeThirdEducationActivity.this).load(Uri.parse(beEducationBean.sign)).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(iv_sign_me_photo);
					iv_sign.setVisibility(View.GONE);
				}else {
					ll_sign_me.setVisibility(View.GONE);
				}
			}
		}else {
			// Statuses other than "1" and "2" only display the educator signatures, the record and
			// the user's signature; the submit bar is always hidden.
			if (signList.size()>0) {
				rl_sign.setVisibility(View.VISIBLE);
				update(cfl_sign);
			}

			if (!StringUtil.isNullOrEmpty(beEducationBean.education_record)) {
				tv_hint_content.setVisibility(View.VISIBLE);
				tv_record_content.setVisibility(View.VISIBLE);
				tv_record_content.setText(beEducationBean.education_record);
			}else {
				tv_hint_content.setVisibility(View.GONE);
				tv_record_content.setVisibility(View.GONE);
			}
			if (!StringUtil.isNullOrEmpty(beEducationBean.sign)) {
				ll_sign_me.setVisibility(View.VISIBLE);
				Glide.with(BeThirdEducationActivity.this).load(Uri.parse(beEducationBean.sign)).placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder).into(iv_sign_me_photo);
				iv_sign.setVisibility(View.GONE);
			}else {
				ll_sign_me.setVisibility(View.GONE);
			}
			ll_bottom.setVisibility(View.GONE);
		}
		// The built view is attached only after every field is set.
		linearLayout.addView(view);
	}
	/**
	 * Asks the server for the user's saved signature. If the request fails, or the saved signature
	 * is empty, BaseSignatureActivity is opened to draw one. If one exists, it is downloaded to a
	 * local PNG whose path becomes signPath and is previewed in iv_sign_me_photo.
	 */
	private void getSignature() {
		HttpUtils http = new HttpUtils();
		RequestParams param = new RequestParams();
		param.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, param, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Intent intent2 = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent2, TO_SIGN);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("getUserSignature", arg0.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					// On a non-"200" errcode only a toast is shown, and signPath keeps whatever
					// value it had before.
					if (errcode.equals("200")) {

						SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
						HttpUtils http2 = new HttpUtils();
						if (StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
							Intent intent2 = new Intent(context, BaseSignatureActivity.class);
							startActivityForResult(intent2, TO_SIGN);
						} else {
							// The file name uses the current time in milliseconds, so each
							// download gets a new name under UtilVar.TEMPLATE_SIGNATURE.
							signPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
							File file = new File(signPath);
							if (file.exists()) {
								file.delete();
							}
							// signPath is already assigned when the download starts, so tv_submit
							// sees it as non-empty from this point on.
							http2.download(signatureInfo.getSignature(), signPath, true, true, new RequestCallBack<File>() {

								@Override
								public void onStart() {

								}

								@Override
								public void onLoading(long total, long current, boolean isUploading) {

								}

								@Override
								public void onFailure(HttpException error, String msg) {
									// On download failure the user is sent to draw a signature
									// instead, and signPath is cleared so submit is blocked until
									// a new path arrives.
									Log.e("TAG", "BaseSignatureManage下载失败==");
									Intent intent2 = new Intent(context, BaseSignatureActivity.class);
									startActivityForResult(intent2, TO_SIGN);
									signPath = "";
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									ImageLoader iamgeLoader = ImageLoader.getInstance();
									iamgeLoader.displayImage("file://" + signPath, iv_sign_me_photo);
								}
							});
						}

					} else {
						ToastUtils.shortgmsg(context, "请求失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled signature screen leaves signPath unchanged. The
		// result Intent is expected to carry the image path in the "path" extra.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TO_SIGN:
					signPath = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + signPath, iv_sign_me_photo);
					break;

				default:
					break;
			}
		}
	}


	private void update(CoustomFlowLayout viewGroup) {
		// The horizontal spacing is set once here through setHorizontalSpacingNew and again,
		// together with the vertical spacing, on every loop pass.
		viewGroup.setHorizontalSpacingNew(10);
		viewGroup.setVisibility(View.VISIBLE);
		viewGroup.removeAllViews();
		for (int i = 0; i < signList.size(); i++) {
			View view = View.inflate(context, R.layout.item_sign, null);
			ImageView iv_sign_icon = (ImageView) view.findViewById(R.id.iv_sign_icon);
			if (signList.get(i).startsWith("http")) {
				Glide.with(context).load(Uri.parse(signList.get(i))).error(R.drawable.ic_photo_loading).into(iv_sign_icon);
			} else {
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage("file://" + signList.get(i), iv_sign_icon);
			}
			viewGroup.setHorizontalSpacing(10);
			viewGroup.setVerticalSpacing(10);
			viewGroup.addView(view);
		}
	}


	/**
	 * Adds one 50dp square image thumbnail with a 10dp right margin. Remote URLs go through Glide
	 * and local paths through ImageLoader. Tapping it opens ShowBigImage with the original mime
	 * string as "url".
	 */
	private void addPicToList(LinearLayout ll_photo_list, final String mime, final String three_level_education_mime_id) {

		View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);
		// The tag set here is overwritten by the numbering loop below.
		view.setTag(ll_photo_list.getChildCount() - 1);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		if (mime.startsWith("http")) {
			Glide.with(context).load(Uri.parse(mime)).error(R.drawable.ic_photo_loading).into(iv);
		} else {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage("file://" + mime, iv);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});
		ll_photo_list.addView(view, params);
		// Renumbers every child so each tag equals its position, for example 0, 1 and 2 after
		// three images are added.
		for (int j = 0; j < ll_photo_list.getChildCount(); j++) {
			ll_photo_list.getChildAt(j).setTag(j);
		}

	}


	/**
	 * Adds one 50dp voice thumbnail using the luyin_suoluetu drawable. Tapping it opens the
	 * recording through Util.openSanfangIntent, or shows a toast when the path is empty.
	 */
	private void addYinpinImageView(LinearLayout ll_voice_list, final String path, final String three_level_education_mime_id) {

		View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setBackgroundResource(R.drawable.luyin_suoluetu);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtil.isNullOrEmpty(path)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					if (path.startsWith("http")) {
						intent.setDataAndType(Uri.parse(path), "audio/*");
					} else {
						intent.setDataAndType(Uri.parse("file://" + path), "audio/MP3");
					}
					Util.openSanfangIntent(context, intent);
				} else {
					ToastUtils.shortgmsg(context, "当前路径为空");
				}
			}
		});

		ll_voice_list.addView(view, params);
		// Tags are renumbered to child positions in the same way as for the image thumbnails.
		for (int j = 0; j < ll_voice_list.getChildCount(); j++) {
			ll_voice_list.getChildAt(j).setTag(j);
		}

	}

	private void addShipin(LinearLayout ll_video_list, final String path, final String three_level_education_mime_id) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!StringUtil.isNullOrEmpty(path)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(path), "video/*");
					Util.openSanfangIntent(context, intent);
				} else {
					ToastUtils.shortgmsg(context, "当前路径为空");
				}
			}
		});
		ll_video_list.addView(view, params);
		// Tags are renumbered to child positions in the same way as for the image thumbnails.
		for (int j = 0; j < ll_video_list.getChildCount(); j++) {
			ll_video_list.getChildAt(j).setTag(j);
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getData();
	}

	/**
	 * Grid adapter for receive users. Beans with an empty name draw as invisible cells, which
	 * keeps the grid's layout. A status badge is shown only when the section's status is "2".
	 */
	private class PersonAdapter extends BaseListAdapter<BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean> {

		/**
		 * Evaluated once when the adapter is constructed, so later writes to the outer field do
		 * not change an existing adapter.
		 */
		private final String sectionStatus = beEducationBean.status;

		public PersonAdapter(Context context, List<BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Standard view-holder reuse: a row is inflated and its holder stored in the tag only
			// when no recycled view is passed in.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_education_person,null);
				viewHolder = new ViewHolder();
				viewHolder.civ_icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();

			}
			BeEducationDetailBean.BeEducationBean.EducationReceiveUserBean educationReceiveUserBean = list.get(position);
			// Placeholder beans have no name, so the icon and name become INVISIBLE (keeping their
			// space) while the badge is removed with GONE.
			if (StringUtil.isNullOrEmpty(educationReceiveUserBean.name)) {
				viewHolder.civ_icon.setVisibility(View.INVISIBLE);
				viewHolder.tv_name.setVisibility(View.INVISIBLE);
				viewHolder.tv_status.setVisibility(View.GONE);
			}else {
				viewHolder.civ_icon.setVisibility(View.VISIBLE);
				viewHolder.tv_name.setVisibility(View.VISIBLE);
				// user_pic is parsed directly into a Uri, with employee_avatar1 shown while
				// loading and on error.
				Glide.with(context).load(Uri.parse(educationReceiveUserBean.user_pic)).placeholder(R.drawable.employee_avatar1).error(R.drawable.employee_avatar1).into(viewHolder.civ_icon);
				viewHolder.tv_name.setText(educationReceiveUserBean.name);
				// In a status "2" section, receiver status "0" shows no badge, while "1", "2" and
				// "3" each set their own text, color and border. Any other status leaves the badge
				// as it was, which can carry over from a recycled row.
				if ("2".equals(sectionStatus)) {
					if("0".equals(educationReceiveUserBean.status)){
						viewHolder.tv_status.setVisibility(View.GONE);
					}else if("1".equals(educationReceiveUserBean.status)){
						viewHolder.tv_status.setVisibility(View.VISIBLE);
						viewHolder.tv_status.setText("未考核");
						viewHolder.tv_status.setTextColor(getResources().getColor(R.color.white));
						viewHolder.tv_status.setBackgroundResource(R.drawable.bg_black_border);
					}else if("2".equals(educationReceiveUserBean.status)){
						viewHolder.tv_status.setVisibility(View.VISIBLE);
						viewHolder.tv_status.setVisibility(View.VISIBLE);
						viewHolder.tv_status.setText("  合格  ");
						viewHolder.tv_status.setTextColor(Color.parseColor("#46a2db"));
						viewHolder.tv_status.setBackgroundResource(R.drawable.bg_blue_border);
					}else if("3".equals(educationReceiveUserBean.status)){
						viewHolder.tv_status.setVisibility(View.VISIBLE);
						viewHolder.tv_status.setVisibility(View.VISIBLE);
						viewHolder.tv_status.setText("不合格");
						viewHolder.tv_status.setTextColor(Color.parseColor("#c00c0d"));
						viewHolder.tv_status.setBackgroundResource(R.drawable.bg_red_border);
					}

				}else {
					// Sections with any status other than "2" never show the badge.
					viewHolder.tv_status.setVisibility(View.GONE);
				}

			}
			return convertView;
		}

		/**
		 * Caches the row's child views so a recycled row skips the findViewById lookups.
		 */
		class ViewHolder{
			CircleImageView civ_icon;
			TextView tv_name;
			LinearLayout ll_item;
			TextView tv_status;
		}
	}
}
