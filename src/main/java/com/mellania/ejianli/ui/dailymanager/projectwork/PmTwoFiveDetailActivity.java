/*
 * Shows the detail of one environment alert record whose id arrives as the intent extra
 * smart_environment_task_id. onCreate runs in a fixed order: it reads the id, binds views, sets
 * the back listener, then fetches the record with an authorized GET and fills the views in
 * setData. Only a record with status "2" shows handling text, handler and time, plus attachment
 * thumbnails that setData sorts by type into photo, voice and video rows. Other records hide the
 * handler fields and show no attachments. Each thumbnail opens its file on click, either in
 * ShowBigImage or through an ACTION_VIEW intent.
 */
package com.mellania.ejianli.ui.dailymanager.projectwork;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellania.R;
import com.mellania.ejianli.base.project.ShowBigImage;
import com.mellania.ejianli.bean.PMDetailBean;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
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
 * pm值的详情界面
 */
public class PmTwoFiveDetailActivity extends BaseActivity {

	/**
	 * Id read from the launching intent in fetchIntent and sent as the query parameter in getData;
	 * it is null if the extra was not supplied.
	 */
	private String smart_environment_task_id;
	private LinearLayout ll_all;
	private RelativeLayout rl_top;
	private ImageView iv_back;
	private ScrollView scroll_view;
	/**
	 * Parsed response, assigned in onSuccess just before setData reads it; setData is only called
	 * once it is non-null.
	 */
	private PMDetailBean pmDetailBean;

