/*
 * Shows one safety patrol's rectification details and lets the user save or submit the
 * rectification. Each time the screen resumes, netData fetches the details with a GET request, and
 * initData fills the header, the deadline, the opinion text, the unit list and the record list.
 * Before the views are bound, the intent extras check_process and states decide which buttons show
 * and which screen a record tap opens. The save and submit buttons set the shared status field
 * before sendOkNet posts it. A successful submit records a track entry and may show a red-packet
 * popup, and that popup's data-change callback closes the screen.
 */
package com.mellania.ejianli.ui.jlhl.aqgl.activity.aqxclocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.jlhl.aqgl.adapter.MyBaseAdapter;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SccDetailsEntity;
import com.mellania.ejianli.ui.jlhl.aqgl.entity.SendSccCheckBean;
import com.mellania.ejianli.ui.jlhl.aqgl.imp.AddRecodNet;
import com.mellania.ejianli.ui.jlhl.aqgl.interfacemode.MyCallBack;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.RedPaperUtil;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 确定整改详情
 */
public class ProblemRectificationActivity extends BaseActivity {

	private Button bt_send_problem_rectifition, bt_upload;

	// 安全巡查id
	private String safety_common_check_id = "0";
	// 整改单位id
	private String rectification_units = "";
	// 整改意见
	private String rectification_idea = "";
	// scrollView
	private ScrollView scroll_view;
	// 标题
	private TextView tv_process_title_problem_rectification;
	// 姓名
	private TextView tv_name_problem_rectification;
	// 流程当前时间
	private TextView tv_process_time_problem_rectification;
	// 巡查记录成员布局
	private LinearLayout ll_patrol_record_problem_rectification;

	// 巡查记录列表
	private MyListView lv_problem_rectification;

	// 专业明细布局
	private LinearLayout ll_patrol_ietm_rectification;
	// 项目显示
	private TextView tv_item_patrol_problem_rectifition;
	private TextView tv_location_problem_rectifition;

	// 整改单位-添加项目按钮
	private ImageView iv_unit_add_problem_rectifition;
	// 整改单位数目
	private TextView tv_unit_num_problem_rectifition;
	// 整改单位列表
	private MyListView lv_unit;

	// 时间布局
	private LinearLayout ll_time_problem_rectification;
	// 整改期限
	private TextView tv_time_problem_rectification;

	// 整改意见
	private EditText et_content_problem_rectifition;

	// 复选框
	private CheckBox checkBox_ok_problem_rectifition;
	/**
	 * Holds 8 and is not read anywhere in this class.
	 */
	private int ALTER_DATA = 8;
	// 整改单位
	private List<String> units = new ArrayList<String>();

	/**
	 * Both values come from the intent. A check_process of "2" keeps the save and submit controls
	 * visible. Together with states, it also chooses the screen that a record tap opens.
	 */
	private String check_process = "0";
	private String states = "0";

	// 巡查记录列表
	private List<SccDetailsEntity.MsgBean.QuestionListsBean> questionListsBeen;

