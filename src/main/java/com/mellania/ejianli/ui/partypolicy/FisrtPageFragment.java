/*
 * Builds a tabbed screen whose tabs come from a server request. initView inflates the layout,
 * reads the stored token, links the pager to the tab strip, wires the back button and sets the
 * title, then requests the category list. On a successful response the callback adds one leading
 * page with id "0", then one page per returned category, each a FirstPageChildFragment given a
 * "party_info_type_id" argument. Those pages go into the list the pager adapter reads. The stored
 * "unit_ad_logo" flag chooses the leading label in three places, which must stay consistent. A
 * reload click sends the request again.
 */
package com.mellania.ejianli.ui.partypolicy;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.PartyInfoType;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面的首页
 * 
 */
public class FisrtPageFragment extends BaseFragment {

	private ViewPager vp_first_page;
	private TabLayout tl_first_page;
	private View view;
	/**
	 * Pages read by the adapter, in tab order: index 0 is the fixed leading page and index i holds
	 * the category at types[i-1].
	 */
	private List<BaseFragment> newsPageFragment;
	/**
	 * Authorization header value, read in fetchIntent before the request is built; null when
	 * nothing is stored under "token".
	 */
	private String token;
	private FirstPageAdapter firstPageAdapter;
	/**
	 * Categories from the last successful response; getPageTitle and the custom tab labels read
	 * entry position-1.
	 */
	private List<PartyInfoType.Type> types;
	private TextView tv_title;
	private ImageView iv_back;
	private LinearLayout ll_title;

	public FisrtPageFragment() {
		this.view = null;
		this.newsPageFragment = new ArrayList<BaseFragment>();
		this.types = new ArrayList<PartyInfoType.Type>();

	}

	/**
	 * Order matters: bindViews needs the inflated view, initDatas needs tv_title from bindViews,
	 * and partyInfoType needs both the token from fetchIntent and the adapter from bindViews.
	 */
	@Override
	public View initView() {
		view = createViewLoad(R.layout.fragment_fisrt_page, R.id.ll_title,
				R.id.vp_first_page);
		fetchIntent();
		bindViews();
		bindlistener();
		initDatas();
		partyInfoType();
		return view;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Asks the host activity's window for a translucent status bar before the base class
		// builds this fragment's view.
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void bindlistener() {
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back:
			getActivity().finish();
			break;
		}

	}

	private void initDatas() {
		// 设置标题
		String unit_ad_logo = SpUtils.getInstance(context).getString(
				"unit_ad_logo", "");
		// Only the exact string "0" selects the project-department title; a missing key reads as
		// "" and falls to the other label.
		if ("0".equals(unit_ad_logo)) {
			tv_title.setText("项目部学习");
		} else {
			tv_title.setText("新时代");
		}
	}

