package com.mellania.ejianli.ui.partypolicy;

import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;

/**
 * 党风政策学习首页 (FisrtPageFragment) 的一个分类标签页; 参数 "party_info_type_id" 为分类 id,
 * 第一页 (新时代 / 首页) 为 "0". 平台没有给分类下资讯的接口, 这里只显示空页面.
 */
public class FirstPageChildFragment extends BaseFragment {

	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.proj_plain, null);
		((TextView) view.findViewById(R.id.proj_tv_plain_desc)).setText("暂无资讯");
		return view;
	}
}
