/*
 * Shows a project's data-management panel with three tiles. newInstance stores the project id,
 * system, Sname and a BackCountBean as arguments, and onCreate reads them back along with the
 * token and the unit type. onCreateView binds the tiles, onActivityCreated makes this fragment
 * their click listener, and onClick starts one activity per tile.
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
import com.mellania.ejianli.ui.imagedata.ImageDataProListActivity;
import com.mellania.ejianli.ui.sitemanagement.SiteManagementMainActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.UserTools;

public class DataManageFragment extends Fragment implements View.OnClickListener{

	private String project_group_id;
	private String system;
	private String token;
	private Context context;
	private String unit_tupe;
	private String Sname;
	private int measureAuthority = -2;
	private ImageView iv_no_submit_day;
	private ImageView iv_image_data;
	private ImageView iv_generating_data;
	private BackCountBean backCountBean;

	public static DataManageFragment newInstance(String project_group_id,String system,String Sname,BackCountBean backCountBean){
		DataManageFragment fragment = new DataManageFragment();
		Bundle args = new Bundle();
		args.putString("project_group_id", project_group_id);
		args.putString("system", system);
		args.putString("Sname", Sname);
		args.putSerializable("backCountBean", backCountBean);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			project_group_id = getArguments().getString("project_group_id");
			system = getArguments().getString("system");
			Sname = getArguments().getString("Sname");
			backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
		}
		// The token and unit type are read outside the arguments check, so they are set even when
		// the fragment has no arguments. Context is already set because onAttach runs before
		// onCreate.
		token = SpUtils.getInstance(context).get("token", null);
		unit_tupe = UserTools.getUser(context).getUnit_type()+"";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_data_manage, null);
		iv_no_submit_day = view.findViewById(R.id.iv_no_submit_day);
		iv_image_data = view.findViewById(R.id.iv_image_data);
		iv_generating_data = view.findViewById(R.id.iv_generating_data);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		iv_no_submit_day.setOnClickListener(this);
		iv_image_data.setOnClickListener(this);
		iv_generating_data.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The generated-data and image-data tiles open the same list activity and differ only
			// in the type extra, 1 here and 2 below. That extra is the only thing telling the two
			// launches apart.
			case R.id.iv_generating_data:
				Intent sczl = new Intent(context, ImageDataProListActivity.class);
				sczl.putExtra("type","1");
				startActivity(sczl);
				break;
			case R.id.iv_no_submit_day:
				// The site management screen is opened with no extras.
				Intent intent = new Intent(context, SiteManagementMainActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_image_data:
				Intent yxzl = new Intent(context, ImageDataProListActivity.class);
				yxzl.putExtra("type","2");
				startActivity(yxzl);
				break;
		}
	}
}
