/*
 * Shows the team management screen: a paged XListView of rows from BZGLAdapter plus a drop-down
 * menu opened from the title bar's second right icon. Pull-to-refresh, load-more and a successful
 * row removal each set net_state and pageIndex before calling net(), so those fields tell net()
 * which kind of load is running. The menu popup is created on first tap and reused after that.
 */
package com.mellania.ejianli.ui.totalpackageofthesubcontracteammanager.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.contract.inteface.DelPersonCallBack;
import com.mellania.ejianli.ui.totalpackageofthesubcontracteammanager.adapter.BZGLAdapter;
import com.mellania.ejianli.ui.totalpackageofthesubcontracteammanager.view.MenuBZGLPop;
import com.mellania.ejianli.view.XListView;

public class BZGLLearderActivity extends BaseActivity {
	private MenuBZGLPop menu;
	private XListView xlv;
	/**
	 * Stays 0 for the first load from onCreate; 1 means reload from page 1 and 2 means append the
	 * next page.
	 */
	private int net_state = 0;
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setViewTitleAndLoad(R.layout.activity_bzgllearder);
		setBaseTitle("班组管理");
		setRight2ResouceId(R.drawable.more_white);
		xlv = (XListView) findViewById(R.id.xlv);
		// The adapter gets a callback so that a removal inside a row can trigger a reload here.
		xlv.setAdapter(new BZGLAdapter(context, new DelPersonCallBack() {

			@Override
			public void removeSuccees() {
				// 移除成功后从第一页重新加载
				net_state = 1;
				pageIndex = 1;
				net();
			}
		}));
		bindListener();
		net();
	}

	private void bindListener() {
		xlv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				net_state = 1;
				pageIndex = 1;
				net();
			}

			@Override
			public void onLoadMore() {
				net_state = 2;
				// Incremented before net(), so a load-more after page 1 asks for page 2.
				pageIndex++;
				net();
			}
		});
	}

	/**
	 * 联网
	 */
	private void net() {

	}
	@Override
	public void onRight2Click() {
		if (menu == null) {
			menu = new MenuBZGLPop(BZGLLearderActivity.this);
		}
		// Both branches skip showing when the menu is already up. From API 24 on, it is aligned
		// with bottom-right gravity and shifted 5 pixels each way.
		if (Build.VERSION.SDK_INT < 24) {
			if (!menu.isShowing()) {
				menu.showAsDropDown(baseLayout.iv_base_right2);
			}

		} else {
			if (!menu.isShowing()) {
				menu.showAsDropDown(baseLayout.iv_base_right2, Gravity.BOTTOM | Gravity.RIGHT, 5, 5);
			}
		}
	}
}
