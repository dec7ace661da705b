/*
 * Base for the app's fragments: a subclass builds its whole view once in initView, called from
 * onCreate, and onCreateView hands back that same cached view each time the fragment's view is
 * created. The createView helpers wrap a content layout in a BaseLayout whose title-bar and
 * load-state views all report clicks to this fragment, and onClick turns those clicks into
 * overridable hooks. Network requests registered through the add methods are kept in two lists.
 * They are cancelled when the view is destroyed, after the cached view is detached from its parent
 * so it can be attached again later.
 */
package com.mellania.ejianli.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.mellania.R;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.view.BaseLayout;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	public Activity activity;
	public Context context;
	public String value;
	private View view;
	public boolean isFirst = true;
	private BaseLayout baseLayout;
	/**
	 * Holds requests registered with addXUtilThread or addXUtilThreadList; onDestroyView cancels
	 * each one and then empties the list. Duplicates are kept, so a handler added twice is
	 * cancelled twice.
	 */
	public List<HttpHandler> httpHandlerList = new ArrayList<HttpHandler>();
	public List<Request> httpVollyRequstList = new ArrayList<Request>();

	/**
	 * Builds the fragment's root view once per instance, inside onCreate, so activity and context
	 * are already set. The subclasses here build it with a createView helper, and the load-state
	 * and title setters below depend on that.
	 */
	public abstract View initView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this.getActivity();
		context = activity;
		// Built here rather than in onCreateView so the same view is reused when the fragment's
		// view is destroyed and recreated; onCreateView only returns it.
		view = initView();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater and container are not used. Returning the same instance works only because
		// onDestroyView removes it from its old parent first.
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData runs after the host activity's onCreate and after initView, so overrides can
		// rely on both the built view and activity.
		initData();

	}

	public void initData() {

	}

	/**
	 * Passes mode 1 and the one resource id to BaseLayout, hides the left block and the info bar,
	 * and makes this fragment the click listener. context is read again from getActivity because
	 * BaseLayout needs it.
	 */
	public View createViewTitle(int resouceId) {
		context = this.getActivity();

		baseLayout = new BaseLayout(context, 1, resouceId);
		baseLayout.ll_base_left.setVisibility(View.GONE);
		bindListeners();
		baseLayout.v_base_infobar.setVisibility(View.GONE);
		return baseLayout;
	}

	/**
	 * Passes mode 2 and the three ids to BaseLayout unchanged. Unlike the other two helpers, it
	 * leaves v_base_infobar's visibility as BaseLayout set it.
	 */
	public View createViewLoad(int resouceId, int resouceId1, int resouceId2) {
		context = this.getActivity();

		baseLayout = new BaseLayout(context, 2, resouceId, resouceId1,
				resouceId2);
		baseLayout.ll_base_left.setVisibility(View.GONE);
		bindListeners();
		return baseLayout;
	}

	/**
	 * Passes mode 3 with one resource id; the hiding and listener setup are otherwise the same as
	 * in createViewTitle.
	 */
	public View createViewTitleAndLoad(int resouceId) {
		context = this.getActivity();

		baseLayout = new BaseLayout(context, 3, resouceId);
		baseLayout.ll_base_left.setVisibility(View.GONE);
		bindListeners();
		baseLayout.v_base_infobar.setVisibility(View.GONE);
		return baseLayout;
	}

	/**
	 * Every title-bar and reload view sends its clicks to this fragment, so onClick is the one
	 * place where they are dispatched.
	 */
	private void bindListeners() {
		baseLayout.bt_load_restart.setOnClickListener(this);
		baseLayout.ll_base_left.setOnClickListener(this);
		baseLayout.iv_base_title_left.setOnClickListener(this);
		baseLayout.tv_base_right1.setOnClickListener(this);
		baseLayout.tv_base_right2.setOnClickListener(this);
		baseLayout.iv_base_right1.setOnClickListener(this);
		baseLayout.iv_base_right2.setOnClickListener(this);
		baseLayout.ll_base_left.setOnClickListener(this);
	}

	/**
	 * These state switches delegate to baseLayout, which is null until a createView helper has
	 * run, so calling them earlier throws NullPointerException.
	 */
	public void loadStart() {

		baseLayout.loadStart();
	}

	public void loadNonet() {
		baseLayout.loadNonet();
	}

	public void loadNoData() {
		baseLayout.loadNoData();
	}

	public void loadSuccess() {
		baseLayout.loadSuccess();
	}

	public void setBaseTitle(String title) {
		baseLayout.setBaseTitle(title);
	}

	/**
	 * The text and image views of the same right slot call the same hook, so right1 fires
	 * onRight1Click whether it shows tv_base_right1 or iv_base_right1. Ids that match no case are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_base_title_left:
			onTitleLeftClick();
			break;
		case R.id.bt_load_restart:
			onReloadClick();
			break;
		case R.id.ll_base_left:
			onLeft1Click();
			break;
		case R.id.tv_base_right1:
			onRight1Click();
			break;
		case R.id.iv_base_right1:
			onRight1Click();
			break;
		case R.id.tv_base_right2:
			onRight2Click();
			break;
		case R.id.iv_base_right2:
			onRight2Click();
			break;
		default:
			break;
		}
	}

	public void setLeftVisible(int gone) {
		baseLayout.ll_base_left.setVisibility(gone);
	}

	public void setLeft1Icon(int resouceId) {
		baseLayout.ll_base_left.setVisibility(View.VISIBLE);
		baseLayout.iv_base_left1.setImageResource(resouceId);
	}

	public void setTitleLeftIcon(int resouceId) {
		baseLayout.iv_base_title_left.setImageResource(resouceId);
		baseLayout.iv_base_title_left.setVisibility(View.VISIBLE);
	}

	/**
	 * A right slot shows either text or an image: this method shows the text view and hides the
	 * image, and setRight1ResouceId does the reverse.
	 */
	public void setRight1Text(String text) {
		baseLayout.tv_base_right1.setText(text);
		baseLayout.iv_base_right1.setVisibility(View.GONE);
		baseLayout.tv_base_right1.setVisibility(View.VISIBLE);
	}

	public void setRight2Text(String text) {
		baseLayout.tv_base_right2.setText(text);
		baseLayout.iv_base_right2.setVisibility(View.GONE);
		baseLayout.tv_base_right2.setVisibility(View.VISIBLE);
	}

	public void setRight1ResouceId(int reouceId) {

		baseLayout.iv_base_right1.setImageResource(reouceId);
		baseLayout.iv_base_right1.setVisibility(View.VISIBLE);
		baseLayout.tv_base_right1.setVisibility(View.GONE);
	}

	public void setRight2ResouceId(int reouceId) {

		baseLayout.iv_base_right2.setImageResource(reouceId);
		baseLayout.tv_base_right2.setVisibility(View.GONE);
		baseLayout.iv_base_right2.setVisibility(View.VISIBLE);
	}

	/**
	 * Empty hooks; a subclass overrides the ones for the views it shows.
	 */
	public void onTitleLeftClick() {

	}

	public void onReloadClick() {

	}

	public void onLeft1Click() {

	}

	public void onRight1Click() {

	}

	public void onRight2Click() {

	}

	public void setNoDataPrompt(String desc) {
		baseLayout.tv_load_no_data.setText(desc);
	}

	/**
	 * The cached view must leave its parent before onCreateView can return it again, because a
	 * View that already has a parent cannot be added to another container. After that, every
	 * registered request is cancelled.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		((ViewGroup) view.getParent()).removeView(view);
		// cancel every pending request first, then empty the lists
		if (Util.isListNotNull(httpHandlerList)) {
			for (int i = 0; i < httpHandlerList.size(); i++) {
				HttpHandler httpHandler = httpHandlerList.get(i);
				httpHandler.cancel();
			}
			httpHandlerList.clear();
		}
		if (Util.isListNotNull(httpVollyRequstList)) {
			for (int i = 0; i < httpVollyRequstList.size(); i++) {
				Request httpHandler = httpVollyRequstList.get(i);
				httpHandler.cancel();
			}
			httpVollyRequstList.clear();
		}
	}

	/**
	 * A null handler is ignored; a non-null one is cancelled in onDestroyView.
	 */
	public void addXUtilThread(HttpHandler httpHandler) {
		if (httpHandler != null) {
			httpHandlerList.add(httpHandler);
		}

	}

	/**
	 * Appends the whole list only when Util.isListNotNull accepts it; otherwise nothing is added.
	 */
	public void addXUtilThreadList(List<HttpHandler> currentHttpHandlerList) {
		if (Util.isListNotNull(currentHttpHandlerList)) {
			httpHandlerList.addAll(currentHttpHandlerList);
		}

	}

	public void addVolleyThread(Request vollyRequest) {
		if (vollyRequest != null) {
			httpVollyRequstList.add(vollyRequest);
		}
	}

	public void addVolleyThreadList(List<Request> currentVollyList) {
		if (Util.isListNotNull(currentVollyList)) {
			httpVollyRequstList.addAll(currentVollyList);
		}

	}
}
