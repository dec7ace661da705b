/*
 * Lets a user create a new inquiry, or open an existing one by id, then edit its title, number,
 * content, deadlines, images and situations and save or submit it as a multipart upload. When the
 * intent carries an id, getData fetches the record and parseData fills the form. For anyone but
 * the creator, parseData also locks the form. With no id the form starts from the defaults set in
 * initData. The deadline pickers, delivery pickers, payment grid and publish toggle all write into
 * shared string fields, and tenderingAdd later reads those same fields to build the request. Child
 * screens for photo picking, image marking, situations and authorization report back through
 * onActivityResult, which either updates local state or posts the change and reloads.
 */
package com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.mellania.R;
import com.mellania.ejianli.bean.DefineFile;
import com.mellania.ejianli.bean.GetInquiry;
import com.mellania.ejianli.bean.GetUser1688loginSon;
import com.mellania.ejianli.bean.InquirySituation;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.model.AliModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.FujianView;
import com.mellania.ejianli.view.MyGridView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity. This class overrides its onClick and onReloadClick, calls its
 * loading-state hooks, and uses its inherited context throughout.
 */
public class SimpleAddBiddingActivity extends BaseActivity {
	
	private final int                                TO_PICK_PHOTO          = 1;                                    // 到拍照界面的请求码
	private final int                                TO_MARK_PIC            = 5;                                    // 标记图片的
	private final int                                TO_BIDDING_SITUATION   = 8;
	private final int                                TO_AUTH                = 12;
	/**
	 * Selectors passed to showTimePicker and showExpectTimePicker. They are only compared inside
	 * those two methods and in the click handler, never passed to startActivityForResult.
	 */
	private final int                                SUBMIT                 = 8;
	private final int                                ANSWER                 = 9;
	private final int                                FILE                   = 10;
	private final int                                BMJZ                   = 11;
	private final int                                START_TIME             = 12;
	private final int                                END_TIME               = 13;
	/**
	 * Values written to processTemplateCode by the two trade-mode buttons. parseData selects the
	 * account-period button only when the server value equals ZQ, and selects the other button for
	 * any other value.
	 */
	private final String                             DBJY                   = "assureTradeBusinessBuy";
	private final String                             ZQ                     = "accountPeriod";
	
	/**
	 * Null for a new inquiry. When present it puts the screen into load-and-edit mode and is sent
	 * back with every save or submit.
	 */
	private String                                   tendering_inquiry_id;
	/**
	 * Image sources in display order, each either a local file path or an http URL. Each index
	 * must match the child index in ll_pic_list, because deletion removes from both by the same
	 * position.
	 */
	private List<String>                             pictureFileList        = new ArrayList<>();
	/**
	 * Server ids of images the creator long-pressed away. The whole list is sent as mime_ids with
	 * every save or submit.
	 */
	private List<Integer>                            mime_ids               = new ArrayList<>();
	/**
	 * Sent as the situation parameter. It is replaced by the server list on every parseData and by
	 * the list returned from the situations screen.
	 */
	private List<InquirySituation>                   situations             = new ArrayList<>();
	/**
	 * Payment options backing mgv_payment. initData, a grid click and parseData each leave at most
	 * one entry with is_selected true.
	 */
	private List<PayInfo>                            pays                   = new ArrayList<>();
	/**
	 * Last loaded record. It stays null until getData succeeds, and while null isCreateUnit
	 * returns false.
	 */
	private GetInquiry                               getInquiry;

	private FujianView                               fv_bindding_file;
	private HorizontalScrollView                     hsv_pic;
	private LinearLayout                             ll_pic_list;
	private ImageView                                iv_add_picture;
	private FujianView                               fv_web_file;
	private LinearLayout                             ll_bidding_situation;
	private String                                   dytjjz_time;                                                    // 截至提交时间
	private String                                   dyjz_time;                                                      // 提交答疑的截止时间
	private String                                   zgtj_time;                                                      // 投标截止时间
	/**
	 * Scratch value shared by both picker popups. Each popup reseeds it from its target field when
	 * opened and copies it back only on confirm.
	 */
	private String                                   newTime;
	private String                                   bmjz_time;
	/**
	 * Sent as open_1688_loginId. tenderingAdd refuses a publish request from a unit user while
	 * this is null.
	 */
	private String                                   login_1688_id;
	/**
	 * These four fields are added to the request only when the publish toggle is selected, and
	 * each one is added only if it is non-null.
	 */
	private String                                   gmtReceiveBeginDate;
	private String                                   gmtReceive;
	private String                                   transToolType;
	private String                                   processTemplateCode;
	private Handler                                  handler                = new Handler();
	
