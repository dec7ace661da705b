/*
 * Shows delay alerts on two pages of a MainViewPager. Each page is a YanShiJingBaoFragment that
 * gets the same authority extra, with is_private "0" on the first page and "1" on the second. Two
 * header buttons switch pages and swap which one is shown as selected and red. The close control
 * asks for confirmation, calls SmDelayModel.updateSmDelaySetting with "0" for the stored project
 * group, and on success returns RESULT_OK with setting_status "0". onCreate must read the intent
 * before building the pager, because authority goes into each fragment's arguments.
 */
package com.mellania.ejianli.ui.schedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.SmDelayModel;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.MainViewPager;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * # 延时警报
 */
public class YanShiJingBaoActivity extends BaseActivity {
	
	private LinearLayout ll_title;
	private LinearLayout ll_back;
	private Button btn_internal_control;
	private Button btn_share;
	private ImageView iv_more;
	private MainViewPager mvp_share_or_internal;
	private TextView tv_close_delay;
	private String authority; // 权限
	/**
	 * Index 0 holds the is_private "0" fragment and index 1 the "1" fragment; NEIKONG and
	 * GONGXIANG depend on this order.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	final private int NEIKONG = 0;
	final private int GONGXIANG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewLoad(R.layout.activity_yanshijingbao,R.id.ll_title,R.id.mvp_share_or_internal);
		fetchIntent();
		// bindViews must run before bindListener and initViewPager use the views; initData runs
		// last so the button state matches the pager's first page.
		bindViews();
		bindListener();
		initViewPager();
		initData();
	}

	private void initViewPager() {
		// fragments
		BaseFragment internalControl = new YanShiJingBaoFragment(); // 内控
		Bundle bundle = new Bundle();
		bundle.putString("is_private", "0");
		bundle.putString("authority", authority);
		internalControl.setArguments(bundle);
		BaseFragment shareFragment = new YanShiJingBaoFragment(); // 共享
		Bundle bundle_share = new Bundle();
		bundle_share.putString("is_private", "1");
		bundle_share.putString("authority", authority);
		shareFragment.setArguments(bundle_share);
		fragments.add(internalControl);
		fragments.add(shareFragment);

		// adpater
		mvp_share_or_internal.setAdapter(new VpContentAdapter(getSupportFragmentManager()));
		mvp_share_or_internal.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// Ids not matched below, such as iv_more's, get only the super.onClick handling.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.btn_internal_control:
				// Each switch button sets the selected state and text color of both buttons, so
				// exactly one shows as active, then moves the pager to the matching page.
				btn_share.setSelected(false);
				btn_share.setTextColor(getResources().getColor(R.color.white));
				btn_internal_control.setSelected(true);
				btn_internal_control.setTextColor(getResources().getColor(R.color.font_red));
				mvp_share_or_internal.setCurrentItem(NEIKONG);
				break;
			case R.id.btn_share:
				btn_share.setSelected(true);
				btn_share.setTextColor(getResources().getColor(R.color.font_red));
				btn_internal_control.setSelected(false);
				btn_internal_control.setTextColor(getResources().getColor(R.color.white));
				mvp_share_or_internal.setCurrentItem(GONGXIANG);
				break;
			case R.id.tv_close_delay: // 关闭延时警告
				// The cancel listener is empty; only the second button triggers the update.
				Util.showDialog(context, "是否关闭延时警报功能?", "取消", "关闭警报", new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}, new DialogButtonOnClickListener() {
					@Override
					public void onClick(View v) {
						updateSmDelaySetting();
					}
				});
				break;
		} // endswitch
	}

	/** 关闭延时功能接口  0-关闭延时 */
	private void updateSmDelaySetting() {
		// Falls back to an empty project group id when none is stored.
		String project_group_id = SpUtils.getInstance(context).get("project_group_id", "");
		final Dialog dialog = Util.createProgressDialog(context, "正在创建...");
		Util.showDialog(dialog, context);

		// The third argument "0" is the setting that switches the delay alert off; every callback
		// dismisses the progress dialog first.
		HttpHandler httpHandler = SmDelayModel.updateSmDelaySetting(context, project_group_id, "0", new OnRequestListener<String>() {
			@Override
			public void onSuccess(String str) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context,str);
				Intent intent = getIntent();
				// Hands back the launching intent with setting_status "0" and result code -1,
				// which is Activity.RESULT_OK.
				intent.putExtra("setting_status","0");
				setResult(-1,intent);
				finish();
			}

			@Override
			public void onError(String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, msg);
			}

			@Override
			public void onTimeOut(String msg) {
				dialog.dismiss();
				ToastUtils.shortgmsg(context, msg);
			}
		});
		addXUtilThread(httpHandler);
	}

	private void bindListener() {
		ll_back.setOnClickListener(this);
		btn_internal_control.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		iv_more.setOnClickListener(this);
		tv_close_delay.setOnClickListener(this);
	}

	private void initData() {
		// Starts with the first page's button active, matching setCurrentItem(0) in initViewPager.
		btn_share.setSelected(false);
		btn_share.setTextColor(getResources().getColor(R.color.white));
		btn_internal_control.setSelected(true);
		btn_internal_control.setTextColor(getResources().getColor(R.color.font_red));
		mvp_share_or_internal.setCurrentItem(0);
	}

	private void bindViews() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		btn_internal_control = (Button) findViewById(R.id.btn_internal_control);
		btn_share = (Button) findViewById(R.id.btn_share);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		mvp_share_or_internal = (MainViewPager) findViewById(R.id.mvp_share_or_internal);
		tv_close_delay = (TextView) findViewById(R.id.tv_close_delay);
	}

	private void fetchIntent() {
		// Null when the extra is absent; it is passed unchanged into both fragments' arguments.
		authority = getIntent().getStringExtra("authority"); // 权限
	}

	/**
	 * Serves pages straight from fragments, so the page count and order follow that list.
	 */
	class VpContentAdapter extends FragmentPagerAdapter {
		
		public VpContentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			return fragments.get(index);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

}
