/*
 * Hosts the app's home screen: five tab fragments in a pager, switched by the bottom bar, with
 * chat, push, update and calendar services started around them. On creation it reads launch extras
 * and stored preferences to decide whether the saved user matches an id passed in by an opening
 * app. A missing login or a different user sends the user to Login and sets LoginOut, so initChat
 * must run after getThirdData. It also uploads a saved crash record, turns pending-task counts
 * into calendar events, registers update checks and sets the push alias through mHandler. Chat
 * message and connection listeners keep the unread badges current, and a login on another device
 * sets isLogout so onResume clears the session and opens Login.
 */
package com.mellania.ejianli;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mellania.R;
import com.mellania.ejianli.adapter.MainAdapter;
import com.mellania.ejianli.base.details.AddresslistPager;
import com.mellania.ejianli.base.details.FindPager;
import com.mellania.ejianli.base.details.MessagePager;
import com.mellania.ejianli.base.details.MyPager;
import com.mellania.ejianli.base.details.NewOtherPager;
import com.mellania.ejianli.bean.GetTipsTasks;
import com.mellania.ejianli.bean.InviteMessage;
import com.mellania.ejianli.bean.ProjectGroupMsg;
import com.mellania.ejianli.db.InviteMessgeDao;
import com.mellania.ejianli.db.UserDao;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.dailymanager.StatusBarUtil;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.DataCleanManager;
import com.mellania.ejianli.utils.ExampleUtil;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MD5Utils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Bottom-bar cells. onClick dispatches on their view ids, and the selected state of the iv_*
	 * icons marks the active tab.
	 */
	private RelativeLayout rl_project, rl_message, rl_addresslist, rl_find, rl_my;
	private TextView tv_project, tv_addresslist, tv_find, tv_my, tv_message;
	private ImageView iv_project, iv_addresslist, iv_find, iv_my, iv_message;
	private LinearLayout rg_content_fragment;// 底部的frameLayout
	private RelativeLayout rl_fragment_container;

	/**
	 * Pager holding the five tab fragments. The index order comes from newInitView: 0 project, 1
	 * message, 2 address list, 3 find, 4 my. onClick, onNewIntent, refreshUIWithMessage and the
	 * broadcast receiver all rely on these indexes.
	 */
	private MainViewPager mvp_content;
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

	/**
	 * Initialized at construction time, before onCreate runs.
	 */
	final FragmentManager manager = getSupportFragmentManager();
	/**
	 * Tally of invitations in BEINVITEED status. updateUnreadMessage resets it to 0 on each run
	 * and reads it to decide whether to hide the friend badge.
	 */
	int beinviteed_num = 0;

	/**
	 * Kept as a field so the message listener and the contact broadcast can reload contacts and
	 * call showPoint on the same fragment the pager shows.
	 */
	private AddresslistPager addresslistPager;
	private RelativeLayout rl_top;
	private View view_top, view_bottom;
	private TextView tv_unreadmsg_number, tv_unreadmsg_friend;

	/**
	 * Chat credentials taken from the launch intent. When either one is null, LoginChat falls back
	 * to the stored loginid and loginpwd.
	 */
	private String chatUserName, chatPassword;

	private MainAdapter mainAdapter;
	/**
	 * Ids and keys handed over by the opening app. They are forwarded unchanged to Login whenever
	 * this screen redirects there.
	 */
	private String rj_user_id, dhyt_user_id, dhyt_user_key, yt_project_id, yt_project_key;
	private MessagePager messagepager;
	private LinearLayout fl_main;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver broadcastReceiver;
	/**
	 * Set by getThirdData when this activity is being left for Login. initChat checks it and then
	 * skips chat login, the broadcast receiver and the connection listener.
	 */
	private boolean LoginOut = false;
	/**
	 * Set by the connection listener when the account logs in elsewhere. onResume consumes it and
	 * resets it to false.
	 */
	private boolean isLogout = false;
	private DHYTConnecttionListener connectionListener;
	/**
	 * Assigned in onCreate. updateUnreadMessage uses it as the context for its DAO.
	 */
	public static MainActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// chatInstance runs before the layout is set. When it finishes the activity it only
		// returns from itself, so the remaining steps below still run.
		super.onCreate(savedInstanceState);
		chatInstance(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setImgTransparent(this);
		}
		// The rest of onCreate depends on this order. fetchIntent fills the chat credentials that
		// initChat's LoginChat reads, and getThirdData sets LoginOut before initChat checks it.
		// bindViews must come before bindListener and newInitView, which use the found views.
		setContentView(R.layout.activity_main);
		// 关闭登录界面
		if (Login.instance != null) {
			Login.instance.finish();
		}
		// 静态主界面对象赋值
		instance = this;
		// 接收意图
		fetchIntent();
		// 控件查找
		bindViews();
		// 控件监听
		bindListener();
		// 初始化界面
		newInitView();
		// 初始化三方进入参数
		getThirdData();
		// 初始化环信
		initChat();
		// 初始化pgyer更新
		initUpdata();
		getTipsTasks();
		// 保存当前的主界面正在运行
		SpUtils.getInstance(getApplicationContext()).save("isstartmain", "true");
		// JPush 激活
		JPushInterface.resumePush(getApplicationContext());
		// Schedules the push alias and tags through mHandler. A successful result then uploads the
		// registration id through updatePush(false).
		setAlias();
	}
	/**
	 * Does nothing when LoginOut is set. Otherwise it logs in to chat only if no earlier session
	 * exists, but it registers the broadcast receiver and the connection listener in both cases;
	 * onDestroy removes both.
	 */
	private void initChat() {
		if (!LoginOut) {
			// 判断环信是否登录过
			if (!EMClient.getInstance().isLoggedInBefore()) {
				LoginChat();
			}
			registerBroadcastReceiver();
			// 注册一个连接监听客户端接收消息如果发生连接断开操作
			connectionListener = new DHYTConnecttionListener();
			EMClient.getInstance().addConnectionListener(connectionListener);
		}
	}
	/**
	 * 控件监听
	 */
	private void bindListener() {
		rl_project.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_addresslist.setOnClickListener(this);
		rl_find.setOnClickListener(this);
		rl_my.setOnClickListener(this);
		iv_project.setSelected(true);

	}

	/**
	 * 查找控件
	 */
	private void bindViews() {
		fl_main = (LinearLayout) findViewById(R.id.fl_main);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		view_top = (View) findViewById(R.id.view_top);
		rl_fragment_container = (RelativeLayout) findViewById(R.id.rl_fragment_container);

		rg_content_fragment = (LinearLayout) findViewById(R.id.rg_content_fragment);

		rl_project = (RelativeLayout) findViewById(R.id.rl_project);
		iv_project = (ImageView) findViewById(R.id.iv_project);
		tv_project = (TextView) findViewById(R.id.tv_project);

		rl_message = (RelativeLayout) findViewById(R.id.rl_message);
		iv_message = (ImageView) findViewById(R.id.iv_message);
		tv_unreadmsg_number = (TextView) findViewById(R.id.tv_unreadmsg_number);
		tv_message = (TextView) findViewById(R.id.tv_message);

		rl_addresslist = (RelativeLayout) findViewById(R.id.rl_addresslist);
		iv_addresslist = (ImageView) findViewById(R.id.iv_addresslist);
		tv_addresslist = (TextView) findViewById(R.id.tv_addresslist);
		tv_unreadmsg_friend = (TextView) findViewById(R.id.tv_unreadmsg_friend);

		rl_find = (RelativeLayout) findViewById(R.id.rl_find);
		iv_find = (ImageView) findViewById(R.id.iv_find);
		tv_find = (TextView) findViewById(R.id.tv_find);

		rl_my = (RelativeLayout) findViewById(R.id.rl_my);
		iv_my = (ImageView) findViewById(R.id.iv_my);
		tv_my = (TextView) findViewById(R.id.tv_my);

		view_bottom = (View) findViewById(R.id.view_bottom);

		mvp_content = (MainViewPager) findViewById(R.id.mvp_content);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			rl_top.setVisibility(View.VISIBLE);
		} else {
			rl_top.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads flags from restored state. If account_removed or isConflict is true, it logs out of
	 * chat, finishes, and opens Login; the two branches do the same thing.
	 */
	private void chatInstance(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.getBoolean("account_removed", false)) {
			DHYTHXSDKHelper.getInstance().logout(true,null);
			finish();
			startActivity(new Intent(this, Login.class));
			return;
		} else if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			DHYTHXSDKHelper.getInstance().logout(true,null);
			finish();
			startActivity(new Intent(this, Login.class));
			return;
		}
	}

	/**
	 * 初始化界面
	 */
	private void newInitView() {
		rl_project.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		rl_addresslist.setOnClickListener(this);
		rl_find.setOnClickListener(this);
		rl_my.setOnClickListener(this);
		iv_project.setSelected(true);

		mFragments = new ArrayList<Fragment>();
		messagepager = new MessagePager();
		addresslistPager = new AddresslistPager();

		SpUtils.getInstance(context).getString("unit_type", "");
		mFragments.add(new NewOtherPager());
		mFragments.add(messagepager);
		mFragments.add(addresslistPager);
		mFragments.add(new FindPager());
		mFragments.add(new MyPager());
		mainAdapter = new MainAdapter(getSupportFragmentManager(), mFragments);
		mvp_content.setAdapter(mainAdapter);
		mvp_content.setCurrentItem(0);
		// A limit of 5 keeps all five pages attached, so switching tabs does not recreate the
		// fragments or lose their state.
		mvp_content.setOffscreenPageLimit(5);
	}

	/**
	 * 界面切换控制
	 * 
	 * @param position
	 *            要显示的tab位置
	 */
	private void hideView(int position) {
		mvp_content.setCurrentItem(position);
	}

	/**
	 * 取得开放端传过来的id
	 */
	private void getThirdData() {
		rj_user_id = getIntent().getStringExtra("rj_user_id");
		dhyt_user_id = getIntent().getStringExtra("dhyt_user_id");
		dhyt_user_key = getIntent().getStringExtra("dhyt_user_key");
		yt_project_id = getIntent().getStringExtra("yt_project_id");
		yt_project_key = getIntent().getStringExtra("yt_project_key");
		String user_id = SpUtils.getInstance(this).getString("user_id", "");
		UtilLog.e("TAG", "MainActivity" + dhyt_user_id + "----" + yt_project_id);
		if (TextUtils.isEmpty(user_id)) {
			LoginOut = true;
			if (Login.instance != null) {
				Login.instance.finish();
			}
			Intent intent = new Intent(this, Login.class);
			intent.putExtra("rj_user_id", rj_user_id);
			intent.putExtra("dhyt_user_id", dhyt_user_id);
			intent.putExtra("dhyt_user_key", dhyt_user_key);
			intent.putExtra("yt_project_id", yt_project_id);
			intent.putExtra("yt_project_key", yt_project_key);
			startActivity(intent);
			finish();
		} else if (!TextUtils.isEmpty(dhyt_user_id)) {
			if (user_id.equals(dhyt_user_id)) {
				getExistProject();
			} else {
				LoginOut = true;
				// 如果不是本地账号，则先退出登录，进登录界面登录
				if (Login.instance != null) {
					Login.instance.finish();
				}
				// Login flags and stored credentials are cleared so that Login does not sign the
				// previous account back in automatically.
				SpUtils.getInstance(this).save("autologin", "NO");
				SpUtils.getInstance(this).remove("token");
				SpUtils.getInstance(this).save("islogin", "NO");
				SpUtils.getInstance(this).remove("loginid");
				SpUtils.getInstance(this).remove("loginpwd");
				DataCleanManager.cleanExternalCache(this);
				DataCleanManager.cleanInternalCache(this);

				JPushInterface.stopPush(getApplicationContext());
				// Passing false sends the current registration id, not the clear marker that
				// updatePush(true) sends.
				updatePush(false);
				// 退出环信
				logout();
			}
		}

	}

	/**
	 * 如果有本地账号登录，则判断他项目是否有存在此项目
	 */
	private void getExistProject() {
		final String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("yt_user_key", dhyt_user_key);

		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getOpenProjectGroup + "/" + yt_project_id, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("getOpenProjectGroup", responseInfo.result.toString());

						JSONObject json = null;
						try {
							json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								ProjectGroupMsg projectGroupMsg = JsonUtils.ToGson(msg, ProjectGroupMsg.class);
								if (projectGroupMsg != null && projectGroupMsg.projectGroup != null
										&& !TextUtils.isEmpty(projectGroupMsg.projectGroup.yt_project_key)) {
									SpUtils.getInstance(context).save("yt_project_id", yt_project_id);
								} else {
									ToastUtils.shortgmsg(context, "该项目没有权限，请先挂接!");
								}
							} else {
								ToastUtils.shortgmsg(context, "该项目没有权限，请先挂接!");
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("getOpenProjectGroup", "fail" + msg.toString());
						ToastUtils.shortgmsg(context, "该项目没有权限，请先挂接!");
					}
				});
	}

	/**
	 * Fetches the pending-task summary with the stored token. A failed request is ignored, and a
	 * non-empty task list is written into the system calendar by insertCalander.
	 */
	private void getTipsTasks() {
		final String token = SpUtils.getInstance(context).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		final RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		httpUtils.send(HttpRequest.HttpMethod.GET, ConstantUtils.getTipsTasks, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("getTipsTasks", responseInfo.result.toString());
				JSONObject json = null;
				try {
					json = new JSONObject(responseInfo.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");

					if (errcode.equals("200")) {
						GetTipsTasks getTipsTasks = JsonUtils.ToGson(msg, GetTipsTasks.class);
						if (getTipsTasks.tasks != null && getTipsTasks.tasks.size() > 0) {
							insertCalander(getTipsTasks.tasks);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Calendar rows of this app's own account are deleted through the plain calendars URI before one
	 * new calendar is inserted, so the cursor below holds only the rows left after that insert.
	 */
	private void insertCalander(List<GetTipsTasks.Task> tasks) {
		// Raw provider URIs for calendars, events and reminders. They are used for the query and
		// the inserts below.
		String calanderURL = "content://com.android.calendar/calendars";
		String calanderEventURL = "content://com.android.calendar/events";
		String calanderRemiderURL = "content://com.android.calendar/reminders";

		// Removes earlier calendars that have this account name and type before a new one is
		// inserted.
		getContentResolver().delete(Uri.parse(calanderURL),
				Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=?",
				new String[] { "calendar@mail.example", "com.android.exchange" });
		TimeZone timeZone = TimeZone.getDefault();
		ContentValues value = new ContentValues();

		value.put(Calendars.NAME, "示例日历");
		value.put(Calendars.ACCOUNT_NAME, "calendar@mail.example");
		value.put(Calendars.ACCOUNT_TYPE, "com.android.exchange");
		value.put(Calendars.CALENDAR_DISPLAY_NAME, "示例日历");
		value.put(Calendars.VISIBLE, 1);
		value.put(Calendars.CALENDAR_COLOR, -9206951);
		value.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
		value.put(Calendars.SYNC_EVENTS, 1);
		value.put(Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
		value.put(Calendars.OWNER_ACCOUNT, "calendar@mail.example");
		value.put(Calendars.CAN_ORGANIZER_RESPOND, 0);

		Uri calendarUri = Calendars.CONTENT_URI;
		// Inserting a calendar row goes through the sync-adapter form of the URI, with the account
		// name and type as query parameters, as the calendar provider requires for that table.
		calendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
				.appendQueryParameter(Calendars.ACCOUNT_NAME, "calendar@mail.example")
				.appendQueryParameter(Calendars.ACCOUNT_TYPE, "com.android.exchange").build();

		getContentResolver().insert(calendarUri, value);
		if (tasks != null && tasks.size() > 0) {
			// The cursor is queried once, before the loop. If it has no rows, a toast is shown and
			// the method returns before any event is written.
			Cursor userCursor = getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
			for (int i = 0; i < tasks.size(); i++) {

				if (userCursor.getCount() <= 0) {
					ToastUtils.shortgmsg(context, "没有账户，请先添加日历账户");
					return;
				}

				// The last calendar row's _ID is used as the target calendar for every task,
				// because the cursor never moves again inside the loop.
				userCursor.moveToLast();

				String calId = userCursor.getString(userCursor.getColumnIndex(Calendars._ID));

				ContentValues event = new ContentValues();

				event.put(Events.TITLE, "示例日历软件");
				event.put(Events.DESCRIPTION, "您有" + tasks.get(i).count + "条待处理任务");

				event.put(Events.CALENDAR_ID, calId);
				System.out.println("calId: " + calId);
				// The substrings expect the year in characters 0 to 3, the month in 5 to 6 and the
				// day in 8 to 9. Calendar months start at 0, so month text 03 is set as 2.
				String time = TimeTools.parseTime(tasks.get(i).expected_time, TimeTools.BAR_YMD_HM);
				Log.i("time", time);
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.set(Calendar.YEAR, Integer.parseInt(time.substring(0, 4)));
				mCalendar.set(Calendar.MONTH, Integer.parseInt(time.substring(5, 7)) - 1);
				mCalendar.set(Calendar.DATE, Integer.parseInt(time.substring(8, 10)));
				// Each event runs from 09:00 to 23:00 on the task's day. Minutes, seconds and
				// milliseconds keep the values from the moment Calendar.getInstance was called.
				mCalendar.set(Calendar.HOUR_OF_DAY, 9);
				long start = mCalendar.getTime().getTime();
				mCalendar.set(Calendar.HOUR_OF_DAY, 23);
				long end = mCalendar.getTime().getTime();

				event.put(Events.DTSTART, start);
				event.put(Events.DTEND, end);

				event.put(Events.HAS_ALARM, 1);// 设置有闹钟提醒
				// The event time zone is fixed to Asia/Shanghai, while start and end are computed
				// with the device's default time zone.
				event.put(Events.EVENT_TIMEZONE, "Asia/Shanghai");

				Uri newEvent = getContentResolver().insert(Uri.parse(calanderEventURL), event);
				// The new event's id is the last path segment of the returned URI. It links the
				// reminder, which fires 10 minutes before the start.
				long id = Long.parseLong(newEvent.getLastPathSegment());

				ContentValues values = new ContentValues();
				values.put(Reminders.EVENT_ID, id);

				values.put(Reminders.MINUTES, 10);

				getContentResolver().insert(Uri.parse(calanderRemiderURL), values);

			}
		}

	}

	/**
	 * 接收意图
	 */
	private void fetchIntent() {
		Intent intent = getIntent();
		chatUserName = intent.getStringExtra("chatUserName");
		chatPassword = intent.getStringExtra("chatPassword");
		String err_msg = SpUtils.getInstance(context).get(SpUtils.ERR_MSG, null);
		String err_code = SpUtils.getInstance(context).get(SpUtils.ERR_CODE, null);
		String err_type = SpUtils.getInstance(context).get(SpUtils.ERR_TYPE, null);

		if (err_msg != null && err_code != null && err_type != null) {
			uploadServer(err_msg, err_code, err_type);
		}
	}

	/**
	 * 环信登录
	 */
	private void LoginChat() {
		String chatUserId = chatUserName;
		String chatPassword = this.chatPassword;
		if (chatUserName == null || this.chatPassword == null) {
			chatUserId = SpUtils.getInstance(context).get("loginid", null);
			chatPassword = SpUtils.getInstance(context).get("loginpwd", null);
			this.chatPassword = chatPassword;
		}
		DHYTHXSDKHelper.getInstance().setCurrentUserName(chatUserId);
		try {
			// The chat password is MD5-hashed twice, as Login does.
			String password=MD5Utils.encode(MD5Utils.encode(this.chatPassword));
			EMClient.getInstance().login(chatUserId, password, new EMCallBack() {// 回调

						@Override
						public void onSuccess() {
							UtilLog.e("tag", "环信登录成功");
							// After a successful login, groups and conversations are loaded so the
							// unread counts and the conversation list have data.
							EMClient.getInstance().groupManager().loadAllGroups();
							EMClient.getInstance().chatManager().loadAllConversations();
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, final String message) {
							// Login callbacks arrive off the main thread, so the toast and the
							// dialog are posted to the UI thread.
							runOnUiThread(new Runnable() {
								public void run() {
									UtilLog.e("EMLogin", "环信登录失败" + message);
									runOnUiThread(new Runnable() {
										public void run() {
											ToastUtils.shortgmsg(getApplicationContext(), "环信登录登录失败");
											Util.showDialog(MainActivity.this, "聊天服务器登录失败,是否重试", "继续", "重试", new DialogButtonOnClickListener() {
												@Override
												public void onClick(View v) {

												}
											}, new DialogButtonOnClickListener() {
												@Override
												public void onClick(View v) {
													LoginChat();
												}
											});

										}
									});
								}
							});
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers an update check. When a newer build exists, a dialog offers it, and confirming
	 * starts a download of the URL parsed from the result; the cancel button has no listener.
	 */
	private void initUpdata() {
		PgyUpdateManager.register(MainActivity.this, new UpdateManagerListener() {
			@Override
			public void onUpdateAvailable(final String result) {
				// 将新版本信息封装到AppBean中
				final AppBean appBean = getAppBeanFromString(result);
				Util.showDialog(MainActivity.this, "有新版本是否更新?", "确定", "取消", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						startDownloadTask(MainActivity.this, appBean.getDownloadURL());
					}
				}, null);
			}

			@Override
			public void onNoUpdateAvailable() {

			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String addAccount = intent.getStringExtra("addAccount");
		SpUtils.getInstance(this).save("addAccount", addAccount);
		if ("1".equals(addAccount)) {
			hideView(4);
			showPop();
		}

	}
	/**
	 * Shows a full-width popup at the top of fl_main and dismisses it 2000 ms later through a
	 * Handler. The background drawable, together with focusable and outside-touchable, lets a tap
	 * outside close it earlier.
	 */
	private void showPop() {
		final PopupWindow pw_timepicker = new PopupWindow(context);
		pw_timepicker.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
		pw_timepicker.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(context, R.layout.pw_update_account, null);
		pw_timepicker.setContentView(view);
		pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
		pw_timepicker.setFocusable(true);
		pw_timepicker.setOutsideTouchable(true);
		pw_timepicker.setAnimationStyle(R.style.PopupwindowTopAnimation);// 窗口的样式
		pw_timepicker.showAtLocation(fl_main, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		 new Handler().postDelayed(new Runnable() {
             public void run() {
                 // 两秒后关闭提示
            	 pw_timepicker.dismiss();
             }
        }, 2000);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_project:
			iv_project.setSelected(true);
			iv_message.setSelected(false);
			iv_addresslist.setSelected(false);
			iv_find.setSelected(false);
			iv_my.setSelected(false);
			hideView(0);
			break;
		case R.id.rl_message:
			iv_project.setSelected(false);
			iv_message.setSelected(true);
			iv_addresslist.setSelected(false);
			iv_find.setSelected(false);
			iv_my.setSelected(false);
			hideView(1);
			refreshUIWithMessage();
			break;
		case R.id.rl_addresslist:
			iv_project.setSelected(false);
			iv_message.setSelected(false);
			iv_addresslist.setSelected(true);
			iv_find.setSelected(false);
			iv_my.setSelected(false);
			hideView(2);
			break;
		case R.id.rl_find:
			iv_project.setSelected(false);
			iv_message.setSelected(false);
			iv_addresslist.setSelected(false);
			iv_find.setSelected(true);
			iv_my.setSelected(false);
			hideView(3);
			break;
		case R.id.rl_my:
			iv_project.setSelected(false);
			iv_message.setSelected(false);
			iv_addresslist.setSelected(false);
			iv_find.setSelected(false);
			iv_my.setSelected(true);
			hideView(4);

			break;

		default:
			break;
		}
	}

	/**
	 * Must run on the UI thread; refreshUIWithMessage posts it there. A count of 3 shows the text
	 * 3, and 0 hides the badge with INVISIBLE, so the bar's layout keeps its space.
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count != 0) {
			tv_unreadmsg_number.setVisibility(View.VISIBLE);
			tv_unreadmsg_number.setText(count + "");
			UtilLog.e("tag", "可见：" + count);
		} else {
			tv_unreadmsg_number.setVisibility(View.INVISIBLE);
			UtilLog.e("tag", "不可见：" + count);
		}
	}

	/** 获取未读消息数 */
	public int getUnreadMsgCountTotal() {
		// Total unread messages across all chat conversations, as counted by the chat SDK.
		int unreadMsgCountTotal = EMClient.getInstance().chatManager().getUnreadMessageCount();

		UtilLog.e("tag", "未读消息:" + unreadMsgCountTotal);
		return unreadMsgCountTotal;
	}

	/**
	 * Chat callbacks arrive off the main thread, so every UI change here goes through
	 * runOnUiThread.
	 */
	EMMessageListener messageListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			UtilLog.e("tag", "onMessageReceived");
			// 收到消息
			for (EMMessage message : messages) {
				String user_id = message.conversationId();
				try {
					String user_name = (String) message.getStringAttribute("from_name");
					String user_pic = (String) message.getStringAttribute("user_pic");
					UserDao dao = new UserDao(MainActivity.this.context);
					if (dao.getUser(message.conversationId()) != null) {
						if ((!StringUtil.isNullOrEmpty(user_name) && !user_name.equals(dao
								.getUser(user_id).getNickname()))
								|| (!StringUtil.isNullOrEmpty(user_pic) && !user_pic
										.equals(dao.getUser(user_id).getAvatar()))) {
							dao.addUser(user_id, user_pic, user_name);
							if (addresslistPager != null) {
								runOnUiThread(new Runnable() {
									public void run() {
										addresslistPager.initDatas();
									}
								});
							}
						}
					} else {
						dao.addUser(user_id, user_pic, user_name);
					}
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				DHYTHXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			}
			refreshUIWithMessage();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
			UtilLog.e("tag", "onCmdMessageReceived");
			refreshUIWithMessage();
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
			UtilLog.e("tag", "onMessageRead");

		}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {
			UtilLog.e("tag", "onMessageDelivered");
			refreshUIWithMessage();
		}

		@Override
		public void onMessageRecalled(List<EMMessage> list) {
			UtilLog.e("tag", "onMessageRecalled");
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
			UtilLog.e("tag", "onMessageChanged");
			refreshUIWithMessage();
		}
	};

	/**
	 * Listens for the local "action_contact_changed" broadcast. Each one reloads contacts, if the
	 * address-list fragment is attached, and then recomputes the message and friend badges.
	 */
	private void registerBroadcastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_contact_changed");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (addresslistPager != null && addresslistPager.isAdded()) {
					((AddresslistPager) (mFragments.get(2))).initDatas();
				}
				updateUnreadLabel();

				updateUnreadMessage();
			}
		};
		broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Scans stored invitations. Each one in BEINVITEED status posts a UI task that shows the
	 * friend badge and the fragment's point. When beinviteed_num is 0 after the loop, the badge is
	 * hidden and showPoint is called again.
	 */
	protected void updateUnreadMessage() {
		InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(instance);
		List<InviteMessage> inviteMessages = inviteMessgeDao.getMessagesList();

		beinviteed_num = 0;
		for (InviteMessage inviteMessage : inviteMessages) {
			if (inviteMessage.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_unreadmsg_friend.setVisibility(View.VISIBLE);
						addresslistPager.showPoint();
						beinviteed_num += 1;
					}
				});
			}
		}
		UtilLog.e("tag", "main---beinviteed_num" + beinviteed_num);
		if (beinviteed_num == 0) {
			tv_unreadmsg_friend.setVisibility(View.GONE);
			addresslistPager.showPoint();
		}
	}

	/**
	 * The receiver exists only if initChat ran past the LoginOut check, so the null test covers
	 * screens that were sent to Login.
	 */
	private void unregisterBroadcastReceiver() {
		if (broadcastReceiver != null) {
			broadcastManager.unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBroadcastReceiver();
		if (connectionListener != null) {
			EMClient.getInstance().removeConnectionListener(connectionListener);
		}
	}

	/**
	 * 在activity开启时注册消息监听
	 */
	@Override
	protected void onResume() {
		super.onResume();
		UtilLog.e("tag", "onresume");
		if (isLogout) {
			// 如果是退出 则跳到登录界面 重新登录
			// 清空登录信息
			Intent intent = new Intent(context, Login.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isLogout", isLogout);
			boolean ischangepw = SpUtils.getInstance(context).getBoolean("ischangepw", false);
			if (ischangepw) {
				intent.putExtra("ischangepw", ischangepw);
			}
			SpUtils.getInstance(context).clear();
			DHYTHXSDKHelper.getInstance().logout(true,null);
			finish();
			startActivity(intent);
			isLogout = false;
		} else {
			refreshUIWithMessage();
			EMClient.getInstance().chatManager().addMessageListener(messageListener);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		UtilLog.e("tag", "onStop");
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	public void refreshUIWithMessage() {
		runOnUiThread(new Runnable() {
			public void run() {
				// 刷新bottom bar消息未读数
				updateUnreadLabel();
				if (mvp_content.getCurrentItem() == 1 && messagepager != null) {
					// 当前页面如果为会话列表，刷新会话
					messagepager.refresh();
				}
			}
		});
	}

	/***
	 * 当app出现异常时，上传给服务器
	 * 
	 * @param err_msg
	 * @param err_code
	 * @param err_type
	 */
	private void uploadServer(String err_msg, String err_code, String err_type) {
		String os_version = android.os.Build.VERSION.RELEASE;
		PackageManager pm = context.getPackageManager();
		String app_name = context.getApplicationInfo().loadLabel(pm).toString();
		String version = "未知版本";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
		String device_model = Build.MODEL;
		ToastUtils.shortgmsg(context, "程序出现异常,即将退出");
		String url = ConstantUtils.addMobileError;

		String token = SpUtils.getInstance(context).get("token", null);
		RequestParams params = new RequestParams();
		if (token != null) {
			params.addHeader("Authorization", token);
		}

		params.addBodyParameter("os", "Android");
		params.addBodyParameter("os_version", os_version);
		params.addBodyParameter("app_name", app_name);
		params.addBodyParameter("app_version", version);
		params.addBodyParameter("device_model", device_model);
		params.addBodyParameter("api_name", ConstantUtils.base_url_host);
		params.addBodyParameter("api_info", "params");
		params.addBodyParameter("err_type", err_type);
		params.addBodyParameter("err_msg", err_msg);
		params.addBodyParameter("err_code", err_code);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("addMobileError", "上传失败" + msg.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("addMobileError", responseInfo.result.toString());
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					String errcode = object.getString("errcode");
					if (errcode.equals("200")) {
						// 删除原先的记录
						SpUtils.getInstance(context).remove(SpUtils.ERR_CODE);
						SpUtils.getInstance(context).remove(SpUtils.ERR_MSG);
						SpUtils.getInstance(context).remove(SpUtils.ERR_TYPE);
						Log.i("error", "上传成功");
					} else {
						Log.i("error", "上传失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Sends the push registration to the server as JSON with PUT. app_type comes from the
	 * JPUSH_TYPE manifest meta-data and stays 0 when the lookup fails. registration_id is the
	 * literal "[clear]" when isCancel is true and the device's current id otherwise. The response
	 * is only logged and parsed.
	 */
	private void updatePush(boolean isCancel) {
		String token = SpUtils.getInstance(getApplicationContext()).get("token", null);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		Map<String, Object> hasMap = new HashMap<String, Object>();
		int jpush_type = 0;
		try {
			ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			jpush_type = appInfo.metaData.getInt("JPUSH_TYPE");
		} catch (Exception e) {
			e.printStackTrace();
		}
		UtilLog.e("tag", "哈哈" + jpush_type);
		hasMap.put("app_type", "" + jpush_type);
		String jpush_id = JPushInterface.getRegistrationID(context);
		if (isCancel) {
			hasMap.put("registration_id", "[clear]");
		} else {
			hasMap.put("registration_id", jpush_id);
		}
		Util.printMap(hasMap);

		Gson gson = new Gson();
		try {
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		httpUtils.send(HttpRequest.HttpMethod.PUT, ConstantUtils.updateUserJPushId, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					UtilLog.e("tag", responseInfo.result);
					String errcode = json.getString("errcode");
					json.getString("msg");
					Integer.parseInt(errcode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows a progress dialog that outside touches cannot close while chat logs out. On success it
	 * forwards the launch ids to Login and finishes; on error it dismisses the dialog, shows a
	 * toast and stays on this screen.
	 */
	void logout() {
		final Dialog pd = Util.createProgressDialog(this, "正在退出");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DHYTHXSDKHelper.getInstance().logout(true, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Intent intent = new Intent(context, Login.class);
						intent.putExtra("rj_user_id", rj_user_id);
						intent.putExtra("dhyt_user_id", dhyt_user_id);
						intent.putExtra("dhyt_user_key", dhyt_user_key);
						intent.putExtra("yt_project_id", yt_project_id);
						intent.putExtra("yt_project_key", yt_project_key);
						startActivity(intent);
						MainActivity.this.finish();

					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				MainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						Toast.makeText(context, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
					}
				});
			}

		});
	}

	/**
	 * Held in a field so that the timeout retry in mAliasCallback resends the same alias and tags.
	 */
	private AliasAndTags aliasAndTags;

	private static final int MSG_SET_ALIAS = 1001;

	// jpush-set alias
	private void setAlias() {
		aliasAndTags = new AliasAndTags();
		aliasAndTags.alias = SpUtils.getInstance(context).getString("loginid", "");
		String tages = SpUtils.getInstance(context).getString("tags", "");
		String[] sArray = tages.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (ExampleUtil.isValidTagAndAlias(sTagItme.replaceAll("\\s*", ""))) {
				tagSet.add(sTagItme.replaceAll("\\s*", ""));
			}
		}
		aliasAndTags.tagSet = tagSet;
		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, aliasAndTags));
	}

	// 设置极光别名的ui事件处理
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";

				Log.i(TAG, logs);
				updatePush(false);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// 超时后60秒重试
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, aliasAndTags), 60 * 1000);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
				break;
			}
		}

	};

	/**
	 * Carries the alias and tags inside a Handler message's obj.
	 */
	class AliasAndTags implements Serializable {
		String alias;
		Set<String> tagSet;
	}

	/**
	 * Created during construction, so it is bound to the main thread's looper. Routing the alias
	 * call through it makes the delayed timeout retry possible.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), ((AliasAndTags) msg.obj).alias,
						((AliasAndTags) msg.obj).tagSet, mAliasCallback);
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	private String TAG = "tag";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Reacts to chat disconnects on the UI thread. A login on another device stops push, sends the
	 * clear marker with updatePush(true), logs out of chat, sets isLogout and restarts this
	 * activity with CLEAR_TOP, so onResume then clears the session and opens Login. The
	 * USER_REMOVED branch does nothing.
	 */
	private class DHYTConnecttionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					UtilLog.e("tag", "error" + error);
					if (error == EMError.USER_REMOVED) {
						// 显示帐号已经被移除
					} else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {// 帐号在其他设备登陆
						UtilLog.e("tagg", "当前账号被移除");
						JPushInterface.stopPush(getApplicationContext());
						updatePush(true);
						EMClient.getInstance().logout(true);
						isLogout = true;
						final Intent intent = new Intent(MainActivity.this.context, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					} else {
						NetUtils.hasNetwork(MainActivity.this);
					}
				}
			});
		}
	}

}
