/*
 * Lists the tasks that can be inspected for a project, status code and section, and either returns
 * the tapped task to the caller or links it to the record given by sm_id. fetchIntent reads the
 * filters and the mode, initDatas reads project_id from preferences, and getDatas GETs the tasks
 * and installs a new TaskAdapter over taskList. When pagefrom is 1, a tap asks for confirmation
 * and then posts the link through AddSmForeignTaskModel, finishing with the returned task name.
 * Otherwise a tap finishes at once with the task's fields. The right title button opens a dialog
 * that posts a custom task name and reloads the list on success.
 */
package com.mellania.ejianli.ui.jlhl.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.model.AddSmForeignTaskModel;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 施工报验的任务列表
 */
public class ShigongBaoyanTaskListActivity extends BaseActivity{
	/**
	 * Not used in any request; it is only copied into the result intent.
	 */
	private String code_name;
	private String section_id;
	private ListView lv;
	private String project_cur_code_id;
	/**
	 * Replaced on every successful load; taps index it, and because the adapter is built from the
	 * same list, positions match.
	 */
	private List<RequetResult.Task> taskList;

	// 0为施工方创建任务时可见，1为施工方创建任务时不可见
	private int constructor_visible = 0;
	private String project_id;
	/**
	 * Taken from the intent and returned unchanged in the result.
	 */
	private List historyList;// 意见历史记录列表

