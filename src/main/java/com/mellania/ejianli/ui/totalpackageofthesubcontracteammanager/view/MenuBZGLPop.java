/*
 * Builds the team screen's drop-down menu as a PopupWindow inflated from menu_bzgl_pop, sized to
 * its content and given an animation style. Each of the three entries dismisses the popup when
 * tapped. The constructor must look up the entry views before setListener runs, because that
 * method attaches listeners to those fields. Background, focus and touch settings are applied
 * last, before any show call.
 */
package com.mellania.ejianli.ui.totalpackageofthesubcontracteammanager.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mellania.R;

public class MenuBZGLPop extends PopupWindow {
	private Activity context;
	private View mContentView;
	private LayoutInflater mInflater;
	private LinearLayout ll_creat, ll_search, ll_connect;

	public MenuBZGLPop(Activity context) {
		super(context);
		this.context = context;
		// The inflater is taken from the activity's system services and inflates with no parent,
		// so the popup's own width and height settings take effect.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContentView = mInflater.inflate(R.layout.menu_bzgl_pop, null);
		setContentView(mContentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置动画效果
		setAnimationStyle(R.style.MyPopupWindow);
		ll_creat = (LinearLayout) mContentView.findViewById(R.id.ll_creat);
		ll_search = (LinearLayout) mContentView.findViewById(R.id.ll_search);
		ll_connect = (LinearLayout) mContentView.findViewById(R.id.ll_connect);
		// 防止popuwindow 被软键盘挡住。
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setListener();

		// 如果不设置PopupWindow的背景，有些版本就会出现一个问题：无论是点击外部区域还是Back键都无法将PopupWindow dismiss掉
		setBackgroundDrawable(new ColorDrawable());
		// 设置好参数之后再show
		setFocusable(true);
		// Focusable lets the popup receive key events such as Back while it is showing.
		setOutsideTouchable(false);
	}

	private void setListener() {
		ll_creat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		ll_connect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}
}
