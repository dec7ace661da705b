/*
 * Shows a form for replying to a notice. The form is prefilled from launch extras and stored
 * preferences, and it lets the user attach photos and a signature. The reply is then either sent
 * directly or handed to a transfer-signing list. onCreate calls fetchIntent, bindViews, initDatas
 * and bindListeners in that order, because initDatas reads the fields fetchIntent sets and writes
 * into the views bindViews finds. Attachments live in parallel structures: the thumbnail row,
 * pictureFileList indexed like that row, replyMimes for server attachments at the front of the
 * row, and upLoadFilePathList for locally picked paths. One picPath field and the isClickXmjlSign
 * flag carry the latest signature and the slot it was taken for.
 */
package com.mellania.ejianli.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.bean.InformDetailsResult;
import com.mellania.ejianli.bean.NoticeDetailInfo;
import com.mellania.ejianli.bean.ReplyFile;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.model.BaseModel;
import com.mellania.ejianli.model.InformModel;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.inform.CommonInformReplyZhuanqianListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用回复
 */
public class NoticeCommonReplyActivity extends BaseActivity {
	/**
	 * Request codes for the picker, the marking screen and the signature helper. Each is matched
	 * by a case in onActivityResult, so the three values must stay different.
	 */
	private static final int TO_PICK_PHOTO = 1;
	private static final int TO_MARK_PIC = 5;
	private static final int TO_SIGN = 6;
	/**
	 * Not shown in the form; forwarded unchanged to the transfer list screen in onRight1Click.
	 */
	private String car_title;
	private String car_group_id;
	private LinearLayout ll_jianli, ll_reply_time;
	private TextView tv_unit_name, tv_reply_time, tv_num_ziliao, tv_group_name,
			tv_reply_company;
	private EditText edt_detail_content, edt_notice_num, edt_work_content,
			edt_zhenggai_content;
	/**
	 * Shown as the replying company, while unit_name2 comes from preferences and fills
	 * tv_unit_name.
	 */
	private String unit_name;
	/**
	 * Address of an engineer signature that already exists. When it is non-empty, isLegal accepts
	 * the engineer check and initSignState may lock the form.
	 */
	private String sign_reply;
	private String content;

	private String project_group_name;
	private String ziliao_num;
	private String reply_time;
	private String extra_notice_id;
	private String token;
	private BitmapUtils bitmapUtils;
	private List<File> signFile = new ArrayList<File>();

