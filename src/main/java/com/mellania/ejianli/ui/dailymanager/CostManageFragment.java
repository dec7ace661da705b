/*
 * Builds a project's cost-management panel. newInstance packs the project ids, the project info
 * and a BackCountBean into the fragment arguments, and onCreate unpacks them together with the
 * signed-in user's unit type. onCreateView inflates the layout and caches its views, and
 * onActivityCreated wires their clicks and picks which tiles and badge to show for that unit type.
 * In onClick, the same unit type decides whether a tile opens an activity, shows a toast or does
 * nothing.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.base.project.MonthWeekDayReportActivity;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.ui.JournalManageActivity;
import com.mellania.ejianli.ui.contract.ContractsActivity;
import com.mellania.ejianli.ui.designchange.DesignChangeActivity;
import com.mellania.ejianli.ui.monthlypricing.MonthlyPricingActivity;
import com.mellania.ejianli.ui.workreport.WorkReportActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;

public class CostManageFragment extends Fragment implements View.OnClickListener{

	private String project_group_id;
	private String unit_id;
	private String system;
	private String projectInfo;
	/**
	 * Set in onAttach, which the lifecycle runs before onCreate, so the user and preference
	 * lookups there have a context.
	 */
	private Context context;
	private ImageView iv_change_business_manage;
	private ImageView iv_cost_control;
	private LinearLayout ll_content;
	private ImageView iv_bottom;
	private ImageView iv_monthly_pricing;
	private TextView tv_right_num;
	private RelativeLayout rl_build_log;
	private ImageView iv_build_log;
	private LinearLayout ll_item_1;
	private ImageView iv_work_report;
	private ImageView iv_month_week;
	private LinearLayout ll_item_2;
	private ImageView iv_log;
	private ImageView iv_test_report;
	private ImageView iv_left_normal;
	private ImageView iv_build_log_normal;
	private ImageView iv_log_normal;
	private ImageView iv_month_week_normal;
	private ImageView iv_material_distribution;
	/**
	 * The user's unit type as text, matched against string codes in onActivityCreated and onClick.
	 * It stays null when the fragment has no arguments, and then no comparison matches, so the
	 * final else layout is used.
	 */
	private String unit_tupe;
	private String level;
	/**
	 * Counts handed in by newInstance; only monthlyPrice is read here, to fill the badge beside
	 * the monthly pricing tile.
	 */
	private BackCountBean backCountBean;

	/**
	 * Keeps every value in the arguments Bundle, so they are restored when the framework recreates
	 * the fragment; backCountBean must be Serializable and may be null.
	 */
	public static CostManageFragment newInstance(String project_group_id,String unit_id,String system,String projectInfo,BackCountBean backCountBean){
		CostManageFragment fragment = new CostManageFragment();
		Bundle args = new Bundle();
		args.putString("project_group_id", project_group_id);
		args.putString("unit_id", unit_id);
		args.putString("system", system);
		args.putString("projectInfo", projectInfo);
		args.putSerializable("backCountBean",backCountBean);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Reads the values back under the same keys newInstance wrote, and takes the unit type from
	 * the stored user at creation time. The user level is read from SpUtils under userlevel.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			project_group_id = getArguments().getString("project_group_id");
			unit_id = getArguments().getString("unit_id");
			system = getArguments().getString("system");
			projectInfo = getArguments().getString("projectInfo");
			unit_tupe = UserTools.getUser(context).getUnit_type()+"";
			level = SpUtils.getInstance(context).get("userlevel", null);
			backCountBean = (BackCountBean) getArguments().getSerializable("backCountBean");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cost_manage, null);
		iv_change_business_manage = view.findViewById(R.id.iv_change_business_manage);
		iv_cost_control = view.findViewById(R.id.iv_cost_control);
		ll_content = view.findViewById(R.id.ll_content);
		iv_bottom = view.findViewById(R.id.iv_bottom);
		iv_monthly_pricing = view.findViewById(R.id.iv_monthly_pricing);
		tv_right_num = view.findViewById(R.id.tv_right_num);
		rl_build_log = view.findViewById(R.id.rl_build_log);
		iv_build_log = view.findViewById(R.id.iv_build_log);
		ll_item_1 = view.findViewById(R.id.ll_item_1);
		iv_work_report = view.findViewById(R.id.iv_work_report);
		iv_month_week = view.findViewById(R.id.iv_month_week);
		ll_item_2 = view.findViewById(R.id.ll_item_2);
		iv_log = view.findViewById(R.id.iv_log);
		iv_test_report = view.findViewById(R.id.iv_test_report);
		iv_left_normal = view.findViewById(R.id.iv_left_normal);
		iv_build_log_normal = view.findViewById(R.id.iv_build_log_normal);
		iv_log_normal = view.findViewById(R.id.iv_log_normal);
		iv_month_week_normal = view.findViewById(R.id.iv_month_week_normal);
		iv_material_distribution = view.findViewById(R.id.iv_material_distribution);
		return view;
	}

	/**
	 * Runs after onCreateView, so every view field is bound. All tiles share this fragment as
	 * listener, and onClick tells them apart by id.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		iv_change_business_manage.setOnClickListener(this);
		iv_cost_control.setOnClickListener(this);
		iv_monthly_pricing.setOnClickListener(this);
		iv_bottom.setOnClickListener(this);
		iv_work_report.setOnClickListener(this);
		iv_month_week.setOnClickListener(this);
		iv_log.setOnClickListener(this);
		iv_test_report.setOnClickListener(this);
		rl_build_log.setOnClickListener(this);
		iv_material_distribution.setOnClickListener(this);



		// Unit types 1, 4, 7, 8 and 16 see the main content block, with the bottom tile, the build
		// log and both item rows hidden.
		if("1".equals(unit_tupe)||"4".equals(unit_tupe)||"7".equals(unit_tupe)||"8".equals(unit_tupe)||"16".equals(unit_tupe)){
			ll_content.setVisibility(View.VISIBLE);
			iv_bottom.setVisibility(View.GONE);
			rl_build_log.setVisibility(View.GONE);
			ll_item_1.setVisibility(View.GONE);
			ll_item_2.setVisibility(View.GONE);
			// The badge shows the count only when it is positive: monthlyPrice 3 shows the text 3,
			// while 0 or a null bean hides it. The 2/3 branch and the final else repeat this
			// check.
			if(backCountBean != null) {
				if (backCountBean.monthlyPrice > 0) {
					tv_right_num.setText(backCountBean.monthlyPrice+"");
					tv_right_num.setVisibility(View.VISIBLE);
				} else {
					tv_right_num.setVisibility(View.GONE);
				}
			} else {
				tv_right_num.setVisibility(View.GONE);
			}
		}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
			// Types 2 and 3 get the same layout plus the material distribution tile; iv_bottom is
			// given the claim drawable but is still hidden.
			ll_content.setVisibility(View.VISIBLE);
			iv_bottom.setBackgroundResource(R.drawable.cost_manager_claim);
			iv_bottom.setVisibility(View.GONE);
			rl_build_log.setVisibility(View.GONE);
			ll_item_1.setVisibility(View.GONE);
			ll_item_2.setVisibility(View.GONE);
			iv_material_distribution.setVisibility(View.VISIBLE);
			if(backCountBean != null) {
				if (backCountBean.monthlyPrice > 0) {
					tv_right_num.setText(backCountBean.monthlyPrice+"");
					tv_right_num.setVisibility(View.VISIBLE);
				} else {
					tv_right_num.setVisibility(View.GONE);
				}
			} else {
				tv_right_num.setVisibility(View.GONE);
			}
		}else if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
			// Types 6 and 9 hide the content block and show the change management tile. They tint
			// the month/week and log tiles with cost_manage and show their normal overlays, and
			// onClick ignores taps on those two tiles for these types. The badge keeps its
			// inflated visibility.
			ll_content.setVisibility(View.GONE);
			iv_bottom.setVisibility(View.GONE);
			rl_build_log.setVisibility(View.GONE);
			ll_item_1.setVisibility(View.GONE);
			ll_item_2.setVisibility(View.GONE);
			iv_change_business_manage.setVisibility(View.VISIBLE);
			iv_month_week.setBackgroundColor(getResources().getColor(R.color.cost_manage));
			iv_month_week_normal.setVisibility(View.VISIBLE);
			iv_log.setBackgroundColor(getResources().getColor(R.color.cost_manage));
			iv_log_normal.setVisibility(View.VISIBLE);
		} else if ("5".equals(unit_tupe)||"17".equals(unit_tupe)){
			// Types 5 and 17 leave ll_content and the badge as inflated and only hide the bottom
			// tile, the build log and the item rows.
			iv_bottom.setVisibility(View.GONE);
			rl_build_log.setVisibility(View.GONE);
			ll_item_1.setVisibility(View.GONE);
			ll_item_2.setVisibility(View.GONE);
		}else{
			// Any other code, a null unit type included, gets the same layout as types 1, 4, 7, 8
			// and 16.
			ll_content.setVisibility(View.VISIBLE);
			iv_bottom.setVisibility(View.GONE);
			rl_build_log.setVisibility(View.GONE);
			ll_item_1.setVisibility(View.GONE);
			ll_item_2.setVisibility(View.GONE);
			if(backCountBean != null) {
				if (backCountBean.monthlyPrice > 0) {
					tv_right_num.setText(backCountBean.monthlyPrice+"");
					tv_right_num.setVisibility(View.VISIBLE);
				} else {
					tv_right_num.setVisibility(View.GONE);
				}
			} else {
				tv_right_num.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_work_report:
				Intent work_report = new Intent(context, WorkReportActivity.class);
				work_report.putExtra("projectInfo",projectInfo);
				work_report.putExtra("project_group_id",project_group_id);
				startActivity(work_report);
				break;
			case R.id.iv_change_business_manage://设计变更
				Intent changeIntent = new Intent(context, DesignChangeActivity.class);
				changeIntent.putExtra("project_group_id",project_group_id);
				changeIntent.putExtra("unit_id",unit_id);
				startActivity(changeIntent);
				break;
			case R.id.iv_cost_control://合同
				startActivity(new Intent(context, ContractsActivity.class));
				break;
			case R.id.iv_monthly_pricing://月度定价
				Intent monthIntent = new Intent(context, MonthlyPricingActivity.class);
				monthIntent.putExtra("project_group_id",project_group_id);
				monthIntent.putExtra("unit_id",unit_id);
				startActivity(monthIntent);
				break;
			case R.id.iv_test_report:
				ToastUtils.shortgmsg(context,"暂未开通");
				break;
			// Only unit types 2, 3, 6 and 9 get a toast here; for any other type the tap does
			// nothing.
			case R.id.iv_bottom:
				if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
					ToastUtils.shortgmsg(context,"暂未开通");
				}else if("6".equals(unit_tupe) || "9".equals(unit_tupe)){
					ToastUtils.shortgmsg(context,"暂未开通");
				}
				break;
			// Types 5, 6, 9 and 17 take the empty branch, so the tap has no effect; all other
			// types open the month/week/day report.
			case R.id.iv_month_week:
				if("6".equals(unit_tupe) || "5".equals(unit_tupe) || "9".equals(unit_tupe) || "17".equals(unit_tupe)){

				} else {
					Intent Month = new Intent(context, MonthWeekDayReportActivity.class);
					Month.putExtra("project_group_id", project_group_id);
					// The project info goes under the lowercase key projectinfo, unlike the work
					// report intent, so code reading this extra must use that spelling.
					Month.putExtra("projectinfo", projectInfo);
					startActivity(Month);
				}
				break;
			case R.id.iv_log:
				// Uses the same check as the month/week tile: types 5, 6, 9 and 17 are ignored,
				// and others open the journal screen with no extras.
				if("6".equals(unit_tupe)||"5".equals(unit_tupe)||"9".equals(unit_tupe) || "17".equals(unit_tupe)){

				}else{
					Intent logIntent = new Intent(getActivity(),JournalManageActivity.class);
					startActivity(logIntent);
				}
				break;
			case R.id.iv_material_distribution:
				Util.startToMaterialActivity(context);
				break;
		}
	}
}
