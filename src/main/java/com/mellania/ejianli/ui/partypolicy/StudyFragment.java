package com.mellania.ejianli.ui.partypolicy;

import android.view.View;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.fragment.BaseFragment;

/**
 * 党风政策学习 (PartyPolicyMainActivity) 底部菜单的 "学习" 页; 参数 "is_auth" 与首页相同.
 * 平台没有给这一页的接口, 这里只显示标题.
 */
public class StudyFragment extends BaseFragment {

	@Override
	public View initView() {
		View view = createViewTitle(R.layout.proj_plain);
		setBaseTitle("学习");
		((TextView) view.findViewById(R.id.proj_tv_plain_title)).setText("学习");
		return view;
	}
}
