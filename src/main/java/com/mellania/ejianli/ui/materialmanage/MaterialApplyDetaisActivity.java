/*
 * Shows one material application, fetched by its apply_id, and lets the current user act on it
 * according to the pageType passed in the Intent. onCreate reads the extras, binds views and
 * listeners, and loads the user id and a storekeeper flag from SpUtils before requesting the
 * details. Only after that request succeeds does initPage decide which rows and buttons are
 * visible, so the click handlers depend on detailsResult and pageType already being set. Every
 * action path, whether direct, through a dialog or through a picker screen, ends in a
 * MaterialModel request whose success sets RESULT_OK and finishes the screen. A popup shows a QR
 * code built from an encrypted link to the application.
 */
package com.mellania.ejianli.ui.materialmanage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.bean.MaterialApplyDetailsResult;
import com.mellania.ejianli.bean.MaterialApplyDetailsResult.Order;
import com.mellania.ejianli.model.MaterialModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.OnRequestSuccessListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MyListView;
import com.mellania.util.DesUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.lidroid.xutils.http.HttpHandler;

import java.util.List;

public class MaterialApplyDetaisActivity extends BaseActivity {
	/**
	 * Request codes read by onActivityResult: 1 returns the person chosen while submitting in mode
	 * 1, 2 returns the receiver chosen by the approver in mode 2, and 3 returns a replacement
	 * receiver sent through requestReceiverChange.
	 */
	private static final int TO_SELECT_APPROVER = 1;
	private static final int TO_SELECT_LINGLIAOREN = 2;
	private static final int TO_CHANGE_LINGLIAOREN = 3;
	/**
	 * Current mode, which initPage can rewrite from 3 or 4 to 5 when status is 6. The click
	 * handlers see the rewritten value, while initPageType keeps the value from the Intent.
	 */
	private int pageType;
	private LinearLayout ll_saoyisao;// 扫一扫
	private MyListView lv;
	private LinearLayout ll_apply;// 申请人所在条目
	private TextView tv_apply_name;
	private LinearLayout ll_fuzeren;// 负责人所在条目
	private TextView tv_fuzeren_name;
	private LinearLayout ll_approver;// 审批者所在条目
	private TextView tv_approver_name;
	private LinearLayout ll_recieve;// 接收者所在条目
	private TextView tv_recieve_name;
	private Button bt_recieve_change;// 领料人变更按钮
	private LinearLayout ll_suggestion;// 意见所在条目
	private EditText et_suggestion;
	private LinearLayout ll_operate;// 操作布局
	private Button bt_gray;// 置灰按钮
	private Button bt_red;// 高亮按钮
	private String apply_id;
	private String userId;
	private MaterialApplyDetailsResult detailsResult;
	private PopupWindow pw;
	/**
	 * Mode as launched, used only to decide whether the right-hand title text opening the approval
	 * opinion is shown, so it still works after pageType has become 5.
	 */
	private int initPageType;
	private TextView tv_received;
	/**
	 * Only the string "1" shows the handover button in mode 4; the empty default hides it.
	 */
	private String shigongfang_material_kuguanyuan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_material_apply_detais);
		// fetchIntent must run before getDatas because the request needs apply_id, and initDatas
		// must run before the response arrives because initPage compares userId with the returned
		// ids.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}

	private void fetchIntent() {
		Intent intent = getIntent();
		// A missing extra gives 0, which falls to the last branch of initPage and hides every
		// action area.
		pageType = intent.getIntExtra("pageType", 0);
		initPageType = pageType;
		apply_id = intent.getStringExtra("apply_id");
	}

	private void bindViews() {
		ll_saoyisao = (LinearLayout) findViewById(R.id.ll_saoyisao);
		lv = (MyListView) findViewById(R.id.lv);
		ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
		tv_apply_name = (TextView) findViewById(R.id.tv_apply_name);
		ll_fuzeren = (LinearLayout) findViewById(R.id.ll_fuzeren);
		tv_fuzeren_name = (TextView) findViewById(R.id.tv_fuzeren_name);
		ll_approver = (LinearLayout) findViewById(R.id.ll_approver);
		tv_approver_name = (TextView) findViewById(R.id.tv_approver_name);
		ll_recieve = (LinearLayout) findViewById(R.id.ll_recieve);
		bt_recieve_change = (Button) findViewById(R.id.bt_recieve_change);
		tv_recieve_name = (TextView) findViewById(R.id.tv_recieve_name);
		ll_suggestion = (LinearLayout) findViewById(R.id.ll_suggestion);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		ll_operate = (LinearLayout) findViewById(R.id.ll_operate);
		bt_gray = (Button) findViewById(R.id.bt_gray);
		bt_red = (Button) findViewById(R.id.bt_red);
		tv_received = (TextView) findViewById(R.id.tv_received);
	}

	private void initDatas() {
		setBaseTitle("物料清单");
		// userId is compared with charge_user_id, approve_user_id and receive_user_id in initPage
		// to decide who may act.
		userId = SpUtils.getInstance(context).getString("user_id", "");
		shigongfang_material_kuguanyuan = SpUtils.getInstance(context)
				.getString("shigongfang_material_kuguanyuan", "");
	}

	private void bindListeners() {
		bt_gray.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In mode 1, rejection goes through a dialog that collects its own opinion. In
				// mode 2, the opinion field on the page is used directly and must not be blank
				// after trimming.
				if (pageType == 1) {
					showRejectDialog();
				} else if (pageType == 2) {
					if (StringUtil.isNullOrEmpty(et_suggestion.getText()
							.toString().trim())) {
						ToastUtils.shortgmsg(context, "意见不能为空");
					} else {
						// Rejection sends "0" with empty approver and receiver ids and the trimmed
						// opinion, the same arguments showRejectDialog sends.
						HttpHandler httpHandler = MaterialModel
								.requestUpdateApply(context, apply_id, "0", "",
										"", et_suggestion.getText().toString()
												.trim(),
										new OnRequestSuccessListener<String>() {
											@Override
											public void onSuccess(String result) {
												setResult(RESULT_OK);
												finish();
											}
										});
						// Each request handler is passed to addXUtilThread, as every request in
						// this class is.
						addXUtilThread(httpHandler);
					}
				}

			}
		});
		bt_red.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mode 1 picks the next person first; the update itself is sent from
				// onActivityResult under TO_SELECT_APPROVER.
				if (pageType == 1) {
					Intent intent = new Intent(context,
							SelectApproverActivity.class);
					startActivityForResult(intent, TO_SELECT_APPROVER);
				} else if (pageType == 2) {
					// Mode 2 checks the opinion before opening the picker, because
					// onActivityResult reads the same field again when the receiver comes back and
					// sends it with the approval.
					if (StringUtil.isNullOrEmpty(et_suggestion.getText()
							.toString().trim())) {
						ToastUtils.shortgmsg(context, "意见不能为空");
					} else {
						Intent intent = new Intent(context,
								SelectLingliaorenActivity.class);
						startActivityForResult(intent, TO_SELECT_LINGLIAOREN);
					}
				} else if (pageType == 4) {
					// Handover confirmation in mode 4 sends only apply_id, with every other field
					// empty.
					HttpHandler httpHandler = MaterialModel.requestUpdateApply(
							context, apply_id, "", "", "", "",
							new OnRequestSuccessListener<String>() {
								@Override
								public void onSuccess(String result) {
									setResult(RESULT_OK);
									finish();
								}
							});
					addXUtilThread(httpHandler);
				}
			}
		});
		// initPage makes this button visible only when the current user is the approver in mode 3.
		bt_recieve_change.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SelectLingliaorenActivity.class);
				startActivityForResult(intent, TO_CHANGE_LINGLIAOREN);
			}
		});
		// initPage shows this row only in mode 4, and only to the receiver.
		ll_saoyisao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow();
			}
		});
	}

	private void getDatas() {
		// loadStart, loadSuccess and loadNonet come from BaseActivity. An error and a timeout both
		// lead to loadNonet, after which onReloadClick calls this method again.
		loadStart();
		HttpHandler httpHandler = MaterialModel.getApplyDetails(context,
				apply_id, new OnRequestListener<MaterialApplyDetailsResult>() {
					@Override
					public void onSuccess(MaterialApplyDetailsResult result) {
						// detailsResult is stored before initPage runs because initPage, and later
						// showSuggestionDialog, read it.
						detailsResult = result;
						loadSuccess();
						initPage();
					}

					@Override
					public void onError(String msg) {
						loadNonet();
					}

					@Override
					public void onTimeOut(String msg) {
						loadNonet();
					}
				});
		addXUtilThread(httpHandler);
	}

	private void initPage() {
		// Status 6 turns a view page (3) or a handover page (4) into mode 5, which hides all
		// actions and shows tv_received. For example, a page launched with 4 on an application
		// with status 6 gets pageType 5, so the QR row and the handover button are hidden.
		if (pageType == 3) {
			if (detailsResult.status == 6) {
				pageType = 5;
			}
		} else if (pageType == 4) {
			if (detailsResult.status == 6) {
				pageType = 5;
			}
		}

		// Mode 1: only the charge user sees reject and submit. The opinion field stays hidden
		// because rejection asks for the opinion in a dialog.
		if (pageType == 1) {
			ll_saoyisao.setVisibility(View.GONE);
			ll_suggestion.setVisibility(View.GONE);
			if (userId.equals(detailsResult.charge_user_id)) {
				ll_operate.setVisibility(View.VISIBLE);
				bt_gray.setVisibility(View.VISIBLE);
				bt_red.setVisibility(View.VISIBLE);
				bt_gray.setText("驳回");
				bt_red.setText("提交");
			} else {
				ll_operate.setVisibility(View.GONE);
			}
		} else if (pageType == 2) {
			// Mode 2: only the approver sees the opinion field and the reject and approve buttons.
			ll_saoyisao.setVisibility(View.GONE);
			if (userId.equals(detailsResult.approve_user_id)) {
				ll_suggestion.setVisibility(View.VISIBLE);
				ll_operate.setVisibility(View.VISIBLE);
				bt_gray.setVisibility(View.VISIBLE);
				bt_red.setVisibility(View.VISIBLE);
				bt_gray.setText("驳回");
				bt_red.setText("批准");
			} else {
				ll_suggestion.setVisibility(View.GONE);
				ll_operate.setVisibility(View.GONE);
			}
		} else if (pageType == 3) {
			ll_saoyisao.setVisibility(View.GONE);
			ll_suggestion.setVisibility(View.GONE);
			ll_operate.setVisibility(View.GONE);
		} else if (pageType == 4) {
			// Mode 4: the QR row depends on the receiver id and the single handover button depends
			// on the storekeeper flag, so a user may see either, both or neither.
			if (userId.equals(detailsResult.receive_user_id)) {
				ll_saoyisao.setVisibility(View.VISIBLE);
			} else {
				ll_saoyisao.setVisibility(View.GONE);
			}
			ll_suggestion.setVisibility(View.GONE);
			if ("1".equals(shigongfang_material_kuguanyuan)) {
				ll_operate.setVisibility(View.VISIBLE);
				bt_gray.setVisibility(View.GONE);
				bt_red.setVisibility(View.VISIBLE);
				bt_red.setText("交接完成");
			} else {
				ll_operate.setVisibility(View.GONE);
			}
		} else {
			// Mode 5, and any value not handled above, shows no actions.
			ll_saoyisao.setVisibility(View.GONE);
			ll_suggestion.setVisibility(View.GONE);
			ll_operate.setVisibility(View.GONE);
		}

		// Each person row is hidden when its id is null, empty or "0". Otherwise it shows unit
		// name, a dash, user type name, a space and user name; for example, unit A, type B and
		// name C give "A-B C".
		if (StringUtil.isNullOrEmpty(detailsResult.apply_user_id)
				|| "0".equals(detailsResult.apply_user_id)) {
			ll_apply.setVisibility(View.GONE);
		} else {
			ll_apply.setVisibility(View.VISIBLE);
			tv_apply_name.setText(detailsResult.apply_unit_name + "-"
					+ detailsResult.apply_user_type_name + " "
					+ detailsResult.apply_user_name);
		}

		if (StringUtil.isNullOrEmpty(detailsResult.charge_user_id)
				|| "0".equals(detailsResult.charge_user_id)) {
			ll_fuzeren.setVisibility(View.GONE);
		} else {
			ll_fuzeren.setVisibility(View.VISIBLE);
			tv_fuzeren_name.setText(detailsResult.charge_unit_name + "-"
					+ detailsResult.charge_user_type_name + " "
					+ detailsResult.charge_user_name);
		}

		if (StringUtil.isNullOrEmpty(detailsResult.approve_user_id)
				|| "0".equals(detailsResult.approve_user_id)) {
			ll_approver.setVisibility(View.GONE);
		} else {
			ll_approver.setVisibility(View.VISIBLE);
			tv_approver_name.setText(detailsResult.approve_unit_name + "-"
					+ detailsResult.approve_user_type_name + " "
					+ detailsResult.approve_user_name);
		}

		if (StringUtil.isNullOrEmpty(detailsResult.receive_user_id)
				|| "0".equals(detailsResult.receive_user_id)) {
			ll_recieve.setVisibility(View.GONE);
		} else {
			ll_recieve.setVisibility(View.VISIBLE);
			tv_recieve_name.setText(detailsResult.receive_unit_name + "-"
					+ detailsResult.receive_user_type_name + " "
					+ detailsResult.receive_user_name);

			// bt_recieve_change has its visibility set only here, when a receiver exists.
			if (userId.equals(detailsResult.approve_user_id) && pageType == 3) {
				bt_recieve_change.setVisibility(View.VISIBLE);
			} else {
				bt_recieve_change.setVisibility(View.GONE);
			}
		}

		if (pageType == 5) {
			tv_received.setVisibility(View.VISIBLE);
		} else {
			tv_received.setVisibility(View.GONE);
		}
		// A new adapter is built on every successful load, so a reload replaces the whole list.
		lv.setAdapter(new MyAdapter(context, detailsResult.order_list));

		// Uses initPageType so that a mode-3 page rewritten to 5 still offers the opinion text
		// whenever approve_view is non-empty.
		if (initPageType == 3) {
			if (!StringUtil.isNullOrEmpty(detailsResult.approve_view)) {
				setRight1Text("意见");
			}
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();
		getDatas();
	}

	/**
	 * Lists each Order as a numbered line, counting from position plus one. For example, position
	 * 0 with name X and model Y shows "1.X [Y]".
	 */
	class MyAdapter extends BaseListAdapter<Order> {

		public MyAdapter(Context context, List<Order> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// The item layout is inflated and its two text views are looked up only when no
			// recycled view is given; otherwise the holder is taken back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_material_apply_detais, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Order order = list.get(position);
			viewHolder.tv_name.setText((position + 1) + "." + order.material_name
					+ " [" + order.material_model + "]");
			viewHolder.tv_number.setText(order.amount);
			return convertView;
		}

		class ViewHolder {
			private TextView tv_name;
			private TextView tv_number;

		}
	}

	public void showRejectDialog() {
		// A placeholder EditText is set before the dialog is shown so the window can raise the
		// soft keyboard for the edit field in the content that replaces it afterwards.
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setView(new EditText(context));
		Util.showDialog(alertDialog, context);
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		LayoutParams params = alertDialog.getWindow().getAttributes();
		// Width is the screen width minus 60dp. If dip2px gives 180 px for 60dp on a 1080 px
		// screen, the dialog is 900 px wide.
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		Window window = alertDialog.getWindow();
		// Content is replaced only after the dialog is shown, because only then does the window
		// hold a view tree for findViewById.
		window.setContentView(R.layout.base_dialog_edit);
		TextView t_title = (TextView) window
				.findViewById(R.id.tv_title_base_dialog_edit);
		t_title.setText("意见");
		final EditText et = (EditText) window
				.findViewById(R.id.et_base_dialog_edit);
		TextView tv_left_bt = (TextView) window
				.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window
				.findViewById(R.id.tv_right_bt_base_dialog_edit);
		tv_left_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		tv_right_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The confirm button sends the rejection with "0" and the trimmed reason. The
				// dialog itself is not dismissed; the activity finishes once the request succeeds.
				String reason = et.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(reason)) {
					ToastUtils.shortgmsg(context, "意见不能为空");
				} else {
					HttpHandler httpHandler = MaterialModel
							.requestUpdateApply(context, apply_id, "0", "", "",
									reason,
									new OnRequestSuccessListener<String>() {
										@Override
										public void onSuccess(String result) {
											setResult(RESULT_OK);
											finish();
										}
									});
					addXUtilThread(httpHandler);
				}
			}
		});
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		showSuggestionDialog();
	}

	/**
	 * Read-only view of the approver's opinion, with the approver's name and a time formatted by
	 * TimeTools. It is opened from the right-hand title text set in initPage, so detailsResult is
	 * already loaded.
	 */
	public void showSuggestionDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setView(new EditText(context));
		Util.showDialog(alertDialog, context);
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		LayoutParams params = alertDialog.getWindow().getAttributes();
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_material_apply_detail);

		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
		TextView tv_operater_name = (TextView) window
				.findViewById(R.id.tv_operater_name);
		TextView tv_time = (TextView) window.findViewById(R.id.tv_time);

		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		tv_content.setText(detailsResult.approve_view);
		tv_operater_name.setText(detailsResult.approve_unit_name + "-"
				+ detailsResult.approve_user_type_name + " "
				+ detailsResult.approve_user_name);
		tv_time.setText(TimeTools.parseTimeYMDHM(detailsResult.approve_time));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch reads data only when resultCode is RESULT_OK, so cancelling a picker sends
		// nothing.
		if (requestCode == TO_SELECT_APPROVER && resultCode == RESULT_OK) {
			String operaterId = data.getStringExtra("operaterId");
			boolean isApprover = data.getBooleanExtra("isApprover", false);
			String approve_user_id = "";
			String receive_user_id = "";
			// isApprover decides whether the chosen operator goes into the approver slot or the
			// receiver slot; the other slot stays empty, and "1" is sent with no opinion.
			if (isApprover) {
				approve_user_id = operaterId;
			} else {
				receive_user_id = operaterId;
			}
			HttpHandler httpHandler = MaterialModel.requestUpdateApply(context,
					apply_id, "1", approve_user_id, receive_user_id, "",
					new OnRequestSuccessListener<String>() {
						@Override
						public void onSuccess(String result) {
							setResult(RESULT_OK);
							finish();
						}
					});
			addXUtilThread(httpHandler);
		} else if (requestCode == TO_SELECT_LINGLIAOREN && resultCode == RESULT_OK) {
			String operaterId = data.getStringExtra("operaterId");
			// The approver path sends "1", an empty approver id, the chosen receiver and the
			// page's opinion text without trimming.
			HttpHandler httpHandler = MaterialModel.requestUpdateApply(context,
					apply_id, "1", "", operaterId, et_suggestion.getText()
							.toString(), new OnRequestSuccessListener<String>() {
						@Override
						public void onSuccess(String result) {
							setResult(RESULT_OK);
							finish();
						}
					});
			addXUtilThread(httpHandler);
		}else if (requestCode == TO_CHANGE_LINGLIAOREN && resultCode == RESULT_OK) {
			String operaterId = data.getStringExtra("operaterId");
			// Replaces the receiver through a separate request that carries only apply_id and the
			// new operator id.
			HttpHandler httpHandler=MaterialModel.requestReceiverChange(context, apply_id, operaterId, new OnRequestSuccessListener<String>() {
				@Override
				public void onSuccess(String result) {
					setResult(RESULT_OK);
					finish();
				}
			});
			addXUtilThread(httpHandler);
		}
	}

	/**
	 * 弹出二维码
	 */
	private void showPopupWindow() {
		// A popup is built only when none is showing, and each time a fresh QR bitmap and a fresh
		// PopupWindow are created.
		if (pw == null || !pw.isShowing()) {
			View contentView1 = LayoutInflater.from(context).inflate(
					R.layout.qr_popupwindow, null);// 通过layoutinflater初始化layout
			String str = createUserQRLink(apply_id);
			Bitmap bitmap = null;
			try {
				bitmap = Util
						.createCode(context, str, R.drawable.dhytlogo,
								BarcodeFormat.QR_CODE);
			} catch (WriterException e) {
				// If createCode throws, bitmap stays null and the popup opens with an empty image.
				e.printStackTrace();
			}
			ImageView imageview = (ImageView) contentView1
					.findViewById(R.id.imageview);
			imageview.setImageBitmap(bitmap);
			pw = new PopupWindow(context);
			pw.setWidth(400);
			pw.setHeight(400);
			pw.setContentView(contentView1);
			pw.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// A non-null background lets touches outside the popup and the back key dismiss it,
			// together with setFocusable and setOutsideTouchable.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setFocusable(true);
			// 设置点击其他区域关闭
			pw.setOutsideTouchable(true);
			// The popup is centred on the activity's content root, and the window is then dimmed
			// to alpha 0.2 until the popup is dismissed.
			pw.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
			// 设置屏幕背景
			backgroundAlpha(0.2f);
			// 消失时屏幕背景恢复
			pw.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					// Restores full opacity after the dimming applied when the popup opened; this
					// has the same effect as backgroundAlpha(1f).
					WindowManager.LayoutParams lp2 = getWindow()
							.getAttributes();
					lp2.alpha = 1f;
					getWindow().setAttributes(lp2);
				}
			});
		}
	}

	/**
	 * 生成申请单二维码链接密文
	 * 
	 * @param apply_id
	 * @return
	 */
	private String createUserQRLink(String apply_id) {
		// The link is this fixed prefix followed by the DES-encrypted text "apply_id=" plus the
		// id.
		String QRaddress = "http://qr.example/show/";
		String cipherID = DesUtils.encryptDES("apply_id=" + apply_id,
				"CHANGEME");
		return QRaddress + cipherID;
	}

	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window; showPopupWindow passes 0.2 to dim it
		// while the QR code is visible.
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
}