	private void bindViews() {
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		tl_first_page = (TabLayout) view.findViewById(R.id.tl_first_page);
		vp_first_page = (ViewPager) view.findViewById(R.id.vp_first_page);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		firstPageAdapter = new FirstPageAdapter(getChildFragmentManager());
		vp_first_page.setAdapter(firstPageAdapter);
		// Links the tab strip to the pager, so the tabs follow the adapter's count and page titles
		// when the adapter reports a change.
		tl_first_page.setupWithViewPager(vp_first_page);
		tl_first_page.setTabMode(TabLayout.MODE_SCROLLABLE);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
	}

	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);
	}

	/**
	 * Retry from the base class's error state simply repeats the category request.
	 */
	@Override
	public void onReloadClick() {
		super.onReloadClick();
		partyInfoType();
	}

	/**
	 * 获取分类并生成对应的标签页
	 */
	private void partyInfoType() {
		String url = ConstantUtils.partyInfoType;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization", token);
		// Shows the loading state. The outcomes are loadSuccess for any HTTP success, loadNoData
		// for an empty list, and loadNonet for a non-"200" errcode or a network failure; a JSON
		// parse error is only printed.
		loadStart();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						UtilLog.e("tag", responseInfo.result.toString());
						// Called before parsing, so a malformed body leaves the success state
						// showing with no tabs added.
						loadSuccess();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// errcode is compared as text against "200"; msg carries the JSON that
							// is turned into PartyInfoType.
							String errcode = json.getString("errcode");
							String msg = json.getString("msg");
							if (errcode.equals("200")) {
								PartyInfoType partyInfoType = JsonUtils
										.ToGson(msg, PartyInfoType.class);
								if (partyInfoType.type != null&&partyInfoType.type.size()>0) {
									types = partyInfoType.type;
									// Runs size+1 times: i=0 adds the fixed page and each later i
									// maps to types[i-1]. With 3 categories this gives 4 pages,
									// indexes 0 to 3, and page 3 uses types[2].
									for (int i = 0; i < types.size() + 1; i++) {
										if (i == 0) {
											TabLayout.Tab tab = null;
											String unit_ad_logo = SpUtils
													.getInstance(context)
													.getString("unit_ad_logo",
															"");
											if ("0".equals(unit_ad_logo)) {
												tab = tl_first_page.newTab()
														.setText("首页");
											} else {
												tab = tl_first_page.newTab()
														.setText("新时代");
											}

											tl_first_page.addTab(tab);
											FirstPageChildFragment firstPageChildFragment = new FirstPageChildFragment();
											Bundle bundle = new Bundle();
											bundle.putString(
													"party_info_type_id", "0");
											firstPageChildFragment
													.setArguments(bundle);
											newsPageFragment
													.add(firstPageChildFragment);
											firstPageAdapter
													.notifyDataSetChanged();
										} else {

											TabLayout.Tab tab = tl_first_page.newTab()
													.setText(
															types.get(i - 1).name);
											tl_first_page.addTab(tab);
											FirstPageChildFragment firstPageChildFragment = new FirstPageChildFragment();
											Bundle bundle = new Bundle();
											bundle.putString(
													"party_info_type_id",
													types.get(i - 1).party_info_type_id);
											firstPageChildFragment
													.setArguments(bundle);
											newsPageFragment
													.add(firstPageChildFragment);
											firstPageAdapter
													.notifyDataSetChanged();

										}

									}
									// Second pass over the adapter's pages: it gives each tab the
									// item_party_first_news view and writes its label into
									// tv_tab_name, because that view does not take the tab's own
									// text.
									for (int i = 0; i < firstPageAdapter
											.getCount(); i++) {
										TabLayout.Tab tab = tl_first_page.getTabAt(i);
										tab.setCustomView(R.layout.item_party_first_news);
										// Marks the first label selected to match the pager's
										// initial page 0.
										if (i == 0) {
											tab.getCustomView()
													.findViewById(
															R.id.tv_tab_name)
													.setSelected(true);
										}
										TextView textView = (TextView) tab
												.getCustomView().findViewById(
														R.id.tv_tab_name);
										if (i == 0) {
											String unit_ad_logo = SpUtils
													.getInstance(context)
													.getString("unit_ad_logo",
															"");
											if ("0".equals(unit_ad_logo)) {
												textView.setText("首页");
											} else {
												textView.setText("新时代");
											}
										} else {
											textView.setText(types.get(i - 1).name);
										}
									}
									// Toggles the selected state of each custom label so its
									// styling follows the chosen tab, and moves the pager to the
									// tapped position.
									tl_first_page
											.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

												@Override
												public void onTabUnselected(
														TabLayout.Tab tab) {
													tab.getCustomView()
															.findViewById(
																	R.id.tv_tab_name)
															.setSelected(false);
												}

												@Override
												public void onTabSelected(
														TabLayout.Tab tab) {
													tab.getCustomView()
															.findViewById(
																	R.id.tv_tab_name)
															.setSelected(true);
													vp_first_page
															.setCurrentItem(tab
																	.getPosition());
												}

												@Override
												public void onTabReselected(
														TabLayout.Tab tab) {

												}
											});
								}else{
									loadNoData();
								}
							} else {
								loadNonet();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						loadNonet();
						UtilLog.e("tag", e.toString());
					}
				});
	}
	
	/**
	 * Reads newsPageFragment and types directly, so notifyDataSetChanged is needed after each
	 * append for the pager to see new pages.
	 */
	private class FirstPageAdapter extends FragmentPagerAdapter {

		public FirstPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return newsPageFragment.get(position);
		}

		@Override
		public int getCount() {
			return newsPageFragment.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title = "新时代";
			if (position == 0) {
				String unit_ad_logo = SpUtils.getInstance(context)
						.getString("unit_ad_logo", "");
				if ("0".equals(unit_ad_logo)) {
					title = "首页";
				} else {
					title = "新时代";
				}

			} else {
				// Position p maps to types[p-1]; position 0 never reaches this branch.
				title = types.get(position - 1).name;
			}
			return title;
		}
	}

}
