package com.mellania.ejianli.ui.jlhl.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.mellania.R;
import com.mellania.ejianli.model.BaseModel;
import com.mellania.ejianli.model.JianweiModel;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JianweiWebViewActivity extends BaseActivity {
	private WebView wv;
	private ProgressBar pb;
	/**
	 * Base page address; initPage appends a query string to it that starts with '?'.
	 */
	private String url;
	private String bj_template_id, bj_mime_id;
	private String template_name;
	/**
	 * Chooses the new-record URL (template id plus extra parameters) or the existing-record URL
	 * (bj_mime_id only), and together with bj_mime_id decides whether the sign list is fetched.
	 */
	private boolean isAdd = false;
	public String project_id;
	private ImageView iv_sign;
	/**
	 * Filled by getSignList; until then it is null, and showSelectDialog treats that the same as
	 * having nothing to sign.
	 */
	private SignResult signResult;
	/**
	 * Field the user picked in the sign dialog; both upload callbacks set its sing_status to 1
	 * once the upload succeeds.
	 */
	private SignResult.Sign selectSign;
	private ImageView iv_xiangguan_fujian;
	private boolean isShowFujian = false;
	/**
	 * module_code is sent back in the result intent when the page reports success; module_fk_id
	 * switches taskRelevant to 1 in the add URL.
	 */
	public String module_code, module_fk_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_jianwei_webview);
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		// The same branch is repeated in onReloadClick, so a retry follows the same request chain
		// as the first load.
		if (isAdd && !StringUtil.isNullOrEmpty(bj_mime_id)) {
			iv_sign.setVisibility(View.VISIBLE);
			getSignList();
		} else {
			iv_sign.setVisibility(View.GONE);
			getTime();
		}

	}

	private void bindViews() {
		pb = (ProgressBar) findViewById(R.id.pb_base_webview);
		wv = (WebView) findViewById(R.id.wv_base_webview);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_xiangguan_fujian = (ImageView) findViewById(R.id.iv_xiangguan_fujian);

	}

	// 接受传进来的数据
	private void fetchIntent() {
		Intent intent = getIntent();
		bj_template_id = intent.getStringExtra("bj_template_id");
		template_name = intent.getStringExtra("template_name");
		bj_mime_id = intent.getStringExtra("bj_mime_id");
		// Boolean extras keep the field's current value, false, when the extra is absent.
		isAdd = intent.getBooleanExtra("isAdd", isAdd);
		url = intent.getStringExtra("url");
		project_id = intent.getStringExtra("project_id");
		module_code = intent.getStringExtra("module_code");
		module_fk_id = intent.getStringExtra("module_fk_id");
		isShowFujian = intent.getBooleanExtra("isShowFujian", isShowFujian);

	}

	private void initDatas() {
		setBaseTitle(template_name);
		WebSettings setting = wv.getSettings();
		// JavaScript must be on for both the showDatePicker interface and the javascript: URLs
		// this class loads.
		setting.setJavaScriptEnabled(true);// 设置网页支持JavaScript
		setting.setDomStorageEnabled(true);// 设置web支持localStorage
		setting.setBuiltInZoomControls(true);// 首先要设置setSupportZoom支持缩放功能
		setting.setSupportZoom(true);
		setting.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		setting.setUseWideViewPort(true);
		if (isShowFujian && !StringUtil.isNullOrEmpty(bj_mime_id)) {
			iv_xiangguan_fujian.setVisibility(View.VISIBLE);
		} else {
			iv_xiangguan_fujian.setVisibility(View.GONE);
		}
		// 添加日期选择的JavaScript接口
		wv.addJavascriptInterface(new TimeObject(), "showDatePicker");
		// The date dialog is built once here; the handler later only shows or dismisses it.
		initSelectTimeDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending toggle messages so the handler does not touch the dialog after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	// 初始化年月日选择的对话框
	private TimePickerView tpv;
	private AlertDialog selectTimeDialog;
	private String selectTime;

	private void initSelectTimeDialog() {
		// Calling show() and then dismiss() makes the AlertDialog install its own layout first, so
		// the setContentView below replaces it rather than being overwritten when the dialog first
		// really shows.
		selectTimeDialog = new AlertDialog.Builder(context).create();
		selectTimeDialog.setCanceledOnTouchOutside(false);
		selectTimeDialog.show();
		selectTimeDialog.dismiss();
		// 拿到Window对象
		Window window = selectTimeDialog.getWindow();
		// 给Window设置内容
		window.setContentView(R.layout.base_dialog_select_time_ymd);
		// 设置显示在底部
		window.setGravity(Gravity.BOTTOM);
		// 给Window设置宽度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = selectTimeDialog.getWindow()
				.getAttributes();
		// Sets the dialog to the full display width, so the bottom-aligned picker spans the
		// screen.
		lp.width = (int) display.getWidth(); // 设置宽度

		window.setAttributes(lp);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_save = (Button) window.findViewById(R.id.btn_save);
		tpv = (TimePickerView) window.findViewById(R.id.tpv);
		tpv.setPickerType(2);// 设置为选择日期的格式
		// Seeds selectTime with the picker's starting value, so pressing Save without scrolling
		// still sends a date.
		selectTime = tpv.getParseTime();
		tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			@Override
			public void getTime(String data) {
				// Each change is converted with TimeTools.createTime, which is the form the page
				// receives.
				selectTime = TimeTools.createTime(data);
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			// 保存上传用户所选的时间
			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
				// 调用H5的方法
				String jsString = "javascript:Receive_parameter"
						+ "('"
						+ currentTimeId
						+ "'"
						+ ","
						+ "'"
						+ selectTime
						+ "'"
						+ ")";
				UtilLog.e("tag", "js " + jsString);
				wv.loadUrl(jsString);

			}
		});
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTimeDialog.dismiss();
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		if (isAdd && !StringUtil.isNullOrEmpty(bj_mime_id)) {
			getSignList();
		} else {
			getTime();
		}

	}

	/**
	 * 获取签名的字段
	 */
	private void getSignList() {
		// Token comes from stored preferences with a null default and is sent as the Authorization
		// header.
		String token = SpUtils.getInstance(context).get("token", null);
		// loadStart shows the loading state; loadSuccess or loadNonet in the callback ends it.
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("bj_mime_id", "" + bj_mime_id);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getBjMimeSigns, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							// The reply holds errcode and msg as strings; only errcode 200 counts
							// as success, and msg then carries the JSON payload; otherwise msg is
							// shown as a toast.
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(errcode) == 200) {
								// Gson maps msg onto SignResult by field name, so head_data_signs
								// and the Sign fields must match the server keys.
								signResult = JsonUtils.ToGson(msg,
										SignResult.class);
								loadSuccess();
								// Server time is fetched only after the sign list has arrived, so
								// the page never loads before signResult is set on this path.
								getTime();
							} else {
								loadNonet();
								ToastUtils.shortgmsg(context, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 获取网络时间
	 */
	private long serverTime;

	private void getTime() {
		String token = SpUtils.getInstance(context).get("token", null);
		loadStart();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTime, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources()
								.getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							if (Integer.parseInt(errcode) == 200) {
								JSONObject msgObject = new JSONObject(msg);
								loadSuccess();
								// The timestamp is read from msg.time and must be stored before
								// initPage runs, because initPage reads it.
								serverTime = msgObject.getLong("time");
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
	}

	private void initPage() {
		String token = SpUtils.getInstance(context).get("token", null);
		String projectGroupId = SpUtils.getInstance(context).getString(
				"project_group_id", "");
		// A fresh 10-character code on each page load, sent as rCode and hashed into the
		// signature.
		String rlCode = getRandomCode(10);
		String loginId = SpUtils.getInstance(context)
				.getString("loginid", "");
		String urlAdress;
		// For example, url "U", template "7" and group "g" give
		// U?bj_template_id=7&project_group_id=g&keyId=token&ts=time&rCode=code&signature=hash,
		// followed by the optional parameters.
		if (isAdd) {
			urlAdress = url
					+ "?bj_template_id="
					+ bj_template_id
					+ "&project_group_id="
					+ projectGroupId
					+ "&keyId="
					+ token
					+ "&ts="
					+ serverTime
					+ "&rCode="
					+ rlCode
					+ "&signature="
					+ getSignature(rlCode, serverTime, loginId);
			if (!StringUtil.isNullOrEmpty(project_id)) {
				urlAdress = urlAdress + "&project_id=" + project_id;
			}
			// taskRelevant is 1 when a module_fk_id is present and 0 otherwise.
			if (!StringUtil.isNullOrEmpty(module_fk_id)) {
				urlAdress = urlAdress + "&module_fk_id=" + module_fk_id;
				urlAdress = urlAdress + "&taskRelevant=1";
			} else {
				urlAdress = urlAdress + "&taskRelevant=0";
			}

			if (!StringUtil.isNullOrEmpty(bj_mime_id)) {
				urlAdress = urlAdress + "&bj_mime_id=" + bj_mime_id;
			}
			urlAdress = urlAdress + "&module_code="
					+ module_code;
		} else {
			// Viewing an existing record needs only bj_mime_id plus the same authentication
			// parameters.
			urlAdress = url + "?bj_mime_id=" + bj_mime_id
					+ "&project_group_id=" + projectGroupId + "&keyId="
					+ token + "&ts=" + serverTime + "&rCode=" + rlCode
					+ "&signature=" + getSignature(rlCode, serverTime, loginId);
		}
		// 完整地址中带有token，只记录基础地址
		UtilLog.e("tag", "当前的地址" + url);
		wv.loadUrl(urlAdress);

	}

	/**
	 * URL-encodes the text as UTF-8 form data, so "a b" becomes "a+b"; if UTF-8 is unsupported,
	 * the input is returned unchanged.
	 */
	public static String toUtf8(String source) {
		try {
			source = URLEncoder.encode(source, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return source;
	}

	private void bindListeners() {
		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; below that it is re-shown only if it is INVISIBLE, and
				// then the progress is updated.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == pb.getVisibility()) {// 是否处于隐藏状态
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);

			}

		});
		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean flag = false;
				if (url.endsWith("objc://success")) {
					Intent intent = new Intent();
					intent.putExtra("module_code", module_code);
					setResult(RESULT_OK, intent);
					finish();
					flag = true;
				} else {
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				return flag;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
			}

		});
		iv_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示未签名的列表
				showSelectDialog();

			}
		});
		// Opens the attachment list for the current record; the icon is visible only when
		// isShowFujian is set and bj_mime_id is present.
		iv_xiangguan_fujian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						jianwenTemplateFileListActivity.class);
				intent.putExtra("bj_mime_id", bj_mime_id);
				startActivity(intent);

			}
		});
	}

	public class TimeObject {
		@JavascriptInterface
		public void postMessage(String id) {
			UtilLog.e("tag", "当前的id" + id);
			currentTimeId = id;
			// An uptime of 0 is already past, so the message is delivered at once.
			handler.sendEmptyMessageAtTime(TO_SIGN, 0);

		}

	}

	/**
	 * Id of the page field waiting for a date; postMessage sets it and the Save button reads it.
	 */
	String currentTimeId = "";
	/**
	 * Used both as the handler message code and as the request code checked in onActivityResult.
	 */
	private static final int TO_SIGN = 0;
	/**
	 * Each message toggles the dialog, so a message that arrives while it is open closes it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (selectTimeDialog.isShowing()) {
				selectTimeDialog.dismiss();
			} else {
				selectTimeDialog.show();
			}

		}
	};

	/**
	 * Gson target for the sign-list payload; each Sign describes one field and whether it has been
	 * signed.
	 */
	class SignResult implements Serializable {

		public List<Sign> head_data_signs;

		public class Sign implements Serializable {
			public String bj_mime_head_data_id;
			public String user_id;
			public String bj_template_head_data_id;
			public String element_desc;
			public String element;
			public String mime;
			public String content;
			public int sing_status;// 0未签名 1已签名

		}
	}

	/**
	 * 获取签名的随机字符串
	 */
	private static String CHARS = "1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Math.random()*62 lies in [0,62), so the cast always yields an index from 0 to 61 into CHARS.
	 */
	private String getRandomCode(int length) {
		StringBuffer code = new StringBuffer();
		int len = CHARS.length();
		for (int i = 0; i < length; i++) {
			code.append(CHARS.charAt((int) (Math.random() * len)));
		}
		return code.toString();
	}

	/**
	 * For example, rCode "abc", ts 5 and loginid "u" are hashed as "abc_5_u", giving 40 lowercase
	 * hex characters.
	 */
	public String getSignature(String rCode, long ts, String loginid) {
		// rCode_ts_loginid
		StringBuffer sb = new StringBuffer();
		sb.append(rCode).append("_").append(ts).append("_").append(loginid);
		String signature = sb.toString();
		return encryptToSHA(signature);

	}

	/**
	 * 获取SHA值
	 */
	public String encryptToSHA(String info) {
		byte[] digesta = null;
		try {
			MessageDigest alga = MessageDigest.getInstance("SHA-1");
			// getBytes uses the platform default charset.
			alga.update(info.getBytes());
			digesta = alga.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

		}
		String rs = byte2hex(digesta);
		return rs;

	}

	/**
	 * Masking with 0xFF stops negative bytes from sign-extending, so byte -1 gives "ff"; single
	 * digits get a leading zero, so 10 gives "0a".
	 */
	public static String byte2hex(byte[] bytes) {
		String hs = "";
		String stmp = "";
		for (int n = 0; n < bytes.length; n++) {
			stmp = (java.lang.Integer.toHexString(bytes[n] & 0XFF));
			if (stmp.length() == 1) {
				hs = hs + "0" + stmp;
			} else {
				hs = hs + stmp;
			}
		}
		return hs;
	}

	private Dialog selectDialog;

	private void showSelectDialog() {
		// unSignList and list are filled in step, so a dialog position maps straight to its Sign.
		final List<SignResult.Sign> unSignList = new ArrayList<SignResult.Sign>();
		List<String> list = new ArrayList<String>();
		if (signResult != null && Util.isListNotNull(signResult.head_data_signs)) {
			for (SignResult.Sign sign : signResult.head_data_signs) {
				if (sign.sing_status == 0) {
					unSignList.add(sign);
					list.add(sign.element_desc);
				}
			}
		}
		if (!Util.isListNotNull(unSignList)) {
			ToastUtils.shortgmsg(context, "当前不需要签名");
		} else {
			// The dialog is built on first use and reused on later clicks.
			if (selectDialog == null) {
				selectDialog = Util.createSelectDialog(context, "请选择", list,
						new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								selectDialog.dismiss();
								selectSign = unSignList.get(position);
								getSignature();
							}
						});
			}
			Util.showDialog(selectDialog, context);
		}
	}

	private void getSignature() {

		// The success string is treated as a file path and uploaded as the signature image for the
		// selected field; a successful upload marks the field signed and calls submitaaa('1') on
		// the page.
		List<HttpHandler> httpHandlerList = BaseModel.getSignature(this,
				TO_SIGN, new OnRequestSuccessListener<String>() {
					@Override
					public void onSuccess(String result) {
						Request request = JianweiModel.requestUploadSign(
								context, bj_mime_id,
								selectSign.bj_template_head_data_id, new File(
										result),
								new OnRequestSuccessListener<String>() {
									@Override
									public void onSuccess(String result) {
										selectSign.sing_status = 1;
										wv.loadUrl("javascript:submitaaa('1')");
									}
								});
						addVolleyThread(request);
					}
				});
		addXUtilThreadList(httpHandlerList);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Second route for the same upload: a signature screen returning RESULT_OK with a "path"
		// extra under request code TO_SIGN.
		if (requestCode == TO_SIGN && resultCode == RESULT_OK) {
			String picPath = data.getStringExtra("path");
			Request request = JianweiModel.requestUploadSign(context,
					bj_mime_id, selectSign.bj_template_head_data_id, new File(
							picPath), new OnRequestSuccessListener<String>() {
						@Override
						public void onSuccess(String result) {
							selectSign.sing_status = 1;
							wv.loadUrl("javascript:submitaaa('1')");
						}
					});
			addVolleyThread(request);
		}
	}
}