	private int pagefrom = 0;// 为1时点击任务进行关联
	/**
	 * Used only when pagefrom is 1, as the record the tapped task gets linked to.
	 */
	private String sm_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.base_listview);
		// fetchIntent and initDatas must both run before getDatas, because the query uses
		// project_cur_code_id, section_id and constructor_visible from the intent plus project_id
		// from preferences.
		fetchIntent();
		bindViews();
		bindListeners();
		initDatas();
		getDatas();
	}


	private void fetchIntent() {
		Intent intent = getIntent();
		project_cur_code_id = intent.getStringExtra("project_cur_code_id");
		section_id = intent.getStringExtra("section_id");
		// The current value 0 is the default, so a missing extra keeps the task visible to the
		// constructor.
		constructor_visible = intent.getIntExtra("constructor_visible", constructor_visible);
		historyList = (List) intent.getSerializableExtra("historyList");
		code_name = intent.getStringExtra("code_name");

		pagefrom = intent.getIntExtra("pagefrom", 0);
		sm_id = intent.getStringExtra("sm_id");
	}


	private void bindViews() {
		lv = (ListView) findViewById(R.id.lv_base_listview);
	}

	private void initDatas() {
		setBaseTitle("任务列表");
		project_id = SpUtils.getInstance(context).getString("project_id", "");
	}


	private void bindListeners() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An adapter is installed only when taskList is non-empty, so a tap always finds a
				// task at that position.
				RequetResult.Task task = taskList.get(position);
				// A pagefrom of 1 means link mode; any other value returns the task to the caller.
				if (pagefrom == 1){
					showTaskPw(task.name, task.project_task_id);
				}else{

					Intent intent = new Intent();
					intent.putExtra("project_task_id", task.project_task_id);
					intent.putExtra("code_name", code_name);
					intent.putExtra("task_name", task.name);
					intent.putExtra("historyList", (Serializable) historyList);
					intent.putExtra("manager_added", task.manager_added);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	/**
	 * 显示关联任务的对话框
	 * @param name
	 * @param project_task_id
	 */
	private void showTaskPw(String name, final String project_task_id) {
		Util.showDialog(ShigongBaoyanTaskListActivity.this, "是否确定关联任务"+name + "?", "取消", "关联", new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				//来关闭对话框
			}
		}, new DialogButtonOnClickListener() {
			@Override
			public void onClick(View v) {
				addSmForeignTask(project_task_id);
			}
		});
	}

	/**
	 * 添加到施工报验单列表
	 * @param project_task_id
	 */
	private void addSmForeignTask(String project_task_id) {
		HttpHandler httpHandler = AddSmForeignTaskModel.add(context, sm_id, project_task_id, "1", new OnRequestListener<String>() {
			@Override
			public void onSuccess(String task_name) {
				// The launching intent is reused as the result, so all of its original extras go
				// back along with the task name returned by the server.
				Intent intent = getIntent();
				intent.putExtra("task_name", task_name);
				setResult(RESULT_OK,intent);
				finish();
			}

			@Override
			public void onError(String erro) {
				// On an error or timeout the message is shown in a toast and the screen stays
				// open, so the user can try another task.
				ToastUtils.shortgmsg(context, erro);
			}

			@Override
			public void onTimeOut(String msg) {
				ToastUtils.shortgmsg(context, msg);
			}
		});

		addXUtilThread(httpHandler);
	}

	@Override
	public void onRight1Click() {
		super.onRight1Click();
		//创建任务提示信息
		shwoCreateCustomDialog();
	}

	/**
	 * 显示创建自定义任务的对话框
	 */
	public void shwoCreateCustomDialog() {
		// An AlertDialog normally blocks the soft keyboard when its own view has no text field;
		// setting an EditText first lets the field in base_dialog_edit receive input.
		final AlertDialog alertDialog = new AlertDialog.Builder(context)
				.create();
		final EditText et = new EditText(context);
		alertDialog.setView(et);
		// The dialog is shown before its window is resized and given the base_dialog_edit layout,
		// so that layout replaces the default AlertDialog content.
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
		// The dialog width is the screen width minus Util.dip2px(context, 60).
		params.width = screenWidth - Util.dip2px(context, 60);
		alertDialog.getWindow().setAttributes(params);

		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.base_dialog_edit);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_title_base_dialog_edit);
		final EditText et_base_dialog_edit = (EditText) window.findViewById(R.id.et_base_dialog_edit);
		TextView tv_left_bt = (TextView) window.findViewById(R.id.tv_left_bt_base_dialog_edit);
		TextView tv_right_bt = (TextView) window.findViewById(R.id.tv_right_bt_base_dialog_edit);

		tv_title.setText("自定义任务名称");

		tv_left_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		tv_right_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed, so an entry of only spaces is rejected with a toast and the
				// dialog stays open.
				String reason = et_base_dialog_edit.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(reason)) {
					ToastUtils.shortgmsg(context, "自定义的任务不能为空");
				} else {
					alertDialog.dismiss();
					addCustomTask(reason);
				}
			}
		});
	}

	/**
	 * 添加自定义的任务
	 *
	 * @param taskName
	 */
	private void addCustomTask(String taskName) {
		String token = SpUtils.getInstance(context).get("token", null);
		final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
		dialog.show();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);

		// All five fields go in the JSON body as strings; appending "" turns a null value into the
		// text "null".
		Map<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("project_id", project_id + "");//	必选，项目id
		hasMap.put("project_cur_code_id", project_cur_code_id + "");//	必选，状态表id
		hasMap.put("section_id", section_id + "");//	必选，标段id
		hasMap.put("name", taskName + "");//	必选，任务名称
		hasMap.put("constructor_visible", constructor_visible + "");//	必选，0为施工方创建任务时可见，1为施工方创建任务时不可见


		Gson gson = new Gson();

		try {
			// The map is serialised by Gson and sent as a UTF-8 request body.
			params.setBodyEntity(new StringEntity(gson.toJson(hasMap), "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		http.send(HttpRequest.HttpMethod.POST, ConstantUtils.addCustomInspectTask,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						dialog.dismiss();
						ToastUtils.shortgmsg(context, context
								.getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							dialog.dismiss();
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String errcode = jsonObject.getString("errcode");
							String msg = jsonObject.getString("msg");
							UtilLog.e("tag", msg);
							// A 200 errcode means the task was added, and the list is reloaded so
							// it appears; any other code shows the server's msg.
							if (Integer.parseInt(errcode) == 200) {
								ToastUtils.shortgmsg(context, "添加成功");
								getDatas();
							} else {
								ToastUtils.shortgmsg(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}


	/**
	 * 联网获取数据
	 */
	private void getDatas() {
		loadStart();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		Map<String, String> body = new HashMap<String, String>();
		String token = SpUtils.getInstance(context).get("token", null);
		params.addHeader("Authorization", token);
		String url = ConstantUtils.getCanInspectionTasks;
		// A cache expiry of 0 makes each call, including the reload after adding a task, fetch
		// fresh data instead of a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);

		params.addQueryStringParameter("project_id", project_id);
		params.addQueryStringParameter("project_cur_code_id", project_cur_code_id);
		params.addQueryStringParameter("section_id", section_id);
		params.addQueryStringParameter("constructor_visible", constructor_visible + "");

		UtilLog.e("tag", project_id + "--" + project_cur_code_id + "--" + section_id + "--" + constructor_visible);

		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						loadNonet();
						ToastUtils.shortgmsg(context, context.getResources().getString(R.string.net_error));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						UtilLog.e("tag", responseInfo.result.toString());
						// The loaded state is set before parsing; the branches below may then
						// switch it to no-data or no-network.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								// The add-task button icon appears only after a 200 response, so
								// onRight1Click has nothing visible to tap before that.
								setRight1ResouceId(R.drawable.add_change_task);
								RequetResult requetResult = JsonUtils.ToGson(msg, RequetResult.class);
								taskList = requetResult.tasks;
								if (taskList != null && taskList.size() > 0) {
									// A new adapter is built on every load instead of notifying an
									// existing one.
									TaskAdapter taskAdapter = new TaskAdapter(context, taskList);
									lv.setAdapter(taskAdapter);
								} else {
									loadNoData();
								}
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


	@Override
	public void onReloadClick() {
		super.onReloadClick();
		// Retrying re-runs the same GET with the filters already read.
		getDatas();
	}

	/***************************************
	 * 内部类
	 **************************************/
	class RequetResult implements Serializable {
		public List<Task> tasks;

		class Task implements Serializable {
			public String project_task_id;
			/**
			 * 1 shows the "重要任务" label on the row; any other value hides it.
			 */
			public int important;
			public String name;
			public int constructor_visible;
			/**
			 * Passed back to the caller unchanged, as an int extra.
			 */
			public int manager_added;
		}
	}


	private class TaskAdapter extends BaseListAdapter<RequetResult.Task> {

		public TaskAdapter(Context context, List<RequetResult.Task> list) {
			super(context, list);
		}

		@Override
		public View getItemView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_zongjian_assigned_task_left, null);
				viewHolder.tv_custom_task = (TextView) convertView.findViewById(R.id.tv_custom_task);
				viewHolder.tv_task_name = (TextView) convertView.findViewById(R.id.tv_task_name);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				viewHolder.tv_repeat_task = (TextView) convertView.findViewById(R.id.tv_repeat_task);
				viewHolder.tv_can_zhuaqu = (TextView) convertView.findViewById(R.id.tv_can_zhuaqu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			RequetResult.Task task = list.get(position);

			//施工方创建的
			viewHolder.tv_custom_task.setVisibility(View.GONE);
			viewHolder.tv_task_name.setText(task.name);

			viewHolder.tv_can_zhuaqu.setVisibility(View.GONE);
			// Both branches set visibility explicitly, because a recycled row could otherwise keep
			// the label from an important task it showed before.
			if (task.important == 1) {
				viewHolder.tv_repeat_task.setVisibility(View.VISIBLE);
				viewHolder.tv_repeat_task.setText("重要任务");
			} else {
				viewHolder.tv_repeat_task.setVisibility(View.GONE);
			}

			return convertView;
		}


		class ViewHolder {
			private TextView tv_custom_task;// 自定义任务
			private TextView tv_task_name;// 任务名称

			private ImageView iv_select;// 选择与否
			private TextView tv_repeat_task;// 重复任务
			private TextView tv_can_zhuaqu;// 可抓拍的任务
		}
	}
}
