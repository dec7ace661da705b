/*
 * Shows four tabbed lists of process-check items, one ProcessChildrenFragment for each status type
 * "1" to "4", all sharing the project group id and condition from the fragment arguments. initView
 * reads those arguments, builds the pager, installs a custom view with a label on each tab, then
 * wires up the tab colours. Each onResume sends a GET for per-status counts. A successful reply
 * fills countBean and reruns setLayoutStyle(false), which updates the badges on the tab views
 * already installed. The third label reads "被驳回" instead of "已驳回" when condition is "2", and
 * getNumber maps both spellings to the rejected count.
 */
package com.mellania.ejianli.ui.processcheck;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.MainViewPager;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One constructor takes arguments, which Lint flags for fragments; this annotation silences that
 * check. Its values are kept in the fragment's arguments too, so a re-created fragment has them.
 */
@SuppressLint("ValidFragment")
public class ProcessParentFragment extends BaseFragment {

	private View view;
	/**
	 * Pager pages in order: index 0 to 3 hold types "1" to "4", and tabTitles must keep the same
	 * order because setLayoutStyle pairs the two lists by index.
	 */
	private ArrayList<ProcessChildrenFragment> fragments = new ArrayList<>();
	private String[] list = new String[] { "待处理", "已回复", "已驳回", "已销项" };
	private MainViewPager view_pager;
	private TabLayout tab_layout;
	private Drawable drawable;
	private List<String> tabTitles = new ArrayList<>();
	private Resources resources;
	private List<ImageView> imageViews = new ArrayList<>();
	private String project_group_id, condition;
	/**
	 * Holds the latest count reply; it stays null until the first successful response, and while
	 * it is null setLayoutStyle leaves the badges as the layout defines them.
	 */
	private CountBean countBean;

	public ProcessParentFragment() {
	}

	/**
	 * Keeps the values both in fields and in a Bundle; initView reads them back from the Bundle,
	 * which is what a fragment re-created through the no-argument constructor still has.
	 */
	public ProcessParentFragment(String project_group_id, String condition) {
		this.condition = condition;
		this.project_group_id = project_group_id;
		Bundle args = new Bundle();
		args.putString("project_group_id", project_group_id);
		args.putString("condition", condition);
		setArguments(args);
	}

	@Override
	public View initView() {
		// getArguments() returns null if the fragment was built with the no-argument constructor
		// and never given arguments, so this line needs them set.
		project_group_id = getArguments().getString("project_group_id");
		condition = getArguments().getString("condition");
		bindViews();
		initDatas();
		initViewPager();
		setListener();
		return view;
	}

	private void initDatas() {
		String user_id = SpUtils.getInstance(context).get("user_id", null);
	}

	private void initViewPager() {

		ProcessChildrenFragment changeFragment = new ProcessChildrenFragment(project_group_id, condition, "1");
		ProcessChildrenFragment replyFragment = new ProcessChildrenFragment(project_group_id, condition, "2");
		ProcessChildrenFragment rejectFragment = new ProcessChildrenFragment(project_group_id, condition, "3");
		ProcessChildrenFragment outputFragment = new ProcessChildrenFragment(project_group_id, condition, "4");
         Log.e("tag",project_group_id+"--"+condition+"--");
		fragments.add(changeFragment);
		fragments.add(replyFragment);
		fragments.add(rejectFragment);
		fragments.add(outputFragment);
		tabTitles.add("待整改");
		tabTitles.add("已回复");
		// The label depends on condition, and getNumber() matches both spellings to
		// rejected_count, so any new label also needs a branch there.
		if ("2".equals(condition)) {
			tabTitles.add("被驳回");
		} else {
			tabTitles.add("已驳回");
		}
		tabTitles.add("已销项");

		// The child fragment manager ties the pages to this fragment's lifecycle rather than the
		// activity's.
		InspectionChildrenAdapter childrenAdapter = new InspectionChildrenAdapter(getChildFragmentManager());

		view_pager.setAdapter(childrenAdapter);
		view_pager.setCurrentItem(0);
		tab_layout.setupWithViewPager(view_pager);
		tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);