	// 整改期限
	private String rectification_deadline;
	private String date1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// bindIntent must run before bindViews, because bindViews reads check_process to decide
		// which controls to hide.
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.problem_rectification_aty);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setBaseTitle("确定整改详情");
		bindIntent();
		bindViews();
		setListener();
	}

	/**
	 * 传值
	 */
	private void bindIntent() {
		// Replaces the "0" defaults, so any of these three fields is null when its extra is
		// absent.
		safety_common_check_id = getIntent().getStringExtra("safety_common_check_id");
		check_process = getIntent().getStringExtra("check_process");
		states = getIntent().getStringExtra("states");
	}

	private void bindViews() {
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		tv_process_title_problem_rectification = (TextView) findViewById(R.id.tv_process_title_problem_rectification);
		tv_name_problem_rectification = (TextView) findViewById(R.id.tv_name_problem_rectification);
		tv_process_time_problem_rectification = (TextView) findViewById(R.id.tv_process_time_problem_rectification);

		// 巡查记录
		ll_patrol_record_problem_rectification = (LinearLayout) findViewById(R.id.ll_patrol_record_problem_rectification);
		lv_problem_rectification = (MyListView) findViewById(R.id.lv_problem_rectification);
		lv_unit = (MyListView) findViewById(R.id.lv_unit);

		// Stays hidden until initData receives at least one patrol record.
		lv_problem_rectification.setVisibility(View.GONE);
		// 专业项目
		ll_patrol_ietm_rectification = (LinearLayout) findViewById(R.id.ll_patrol_ietm_rectification);
		// 整改单位
		iv_unit_add_problem_rectifition = (ImageView) findViewById(R.id.iv_unit_add_problem_rectifition);
		// Units cannot be added here; the list only shows the units returned by the server.
		iv_unit_add_problem_rectifition.setVisibility(View.GONE);

		// 整改期限
		ll_time_problem_rectification = (LinearLayout) findViewById(R.id.ll_time_problem_rectification);
		tv_time_problem_rectification = (TextView) findViewById(R.id.tv_time_problem_rectification);
		// 整改意见
		et_content_problem_rectifition = (EditText) findViewById(R.id.et_content_problem_rectifition);
		// Keeps the opinion read-only in every state, so the same call again inside the
		// check_process block changes nothing.
		et_content_problem_rectifition.setFocusable(false);
		// 审批
		checkBox_ok_problem_rectifition = (CheckBox) findViewById(R.id.checkBox_ok_problem_rectifition);
		// 提交
		bt_send_problem_rectifition = (Button) findViewById(R.id.bt_send_problem_rectifition);
		// 保存
		bt_upload = (Button) findViewById(R.id.bt_upload);


		// Any process value other than "2", including "0", turns the screen into a read-only view
		// with no save, submit or approval checkbox.
		if (!check_process.equals("2")) {
			bt_send_problem_rectifition.setVisibility(View.GONE);
			bt_upload.setVisibility(View.GONE);
			checkBox_ok_problem_rectifition.setVisibility(View.GONE);
			et_content_problem_rectifition.setFocusable(false);
		}
	}

	/**
	 * Created on the first successful submit and reused afterwards, so its listeners are attached
	 * only once.
	 */
	private RedPaperUtil redPaperUtil;
	/**
	 * Filled by initData and passed to the record screens on each item tap.
	 */
	String insert_unit_name = "";

	private void setListener() {
		// Each button writes status before calling sendOkNet, because sendOkNet sends that value
		// and its success callback reads it again to tell a save from a submit.
		bt_send_problem_rectifition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "2";
				sendOkNet();
			}
		});

		bt_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "1";
				sendOkNet();
			}
		});

		lv_problem_rectification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only a process of "2" with states "2" opens the editable record screen; every
				// other combination opens the review screen. Both intents carry the same five
				// extras. The question's own id travels under the key safety_common_check_id.
				if (check_process.equals("2") && states.equals("2")) {
					Intent intent = new Intent(context, AlterPatrolRecordActivity.class);
					// questionListsBeen is set by initData before the list becomes visible, so a
					// tap always has data behind it.
					SccDetailsEntity.MsgBean.QuestionListsBean bean = questionListsBeen.get(position);
					intent.putExtra("bean", bean);
					intent.putExtra("safety_common_check_id", questionListsBeen.get(position).getSafety_common_check_question_id() + "");
					intent.putExtra("check_process", check_process);
					intent.putExtra("states", states);
					intent.putExtra("insert_unit_name", insert_unit_name);
					startActivity(intent);
				} else {
					Intent intent = new Intent(context, ReviewPatrolRecordActivity.class);
					SccDetailsEntity.MsgBean.QuestionListsBean bean = questionListsBeen.get(position);
					intent.putExtra("bean", bean);
					intent.putExtra("safety_common_check_id", questionListsBeen.get(position).getSafety_common_check_question_id() + "");
					intent.putExtra("check_process", check_process);
					intent.putExtra("states", states);
					intent.putExtra("insert_unit_name", insert_unit_name);
					startActivity(intent);
				}
			}
		});

	}

	// 状态 1保存，2提交
	private String status = "0";

	/**
	 * 发送 保存或提交
	 */
	private void sendOkNet() {
		// Each call builds a new AddRecodNet and stores it in netHttpIP, replacing any earlier
		// request object.
		loadStart();
		netHttpIP = new AddRecodNet(new MyCallBack<SendSccCheckBean>() {
			@Override
			public void onMySucess(SendSccCheckBean sendSccCheckBean) {
				loadSuccess();
				sendSccCheckBean.getMsg();
				sendSccCheckBean.getMsg();
				// Both save and submit send this broadcast with isUp set to true, before the code
				// branches on status.
				Intent intent = new Intent("com.action.broadcast.updataacc");
				intent.putExtra("isUp", true);
				sendBroadcast(intent);
				// A save (status "1") shows a toast and records a track entry of type "12". Its
				// callback is empty, so the screen stays open.
				if (status.equals("1")) {
					ToastUtils.centermsg(context,"保存成功");
					String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
					AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "12", safety_common_check_id, new AddTrackCallBack() {
						@Override
						public void finishNow(boolean isFinishActivity) {

						}
					});
				} else {
					String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

					// On a submit, the red-packet helper is wired up once. It is anchored to the
					// patrol record layout, and its data-change callback shows the success toast
					// and finishes the activity on the UI thread.
					if (redPaperUtil == null) {
						redPaperUtil = new RedPaperUtil(context);
						redPaperUtil.viewGroup = ll_patrol_record_problem_rectification;
						redPaperUtil.setOnRedPaperDataChangeListener(new RedPaperUtil.OnRedPaperDataChangeListener() {
							@Override
							public void OnRedPaperDataChange(String status) {
								ToastUtils.imgmsg(context, "提交整改成功", true);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								});
							}
						});
						redPaperUtil.setOnRedPaperListener(new RedPaperUtil.OnRedPaperListener() {
							@Override
							public void onIsCreateRewordOrder(String result, String unitResult) {
								UtilLog.e("tag", "走过创建");
								// The popup appears only when the server result parses to 1; any
								// other number leaves the screen open with no popup.
								if (1 == Integer.parseInt(result)) {
									UtilLog.e("tag", "可以创建");
									redPaperUtil.context = context;
									redPaperUtil.showRedPaperPW(context, ll_patrol_record_problem_rectification);
								}
							}
						});
					}
					// Runs in a fixed order: the track entry of type "12" is recorded first, and
					// only its finishNow callback asks whether a reward order of type "35" may be
					// created.
					AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "12", safety_common_check_id, new AddTrackCallBack() {
						@Override
						public void finishNow(boolean isFinishActivity) {
							redPaperUtil.isCreateRewordOrder(context, project_group_id, "35", safety_common_check_id);
						}
					});
				}
			}

			@Override
			public void onMyFail(HttpException error, String msg) {
				// Clears the loading state even on failure, so the screen stays usable and the
				// server message is shown as a toast.
				loadSuccess();
				ToastUtils.shortgmsg(context, msg);
			}
		});
		RequestParams params = new RequestParams();
		// The stored token is sent as the Authorization header, and the same header is added in
		// netData.
		params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
		params.addBodyParameter("safety_common_check_id", safety_common_check_id); // 巡查Id
		params.addBodyParameter("status", status); // 1保存 2提交
		netHttpIP.request(params, ConstantUtils.saveSccRectification, HttpRequest.HttpMethod.POST);
	}

	/**
	 * 安全巡查获取数据
	 */
	private void netData() {
		loadStart();
		// On success the fresh entity goes straight to initData; on failure the no-network state
		// is shown instead.
		netHttpIP = new AddRecodNet(new MyCallBack<SccDetailsEntity>() {
			@Override
			public void onMySucess(SccDetailsEntity sccDetailsEntity) {
				loadSuccess();
				initData(sccDetailsEntity);
			}

			@Override
			public void onMyFail(HttpException error, String msg) {
				loadNonet();
			}
		});
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", SpUtils.getInstance(this).get("token", null));
		params.addQueryStringParameter("safety_common_check_id", safety_common_check_id); // 安全巡查id
		// Always requests step "1", while details_status comes from judge().
		params.addQueryStringParameter("step", "1");
		params.addQueryStringParameter("details_status", judge()); // 详情状态

		netHttpIP.request(params, ConstantUtils.getSccDetails, HttpRequest.HttpMethod.GET);
	}

	/**
	 * States "2", "4" and "6" pass through unchanged, and every other value maps to "1". For
	 * example, states "3" sends details_status "1".
	 */
	private String judge() {
		if (states.equals("2")) {
			return "2";
		} else if (states.equals("4")) {
			return "4";
		} else if (states.equals("6")) {
			return "6";
		} else {
			return "1";
		}

	}

	/**
	 * 解析数据
	 * 
	 * @param sccDetailsEntity
	 */
	private void initData(SccDetailsEntity sccDetailsEntity) {
		SccDetailsEntity.MsgBean msgBean = sccDetailsEntity.getMsg(); // 返回消息值
		// initData fills these fields, and both adapters and the item-click handler read them.
		questionListsBeen = msgBean.getQuestionLists(); // 安全巡查问题列表
		insert_unit_name = sccDetailsEntity.getMsg().getInsert_unit_name();
		// 巡查项目
		String item_names = "";
		// Joins the project names of all records with no separator, for example "A" and "B" become
		// "AB". The result is not shown on screen.
		for (int i = 0; i < questionListsBeen.size(); i++) {
			SccDetailsEntity.MsgBean.QuestionListsBean bean = questionListsBeen.get(i);
			item_names += bean.getProject_ids_name();
		}

		tv_process_title_problem_rectification.setText(sccDetailsEntity.getMsg().getProject_group_name()); // 流程标题
		tv_name_problem_rectification.setText(msgBean.getInsert_user_name()); // 发起人名字
		// The start time is shown as a date only, while the deadline on the next line also
		// includes hours and minutes.
		String start_time = TimeTools.parseTime(String.valueOf(msgBean.getInsert_time()), TimeTools.ZI_YMD); // 发起时间
		String end_time = TimeTools.parseTime(String.valueOf(msgBean.getRectification_deadline()), TimeTools.ZI_YMD_HM); // 整改期限

		tv_process_time_problem_rectification.setText(start_time); // 发起时间

		tv_time_problem_rectification.setText(end_time); // 整改期限

		// 整改单位，逗号分隔
		String unit_name = msgBean.getRectification_units_name();
		// 整改意见
		et_content_problem_rectifition.setText(msgBean.getRectification_idea());
		// The server sends unit names as one comma-separated string, so "A,B" becomes two rows.
		String[] unit = unit_name.split(",");
		// Units are added only while the list is empty, so the reload on every onResume does not
		// add duplicate rows.
		if (units.size() <= 0) {
			if (unit.length > 0) {
				for (int i = 0; i < unit.length; i++) {
					units.add(unit[i]);
				}
				lv_unit.setAdapter(new MyUnitAdapter());
			}
		}

		// The record list is shown only when the server returns at least one record, and each
		// reload attaches a fresh adapter.
		if (questionListsBeen.size() > 0) {
			lv_problem_rectification.setVisibility(View.VISIBLE);
			lv_problem_rectification.setAdapter(new MyAdapter());
		}

		// Scrolls back to the top once content is filled, because the list views can shift the
		// scroll position as they grow.
		scroll_view.smoothScrollTo(0, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 整改单位列表适配器
	class MyUnitAdapter extends MyBaseAdapter {
		/**
		 * Its row count and row text come from the activity's units list, which initData fills.
		 */
		private LayoutInflater inflate = LayoutInflater.from(context);

		@Override
		public int getNum() {
			return units.size();
		}

		@Override
		public View getContenView(int position, View convertView, ViewGroup root) {
			final int i = position;
			// A new row is inflated on every call and the passed-in convertView is ignored, so
			// this list does no view recycling.
			convertView = inflate.inflate(R.layout.item_lv_unit_send_rectification, null);
			ViewHolder holder = new ViewHolder(convertView);
			holder.tv_unit_name.setText(units.get(i));

			return convertView;
		}

		class ViewHolder {
			// 单位名称
			private TextView tv_unit_name;

			public ViewHolder(View view) {
				tv_unit_name = (TextView) view.findViewById((R.id.tv_unit_name));
			}
		}
	}

	// 巡查记录列表适配器
	class MyAdapter extends MyBaseAdapter {
		/**
		 * Reads questionListsBeen directly, so it shows whatever records the latest initData
		 * stored.
		 */
		private LayoutInflater inflate = LayoutInflater.from(context);

		@Override
		public int getNum() {
			return questionListsBeen.size();
		}

		@Override
		public View getContenView(int position, View convertView, ViewGroup root) {
			final int i = position;
			convertView = inflate.inflate(R.layout.item_lv_record_newpatrolaty, null);
			ViewHolder holder = new ViewHolder(convertView);
			// Titles are numbered from one: position 0 shows "记录1" and position 2 shows "记录3". The
			// content line shows the record's node name.
			holder.tv_title.setText("记录" + (position + 1));
			holder.tv_content.setText(questionListsBeen.get(i).getNode_name());

			return convertView;
		}

		class ViewHolder {
			// 标题名称
			private TextView tv_title;
			// 巡查记录详情
			private TextView tv_content;

			public ViewHolder(View view) {
				tv_title = (TextView) view.findViewById((R.id.tv_title_lv_add_patrol));
				tv_content = (TextView) view.findViewById((R.id.tv_content_lv_add_patrol));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the details on every resume, so changes made on the edit or review screen appear
		// when the user returns.
		netData();
	}
}
