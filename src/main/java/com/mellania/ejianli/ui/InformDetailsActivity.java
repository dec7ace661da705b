/*
 * Shows one notice fetched from the server and lets the current user act on it: sign, pass or
 * reject it, reply, review or close it, open its attachments, and view its drawing marks. Which
 * actions are offered depends on the notice status, notice_type, the user's unit and the user
 * level. onResume clears the title-bar buttons and calls getDatas, which loads the notice into
 * informDetails and calls initPages to fill every section from it. Signature images from
 * getSignature or onActivityResult collect in signFile, and sendInform uploads them with the new
 * status. Tapping a PDF thumbnail can download the file and open it in MuPDFActivity; the signed
 * file it returns is uploaded and the notice is reloaded.
 */
package com.mellania.ejianli.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.MuPDFActivity;
import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.bean.NoticeDetailInfo;
import com.mellania.ejianli.bean.ShareMessage;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.inform.CommonInformHistoryListActivity;
import com.mellania.ejianli.ui.inform.CommonInformSelectAssignListActivity;
import com.mellania.ejianli.ui.jlhl.FilePrePrintfViewActivity;
import com.mellania.ejianli.ui.jlhl.ReplyNoticeViewActivity;
import com.mellania.ejianli.utils.AnimationUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.FloatingDraftButton;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one notice; every visible section is rebuilt from informDetails each time getDatas
 * succeeds, so fields written by initPages always describe the most recently loaded notice.
 */
public class InformDetailsActivity extends BaseActivity {

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult. TO_SIGN1 to
	 * TO_SIGN4 are also handed to getSignature, so a stored signature and a freshly drawn one end
	 * up on the same image view for a given slot.
	 */
	private static final int TO_PICK_PHOTO = 1;
	private static final int TO_PDF_SIGN = 2;
	private static final int TO_REPLY = 3;
	private static final int REPLY_FILE = 4;
	private static final int TO_SIGN1 = 5;
	private static final int TO_SIGN2 = 6;
	private static final int TO_SIGN3 = 7;
	private static final int TO_SIGN4 = 8;
	private static final int TO_MARK_PIC = 9;
	private static final int TO_OUTPUT = 10;
	@BindView(R.id.rl_zongjian)
	RelativeLayout rlZongjian;
	@BindView(R.id.rl_zongjian_des)
	RelativeLayout rlZongjianDes;
	@BindView(R.id.tv_coper_zongjian_inform_details)
	TextView tvCoperZongjianInformDetails;
	@BindView(R.id.textView4)
	TextView textView4;
	@BindView(R.id.tv_sender_zongjian_inform_details)
	TextView tvSenderZongjianInformDetails;
	@BindView(R.id.et_inform_title)
	EditText etInformTitle;
	@BindView(R.id.et_inform_content)
	EditText etInformContent;
	@BindView(R.id.tv_inform_content_tag)
	TextView tvInformContentTag;
	@BindView(R.id.tv_unit_name)
	TextView tvUnitName;
	@BindView(R.id.tv_1)
	TextView tv1;
	@BindView(R.id.iv_sign_icon)
	ImageView ivSignIcon;
	@BindView(R.id.iv_sign)
	ImageView ivSign;
	@BindView(R.id.tv_unit)
	TextView tvUnit;
	@BindView(R.id.rl_manager_qianzi)
	RelativeLayout rlManagerQianzi;
	@BindView(R.id.iv_sign1)
	ImageView ivSign1;
	@BindView(R.id.tv_unit_name1)
	TextView tvUnitName1;
	@BindView(R.id.iv_sign_icon1)
	ImageView ivSignIcon1;
	@BindView(R.id.tv_management1)
	TextView tvManagement1;
	@BindView(R.id.rl_zhenggai_qianzi)
	RelativeLayout rlZhenggaiQianzi;
	@BindView(R.id.rl_zhenggai)
	RelativeLayout rlZhenggai;
	@BindView(R.id.tv_unit1)
	TextView tvUnit1;
	@BindView(R.id.tv_unit_name2)
	TextView tvUnitName2;
	@BindView(R.id.ll_reply_work)
	LinearLayout ll_reply_work;
	@BindView(R.id.hsv_pdf_zongjian_inform_details)
	HorizontalScrollView hsvPdfZongjianInformDetails;
	@BindView(R.id.iv_sign_icon2)
	ImageView ivSignIcon2;
	@BindView(R.id.iv_sign2)
	ImageView ivSign2;
	@BindView(R.id.tv_management2)
	TextView tvManagement2;
	@BindView(R.id.tv_2)
	TextView tv2;
	@BindView(R.id.iv_notice_reply)
	ImageView ivNoticeReply;
	@BindView(R.id.hsv_img_list_zongjian_inform_details)
	HorizontalScrollView hsvImgListZongjianInformDetails;
	@BindView(R.id.ll_inform_img_list_zongjian_inform_details)
	LinearLayout llInformImgListZongjianInformDetails;
	@BindView(R.id.ll_img_parent_zongjian_inform_details)
	LinearLayout llImgParentZongjianInformDetails;
	@BindView(R.id.ll_important_level_zongjian_inform_details)
	LinearLayout llImportantLevelZongjianInformDetails;
	@BindView(R.id.ll_inform_zhuanye_zongjian_inform_details)
	LinearLayout llInformZhuanyeZongjianInformDetails;
	@BindView(R.id.ll_fujian_zongjian_inform_details)
	LinearLayout llFujianZongjianInformDetails;
	@BindView(R.id.ll_fujian_item_zongjian_inform_details)
	LinearLayout llFujianItemZongjianInformDetails;
	@BindView(R.id.ll_parent_pdf_zongjian_inform_details)
	LinearLayout llParentPdfZongjianInformDetails;
	@BindView(R.id.ll_pdf_zongjian_inform_details)
	LinearLayout llPdfZongjianInformDetails;
	@BindView(R.id.iv_add_img_zongjian_inform_details)
	ImageView ivAddImgZongjianInformDetails;
	@BindView(R.id.et_reply_content)
	EditText etReplyContent;
	@BindView(R.id.edt_work_content)
	EditText edtWorkContent;
	@BindView(R.id.edt_notice_num)
	EditText edtNoticeNum;
	@BindView(R.id.tv_reject_zongjian_inform_details)
	TextView tvRejectZongjianInformDetails;
	@BindView(R.id.tv_pass_zongjian_inform_details)
	TextView tvPassZongjianInformDetails;
	@BindView(R.id.ll_opetate_zongjian_inform_details)
	LinearLayout llOpetateZongjianInformDetails;
	@BindView(R.id.tv_state_zongjian_inform_details)
	TextView tvStateZongjianInformDetails;
	@BindView(R.id.rl_manager)
	RelativeLayout rlManager;
	@BindView(R.id.tv_management)
	TextView tvManagement;
	@BindView(R.id.tv_output_time)
	TextView tvOutputTime;
	@BindView(R.id.ll_reply)
	LinearLayout llReply;
	@BindView(R.id.ll_reply_parent)
	LinearLayout llReplyParent;
	@BindView(R.id.edt_work_project)
	EditText edtWorkProject;
	@BindView(R.id.edt_notice_num_1)
	EditText edtNoticeNum1;
	@BindView(R.id.et_output_content)
	EditText etOutputContent;
	@BindView(R.id.tv_reply_time)
	TextView tvReplyTime;
	@BindView(R.id.ll_output)
	LinearLayout llOutput;
	@BindView(R.id.ll_fucha_parent)
	LinearLayout llFuchaParent;

	@BindView(R.id.tv_management4)
	TextView tvManagement4;

	@BindView(R.id.floatingActionButton)
	FloatingDraftButton floatingDraftButton;
	@BindView(R.id.floatingActionButton_liveness)
	FloatingActionButton liveness;
	@BindView(R.id.floatingActionButton_2)
	FloatingActionButton floatingActionButton2;
	@BindView(R.id.floatingActionButton_3)
	FloatingActionButton floatingActionButton3;

	@BindView(R.id.ll_output_parent_zongjian_inform_details)
	LinearLayout llOutputParentZongjianInformDetails;
	@BindView(R.id.ll_output_item_zongjian_inform_details)
	LinearLayout llOutputItemZongjianInformDetails;
	@BindView(R.id.iv_sign5)
	ImageView ivSign5;
	@BindView(R.id.iv_sign_icon5)
	ImageView ivSignIcon5;
	@BindView(R.id.rl_fucha_qianzi)
	RelativeLayout rlFuchaQianzi;
	@BindView(R.id.rl_output_qianzi)
	RelativeLayout rlOutputQianzi;
	@BindView(R.id.iv_sign4)
	ImageView ivSign4;
	@BindView(R.id.iv_sign_icon4)
	ImageView ivSignIcon4;
	@BindView(R.id.tv_management5)
	TextView tvManagement5;
	@BindView(R.id.tv_unit2)
	TextView tvUnit2;
	@BindView(R.id.ll_reply_work_1)
	LinearLayout llReplyWork1;
	@BindView(R.id.ll_reply_work_des)
	LinearLayout llReplyWorkDes;
	@BindView(R.id.ll_fujian_parent_zongjian_inform_details)
	LinearLayout llFujianParentZongjianInformDetails;

	/**
	 * Plain view references looked up by id in bindViews; bindListeners and initPages use them, so
	 * bindViews has to run first.
	 */
	private LinearLayout ll_pause_time;
	private TextView tv_start_time;
	private EditText et_inform_position;
	private TextView tv_management;
	private TextView tv_management1;
	private RelativeLayout rl_zhenggai_xmjl;
	// 回复问题
	private TextView tv_reply_time;
	private TextView tv_reply_company;

	private EditText et_reply_content;

