package com.mellania.ejianli.ui.jlhl.tzzl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.jlhl.task.SignSuggestionActivity;
import com.mellania.ejianli.ui.jlhl.tzzl.SelectUnit.Sign;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectiveMobanActivity extends BaseActivity {
	private static int TO_SIGNATURE = 1;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the signature
	 * pad, suggestion form, camera and picture-marking returns apart.
	 */
	private static final int TO_SIGN = 1;
	private static final int TO_SIGN2 = 2;
	private static final int TO_ZHAOXIANGJI = 3;
	private static final int TO_MARK_PIC = 4;
	/**
	 * Read from the intent in fetchIntent; nothing else in this class reads it.
	 */
	private boolean isFromNewBaoyan = false;
	private WebView wv;
	private WebSettings setting;
	private ProgressBar pb;
	/**
	 * Address of the template HTML. It is replaced by the server's template_mime after a
	 * successful save, so later loads use the saved copy.
	 */
	private String url;
	private String title;
	private String project_task_id;
	public LayoutInflater inflater;
	private boolean is_need_judge = true;

	private PopupWindow pw_add_people;
	private ListView lv_select_unit;
	private ImageView iv_cancel;
	private TextView tv_submit_add_custom;
	private SelectUnitAdapter selectUnitAdapter;
	private String template_id;
	private String prefix;
	/**
	 * Local file the template is downloaded to, filled in place by initPage and overwritten by
	 * showHTML before upload.
	 */
	private String htmlPath;
	/**
	 * Set only when the page raises an alert whose text is "已保存". showHTML writes and submits the
	 * HTML only while this is true, then resets it.
	 */
	private boolean isSaved = false;
	/**
	 * Becomes false as soon as any server sign entry already has a user_id; after that the
	 * template is loaded read-only from url instead of being downloaded and filled.
	 */
	private boolean isEditable = true;
	private FloatingActionButton fab_qianzi;
	private FloatingActionButton fab_paizhao;
	/**
	 * Sign entries the current user may still act on, built by setUnitData. Only unsigned entries
	 * whose unit_kind is empty or matches the user's unit_type are added.
	 */
	private List<Sign> unit = new ArrayList<SelectUnit.Sign>();
	private String unit_kind;
	private String unit_type;
	private String token;
	private MsgBean msgBean;
	/**
	 * True after a successful submitData. onBackPressed then returns the new template address to
	 * the caller.
	 */
	private boolean isbaocun = false;
	private boolean fromList = false;
	private String notice_directive_template_sign_id;
	private String suggestion;
	private String need_suggestion;
	private String need_result;
	private String result;
	/**
	 * Shared scratch reference written by the popup's submit loop and by the adapter's click
	 * handler, so it holds whichever entry was touched last.
	 */
	private Sign signUnit = new SelectUnit.Sign();
	/**
	 * When false, initDatas hides both floating buttons regardless of the pending signs.
	 */
	private boolean toSign;

	private String picPath;
	/**
	 * Target file handed to the camera, kept here because the camera result is detected by
	 * checking this file rather than the returned intent.
	 */
	private String curentZhaoxianjiPicPath;
	private String suggestion_content;
	private String result_content;
	/**
	 * Key to value pairs from the template-info request. Each key is matched against an element id
	 * in the HTML by operateTempalteVale.
	 */
	private HashMap<String, String> templateInforMap = new HashMap<String, String>();

	private String notice_directive_id;

	@Override
	protected void onCreate(Bundle arg0) {
		// Order matters: views must exist before listeners are bound, and the intent fields
		// (token, notice_directive_id) must be read before getTemplateInfo builds its request.
		super.onCreate(arg0);
		setViewTitleAndLoad(R.layout.base_webview_selectsign);
		fetchIntent();
		bindViews();
		bindListeners();
		getTemplateInfo();// 先获取模板需要填充的信息
	}

	private void bindViews() {
		pb = (ProgressBar) findViewById(R.id.pb_base_webview);
		wv = (WebView) findViewById(R.id.wv_base_webview);
		fab_qianzi = (FloatingActionButton) findViewById(R.id.fab_qianzi);
		fab_paizhao = (FloatingActionButton) findViewById(R.id.fab_paizhao);
	}

	private void fetchIntent() {
		// unit_type filters sign entries in setUnitData, and token is sent as the Authorization
		// header on every request.
		unit_type = SpUtils.getInstance(getApplicationContext()).get("unit_type", null);
		token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		Intent intent = getIntent();
		isFromNewBaoyan = intent.getBooleanExtra("isFromNewBaoyan", isFromNewBaoyan);
		url = intent.getStringExtra("url");
		title = intent.getStringExtra("title");
		project_task_id = intent.getStringExtra("project_task_id");
		template_id = intent.getStringExtra("template_id");
		// Appending "" turns a missing extra into the text "null" instead of a null reference.
		notice_directive_id = intent.getStringExtra("notice_directive_id") + "";
		toSign = intent.getBooleanExtra("toSign", false);// 是否直接签名
		// prefix starts out null, so for template_id "12" the file name becomes "5_12_" followed
		// by the name getHtmlName derives from url.
		if (StringUtil.isNullOrEmpty(prefix))
			prefix = "5_" + template_id + "_";

		htmlPath = UtilVar.TEMPLATE_PARENT_PATH + "/" + prefix + StringUtil.getHtmlName(url);
		Log.e("tag", url + "!!!!!!    " + htmlPath);
		is_need_judge = intent.getBooleanExtra("is_need_judge", is_need_judge);
	}

	/**
	 * Sets the title, chooses which floating buttons to show from the pending sign entries,
	 * configures the WebView with its JavaScript bridge and save hook, and loads the remote url
	 * when the document is not editable.
	 */
	private void initDatas() {
		setBaseTitle(title);
		fab_qianzi.setMaxHeight(55);
		fab_qianzi.setMaxWidth(55);
		fab_paizhao.setMaxHeight(55);
		fab_paizhao.setMaxWidth(55);
		// Sign type 0 is a handwritten signature and type 1 is a photo. With one unsigned entry of
		// each type, both buttons are shown; with an already-signed type 0 entry present, only the
		// signature button is shown.
		if (toSign) {
			if (unit != null && unit.size() > 0) {
				List<Sign> areadySignList = new ArrayList<SelectUnit.Sign>();
				List<Sign> canSignignList = new ArrayList<SelectUnit.Sign>();
				List<Sign> canPaizhaoList = new ArrayList<SelectUnit.Sign>();
				for (Sign currentSign : unit) {
					if (currentSign.sign_type == 0 && !StringUtil.isNullOrEmpty(currentSign.user_id)) {// 签字并且已签字
						areadySignList.add(currentSign);
					}
					if (currentSign.sign_type == 0 && StringUtil.isNullOrEmpty(currentSign.user_id)) {// 签字并且未签字
						canSignignList.add(currentSign);
					} else if (currentSign.sign_type == 1 && StringUtil.isNullOrEmpty(currentSign.user_id)) {// 拍照并且未拍照
						canPaizhaoList.add(currentSign);
					}
				}
				if (areadySignList.size() > 0) {// 如果已经签字就只显示签字按钮
					fab_paizhao.setVisibility(View.GONE);
					fab_qianzi.setVisibility(View.VISIBLE);
					fab_qianzi.show();
				} else {

					if (canSignignList.size() > 0) {
						fab_qianzi.setVisibility(View.VISIBLE);
						fab_qianzi.show();
					} else {
						fab_qianzi.setVisibility(View.GONE);
					}

					if (canPaizhaoList.size() > 0) {
						fab_paizhao.setVisibility(View.VISIBLE);
						fab_paizhao.show();
					} else {
						fab_paizhao.setVisibility(View.GONE);
					}
				}

			} else {
				fab_qianzi.setVisibility(View.GONE);
				fab_paizhao.setVisibility(View.GONE);
			}
		} else {
			fab_qianzi.setVisibility(View.GONE);
			fab_paizhao.setVisibility(View.GONE);
		}

		MyJavaScript js = new MyJavaScript();
		setting = wv.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setBuiltInZoomControls(true);
		setting.setSupportZoom(true);
		setting.setDefaultZoom(ZoomDensity.CLOSE);
		setting.setUseWideViewPort(true);
		// Exposes MyJavaScript to page scripts as window.HTMLOUT, which the injected script below
		// calls.
		wv.addJavascriptInterface(js, "HTMLOUT");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean ret;
				if (url.endsWith("objc://")) {
					wv.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					ret = true;
				} else {
					ret = super.shouldOverrideUrlLoading(view, url);
				}
				return ret;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// This alert text marks the save as confirmed so that showHTML will write and
				// upload the HTML. The alert is still shown through the default handling.
				if ("已保存".equals(message)) {
					isSaved = true;
				}
				return super.onJsAlert(view, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; below 100 it is shown again only if it was INVISIBLE,
				// and its progress is updated.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					if (View.INVISIBLE == pb.getVisibility()) {
						pb.setVisibility(View.VISIBLE);
					}
					pb.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Editable documents are loaded by initPage from the filled local file instead.
		if (!isEditable) {
			wv.loadUrl(url);
			Log.e("tag", "!!!!!!!直接打开webview");
		}
	}

	/**
	 * Requests the values to fill into the template for notice_directive_id and stores them in
	 * templateInforMap. A 200 errcode continues to the sign-entry stage; any other code shows the
	 * server message and the no-network state.
	 */
	private void getTemplateInfo() {
		loadStart();
		String url = ConstantUtils.templateInitInfo + "/" + notice_directive_id;
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry 0 makes each request go to the server rather than reuse a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Log.e("tag", url);
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Log.e("tag", arg1.toString());
				loadNonet();
				ToastUtils.shortgmsg(context, getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				loadSuccess();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						JSONObject msgObject = new JSONObject(msg);
						// The info object is nested as a JSON string inside msg, so it is parsed
						// twice. Every value is kept as a string.
						JSONObject jsonObject = new JSONObject(msgObject.getString("info"));
						Iterator<String> keyIter = jsonObject.keys();
						// Cleared first so keys from an earlier response do not survive into this
						// fill.
						templateInforMap.clear();
						while (keyIter.hasNext()) {
							String key = keyIter.next();
							String value = jsonObject.getString(key);
							templateInforMap.put(key, value);
						}
						if (!StringUtil.isNullOrEmpty(notice_directive_id)) {
							setUnitData();
						} else {
							getDatas();
						}
					} else {
						loadNonet();
						ToastUtils.shortgmsg(context, "" + msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		if (!StringUtil.isNullOrEmpty(notice_directive_id)) {
			Log.e("tag", "有task_mime_id =" + notice_directive_id);
			setUnitData();
		} else {
			getDatas();
		}

	}

	/**
	 * For editable documents, downloads the template to htmlPath, then sets up the screen and
	 * fills the file. Otherwise it only sets up the screen, which loads url directly.
	 */
	private void getDatas() {
		if (isEditable) {// 如果没有签字
			HttpUtils httpUtils = new HttpUtils();
			loadStart();
			// The two true flags ask xUtils to resume a partial download and to rename the file
			// from the response. On failure, only the no-network view is shown.
			httpUtils.download(url, htmlPath, true, true, new RequestCallBack<File>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					UtilLog.e("tag", arg0 + "下载html错误" + arg1);
					loadNonet();
				}

				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					// initDatas must run before initPage so the WebView already has its clients
					// and bridge when the local file is loaded.
					initDatas();
					initPage();
				}
			});

		} else {
			initDatas();
		}
	}

	@JavascriptInterface
	private void initPage() {
		try {
			String htmlStr = Util.readFile(htmlPath);
			for (Map.Entry<String, String> entry : templateInforMap.entrySet()) {
				htmlStr = operateTempalteVale(htmlStr, entry.getKey(), entry.getValue());
			}
			// The filled text is copied in 2048-character chunks back to the same file that was
			// read, so the WebView sees the filled version.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlPath)));
			char[] buffer = new char[2048];
			BufferedReader br = new BufferedReader(new StringReader(htmlStr));
			int length;
			while ((length = br.read(buffer)) != -1) {
				bw.write(buffer, 0, length);
			}
			bw.flush();

		} catch (Exception e) {
			e.printStackTrace();
		}
		loadSuccess();
		wv.loadUrl("file://" + htmlPath);
	}

	/**
	 * 填充本地模板需要填充的模板
	 */
	private String operateTempalteVale(String htmlStr, String tag, String tagValue) {
		// 要查找的属性
		String findKey = "id=\"" + tag + "\"";
		// When no element carries this id, the HTML is returned unchanged.
		boolean contains = htmlStr.contains(findKey);
		if (contains) {
			// Splitting removes every occurrence of the id attribute, so each piece after the
			// first gets findKey put back in front of it when the string is rebuilt.
			String[] valueArr = htmlStr.split(findKey);
			for (int i = 0; i < valueArr.length; i++) {
				if (i == 0) {// 起始字符串
					String startStr = valueArr[i];
					htmlStr = startStr;
				} else {

					String endStr = valueArr[i];
					// The element's current content is the text between the first ">" and the
					// first "<" after the match. Example: tag "name", value "A&B" and markup <span
					// id="name"></span> split into "<span " and "></span>". The content is empty,
					// so the second piece becomes ">A&amp;B</span>", and the rejoined result is
					// <span id="name">A&amp;B</span>.
					String areadyKeyValue = endStr.substring(endStr.indexOf(">") + 1, endStr.indexOf("<"));// 已经填充的值

					// Only empty elements are filled, so values already present in the template
					// are kept. Values are HTML-escaped before insertion.
					if (StringUtil.isNullOrEmpty(areadyKeyValue)) {// 模板上无值
						if (!StringUtil.isNullOrEmpty(tagValue)) {// 本地有值
							endStr = endStr.replaceFirst(">", ">" + TextUtils.htmlEncode(tagValue));
							htmlStr = htmlStr + findKey + endStr;
						} else {// 本地无值
							htmlStr = htmlStr + findKey + endStr;
						}
					} else {// 模板上有值
						htmlStr = htmlStr + findKey + endStr;
					}

				}
			}
		}
		return htmlStr;
	}

	/**
	 * Each button collects the still-unsigned entries of its own sign type from unit and opens the
	 * selection popup with them.
	 */
	private void bindListeners() {
		fab_qianzi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Sign> canSignignList = new ArrayList<SelectUnit.Sign>();
				for (Sign currentSign : unit) {
					if (currentSign.sign_type == 0 && StringUtil.isNullOrEmpty(currentSign.user_id)) {// 签字并且未签字
						canSignignList.add(currentSign);
					}
				}
				showUnitList(canSignignList);
			}
		});
		fab_paizhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Sign> canPaizhaoList = new ArrayList<SelectUnit.Sign>();
				for (Sign currentSign : unit) {

					if (currentSign.sign_type == 1 && StringUtil.isNullOrEmpty(currentSign.user_id)) {// 拍照并且未拍照
						canPaizhaoList.add(currentSign);
					}
				}
				showUnitList(canPaizhaoList);
			}
		});
	}

	/**
	 * Fetches the sign entries for notice_directive_id, rebuilds unit, and then always continues
	 * to getDatas on a 200 reply. A non-200 reply stops after showing the message.
	 */
	private void setUnitData() {
		loadStart();
		String url = ConstantUtils.templateSigns;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("notice_directive_id", notice_directive_id);// 指令id
		httpUtils.configCurrentHttpCacheExpiry(0);
		Log.e("tag", url);
		HttpHandler<String> httpHandler = httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
				ToastUtils.shortgmsg(context, getString(R.string.net_error));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				try {
					loadSuccess();
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						// 先判断是否签字了
						SelectUnit selectUnit = JsonUtils.ToGson(msg, SelectUnit.class);
						// When the reply has no signs, unit is not cleared and keeps its earlier
						// contents.
						if (selectUnit.signs != null && selectUnit.signs.size() > 0) {
							unit.clear();
							for (int i = 0; i < selectUnit.signs.size(); i++) {
								Sign sign = selectUnit.signs.get(i);
								unit_kind = sign.unit_kind;
								if (!StringUtil.isNullOrEmpty(selectUnit.signs.get(i).user_id)) {// 如果id有值，就是已经签过字了
									isEditable = false;
								}
								// Example: with unit_type "2", an entry whose unit_kind is "1,2"
								// passes because the text contains "2". An entry with no unit_kind
								// passes for every user.
								if (StringUtil.isNullOrEmpty(unit_kind) || unit_kind.contains(unit_type)) {// 后台的unit_kind无值
																											// 或者包含当前单位
									if (StringUtil.isNullOrEmpty(sign.user_id)) {
										unit.add(sign);
									}

								}
							}
						}
						getDatas();
					} else {
						ToastUtils.shortgmsg(context, "" + msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Registered with the base activity through addXUtilThread, as are the other requests sent
		// with send.
		addXUtilThread(httpHandler);
	}

	/**
	 * Uploads the current htmlPath file as the saved template. On a 200 reply, it records the new
	 * template address in url and msgBean, switches on signing, and refreshes the sign entries and
	 * buttons.
	 */
	private void submitData() {
		String save_url = ConstantUtils.saveTemplate;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("notice_directive_id", notice_directive_id);

		params.addBodyParameter("file", new File(htmlPath));
		final Dialog dialog = Util.createProgressDialog(context, "正在保存...");
		dialog.show();
		HttpHandler<String> httpHandler = httpUtils.send(HttpMethod.POST, save_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("tag", msg.toString());
						dialog.dismiss();
						ToastUtils.imgmsg(context, "保存失败", false);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						/** 对于上传成功的代码处理 **/
						Log.e("saveTemplate", arg0.result.toString());
						try {
							JSONObject json = new JSONObject(arg0.result);
							String str = json.getString("errcode");
							String msg = json.getString("msg");
							if (str.equals("200")) {
								ToastUtils.imgmsg(context, "上传成功", true);
								isbaocun = true;
								msgBean = new MsgBean();
								msgBean = JsonUtils.ToGson(msg, MsgBean.class);
								url = msgBean.template_mime;
								toSign = true;
								// setUnitData answers asynchronously, so initDatas below first
								// runs with the current unit list. The reply then calls getDatas,
								// which runs initDatas again with the refreshed list.
								setUnitData();// 上传文件后需要重新获取文件新地址
								initDatas();
							} else {
								ToastUtils.imgmsg(context, "上传失败", false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		addXUtilThread(httpHandler);
	}

	/**
	 * Shows a centred popup, 80% of the screen wide (864 px on a 1080 px screen), listing
	 * currentUnitList for single selection. The activity window is dimmed to 0.7 alpha until the
	 * popup closes.
	 */
	private void showUnitList(final List<Sign> currentUnitList) {
		pw_add_people = new PopupWindow(getApplicationContext());
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int screenHight = wm.getDefaultDisplay().getHeight();
		Log.e("tag", screenHight + "   " + screenWidth);
		pw_add_people.setHeight(LayoutParams.WRAP_CONTENT);
		pw_add_people.setWidth((int) (screenWidth * 0.8));

		View view = View.inflate(context, R.layout.pw_select_sigin_unit, null);

		lv_select_unit = (ListView) view.findViewById(R.id.lv_select_unit);
		iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
		tv_submit_add_custom = (TextView) view.findViewById(R.id.tv_submit_add_custom);
		selectUnitAdapter = new SelectUnitAdapter(context, currentUnitList);
		lv_select_unit.setAdapter(selectUnitAdapter);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		pw_add_people.setContentView(view);
		pw_add_people.setBackgroundDrawable(new BitmapDrawable());
		// The popup does not take focus, and outside touches dismiss it; the dismiss listener then
		// restores full window alpha.
		pw_add_people.setFocusable(false);
		pw_add_people.setOutsideTouchable(true);
		pw_add_people.showAtLocation(wv, Gravity.CENTER, 0, 0);

		pw_add_people.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Util.setScreenAlpha(DirectiveMobanActivity.this, 1.0f);
			}
		});
		iv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw_add_people.dismiss();
				Util.setScreenAlpha(DirectiveMobanActivity.this, 1.0f);
			}
		});
		tv_submit_add_custom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the fields of the selected entry. The adapter allows at most one
				// selection. If nothing is selected, signType stays 0 and the need_ and result
				// fields keep the values from the previous selection, which start as null.
				int signType = 0;
				for (int i = 0; i < currentUnitList.size(); i++) {
					signUnit = currentUnitList.get(i);
					if (signUnit.isSelected) {
						notice_directive_template_sign_id = currentUnitList.get(i).notice_directive_template_sign_id;

						need_result = currentUnitList.get(i).need_result;
						need_suggestion = currentUnitList.get(i).need_suggestion;
						result = currentUnitList.get(i).result;
						suggestion = currentUnitList.get(i).suggestion;
						signType = currentUnitList.get(i).sign_type;

					}

				}
				pw_add_people.dismiss();
				if (signType == 0) {// 代表是签字
					// When neither a suggestion nor a result is required, the user's stored
					// signature is used directly. Otherwise SignSuggestionActivity collects them,
					// with pageType 0 for a signature.
					if ("0".equals(need_result) && "0".equals(need_suggestion)) {
						getSignature();
					} else {
						Intent intent = new Intent(context, SignSuggestionActivity.class);
						intent.putExtra("need_suggestion", "" + need_suggestion);
						intent.putExtra("suggestion", "" + suggestion);

						intent.putExtra("need_result", "" + need_result);
						intent.putExtra("result", "" + result);
						intent.putExtra("pageType", 0);
						startActivityForResult(intent, TO_SIGN2);
					}

				} else {// 以下是代表拍照
					if ("0".equals(need_result) && "0".equals(need_suggestion)) {
						// The photo goes to DCIM/1_<current millis>.jpg on external storage. Its
						// path is kept in curentZhaoxianjiPicPath so onActivityResult can find it.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							File parentFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM");
							if (!parentFile.exists()) {
								parentFile.mkdirs();
							}
							curentZhaoxianjiPicPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/1_" + System.currentTimeMillis() + ".jpg";
							File file = new File(curentZhaoxianjiPicPath);
							// 下面这句指定调用相机拍照后的照片存储的路径
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							startActivityForResult(intent, TO_ZHAOXIANGJI);
						} else {
							Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
						}
					} else {
						Intent intent = new Intent(context, SignSuggestionActivity.class);
						intent.putExtra("need_suggestion", "" + need_suggestion);
						intent.putExtra("suggestion", "" + suggestion);

						intent.putExtra("need_result", "" + need_result);
						intent.putExtra("result", "" + result);
						// pageType 1 asks the suggestion screen for a photo instead of a
						// signature. Its result returns through the same TO_SIGN2 path.
						intent.putExtra("pageType", 1);
						startActivityForResult(intent, TO_SIGN2);
					}

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The signature and suggestion screens report the image path in the "path" extra. TO_SIGN2
		// also returns the suggestion and result texts that upLoadData sends.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				switch (requestCode) {
				case TO_SIGN:
					picPath = data.getStringExtra("path");// 绝对路径
					Log.e("TAG", "" + picPath);
					upLoadData(picPath);
					break;
				case TO_SIGN2:// 需要填写意见或者需要附结果
					picPath = data.getStringExtra("path");// 绝对路径
					suggestion_content = data.getStringExtra("suggestion_content");
					result_content = data.getStringExtra("result_content");
					upLoadData(picPath);
					break;

				default:
					break;
				}
			}
		}

		// The camera result is checked separately from the data null check above and relies on the
		// file existing at the saved path.
		if (requestCode == TO_ZHAOXIANGJI && resultCode == RESULT_OK) {
			File file = new File(curentZhaoxianjiPicPath);
			if (file.exists()) {// 拍照成功
				ToastUtils.shortgmsg(context, "拍摄成功");
				try {
					// The first listener uploads the photo as taken. The second opens
					// BasePicMarkActivity to annotate it first, whose result comes back as
					// TO_MARK_PIC.
					Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							upLoadData(curentZhaoxianjiPicPath);
						}
					}, new DialogButtonOnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, BasePicMarkActivity.class);
							intent.putExtra("path", curentZhaoxianjiPicPath);
							startActivityForResult(intent, TO_MARK_PIC);
						}
					});
				} catch (Exception e) {
				}

			}
		} else if (requestCode == TO_MARK_PIC && resultCode == RESULT_OK) {// 拍摄图片之后标记图片
			@SuppressWarnings("unchecked")
			List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
			String path = picPathList.get(0);
			upLoadData(path);
		}

	}

	/**
	 * Posts the chosen image for notice_directive_template_sign_id to the sign endpoint together
	 * with the suggestion and result texts. A 200 reply ends the screen through onBackPressed.
	 */
	private void upLoadData(String filePath) {
		String url = ConstantUtils.signTemplate;
		final Dialog dialog = Util.createProgressDialog(context, "...");
		dialog.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		Log.e("TAG", notice_directive_template_sign_id + "--" + suggestion_content + "--" + result_content);
		params.addBodyParameter("notice_directive_template_sign_id", notice_directive_template_sign_id);// 签字模板的id
		// If no suggestion or result was entered, the "" + null concatenation sends the text
		// "null".
		params.addBodyParameter("suggestion_content", "" + suggestion_content);
		params.addBodyParameter("result_content", "" + result_content);
		params.addBodyParameter("file", new File(filePath));

		/** 签字和拍照 **/
		HttpHandler<String> httpHandler = httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("tag", msg.toString());
				dialog.dismiss();
				ToastUtils.longmsg(getApplicationContext(), "上传失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("tag", arg0.result.toString());
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {

						ToastUtils.longmsg(getApplicationContext(), "上传成功");
						onBackPressed();
					} else {
						ToastUtils.longmsg(getApplicationContext(), "" + msg.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		addXUtilThread(httpHandler);
	}

	@Override
	public void onBackPressed() {
		if (isbaocun) {
			Intent intent = new Intent();
			intent.putExtra("isbaocun", isbaocun);
			intent.putExtra("url", "" + msgBean.template_mime);
			setResult(-1, intent);
		} else {
			setResult(-1);
		}
		finish();
	}

	/**
	 * Fetches the user's stored signature image. If it is missing or the request fails, the
	 * signature pad is opened. Otherwise the image is downloaded to a new
	 * TEMPLATE_SIGNATURE/<millis>.png file and uploaded.
	 */
	private void getSignature() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		HttpHandler<String> httpHandler = httpUtils.send(HttpMethod.GET, ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Intent intent = new Intent(context, BaseSignatureActivity.class);
				startActivityForResult(intent, TO_SIGN);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("getUserSignature", arg0.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String str = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (str.equals("200")) {
						SignatureInfo signature = JsonUtils.ToGson(msg, SignatureInfo.class);
						HttpUtils httpUtils = new HttpUtils();
						if (StringUtil.isNullOrEmpty(signature.getSignature())) {
							Intent intent = new Intent(context, BaseSignatureActivity.class);
							startActivityForResult(intent, TO_SIGN);
						} else {
							picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
							File file = new File(picPath);
							// A file with this name is removed before downloading, so the download
							// starts from an empty file.
							if (file.exists()) {
								file.delete();
							}
							httpUtils.download(signature.getSignature(), picPath, true, true, new RequestCallBack<File>() {

									@Override
									public void onStart() {
									}

									@Override
									public void onLoading(long total, long current, boolean isUploading) {
									}

									@Override
									public void onFailure(HttpException error, String msg) {
										Log.e("TAG", "BaseSignatureManage下载失败==");
										Intent intent = new Intent(context, BaseSignatureActivity.class);
										startActivityForResult(intent, TO_SIGN);
									}

									@Override
									public void onSuccess(ResponseInfo<File> arg0) {
										upLoadData(picPath);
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
		addXUtilThread(httpHandler);
	}

	private class TemplateInfor implements Serializable {
		public String jldw_name;
		public String fbdw_name;
		public String fs_name;
		public String sgdw_name;
		public String pg_name;
		public String day_name;
		public String moon_name;
		public String year_name;

	}

	/**
	 * Single-choice list of sign entries. Tapping the selected row clears every selection, and
	 * tapping any other row selects it alone. Selection is stored in each entry's isSelected
	 * field, which the popup's submit button reads.
	 */
	private class SelectUnitAdapter extends BaseListAdapter<Sign> {

		public SelectUnitAdapter(Context context, List<Sign> list) {
			super(context, list);
		}

		@Override
		public View getItemView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_select_unit_sign, null);
				holder.tv_send_to_user_name = (TextView) convertView.findViewById(R.id.tv_send_to_user_name);
				holder.ll_send_user = (LinearLayout) convertView.findViewById(R.id.ll_send_user);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_send_to_user_name.setText(list.get(position).title);
			// The check mark view is looked up on every bind and mirrors isSelected through its
			// selected state.
			ImageView iv_user_checked = (ImageView) convertView.findViewById(R.id.iv_user_checked);
			if (list.get(position).isSelected) {
				iv_user_checked.setSelected(true);
			} else {
				iv_user_checked.setSelected(false);
			}

			holder.ll_send_user.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list.get(position).isSelected) {
						for (int i = 0; i < list.size(); i++) {
							signUnit = list.get(i);
							signUnit.isSelected = false;
						}
					} else {
						for (int i = 0; i < list.size(); i++) {
							signUnit = list.get(i);
							if (i == position) {
								signUnit.isSelected = true;
							} else {
								signUnit.isSelected = false;
							}
						}

					}
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView tv_send_to_user_name;
		public LinearLayout ll_send_user;
		public ImageView iv_user_checked;

	}

	/**
	 * Reply body of the save request, parsed in submitData. template_mime becomes the new url and
	 * is returned to the caller.
	 */
	public class MsgBean {

		public String notice_directive_id;
		public String template_mime;

	}

	/**
	 * Bridge object called from page JavaScript under the name HTMLOUT.
	 */
	class MyJavaScript {

		@JavascriptInterface
		public void showHTML(String html) {
			try {
				Log.e("imm", html);
				Log.e("tag", "得到的字符串的个数" + html.length());
				if (isSaved) {
					try {
						BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlPath)));
						char[] buffer = new char[2048];
						BufferedReader br = new BufferedReader(new StringReader(html));
						int length;
						while ((length = br.read(buffer)) != -1) {
							bw.write(buffer, 0, length);
						}
						bw.flush();
						submitData();
					} catch (Exception e) {
						e.printStackTrace();
					}
					isSaved = false;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
