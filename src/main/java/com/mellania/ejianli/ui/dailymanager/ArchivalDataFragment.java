/*
 * Shows the archival-data page as three image buttons. newInstance stores the inputs as arguments,
 * onCreate reads them back, onCreateView looks up the buttons, and onActivityCreated wires them to
 * onClick. Only the archival-data button opens another screen, HistoryMainActivity. The
 * monthly-test and test-report buttons just show a short "not yet available" toast.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;

/**
 * 档案资料fragment
 */
public class ArchivalDataFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private String project_group_id;
	private String system,unit_tupe;
	private BackCountBean backCountBean;
	private ImageView iv_archival_data,iv_month_test,iv_test_report;

	/**
	 * Builds the fragment with its inputs stored in the arguments Bundle, so they survive the
	 * framework recreating the fragment. onCreate reads them back under the same keys.
	 */
	public static ArchivalDataFragment newInstance(String system, String project_group_id, BackCountBean backCountBean) {
		ArchivalDataFragment fragment = new ArchivalDataFragment();
		Bundle args = new Bundle();
		args.putString("project_group_id", project_group_id);
		args.putString("system", system);
		args.putSerializable("backCountBean", backCountBean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for onCreate and onClick. onAttach runs before onCreate, so the user lookup in
		// onCreate already has a context to work with.
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			project_group_id = getArguments().getString("project_group_id");
			system = getArguments().getString("system");
			unit_tupe = UserTools.getUser(context).getUnit_type() + "";
			backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_archival_data, null);
		iv_archival_data = (ImageView)view. findViewById(R.id.iv_archival_data);
		iv_month_test = (ImageView)view. findViewById(R.id.iv_month_test);
		iv_test_report = (ImageView)view. findViewById(R.id.iv_test_report);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners are attached here because onCreateView has already run and filled in all three
		// ImageView fields.
		iv_archival_data.setOnClickListener(this);
		iv_month_test.setOnClickListener(this);
		iv_test_report.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_test_report:
				ToastUtils.shortgmsg(context,"暂未开通！");
				break;
			case R.id.iv_archival_data:
				Intent intent =new Intent(context, HistoryMainActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_month_test:
				ToastUtils.shortgmsg(context,"暂未开通！");
				break;
			default:
				break;
		}
	}
}