	private HorizontalScrollView hsv_img_list;
	private LinearLayout ll_inform_img_list;
	private ImageView iv_inform_add_img;
	// 所有上传的附件集合
	private List<String> upLoadFilePathList = new ArrayList<String>();
	// 图片路径集合，下标与图片视图的下标对应
	private List<String> pictureFileList = new ArrayList<String>();
	private String curentZhaoxianjiPicPath;
	private String unitId;
	/**
	 * Server attachments from the extras, which can be null when the extra is absent. They are
	 * added to the row first, so entry i here matches view index i until the network items are
	 * deleted, and deletion removes from both in step.
	 */
	private List<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity> replyMimes;
	private RelativeLayout rl_gcs_parent;
	private TextView tv_gcs_tag;
	private ImageView iv_gcs_sign_icon;
	private ImageView iv_gcs_sign;
	private RelativeLayout rl_xmjl_parent;
	private TextView tv_xmjl_tag;
	private ImageView iv_xmjl_sign_icon;
	private ImageView iv_xmjl_sign;
	private String reply_work;
	private String reply_content;
	/**
	 * Address of the existing project lead signature. Like sign_reply, it decides what
	 * initSignState shows and what isLegal accepts.
	 */
	private String sign_reply_leader;
	// 要删除的附件的集合
	private List<String> deleteNetIdList = new ArrayList<String>();
	private String reply_user;// 回复人id
	private String userLever;
	private TextView tv_inform_detail_content;
	/**
	 * Local path of the most recently captured signature, from either slot. It is null until a
	 * signature is taken, and it satisfies either signature check in isLegal.
	 */
	private String picPath;
	/**
	 * Defaults to 0 when the extra is missing. It selects the track code and the finish path in
	 * sendNotice, and it is forwarded to the transfer screen.
	 */
	private int notice_type = 0;
	/**
	 * Set by the signature click just before getSignature. It is read later, when the signature
	 * comes back, to choose which icon shows it.
	 */
	private boolean isClickXmjlSign = true;
	/**
	 * Created during field initialisation on the UI thread, so posted work runs on the main
	 * looper.
	 */
	private Handler handler = new Handler();
	private String unit_name2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.notice_reply_common);
		// Registered here and removed in onDestroy, so the collector holds the activity only while
		// it is alive.
		ActivityCollector.addActivity(this);
		fetchIntent();
		bindViews();
		initDatas();
		bindListeners();
		rl_gcs_parent = (RelativeLayout) findViewById(R.id.rl_gcs_parent);
	}

	/**
	 * Copies every launch extra into fields. A string extra that is absent becomes null, and
	 * initDatas copes with that for reply_time, reply_content, reply_work and replyMimes.
	 */
	private void fetchIntent() {
		// 用户等级
		userLever = SpUtils.getInstance(context).get("userlevel", "");
		Intent intent = getIntent();
		reply_time = intent.getStringExtra("reply_time");
		ziliao_num = intent.getStringExtra("ziliao_num");
		extra_notice_id = intent.getStringExtra("extra_notice_id");
		unit_name = intent.getStringExtra("name");
		content = intent.getStringExtra("content");
		project_group_name = intent.getStringExtra("project_group_name");
		token = SpUtils.getInstance(context).getString("token", "");
		sign_reply = intent.getStringExtra("sign_reply");
		sign_reply_leader = intent.getStringExtra("sign_reply_leader");
		reply_content = intent.getStringExtra("reply_content");
		reply_work = intent.getStringExtra("reply_work");
		unitId = intent.getStringExtra("unitId");
		// Unchecked cast of the serialized list. A missing extra yields null, which later code
		// guards with Util.isListNotNull.
		replyMimes = (List<NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity>) intent
				.getSerializableExtra("replyMimes");
		car_title = intent.getStringExtra("car_title");
		car_group_id = intent.getStringExtra("car_group_id");
		reply_user = intent.getStringExtra("reply_user");
		notice_type = intent.getIntExtra("notice_type", 0);

	}


	/**
	 * Looks up every view the later steps write to. It must run before initDatas and
	 * bindListeners, or those would dereference null fields.
	 */
	private void bindViews() {
		ll_jianli = (LinearLayout) findViewById(R.id.ll_jianli);
		tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
		edt_detail_content = (EditText) findViewById(R.id.edt_detail_content);
		edt_notice_num = (EditText) findViewById(R.id.edt_notice_num);
		edt_work_content = (EditText) findViewById(R.id.edt_work_content);
		edt_zhenggai_content = (EditText) findViewById(R.id.edt_zhenggai_content);
		tv_reply_time = (TextView) findViewById(R.id.tv_reply_time);
		tv_num_ziliao = (TextView) findViewById(R.id.tv_num_ziliao);

		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		tv_reply_company = (TextView) findViewById(R.id.tv_reply_company);

		ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list);
		hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list);
		iv_inform_add_img = (ImageView) findViewById(R.id.iv_inform_add_img);

        ll_reply_time = (LinearLayout) findViewById(R.id.ll_reply_time);

		// 工程师签字
		rl_gcs_parent = (RelativeLayout) findViewById(R.id.rl_gcs_parent);
		tv_gcs_tag = (TextView) findViewById(R.id.tv_gcs_tag);
		iv_gcs_sign_icon = (ImageView) findViewById(R.id.iv_gcs_sign_icon);
		iv_gcs_sign = (ImageView) findViewById(R.id.iv_gcs_sign);
		// 项目经理签字
		rl_xmjl_parent = (RelativeLayout) findViewById(R.id.rl_xmjl_parent);
		tv_xmjl_tag = (TextView) findViewById(R.id.tv_xmjl_tag);
		iv_xmjl_sign_icon = (ImageView) findViewById(R.id.iv_xmjl_sign_icon);
		iv_xmjl_sign = (ImageView) findViewById(R.id.iv_xmjl_sign);

	}

	/**
	 * Both signature buttons share getSignature and differ only in the flag they set first.
	 */
	private void bindListeners() {
		// 点击项目经理签字
		iv_xmjl_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickXmjlSign = true;
				getSignature();
			}
		});

		// 点击工程师签字
		iv_gcs_sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClickXmjlSign = false;
				getSignature();
			}
		});

		iv_inform_add_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowImagePicker();
			}
		});

	}

	/**
	 * 
	 * 调用本地相册
	 * 
	 */
	private void ShowImagePicker() {
		// Passes TO_PICK_PHOTO so the chosen paths arrive in the first case of onActivityResult.
		Util.startPickPhotoActivity(context, true, TO_PICK_PHOTO, true, true);
	}

	/**
	 * 
	 * 添加图片视图
	 * 
	 */
	private void addPictureImageView(final String picPath) {

		// 将图片的路径放到另外一个集合中,下标与视图对应,用于删除
		pictureFileList.add(picPath);
		// Inflated without a parent; the size and margin come from the params given to addView
		// below.
		View view = LayoutInflater.from(this).inflate(R.layout.item_task_upload,
				null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
		
		ImageView iv_is_upload_sign = (ImageView)view.findViewById(R.id.iv_is_upload_sign);
		
		// Hides the upload marker on every thumbnail this screen adds.
		iv_is_upload_sign.setVisibility(View.GONE);

		// Square thumbnail of 60 dp converted by Util.dip2px, with a 10 dp gap on the right.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Util.dip2px(context, 60), Util.dip2px(context, 60));
		params.rightMargin = Util.dip2px(context, 10);

		if (picPath.startsWith("http")) {
			bitmapUtils.display(iv, picPath);
		} else {
			ImageLoader.getInstance().displayImage("file://" + picPath, iv);
		}
		ll_inform_img_list.addView(view, params);
		// Posted so the scroll runs after the row has laid out the new child; scrolling at once
		// would use the old width and stop short of the new thumbnail.
		handler.post(new Runnable() {
			@Override
			public void run() {
				hsv_img_list.fullScroll(hsv_img_list.FOCUS_RIGHT);

			}
		});
		// The tag is the index of the path just added; for example, the third picture gets tag 2.
		// The delete handlers read it back to find the entries to remove.
		view.setTag(pictureFileList.size() - 1);// 设置view标签是图片在集合中的下标,用来删除

		// 设置长按监听
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Deletion is offered only while the add button is visible. initSignState hides
				// that button whenever the reply is locked, which keeps existing attachments in
				// place.
				if (picPath.startsWith("http")) {
					// 网络地址
					if (iv_inform_add_img.getVisibility() == View.VISIBLE) {
						new AlertDialog.Builder(context)
								.setTitle("是否删除？")
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 得到图片在集合中的下标
												int index = (Integer) view
														.getTag();
												//先得到集合中的路径
												String s = pictureFileList
														.get(index);
												// Relies on network pictures filling the front of
												// the row, so the view index is also the replyMimes
												// index. The id is queued so the send request can
												// ask the server to drop it.
												NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity currentNetFile = replyMimes
														.get(index);// 得到当前网络图片的对象
												deleteNetIdList.add(""
														+ currentNetFile.extra_notice_mime_id);// 准备删除集合中保存的是id

												// Removing the entity keeps replyMimes aligned with
												// the row. It also shrinks the offset that the local
												// branch subtracts.
												replyMimes.remove(index);
												// 在集合中删除路径
												ll_inform_img_list
														.removeViewAt(index);
												pictureFileList.remove(index);

												// Renumbers every tag so tags equal positions again.
												// For example, after deleting tag 1 from views
												// tagged 0, 1, 2, the remaining two become 0 and 1.
												for (int i = 0; i < ll_inform_img_list
														.getChildCount(); i++) {
													// 重新给view设置标签
													ll_inform_img_list
															.getChildAt(i)
															.setTag(i);
												}

											}
										}).show();

					}
				} else {
					// 本地地址
					if (iv_inform_add_img.getVisibility() == View.VISIBLE) {
						new AlertDialog.Builder(context)
								.setTitle("是否删除？")
								.setNegativeButton("否",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 得到图片在集合中的下标
												int index = (Integer) view
														.getTag();
												// 先得到集合中的路径
												String filePath = pictureFileList
														.get(index);

												// For a name starting with 1_, the key is the part
												// after the first underscore, cut at the next
												// underscore or dot. For example, 1_abc.jpg or
												// 1_abc_2.jpg both give abc, and every upload path
												// containing abc is removed, not just this one.
												File file = new File(filePath);
												// 以1_开头的文件，按名字删除上传集合中所有相关的路径
												if (file.getName()
														.startsWith("1_")) {
													// 取文件名中_后边的部分
													String[] picNameArr = file
															.getName()
															.split("\\.")[0]
															.split("_");
													// 遍历upLoadFilePathList集合，根据名字相同的条件删除所有的。
													for (int i = 0; i < upLoadFilePathList
															.size(); i++) {
														String name = upLoadFilePathList
																.get(i);
														// Substring match: any path containing the key
														// anywhere is removed.
														if (name
																.contains(picNameArr[1])) {
															upLoadFilePathList
																	.remove(i);
															i--;// 删除元素，下标需要前移
														}
													}
												} else {

													// upLoadFilePathList holds local paths only, in the
													// same order as the local thumbnails that follow the
													// network ones. For example, with 2 network pictures
													// a local view at index 3 maps to upload index 1.
													// With no network pictures the two indices coincide.
													if (Util.isListNotNull(replyMimes)) {
														upLoadFilePathList
																.remove(index
																		- replyMimes
																				.size());

													} else {
														upLoadFilePathList
																.remove(index);
													}
												}

												// The view and its path go at the same index so the
												// row and pictureFileList stay parallel before the
												// tags are renumbered.
												ll_inform_img_list
														.removeViewAt(index);
												pictureFileList.remove(index);// 删除存放图片路径的集合的元素

												// 重新给view设置标签
												for (int i = 0; i < ll_inform_img_list
														.getChildCount(); i++) {
													ll_inform_img_list
															.getChildAt(i)
															.setTag(i);
												}

											}

										}).show();
					}
				}

				// Returning true consumes the long press, so no click is delivered afterwards.
				return true;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and results without data are ignored, so nothing is added to any list.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case TO_PICK_PHOTO:// 相册返回
				ArrayList<String> selectPicPathList = data
						.getStringArrayListExtra("picker_result");
				if (Util.isListNotNull(selectPicPathList)) {
					// Only a single pick offers marking; several picks are added straight away
					// without marking.
					if (selectPicPathList.size() == 1) {
						final String path = selectPicPathList.get(0);
						Util.showDialog(context, "是否标记图片?", "否", "是",
								new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
										// Adds the picture unmarked. The upload list and the
										// thumbnail row are both extended, so their order stays
										// matched.
										upLoadFilePathList.add(path);
										addPictureImageView(path);
									}
								}, new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {
										// Sends the picture to BasePicMarkActivity; the marked
										// copy returns through the TO_MARK_PIC case.
										Intent intent = new Intent(context,
												BasePicMarkActivity.class);
										intent.putExtra("path", path);
										startActivityForResult(intent,
												TO_MARK_PIC);
									}
								});

					} else {
						for (String path : selectPicPathList) {
							// 添加到提交图片的集合中
							upLoadFilePathList.add(path);
							addPictureImageView(path);
						}
					}
				}
				break;
			case TO_MARK_PIC:
				// Only the first path of the returned list is used as the marked picture.
				List<String> picPathList = (List<String>) data
						.getSerializableExtra("picPathList");
				upLoadFilePathList.add(picPathList.get(0));
				addPictureImageView(picPathList.get(0));
				break;
			case TO_SIGN:
				// Same update as the getSignature success callback: stores the path and shows it
				// on the icon of the slot chosen by the flag.
				picPath = data.getStringExtra("path");
				if (isClickXmjlSign) {
					ImageLoader.getInstance().displayImage("file://" + picPath,
							iv_xmjl_sign_icon);
				} else {
					ImageLoader.getInstance().displayImage("file://" + picPath,
							iv_gcs_sign_icon);
				}
				break;
			default:
				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void initDatas() {
		// Must be built before the network pictures below are added, because addPictureImageView
		// displays http addresses with it.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.picture_suoluetu);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.picture_suoluetu);

		setBaseTitle("回复通知单");
		// Default label for the send action; initSignState may clear it for a locked reply.
		setRight1Text("发送");
		// 设置时间
		if (reply_time != null) {
			tv_reply_time.setText(TimeTools.parseTimeYmd(reply_time));
		} else {
			ll_reply_time.setVisibility(View.GONE);
		}
		// 回复公司
		tv_reply_company.setText(unit_name);
		// 通知单编号
		tv_num_ziliao.setText(ziliao_num);

		unit_name2 = SpUtils.getInstance(context).get("unit_name", "");
		tv_unit_name.setText(unit_name2);

		// 工程名称
		tv_group_name.setText(project_group_name);
		// Notice number and content are for display only; they are filled and then disabled.
		edt_notice_num.setText(ziliao_num);
		edt_detail_content.setText(content);

		edt_notice_num.setEnabled(false);
		edt_detail_content.setEnabled(false);

		if (!StringUtil.isNullOrEmpty(reply_content)) {
			edt_zhenggai_content.setText(reply_content);
		}

		if (!StringUtil.isNullOrEmpty(reply_work)) {
			edt_work_content.setText(reply_work);
		}
		// 显示已经存在的网络图片
		if (Util.isListNotNull(replyMimes)) {
			// Added before any local pick can happen, so the server pictures take indices 0 to
			// n-1. The deletion arithmetic depends on this order.
			for (NoticeDetailInfo.MsgEntity.NoticeEntity.ReplyMimesEntity file : replyMimes) {
				addPictureImageView(file.mime);
			}

		}

		// Runs last so it can disable fields that the steps above have already filled.
		initSignState();
	}

	/**
	 * Sets the signature slots and editability from two inputs: whether reply_user is set and
	 * differs from the stored user_id, and whether the stored level is 3 or 4. An existing
	 * engineer signature (sign_reply) locks the text fields and hides the add button in every
	 * branch except the one where this user replied at level 3 or 4.
	 */
	private void initSignState() {
		String userId = SpUtils.getInstance(context).getString("user_id", "");
		int level = Util
				.parseInt((SpUtils.getInstance(context).getString("level", "")));
		// True only when a reply author is known and it is someone else. An empty reply_user falls
		// to the else branch, as if the user had replied.
		if (!StringUtil.isNullOrEmpty(reply_user) && !userId.equals(reply_user)) {
			// 不是自己回复的
			if (level == 3 || level == 4) {
				// An empty label leaves this user with no send action, so the reply is view only.
				setRight1Text("");
				// 工程师、总工
				rl_gcs_parent.setVisibility(View.VISIBLE);
				if (!StringUtil.isNullOrEmpty(sign_reply)) {
					bitmapUtils.display(iv_gcs_sign_icon, sign_reply);
				}
				// The engineer slot shows the stored signature but offers no button to sign again.
				iv_gcs_sign.setVisibility(View.GONE);

				edt_zhenggai_content.setEnabled(false);
				edt_work_content.setEnabled(false);
				iv_inform_add_img.setVisibility(View.GONE);

				if (!StringUtil.isNullOrEmpty(sign_reply_leader)) {
					rl_xmjl_parent.setVisibility(View.VISIBLE);
					bitmapUtils.display(iv_xmjl_sign_icon, sign_reply_leader);
					iv_xmjl_sign.setVisibility(View.GONE);
				} else {
					rl_xmjl_parent.setVisibility(View.GONE);
				}
			} else {
				setRight1Text("发送");
				// 其它角色
				rl_xmjl_parent.setVisibility(View.VISIBLE);
				if (!StringUtil.isNullOrEmpty(sign_reply_leader)) {
					bitmapUtils.display(iv_xmjl_sign_icon, sign_reply_leader);
				}
				iv_xmjl_sign.setVisibility(View.VISIBLE);

				// Once the engineer has signed, the content, work fields and attachment button are
				// locked for this role.
				if (!StringUtil.isNullOrEmpty(sign_reply)) {
					rl_gcs_parent.setVisibility(View.VISIBLE);
					bitmapUtils.display(iv_gcs_sign_icon, sign_reply);
					iv_gcs_sign.setVisibility(View.GONE);

					edt_zhenggai_content.setEnabled(false);
					edt_work_content.setEnabled(false);
					iv_inform_add_img.setVisibility(View.GONE);
				} else {
					rl_gcs_parent.setVisibility(View.GONE);
				}
			}
		} else {
			// 没有回复人或是自己回复的
			setRight1Text("发送");
			if (level == 3 || level == 4) {
				// 工程师、总工
				rl_gcs_parent.setVisibility(View.VISIBLE);
				if (!StringUtil.isNullOrEmpty(sign_reply)) {
					bitmapUtils.display(iv_gcs_sign_icon, sign_reply);
				}
				// The user may sign as engineer even when a signature already exists; the new one
				// replaces it only locally, in picPath.
				iv_gcs_sign.setVisibility(View.VISIBLE);

				// 有项目经理签字
				if (!StringUtil.isNullOrEmpty(sign_reply_leader)) {
					rl_xmjl_parent.setVisibility(View.VISIBLE);
					bitmapUtils.display(iv_xmjl_sign_icon, sign_reply_leader);
					iv_xmjl_sign.setVisibility(View.GONE);
				} else {
					rl_xmjl_parent.setVisibility(View.GONE);
				}
			} else {
				// 其它角色
				rl_xmjl_parent.setVisibility(View.VISIBLE);
				if (!StringUtil.isNullOrEmpty(sign_reply_leader)) {
					bitmapUtils.display(iv_xmjl_sign_icon, sign_reply_leader);
				}
				iv_xmjl_sign.setVisibility(View.VISIBLE);

				if (!StringUtil.isNullOrEmpty(sign_reply)) {
					rl_gcs_parent.setVisibility(View.VISIBLE);
					bitmapUtils.display(iv_gcs_sign_icon, sign_reply);
					iv_gcs_sign.setVisibility(View.GONE);

					edt_zhenggai_content.setEnabled(false);
					edt_work_content.setEnabled(false);
					iv_inform_add_img.setVisibility(View.GONE);
				} else {
					rl_gcs_parent.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 发送
	 */

	@Override
	public void onRight1Click() {
		// Nothing is sent unless isLegal passes; it shows its own toast on failure.
		super.onRight1Click();

		// 判空
		if (isLegal()) {
			// 判断用户等级
			int level = Util.parseInt(SpUtils.getInstance(context).getString(
					"level", ""));
			// Level 3 and 4 users choose between sending now and passing the reply to another
			// signer; other levels always send directly.
			if (level == 3 || level == 4) {
				// 工程师、总工
				Util.showDialog(context, "是否转签?", "否", "是",
						new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								// The first listener sends at once; the second builds the transfer
								// request below.
								sendNotice();
							}
						}, new DialogButtonOnClickListener() {
							@Override
							public void onClick(View v) {
								Intent share = new Intent(context,
										CommonInformReplyZhuanqianListActivity.class);
								share.putExtra("car_title", car_title);
								share.putExtra("car_type", "104");
								share.putExtra("notice_type", notice_type);
								// String concatenation turns a missing notice id into the text
								// null rather than a null extra.
								share.putExtra("car_id", ""
										+ extra_notice_id);
								share.putExtra("car_group_id", car_group_id);
								share.putExtra("car_content", ""
										+ edt_zhenggai_content.getText()
												.toString());

								share.putExtra("informReplyWork",
										edt_work_content.getText().toString()
												.trim());
								share.putExtra("unitId", unitId);

								// The extra is set only when something was deleted. The value is
								// ArrayList.toString, so ids 7 and 9 arrive as [7, 9].
								if (Util.isListNotNull(deleteNetIdList)) {
									share.putExtra("informDelMimeIds",
											deleteNetIdList.toString());

								}

								// A fresh list holding only local paths, cast to Serializable for
								// the extra; http addresses are dropped.
								List<String> informUpLoadFilePathList = new ArrayList<String>();
								for (String path : upLoadFilePathList) {
									if (!path.startsWith("http")) {
										informUpLoadFilePathList.add(path);
									}
								}
								share.putExtra("informUpLoadFilePathList",
										(Serializable) informUpLoadFilePathList);

								// May be null when no new signature was captured and the existing
								// server signature passed the check.
								share.putExtra("informSignPicPath", picPath);

								startActivity(share);
							}
						});

			} else {
				// 其它角色
				sendNotice();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}

	/**
	 * 判空
	 */
	private boolean isLegal() {
		// Checks run in order, and the first failure shows a short toast (duration 0 is
		// Toast.LENGTH_SHORT) and returns false.
		boolean isLegal = false;

		if (StringUtil.isNullOrEmpty(""
				+ edt_zhenggai_content.getText().toString().trim())) {
			// The content field is always required.
			Toast.makeText(context, "详细内容不能为空", 0).show();
		} else if (ll_jianli.getVisibility() == View.VISIBLE
				&& StringUtil.isNullOrEmpty(""
						+ edt_work_content.getText().toString().trim())) {
			// Work content is required only while ll_jianli is visible.
			Toast.makeText(context, "完成的工作内容不能为空", 0).show();
		} else {
			// 验证签字
			int level = Util.parseInt(SpUtils.getInstance(context).getString(
					"level", ""));
			// For level 3 or 4 an existing engineer signature or any captured picPath is enough.
			// Because picPath is shared, a signature taken in either slot passes this check.
			if (level == 3 || level == 4) {
				if (StringUtil.isNullOrEmpty(sign_reply) && StringUtil.isNullOrEmpty(picPath)) {
					Toast.makeText(context, "工程师签字不能为空", 0).show();
				} else {
					isLegal = true;

				}
			} else {
				// Other levels need an existing project lead signature or any captured picPath.
				if (StringUtil.isNullOrEmpty(sign_reply_leader)&& StringUtil.isNullOrEmpty(picPath)) {
					Toast.makeText(context, "项目负责人签字不能为空", 0).show();
				} else {
					isLegal = true;

				}

			}

		}
		return isLegal;
	}

	/**
	 * Sends the reply with the upload paths, the signature path, the trimmed texts and the deleted
	 * ids. deleteNetIdList.toString gives [] when nothing was deleted. On success it records a
	 * track entry, returns notice_id to the caller and closes the screen.
	 */
	private void sendNotice() {
		// 本地文件
		List<File> uploadFileList = new ArrayList<File>();
		for (String path : upLoadFilePathList) {
			if (!path.startsWith("http")) {
				uploadFileList.add(new File(path));
			}
		}

		Request request = InformModel.requstSendCommonInform(context,
				extra_notice_id, upLoadFilePathList, picPath,
				edt_zhenggai_content.getText().toString().trim(),
				edt_work_content.getText().toString().trim(), false,
				deleteNetIdList.toString(),
				new OnRequestSuccessListener<String>() {
					@Override
					public void onSuccess(String result) {
						// The project group id is read from preferences at success time and
						// defaults to null.
						final String project_group_id = SpUtils.getInstance(
								context).get("project_group_id", null);
						// Type 1 records a track with code 14. Its result is set in the else
						// branch below, because type 1 is not 0.
						if (notice_type == 1) {
							AddTrackUtils.INSTANCE.addTrack(context, true,
									project_group_id,
									"14",
									extra_notice_id, new AddTrackCallBack() {
										@Override
										public void finishNow(
												boolean isFinishActivity) {
											// The launching intent is reused as the result, with
											// notice_id added so the caller can tell which notice
											// was answered.
											Intent intent = getIntent();
											intent.putExtra("notice_id",
													extra_notice_id);
											setResult(RESULT_OK, intent);
											finish();
										}
									});
						}

						// Type 0 records a track with code 3 and finishes only from its callback.
						// Any other type, type 1 included, sets the result and finishes
						// immediately.
						if (notice_type == 0) {
							AddTrackUtils.INSTANCE.addTrack(context, true,
									project_group_id, "3",
									extra_notice_id, new AddTrackCallBack() {
										@Override
										public void finishNow(
												boolean isFinishActivity) {
											Intent intent = getIntent();
											intent.putExtra("notice_id",
													extra_notice_id);
											setResult(RESULT_OK, intent);
											finish();
										}
									});
						} else {
							Intent intent = getIntent();
							intent.putExtra("notice_id", extra_notice_id);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
		addVolleyThread(request);
	}

	/*
	 * 获取签字的方法
	 */
	private void getSignature() {
		// Requests a signature with TO_SIGN as its request code. The path may come back through
		// this success callback or through the TO_SIGN case of onActivityResult, and both write
		// picPath and update the icon picked by isClickXmjlSign.
		List<HttpHandler> httpHandlerList = BaseModel.getSignature(this,
				TO_SIGN, new OnRequestSuccessListener<String>() {
					@Override
					public void onSuccess(String result) {
						picPath = result;
						if (isClickXmjlSign) {
							ImageLoader.getInstance().displayImage(
									"file://" + picPath, iv_xmjl_sign_icon);
						} else {
							ImageLoader.getInstance().displayImage(
									"file://" + picPath, iv_gcs_sign_icon);
						}
					}
				});
		addXUtilThreadList(httpHandlerList);
	}


	/**
	 * Adapter for reply rows: each row shows the replier's label, the reply text and one button
	 * per attachment type that is present.
	 */
	class MyAdapter extends BaseListAdapter<InformDetailsResult.Reply> {

		public MyAdapter(Context context, List<InformDetailsResult.Reply> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The row layout is inflated once and its views are cached in a ViewHolder stored as
			// the view tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_inform_detail,
						null);
				viewHolder = new ViewHolder();
				viewHolder.tv_tag = (TextView) convertView
						.findViewById(R.id.tv_rely_tag);
				viewHolder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_rely_content);

				viewHolder.tv_img_list = (TextView) convertView
						.findViewById(R.id.tv_reply_img_list);
				viewHolder.tv_shipin_list = (TextView) convertView
						.findViewById(R.id.tv_reply_shipin_list);
				viewHolder.tv_yinpin_list = (TextView) convertView
						.findViewById(R.id.tv_reply_yinpin_list);
				viewHolder.tv_word_list = (TextView) convertView
						.findViewById(R.id.tv_reply_word_list);
				viewHolder.tv_pdf_list = (TextView) convertView
						.findViewById(R.id.tv_reply_pdf_list);
				viewHolder.tv_xls_list = (TextView) convertView
						.findViewById(R.id.tv_reply_xls_list);
				viewHolder.ll_file_list = (LinearLayout) convertView
						.findViewById(R.id.ll_reply_file_list);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			InformDetailsResult.Reply reply = list.get(position);
			// The label is the reply name followed by 回复内容:, or just 回复内容: when the name is null
			// or empty.
			if (!StringUtil.isNullOrEmpty(reply.name)) {
				viewHolder.tv_tag.setText(reply.name + "回复" + "内容:");
			} else {
				viewHolder.tv_tag.setText("回复" + "内容:");
			}

			viewHolder.tv_content.setText(reply.reply_content);

			// Fresh lists for each bind. They are final so this row's listeners capture this row's
			// attachments, not those of whatever row used the recycled view before.
			final ArrayList<ReplyFile> imgList = new ArrayList<ReplyFile>();
			final List<ReplyFile> shipinList = new ArrayList<ReplyFile>();
			final List<ReplyFile> yinpinList = new ArrayList<ReplyFile>();
			final List<ReplyFile> wordList = new ArrayList<ReplyFile>();
			final List<ReplyFile> pdfList = new ArrayList<ReplyFile>();
			final List<ReplyFile> xlsList = new ArrayList<ReplyFile>();

			// Server type codes 1 to 5 and 9 each go to a list, and any other code is skipped. The
			// container is shown whenever attachments exist, even if every attachment had an
			// unknown code and every button stays hidden.
			if (reply.replyMimes != null && reply.replyMimes.size() > 0) {
				for (ReplyFile myFile : reply.replyMimes) {
					switch (myFile.type) {
					case 1:
						imgList.add(myFile);
						break;
					case 2:
						shipinList.add(myFile);
						break;
					case 3:
						yinpinList.add(myFile);
						break;
					case 4:
						wordList.add(myFile);
						break;
					case 5:
						pdfList.add(myFile);
						break;
					case 9:
						xlsList.add(myFile);
						break;

					default:
						break;
					}
				}
				viewHolder.ll_file_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.ll_file_list.setVisibility(View.GONE);
			}

			// Each button is shown only when its list is non-empty; otherwise a recycled row could
			// keep a stale button.
			if (imgList.size() > 0) {
				viewHolder.tv_img_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_img_list.setVisibility(View.GONE);
			}
			if (shipinList.size() > 0) {
				viewHolder.tv_shipin_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_shipin_list.setVisibility(View.GONE);
			}
			if (yinpinList.size() > 0) {
				viewHolder.tv_yinpin_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_yinpin_list.setVisibility(View.GONE);
			}
			if (pdfList.size() > 0) {
				viewHolder.tv_pdf_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_pdf_list.setVisibility(View.GONE);
			}
			if (wordList.size() > 0) {
				viewHolder.tv_word_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_word_list.setVisibility(View.GONE);
			}
			if (xlsList.size() > 0) {
				viewHolder.tv_xls_list.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_xls_list.setVisibility(View.GONE);
			}

			// 文件列表类型：0图片 1视频 2音频 3word 4pdf 5xls
			viewHolder.tv_img_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Names and addresses are collected in parallel when the button is tapped.
					// Server code 1 becomes list type 0 here; the other buttons map 2, 3, 4, 5 and
					// 9 to 1, 2, 3, 4 and 5.
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();
					for (ReplyFile file : imgList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(context,
							0, urlList, nameList);
				}
			});
			// Listeners are set again on every bind, replacing the ones left by the previous use
			// of the view.
			viewHolder.tv_shipin_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();
					for (ReplyFile file : shipinList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(context,
							1, urlList, nameList);
				}
			});
			viewHolder.tv_yinpin_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();
					for (ReplyFile file : yinpinList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(context,
							2, urlList, nameList);
				}
			});
			viewHolder.tv_pdf_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();
					for (ReplyFile file : pdfList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(context, 4,
							urlList, nameList);
				}
			});
			viewHolder.tv_word_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();
					for (ReplyFile file : wordList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(context, 3,
							urlList, nameList);
				}
			});
			viewHolder.tv_xls_list.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<String> nameList = new ArrayList<String>();
					ArrayList<String> urlList = new ArrayList<String>();
					for (ReplyFile file : xlsList) {
						nameList.add(file.name);
						urlList.add(file.mime);
					}
					Util.openFileListActivity(context, 5,
							urlList, nameList);
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's child views so getItemView looks each one up only once per inflated row.
		 */
		class ViewHolder {
			TextView tv_tag;
			TextView tv_content;
			TextView tv_img_list;
			TextView tv_shipin_list;
			TextView tv_yinpin_list;
			TextView tv_word_list;
			TextView tv_pdf_list;
			TextView tv_xls_list;
			LinearLayout ll_file_list;

		}
	}

}
