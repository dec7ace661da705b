/*
 * Shows a labour-contract page of four image buttons, each leading to a related screen. They open
 * wages, the contract list for the stored user, personnel management for the project, and a
 * team-group user list. The team-group button first asks the server, through TeamAndGroupModel,
 * for the project's team users. It opens the list only if the stored user id is among them. The
 * pending request handle is kept in a field so onDestroyView can cancel it.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.app.Dialog;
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
import com.mellania.ejianli.bean.TeamAndGroupUserResult;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.dailymanager.contract.ShigongfangContractListActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryActivity;
import com.mellania.ejianli.ui.personnel.PersonnelManageActivity;
import com.mellania.ejianli.ui.teamandgroup.TeamAndGroupBanzuUserListActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.http.HttpHandler;

public class ContractWorkersFragment extends Fragment implements View.OnClickListener {
	private Context context;
	private String project_group_id,unit_id;
	private String system,unit_tupe;
	private BackCountBean backCountBean;
	private ImageView iv_salary,iv_contract,iv_check_work,iv_team_group;
	private String userId;
	private HttpHandler httpHandler;

	/**
	 * Arguments go in a Bundle so they are restored if the fragment is recreated. onCreate reads
	 * them back by the same keys.
	 */
	public static ContractWorkersFragment newInstance(String system, String project_group_id,String unit_id, BackCountBean backCountBean) {
		ContractWorkersFragment fragment = new ContractWorkersFragment();
		Bundle args = new Bundle();
		args.putString("system", system);
		args.putString("project_group_id", project_group_id);
		args.putString("unit_id", unit_id);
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
			system = getArguments().getString("system");
			project_group_id = getArguments().getString("project_group_id");
			unit_id = getArguments().getString("unit_id");
			unit_tupe = UserTools.getUser(context).getUnit_type() + "";
			backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
			// The user id comes from shared preferences, not the arguments, and defaults to an
			// empty string. It is passed to the contract list and used to match team users.
			userId = SpUtils.getInstance(context).getString("user_id", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contract_work, null);
		iv_salary = (ImageView)view. findViewById(R.id.iv_salary);
		iv_contract = (ImageView)view. findViewById(R.id.iv_contract);
		iv_check_work = (ImageView)view. findViewById(R.id.iv_check_work);
		iv_team_group = (ImageView)view.findViewById(R.id.iv_team_group);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Wired here because onCreateView has already assigned all four ImageView fields.
		iv_salary.setOnClickListener(this);
		iv_contract.setOnClickListener(this);
		iv_check_work.setOnClickListener(this);
		iv_team_group.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()){
			case R.id.iv_salary:
				intent =new Intent(context, WorkSalaryActivity.class);
				startActivity(intent);
				break;
			case R.id.iv_contract:
				intent =new Intent(context, ShigongfangContractListActivity.class);
				intent.putExtra("user_id", userId);
				startActivity(intent);

				break;
			case R.id.iv_check_work:
				intent =new Intent(context, PersonnelManageActivity.class);
				intent.putExtra("project_group_id",project_group_id);
				startActivity(intent);

				break;
			case R.id.iv_team_group:
				requestUserList();
				break;

		}
	}

	/**
	 * 请求判断是否是班组人员
	 */
	private void requestUserList() {
		// The progress dialog is dismissed in each of the three callbacks. On error or timeout
		// nothing else is reported to the user.
		final Dialog dialog = Util.createProgressDialog(context, "...");
		Util.showDialog(dialog, context);
		// The returned handle is stored so onDestroyView can cancel the request if the view is
		// torn down first.
		httpHandler = TeamAndGroupModel.getTeamUserList(context, project_group_id, "", new OnRequestListener<TeamAndGroupUserResult>() {
			@Override
			public void onSuccess(TeamAndGroupUserResult result) {
				dialog.dismiss();
				final TeamAndGroupUserResult teamAndGroupUserResult = result;
				// A null result or an empty user list is treated as no permission, the same as
				// when the user is missing from the list. Example: with users whose ids are 7 and
				// 12 and a stored user id of 12, the loop stops at the second entry and the team
				// list opens.
				if (null != result && Util.isListNotNull(result.users)) {
					boolean isBanzurenyuan = false;
					for (TeamAndGroupUserResult.User user : teamAndGroupUserResult.users) {
						if (userId.equals(user.user_id)) {
							isBanzurenyuan = true;
							break;
						}
					}
					if (isBanzurenyuan) {
						Intent intent = new Intent(context, TeamAndGroupBanzuUserListActivity.class);
						// The unit id passed on is reread from shared preferences, not taken from
						// the one received in the arguments.
						String unit_id = SpUtils.getInstance(context).getString("unit_id", "");
						intent.putExtra("unit_id", unit_id);
						startActivity(intent);
					} else {
						ToastUtils.shortgmsg(context,"无权限进入");
					}
				} else {
					ToastUtils.shortgmsg(context, "无权限进入");
				}

			}

			@Override
			public void onError(String msg) {
				dialog.dismiss();
			}

			@Override
			public void onTimeOut(String msg) {
				dialog.dismiss();
			}
		});
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here keeps a late response from starting an activity or showing a toast after
		// the view is gone. httpHandler stays null if the team button was never tapped.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}
}