	private EditText                                 et_title;
	private EditText                                 et_content;
	private TextView                                 tv_submit_time;
	private TextView                                 tv_answer_time;
	private TextView                                 tv_file_time;
	private TextView                                 tv_save;
	private TextView                                 tv_submit;
	private LinearLayout                             ll_content;
	private LinearLayout                             ll_dytjjz_time;
	private LinearLayout                             ll_dyjz_time;
	private LinearLayout                             ll_zgtj_time;
	private LinearLayout                             ll_bmjz_time;
	private TextView                                 tv_bmjz_time;
	private EditText                                 et_number;
	private TextView                                 tv_public_1688;
	private TextView                                 tv_login_1688;
	private EditText                                 et_register_money;
	private MyGridView                               mgv_payment;
	private GvAdapter                                gvAdapter;
	private TextView                                 tv_start_time;
	private TextView                                 tv_end_time;
	private LinearLayout                             ll_pay;
	private TextView                                 tv_assuretrade;
	private TextView                                 tv_accountperiod;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_simple_addbidding);
		// Order matters. fetchIntent sets the id that the load check reads. bindViews must run
		// before bindListener and initData touch the views. initData must build the payment list
		// before parseData can mark a selection in it.
		fetchIntent();
		bindViews();
		bindListener();
		initData();
		// Only existing inquiries are fetched. A new one keeps the defaults from initData.
		if (tendering_inquiry_id != null) {
			getData();
		}
		
	}
	
	@Override
	public void onReloadClick() {
		// Retries the same load the first display used, again only when an id is present.
		super.onReloadClick();
		if (tendering_inquiry_id != null) {
			getData();
		}
		
	}
	
	/*
	 * 回调事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled screens and results without data are ignored for every request code.
		if (resultCode == RESULT_OK && data != null) {
			
			switch (requestCode) {
			// 多文件选择的回调
				case TO_PICK_PHOTO:
					ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
					if (Util.isListNotNull(selectPicPathList)) {
						// A single picked photo offers marking first. When several are picked, all
						// are added directly with no marking step.
						if (selectPicPathList.size() == 1) {
							final String path = selectPicPathList.get(0);
							
							// The listener paired with the first label adds the image unmarked.
							// The second opens the marking screen, whose result returns as
							// TO_MARK_PIC.
							Util.showDialog(context, "是否标记图片?", "否", "是",
									new DialogButtonOnClickListener() {
										
										@Override
										public void onClick(View v) {
											addPictureImageView(path, null);
										}
									}, new DialogButtonOnClickListener() {
										
										@Override
										public void onClick(View v) {
											// 跳转到标记图片的界面
											Intent intent = new Intent(context,
													BasePicMarkActivity.class);
											intent.putExtra("path", path);
											startActivityForResult(intent, TO_MARK_PIC);
										}
									});
							
						} else {
							for (String path : selectPicPathList) {
								addPictureImageView(path, null);
							}
						}
						
					}
					break;
				case TO_MARK_PIC:
					@SuppressWarnings("unchecked")
					List<String> picPathList = (List<String>) data
							.getSerializableExtra("picPathList");
					// Only the first returned path is used. The null file_id marks the image as
					// local, so deleting it never touches mime_ids.
					addPictureImageView(picPathList.get(0), null);
					break;
				case TO_BIDDING_SITUATION:
					// A deleteall result reloads the whole record from the server instead of
					// reading the returned list. Without an id it falls through and reads the
					// extras instead.
					boolean deleteall = data.getBooleanExtra("deleteall", false);
					if (deleteall && tendering_inquiry_id != null) {
						getData();
					} else {
						// For a new inquiry the edited list stays local and goes out with
						// tenderingAdd. For an existing one it is posted immediately together with
						// the removed title ids.
						situations = (List<InquirySituation>) data.getSerializableExtra("situations");
						List<Integer> del_title_ids = (List<Integer>) data.getSerializableExtra("del_title_ids");
						if (tendering_inquiry_id != null) {
							addTenderingSituationTitle(del_title_ids);
						}
					}
					break;
				case TO_AUTH:
					// Unit users keep the returned account id for submission. Other users get the
					// toggle selected and the payment section shown, but login_1688_id is cleared,
					// so their requests carry no account id.
					if (data.getStringExtra("login_1688_id") != null) {
						if (Util.isCurrentUserIsUnit(context)) {
							login_1688_id = data.getStringExtra("login_1688_id");
							tv_login_1688.setText("已登录");
							tv_login_1688.setTextColor(getResources().getColor(
									R.color.font_red));
							
						} else {
							tv_public_1688.setSelected(true);
							tv_login_1688.setText("已登录");
							login_1688_id = null;
							showPayView();
						}
						
					}
					break;
			}
			
		}
	}
	
	/**
	 * Posts the current situations and the removed title ids as JSON form fields for the loaded
	 * inquiry. On errcode 200 it calls getData, so parseData replaces situations with the server
	 * copy. Other codes toast the server msg, and a network failure only shows a toast.
	 */
	private void addTenderingSituationTitle(List<Integer> del_title_ids) {
		String token = SpUtils.getInstance(context).get("token", null);
		String url = ConstantUtils.addInquirySituationTitle;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addBodyParameter("tendering_inquiry_id", tendering_inquiry_id);
		params.addBodyParameter("situation", JsonUtils.toJSonStr(situations));
		params.addBodyParameter("del_title_ids", JsonUtils.toJSonStr(del_title_ids));
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException exception, String msg) {
				ToastUtils.shortgmsg(SimpleAddBiddingActivity.this.context, "请求失败，请检查网络");
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if (str.equals("200")) {
						ToastUtils.shortgmsg(SimpleAddBiddingActivity.this.context, "成功");
						getData();
					} else {
						ToastUtils.shortgmsg(SimpleAddBiddingActivity.this.context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	/*
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle its own views before the cases below.
		super.onClick(v);
		
		switch (v.getId()) {
			case R.id.tv_start_time:
				showExpectTimePicker(START_TIME);
				break;
			case R.id.tv_end_time:
				showExpectTimePicker(END_TIME);
				break;
			case R.id.iv_add_picture:
				Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO, false, true);
				break;
			case R.id.tv_submit_time:
				showTimePicker(SUBMIT);
				break;
			case R.id.tv_answer_time:
				showTimePicker(ANSWER);
				break;
			case R.id.tv_file_time:
				showTimePicker(FILE);
				break;
			
			case R.id.ll_bidding_situation:
				// Existing inquiry: the target screen depends on the user's role. Nothing happens
				// until the record has loaded.
				if (tendering_inquiry_id != null) {
					if (getInquiry == null) {
						break;
					}
					// Role passed to the read-only screen. It defaults to "1", becomes "2" if the
					// local user inserted any of the record's units, and becomes "3" if the user
					// created the inquiry. The later check wins, so a creator is always "3".
					String type = "1";
					for (int i = 0; i < getInquiry.units.size(); i++) {
						
						if (Util.getLocalUserId(context).equals(getInquiry.units.get(i).insert_user_id)) {
							type = "2";
						}
					}
					if (isCreateUnit()) {
						type = "3";
					}
					// Only the creator of a record whose status is "1" gets the editable screen
					// with the local list. Everyone else, including the creator at other statuses,
					// gets the read-only screen with the server's situations.
					if ((getInquiry != null && "1".equals(getInquiry.status))
							&& isCreateUnit()) {
						Intent bidding_situation = new Intent(context,
								SimpleAddTenderConditionActivity.class);
						
						bidding_situation.putExtra("situations", (Serializable) situations);
						bidding_situation.putExtra("tendering_inquiry_id", tendering_inquiry_id);
						if (getInquiry != null && getInquiry.unit_id != null) {
							
							bidding_situation.putExtra("unit_id", getInquiry.unit_id);
							bidding_situation.putExtra("insert_user", getInquiry.insert_user);
						}
						
						startActivityForResult(bidding_situation, TO_BIDDING_SITUATION);
					} else {
						Intent bidding_situation = new Intent(context,
								SimpleTenderConditionsActivity.class);
						bidding_situation
								.putExtra("situations", (Serializable) getInquiry.situations);
						bidding_situation.putExtra("type", type);
						bidding_situation.putExtra("tendering_inquiry_id", tendering_inquiry_id);
						startActivityForResult(bidding_situation, TO_BIDDING_SITUATION);
					}
					
				} else {
					// New inquiry: always the editable screen, fed with the local list. getInquiry
					// is only set by getData, which never runs without an id, so the unit extras
					// below are skipped.
					Intent bidding_situation = new Intent(context,
							SimpleAddTenderConditionActivity.class);
					
					bidding_situation.putExtra("situations", (Serializable) situations);
					bidding_situation.putExtra("tendering_inquiry_id", tendering_inquiry_id);
					if (getInquiry != null && getInquiry.unit_id != null) {
						
						bidding_situation.putExtra("unit_id", getInquiry.unit_id);
						bidding_situation.putExtra("insert_user", getInquiry.insert_user);
					}
					
					startActivityForResult(bidding_situation, TO_BIDDING_SITUATION);
				}
				
				break;
			case R.id.tv_save:
				// Status 1 saves without requiring deadlines. Status 3 below also requires all
				// four deadlines and runs the ordering checks in timeIsNotRight.
				tenderingAdd(1);
				break;
			case R.id.tv_submit:
				tenderingAdd(3);
				
				break;
			
			case R.id.tv_assuretrade:
				// The two trade buttons act as a radio pair. Their visible state and
				// processTemplateCode change together.
				tv_assuretrade.setSelected(true);
				tv_accountperiod.setSelected(false);
				processTemplateCode = DBJY;
				break;
			case R.id.tv_accountperiod:
				tv_assuretrade.setSelected(false);
				tv_accountperiod.setSelected(true);
				processTemplateCode = ZQ;
				break;
			case R.id.tv_bmjz_time:
				showTimePicker(BMJZ);
				break;
			case R.id.tv_public_1688:
				// Tapping the selected toggle turns publishing off and resets the label to
				// not-logged-in, but leaves login_1688_id unchanged.
				if (tv_public_1688.isSelected()) {
					tv_public_1688.setSelected(false);
					tv_login_1688.setText("未登录");
					
				} else if (Util.isCurrentUserIsUnit(context)) {
					tv_public_1688.setSelected(true);
					tv_login_1688.setText("未登录");
					Intent intent = new Intent(context, AliAuthorizationActivity.class);
					startActivityForResult(intent, TO_AUTH);
					
				} else {
					tv_public_1688.setSelected(true);
					getUser1688loginSon();
				}
				
				break;
			case R.id.tv_login_1688:
				startActivity(new Intent(context, AuthorizationActivity.class));
				break;
		
		}
	}
	
	/**
	 * 获取1688子账号登录信息
	 */
	private void getUser1688loginSon() {
		// The handler is registered through addXUtilThread. Timeouts and errors are ignored, which
		// leaves the toggle selected and the label unchanged.
		HttpHandler httpHandler = AliModel.getUser1688loginSon(context,
				new OnRequestListener<GetUser1688loginSon.LoginBean>() {
					
					@Override
					public void onTimeOut(String msg) {
					
					}
					
					@Override
					public void onSuccess(GetUser1688loginSon.LoginBean result) {
						// A missing, empty or non-positive sub-account id counts as not logged in:
						// the toggle is deselected and authorization starts. A positive id marks
						// the account logged in while login_1688_id stays null.
						if (result == null || StringUtil.isNullOrEmpty(result.login_son_1688_id)
								|| Integer.parseInt(result.login_son_1688_id) <= 0) {
							
							tv_public_1688.setSelected(false);
							Intent intent = new Intent(context, AliAuthorizationActivity.class);
							startActivityForResult(intent, TO_AUTH);
						} else {
							tv_login_1688.setText("已登录");
							tv_login_1688.setTextColor(getResources().getColor(
									R.color.font_red));
							login_1688_id = null;
						}
						
					}
					
					@Override
					public void onError(String msg) {
					
					}
				});
		addXUtilThread(httpHandler);
		
	}
	
	/**
	 * 添加提交询价信息
	 * 
	 * @param status
	 */
	private void tenderingAdd(int status) {
		// Builds mParams in field order and returns at the first failed check with a toast, so
		// nothing is sent until every check passes. The token defaults to an empty string when
		// none is stored.
		String token = SpUtils.getInstance(context).get("token", "");
		Map<String, Object> mParams = new HashMap<>();
		// situations can be null when the situations screen returns no list, and it is then left
		// out of the request.
		if (situations != null) {
			mParams.put("situation", situations);
		}
		
		// Present only when editing an existing record, so the server can tell an update from a
		// new inquiry by this key.
		if (!StringUtil.isNullOrEmpty(tendering_inquiry_id)) {
			mParams.put("tendering_inquiry_id", tendering_inquiry_id);
		}
		// 投标名称
		if (TextUtils.isEmpty(et_title.getText().toString().trim())) {
			ToastUtils.shortgmsg(this, "标题不能为空");
			return;
		}
		mParams.put("title", et_title.getText().toString().trim());
		// 编号
		if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
			ToastUtils.shortgmsg(this, "编号不能为空");
			return;
		}
		mParams.put("number", et_number.getText().toString().trim());
		// 投标内容
		if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
			ToastUtils.shortgmsg(this, "内容不能为空");
			return;
		}
		mParams.put("content", et_content.getText().toString().trim());
		mParams.put("status", status);
		// Deadlines are sent as their raw stored strings. With status 1 a missing one is simply
		// omitted, while with status 3 it stops submission with its own toast.
		if (!StringUtil.isNullOrEmpty(dytjjz_time)) {
			mParams.put("dytjjz_time", dytjjz_time);
		} else {
			if (3 == status) {
				ToastUtils.shortgmsg(context, "提交截止时间不能为空");
				return;
			}
			
		}
		if (!StringUtil.isNullOrEmpty(dyjz_time)) {
			mParams.put("dyjz_time", dyjz_time);
		} else {
			if (3 == status) {
				ToastUtils.shortgmsg(context, "答疑截止时间不能为空");
				return;
			}
			
		}
		if (!StringUtil.isNullOrEmpty(zgtj_time)) {
			mParams.put("zgtj_time", zgtj_time);
		} else {
			if (3 == status) {
				ToastUtils.shortgmsg(context, "投标截止时间不能为空");
				return;
			}
			
		}
		if (!StringUtil.isNullOrEmpty(bmjz_time)) {
			mParams.put("bmjz_time", bmjz_time);
		} else {
			if (3 == status) {
				ToastUtils.shortgmsg(context, "报名截止时间不能为空");
				return;
			}
			
		}
		// The ordering checks run only after all four deadlines are known to be non-empty.
		if (3 == status) {
			if (timeIsNotRight()) {
				return;
			}
			
		}
		
		// 投标文件的key
		List<String> fileValueList = new ArrayList<>();
		fileValueList.add("tenderingFiles");
		// 附件资料
		fileValueList.add("addFiles");
		// 存放文件队列
		List<List<File>> allFileList = new ArrayList<>();
		ArrayList<File> tenderingFiles = new ArrayList<>();
		ArrayList<File> list = new ArrayList<>();
		if (pictureFileList != null && pictureFileList.size() > 0) {
			for (int i = 0; i < pictureFileList.size(); i++) {
				// Entries starting with http are already on the server and are skipped. Only local
				// paths become File uploads, in display order.
				if (!pictureFileList.get(i).startsWith("http")) {
					
					UtilLog.e("tag", "path:" + pictureFileList.get(i));
					list.add(new File(pictureFileList.get(i)));
					
				}
				
			}
			
		}
		allFileList.add(tenderingFiles);
		allFileList.add(list);
		
		// Always sent, even when no server image was deleted.
		mParams.put("mime_ids", mime_ids);
		// Publishing sends is_release_1688 "1" plus whichever trade and delivery fields are set.
		// The capital text is sent even when blank. Not publishing sends only "0".
		if (tv_public_1688.isSelected()) {
			mParams.put("is_release_1688", "1");
			if (transToolType != null) {
				mParams.put("transToolType", transToolType);
			}
			if (processTemplateCode != null) {
				mParams.put("processTemplateCode", processTemplateCode);
			}
			mParams.put("regCapital", et_register_money.getText().toString().trim());
			if (gmtReceiveBeginDate != null) {
				mParams.put("gmtReceiveBeginDate", gmtReceiveBeginDate);
			}
			if (gmtReceive != null) {
				mParams.put("gmtReceive", gmtReceive);
			}
			// A unit user must hold an account id from the authorization screen. Otherwise the
			// request is abandoned before the progress dialog appears.
			if (Util.isCurrentUserIsUnit(context)) {
				if (login_1688_id == null) {
					ToastUtils.shortgmsg(context, "必须先登录1688账号");
					return;
				}
				mParams.put("open_1688_loginId", login_1688_id);
				
			}
		} else {
			mParams.put("is_release_1688", "0");
		}
		
		UtilLog.e("tag", JsonUtils.toJSonStr(mParams));
		final Dialog dialog = Util.createProgressDialog(context, "正在提交");
		dialog.show();
		// A new Volley queue is created for each submission. The progress dialog is dismissed on
		// both the error and the response path.
		RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest request = new MultipartRequest(ConstantUtils.inquiryAdd,
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtils.shortgmsg(SimpleAddBiddingActivity.this.context, "请检查网络连接是否异常");
						dialog.dismiss();
					}
				}, new Response.Listener() {
			
			@Override
			public void onResponse(Object arg0) {
				UtilLog.e("tag", "返回的结果" + arg0);
				dialog.dismiss();
				JSONObject json;
				try {
					json = new JSONObject(arg0.toString());
					String str = json.getString("errcode");
					json.getString("msg");
					// errcode 200 closes the screen, and any other code keeps the form for another
					// try. Parse exceptions are swallowed after the dialog is already dismissed.
					if ("200".equals(str)) {
						ToastUtils.imgmsg(SimpleAddBiddingActivity.this.context, "添加成功", true);
						finish();
					} else {
						ToastUtils.imgmsg(SimpleAddBiddingActivity.this.context, "添加失败", false);
						
					}
				} catch (Exception e) {
				}
				
			}
		}, fileValueList, allFileList, mParams) {
			// Sends the token captured at the start of tenderingAdd as the Authorization header.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<>();
				headers.put("Authorization", token);
				return headers;
			}
		};
		mQueue.add(request);
		
	}
	
	/**
	 * 检查提交时间是否合理
	 * 
	 * @return
	 */
	private boolean timeIsNotRight() {
		// Each deadline is parsed from its stored numeric string, with null becoming 0. A true
		// result blocks submission and false allows it.
		Long tjjz_time = dytjjz_time != null ? Long.parseLong(dytjjz_time) : 0L;
		Long mydyjz_time = dyjz_time != null ? Long.parseLong(dyjz_time) : 0L;
		Long tbwj_time = zgtj_time != null ? Long.parseLong(zgtj_time) : 0L;
		Long bmjz = bmjz_time != null ? Long.parseLong(bmjz_time) : 0L;
		boolean timeIsNotRight = true;
		// A zero registration, answer or file deadline blocks without a toast. A stored "0" from
		// parseData parses to zero as well.
		if ((tbwj_time == 0L || mydyjz_time == 0L || tbwj_time == 0L) || bmjz == 0L) {
			return true;
		}
		// Checks run in order and the first failure toasts and returns true. First, registration
		// must be strictly before the question-submission deadline. Next, the file deadline must
		// not be before the answer deadline, and the answer deadline must not be before the
		// submission deadline.
		if (bmjz >= tjjz_time) {
			timeIsNotRight = true;
			ToastUtils.shortgmsg(context, "答疑截止提交时间不能小于报名截止时间");
			return timeIsNotRight;
		}
		
		if (tbwj_time < mydyjz_time) {
			timeIsNotRight = true;
			ToastUtils.shortgmsg(context, "投标文件递交时间不能小于答疑截止时间");
			return timeIsNotRight;
		} else {
			if (mydyjz_time < tjjz_time) {
				timeIsNotRight = true;
				ToastUtils.shortgmsg(context, "答疑截止时间不能小于答疑提交时间");
				return timeIsNotRight;
			} else {
				
				// The file deadline must exceed the answer deadline by more than 3*24*60*60 =
				// 259200. Example: registration 100, submission 200, answer 300 and file 259501
				// pass every check and return false. File 259500 fails this strict test and shows
				// the three-day toast.
				if (tbwj_time > (mydyjz_time + 3 * 24 * 60 * 60)) {
					return false;
				} else {
					timeIsNotRight = true;
					ToastUtils.shortgmsg(context, "文件递交截止时间必须大于答疑截止时间3天");
					return timeIsNotRight;
				}
				
			}
		}
		
	}
	
	private void bindListener() {
		// Every view routes to this activity's onClick, except the payment grid, which has its own
		// listener below.
		iv_add_picture.setOnClickListener(this);
		tv_submit_time.setOnClickListener(this);
		tv_answer_time.setOnClickListener(this);
		tv_file_time.setOnClickListener(this);
		ll_bidding_situation.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_bmjz_time.setOnClickListener(this);
		tv_public_1688.setOnClickListener(this);
		tv_login_1688.setOnClickListener(this);
		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_assuretrade.setOnClickListener(this);
		tv_accountperiod.setOnClickListener(this);
		mgv_payment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// On an existing record only the creator may change the payment method, while on a
				// new inquiry anyone can. Tapping the already-selected item does nothing.
				// Otherwise all flags are cleared, the tapped one is set, transToolType follows
				// it, and the grid redraws.
				if (SimpleAddBiddingActivity.this.tendering_inquiry_id != null) {
					if (isCreateUnit()) {
						if (!SimpleAddBiddingActivity.this.pays.get(position).is_selected) {
							for (PayInfo payInfo : SimpleAddBiddingActivity.this.pays) {
								payInfo.is_selected = false;
							}
							SimpleAddBiddingActivity.this.pays.get(position).is_selected = true;
							transToolType = SimpleAddBiddingActivity.this.pays.get(position).transToolType;
							gvAdapter.notifyDataSetChanged();
						}
						
					}
				} else {
					if (!SimpleAddBiddingActivity.this.pays.get(position).is_selected) {
						for (PayInfo payInfo : SimpleAddBiddingActivity.this.pays) {
							payInfo.is_selected = false;
						}
						SimpleAddBiddingActivity.this.pays.get(position).is_selected = true;
						transToolType = SimpleAddBiddingActivity.this.pays.get(position).transToolType;
						gvAdapter.notifyDataSetChanged();
					}
					
				}
				
			}
		});
		
	}
	
	private void initData() {
		// Defaults: the guaranteed-trade template and payment id "1" are preselected, matching the
		// first grid item. parseData later overrides the grid selection and transToolType for a
		// published record, but processTemplateCode keeps this default unless a trade button is
		// tapped.
		setBaseTitle("询价");
		processTemplateCode = DBJY;
		tv_assuretrade.setSelected(true);
		// Names and ids are parallel arrays matched by index, so both must be edited together.
		String[] pay_names = new String[] { "个人支付宝", "企业支付宝", "银行转账", "电子承兑汇票" };
		String[] pay_ids = new String[] { "1", "2", "3", "4" };
		for (int i = 0; i < pay_names.length; i++) {
			PayInfo payInfo = new PayInfo();
			payInfo.pay_name = pay_names[i];
			payInfo.transToolType = pay_ids[i];
			if (i == 0) {
				payInfo.is_selected = true;
				transToolType = "1";
			}
			pays.add(payInfo);
		}
		gvAdapter = new GvAdapter();
		mgv_payment.setAdapter(gvAdapter);
		
	}
	
	private void bindViews() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		fv_bindding_file = (FujianView) findViewById(R.id.fv_bindding_file);
		hsv_pic = (HorizontalScrollView) findViewById(R.id.hsv_pic);
		ll_pic_list = (LinearLayout) findViewById(R.id.ll_pic_list);
		iv_add_picture = (ImageView) findViewById(R.id.iv_add_picture);
		fv_web_file = (FujianView) findViewById(R.id.fv_web_file);
		tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
		tv_answer_time = (TextView) findViewById(R.id.tv_answer_time);
		tv_file_time = (TextView) findViewById(R.id.tv_file_time);
		ll_bidding_situation = (LinearLayout) findViewById(R.id.ll_bidding_situation);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_dytjjz_time = (LinearLayout) findViewById(R.id.ll_dytjjz_time);
		ll_dyjz_time = (LinearLayout) findViewById(R.id.ll_dyjz_time);
		ll_zgtj_time = (LinearLayout) findViewById(R.id.ll_zgtj_time);
		ll_bmjz_time = (LinearLayout) findViewById(R.id.ll_bmjz_time);
		tv_bmjz_time = (TextView) findViewById(R.id.tv_bmjz_time);
		et_number = (EditText) findViewById(R.id.et_number);
		tv_public_1688 = (TextView) findViewById(R.id.tv_public_1688);
		tv_login_1688 = (TextView) findViewById(R.id.tv_login_1688);
		et_register_money = (EditText) findViewById(R.id.et_register_money);
		mgv_payment = (MyGridView) findViewById(R.id.mgv_payment);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		tv_assuretrade = (TextView) findViewById(R.id.tv_assuretrade);
		tv_accountperiod = (TextView) findViewById(R.id.tv_accountperiod);
	}
	
	private void fetchIntent() {
		// Null when the intent carries no id, which the rest of the class treats as a new inquiry.
		tendering_inquiry_id = getIntent().getStringExtra("tendering_inquiry_id");
	}
	
	/**
	 * 添加图片
	 * 
	 * @param picPath
	 */
	private void addPictureImageView(final String picPath, final String file_id) {
		
		// The path is appended before the view is added, so the tag set below (size minus one)
		// equals this view's child index in ll_pic_list.
		pictureFileList.add(picPath);
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload, null);
		final ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView iv_mark = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		iv_mark.setVisibility(View.GONE);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60),
				Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		if (picPath.startsWith("http")) {
			// 显示已标记
			iv_mark.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().loadImage(picPath, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					iv.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					super.onLoadingStarted(imageUri, view);
					iv.setImageResource(R.drawable.picture_suoluetu);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}
			});
			
		} else {
			ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		}
		ll_pic_list.addView(view, params);
		
		// Posted so the scroll to the far right runs after the current pass, once the new child is
		// in the row.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				hsv_pic.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				
			}
		});
		// The tag holds the position shared by ll_pic_list and pictureFileList, and it is
		// rewritten after every deletion.
		view.setTag(pictureFileList.size() - 1);

		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(final View view) {
				// Deletion is offered only to the creator of a loaded record. The long press is
				// consumed either way.
				if (isCreateUnit()) {
					Util.showDialog(context, "是否删除", "否", "是", new DialogButtonOnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					}, new DialogButtonOnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Removing a server image also records its parsed id in mime_ids. Both
							// branches then remove the view and the list entry at the tag index
							// and renumber the remaining tags from 0. Example: deleting index 1 of
							// three moves the old index 2 to 1, so a later delete still hits the
							// right entry.
							if (picPath.startsWith("http")) {
								mime_ids.add(Integer.parseInt(file_id));
								int index = (Integer) view.getTag();
								ll_pic_list.removeViewAt(index);
								pictureFileList.remove(index);
								for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
									ll_pic_list.getChildAt(i).setTag(i);
								}
							} else {
								int index = (Integer) view.getTag();
								ll_pic_list.removeViewAt(index);
								pictureFileList.remove(index);
								for (int i = 0; i < ll_pic_list.getChildCount(); i++) {
									ll_pic_list.getChildAt(i).setTag(i);
								}
							}
							
						}
					});
				}
				
				return true;
			}
		});
		
	}
	
	/**
	 * 显示标段包的截止时间选择器
	 */
	private void showTimePicker(final int type) {
		// Seeds newTime from the field matching type. Any type other than SUBMIT, ANSWER and FILE
		// targets the registration deadline.
		if (type == SUBMIT) {
			newTime = dytjjz_time;
		} else if (type == ANSWER) {
			newTime = dyjz_time;
		} else if (type == FILE) {
			newTime = zgtj_time;
		} else {
			newTime = bmjz_time;
		}
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		
		tpv_base.setPickerType(3);
		// 没有时间设置当前时间
		if (newTime == null) {
			newTime = TimeTools.createTime(TimeTools.getCurTime());
		} else {
			tpv_base.setTime(TimeTools.parseTime(newTime));
		}
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			
			@Override
			public void getTime(String time) {
				// Every wheel change overwrites newTime. Cancelling discards it, because only the
				// confirm button copies it into a field.
				newTime = TimeTools.createTime(time);
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Confirm writes newTime into the chosen field and shows it in BAR_YMD_HMS format.
				// The null branch falls back to the current time.
				if (type == SUBMIT) {
					if (newTime != null) {
						tv_submit_time.setText(TimeTools.parseTime(newTime,
								TimeTools.BAR_YMD_HMS));
						dytjjz_time = newTime;
					} else {
						dytjjz_time = TimeTools.createTime(TimeTools.getCurTime());
						tv_submit_time.setText(TimeTools.parseTime(dytjjz_time,
								TimeTools.BAR_YMD_HMS));
					}
					
				} else if (type == ANSWER) {
					if (newTime != null) {
						tv_answer_time.setText(TimeTools.parseTime(newTime,
								TimeTools.BAR_YMD_HMS));
						dyjz_time = newTime;
					} else {
						dyjz_time = TimeTools.createTime(TimeTools.getCurTime());
						tv_answer_time.setText(TimeTools.parseTime(dyjz_time,
								TimeTools.BAR_YMD_HMS));
					}
					
				} else if (type == FILE) {
					if (newTime != null) {
						tv_file_time.setText(TimeTools.parseTime(newTime,
								TimeTools.BAR_YMD_HMS));
						zgtj_time = newTime;
					} else {
						zgtj_time = TimeTools.createTime(TimeTools.getCurTime());
						tv_file_time.setText(TimeTools.parseTime(zgtj_time,
								TimeTools.BAR_YMD_HMS));
					}
				} else {
					if (newTime != null) {
						tv_bmjz_time.setText(TimeTools.parseTime(newTime,
								TimeTools.BAR_YMD_HMS));
						bmjz_time = newTime;
					} else {
						bmjz_time = TimeTools.createTime(TimeTools.getCurTime());
						tv_bmjz_time.setText(TimeTools.parseTime(bmjz_time,
								TimeTools.BAR_YMD_HMS));
					}
					
				}
				pw_timepicker.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
				
			}
		});
		// The screen is dimmed while the popup shows and restored by the dismiss listener, which
		// runs for confirm, cancel and outside taps alike.
		Util.setScreenAlpha(SimpleAddBiddingActivity.this, 0.7f);
		pw_timepicker.setContentView(view);
		// A background drawable plus focusable and outside-touchable lets taps outside the popup
		// dismiss it.
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(SimpleAddBiddingActivity.this, 1.0f);
			}
		});
	}
	
	/**
	 * 显示期望收货的起止时间选择器
	 */
	private void showExpectTimePicker(final int type) {
		
		// Follows the same flow as showTimePicker but for the delivery window. It uses picker type
		// 2, shows dates in BAR_YMD format, and writes gmtReceiveBeginDate or gmtReceive.
		if (type == START_TIME) {
			newTime = gmtReceiveBeginDate;
		} else if (type == END_TIME) {
			newTime = gmtReceive;
		}
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		
		View view = View.inflate(context, R.layout.pw_show_time_picker, null);
		
		TimePickerView tpv_base = (TimePickerView) view.findViewById(R.id.tpv_base);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		
		tpv_base.setPickerType(2);
		// 没有时间设置当前时间
		if (newTime == null) {
			newTime = TimeTools.createTime(TimeTools.getCurTime());
		} else {
			tpv_base.setTime(TimeTools.parseTime(newTime));
		}
		tpv_base.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {
			
			@Override
			public void getTime(String time) {
				newTime = TimeTools.createTime(time);
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (type == START_TIME) {
					if (newTime != null) {
						tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
						gmtReceiveBeginDate = newTime;
					} else {
						gmtReceiveBeginDate = TimeTools.createTime(TimeTools.getCurTime());
						tv_start_time.setText(TimeTools.parseTime(gmtReceiveBeginDate,
								TimeTools.BAR_YMD));
					}
					
				} else {
					if (newTime != null) {
						tv_end_time.setText(TimeTools.parseTime(newTime, TimeTools.BAR_YMD));
						gmtReceive = newTime;
					} else {
						gmtReceive = TimeTools.createTime(TimeTools.getCurTime());
						tv_end_time.setText(TimeTools.parseTime(gmtReceive, TimeTools.BAR_YMD));
					}
					
				}
				pw_timepicker.dismiss();
			}
		});
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw_timepicker.dismiss();
				
			}
		});
		Util.setScreenAlpha(SimpleAddBiddingActivity.this, 0.7f);
		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
		pw_timepicker.showAtLocation(ll_content, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				Util.setScreenAlpha(SimpleAddBiddingActivity.this, 1.0f);
			}
		});
	}
	
	/**
	 * 获取询价详情
	 */
	public void getData() {
		// Fetches the record by appending the id to the base path, with the stored token as the
		// Authorization header.
		String url = ConstantUtils.getInquiry + "/" + tendering_inquiry_id;
		String token = SpUtils.getInstance(context).get("token", "");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		loadStart();
		
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag", responseInfo.result.toString());
				loadSuccess();
				
				JSONObject json;
				try {
					json = new JSONObject(responseInfo.result);
					String str = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(str)) {

						// The record is decoded from the msg field. A null decode shows the
						// no-data state, a non-200 errcode or a network failure shows the
						// no-network state, and parse errors are only logged.
						getInquiry = JsonUtils.ToGson(msg, GetInquiry.class);
						if (getInquiry != null) {
							parseData();
						} else {
							loadNoData();
						}
					} else {
						loadNonet();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadNonet();
			}
		});
	}
	
	/**
	 * 解析数据
	 */
	private void parseData() {
		// Non-creators get a read-only form: inputs are disabled, the add, save and submit
		// controls are hidden, and the pickers are made unclickable.
		if (!isCreateUnit()) {
			et_number.setEnabled(false);
			et_title.setEnabled(false);
			et_content.setEnabled(false);
			iv_add_picture.setVisibility(View.GONE);
			tv_answer_time.setClickable(false);
			tv_file_time.setClickable(false);
			tv_submit_time.setClickable(false);
			tv_save.setVisibility(View.GONE);
			tv_submit.setVisibility(View.GONE);
			et_register_money.setEnabled(false);
			tv_assuretrade.setClickable(false);
			tv_accountperiod.setClickable(false);
			tv_start_time.setClickable(false);
			tv_end_time.setClickable(false);
			
		}
		// Published records restore capital, trade mode, delivery window and payment method.
		// Unpublished ones hide the payment section.
		if ("1".equals(getInquiry.is_release_1688)) {
			if (getInquiry.regCapital != null) {
				et_register_money.setText(getInquiry.regCapital);
				
			}
			if (ZQ.equals(getInquiry.processTemplateCode)) {
				tv_accountperiod.setSelected(true);
				tv_assuretrade.setSelected(false);
			} else {
				tv_accountperiod.setSelected(false);
				tv_assuretrade.setSelected(true);
			}
			if (getInquiry.gmtReceiveBeginDate != null) {
				tv_start_time
						.setText(TimeTools.parseTime(getInquiry.gmtReceiveBeginDate,
								TimeTools.BAR_YMD));
				gmtReceiveBeginDate = getInquiry.gmtReceiveBeginDate;
			}
			if (getInquiry.gmtReceive != null) {
				tv_end_time.setText(TimeTools.parseTime(getInquiry.gmtReceive, TimeTools.BAR_YMD));
				gmtReceive = getInquiry.gmtReceive;
			}
			for (PayInfo payInfo : pays) {
				// Selects the payment whose id equals the server value and sets transToolType to
				// it. If none match, nothing is selected and transToolType keeps its earlier
				// value.
				if (payInfo.transToolType.equals(getInquiry.transToolType)) {
					payInfo.is_selected = true;
					transToolType = getInquiry.transToolType;
				} else {
					payInfo.is_selected = false;
				}
			}
			gvAdapter.notifyDataSetChanged();
		} else {
			ll_pay.setVisibility(View.GONE);
		}
		// An empty server list clears the local situations.
		if (Util.isListNotNull(getInquiry.situations)) {
			situations = getInquiry.situations;
		} else {
			situations = new ArrayList<>();
		}
		
		et_title.setText(getInquiry.title);
		et_content.setText(getInquiry.content);
		et_number.setText(getInquiry.number);
		List<DefineFile> fileList = new ArrayList<>();
		// Server tender files are shown read-only in fv_bindding_file, with the view hidden when
		// the list is empty.
		for (GetInquiry.TenderingMine mime : getInquiry.tendering_inquiry_mime) {
			
			DefineFile defineFile = new DefineFile();
			defineFile.mime = mime.mime;
			defineFile.name = mime.name;
			fileList.add(defineFile);
		}
		if (Util.isListNotNull(getInquiry.tendering_inquiry_mime)) {
			fv_bindding_file.setVisibility(View.VISIBLE);
		} else {
			fv_bindding_file.setVisibility(View.GONE);
			
		}
		fv_bindding_file.setText("招标文件：");
		fv_bindding_file.setData(this, fileList, false, false, 0);
		List<DefineFile> web_files = new ArrayList<>();
		// 图片附件
		ll_pic_list.removeAllViews();
		pictureFileList.clear();
		for (GetInquiry.Mime mime : getInquiry.mime) {
			// Entries with mime_type "1" become thumbnails carrying their server id for deletion.
			// All other entries are listed as attachments.
			if ("1".equals(mime.mime_type)) {
				addPictureImageView(mime.mime, mime.tendering_inquiry_mime_id);
			} else {
				DefineFile defineFile = new DefineFile();
				defineFile.mime = mime.mime;
				defineFile.name = mime.name;
				web_files.add(defineFile);
			}
			
		}
		if (Util.isListNotNull(web_files)) {
			fv_web_file.setVisibility(View.VISIBLE);
		} else {
			fv_web_file.setVisibility(View.GONE);
		}
		fv_web_file.setText("附件：");
		fv_web_file.setData(this, web_files, false, false, 0);
		// A value of "0" means unset. For the first two deadlines the field is set to null. For
		// the file and registration deadlines the label is blanked but the field keeps "0".
		if (getInquiry.dytjjz_time != null) {
			if (!"0".equals(getInquiry.dytjjz_time)) {
				tv_submit_time.setText(TimeTools.parseTime(getInquiry.dytjjz_time,
						TimeTools.BAR_YMD_HMS));
				dytjjz_time = getInquiry.dytjjz_time;
			} else {
				tv_submit_time.setText("");
				dytjjz_time = null;
			}
			
		}
		if (getInquiry.dyjz_time != null) {
			if (!"0".equals(getInquiry.dyjz_time)) {
				tv_answer_time.setText(TimeTools.parseTime(getInquiry.dyjz_time,
						TimeTools.BAR_YMD_HMS));
				dyjz_time = getInquiry.dyjz_time;
			} else {
				tv_answer_time.setText("");
				dyjz_time = null;
			}
			
		}
		if (getInquiry.zgtj_time != null) {
			if (!"0".equals(getInquiry.zgtj_time)) {
				tv_file_time.setText(TimeTools.parseTime(getInquiry.zgtj_time,
						TimeTools.BAR_YMD_HMS));
				zgtj_time = getInquiry.zgtj_time;
			} else {
				tv_file_time.setText("");
				zgtj_time = getInquiry.zgtj_time;
			}
			
		}
		if (getInquiry.bmjz_time != null) {
			if (!"0".equals(getInquiry.bmjz_time)) {
				tv_bmjz_time.setText(TimeTools.parseTime(getInquiry.bmjz_time,
						TimeTools.BAR_YMD_HMS));
				bmjz_time = getInquiry.bmjz_time;
			} else {
				tv_bmjz_time.setText("");
				bmjz_time = getInquiry.bmjz_time;
			}
			
		}
		// Status decides the three deadline rows: they are visible for "1" to "3" and hidden for
		// anything else. Only status "1" combined with publishing restores the toggle, the account
		// id and the logged-in label.
		if ("1".equals(getInquiry.status)) {
			ll_dytjjz_time.setVisibility(View.VISIBLE);
			ll_dyjz_time.setVisibility(View.VISIBLE);
			ll_zgtj_time.setVisibility(View.VISIBLE);
			if ("1".equals(getInquiry.is_release_1688)) {
				tv_public_1688.setSelected(true);
				login_1688_id = getInquiry.open_1688_loginId;
				tv_login_1688.setText("已登录");
				tv_login_1688.setTextColor(getResources().getColor(R.color.font_red));
			}
		} else if ("2".equals(getInquiry.status)) {
			ll_dytjjz_time.setVisibility(View.VISIBLE);
			ll_dyjz_time.setVisibility(View.VISIBLE);
			ll_zgtj_time.setVisibility(View.VISIBLE);
		} else if ("3".equals(getInquiry.status)) {
			ll_dytjjz_time.setVisibility(View.VISIBLE);
			ll_dyjz_time.setVisibility(View.VISIBLE);
			ll_zgtj_time.setVisibility(View.VISIBLE);
		} else if ("4".equals(getInquiry.status)) {
			ll_dytjjz_time.setVisibility(View.GONE);
			ll_dyjz_time.setVisibility(View.GONE);
			ll_zgtj_time.setVisibility(View.GONE);
		} else if ("5".equals(getInquiry.status)) {
			ll_dytjjz_time.setVisibility(View.GONE);
			ll_dyjz_time.setVisibility(View.GONE);
			ll_zgtj_time.setVisibility(View.GONE);
		} else if ("6".equals(getInquiry.status)) {
			ll_dytjjz_time.setVisibility(View.GONE);
			ll_dyjz_time.setVisibility(View.GONE);
			ll_zgtj_time.setVisibility(View.GONE);
		} else if ("7".equals(getInquiry.status)) {
			ll_dytjjz_time.setVisibility(View.GONE);
			ll_dyjz_time.setVisibility(View.GONE);
			ll_zgtj_time.setVisibility(View.GONE);
		} else {
			ll_dytjjz_time.setVisibility(View.GONE);
			ll_dyjz_time.setVisibility(View.GONE);
			ll_zgtj_time.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * 判断当前用户是否为询价的创建者
	 * 
	 * @return
	 */
	private boolean isCreateUnit() {
		// False until a record loads or when it has no insert_user. Otherwise it compares the
		// local user id with insert_user.
		return getInquiry == null ? false
				: ((getInquiry.insert_user != null) && Util.getLocalUserId(context).equals(
						getInquiry.insert_user));
	}
	
	/**
	 * Renders pays into the grid. Selection is drawn only through setSelected on the name label,
	 * so any change to is_selected needs notifyDataSetChanged to appear.
	 */
	private class GvAdapter extends BaseAdapter {
		
		/**
		 * return the size of list
		 */
		@Override
		public int getCount() {
			return pays.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag instead of looking the label
			// up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_pay_method, null);
				
				holder.tv_pay_name = (TextView) convertView.findViewById(R.id.tv_pay_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				
			}
			holder.tv_pay_name.setText(pays.get(position).pay_name);
			if (pays.get(position).is_selected) {
				holder.tv_pay_name.setSelected(true);
			} else {
				holder.tv_pay_name.setSelected(false);
			}
			return convertView;
			
		}
	}
	
	static class ViewHolder {
		public TextView tv_pay_name;
	}
	
	/**
	 * 根据是否发布到1688显示或隐藏支付方式
	 */
	private void showPayView() {
		// Called after authorization for non-unit users. Shows the payment section whenever the
		// publish toggle is selected.
		if (tv_public_1688.isSelected()) {
			ll_pay.setVisibility(View.VISIBLE);
		} else {
			ll_pay.setVisibility(View.GONE);
		}
		
	}
	/**
	 * One grid entry: its display name, the id sent as transToolType, and its selection flag.
	 */
	private class PayInfo {
		public String pay_name;
		public String transToolType;
		public boolean is_selected;
	}
}