		setLayoutStyle(true);

	}

	/**
	 * When isNeedCreate is true, tab_item_add_two is inflated into each tab; when false, the views
	 * already installed are reused. A false call therefore needs an earlier true call, or
	 * getCustomView() returns null.
	 */
	private void setLayoutStyle(boolean isNeedCreate) {
		for (int i = 0; i < fragments.size(); i++) {
			TabLayout.Tab tabAt = tab_layout.getTabAt(i);
			if (isNeedCreate) {
				tabAt.setCustomView(R.layout.tab_item_add_two);
			}

			TextView textView = (TextView) tabAt.getCustomView().findViewById(R.id.tv_name);
			RelativeLayout rl_count = (RelativeLayout) tabAt.getCustomView().findViewById(R.id.rl_count);
			TextView tv_count = (TextView) tabAt.getCustomView().findViewById(R.id.tv_count);
			textView.setText(tabTitles.get(i));

			// Only the selected tab is turned red here; after this, the listener below recolours
			// labels as the selection moves.
			if (i == view_pager.getCurrentItem()) {
				textView.setTextColor(getResources().getColor(R.color.bg_red));
			}

			if (countBean != null) {
				String number = getNumber(tabTitles.get(i), countBean);
				// Worked example: "150" shows "99+", "7" shows "7", and "" or "0" hides the badge.
				// Counts go through Integer.parseInt, so the server values must be decimal
				// integers.
				if (!TextUtils.isEmpty(number) && Integer.parseInt(number) > 0) {
					rl_count.setVisibility(View.VISIBLE);

					if (Integer.parseInt(number) > 99) {
						tv_count.setText("99+");
					} else {
						tv_count.setText(number);
					}
				} else {
					rl_count.setVisibility(View.GONE);
				}
			}

		}

	}

	private void setListener() {
		// Moves the pager to the tapped tab itself, then colours that label red; the tab losing
		// selection turns gray.
		tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				view_pager.setCurrentItem(tab.getPosition());
				TextView textView = ((TextView) tab.getCustomView().findViewById(R.id.tv_name));
				textView.setTextColor(getResources().getColor(R.color.bg_red));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				TextView textView = ((TextView) tab.getCustomView().findViewById(R.id.tv_name));
				textView.setTextColor(getResources().getColor(R.color.font_gray));

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
	}

	/** 绑定View */
	private void bindViews() {
		view = createViewLoad(R.layout.fragment_process_parent, R.id.tab_layout, R.id.view_pager);
		view_pager = (MainViewPager) view.findViewById(R.id.view_pager);
		tab_layout = (TabLayout) view.findViewById(R.id.tab_layout);

	}

	/**
	 * Serves the prebuilt fragments by position; getItem returns the same instance stored in
	 * fragments rather than creating a new one.
	 */
	class InspectionChildrenAdapter extends FragmentPagerAdapter {

		public InspectionChildrenAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			ProcessChildrenFragment fragment = fragments.get(arg0);
			return fragment;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches the badge counts again every time the fragment resumes.
		getNumber();
	}

	/**
	 * Gson fills these fields by matching JSON keys to field names. The values stay strings and
	 * are parsed only when the badges are drawn.
	 */
	public class CountBean implements Serializable {
		public String not_rectification_count;
		public String reply_count;
		public String rejected_count;
		public String output_count;
	}

	/** 获取各标签的数量 */
	private void getNumber() {
		final String token = SpUtils.getInstance(context).get("token", null);
		String path = ConstantUtils.getPatrolThirdListCount;
		HttpUtils httpUtils = new HttpUtils();
		// A cache expiry of zero keeps this GET from being answered out of the xUtils cache, so
		// each resume gets current counts.
		httpUtils.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		params.addQueryStringParameter("project_group_id", project_group_id);
		params.addQueryStringParameter("type", condition);

		HttpHandler<String> send = httpUtils.send(HttpRequest.HttpMethod.GET, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.e("tag", arg1.toString() + arg0.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// getString throws JSONException if errcode or msg is missing. The catch prints
				// it, and countBean keeps its previous value.
				try {
					JSONObject obj = new JSONObject(arg0.result);
					String errcode = obj.getString("errcode");
					String res = obj.getString("msg");
					UtilLog.e("tag", arg0.result);
					// Any errcode other than "200" is ignored, so the badges stay as they were.
					if ("200".equals(errcode)) {
						Gson gson = new Gson();
						countBean = gson.fromJson(res, CountBean.class);
						setLayoutStyle(false);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		addXUtilThread(send);
	}

	/**
	 * Maps a tab label to its count. It returns "" when the label matches no branch, the field is
	 * empty, or the count is not above zero; both rejected labels read rejected_count.
	 */
	private String getNumber(String str, CountBean countBean) {
		String msgCount = "";
		if ("待整改".equals(str) && !TextUtils.isEmpty(countBean.not_rectification_count)
				&& Integer.parseInt(countBean.not_rectification_count) > 0) {
			msgCount = countBean.not_rectification_count;
		} else if ("已回复".equals(str) && !TextUtils.isEmpty(countBean.reply_count)
				&& Integer.parseInt(countBean.reply_count) > 0) {
			msgCount = countBean.reply_count;
		} else if ("已驳回".equals(str) && !TextUtils.isEmpty(countBean.rejected_count)
				&& Integer.parseInt(countBean.rejected_count) > 0) {
			msgCount = countBean.rejected_count;
		} else if ("被驳回".equals(str) && !TextUtils.isEmpty(countBean.rejected_count)
				&& Integer.parseInt(countBean.rejected_count) > 0) {
			msgCount = countBean.rejected_count;
		} else if ("已销项".equals(str) && !TextUtils.isEmpty(countBean.output_count)
				&& Integer.parseInt(countBean.output_count) > 0) {
			msgCount = countBean.output_count;
		}
		return msgCount;
	}
}