	private TextView tv_xmjl_tag;
	private ImageView iv_xmjl_sign_icon;
	private EditText et_inform_title;
	private EditText et_inform_content;
	private TextView tv_unit_name;
	private TextView tv_unit_name1;

	private ImageView iv_sign1;
	private ImageView iv_sign_icon1;
	private ImageView iv_sign;
	private ImageView iv_sign_icon;
	// 整改
	private ImageView iv_notice_reply;
	private HorizontalScrollView hsv_img_list;
	private HorizontalScrollView hsv_template;
	private ImageView iv_add_img;
	private TextView tv_reject;
	private TextView tv_pass;

	private LinearLayout ll_opetate;
	private TextView tv_state;
	// 子项
	private LinearLayout ll_fujian;

	private LinearLayout ll_important_level;
	private LinearLayout ll_img_parent;

	private TextView tv_sender;
	private TextView tv_coper;

	private LinearLayout ll_template;

	private LinearLayout ll_inform_img_list;
	private LinearLayout ll_inform_zhuanye;

	private TextView tv_inform_content_tag;

	/**
	 * Mime entries of type 12 from the current notice, refilled by initPages; each one becomes a
	 * thumbnail through addPdfImageView.
	 */
	List<NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity> pdfFileList = new ArrayList<>();

	private TextView tv_reject_more_record;

	private TextView tv_zhuzeren;

	private TextView tv_suggestion_tag;

	private FloatingActionButton fab_assign;
	private ImageView iv_pdf;
	private TextView tv_pdf_name;
	private RelativeLayout rl_suolue;
	private LinearLayout ll_tuzhi;

	private LinearLayout ll_new_notice;

	private LinearLayout ll_pdf;
	private LinearLayout ll_parent_pdf;
	private HorizontalScrollView hsv_pdf;

	private TextView tv_right1;
	private TextView tv_xiaoxiang_or_fucha_unit_name;

	private LinearLayout ll_public_or_private_type;

	/**
	 * Recreated in initPages with the thumbnail placeholder for both the loading and the failed
	 * state; addPictureImageView uses it for http URLs, so it is only usable after initPages has
	 * run.
	 */
	private BitmapUtils bitmapUtils;

	private ShareMessage sharemessage;

	/**
	 * Notice id and project group id come from the launching intent; userLevel and unitId are read
	 * from saved preferences in initDatas.
	 */
	private String extra_notice_id;
	private String car_group_id;
	private String userLevel;
	private String unitId;

	/**
	 * Attachment URLs split by mime type in initPages: type 1 images, type 9 spreadsheets, and
	 * type 11 images shown under the attachment section; all three are cleared before each refill.
	 */
	private List<String> imgUrlList = new ArrayList<>();
	private ArrayList<String> xlsUrlList = new ArrayList<>();
	private ArrayList<String> imgUrlList1 = new ArrayList<>();

	/**
	 * The layout is set before ButterKnife.bind and findViewById, and bindViews runs before
	 * bindListeners so the listeners attach to real views. No data is loaded here; onResume, which
	 * follows onCreate, calls getDatas.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_common_inform_details);

		ButterKnife.bind(this);

		fetchIntent();
		bindViews();
		initDatas();
		bindListeners();

	}

	/**
	 * The unit id read here is later compared with equals against the sender and receiver unit
	 * ids, so an empty default simply matches nothing.
	 */
	private void initDatas() {
		setBaseTitle("通知详情");
		userLevel = SpUtils.getInstance(context).get("userlevel", "");
		unitId = SpUtils.getInstance(context).get("unit_id", "");
	}

	/**
	 * notice_type defaults to 0 when the extra is absent. A missing or empty car_group_id falls
	 * back to the saved project_group_id, which may itself be null.
	 */
	private void fetchIntent() {

		Intent intent = getIntent();
		extra_notice_id = intent.getStringExtra("extraNoticeId");
		car_group_id = intent.getStringExtra("car_group_id");
		notice_type = intent.getIntExtra("notice_type", 0);
		if (StringUtil.isNullOrEmpty(car_group_id)) {
			car_group_id = SpUtils.getInstance(getApplicationContext()).get("project_group_id", null);
		}
	}