	private RelativeLayout rl_question_type;
	private TextView tv_status;
	private TextView tv_title;
	private TextView tv_alert_time;
	private TextView tv_content;
	private TextView tv_photo;
	private LinearLayout ll_photo_list;
	private TextView tv_voice;
	private LinearLayout ll_voice_list;
	private TextView tv_video;
	private LinearLayout ll_video_list;
	private TextView tv_deal_time;
	private TextView tv_deal_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_pm_two_five_detail, R.id.rl_top, R.id.scroll_view);
		// fetchIntent must run before getData, which sends the id. bindViews must run before
		// setListener and before any response reaches setData, since both use the view fields.
		fetchIntent();
		bindViews();
		setListener();
		getData();
	}

	private void bindViews() {
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);

		rl_question_type = (RelativeLayout) findViewById(R.id.rl_question_type);
		tv_status = (TextView) findViewById(R.id.tv_status);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_alert_time = (TextView) findViewById(R.id.tv_alert_time);
		tv_content = (TextView) findViewById(R.id.tv_content);

		tv_photo = (TextView) findViewById(R.id.tv_photo);
		ll_photo_list = (LinearLayout) findViewById(R.id.ll_photo_list);

		tv_voice = (TextView) findViewById(R.id.tv_voice);
		ll_voice_list = (LinearLayout) findViewById(R.id.ll_voice_list);

		tv_video = (TextView) findViewById(R.id.tv_video);
		ll_video_list = (LinearLayout) findViewById(R.id.ll_video_list);

		tv_deal_time = (TextView) findViewById(R.id.tv_deal_time);
		tv_deal_name = (TextView) findViewById(R.id.tv_deal_name);
	}

	private void fetchIntent() {
		smart_environment_task_id = getIntent().getStringExtra("smart_environment_task_id");
	}

	private void setListener() {
		// The activity itself is the listener; onClick handles only the back icon and passes every
		// click to the base class first.
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getData() {
		String url = ConstantUtils.getEnvironmentTask;
		HttpUtils httpUtils = new HttpUtils();
		// Token stored under "token"; if none is stored, an empty string is sent as the
		// Authorization header.
		String token = SpUtils.getInstance(this).getString("token", "");

		httpUtils.configDefaultHttpCacheExpiry(1000);
		httpUtils.configDefaultHttpCacheExpiry(1000);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("smart_environment_task_id", smart_environment_task_id);

		// loadStart here is matched by loadSuccess or loadNonet inside the callback once the
		// request finishes.
		loadStart();
		HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadSuccess();
				UtilLog.e("tag", responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// errcode "200" means msg holds the record JSON; any other code treats msg as
					// error text and appends it to the toast.
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						// If ToGson yields null, loadNoData is shown instead of filling the views.
						pmDetailBean = JsonUtils.ToGson(msg, PMDetailBean.class);
						if (pmDetailBean != null) {
							setData();
						} else {
							loadNoData();
						}
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, "请求失败" + msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				loadNonet();
				ToastUtils.shortgmsg(context, "请求失败,请检查网络");
			}

		});
		addXUtilThread(httpHandler);
	}

	private void setData() {
		// The raw value is shown with a fixed unit, e.g. value 75 gives "75μg/m³".
		tv_title.setText(pmDetailBean.value + "μg/m³");
		// An empty or missing record_time leaves just the label instead of passing it to
		// TimeTools.parseTime.
		if (!StringUtil.isNullOrEmpty(pmDetailBean.record_time)) {
			tv_alert_time.setText("预警时间：" + TimeTools.parseTime(pmDetailBean.record_time, TimeTools.BAR_YMD_HM));
		} else {
			tv_alert_time.setText("预警时间：");
		}

		// 2 是已经处理了
		if ("2".equals(pmDetailBean.status)) {
			tv_status.setText("已处理");
			tv_status.setTextColor(getResources().getColor(R.color.bg_blue));

			tv_content.setText(pmDetailBean.handle);
			if (!StringUtil.isNullOrEmpty(pmDetailBean.handle_time)) {
				tv_deal_time.setText("处理时间：" + TimeTools.parseTime(pmDetailBean.handle_time, TimeTools.BAR_YMD_HM));
			} else {
				tv_deal_time.setText("处理时间：");
			}
			// The unit name goes on a second line, padded with spaces so it sits under the handler
			// text.
			tv_deal_name.setText("处理人：" + pmDetailBean.handle_user + "—" + pmDetailBean.user_type_name + "\n"
					+ "              " + pmDetailBean.unit_name);

			// Each type's label and row are made visible only when an attachment of that type
			// exists; type codes other than the three handled are ignored.
			if (pmDetailBean.mimes != null && pmDetailBean.mimes.size() > 0) {
				for (int i = 0; i < pmDetailBean.mimes.size(); i++) {
					// 1 图片，2视频，3音频
					if ("1".equals(pmDetailBean.mimes.get(i).type)) {
						tv_photo.setVisibility(View.VISIBLE);
						ll_photo_list.setVisibility(View.VISIBLE);
						addPicToList(pmDetailBean.mimes.get(i).mime, pmDetailBean.mimes.get(i).smart_environment_task_mime_id);
					} else if ("3".equals(pmDetailBean.mimes.get(i).type)) {
						tv_voice.setVisibility(View.VISIBLE);
						ll_voice_list.setVisibility(View.VISIBLE);
						addVoiceImageView(pmDetailBean.mimes.get(i).mime, pmDetailBean.mimes.get(i).smart_environment_task_mime_id);
					} else if ("2".equals(pmDetailBean.mimes.get(i).type)) {
						tv_video.setVisibility(View.VISIBLE);
						ll_video_list.setVisibility(View.VISIBLE);
						addVideoImageView(pmDetailBean.mimes.get(i).mime, pmDetailBean.mimes.get(i).smart_environment_task_mime_id);
					}
				}
			}
		} else {
			// Records that are not handled hide the handler name and time; the media rows keep
			// whatever visibility the layout gives them.
			tv_deal_name.setVisibility(View.GONE);
			tv_deal_time.setVisibility(View.GONE);
			tv_status.setText("未处理");
			tv_status.setTextColor(getResources().getColor(R.color.font_black));
		}

	}

	/**
	 * 
	 * @param mime
	 *            图片的Uri
	 */
	private void addPicToList(final String mime, String file_id) {
		// Inflated with a null parent, so the params passed to addView below decide the item's
		// size.
		View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);

		// Each thumbnail is a 50dp square with a 10dp gap on its right, converted to pixels for
		// the current screen.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);

		// This provisional tag is replaced by the renumbering loop after addView.
		view.setTag(ll_photo_list.getChildCount() - 1);

		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// The same drawable serves as placeholder and error image, so a failed load looks like one
		// still loading.
		Glide.with(this).load(Uri.parse(mime)).placeholder(R.drawable.ic_photo_loading).error(R.drawable.ic_photo_loading).into(iv);

		// 点击图片放大展示
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowBigImage.class);
				intent.putExtra("url", mime);
				startActivity(intent);
			}
		});

		ll_photo_list.addView(view, params);

		// Renumbers every child so its tag equals its position, e.g. adding a third photo leaves
		// tags 0, 1 and 2.
		for (int i = 0; i < ll_photo_list.getChildCount(); i++) {
			ll_photo_list.getChildAt(i).setTag(i);
		}
	}

	private void addVoiceImageView(final String mime, String file_id) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);

		view.setTag(ll_voice_list.getChildCount() - 1);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Voice and video entries show a fixed thumbnail drawable rather than loading anything
		// from the file.
		iv.setBackgroundResource(R.drawable.luyin_suoluetu);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (mime.startsWith("http")) {
					intent.setDataAndType(Uri.parse(mime), "audio/MP3");
				} else {
					intent.setDataAndType(Uri.parse("file://" + mime), "audio/MP3");
				}
				Util.openSanfangIntent(context, intent);
			}
		});
		ll_voice_list.addView(view, params);
		// Same renumbering as the photo row, keeping tags equal to child positions.
		for (int i = 0; i < ll_voice_list.getChildCount(); i++) {
			ll_voice_list.getChildAt(i).setTag(i);
		}
	}

	private void addVideoImageView(final String mime, String file_id) {
		View view = LayoutInflater.from(this).inflate(R.layout.item_file, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 50), Util.dip2px(context, 50));
		params.rightMargin = Util.dip2px(context, 10);
		view.setTag(ll_video_list.getChildCount() - 1);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setBackgroundResource(R.drawable.luxiang_suoluetu);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtil.isNullOrEmpty(mime)) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(mime), "video/*");
					Util.openSanfangIntent(context, intent);
				} else {
					ToastUtils.shortgmsg(context, "当前路径为空");
				}
			}
		});
		ll_video_list.addView(view, params);
		// Same renumbering as the other rows, so each video item's tag matches its index.
		for (int i = 0; i < ll_video_list.getChildCount(); i++) {
			ll_video_list.getChildAt(i).setTag(i);
		}
	}

}
