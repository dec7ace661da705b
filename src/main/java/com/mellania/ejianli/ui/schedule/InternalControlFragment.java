/*
 * Hosts four plan-list tabs for one project group and manages the delay-alert shortcut beside
 * them. initViewPager builds one ScheduleTaskListFragment per tab, giving each a type code plus
 * the is_private and authority from this fragment's arguments, and the TabLayout follows the
 * pager. setting_status is read from the arguments and changed by later results. It decides
 * whether the delay badge is shown and fetched, and whether tapping the alert icon opens the alert
 * screen or first offers to switch the feature on. Status changes made here go up through
 * ScheduleMainActivity.refreshSettingStatus, and the host can push a new status back in through
 * refresh(String).
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.GetSmDelayTask;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.SmDelayModel;
import com.mellania.ejianli.ui.InProjectBigEvents;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalControlFragment extends BaseFragment {
	private LinearLayout ll_title;
	private TextView tv_year;
	private TextView tv_season;
	private TextView tv_month;
	private TextView tv_week;
	private TextView tv_other;
	private View view;
	private MainViewPager mvp_internal;
	private TabLayout tb_jihua;
	/**
	 * fragments, types and tabTitles are filled in parallel by initViewPager, so index i of each
	 * belongs to the same tab.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> types = new ArrayList<>();
	public List<String> tabTitles=new ArrayList<>();
	private ImageView iv_xingxiangjindu;
	private ImageView iv_yanshijingbao;
	/**
	 * Every check in this class treats "1" as enabled. Any other value, including null, counts as
	 * disabled.
	 */
	private String setting_status;
	private String is_private;
	private TextView tv_smdelay_num;
	/**
	 * Request code for the delay alert screen, matched in onActivityResult.
	 */
	private final int TO_YANSHI=1;
	private String type;
	private String authority;

	@Override
	public View initView() {
		// Order matters: fetchIntent sets is_private and authority before initViewPager copies
		// them into each tab's arguments. bindViews assigns the views that bindListener and
		// initViewPager use.
		view = createViewLoad(R.layout.fragment_internal_control,R.id.tb_jihua,R.id.mvp_internal);
		fetchIntent();
		bindViews();
		bindListener();
		initViewPager();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the delay alert screen is handled, and its data must then
		// carry setting_status. The new value is stored here and handed to ScheduleMainActivity.
		if (resultCode==Activity.RESULT_OK&&requestCode==TO_YANSHI){
			setting_status = data.getStringExtra("setting_status");
			((ScheduleMainActivity)getActivity()).refreshSettingStatus(setting_status);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen. With the feature on, the badge is shown at once and
		// its count is refetched; otherwise the badge is hidden.
		if ("1".equals(setting_status)){
			tv_smdelay_num.setVisibility(View.VISIBLE);
			getSmDelayTask();
		}else{
			tv_smdelay_num.setVisibility(View.INVISIBLE);
		}
	}

	private void getSmDelayTask() {
		// A missing token or project group falls back to an empty string.
		String token = SpUtils.getInstance(context).get("token","");
		String project_group_id = SpUtils.getInstance(context).get("project_group_id","");
		String url = ConstantUtils.getSmDelayTask;
		//使用xutils实现访问服务器，获取数据
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configDefaultHttpCacheExpiry(5L);
		httpUtils.configCurrentHttpCacheExpiry(5L);
		RequestParams params = new RequestParams();
		// 请求头
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id",project_group_id);
		params.addQueryStringParameter("is_private",is_private);
		// Only the first page of 20 is requested, but the badge uses totalRecorder, the overall
		// count from the response, not the page size.
		params.addQueryStringParameter("pageIndex","1");
		params.addQueryStringParameter("pageSize","20");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				UtilLog.e("tag","getSmDelayTask:"+responseInfo.result.toString());
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					//判断是否成功
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if (errcode.equals("200")) {
						GetSmDelayTask getSmDelayTask = JsonUtils.ToGson(msg,GetSmDelayTask.class);
						int smdelay_num = getSmDelayTask.totalRecorder;
						// A count from 1 to 99 is shown as is, and anything above shows "99+" (150
						// becomes "99+"). Zero or a negative count hides the badge, and so do a
						// non-200 errcode and a failed request.
						if (smdelay_num>0&&smdelay_num<=99){
							tv_smdelay_num.setVisibility(View.VISIBLE);
							tv_smdelay_num.setText(""+smdelay_num);
						}else if (smdelay_num>99){
							tv_smdelay_num.setVisibility(View.VISIBLE);
							tv_smdelay_num.setText("99+");
						}else{
							tv_smdelay_num.setVisibility(View.INVISIBLE);
						}
					} else {
						tv_smdelay_num.setVisibility(View.INVISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				UtilLog.e("tag","getSmDelayTask:"+msg.toString());
				tv_smdelay_num.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void bindListener() {
		// Both icons route to this fragment's onClick.
		iv_xingxiangjindu.setOnClickListener(this);
		iv_yanshijingbao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_xingxiangjindu:
				Intent intent1 = new Intent(context, InProjectBigEvents.class);
				startActivity(intent1);
				break;
			case R.id.iv_yanshijingbao:
				// With the feature on, the alert screen opens for a result, so a status change
				// made there comes back through onActivityResult. Otherwise a dialog asks whether
				// to switch the feature on, and its "取消" button does nothing.
				if ("1".equals(setting_status)){
					Intent intent = new Intent(context, YanShiJingBaoActivity.class);
					//传入权限
					intent.putExtra("authority",authority);
					startActivityForResult(intent,TO_YANSHI);
				}else{
					Util.showDialog(context, "是否开启延时警报功能?", "取消", "开启", new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							return;
						}
					}, new DialogButtonOnClickListener() {
						@Override
						public void onClick(View v) {
							updateSmDelaySetting();
						}
					});
				}
				break;

			default:
				break;
		}
	}

	private void updateSmDelaySetting() {
		String project_group_id = SpUtils.getInstance(context).get("project_group_id","");
		final Dialog dialog = Util.createProgressDialog(context, "正在开启...");
		Util.showDialog(dialog,context);
		// Sends "1" for the project group to switch delay alerts on. Only on success is the local
		// status set, the activity told and the alert screen opened, this time without requesting
		// a result. Errors and timeouts just dismiss the dialog and show the message.
		HttpHandler httpHandler = SmDelayModel.updateSmDelaySetting(context, project_group_id, "1", new OnRequestListener<String>() {
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context,result);
				setting_status = "1";
				((ScheduleMainActivity)getActivity()).refreshSettingStatus(setting_status);
				Intent intent = new Intent(context, YanShiJingBaoActivity.class);
				//传入权限
				intent.putExtra("authority",authority);
				startActivity(intent);
			}
			@Override
			public void onError(String result) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context,result);
			}
			@Override
			public void onTimeOut(String result) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context,result);
			}
		});
		addXUtilThread(httpHandler);
	}

	/**
	 * Every entry was created as a ScheduleTaskListFragment in initViewPager, so the cast holds,
	 * and each tab is asked to refresh in list order.
	 */
	public void refresh() {
        for (int i = 0; i < fragments.size(); i++) {
            ScheduleTaskListFragment stlf = (ScheduleTaskListFragment) fragments.get(i);
             stlf.refresh();
        }

	}

	private void fetchIntent() {
		Bundle bundle = getArguments();
		is_private = bundle.getString("is_private");
		authority = bundle.getString("authority");
		setting_status = bundle.getString("setting_status");
	}

	private void initViewPager() {
		// Titles and type codes pair by index: "总控计划" gets "8", "关键工序计划" gets "9", "合约招采计划" gets
		// "10" and "其他计划" gets "6". Running this twice would append a second set of tabs, so it
		// belongs only in initView.
		tabTitles.add("总控计划");
		tabTitles.add("关键工序计划");
		tabTitles.add("合约招采计划");
		tabTitles.add("其他计划");
		types.add("8");
		types.add("9");
		types.add("10");
		types.add("6");
		for (int i=0;i<tabTitles.size();i++){
			ScheduleTaskListFragment fragment = new ScheduleTaskListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("type",types.get(i));
			bundle.putString("is_private",is_private);
			bundle.putString("authority",authority);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		// Uses the child fragment manager because the tab fragments are nested inside this
		// fragment.
		mvp_internal.setAdapter(new VpContentAdapter(getChildFragmentManager()));
		tb_jihua.setupWithViewPager(mvp_internal);
		// The offscreen limit equals the tab count, so all four pages stay created while the user
		// swipes between them.
		mvp_internal.setOffscreenPageLimit(fragments.size());
	}

	private void bindViews() {
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		tv_year = (TextView) view.findViewById(R.id.tv_year);
		tv_season = (TextView) view.findViewById(R.id.tv_season);
		tv_month = (TextView) view.findViewById(R.id.tv_month);
		tv_week = (TextView) view.findViewById(R.id.tv_week);
		tv_other = (TextView) view.findViewById(R.id.tv_other);
		mvp_internal = (MainViewPager)view.findViewById(R.id.mvp_internal);
		tb_jihua = (TabLayout) view.findViewById(R.id.tb_jihua);
		iv_xingxiangjindu = (ImageView) view.findViewById(R.id.iv_xingxiangjindu);
		tv_smdelay_num = (TextView) view.findViewById(R.id.tv_smdelay_num);
		iv_yanshijingbao = (ImageView) view.findViewById(R.id.iv_yanshijingbao);
	}
	/**
	 * Lets the host push in a new status. It mirrors the onResume check, showing and refetching
	 * the badge only for "1".
	 */
	public void refresh(String setting_status) {
		this.setting_status = setting_status;
		if ("1".equals(setting_status)) {
			tv_smdelay_num.setVisibility(View.VISIBLE);
			getSmDelayTask();
		}else{
			tv_smdelay_num.setVisibility(View.INVISIBLE);
		}
	}

	private class VpContentAdapter extends FragmentPagerAdapter {
		public VpContentAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int arg0) {
			// Hands out the prebuilt fragments from the list instead of creating new ones, and the
			// count and titles come from the same parallel lists.
			return fragments.get(arg0);
		}
		@Override
		public int getCount() {
			return fragments.size();
		}
		@Override
		 public CharSequence getPageTitle(int position) {
			UtilLog.e("tag",tabTitles.get(position));
			return tabTitles.get(position);
		}
	}
}