	/**
	 * Looks up the views that are not bound by ButterKnife, including tv_base_right1, whose text
	 * onRight1Click reads to decide what the right-hand title button does.
	 */
	private void bindViews() {

		ll_pause_time = (LinearLayout) findViewById(R.id.ll_pause);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		et_inform_position = (EditText) findViewById(R.id.et_inform_position);
		et_inform_title = (EditText) findViewById(R.id.et_inform_title);
		ll_inform_zhuanye = (LinearLayout) findViewById(R.id.ll_inform_zhuanye_zongjian_inform_details);
		tv_inform_content_tag = (TextView) findViewById(R.id.tv_inform_content_tag);
		et_inform_content = (EditText) findViewById(R.id.et_inform_content);
		ll_important_level = (LinearLayout) findViewById(R.id.ll_important_level_zongjian_inform_details);
		ll_fujian = (LinearLayout) findViewById(R.id.ll_fujian_zongjian_inform_details);
		tv_state = (TextView) findViewById(R.id.tv_state_zongjian_inform_details);
		ll_opetate = (LinearLayout) findViewById(R.id.ll_opetate_zongjian_inform_details);
		tv_reject = (TextView) findViewById(R.id.tv_reject_zongjian_inform_details);
		tv_pass = (TextView) findViewById(R.id.tv_pass_zongjian_inform_details);
		iv_add_img = (ImageView) findViewById(R.id.iv_add_img_zongjian_inform_details);
		ll_template = (LinearLayout) findViewById(R.id.ll_template_zongjian_inform_details);
		hsv_template = (HorizontalScrollView) findViewById(R.id.hsv_template_zongjian_inform_details);
		ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list_zongjian_inform_details);
		hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list_zongjian_inform_details);
		ll_img_parent = (LinearLayout) findViewById(R.id.ll_img_parent_zongjian_inform_details);
		tv_sender = (TextView) findViewById(R.id.tv_sender_zongjian_inform_details);
		tv_coper = (TextView) findViewById(R.id.tv_coper_zongjian_inform_details);
		ll_parent_pdf = (LinearLayout) findViewById(R.id.ll_parent_pdf_zongjian_inform_details);
		hsv_pdf = (HorizontalScrollView) findViewById(R.id.hsv_pdf_zongjian_inform_details);
		ll_pdf = (LinearLayout) findViewById(R.id.ll_pdf_zongjian_inform_details);
		tv_management1 = (TextView) findViewById(R.id.tv_management1);
		tv_management = (TextView) findViewById(R.id.tv_management);

		iv_sign1 = (ImageView) findViewById(R.id.iv_sign1);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
		iv_sign_icon1 = (ImageView) findViewById(R.id.iv_sign_icon1);

		iv_notice_reply = (ImageView) findViewById(R.id.iv_notice_reply);
		ll_tuzhi = (LinearLayout) findViewById(R.id.ll_tuzhi);
		rl_suolue = (RelativeLayout) findViewById(R.id.rl_suolue);
		iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
		tv_pdf_name = (TextView) findViewById(R.id.tv_pdf_name);
		ll_new_notice = (LinearLayout) findViewById(R.id.ll_new_notice);
		fab_assign = (FloatingActionButton) findViewById(R.id.fab_assign);
		rl_zhenggai_xmjl = (RelativeLayout) findViewById(R.id.rl_zhenggai_xmjl);
		tv_xmjl_tag = (TextView) findViewById(R.id.tv_xmjl_tag);
		iv_xmjl_sign_icon = (ImageView) findViewById(R.id.iv_xmjl_sign_icon);
		tv_reject_more_record = (TextView) findViewById(R.id.tv_reject_more_record);
		tv_zhuzeren = (TextView) findViewById(R.id.tv_zhuzeren);
		tv_suggestion_tag = (TextView) findViewById(R.id.tv_suggestion_tag);

		tv_right1 = (TextView) findViewById(R.id.tv_base_right1);
		tv_xiaoxiang_or_fucha_unit_name = (TextView) findViewById(R.id.tv_xiaoxiang_or_fucha_unit_name);

		ll_public_or_private_type = (LinearLayout) findViewById(R.id.ll_public_or_private_type);

	}

	/**
	 * The click handlers read informDetails when they run, not when they are attached, so they
	 * assume getDatas has already stored a loaded notice.
	 */
	private void bindListeners() {

		// Each signature slot calls getSignature with its own request code. That code decides
		// which icon shows the image, and whether the file also joins signFile (only TO_SIGN1 and
		// TO_SIGN2 add to it).
		iv_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSignature(TO_SIGN1);
			}
		});

		iv_sign1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSignature(TO_SIGN2);
			}
		});

		ivSign2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSignature(TO_SIGN3);
			}
		});
		ivSign4.setOnClickListener((new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSignature(TO_SIGN4);
			}
		}));

		// The icon is chosen from isDraftable before AnimationUtil.slideButtons moves the buttons
		// registered with the draft button.
		floatingDraftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (floatingDraftButton.isDraftable()) {
					floatingDraftButton.setImageResource(R.drawable.button_close);//修改按钮图片
				} else {
					floatingDraftButton.setImageResource(R.drawable.button_open);//修改按钮图片
				}
				AnimationUtil.slideButtons(InformDetailsActivity.this, floatingDraftButton);
			}
		});

		// Scans every mime and keeps the last one whose type is 21; if none matches, an empty url
		// is passed to FilePrePrintfViewActivity.
		liveness.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(InformDetailsActivity.this, FilePrePrintfViewActivity.class);
				String url = "";
				for (int i = 0; i < informDetails.mimes.size(); i++) {
					if (informDetails.mimes.get(i).type == 21) {
						url = informDetails.mimes.get(i).getMime();
					}
				}

				intent.putExtra("url", url);
				startActivity(intent);

			}
		});

		// Opens the share list with the notice title and content, the fixed type "104", and the
		// notice and project group ids.
		floatingActionButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(InformDetailsActivity.this, ShareUserListActivity.class);
				share.putExtra("car_title", informDetails.getTitle());
				share.putExtra("car_type", "104");
				share.putExtra("car_id", informDetails.extra_notice_id + "");
				share.putExtra("car_group_id", car_group_id);
				share.putExtra("car_content", informDetails.getContent());
				startActivity(share);
			}
		});

		// Passing sends status "0" together with the current reason field, which stays empty
		// unless the reject dialog has set it, and with whatever signatures signFile holds.
		tv_pass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInform("0");
			}
		});

		// Opens the reject dialog and immediately reloads the notice; the rejection itself is sent
		// from the dialog's confirm button through sendInform("-2").
		tv_reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRejectDialog();
				getDatas();
			}
		});

		iv_add_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectPhotoDialog();
			}
		});

		// 跳到整改
		iv_notice_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InformDetailsActivity.this, ReplyNoticeViewActivity.class);
				String url = "";
				for (int i = 0; i < informDetails.replyMimes.size(); i++) {
					if (informDetails.replyMimes.get(i).type == 22) {
						url = informDetails.replyMimes.get(i).getMime();
					}
				}

				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		//标注过的图纸 点开之后能够看大图
		rl_suolue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (informDetails.marks != null && informDetails.marks.size() > 0) {
					GetMarks getMarks = new GetMarks();
					getMarks.marks = new ArrayList<>();
					for (int i = 0; i < informDetails.marks.size(); i++) {
						GetMarks.Mark mark = getMarks.new Mark();
						mark.length = informDetails.design.page1_width;
						mark.wide = informDetails.design.page1_height;
						mark.color = informDetails.marks.get(i).color;
						mark.comment = informDetails.marks.get(i).comment;
						mark.file_id = informDetails.marks.get(i).file_id;
						mark.file_type = informDetails.marks.get(i).file_type;
						mark.inser_time = informDetails.marks.get(i).inser_time;
						mark.loc_x = informDetails.marks.get(i).loc_x;
						mark.loc_y = informDetails.marks.get(i).loc_y;
						mark.mark_type = informDetails.marks.get(i).mark_type;
						mark.mime = informDetails.design.mime;
						mark.mime_mark_id = informDetails.marks.get(i).mime_mark_id;
						mark.mime_name = informDetails.design.mime_name;
						mark.module_id = informDetails.marks.get(i).module_id;
						mark.page = informDetails.marks.get(i).page;
						mark.user_id = informDetails.marks.get(i).user_id;
						getMarks.marks.add(mark);
					}

					SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
					Intent intent2 = new Intent(context, WorkCommunicatePDFActivity.class);
					intent2.putExtra("url_path", informDetails.design.mime);
					intent2.putExtra("pdf_name", informDetails.design.mime_name);
					intent2.putExtra("marks", (Serializable) getMarks.marks);
					intent2.putExtra("module_type", "2");
					intent2.putExtra("file_id", informDetails.design.file_id);
					intent2.putExtra("file_type", informDetails.design.file_type);
					intent2.putExtra("is_only_look", true);
					startActivity(intent2);
				}
			}
		});

		// The reward popup is shown only when canCreate parses to 1. The util's context is set
		// again just before showing, so the popup is tied to this activity's context.
		redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
			@Override
			public void onIsCreateRewordOrder(String canCreate, String budget) {
				UtilLog.e("tag", "走过创建");
				if (1 == Integer.parseInt(canCreate)) {// 判断是否可以创建
					UtilLog.e("tag", "可以创建");
					redPaperUtil.context = context;
					redPaperUtil.showRedPaperPW(context, ll_new_notice);
				}
			}
		});

		// Opens the rejection history list for this notice; initPages decides whether this link is
		// visible at all.
		tv_reject_more_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent3 = new Intent(context, CommonInformHistoryListActivity.class);
				intent3.putExtra("extra_notice_id", informDetails.extra_notice_id + "");
				startActivity(intent3);
			}
		});

		// Opens the assignee picker scoped to the receiving unit. initPages registers this button
		// only for receivers of notices with status 0, 4 or 5.
		fab_assign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommonInformSelectAssignListActivity.class);
				intent.putExtra("unitId", informDetails.reciveUnit.unit_id + "");
				intent.putExtra("extra_notice_id", informDetails.extra_notice_id + "");
				startActivity(intent);
			}
		});
	}

	/**
	 * Fetches the notice by id with the saved token in the Authorization header. A cache expiry of
	 * 0 forces every call to reach the server. On errcode 200 the image strip and picList are
	 * emptied before initPages adds the images again, so repeated reloads do not duplicate
	 * thumbnails. Any other errcode shows the server msg and switches to the no-network state.
	 */
	private void getDatas() {
		String token = SpUtils.getInstance(getApplication()).get("token", null);

		String url = ConstantUtils.getExtraNoticeDetailV2 + "/" + extra_notice_id;
		Log.e("tag", url);

		loadStart();

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0L);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String error) {

				UtilLog.e("tag", error);
				ToastUtils.shortgmsg(context, "网络请求失败，请检查网络是否连接");
				loadNonet();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result.result);
					String success = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					UtilLog.e("tag", result.result);

					if (Integer.parseInt(success) == 200) {
						loadSuccess();

						Gson gson = new Gson();
						NoticeDetailInfo infos = new NoticeDetailInfo();
						infos = gson.fromJson(result.result, NoticeDetailInfo.class);

						// picList is cleared together with the strip because addPictureImageView
						// appends to both, and their indexes must stay aligned for the tag-based
						// delete.
						ll_inform_img_list.removeAllViews();
						picList.clear();
						informDetails = infos.getMsg().getNotice();
						initPages();

					} else {
						ToastUtils.shortgmsg(context, msg);
						loadNonet();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 初始化 对内  对外 选择卡
	 *
	 * @param checked_btn_id
	 */
	private void initDuigongDuisiTab(int checked_btn_id) {
		int childs_count = ll_public_or_private_type.getChildCount();
		for (int i = 0; i < childs_count; i++) {
			TextView tv = (TextView) ll_public_or_private_type.getChildAt(i);
			if (i == checked_btn_id) {
				tv.setBackgroundColor(getResources().getColor(R.color.bg_red));
				tv.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv.setBackgroundColor(getResources().getColor(R.color.white));
				tv.setTextColor(getResources().getColor(R.color.font_black));
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initPages() {
		if (informDetails.is_private == 0) {
			initDuigongDuisiTab(0);
		} else {
			initDuigongDuisiTab(1);
		}
		// Each reload collapses the floating menu and resets its icon before buttons are
		// registered again. The print preview button is always registered; share is registered
		// only when notice_type is not 5.
		AnimationUtil.closeButtons(this, floatingDraftButton);
		floatingDraftButton.setImageResource(R.drawable.button_open);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);

		floatingDraftButton.registerButton(liveness);

		if (notice_type != 5) {
			floatingDraftButton.registerButton(floatingActionButton3);
		}

		int notice_status = informDetails.status;
		String user_id = SpUtils.getInstance(context).getString("user_id", "");
		// For an internal notice (is_private 0) the user is a receiver when their saved unit id
		// equals the receiving unit id. For an external notice the user is a receiver when their
		// user id matches any entry in reciveUnit.users.
		boolean is_reciver = false;// 是否是接收方
		if (informDetails.is_private == 0) {// 对内
			// 是否是接收方
			if (unitId.equals(informDetails.reciveUnit.unit_id)) {
				is_reciver = true;
			}
		} else {// 对外
			if (Util.isListNotNull(informDetails.reciveUnit.users)) {
				for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReciveUnit.User user : informDetails.reciveUnit.users) {
					if (user_id.equals(user.user_id + "")) {
						is_reciver = true;
					}
				}
			}
		}
		// The assign button is offered only for status 0, 4 or 5, to a receiver, and outside
		// notice_type 5; in every other case it is removed from the menu.
		if ((notice_status == 0 || notice_status == 4 || notice_status == 5) && is_reciver && notice_type != 5) {
			floatingDraftButton.registerButton(fab_assign);
		} else {
			floatingDraftButton.removeButton(fab_assign);
		}

		currentState = informDetails.getStatus();
		// The right-hand second button appears only when the user's unit sent the notice. For
		// status 0, 4, 5 or 2, levels "1" and "2" get 销项 and the notice's author gets 复查. For
		// status 3, both levels "1"/"2" and the author get 销项. For example, an author at level "3"
		// viewing status 2 sees 复查.
		if (notice_type != 5) {
			//设置右二按钮 (是当前发送者)
			if (unitId.equals(informDetails.unit_id)) {
				if (notice_status == 0 || notice_status == 4 || notice_status == 5 || notice_status == 2) {
					if ("1".equals(userLevel) || "2".equals(userLevel)) {
						setRight2Text("销项");
					} else if (user_id.equals(informDetails.user_id))
						if (!"1".equals(userLevel) && !"2".equals(userLevel)) {
							setRight2Text("复查");
						}
				} else if (notice_status == 3) {
					if ("1".equals(userLevel) || "2".equals(userLevel)) {
						setRight2Text("销项");
					} else if (user_id.equals(informDetails.user_id))
						if (!"1".equals(userLevel) && !"2".equals(userLevel)) {
							setRight2Text("销项");
						}
				}
			}
		}
		//设置操作项
		if (currentState == -2) {
			tv_state.setText("已拒绝");
			rlZongjianDes.setVisibility(View.GONE);
			rlZongjian.setVisibility(View.GONE);
			ll_opetate.setVisibility(View.GONE);
			setRight1Text("拒绝原因");
		} else if (currentState == -1) {
			if (Integer.parseInt(userLevel) == 2 || Integer.parseInt(userLevel) == 1 || Integer.parseInt(userLevel) == 10) {
				ll_opetate.setVisibility(View.VISIBLE);
				iv_add_img.setVisibility(View.GONE);
			} else {
				ll_opetate.setVisibility(View.GONE);
			}
		} else if (currentState == 0) {
			tv_state.setText("已签收");
			ll_opetate.setVisibility(View.GONE);
			if (is_reciver && notice_type != 5) {
				setRight1Text("回复");
			}
		} else if (currentState == 1) {
			tv_state.setText("已销项");
			ll_opetate.setVisibility(View.GONE);
		} else if (currentState == 2) {
			ll_opetate.setVisibility(View.GONE);
			tv_state.setText("已回复");
		} else if (currentState == 3) {
			ll_opetate.setVisibility(View.GONE);
			tv_state.setText("已复查");
		} else {
			ll_opetate.setVisibility(View.GONE);
			tv_state.setText("已驳回");
			if (is_reciver && notice_type != 5)
				setRight1Text("回复");
		}
		// 显示
		if (!StringUtil.isNullOrEmpty(informDetails.rectify_time)) {
			tv_start_time.setText(TimeTools.parseTime(informDetails.rectify_time, TimeTools.ZI_YMD));
		}
		et_inform_position.setText(informDetails.location);
		et_inform_position.setEnabled(false);
		et_inform_title.setText(informDetails.getTitle());
		et_inform_title.setEnabled(false);
		if (!informDetails.content.equals("")) {
			et_inform_content.setText(informDetails.content);

		}
		et_inform_content.setEnabled(false);

		// Builds the receiver line. Internal notices show only the unit name. External notices
		// append the user names joined by commas, with the trailing comma cut off. For example,
		// users A and B give "接收方:  Unit  A,B".
		if (informDetails.reciveUnit != null) {
			tv_sender.setVisibility(View.VISIBLE);
			if (informDetails.is_private == 0) {//对内
				tv_sender.setText("接收方:  " + informDetails.reciveUnit.name);
			} else {
				if (Util.isListNotNull(informDetails.reciveUnit.users)) {
					String recivers_str = "";
					for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReciveUnit.User user : informDetails.reciveUnit.users) {
						recivers_str = recivers_str + user.name + ",";
					}
					if (!StringUtil.isNullOrEmpty(recivers_str)) {
						recivers_str = recivers_str.substring(0, recivers_str.length() - 1);
						tv_sender.setText("接收方:  " + informDetails.reciveUnit.name + "  " + recivers_str);
					} else {
						tv_sender.setText("接收方:  " + informDetails.reciveUnit.name);
					}
				} else {
					tv_sender.setText("接收方:  " + informDetails.reciveUnit.name);
				}
			}
		} else {
			tv_sender.setVisibility(View.GONE);
		}

		// Internal notices list the cc unit names; external notices list "unit-user" for each cc
		// user. The last character is then removed to drop the trailing comma. If no external cc
		// unit has users, the removed character is the trailing space of the label instead.
		if (informDetails.ccUnits.size() > 0) {
			tv_coper.setVisibility(View.VISIBLE);
			String copers_str = "抄送方:  ";
			if (informDetails.is_private == 0) {//对内
				for (NoticeDetailInfo.MsgEntity.NoticeEntity.CcUnits ccUnits : informDetails.ccUnits) {
					copers_str = copers_str + ccUnits.name + ",";
				}
				copers_str = copers_str.substring(0, copers_str.length() - 1);
			} else {//对外
				for (NoticeDetailInfo.MsgEntity.NoticeEntity.CcUnits ccUnits : informDetails.ccUnits) {
					if (Util.isListNotNull(ccUnits.users)) {
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.CcUnits.User user : ccUnits.users) {
							copers_str = copers_str + ccUnits.name + "-" + user.name + ",";
						}
					}
				}
				copers_str = copers_str.substring(0, copers_str.length() - 1);
			}
			tv_coper.setText(copers_str);
		} else {
			tv_coper.setVisibility(View.GONE);
		}

		// Child 0 is skipped. The child whose index equals getSpecialty() turns green, and the
		// others turn gray.
		for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {

			TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);

			if (i == (informDetails.getSpecialty())) {
				tv.setTextColor(getResources().getColor(R.color.bg_green));

			} else {
				tv.setTextColor(getResources().getColor(R.color.font_gray));
			}

		}
		// The selected child is counted backward from the level: index = 4 - level. For example,
		// level 1 selects child 3 and level 3 selects child 1.
		for (int i = 1; i < ll_important_level.getChildCount(); i++) {

			TextView tv = (TextView) ll_important_level.getChildAt(i);

			int index = 4 - informDetails.getLevel();
			if (i == (index)) {
				tv.setSelected(true);

			} else {
				tv.setSelected(false);
			}

		}

		// Sorts the notice mimes by type into the lists used below. 1 goes to the image strip, 9
		// to spreadsheets, 12 to PDFs (both entry and URL), 13 to documents and 11 to the
		// attachment images. Other types are ignored here. ll_pdf is emptied at the same time so
		// that PDF thumbnails are not duplicated on reload.
		List<NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity> fileList = informDetails.getMimes();

		imgUrlList.clear();
		pdfFileList.clear();
		ll_pdf.removeAllViews();
		xlsUrlList.clear();
		docUrlList.clear();
		pdfUrlList.clear();
		imgUrlList1.clear();
		if (fileList.size() > 0) {
			for (NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity file : fileList) {
				// 图片
				if (file.getType() == 1) {
					imgUrlList.add(file.getMime());
				} else if (file.getType() == 9) {
					xlsUrlList.add(file.getMime());
					// pdf
				} else if (file.getType() == 12) {
					pdfFileList.add(file);
					pdfUrlList.add(file.getMime());
				} else if (file.getType() == 13) {
					docUrlList.add(file.getMime());
				} else if (file.getType() == 11) {
					imgUrlList1.add(file.getMime());
				}
			}
		}

		// addPictureImageView also appends each URL to picList, which the thumbnail click handler
		// opens as a gallery.
		if (imgUrlList.size() > 0) {
			ll_img_parent.setVisibility(View.VISIBLE);
			for (String url : imgUrlList) {
				addPictureImageView(url);
			}
		} else {
			ll_img_parent.setVisibility(View.GONE);
		}

		// The attachment section is hidden when no type 9, 13, 11 or 12 file exists. Otherwise
		// isExsitArr marks which children to show: child 0 for type 9, 1 for 13, 2 for 11 and 3
		// for 12. Its length follows ll_fujian's child count, so the layout needs at least four
		// children for these indexes.
		if (xlsUrlList.size() == 0 && docUrlList.size() == 0 && pdfFileList.size() == 0 && imgUrlList1.size() == 0) {
			llFujianParentZongjianInformDetails.setVisibility(View.GONE);
		} else {
			llFujianParentZongjianInformDetails.setVisibility(View.VISIBLE);

			boolean[] isExsitArr = new boolean[ll_fujian.getChildCount()];
			for (int i = 0; i < isExsitArr.length; i++) {
				isExsitArr[i] = false;
			}
			for (NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity file : informDetails.mimes) {
				if (file.type == 9) {
					isExsitArr[0] = true;
				} else if (file.type == 13) {
					isExsitArr[1] = true;
				} else if (file.type == 11) {
					isExsitArr[2] = true;
					// pdf文件
				} else if (file.type == 12) {
					isExsitArr[3] = true;
				}
			}

			// Each child opens its list in Util.openFileListActivity with its own mode: 5 for
			// spreadsheets, 3 for documents, 0 for images and 4 for PDFs. PDF thumbnails are built
			// inside the fourth child's branch, so they only appear when that child exists.
			for (int i = 0; i < ll_fujian.getChildCount(); i++) {
				View view = ll_fujian.getChildAt(i);
				if (isExsitArr[i] == true) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}

				if (i == 0) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.openFileListActivity(context, 5, xlsUrlList, null);
						}
					});
				}
				else if (i == 1) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.openFileListActivity(context, 3, docUrlList, null);
						}
					});

				}
				else if (i == 2) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.openFileListActivity(context, 0, imgUrlList1, null);
						}
					});

				}
				// 子项pdf
				else if (i == 3) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.openFileListActivity(context, 4, pdfUrlList, null);
						}
					});

					if (pdfFileList.size() > 0) {
						ll_parent_pdf.setVisibility(View.VISIBLE);
						for (int j = 0; j < pdfFileList.size(); j++) {
							addPdfImageView(pdfFileList.get(j));
						}
					} else {
						ll_parent_pdf.setVisibility(View.GONE);
					}
				}
			}
		}
		//设置回复、销项
		if (TextUtils.isEmpty(informDetails.reply_content)) {
			llReplyParent.setVisibility(View.GONE);
			rlZhenggai.setVisibility(View.GONE);
		} else {
			llReplyParent.setVisibility(View.VISIBLE);
			tvReplyTime.setVisibility(View.VISIBLE);
			tvReplyTime.setText("回复时间:" + TimeTools.parseTimeYmd(informDetails.reply_time));
			etReplyContent.setText(informDetails.reply_content);
			etReplyContent.setEnabled(false);
			rlZhenggai.setVisibility(View.VISIBLE);
			if (informDetails.reciveUnit != null && !StringUtil.isNullOrEmpty(informDetails.reciveUnit.name)) {
				tvUnitName2.setText(informDetails.reciveUnit.name);
			}

		}
		//整改

		if (!TextUtils.isEmpty(informDetails.reply_time)) {

			ll_reply_work.setVisibility(View.VISIBLE);

			llReplyWorkDes.setVisibility(View.VISIBLE);
			llReplyWork1.setVisibility(View.GONE);

			edtWorkContent.setText(informDetails.reply_work);
			edtNoticeNum.setText(informDetails.num);

			edtWorkContent.setEnabled(false);
			edtNoticeNum.setEnabled(false);

			for (int i = 0; i < informDetails.replyMimes.size(); i++) {
				if (informDetails.replyMimes.get(i).type == 22) {
					iv_notice_reply.setVisibility(View.VISIBLE);
				}
			}

		} else {

			ll_reply_work.setVisibility(View.GONE);
		}

		// Chooses the unit label. Status 4 or 5 gives 复查单位; otherwise recheck_content gives 复查单位;
		// otherwise output_content gives 销项单位; with none of these the label is hidden.
		if (notice_status == 4 || notice_status == 5) {
			tv_xiaoxiang_or_fucha_unit_name.setVisibility(View.VISIBLE);
			tv_xiaoxiang_or_fucha_unit_name.setText("复查单位:" + informDetails.unit_name);
		} else {
			if (!StringUtil.isNullOrEmpty(informDetails.recheck_content)) {
				tv_xiaoxiang_or_fucha_unit_name.setVisibility(View.VISIBLE);
				tv_xiaoxiang_or_fucha_unit_name.setText("复查单位:" + informDetails.unit_name);
			} else {
				if (!StringUtil.isNullOrEmpty(informDetails.output_content)) {
					tv_xiaoxiang_or_fucha_unit_name.setVisibility(View.VISIBLE);
					tv_xiaoxiang_or_fucha_unit_name.setText("销项单位:" + informDetails.unit_name);
				} else {
					tv_xiaoxiang_or_fucha_unit_name.setVisibility(View.GONE);
				}

			}
		}

		// The opinion block shows output_content in preference to recheck_content, and for status
		// 4 or 5 the labels read 驳回. The time shown is recheck_time when present, otherwise
		// end_time.
		if (StringUtil.isNullOrEmpty(informDetails.output_content) && StringUtil.isNullOrEmpty(informDetails.recheck_content)) {
			llFuchaParent.setVisibility(View.GONE);
		} else {
			llFuchaParent.setVisibility(View.VISIBLE);
			if (!StringUtil.isNullOrEmpty(informDetails.output_content)) {// 销项
				if (notice_status == 4 || notice_status == 5) {
					tv_suggestion_tag.setText("驳回意见:");
				} else {
					tv_suggestion_tag.setText("销项意见:");
				}
				etOutputContent.setText(informDetails.output_content);

			} else {// 复查
				if (notice_status == 4 || notice_status == 5) {
					tv_suggestion_tag.setText("驳回意见:");
				} else {
					tv_suggestion_tag.setText("复查意见:");
				}
				etOutputContent.setText(informDetails.recheck_content);

			}

			etOutputContent.setEnabled(false);

			if (!StringUtil.isNullOrEmpty(informDetails.recheck_time)) {

				if (notice_status == 4 || notice_status == 5) {
					tvOutputTime.setText("驳回时间:" + TimeTools.parseTimeYmd(informDetails.recheck_time));
				} else {
					tvOutputTime.setText("复查时间:" + TimeTools.parseTimeYmd(informDetails.recheck_time));
				}
			} else {
				if (notice_status == 4 || notice_status == 5) {
					tvOutputTime.setText("驳回时间:" + TimeTools.parseTimeYmd(informDetails.end_time + ""));
				} else {
					tvOutputTime.setText("销项时间:" + TimeTools.parseTimeYmd(informDetails.end_time + ""));
				}

			}
		}

		// 设置签字
		if (!informDetails.sign_reply.equals("")) {
			ivSign2.setVisibility(View.INVISIBLE);
			rlZhenggaiQianzi.setVisibility(View.VISIBLE);
			bitmapUtils.display(ivSignIcon2, informDetails.sign_reply);
		} else {
			rlZhenggaiQianzi.setVisibility(View.GONE);

		}

		// 销项人员签字
		if (!informDetails.sign_output.equals("")) {
			if (notice_status == 4 || notice_status == 5) {
				tvManagement4.setText("复查人员（签字）:");
			} else {
				tvManagement4.setText(" 销项人员（签字）:");
			}

			ivSign4.setVisibility(View.INVISIBLE);
			rlOutputQianzi.setVisibility(View.VISIBLE);
			bitmapUtils.display(ivSignIcon4, informDetails.sign_output);
		} else {
			rlOutputQianzi.setVisibility(View.GONE);

		}

		// 显示销项的附件
		if (informDetails.outputMimes.size() > 0) {
			output.clear();
			output.addAll(informDetails.outputMimes);
			llOutput.setVisibility(View.VISIBLE);
			showOutPutFujian();
		} else {
			llOutput.setVisibility(View.GONE);
		}

		// 回复的附件
		if (informDetails.replyMimes.size() > 0) {
			reply.clear();
			reply.addAll(informDetails.replyMimes);

			llFujianItemZongjianInformDetails.setVisibility(View.VISIBLE);
			showReplyFujian();
		} else {
			llFujianItemZongjianInformDetails.setVisibility(View.GONE);
		}
		// 设置签字
		if (!informDetails.sign1.equals("")) {

			bitmapUtils.display(iv_sign_icon1, informDetails.sign1);
			tvUnitName1.setText(informDetails.unit_name);

		} else if (!"1".equals(SpUtils.getInstance(context).getString("level", ""))
				&& !"2".equals(SpUtils.getInstance(context).getString("level", ""))) {
			rlZongjianDes.setVisibility(View.GONE);

			rlZongjian.setVisibility(View.GONE);
		} else {
			ivSign1.setVisibility(View.VISIBLE);
			tvUnitName1.setText(informDetails.unit_name);
		}

		// An existing sign2 is displayed; otherwise the sign button for that slot becomes visible.
		if (!informDetails.sign2.equals("")) {
			bitmapUtils.display(iv_sign_icon, informDetails.sign2);

		} else {
			ivSign.setVisibility(View.VISIBLE);
		}
		tvUnitName.setText(informDetails.unit_name);
		// When sign1 exists but sign2 does not, both manager signature blocks are hidden.
		if (!informDetails.sign1.equals("") && informDetails.sign2.equals("")) {

			rlManager.setVisibility(View.GONE);
			rlManagerQianzi.setVisibility(View.GONE);
		}

		// This repeats the earlier sign_reply check and also toggles rlZhenggai. Because it runs
		// after the reply-content block, rlZhenggai ends up hidden whenever sign_reply is empty,
		// even if a reply exists.
		if (!informDetails.sign_reply.equals("")) {
			ivSign2.setVisibility(View.INVISIBLE);
			rlZhenggai.setVisibility(View.VISIBLE);
			rlZhenggaiQianzi.setVisibility(View.VISIBLE);
			bitmapUtils.display(ivSignIcon2, informDetails.sign_reply);
			tvUnitName2.setText(informDetails.reciveUnit.name);

		} else {
			rlZhenggaiQianzi.setVisibility(View.GONE);
			rlZhenggai.setVisibility(View.GONE);
		}

		// 复查人员签字
		if (!informDetails.sign_recheck.equals("")) {
			ivSign5.setVisibility(View.INVISIBLE);
			rlFuchaQianzi.setVisibility(View.VISIBLE);
			bitmapUtils.display(ivSignIcon5, informDetails.sign_recheck);

		} else {
			rlFuchaQianzi.setVisibility(View.GONE);
		}

		// 展示图纸标注
		if (informDetails.marks != null && informDetails.marks.size() > 0) {
			ll_tuzhi.setVisibility(View.VISIBLE);
			tv_pdf_name.setText(informDetails.design.mime_name);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.pdf_default);
			bitmapUtils.configDefaultLoadingImage(R.drawable.pdf_default);
			bitmapUtils.display(iv_pdf, informDetails.design.page1_img);
			for (int i = 0; i < informDetails.marks.size(); i++) {
				tuzhibiaozhu(informDetails.marks.get(i));

			}

		} else {
			ll_tuzhi.setVisibility(View.GONE);
		}
		// 整改的负责人签字
		if (!StringUtil.isNullOrEmpty(informDetails.sign_reply_leader)) {
			rl_zhenggai_xmjl.setVisibility(View.VISIBLE);
			bitmapUtils.display(iv_xmjl_sign_icon, informDetails.sign_reply_leader);
		} else {
			rl_zhenggai_xmjl.setVisibility(View.GONE);
		}

		// For states 4 and 5 the history link needs more than one rejection; for every other state
		// a single rejection is enough.
		if (currentState == 4 || currentState == 5) {
			if (informDetails.reject_count > 1) {
				tv_reject_more_record.setVisibility(View.VISIBLE);
			} else {
				tv_reject_more_record.setVisibility(View.GONE);
			}
		} else {
			if (informDetails.reject_count > 0) {
				tv_reject_more_record.setVisibility(View.VISIBLE);
			} else {
				tv_reject_more_record.setVisibility(View.GONE);
			}

		}
		//设置主责人
		String zhuzerenStr = "";
		if (informDetails.reciveUnit != null && Util.isListNotNull(informDetails.reciveUnit.users)) {
			for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReciveUnit.User user : informDetails.reciveUnit.users) {
				if (user.is_responsible == 1) {
					zhuzerenStr = zhuzerenStr + user.name + ",";
				}
			}

		}
		if (!StringUtil.isNullOrEmpty(zhuzerenStr)) {
			zhuzerenStr = zhuzerenStr.substring(0, zhuzerenStr.length() - 1);
			tv_zhuzeren.setVisibility(View.VISIBLE);
			tv_zhuzeren.setText("主责人:" + informDetails.reciveUnit.name + "  " + zhuzerenStr);
		} else {
			tv_zhuzeren.setVisibility(View.GONE);
		}

	}

	/**
	 * Dispatches on the current right-button label set by initPages. 拒绝原因 shows reject_reason in a
	 * read-only editor. 回复 opens the reply screen with the reply fields and only the type 1 reply
	 * mimes, and waits for TO_REPLY.
	 */
	@Override
	public void onRight1Click() {

		super.onRight1Click();
		String text = tv_right1.getText().toString().trim();
		if ("拒绝原因".equals(text)) {
			Intent intent = new Intent(context, BaseEditActivity.class);
			intent.putExtra("content", informDetails.reject_reason);
			intent.putExtra("title", "拒绝的原因");
			startActivity(intent);
		} else if ("回复".equals(text)) {
			Intent intent = new Intent(this, NoticeCommonReplyActivity.class);
			intent.putExtra("reply_time", informDetails.reply_time);
			intent.putExtra("ziliao_num", informDetails.num + "");
			intent.putExtra("content", informDetails.content);
			intent.putExtra("name", informDetails.reciveUnit.name);
			intent.putExtra("extra_notice_id", informDetails.extra_notice_id + "");
			intent.putExtra("project_group_name", informDetails.project_group_name);
			intent.putExtra("sign_reply", informDetails.sign_reply + "");
			intent.putExtra("sign_reply_leader", informDetails.sign_reply_leader + "");
			intent.putExtra("reply_content", informDetails.reply_content + "");
			intent.putExtra("reply_work", informDetails.reply_work + "");
			List<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity> currentPicFileList = new ArrayList<>();
			if (Util.isListNotNull(informDetails.replyMimes)) {
				for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
					if (file.type == 1) {
						currentPicFileList.add(file);
					}
				}
			}
			intent.putExtra("replyMimes", (Serializable) currentPicFileList);
			intent.putExtra("car_title", informDetails.getTitle());
			intent.putExtra("car_group_id", car_group_id);
			intent.putExtra("unitId", informDetails.reciveUnit.unit_id + "");
			intent.putExtra("reply_user", informDetails.reply_user);
			intent.putExtra("notice_type", notice_type);
			startActivityForResult(intent, TO_REPLY);
		}

	}

	/**
	 * Opens the close/review screen with the notice fields, the type 1 output mimes, the status
	 * and the current signer ids. The page refresh comes from onResume calling getDatas when this
	 * activity returns.
	 */
	@Override
	public void onRight2Click() {

		super.onRight2Click();
		Intent intent = new Intent(this, NoticeCommonOutPutActivity.class);
		intent.putExtra("reply_time", informDetails.reply_time);
		intent.putExtra("ziliao_num", informDetails.num);
		intent.putExtra("name", informDetails.reciveUnit.name);
		intent.putExtra("extra_notice_id", informDetails.extra_notice_id + "");
		intent.putExtra("project_group_name", informDetails.project_group_name);
		intent.putExtra("user_id", informDetails.user_id);
		intent.putExtra("recheck_content", informDetails.recheck_content);
		intent.putExtra("notice_type", notice_type);
		ArrayList<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes> currentPicFileList = new ArrayList<>();
		for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
			if (file.type == 1) {
				currentPicFileList.add(file);
			}
		}
		intent.putExtra("outputMimes", currentPicFileList);
		intent.putExtra("car_title", informDetails.getTitle());
		intent.putExtra("car_group_id", car_group_id);
		intent.putExtra("status", informDetails.status + "");
		intent.putExtra("sign_recheck", informDetails.sign_recheck);
		intent.putExtra("recheck_user", informDetails.recheck_user + "");
		intent.putExtra("output_user", informDetails.output_user + "");
		startActivityForResult(intent, TO_OUTPUT);

	}

	/**
	 * Retrying from the no-network state reloads the notice.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	/**
	 * Both right-hand labels are cleared before each reload so that initPages sets only the ones
	 * valid for the fresh status. Every return from a child screen passes through here, so the
	 * notice is fetched again each time.
	 */
	@Override
	public void onResume() {
		super.onResume();
		setRight2Text("");
		setRight1Text("");
		getDatas();

	}

	/**
	 * Held as a field so the item click handler created inside addPdfImageView can dismiss it.
	 */
	private Dialog selectDialog;

	/**
	 * List adapter for the select dialog that reuses convertView and keeps the TextView in a
	 * ViewHolder tag to avoid repeated findViewById calls.
	 */
	class TypeAdapter extends BaseListAdapter<String> {

		public TypeAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.base_item_tv, null);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(list.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView tv;
		}
	}

	/**
	 * Built when the activity is constructed; the listeners assign context to it again before
	 * showing the popup.
	 */
	private RedPaperUtil redPaperUtil = new RedPaperUtil(context);

	/**
	 * Setting an EditText as the dialog view before show lets the window accept input method
	 * focus, so the keyboard can open in the custom content installed afterwards. The width is the
	 * screen width minus 60dp. An empty reason only shows a toast. A non-empty reason is stored in
	 * reason and sent as status "-2". The local progress dialog closes immediately because
	 * sendInform runs asynchronously and shows its own progress.
	 */
	public void showRejectDialog() {
		final AlertDialog mDialog = new AlertDialog.Builder(context).create();
		mDialog.setView(new EditText(context));
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width1 = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.width = width1 - Util.dip2px(context, 60);
		mDialog.getWindow().setAttributes(lp);
		Window mWindow = mDialog.getWindow();
		mWindow.setContentView(R.layout.base_dialog_edit);
		TextView ts_message = (TextView) mWindow.findViewById(R.id.tv_title_base_dialog_edit);
		final EditText et_reject_reason = (EditText) mWindow.findViewById(R.id.et_base_dialog_edit);
		TextView tv_left_bt = (TextView) mWindow.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) mWindow.findViewById(R.id.tv_right_bt_base_dialog_edit);
		tv_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		tv_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reason = et_reject_reason.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(reason)) {
					ToastUtils.shortgmsg(context, "拒绝原因不能为空");
				} else {
					mDialog.dismiss();
					final Dialog dialog = Util.createProgressDialog(context, "拒绝中...");
					dialog.show();
					sendInform("-2");
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Posts a multipart request to confirmExtraNoticeAndSign. The files in signFile go under the
	 * part name "sign", which may mean no files at all, and the notice id, new_status and
	 * reject_reason are sent as fields. On errcode 200 both reward listeners are installed before
	 * isCreateRewordOrder is called with "8", so its callbacks find them in place. Any other
	 * errcode shows msg.
	 */
	private void sendInform(final String new_status) {
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		dialog.show();
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		List<String> fileValueList = new ArrayList<String>();
		fileValueList.add("sign");
		List<List<File>> allFileList = new ArrayList<List<File>>();
		allFileList.add(signFile);
		final Map<String, Object> params = new HashMap<>();
		params.put("extra_notice_id", extra_notice_id);
		params.put("new_status", new_status + "");
		params.put("reject_reason", reason);
		RequestQueue mQueue = Volley.newRequestQueue(context);
		MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.confirmExtraNoticeAndSign, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
				UtilLog.e("tag", arg0.toString());
				Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
			}
		}, new com.android.volley.Response.Listener() {

			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				String result = response.toString();
				UtilLog.e("tag", "返回的结果" + result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response.toString());
					String success = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if ("200".equals(success)) {


						redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
							@Override
							public void onIsCreateRewordOrder(String canCreate, String budget) {
								UtilLog.e("tag", "走过创建");
								if (1 == Integer.parseInt(canCreate)) {// 判断是否可以创建
									UtilLog.e("tag", "可以创建");
									redPaperUtil.context = context;
									redPaperUtil.showRedPaperPW(context, ll_new_notice);
								}
							}
						});

						// After the reward check reports back, notice types 1 and 0 record a track
						// ("14" and "3" respectively) and then finish with RESULT_OK and the
						// notice id; any other type finishes at once.
						redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
							@Override
							public void OnRedPaperDataChange(String isOrNotCreate) {
								ToastUtils.shortgmsg(context, "发送成功");


								// Shadows the field with the saved project group id, which may
								// differ from the id received in the intent.
								String car_group_id = SpUtils.getInstance(context).get("project_group_id", null);
								if (notice_type == 1) {
									AddTrackUtils.INSTANCE.addTrack(context, true, car_group_id, "14", extra_notice_id, new AddTrackCallBack() {
										@Override
										public void finishNow(boolean isFinishActivity) {
											Intent intent = getIntent();
											intent.putExtra("notice_id", extra_notice_id);
											setResult(RESULT_OK, intent);
											finish();
										}
									});
								}

								if (notice_type == 0) {
									AddTrackUtils.INSTANCE.addTrack(context, true, car_group_id, "3", extra_notice_id, new AddTrackCallBack() {
										@Override
										public void finishNow(boolean isFinishActivity) {
											Intent intent = getIntent();
											intent.putExtra("notice_id", extra_notice_id);
											setResult(RESULT_OK, intent);
											finish();
										}
									});
								} else if (notice_type != 1) {
									finish();
								}

							}
						});

						String car_group_id = SpUtils.getInstance(context).get("project_group_id", null);
						redPaperUtil.isCreateRewordOrder(context, car_group_id, "8", extra_notice_id);


					} else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, fileValueList, allFileList, params) {
			// Adds the saved token as the Authorization header on this request.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<>();
				map.put("Authorization", token);
				return map;
			}
		};

		mQueue.add(multipartRequest);
	}

	/**
	 * Copied from the notice status in initPages; the PDF thumbnail click uses it to decide how a
	 * PDF opens.
	 */
	int currentState = 0;// 通知的当前状态
	/**
	 * Only the reject dialog writes this, but sendInform sends it with every status change.
	 */
	String reason = new String();

	/**
	 * Starts the photo picker; the chosen paths return through TO_PICK_PHOTO.
	 */
	private void showSelectPhotoDialog() {
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO, true, true);
	}

	// 通知整改
	private int notice_mime_id;
	/**
	 * Read from the intent; value 5 suppresses the share, assign, reply and right-hand second
	 * buttons.
	 */
	private int notice_type = 0;

	/**
	 * Only RESULT_OK results are handled. For a single picked photo, the dialog asks whether to
	 * mark it: 否 adds it directly, and 是 opens BasePicMarkActivity, whose result arrives as
	 * TO_MARK_PIC. Several photos are added without asking.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TO_PICK_PHOTO:
					if (data != null) {
						ArrayList<String> picPathList = data.getStringArrayListExtra("picker_result");
						if (Util.isListNotNull(picPathList)) {
							if (picPathList.size() == 1) {

								final String picMarkPath = picPathList.get(0);

								Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
									@Override
									public void onClick(View v) {
										addPictureImageView(picMarkPath);
									}
								}, new DialogButtonOnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(context, BasePicMarkActivity.class);
										intent.putExtra("path", picMarkPath);
										startActivityForResult(intent, TO_MARK_PIC);
									}
								});

							} else {
								for (String path : picPathList) {
									addPictureImageView(path);
								}
							}
						}
					}

					break;
				// Uploads the PDF returned by MuPDFActivity as the "file" part, along with
				// notice_id and notice_mime_id, to noticeSign, and reloads the notice after
				// errcode 200.
				case TO_PDF_SIGN:
					String pdfPath = data.getStringExtra("path");
					UtilLog.e("tag", pdfPath);
					final Dialog dialog = Util.createProgressDialog(context, "正在上传...");
					dialog.show();
					String token = SpUtils.getInstance(getApplicationContext()).get("token", null);

					List<File> flieList = new ArrayList<File>();
					flieList.add(new File(pdfPath));

					List<String> fileValueList = new ArrayList<String>();
					fileValueList.add("file");
					List<List<File>> allFileList = new ArrayList<List<File>>();
					allFileList.add(flieList);

					final Map<String, Object> params = new HashMap<>();
					params.put("notice_id", extra_notice_id);
					params.put("notice_mime_id", notice_mime_id + "");
					RequestQueue mQueue = Volley.newRequestQueue(context);
					MultipartRequest multipartRequest = new MultipartRequest(ConstantUtils.noticeSign, new com.android.volley.Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							dialog.dismiss();
							UtilLog.e("tag", arg0.toString());
							ToastUtils.shortgmsg(context, "网络访问异常请检查网络后重试");

						}
					}, new com.android.volley.Response.Listener() {

						@Override
						public void onResponse(Object response) {
							dialog.dismiss();
							String result = response.toString();
							UtilLog.e("tag", "返回的结果" + result);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response.toString());
								String success = jsonObject.getString("errcode");
								String msg = jsonObject.getString("msg");
								if ("200".equals(success)) {
									ToastUtils.shortgmsg(context, "上传成功");
									getDatas();

								} else {
									ToastUtils.shortgmsg(context, msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}, fileValueList, allFileList, params) {
						@Override
						public Map<String, String> getHeaders() throws AuthFailureError {
							HashMap<String, String> map = new HashMap<>();
							map.put("Authorization", token);
							return map;
						}
					};

					mQueue.add(multipartRequest);

					break;
				// Signatures drawn for slots 1 and 2 are shown and appended to signFile, so the
				// next sendInform uploads them. Repeated signing adds more files to the list.
				case TO_SIGN1:
					String picPath = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
					signFile.add(new File(picPath));
					break;
				case TO_SIGN2: {
					String picPath1 = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath1, iv_sign_icon1);
					signFile.add(new File(picPath1));
					break;
				}
				// After a reply the reward check runs with type "9", but only when the reply
				// screen returned a notice_id.
				case TO_REPLY:
					String car_group_id = SpUtils.getInstance(context).get("project_group_id", null);
					String notice_id = null;
					if (data.getStringExtra("notice_id") != null) {
						notice_id = data.getStringExtra("notice_id");
					}
					if (notice_id != null) {
						redPaperUtil.isCreateRewordOrder(context, car_group_id, "9", notice_id);
					}

					break;
				// Slots 3 and 4 only display the drawn signature; they do not add it to signFile.
				case TO_SIGN3: {
					String picPath2 = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath2, ivSignIcon2);
					break;
				}
				case TO_SIGN4: {
					String picPath3 = data.getStringExtra("path");
					ImageLoader.getInstance().displayImage("file://" + picPath3, ivSignIcon4);

					break;
				}
				// Only the first path in picPathList is added to the strip.
				case TO_MARK_PIC://图片标注标记
					if (data != null) {
						List<String> picMarkPathList = (List<String>) data.getSerializableExtra("picPathList");
						String markPath = picMarkPathList.get(0);
						addPictureImageView(markPath);
					}
					break;
				default:
					break;
			}
		}

	}

	/**
	 * Holds paths or URLs in the same order as the children of ll_inform_img_list, so a child's
	 * tag is its index in both.
	 */
	private ArrayList<String> picList = new ArrayList<>();

	private void addPictureImageView(final String picPath) {

		picList.add(picPath);

		View view = LayoutInflater.from(InformDetailsActivity.this).inflate(R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		is_upload_sign.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);
		ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		// 判断是不是本地
		if (picPath.startsWith("http")) {
			bitmapUtils.display(iv, picPath);
		} else {
			ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		}
		ll_inform_img_list.addView(view, params);
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_img_list.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});
		view.setTag(picList.size() - 1);
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Util.showDialog(context, "是否删除？", "否", "是", null, new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						int postion = (int) view.getTag();
						if (picPath.startsWith("http")) {
							ToastUtils.shortgmsg(context, "服务器图片不能删除");
						} else {
							ll_inform_img_list.removeViewAt(postion);
							picList.remove(postion);
							//让删除后，后面的控件也重新设置tag
							for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
								View childView = ll_inform_img_list.getChildAt(i);
								childView.setTag(i);
							}
						}
					}
				});
				return true;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens every image in picList in viewer mode 0, not just the tapped one.
				Util.openFileListActivity(context, 0, picList, null);

			}
		});

	}

	/**
	 * Created on the main thread with the activity and used to post scroll requests after layout.
	 */
	private Handler handler = new Handler();

	/**
	 * Adds a PDF icon to the PDF strip. A tap records the mime id and makes sure the dhyt/file
	 * folder exists. In state 2 the file opens directly in the list viewer; otherwise a dialog
	 * offers online view or download and open. Online view sends an ACTION_VIEW intent with the
	 * file URL. Download stores the file under the folder using the server name and opens it in
	 * MuPDFActivity with TO_PDF_SIGN.
	 */
	private void addPdfImageView(final NoticeDetailInfo.MsgEntity.NoticeEntity.MimesEntity pdfFile) {
		View view = LayoutInflater.from(InformDetailsActivity.this).inflate(R.layout.item_task_upload, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		ImageView is_upload_sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
		is_upload_sign.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);

		iv.setImageResource(R.drawable.history_pdf);
		ll_pdf.addView(view, params);
		handler.post(new Runnable() {

			@Override
			public void run() {
				hsv_pdf.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
			}
		});

		view.setTag(ll_pdf.getChildCount() - 1);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notice_mime_id = pdfFile.getNotice_mime_id();

				ArrayList<String> url = new ArrayList<>();
				url.add(pdfFile.getMime());

				String target1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dhyt/file/";
				File file1 = new File(target1);
				if (!file1.exists()) {
					file1.mkdirs();
				}

				if (currentState == 2) {// 回复状态
					Util.openFileListActivity(context, 4, url, null);
				} else {

					List<String> list = new ArrayList<>();
					list.add("在线浏览");
					list.add("下载并打开");
					selectDialog = Util.createSelectDialog(context, "选择通知的类型", new InformDetailsActivity.TypeAdapter(context, list), new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
							selectDialog.dismiss();

							if (postion == 0) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");

								Uri content_url = Uri.parse(pdfFile.getMime());
								intent.setData(content_url);
								startActivity(intent);

							} else {
								// The download only proceeds when the target path resolves inside
								// the folder. For example, the name "a.pdf" passes, while
								// "../x.pdf" resolves to the parent folder, shows 下载失败 and
								// downloads nothing.
								if (!isInsideFolder(new File(target1), new File(target1 + pdfFile.name))) {
									ToastUtils.shortgmsg(context, "下载失败");
									return;
								}
								final Dialog dialog = Util.createProgressDialog(context, "正在下载...");
								dialog.show();

								HttpUtils http = new HttpUtils();
								http.download(pdfFile.getMime(), target1 + pdfFile.name, true, true, new RequestCallBack<File>() {
									@Override
									public void onFailure(HttpException arg0, String arg1) {
										dialog.dismiss();
										ToastUtils.shortgmsg(context, "下载失败");
									}

									@Override
									public void onSuccess(ResponseInfo<File> arg0) {
										dialog.dismiss();
										Intent intent = new Intent(context, MuPDFActivity.class);
										intent.putExtra("path", target1 + pdfFile.name);
										startActivityForResult(intent, TO_PDF_SIGN);

									}

								});

							}
						}
					});
					selectDialog.show();

				}

			}
		});

	}

	/**
	 * Compares canonical paths after adding a separator to the folder, so a sibling folder with a
	 * longer name does not match: with base "/s/file/", the path "/s/file2/a" fails. An
	 * IOException while resolving returns false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Shows one child per reply attachment type present. Child 0 is type 1, child 1 type 9, child
	 * 2 type 11, child 3 type 12 and child 4 type 13, which is a different order from ll_fujian.
	 * The array length follows the child count, so the layout needs at least five children. On a
	 * click, the URLs of the matching type are collected from informDetails.replyMimes and opened
	 * with mode 0, 5, 0, 4 or 3 respectively.
	 */
	public void showReplyFujian() {
		boolean[] fujianArrExsit = new boolean[llFujianItemZongjianInformDetails.getChildCount()];
		for (int i = 0; i < fujianArrExsit.length; i++) {
			fujianArrExsit[i] = false;
		}
		for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
			// 图片
			if (file.type == 1) {
				fujianArrExsit[0] = true;
			}
			else if (file.type == 9) {
				fujianArrExsit[1] = true;
			}
			else if (file.type == 11) {
				fujianArrExsit[2] = true;
			}
			// pdf文件
			else if (file.type == 12) {
				fujianArrExsit[3] = true;
			}
			else if (file.type == 13) {
				fujianArrExsit[4] = true;
			}
		}
		// 显示子项
		for (int i = 0; i < llFujianItemZongjianInformDetails.getChildCount(); i++) {
			View view = llFujianItemZongjianInformDetails.getChildAt(i);
			if (fujianArrExsit[i] == true) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < llFujianItemZongjianInformDetails.getChildCount(); i++) {
			View view = llFujianItemZongjianInformDetails.getChildAt(i);
			final int index = i;

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 图片
					if (index == 0) {
						ArrayList<String> path = new ArrayList<>();
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
							if (file.type == 1) {
								path.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 0, path, null);
					}

					else if (index == 1) {
						ArrayList<String> path = new ArrayList<>();
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
							if (file.type == 9) {
								path.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 5, path, null);

					}
					else if (index == 2) {
						ArrayList<String> path = new ArrayList<>();
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
							if (file.type == 11) {
								path.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 0, path, null);

					}
					// pdf
					else if (index == 3) {
						ArrayList<String> path = new ArrayList<>();
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
							if (file.type == 12) {
								path.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 4, path, null);

					}
					else if (index == 4) {
						ArrayList<String> path = new ArrayList<>();
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : informDetails.replyMimes) {
							if (file.type == 13) {
								path.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 3, path, null);

					}

				}
			});
		}

	}

	/**
	 * Same layout and type-to-child mapping as showReplyFujian, applied to
	 * informDetails.outputMimes and the output item container.
	 */
	public void showOutPutFujian() {

		boolean[] fujianArrExsit = new boolean[llOutputItemZongjianInformDetails.getChildCount()];
		for (int i = 0; i < fujianArrExsit.length; i++) {
			fujianArrExsit[i] = false;
		}
		for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
			// 图片
			if (file.type == 1) {
				fujianArrExsit[0] = true;
			}
			else if (file.type == 9) {
				fujianArrExsit[1] = true;
			}
			else if (file.type == 11) {
				fujianArrExsit[2] = true;
			}
			// pdf文件
			else if (file.type == 12) {
				fujianArrExsit[3] = true;
			}
			else if (file.type == 13) {
				fujianArrExsit[4] = true;
			}
		}
		// 显示子项
		for (int i = 0; i < llOutputItemZongjianInformDetails.getChildCount(); i++) {
			View view = llOutputItemZongjianInformDetails.getChildAt(i);
			if (fujianArrExsit[i] == true) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < llOutputItemZongjianInformDetails.getChildCount(); i++) {
			View view = llOutputItemZongjianInformDetails.getChildAt(i);
			final int index = i;

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 图片
					if (index == 0) {
						ArrayList<String> path = new ArrayList<>();
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
							if (file.type == 1) {
								path.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 0, path, null);
					}

					else if (index == 1) {
						ArrayList<String> path = new ArrayList<>();
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
							if (file.type == 9) {
								path.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 5, path, null);
					}
					else if (index == 2) {
						ArrayList<String> path = new ArrayList<>();
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
							if (file.type == 11) {
								path.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 0, path, null);
					}
					// pdf
					else if (index == 3) {
						ArrayList<String> path = new ArrayList<>();
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
							if (file.type == 12) {
								path.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 4, path, null);
					}
					else if (index == 4) {
						ArrayList<String> path = new ArrayList<>();
						for (NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes file : informDetails.outputMimes) {
							if (file.type == 13) {
								path.add(file.mime);
							}
						}
						Util.openFileListActivity(context, 3, path, null);
					}

				}
			});
		}

	}

	/**
	 * Only calls the superclass method.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 向缩略图添加标注
	 *
	 * @param mark
	 */
	private void tuzhibiaozhu(NoticeDetailInfo.MsgEntity.NoticeEntity.Mark mark) {

		if (mark != null) {

			// 计算坐标点转化为缩略图上的坐标点
			float scale_x = (float) (informDetails.design.page1_width / Util.dip2px(context, 80));
			float scale_y = (float) (informDetails.design.page1_height / Util.dip2px(context, 100));

			int loc_x = (int) (mark.loc_x / scale_x);
			int loc_y = (int) (mark.loc_y / scale_y);

			int mark_type = Integer.parseInt(mark.mark_type);
			ImageView design_mark = new ImageView(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(20, 20);
			params.setMargins((loc_x - 10), (loc_y - 10), 0, 0);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			design_mark.setLayoutParams(params);
			design_mark.setBackground(selectedDrawable(mark_type));

			rl_suolue.addView(design_mark, params);

		}

	}

	/**
	 * 选择相应的状态标记
	 *
	 * @param type
	 * @return
	 */
	public Drawable selectedDrawable(int type) {
		if (type == 2) {// 红色三角
			return getResources().getDrawable(R.drawable.pdf_red_sanjiao);
		} else if (type == 1) {// 红色圆
			return getResources().getDrawable(R.drawable.pdf_red_yuan);
		} else if (type == 0) {// 定位符
			return getResources().getDrawable(R.drawable.pdf_red_location);
		} else if (type == 3) {// 正方形
			return getResources().getDrawable(R.drawable.pdf_red_zhengfangxing);
		} else if (type == 4) {// 星星
			return getResources().getDrawable(R.drawable.pdf_red_xingxing);
		} else if (type == 5) {// 对钩
			return getResources().getDrawable(R.drawable.pdf_red_duigou);
		} else if (type == 6) {// 叉
			return getResources().getDrawable(R.drawable.pdf_red_cha);
		} else if (type == 7) {// camera
			return getResources().getDrawable(R.drawable.pdf_red_camera);
		} else if (type == 8) {// 传感器
			return getResources().getDrawable(R.drawable.pdf_red_sensor);
		} else if (type == 9) {// 电力盒
			return getResources().getDrawable(R.drawable.pdf_red_power_box);
		} else if (type == 10) {// 指针
			return getResources().getDrawable(R.drawable.pdf_red_indicator);
		} else {
			return getResources().getDrawable(R.drawable.pdf_red_yuan);
		}
	}

	/**
	 * Asks the server for the user's stored signature. A failed request, an empty signature or a
	 * failed download opens BaseSignatureActivity with the same request code. Otherwise the image
	 * is downloaded to a timestamp-named PNG and shown on the slot's icon, and for TO_SIGN1 and
	 * TO_SIGN2 it is also added to signFile. A non-200 errcode only shows a toast.
	 */
	private void getSignature(final int type) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params1 = new RequestParams();
		String token = SpUtils.getInstance(this).getString("token", "");
		params1.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getUserSignature, params1, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String s) {
				Intent intent = new Intent(context, BaseSignatureActivity.class); // 跳到签字界面
				startActivityForResult(intent, type);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getUserSignature", responseInfo.result.toString());
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String errcode = jsonObject.getString("errcode");
					String msg = jsonObject.getString("msg");
					if (errcode.equals("200")) {
						SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
						HttpUtils httpUtils = new HttpUtils();
						if (StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
							Intent intent = new Intent(context, BaseSignatureActivity.class); // 跳到签字界面
							startActivityForResult(intent, type);
						} else {
							// The millisecond timestamp makes each download target new, so the
							// delete before it only matters if a file with that name already
							// exists.
							final String picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
							File file = new File(picPath);
							if (file.exists()) {
								file.delete();
							}
							httpUtils.download(signatureInfo.getSignature(), picPath, true, true, new RequestCallBack<File>() {
								@Override
								public void onStart() {

								}

								@Override
								public void onLoading(long total, long current, boolean isUploading) {

								}

								@Override
								public void onFailure(HttpException e, String s) {
									Log.e("TAG", "BaseSignatureManage下载失败==");
									Intent intent = new Intent(context, BaseSignatureActivity.class); // 跳到签字界面
									startActivityForResult(intent, type);
								}

								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									switch (type) {
										case TO_SIGN1:
											ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
											signFile.add(new File(picPath));
											break;
										case TO_SIGN2:
											ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon1);
											signFile.add(new File(picPath));
											break;
										case TO_SIGN3:
											ImageLoader.getInstance().displayImage("file://" + picPath, ivSignIcon2);
											break;
										case TO_SIGN4:
											ImageLoader.getInstance().displayImage("file://" + picPath, ivSignIcon4);
											break;
									}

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

	/**
	 * Null until the first successful getDatas and replaced on every reload; the click handlers
	 * read it at click time.
	 */
	private NoticeDetailInfo.MsgEntity.NoticeEntity informDetails;
	/**
	 * URLs of type 12 and type 13 attachments, refilled in initPages and opened by the attachment
	 * children.
	 */
	private ArrayList<String> pdfUrlList = new ArrayList<>();
	private ArrayList<String> docUrlList = new ArrayList<>();
	/**
	 * Copies of the reply and output mimes, refreshed in initPages before the attachment children
	 * are built.
	 */
	private List<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity> reply = new ArrayList<>();
	private List<NoticeDetailInfo.MsgEntity.NoticeEntity.OutputMimes> output = new ArrayList<>();
	/**
	 * Signature image files collected from slots 1 and 2 and uploaded under the "sign" part by
	 * sendInform.
	 */
	private List<File> signFile = new ArrayList<>();
}
