/*
 * Builds the home screen: a circular menu, a title bar, badges and an announcement ticker, all
 * shaped by the signed-in user's unit and the selected project group. initView binds the views.
 * initData then picks a menu set, clears any stored project, fetches the project-group list and
 * chooses one group. setProjectInfo saves that group through SpUtils and starts the per-project
 * requests for backlog counts, to-do count, third-app auth, bonus balance and announcements. The
 * fields project_group_id, system, mainType and unit_type are shared by every click handler, so a
 * menu tap routes by whatever setData or the center toggle set last. onResume reloads project
 * state from the preferences that setProjectInfo wrote.
 */
package com.mellania.ejianli.base.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mellania.R;
import com.mellania.ejianli.bean.AnnounceListBean;
import com.mellania.ejianli.bean.AnnounceListBean.AnnounceBean;
import com.mellania.ejianli.bean.AuthProjectBean;
import com.mellania.ejianli.bean.AuthUserBean;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.bean.CommissionCountBean;
import com.mellania.ejianli.bean.InProjectGroups;
import com.mellania.ejianli.bean.InProjectInfo;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.releaseManagement.ProjectConstructionActivity;
import com.mellania.ejianli.ui.InProjectDescription;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.Login;
import com.mellania.ejianli.ui.ModelingListActivity;
import com.mellania.ejianli.ui.RuiJinRelevanceActivity;
import com.mellania.ejianli.ui.VoiceSpeakSearchActivity;
import com.mellania.ejianli.ui.contract.ContractsActivity;
import com.mellania.ejianli.ui.dailymanager.CommandCenterActivity;
import com.mellania.ejianli.ui.dailymanager.CommissionActivity;
import com.mellania.ejianli.ui.dailymanager.LeaderSmartSiteActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectListActivity;
import com.mellania.ejianli.ui.dailymanager.ProjectWorkActivity;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderManagementActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.EngineeringRecruitmentActivity;
import com.mellania.ejianli.ui.forcedranking.ForcedRankingActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderManageActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderZcqyListActivity;
import com.mellania.ejianli.ui.leader.LeaderScheduleListActivity;
import com.mellania.ejianli.ui.partypolicy.PartyPolicyMainActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceActivity;
import com.mellania.ejianli.ui.safemanager.KinTaiAnnounceDetailActivity;
import com.mellania.ejianli.ui.topupaward.net.GetRewordWalletNet;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.CircleMenuLayout;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BaseFragment drives initView first and initData after it. initData needs the views that initView
 * bound, and onResume relies on the preferences written once a project group has been chosen.
 */
@SuppressLint("ValidFragment")
public class NewOtherPager extends BaseFragment {

	/**
	 * The selected project group. It stays null until getData or the project picker supplies one,
	 * and the project-change button will not open the picker while it is null.
	 */
	private InProjectGroups inProjectGroups;

	private CircleMenuLayout mCircleMenuLayout;

	private ImageView iv_party, iv_logo;

	private TextView tv_title ,tv_commission_count;

	/**
	 * Shared session values. fetchIntent fills token, unit_type, project_group_id and leader.
	 * setProjectInfo or updateData fills system and the project fields, and clearProjectData
	 * blanks them.
	 */
	private String unit_id, project_group_id, token, unit_type, project_group_name, project_short_name, leader, system;

	/**
	 * Gson JSON of inProjectGroups, passed as the "projectInfo" extra to the details screens. It
	 * is the empty string after clearProjectData.
	 */
	private String projectinfo;

	private ActivityOptions activityOptions;

	/**
	 * The last to-do count response. iv_design_drawing forwards its count object only when
	 * sum_count is above zero.
	 */
	private CommissionCountBean commissionCountBean;

	/**
	 * mainType "1" or "2" picks one of two menu sets and also steers how menu taps route.
	 * user_level "5" moves units that Util.isCurrentUnitIsShigongfang matches onto the labour
	 * menu.
	 */
	private String mainType, user_level;

	// 新的文字显示数组
	private String[] jinTaiTexts = new String[] { "质量管理 ", "公告 ", "安全管理 " };

	private int[] jinTaiImgs = new int[] { R.drawable.icon7_manager, R.drawable.icon9_manager, R.drawable.icon8_manager, };

	// 监理界面文字显示数组
	private String[] supervisionTexts = new String[] { "智慧工地3.0 ", "工程过程管控 ", "工程互联 ", "成本动态管理 ", "竣工验收管理 ", "规划设计管理 " };

	// 监理界面的图片显示数组
	private int[] supervisionImgs = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager_supervision, R.drawable.icon4_manager,
			R.drawable.icon5_manager, R.drawable.icon6_manager, };

	// 劳务人员界面的文字和图片显示数组
	private String[] labourServiceTexts = new String[] { "智慧工地3.0 ", "班组工作管理 ", "劳务人员实名制 ", "安全管理 ", "会议与通知 ", "物料机具 " };

	/**
	 * Labour-menu icons, matched index by index with labourServiceTexts. Both arrays hold six
	 * entries, and each text array in this class has the same length as the icon array it is
	 * paired with.
	 */
	private int[] labourServiceImgs = new int[] { R.drawable.icon1_manager, R.drawable.icon18_manager, R.drawable.icon19_manager, R.drawable.icon16_manager,
			R.drawable.icon20_manager, R.drawable.icon17_manager, };

	// 管理员的界面的 文字显示数组
	private String[] leaderTexts = new String[] { "综合展示 ", "计划动态 ", "公司管理 ", "绩效排名 ", "政策前沿 ", "统计报表 " };


	// 管理员的界面的 图片显示数组
	private int[] leaderImgs = new int[] { R.drawable.icon1_manager, R.drawable.icon10_manager, R.drawable.icon11_manager, R.drawable.icon12_manager,
			R.drawable.icon13_manager, R.drawable.icon9_manager, };
	
	private int[] leaderImgsSupplier = new int[]{R.drawable.icon1_manager,R.drawable.icon10_manager,R.drawable.icon15_manager,R.drawable.icon12_manager,R.drawable.icon13_manager,R.drawable.icon9_manager};


	// 质量监督界面文字显示数组
	private String[] qualityBuildTexts = new String[] { "智慧工地3.0 ", "工程互联 ", "安全质量监督 ", "竣工验收 ", "规划设计 ", "档案资料 " };

	// 质量监督界面的图片显示数组
	private int[] qualityBuildImgs = new int[] { R.drawable.icon1_manager, R.drawable.icon3_manager_supervision, R.drawable.icon2_manager,
			R.drawable.icon5_manager, R.drawable.icon6_manager, R.drawable.icon4_manager, };

	// 质量监督总站、建设单位界面文字显示数组
	private String[] qualityBuildNewTexts = new String[] { "智慧工地3.0 ", "政府巡检 ", "工程互联 ", "安全管理 ", "验收资料 ", "前期管理 " };

	// 质量监督总站、建设单位界面的图片显示数组
	private int[] qualityBuildNewImgs = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager_supervision,
			R.drawable.icon16_manager, R.drawable.icon5_manager, R.drawable.icon6_manager, };

	/**
	 * Text set shown with supervisionImgs when the project's system is "3" and mainType is "2". It
	 * has six entries, like that icon array, because the menu pairs icons and texts by index.
	 */
	private String[] rqDesingTexts = new String[] { "智慧工地3.0 ", "工程过程管控 ", "工程互联 ", "成本动态管理 ",  "资料管理 ", "规划设计管理 " };

	// 设计院
	private String[] desingTexts = new String[] { "智慧工地3.0 ", "工程管控 ", "工程互联 ", "变更洽商管理 ", "竣工验收 ", "规划设计管理 " };

	// 设计院界面的图片显示数组
	private int[] designImgs = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager_supervision,
			R.drawable.icon4_manager_work, R.drawable.icon5_manager, R.drawable.icon6_manager, };

	// 物业
	private String[] titlesProperty = new String[] { "智慧工地3.0 ", "工程过程管控 ", "工程互联 ", "工单管理 ", "竣工验收管理 ", "规划设计管理 " };

	// 物业界面的图片显示数组
	private int[] imagesProperty = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager_supervision,
			R.drawable.icon14_manager, R.drawable.icon5_manager, R.drawable.icon6_manager, };

	// 咨询单位
	private String[] titlesCost = new String[] { "智慧工地3.0 ", "工程过程管控 ", "工程互联 ", "成本动态管理 ", "规划设计管理 " };

	// 咨询单位界面的图片显示数组
	private int[] imagesCost = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager_supervision, R.drawable.icon4_manager,
			R.drawable.icon6_manager, };
	
	// 供应商界面文字显示数组
	private String[] titlesSupplier = new String[] { "智慧工地3.0 ", "综合展示 ", "日常管理 ", "合同管理 ", "工程招采 ", "物料管理 " };

	// 供应商界面的图片显示数组
	private int[] supplierImgs = new int[] { R.drawable.icon1_manager, R.drawable.icon2_manager, R.drawable.icon3_manager_supervision,
			R.drawable.icon4_manager, R.drawable.icon5_manager, R.drawable.icon17_manager, };

	/**
	 * Bonus balance from the last wallet response. The value -1 means "not loaded yet or the
	 * request failed"; in that state a tap on the bonus button asks for the balance again instead
	 * of opening the pay screen.
	 */
	private float money = -1f;

	/**
	 * Wallet id from the same wallet response. It travels with money to the pay screen.
	 */
	private int reword_wallet_id = 0;

	/**
	 * 项目选择请求码
	 */
	private static final int SELECT_PROJECT = 1;

	private ImageView iv_project_change;

	private ImageView iv_center;

	private ImageView iv_design_drawing;

	private ImageView iv_project_info;

	private TextView tv_project_name;

	/**
	 * Backlog counters for the current project. getBackCountData sets this to null when it skips
	 * the request, so startNext stops attaching counts from an earlier project.
	 */
	private BackCountBean backCountBean;

	private ImageView iv_third_app, iv_speak;

	private LinearLayout ll_bonus_pay;

	private LinearLayout ll_pay_money;

	private ViewFlipper view_flipper;

	private String is_jinTai;

	private ImageView iv_announce;

	private ImageView iv_model;

	/**
	 * Root view returned by createViewLoad. bindViews looks up every child through it, so it must
	 * be assigned before bindViews runs.
	 */
	private View view;

	@Override
	public View initView() {

		// The BaseFragment helper builds the page from the layout, the title container id and the
		// content container id. The result goes into view before bindViews runs.
		view = createViewLoad(R.layout.main_pager, R.id.rl_title, R.id.ll_content);

		// Reads the session values from preferences before any view or request code uses them.
		fetchIntent();

		bindViews();

		return view;
	}

	@Override
	public void initData() {
		super.initData();

		// Passing true makes setData derive mainType from leader: "1" gives the "1" set and any
		// other value gives the "2" set. The choice is saved as main_type.
		setData(true);

		bindListener();
		// 主页清除项目的一些数据
		clearProjectData();

		// Its success callback ends in setProjectInfo, which starts every per-project request.
		getData();

		getPartyAuth();

	}

	@Override
	public void onResume() {

		super.onResume();
		// 手机加账号，切换的成功返回标志
		String addAccount = SpUtils.getInstance(context).getString("addAccount", "-1");
		// The "addAccount" flag marks a finished account switch. It is reset to "-1" first, so
		// this full reload runs once per switch and later resumes take the lighter path.
		if ("1".equals(addAccount)) {

			SpUtils.getInstance(context).save("addAccount", "-1");

			// Passing false keeps the saved main_type instead of recomputing it from leader.
			// leader here is still the value fetchIntent read when the view was created.
			setData(false);

			// 切换完成后清除数据
			clearProjectData();

			getData();

			getPartyAuth();

		} else {

			// A stored project_group_id means setProjectInfo has run since the last clear.
			// updateData then reloads from preferences without fetching the group list again.
			String id = SpUtils.getInstance(context).getString("project_group_id", "");

			if (!TextUtils.isEmpty(id)) {

				updateData(id);
			} else {

				// With no stored id but a non-empty field, only the to-do badge is refreshed.
				if (!TextUtils.isEmpty(project_group_id)) {

					getCommissionCount();
				}
			}
		}
	}

	@Override
	public void onReloadClick() {
		super.onReloadClick();

		// Retry hook for the load-failure page. Only the project-group list is requested again,
		// and its success leads to setProjectInfo as usual.
		getData();
	}

	// 设置界面
	private void setData(boolean isFirst) {

		// main_type keeps the last menu set between sessions. userlevel feeds the labour-menu
		// checks below.
		mainType = SpUtils.getInstance(context).getString("main_type", "");

		user_level = SpUtils.getInstance(context).getString("userlevel", "");

		// unit_ad_logo equal to "0" selects the learning icon. Any other value, including a
		// missing key read as "", selects the party-building icon.
		if ("0".equals(SpUtils.getInstance(context).getString("unit_ad_logo", ""))) {

			iv_party.setImageDrawable(getResources().getDrawable(R.drawable.project_learning));
		} else {

			iv_party.setImageDrawable(getResources().getDrawable(R.drawable.new_party_building));
		}

		// An empty main_type becomes "1" and is saved, so the branches below normally see "1" or
		// "2". Any other stored value matches no menu branch, and the menu keeps its previous
		// items.
		if (TextUtils.isEmpty(mainType)) {

			mainType = "1";

			SpUtils.getInstance(context).save("main_type", "1");
		}

		// On first setup the leader flag overrides both the default and any saved value.
		if (isFirst) {

			if ("1".equals(leader)) {

				mainType = "1";

				SpUtils.getInstance(context).save("main_type", "1");

			} else {

				mainType = "2";

				SpUtils.getInstance(context).save("main_type", "2");
			}
		}

		// system comes from the selected project. clearProjectData blanks it, so the first call
		// from initData takes the else branch. setProjectInfo calls setData again once system is
		// known.
		if ("3".equals(system)) {

			if ("1".equals(mainType)) {

				mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);

				iv_center.setBackgroundResource(R.drawable.main_circle);

			} else if ("2".equals(mainType)) {

					// Under system "3", the "2" set reuses supervisionImgs with rqDesingTexts.
					mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, rqDesingTexts);

					iv_center.setBackgroundResource(R.drawable.main_circle);
			}

		} else {

			// For mainType "1": unit_type "18", "5" and "17" get their own sets with no center
			// background. Shigongfang units at user_level "5" get the labour set. All other units
			// get the leader set with the circle background.
			if ("1".equals(mainType)) {
				
				// 供应商
				if ("18".equals(unit_type)) {
					
					mCircleMenuLayout.setMenuItemIconsAndTexts(supplierImgs, titlesSupplier);

					// A resource id of 0 removes the center background. This is used for sets
					// drawn without the center circle.
					iv_center.setBackgroundResource(0);
				} else if ("5".equals(unit_type) || "17".equals(unit_type)) {

					mCircleMenuLayout.setMenuItemIconsAndTexts(qualityBuildNewImgs, qualityBuildNewTexts);

					iv_center.setBackgroundResource(0);

				} else {

					if (Util.isCurrentUnitIsShigongfang(context)) {

						// 五标段 劳务人员
						if (("5").equals(user_level)) {

							mCircleMenuLayout.setMenuItemIconsAndTexts(labourServiceImgs, labourServiceTexts);

							iv_center.setBackgroundResource(0);
						}else{
							mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);

							iv_center.setBackgroundResource(R.drawable.main_circle);
						}
					} else {

						mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);

						iv_center.setBackgroundResource(R.drawable.main_circle);
					}
				}
			} else if ("2".equals(mainType)) {
				
				// For mainType "2": unit_type "1", "7", "8" or "4" get the supervision set before
				// the shigongfang check runs. Other units fall through to per-type sets, and the
				// supervision set is the final default.
				if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "4".equals(unit_type)) {

					mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);

					iv_center.setBackgroundResource(R.drawable.main_circle);
				} else {

					if (Util.isCurrentUnitIsShigongfang(context)) {

						// 五标段 劳务人员
						if (("5").equals(user_level)) {

							mCircleMenuLayout.setMenuItemIconsAndTexts(labourServiceImgs, labourServiceTexts);

							iv_center.setBackgroundResource(0);
						} else {

							mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);

							iv_center.setBackgroundResource(R.drawable.main_circle);
						}

					} else {

						// These unit_type checks run only for units that are not shigongfang. "18"
						// appears again here because it did not match the first test of this
						// branch.
						if("5".equals(unit_type) || "17".equals(unit_type)){

							mCircleMenuLayout.setMenuItemIconsAndTexts(qualityBuildNewImgs, qualityBuildNewTexts);

							iv_center.setBackgroundResource(0);
						}else if ("6".equals(unit_type) || "9".equals(unit_type)) {

							mCircleMenuLayout.setMenuItemIconsAndTexts(designImgs, desingTexts);

							iv_center.setBackgroundResource(R.drawable.main_circle);
						} else if ("15".equals(unit_type)) {

							mCircleMenuLayout.setMenuItemIconsAndTexts(imagesProperty, titlesProperty);

							iv_center.setBackgroundResource(R.drawable.main_circle);
						} else if ("16".equals(unit_type)) {

							mCircleMenuLayout.setMenuItemIconsAndTexts(imagesCost, titlesCost);

							iv_center.setBackgroundResource(R.drawable.main_circle);
						} else if ("18".equals(unit_type)) {

							mCircleMenuLayout.setMenuItemIconsAndTexts(supplierImgs, titlesSupplier);

							iv_center.setBackgroundResource(0);
						} else {

							mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);

							iv_center.setBackgroundResource(R.drawable.main_circle);
						}
					}
				}

			}
		}

		// Default title. setTitleAndLogo below replaces it when a personalised title is stored.
		tv_title.setText("智能建造");

		// 设置title栏的标题和logo
		setTitleAndLogo();

		// The voice-search button shows only for units that Util reports as shigongfang or jianli.
		// It is hidden for all others.
		if (Util.isCurrentUnitIsShigongfang(context) || Util.isCurrentUnitIsJianli(context)) {
			 
			iv_speak.setVisibility(View.VISIBLE);
		}else{
			
			iv_speak.setVisibility(View.GONE);
		}
		 
		// 有建模权限时显示模型入口
		if(Util.isHasCreateModelAuth(context)){
			 iv_model.setVisibility(View.VISIBLE);
		}else {
			 iv_model.setVisibility(View.GONE);
		}
	}

	// 设置title栏的标题和logo
	private void setTitleAndLogo() {
		
		// Both reads fall back to "0", not an empty string. The empty-value branches below are
		// therefore reached only when the stored value itself is empty.
		String unit_title = SpUtils.getInstance(getActivity()).get("unit_personality_content", "0");

		String logo = SpUtils.getInstance(getActivity()).get("unit_personality_logo", "0");

			if (!TextUtils.isEmpty(unit_title)) {

				tv_title.setText(unit_title);
			}
			
			if (!TextUtils.isEmpty(logo)) {

				iv_logo.setVisibility(View.VISIBLE);

				// A new BitmapUtils is made on each call. display loads the image named by logo
				// into iv_logo.
				BitmapUtils bitmapUtils =new BitmapUtils(context);

				bitmapUtils.display(iv_logo, logo);
				
			} else {

				// INVISIBLE rather than GONE keeps the logo's space, so the title does not shift
				// when there is no logo.
				iv_logo.setVisibility(View.INVISIBLE);
			}
	}

	/**
	 * Copies session values from SpUtils and the stored user into fields, once, from initView.
	 * After that, project_group_id changes only through setProjectInfo, updateData and
	 * clearProjectData, while the request methods read token again each time.
	 */
	private void fetchIntent() {
		token = SpUtils.getInstance(context).get("token", null);

		// The "" + concatenation turns the user's unit type into the string form that every check
		// in this class compares against, such as "18".
		unit_type = "" + UserTools.getUser(context).getUnit_type();

		project_group_id = SpUtils.getInstance(context).get("project_group_id", null);

		is_jinTai = SpUtils.getInstance(context).get("is_jintai", null);

		leader = SpUtils.getInstance(context).getString("leader", "");
	}

	/**
	 * Must run after view is assigned. Every later method dereferences these fields without null
	 * checks, so each id has to exist in the layout.
	 */
	private void bindViews() {

		mCircleMenuLayout = (CircleMenuLayout) view.findViewById(R.id.id_menulayout);

		iv_party = (ImageView) view.findViewById(R.id.iv_party);

		tv_title = (TextView) view.findViewById(R.id.tv_title);

		iv_model = (ImageView) view.findViewById(R.id.iv_model);

		iv_announce = (ImageView) view.findViewById(R.id.iv_announce);

		iv_design_drawing = (ImageView) view.findViewById(R.id.iv_design_drawing);

		iv_project_info = (ImageView) view.findViewById(R.id.iv_project_info);

		iv_project_change = (ImageView) view.findViewById(R.id.iv_project_change);

		iv_center = (ImageView) view.findViewById(R.id.iv_center);

		iv_logo = (ImageView) view.findViewById(R.id.iv_logo);

		tv_commission_count = (TextView) view.findViewById(R.id.tv_commission_count);

		tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);

		iv_third_app = (ImageView) view.findViewById(R.id.iv_third_app);

		ll_bonus_pay = (LinearLayout) view.findViewById(R.id.ll_bonus_pay);

		ll_pay_money = (LinearLayout) view.findViewById(R.id.ll_pay_money);

		tv_balance = (TextView) view.findViewById(R.id.tv_balance);

		view_flipper = (ViewFlipper) view.findViewById(R.id.view_flipper);

		iv_speak = (ImageView) view.findViewById(R.id.iv_speak);
	}


	/**
	 * Bonus balance label. clearProjectData resets it, and the wallet callback fills it.
	 */
	private TextView tv_balance;

	/**
	 * 业务动态统计
	 */
	private void getBackCountData() {

		// The request goes out for unit_type "1", "7", "8" or "18" under either menu set, and for
		// every unit when mainType is not "2". In all other cases the counts are dropped, so no
		// red dots are drawn and no count extras are sent.
		if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "18".equals(unit_type) || !"2".equals(mainType)) {

			String token = SpUtils.getInstance(context).get("token", null);

			// The project group id is a path segment here, not a query parameter.
			String URL = ConstantUtils.getPgBacklogCount + "/" + project_group_id;

			HttpUtils httpUtils = new HttpUtils();

			RequestParams params = new RequestParams();

			params.addHeader("Authorization", token);

			// The callback runs once the response arrives. It applies the counts to whatever menu
			// is shown at that moment, which may already be a different set if the user toggled
			// the center in between.
			HttpHandler<String> httpHandler = httpUtils.send(HttpMethod.GET, URL, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String msg) {

					UtilLog.e("tagF", msg);

					ToastUtils.shortgmsg(context, "网络请求失败，请检查网络是否连接");
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);

						String errCode = jsonObject.getString("errcode");

						String msg = jsonObject.getString("msg");

						UtilLog.e("tag", responseInfo.result);

						// errcode arrives as a string and is compared as a number. Only 200
						// updates the dots; any other code is ignored without a message.
						if (Integer.parseInt(errCode) == 200) {

							Gson gson = new Gson();

							// msg holds the counter object as a JSON string, so it is parsed a
							// second time, this time with Gson.
							backCountBean = gson.fromJson(msg, BackCountBean.class);

							updateView();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			addXUtilThread(httpHandler);
		} else {
			// Clearing the counts stops startNext from passing along counts left over from an
			// earlier project.
			backCountBean = null;
		}

	}

	/**
	 * Attaches every click handler once, from initData. The handlers read the fields at click
	 * time, so they follow later project and menu changes without being attached again.
	 */
	private void bindListener() {

		iv_model.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the presence of a project is checked. The model list screen gets no extras
				// from here.
				if (!TextUtils.isEmpty(project_group_id)) {

					Intent intent = new Intent(context, ModelingListActivity.class);

					startActivity(intent);

				} else {

					ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
				}
				
			}
		});
		
		// iv_center and iv_speak go to this fragment's onClick, which branches on the view id.
		iv_center.setOnClickListener(this);

		// 语音搜索
		iv_speak.setOnClickListener(this);
		/**
		 * 点击圆盘按钮
		 */
		mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
			// pos is the index of the tapped item. It matches the label at that index in whichever
			// text array setData or the center toggle last installed, so reordering an array means
			// changing the matching case below.
			@Override
			public void itemClick(View view, int pos) {

				// Each case picks a destination from mainType, then system, then the unit checks
				// in Util, and finally user_level.
				switch (pos) {
				case 0:

					// Position 0 needs a project in every branch, so this check comes before any
					// routing.
					if (TextUtils.isEmpty(project_group_id)) {

						ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
						return;
					}

					// Under mainType "1": system "3" goes to the combined display, and units
					// matched by the three Util checks or labour users go to ProjectWorkActivity.
					// Everyone else goes to the combined display. Under mainType "2": leader "1"
					// opens the smart-site screen and all others open ProjectWorkActivity.
					if ("1".equals(mainType)) {

						if ("3".equals(system)) {

							Util.startToZonghezhanshiActivity(context);

						} else if (Util.isCurrentUnitIsZhiJianZhan(context) || Util.isCurrentUnitIsJianShe(context)||Util.isCurrentUnitIsGongYingShang(context)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							// position carries the tapped menu index. projectId and
							// project_group_id both carry the same id.
							intent.putExtra("position", 0);

							intent.putExtra("projectId", project_group_id); // 传入项目

							intent.putExtra("project_group_id", project_group_id); // 传入项目

							// startNext attaches backCountBean when it is set, then starts the
							// intent.
							startNext(intent, view, "projectWork");

						} else if (Util.isCurrentUnitIsShigongfang(context)) {

							if (("5").equals(user_level)) {

								Intent intent = new Intent(context, ProjectWorkActivity.class);

								intent.putExtra("position", 0);

								intent.putExtra("projectId", project_group_id); // 传入项目

								intent.putExtra("project_group_id", project_group_id); // 传入项目

								startNext(intent, view, "projectWork");
							} else {

								Util.startToZonghezhanshiActivity(context);
							}
						} else {

							Util.startToZonghezhanshiActivity(context);

						}
					} else if ("1".equals(leader)) {
						// 领导端的智慧工地
						startActivity(new Intent(context, LeaderSmartSiteActivity.class));
					} else {

						Intent intent = new Intent(context, ProjectWorkActivity.class);

						intent.putExtra("position", 0);

						intent.putExtra("projectId", project_group_id); // 传入项目

						intent.putExtra("project_group_id", project_group_id); // 传入项目

						startNext(intent, view, "projectWork");
					}

					break;
				// Position 1 also needs a project first. Under mainType "1" most units go to the
				// schedule list, units matched by the Util checks or labour users go to
				// ProjectWorkActivity, and units matched by isCurrentUnitIsGongYingShang go to the
				// combined display.
				case 1:

					if (TextUtils.isEmpty(project_group_id)) {

						ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
						return;
					}

					if ("1".equals(mainType)) {

						if ("3".equals(system)) {

							Intent intent = new Intent(context, LeaderScheduleListActivity.class);
							startActivity(intent);
						} else if (Util.isCurrentUnitIsZhiJianZhan(context) || Util.isCurrentUnitIsJianShe(context)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 1);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");
						} else if (Util.isCurrentUnitIsGongYingShang(context)) {// 供应商

							Util.startToZonghezhanshiActivity(context);

						} else if (Util.isCurrentUnitIsShigongfang(context)) {

							if (("5").equals(user_level)) {

								Intent intent = new Intent(context, ProjectWorkActivity.class);

								intent.putExtra("position", 1);

								intent.putExtra("projectId", project_group_id); // 传入项目

								intent.putExtra("project_group_id", project_group_id); // 传入项目

								startNext(intent, view, "projectWork");

							} else {

								Intent intent = new Intent(context, LeaderScheduleListActivity.class);
								startActivity(intent);
							}
						} else {
							// 其他
							Intent intent = new Intent(context, LeaderScheduleListActivity.class);
							startActivity(intent);
						}

					} else {

						if ("3".equals(system)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 1);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");

						} else if (Util.isCurrentUnitIsZhiJianZhan(context) || Util.isCurrentUnitIsJianShe(context)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 1);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");

						} else if (Util.isCurrentUnitIsGongYingShang(context)) {// 供应商

							Util.startToZonghezhanshiActivity(context);

						} else {
							// 其他
							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 1);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");
						}
					}

					break;
				// Position 2 checks for a project only in the mainType "2" branch. The mainType
				// "1" branch routes even with no project, and then projectinfo is the empty string
				// that clearProjectData left.
				case 2:

					if ("1".equals(mainType)) {

						if ("3".equals(system)) {

							Intent intent = new Intent(context, CommandCenterActivity.class);
							startActivity(intent);
						} else if ("18".equals(unit_type)) {
							// 供应商

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 2);

							startNext(intent, view, "projectWork");

						} else if (Util.isCurrentUnitIsZhiJianZhan(context) || Util.isCurrentUnitIsJianShe(context)) {

							// InProjectDetails receives the Gson JSON that setProjectInfo built,
							// not the bare id.
							Intent intentInterconnection = new Intent(context, InProjectDetails.class);
							intentInterconnection.putExtra("projectInfo", projectinfo);
							startActivity(intentInterconnection);

						} else if (Util.isCurrentUnitIsShigongfang(context)) {

							if (("5").equals(user_level)) {

								Intent intent = new Intent(context, ProjectWorkActivity.class);

								intent.putExtra("position", 2);

								intent.putExtra("projectId", project_group_id); // 传入项目

								intent.putExtra("project_group_id", project_group_id); // 传入项目

								startNext(intent, view, "projectWork");

							} else {

								Intent intent = new Intent(context, CommandCenterActivity.class);
								startActivity(intent);
							}
						} else {
							// 其他
							Intent intent = new Intent(context, CommandCenterActivity.class);
							startActivity(intent);
						}

					} else {

						if (TextUtils.isEmpty(project_group_id)) {

							ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
							return;
						}

						if ("3".equals(system)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 2);

							startNext(intent, view, "projectWork");

						} else if (Util.isCurrentUnitIsZhiJianZhan(context) || Util.isCurrentUnitIsJianShe(context)) {

							Intent intentInterconnection = new Intent(context, InProjectDetails.class);

							intentInterconnection.putExtra("projectInfo", projectinfo);

							startActivity(intentInterconnection);

						} else if (Util.isCurrentUnitIsShigongfang(context)) {

							if (("5").equals(user_level)) {

								Intent intent = new Intent(context, ProjectWorkActivity.class);

								intent.putExtra("position", 2);

								intent.putExtra("projectId", project_group_id); // 传入项目

								intent.putExtra("project_group_id", project_group_id); // 传入项目

								startNext(intent, view, "projectWork");

							} else {

								Intent intent = new Intent(context, InProjectDetails.class);

								intent.putExtra("projectInfo", projectinfo);

								startActivity(intent);

							}

						} else if ("6".equals(unit_type) || "4".equals(unit_type) || "9".equals(unit_type) || "1".equals(unit_type) || "7".equals(unit_type)
								|| "8".equals(unit_type) || "15".equals(unit_type) || "16".equals(unit_type)) {

							// Every unit_type listed in this test leads to InProjectDetails, the
							// same screen as the final else. Among the trailing checks, only "18"
							// goes somewhere else.
							Intent intentInterconnection = new Intent(context, InProjectDetails.class);

							intentInterconnection.putExtra("projectInfo", projectinfo);

							startActivity(intentInterconnection);

						} else if ("18".equals(unit_type)) {// 供应商

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 2);

							startNext(intent, view, "projectWork");
						} else {

							// 其他
							Intent intentInterconnection = new Intent(context, InProjectDetails.class);

							intentInterconnection.putExtra("projectInfo", projectinfo);

							startActivity(intentInterconnection);
						}
					}

					break;
				// Position 3: under mainType "2", unit_type "15" first asks the server for
				// work-order permission. getWorkOrderAuth opens the screen only when permission is
				// granted.
				case 3:

					if ("1".equals(mainType)) {

						if (TextUtils.isEmpty(project_group_id)) {

							ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
							return;
						}

						if ("3".equals(system)) {

							Intent intent = new Intent(context, ForcedRankingActivity.class);
							startActivity(intent);
						} else if (Util.isCurrentUnitIsZhiJianZhan(context) || Util.isCurrentUnitIsJianShe(context)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 3);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");

						} else if (Util.isCurrentUnitIsGongYingShang(context)) {// 供应商

							Intent intent1 = new Intent(context, ContractsActivity.class);
							startActivity(intent1);

						} else if (Util.isCurrentUnitIsShigongfang(context)) {

							if (("5").equals(user_level)) {

								Intent intent = new Intent(context, ProjectWorkActivity.class);

								intent.putExtra("position", 3);

								intent.putExtra("projectId", project_group_id); // 传入项目

								intent.putExtra("project_group_id", project_group_id); // 传入项目

								startNext(intent, view, "projectWork");

							} else {
								// 绩效排名
								Intent intent1 = new Intent(context, ForcedRankingActivity.class);
								// This is the only ForcedRankingActivity launch that passes
								// projectinfo.
								intent1.putExtra("projectInfo", projectinfo);
								startActivity(intent1);
							}
						} else {
							// 其他
							Intent intent = new Intent(context, ForcedRankingActivity.class);
							startActivity(intent);
						}

					} else {

						if (TextUtils.isEmpty(project_group_id)) {

							ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
							return;
						}

						if ("3".equals(system)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);
							intent.putExtra("position", 3);
							intent.putExtra("projectId", project_group_id); // 传入项目
							startNext(intent, view, "projectWork");

						} else if ("15".equals(unit_type)) {// 物业

							getWorkOrderAuth();
						} else if ("18".equals(unit_type)) {// 供应商

							// 合同管理
							Intent intent1 = new Intent(context, ContractsActivity.class);
							startActivity(intent1);

						} else {

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 3);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");
						}
					}
					break;
				// Position 4 needs a project before either mainType branch runs.
				case 4:

					if (TextUtils.isEmpty(project_group_id)) {

						ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
						return;
					}

					if ("1".equals(mainType)) {

						if ("3".equals(system)) {

							// 政策前沿
							Intent intent = new Intent(context, JiafangLeaderZcqyListActivity.class);
							startActivity(intent);

						} else if (Util.isCurrentUnitIsZhiJianZhan(context) || Util.isCurrentUnitIsJianShe(context)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 4);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");

						} else if (Util.isCurrentUnitIsGongYingShang(context)) {// 供应商

							Intent intent1 = new Intent(context, EngineeringRecruitmentActivity.class);
							startActivity(intent1);

						} else if (Util.isCurrentUnitIsShigongfang(context)) {

							if (("5").equals(user_level)) {

								Intent intent = new Intent(context, ProjectWorkActivity.class);

								intent.putExtra("position", 4);

								intent.putExtra("projectId", project_group_id); // 传入项目

								intent.putExtra("project_group_id", project_group_id); // 传入项目

								startNext(intent, view, "projectWork");

							} else {

								Intent intent = new Intent(context, JiafangLeaderZcqyListActivity.class);

								intent.putExtra("projectInfo", projectinfo);
								startActivity(intent);
							}
						} else {
							// 其他
							Intent intent = new Intent(context, JiafangLeaderZcqyListActivity.class);
							startActivity(intent);
						}

					} else {

						if ("3".equals(system)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);
							intent.putExtra("position", 4);
							intent.putExtra("projectId", project_group_id); // 传入项目
							startNext(intent, view, "projectWork");
						} else if ("18".equals(unit_type)) {// 供应商

							Intent intent1 = new Intent(context, EngineeringRecruitmentActivity.class);
							startActivity(intent1);
						} else {
							// 其他
							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 4);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");
						}
					}
					break;
				// Position 5 under mainType "1" has no project check. With no project, the report
				// screen receives "" as project_group_id, because the "" + concatenation of an
				// empty id is still "".
				case 5:

					if ("1".equals(mainType)) {

						if ("3".equals(system)) {

							// 统计报表
							Intent intent = new Intent(context, JiafangLeaderManageActivity.class);
							intent.putExtra("project_group_id", "" + project_group_id);
							intent.putExtra("project_group_name", project_group_name);
							startActivity(intent);

						} else if ("18".equals(unit_type)) {// 供应商

							Util.startToMaterialActivity(context);
						} else if (Util.isCurrentUnitIsZhiJianZhan(context) || Util.isCurrentUnitIsJianShe(context)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 5);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");

						} else if (Util.isCurrentUnitIsShigongfang(context)) {

							if (("5").equals(user_level)) {

								Intent intent = new Intent(context, ProjectWorkActivity.class);

								intent.putExtra("position", 5);

								intent.putExtra("projectId", project_group_id); // 传入项目

								intent.putExtra("project_group_id", project_group_id); // 传入项目

								startNext(intent, view, "projectWork");

							} else {

								Intent intent = new Intent(context, JiafangLeaderManageActivity.class);
								intent.putExtra("project_group_id", "" + project_group_id);
								intent.putExtra("project_group_name", project_group_name);
								startActivity(intent);
							}

						} else {
							Intent intent = new Intent(context, JiafangLeaderManageActivity.class);
							intent.putExtra("project_group_id", "" + project_group_id);
							intent.putExtra("project_group_name", project_group_name);
							startActivity(intent);
						}

					} else {

						if (TextUtils.isEmpty(project_group_id)) {

							ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
							return;
						}

						if ("3".equals(system)) {

							Intent intent = new Intent(context, ProjectWorkActivity.class);
							intent.putExtra("position", 5);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");
						} else if ("6".equals(unit_type) || "9".equals(unit_type)) {

							// Under mainType "2", unit_type "6" and "9" open the construction
							// screen, passing the id as "projectId".
							Intent intent = new Intent(context, ProjectConstructionActivity.class);
							intent.putExtra("projectId", project_group_id);
							startActivity(intent);

						} else if ("18".equals(unit_type)) {// 供应商

							Util.startToMaterialActivity(context);
						} else {
							// 其他
							Intent intent = new Intent(context, ProjectWorkActivity.class);

							intent.putExtra("position", 5);

							intent.putExtra("projectId", project_group_id); // 传入项目

							startNext(intent, view, "projectWork");
						}
					}
					break;
				}

			}

			// Center taps are handled by the iv_center listener instead, so this callback does
			// nothing.
			@Override
			public void itemCenterClick(View view) {
			}
		});

		iv_third_app.setOnClickListener(this);

		iv_design_drawing.setOnClickListener(this);

		iv_project_info.setOnClickListener(this);

		iv_project_change.setOnClickListener(this);

		ll_bonus_pay.setOnClickListener(this);

		iv_announce.setOnClickListener(this);
	}

	/**
	 * Shared handler for the views registered in bindListener. super.onClick runs first, so any
	 * handling BaseFragment has for the same view still happens.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		case R.id.iv_project_info:

			if (!TextUtils.isEmpty(project_group_id)) {

				Intent intent = new Intent(context, InProjectDescription.class);

				startActivity(intent);

			} else {

				ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
			}
			break;
		case R.id.iv_project_change:

			// The picker is gated on a selected group, not on project_group_id. Its result comes
			// back through onActivityResult with SELECT_PROJECT.
			if (inProjectGroups != null) {

				Intent intent = new Intent(context, ProjectListActivity.class);

				startActivityForResult(intent, SELECT_PROJECT);

			} else {

				ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
			}
			break;
		case R.id.iv_center:

			// Shrinks the menu to 20 percent around a pivot at half its width and 48 percent of
			// its height, over 500 ms. The animation does not fill after, so the menu returns to
			// full size when it ends, by which time it shows the new items.
			ScaleAnimation animation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.48f);
			animation.setDuration(500);
			mCircleMenuLayout.startAnimation(animation);
			// The listener is attached just after starting, which still works because the end
			// callback fires on a later frame.
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// Under system "3" the toggle changes mainType only in memory, so the next
					// setData call restores the saved main_type. Outside "3" the new value is
					// saved as well.
					if ("3".equals(system)) {

						if ("1".equals(mainType)) {

							mainType = "2";
							// 监理
							mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, rqDesingTexts);

						} else if ("2".equals(mainType)) {

							mainType = "1";

							// 领导方
							mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
						}

						iv_center.setBackgroundResource(R.drawable.main_circle);

					} else {
						// Switching from "1" to "2" repeats setData's mainType "2" selection, and
						// switching from "2" to "1" repeats its "1" selection, so the two must be
						// changed together. Example: unit_type "16", not shigongfang, mainType "1"
						// becomes "2" and shows the five-item titlesCost set.
						if ("1".equals(mainType)) {

							mainType = "2";

							SpUtils.getInstance(context).save("main_type", "2");

							if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "4".equals(unit_type)) {

								// 监理
								mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);

								iv_center.setBackgroundResource(R.drawable.main_circle);

							} else {

								if (Util.isCurrentUnitIsShigongfang(context)) {

									if (("5").equals(user_level)) {

										//五标段 劳务人员
										mCircleMenuLayout.setMenuItemIconsAndTexts(labourServiceImgs, labourServiceTexts);

										iv_center.setBackgroundResource(0);
									} else {

										// 监理
										mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);

										iv_center.setBackgroundResource(R.drawable.main_circle);
									}

								} else {

									if("5".equals(unit_type) || "17".equals(unit_type)){
										//质量监督总站、建设单位
										mCircleMenuLayout.setMenuItemIconsAndTexts(qualityBuildNewImgs, qualityBuildNewTexts);

										iv_center.setBackgroundResource(0);
									}else if ("6".equals(unit_type) || "9".equals(unit_type)) {

										mCircleMenuLayout.setMenuItemIconsAndTexts(designImgs, desingTexts);

										iv_center.setBackgroundResource(R.drawable.main_circle);
									} else if ("15".equals(unit_type)) {

										mCircleMenuLayout.setMenuItemIconsAndTexts(imagesProperty, titlesProperty);

										iv_center.setBackgroundResource(R.drawable.main_circle);

									} else if ("16".equals(unit_type)) {

										mCircleMenuLayout.setMenuItemIconsAndTexts(imagesCost, titlesCost);

										iv_center.setBackgroundResource(R.drawable.main_circle);
									} else if("18".equals(unit_type)){
										//供应商
										mCircleMenuLayout.setMenuItemIconsAndTexts(supplierImgs, titlesSupplier);

										iv_center.setBackgroundResource(0);
									}else {

										mCircleMenuLayout.setMenuItemIconsAndTexts(supervisionImgs, supervisionTexts);

										iv_center.setBackgroundResource(R.drawable.main_circle);
									}
								}
							}

						} else if ("2".equals(mainType)) {

							mainType = "1";

							SpUtils.getInstance(context).save("main_type", "1");
							
							if("18".equals(unit_type)){
								//供应商
								mCircleMenuLayout.setMenuItemIconsAndTexts(supplierImgs, titlesSupplier);

								iv_center.setBackgroundResource(0);
							}else if ("5".equals(unit_type) || "17".equals(unit_type)) {

								mCircleMenuLayout.setMenuItemIconsAndTexts(qualityBuildNewImgs, qualityBuildNewTexts);

								iv_center.setBackgroundResource(0);
							} else {

								if (Util.isCurrentUnitIsShigongfang(context)) {

									if (("5").equals(user_level)) {

										//五标段 劳务人员
										mCircleMenuLayout.setMenuItemIconsAndTexts(labourServiceImgs, labourServiceTexts);

										iv_center.setBackgroundResource(0);
									} else {

										mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
										
										iv_center.setBackgroundResource(R.drawable.main_circle);
									}
								} else {

									mCircleMenuLayout.setMenuItemIconsAndTexts(leaderImgs, leaderTexts);
									
									iv_center.setBackgroundResource(R.drawable.main_circle);
								}

							}
						}
					}
				}
			});
			break;
		case R.id.iv_third_app:
			
			// Asks the server for the user's link state before launching the external app or
			// offering to link it.
			getAuthUserData();
			break;
		case R.id.iv_design_drawing:

			Intent intent = new Intent(context, CommissionActivity.class);
			// The count object is forwarded only when sum_count parses to more than zero. Example:
			// sum_count "0" opens CommissionActivity with no "countBean" extra.
			if (commissionCountBean != null) {
				if (commissionCountBean.count != null) {
					if (!TextUtils.isEmpty(commissionCountBean.count.sum_count)) {
						if (Integer.parseInt(commissionCountBean.count.sum_count) > 0) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("countBean", commissionCountBean.count);
							intent.putExtras(bundle);
						}
					}
				}
			}

			startActivity(intent);

			break;
		case R.id.iv_speak:

			Intent intent1 = new Intent(context, VoiceSpeakSearchActivity.class);

			startActivity(intent1);

			break;
		case R.id.iv_announce:

			Intent intent2 = new Intent(context, KinTaiAnnounceActivity.class);

			startActivity(intent2);

			break;
		case R.id.ll_bonus_pay:
			// 非空判断
			String level = SpUtils.getInstance(context).getString("level", "");
			if (TextUtils.isEmpty(project_group_id)) {

				ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");

				return;
			} else if (money == -1) {

				getBalance();

			} else {
				if (level.equals("10")) {

					Intent intent3 = new Intent(context, BonusPayActivity.class);
					intent3.putExtra("money", money);
					intent3.putExtra("reword_wallet_id", reword_wallet_id);
					startActivity(intent3);

				} else {
					ToastUtils.centermsg(context, "您无权限操作");
				}

			}
			break;

		}
	}
	
	/**
	 * 获取工单管理权限
	 */

	private void getWorkOrderAuth(){
		
		// Shows a progress dialog and asks for the current project's work-order permission.
		// WorkOrderManagementActivity opens only when auth is non-empty and not "-1"; every other
		// outcome shows the same "not yet available" toast.
		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		params.addHeader("Authorization", token);
		
		params.addQueryStringParameter("project_group_id", project_group_id);
		
		String URL = ConstantUtils.getWorkOrderAuth;
		
		// Both callbacks dismiss the dialog before any parsing, so a JSON error cannot leave it on
		// screen.
		final Dialog dialog = Util.createProgressDialog(context, "正在加载...");

		dialog.show();
		
		httpUtils.send(HttpMethod.GET, URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {

				UtilLog.e("tag", "连接不成功");
				
				dialog.dismiss();
				
				ToastUtils.shortgmsg(context, "暂未开通！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				UtilLog.e("tag", "连接成功" + arg0.result);
				
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);

					String errcode = json.getString("errcode");

					String msg = json.getString("msg");

					if ("200".equals(errcode)) {

						// msg is itself a JSON string that holds auth, so it is parsed again.
						JSONObject json1 = new JSONObject(msg);

						String auth = json1.getString("auth");

						if (!TextUtils.isEmpty(auth) && !"-1".equals(auth)) {

							// The granted value is stored under work_order_auth before the
							// work-order screen starts.
							SpUtils.getInstance(context).remove("work_order_auth");

							SpUtils.getInstance(context).save("work_order_auth", auth);

							// 进入工单管理
							Intent intent = new Intent(context, WorkOrderManagementActivity.class);

							startActivity(intent);
						} else {
							ToastUtils.shortgmsg(context, "暂未开通！");
						}

					} else {
						ToastUtils.shortgmsg(context, "暂未开通！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful SELECT_PROJECT result is handled. The picker must return the chosen
		// InProjectGroups as the Serializable "projectInfo" extra, and setProjectInfo then redoes
		// all per-project loading.
		if (requestCode == SELECT_PROJECT && resultCode == Activity.RESULT_OK) {

			inProjectGroups = (InProjectGroups) data.getSerializableExtra("projectInfo");

			setProjectInfo();
		}
	}

	/**
	 * Adds the current backlog counts as the Serializable "backCountBean" extra when they exist,
	 * then starts the intent.
	 */
	private void startNext(Intent intent, View view, String value) {

		if (backCountBean != null) {

			Bundle bundle = new Bundle();

			bundle.putSerializable("backCountBean", backCountBean);

			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	private void updateView() {

		// setCompoundDrawables draws nothing without bounds, so the red dot is sized to its
		// minimum width and height first.
		Drawable drawable = getResources().getDrawable(R.drawable.daily_manage_red_point);

		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		// Each branch maps sums of backlog counters to menu items. When a sum is above zero, a red
		// dot goes to the right of the label, which is child 1 of the item LinearLayout at that
		// index. Example for unit_type "1": extraNotice 0 plus meeting 2 plus extraTask 0 gives 2,
		// so item 1 gets a dot.
		if ("1".equals(unit_type) || "7".equals(unit_type) || "8".equals(unit_type) || "18".equals(unit_type)) {// 监理

			if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm + backCountBean.task + backCountBean.accident
					+ backCountBean.meeting + backCountBean.userLog + backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task + backCountBean.accident + backCountBean.meeting
					+ backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			// In this branch monthlyPrice alone decides item 4.
			if (backCountBean.monthlyPrice > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.appConst + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

		} else if ("2".equals(unit_type) || "3".equals(unit_type)) {// 施工方

			// For unit_type "2" and "3", item 1 counts only extraNotice and meeting, and item 2
			// counts only sm, extraTask and actualMeasure.
			if (backCountBean.extraNotice + backCountBean.meeting > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.sm + backCountBean.extraTask + backCountBean.actualMeasure > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task + backCountBean.accident + backCountBean.meeting
					+ backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.monthlyPrice > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			// Here the dot depends on a comparison, not a positive sum. compAcc 1, individual 0
			// and houseDelivery 2 give 3, which is greater than actualMeasure 1, so a dot is
			// drawn; with actualMeasure 3 there is none.
			if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > backCountBean.actualMeasure + 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.appConst > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}
		} else if ("4".equals(unit_type)) {

			if (backCountBean.extraTask + backCountBean.extraNotice + backCountBean.meeting > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.sm + backCountBean.extraTask + backCountBean.actualMeasure > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task + backCountBean.accident + backCountBean.meeting
					+ backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.monthlyPrice > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery + backCountBean.actualMeasure > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.sm + backCountBean.appConst > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}
		} else if ("6".equals(unit_type) || "9".equals(unit_type)) {// 设计

			if (backCountBean.extraNotice + backCountBean.meeting > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.sm + backCountBean.extraTask > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task + backCountBean.accident + backCountBean.meeting
					+ backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			// This branch has no check for item 4, so item 4 gets no dot here.
			if (backCountBean.compAcc + backCountBean.actualMeasure > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.appConst > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}
		} else if ("15".equals(unit_type)) {// 物业

			if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm + backCountBean.task + backCountBean.accident
					+ backCountBean.meeting + backCountBean.userLog + backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task + backCountBean.accident + backCountBean.meeting
					+ backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.sm + backCountBean.appConst > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}
		} else if ("16".equals(unit_type)) {// 咨询单位

			if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm + backCountBean.task + backCountBean.accident
					+ backCountBean.meeting + backCountBean.userLog + backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task + backCountBean.accident + backCountBean.meeting
					+ backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.monthlyPrice > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.sm + backCountBean.appConst > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}
		} else if ("5".equals(unit_type)) {// 质量监督总站

			// For unit_type "5" the counters map to different items than in the other branches:
			// meeting to item 1, notice plus accident to item 2, monthlyPrice to item 3 and
			// userLog to item 4.
			if (backCountBean.meeting > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.notice + backCountBean.accident > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.monthlyPrice > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.userLog > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.appConst + backCountBean.actualMeasure + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}
		}
		else {

			// Default mapping for any unit_type not named above, "17" among them.
			if (backCountBean.extraNotice + backCountBean.meeting + backCountBean.extraTask > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(1);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.extraTask + backCountBean.actualMeasure + backCountBean.notice + backCountBean.rm + backCountBean.task + backCountBean.accident
					+ backCountBean.meeting + backCountBean.userLog + backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(2);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.notice + backCountBean.userLog + backCountBean.rm + backCountBean.task + backCountBean.accident + backCountBean.meeting
					+ backCountBean.inspection + backCountBean.sm > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(3);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.monthlyPrice > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(4);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.compAcc + backCountBean.individual + backCountBean.houseDelivery > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(5);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}

			if (backCountBean.sm + backCountBean.appConst > 0) {

				LinearLayout childAt = (LinearLayout) mCircleMenuLayout.getChildAt(6);

				TextView textview = (TextView) childAt.getChildAt(1);

				textview.setCompoundDrawables(null, null, drawable, null);
			}
		}
	}
	
	/**
	 * Shows a progress dialog, asks whether the user may use the party section, and sets
	 * iv_party's visibility and click target from the is_auth value returned.
	 */
	private void  getPartyAuth(){
		
		String url = ConstantUtils.getPartyAuth;
		
		String token = SpUtils.getInstance(context).get("token", null);
		
		RequestParams params = new RequestParams();

		params.addHeader("Authorization", token);

		HttpUtils httpUtils = new HttpUtils();
		
		final Dialog dialog = Util.createProgressDialog(context, "正在请求");
		
		// Util.showDialog is used here instead of dialog.show(). Both callbacks dismiss the
		// dialog.
		Util.showDialog(dialog, context);
		
		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				
				UtilLog.e("tag", arg0.toString());
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				dialog.dismiss();
				
				UtilLog.e("tag", arg0.result.toString());
				
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					// A non-200 code hides the icon. A network failure leaves its visibility as
					// the layout or an earlier call set it.
					if(errcode.equals("200")) {
						//起码要保证数据的非空
						if(msg!=null) {					
								UtilLog.e("tag", "msg"+msg);
								// myMsg is final so the click listener below can read is_auth when
								// tapped.
								final Msg myMsg = JsonUtils.ToGson(msg,Msg.class);

							if(myMsg.is_auth==null){
								iv_party.setVisibility(View.GONE);
							}else {
								// Only "0" through "3" show the icon and attach a listener that
								// passes is_auth to PartyPolicyMainActivity. Any other non-null
								// value leaves the visibility unchanged, and each successful call
								// replaces the previous listener.
								if ("0".equals(myMsg.is_auth)||"1".equals(myMsg.is_auth)||"2".equals(myMsg.is_auth)||"3".equals(myMsg.is_auth) ){
									iv_party.setVisibility(View.VISIBLE);
									iv_party.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												Intent intent =new Intent(context, PartyPolicyMainActivity.class);
												intent.putExtra("is_auth",myMsg.is_auth);
												startActivity(intent);
											}
									});

								}
							}
						}
					}else{
						iv_party.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}

	/**
	 * Gson target for the party-auth response. Only is_auth is read.
	 */
	public class Msg implements Serializable {
		public String is_auth;
	}

	/***
	 *获取最新的公告 
	 **/
	private void getAnnounceData() {
		
		// The flipper is cleared before the request, so each call replaces the items rather than
		// appending. After a failure or a non-200 code it stays empty.
		view_flipper.removeAllViews();
		
		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);

		params.addHeader("Authorization", token);

		// Asks for at most three announcements for the current group.
		params.addQueryStringParameter("count", "" + 3);
		 
		params.addQueryStringParameter("project_group_id", "" + project_group_id);

		String url = ConstantUtils.getLatestAnnouncements;

		HttpHandler<String> httpHandler = http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				try {

					JSONObject jsonObject = new JSONObject(arg0.result);

					String errCode = jsonObject.getString("errcode");

					String msg = jsonObject.getString("msg");

					UtilLog.e("tag", arg0.result);

					if (Integer.parseInt(errCode) == 200) {

						Gson gson = new Gson();

						AnnounceListBean announceListBean = gson.fromJson(msg, AnnounceListBean.class);

						if (announceListBean.announcements != null && announceListBean.announcements.size() > 0) {

							// Each announcement becomes one single-line flipper item. Its bean is
							// captured as final, so each click opens the detail screen for that
							// announcement's jt_announcement_id.
							for (int i = 0; i < announceListBean.announcements.size(); i++) {

								final AnnounceBean announceBean = announceListBean.announcements.get(i);

								View view = View.inflate(context, R.layout.item_announce_title, null);

								TextView textView = (TextView) view.findViewById(R.id.tv_unit_name);

								textView.setSingleLine();

								textView.setText(announceBean.title);

								view.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										Intent intent = new Intent(context, KinTaiAnnounceDetailActivity.class);

										intent.putExtra("jt_announcement_id", announceBean.jt_announcement_id);

										startActivity(intent);
									}
								});
								
								view_flipper.addView(view);
							}
						} else {

							// A missing or empty list shows a single placeholder item instead.
							View view = View.inflate(context, R.layout.item_announce_title, null);

							TextView textView = (TextView) view.findViewById(R.id.tv_unit_name);

							textView.setSingleLine();

							textView.setText("近期公告会在此显示！");
							
							view_flipper.addView(view);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

		addXUtilThread(httpHandler);
	}

	/**
	 * 待办请求
	 */
	private void getCommissionCount() {

		// Fetches the to-do total for the current project and drives the tv_commission_count
		// badge. A failure is only logged, so the badge keeps its last state.
		String token = SpUtils.getInstance(context).get("token", null);

		String URL = ConstantUtils.getBLTaskCount;

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		params.addHeader("Authorization", token);

		params.addQueryStringParameter("project_group_id", project_group_id);

		HttpHandler<String> httpHandler = httpUtils.send(HttpMethod.GET, URL, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String msg) {

				UtilLog.e("tagF", msg.toString() + exception.toString());
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);

					String errCode = jsonObject.getString("errcode");

					String msg = jsonObject.getString("msg");

					UtilLog.e("tag", responseInfo.result);

					if ("200".equals(errCode)) {

						Gson gson = new Gson();

						commissionCountBean = gson.fromJson(msg, CommissionCountBean.class);

						// sum_count is a string. Example: "150" shows "99+", "42" shows "42", and
						// "0" or "" hides the badge.
						if (!TextUtils.isEmpty(commissionCountBean.count.sum_count)) {

							if (Integer.parseInt(commissionCountBean.count.sum_count) > 0) {

								// When the total is positive, the badge shows and
								// patrol_third_count is also saved as gcjc_count.
								tv_commission_count.setVisibility(View.VISIBLE);

								if (Integer.parseInt(commissionCountBean.count.sum_count) > 99) {

									tv_commission_count.setText("99+");
								} else {
									tv_commission_count.setText("" + commissionCountBean.count.sum_count);
								}

								//获取巡检数量
								SpUtils.getInstance(context).save("gcjc_count", commissionCountBean.count.patrol_third_count);
							} else {

								tv_commission_count.setVisibility(View.GONE);
							}
						} else {

							tv_commission_count.setVisibility(View.GONE);
						}

					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		});
		addXUtilThread(httpHandler);
	}

	/**
	 * Loads the first page, up to 20 project groups with status 1, and selects one. On success,
	 * control passes to setProjectInfo.
	 */
	private void getData() {
		// 请求参数的获取
		String token = SpUtils.getInstance(activity).get("token", null);

		// loadStart puts the BaseFragment page into its loading state. loadSuccess or loadNonet
		// below ends it.
		loadStart();

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();

		params.addHeader("Authorization", token);

		// A cache expiry of 0 stops HttpUtils from answering with a cached copy, so each call
		// reaches the server.
		http.configCurrentHttpCacheExpiry(0);

		params.addQueryStringParameter("status", "1");

		params.addQueryStringParameter("pageIndex", "1");

		params.addQueryStringParameter("pageSize", "20");

		// 访问接口
		http.send(HttpMethod.GET, ConstantUtils.inProjectUrl, params, new RequestCallBack<String>() {

			public void onStart() {
				super.onStart();

			}

			public void onFailure(HttpException exception, String msg) {

				// 加载失败
				loadNonet();

				UtilLog.e("TAG", msg.toString());
				
				ToastUtils.shortgmsg(context, "请检查网络是否连接，然后重试");
			}

			public void onSuccess(ResponseInfo<String> responseInfo) {

				// 加载界面成功
				loadSuccess();

				try {

					JSONObject jsonObject = new JSONObject(responseInfo.result);

					String errCode = jsonObject.getString("errcode");

					String msg = jsonObject.getString("msg");

					UtilLog.e("tag", responseInfo.result);

					if (Integer.parseInt(errCode) == 200) {

						String jsondata = responseInfo.result;

						Gson gson = new Gson();

						// The whole response is parsed into InProjectInfo, not just msg, because
						// that bean nests msg and its groups.
						InProjectInfo inProjectInfo = gson.fromJson(jsondata, InProjectInfo.class);

						List<InProjectGroups> groups = inProjectInfo.getMsg().getGroups();

						if (groups != null && groups.size() > 0) {

							// When yt_project_id is set, it selects the matching group once and is
							// then cleared. Example: ids [12, 37] with yt_project_id "37" select
							// 37, and the next load picks 12 unless the key is set again.
							String yt_project_id = SpUtils.getInstance(context).getString("yt_project_id", "");

							for (int i = 0; i < groups.size(); i++) {

								if (!TextUtils.isEmpty(yt_project_id) && yt_project_id.equals(groups.get(i).project_group_id + "")) {

									inProjectGroups = groups.get(i);

									setProjectInfo();

									SpUtils.getInstance(context).save("yt_project_id", "");

									return;
								}
							}

							// Without a match, the first group in the list is selected.
							inProjectGroups = groups.get(0);

							setProjectInfo();

						} else {

							// With no groups, no per-project request runs, but the announcement
							// strip is still filled.
							getAnnounceData();

							ToastUtils.shortgmsg(context, "无项目，请联系运营人员!");
						}

					} else if (Integer.parseInt(errCode) == 4011) {

						// Code 4011 clears every stored preference, the token included, then opens
						// Login and finishes the host activity.
						SpUtils.getInstance(context).clear();

						// 重新登录
						Intent intent = new Intent(context, Login.class);

						startActivity(intent);

						getActivity().finish();// 销毁当前Activity

					} else {

						// Any other code shows the load-failure page, whose reload action calls
						// onReloadClick.
						loadNonet();

						ToastUtils.shortgmsg(context, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 主页清除项目的一些数据
	 **/
	private void clearProjectData() {

		// Resets the fields and removes the stored keys that updateData reads. After this,
		// onResume finds no stored project_group_id until a group is selected again.
		inProjectGroups = null;

		// 其他界面的 清除数据处理
		tv_project_name.setText("--");

		project_group_id = "";

		unit_id = "";

		project_group_name = "";

		projectinfo = "";

		SpUtils.getInstance(context).remove("unit_id_a");

		SpUtils.getInstance(context).remove("project_group_id");

		SpUtils.getInstance(context).remove("project_img");

		SpUtils.getInstance(context).remove("proname");
		
		SpUtils.getInstance(context).remove("project_group_name");

		SpUtils.getInstance(context).remove("project_name");

		SpUtils.getInstance(context).remove("peojectgroupinfo");

		SpUtils.getInstance(context).remove("projectgroupstarttime");

		SpUtils.getInstance(context).remove("sytem");

		// A blank system makes setData take the non-"3" branches until a new group is selected.
		system = "";

		tv_balance.setText("奖金 ：元");

		tv_commission_count.setVisibility(View.GONE);
	}

	/**
	 * 设置项目信息
	 **/
	private void setProjectInfo() {
		 
		// inProjectGroups must be non-null here; both callers set it just before calling.
		if (!TextUtils.isEmpty(inProjectGroups.getShort_name())) {

			tv_project_name.setText(inProjectGroups.getShort_name());

		} else {

			tv_project_name.setText(inProjectGroups.getName());
		}

		// The "" + concatenation turns the id into the string used by the requests and the intent
		// extras.
		project_group_id = "" + inProjectGroups.getProject_group_id();

		unit_id = "" + inProjectGroups.getUnit_id();

		project_group_name = inProjectGroups.getName();
		
		project_short_name = inProjectGroups.getShort_name();

		// 项目信息
		Gson gson = new Gson();

		projectinfo = gson.toJson(inProjectGroups);

		// 存储项目基本信息
		SpUtils.getInstance(context).save("unit_id_a", unit_id);

		SpUtils.getInstance(context).save("project_group_id", "" + inProjectGroups.getProject_group_id());

		SpUtils.getInstance(context).save("project_img", "" + inProjectGroups.getImg1());
 
		SpUtils.getInstance(context).save("proname", inProjectGroups.getName());
		
		SpUtils.getInstance(context).save("province_id", inProjectGroups.getProvinceId());
		
		SpUtils.getInstance(context).save("project_group_name", inProjectGroups.getName());
		
		SpUtils.getInstance(context).save("project_short_name",inProjectGroups.getShort_name());
		
		SpUtils.getInstance(context).save("project_name", inProjectGroups.getName());

		SpUtils.getInstance(context).save("peojectgroupinfo", projectinfo);

		SpUtils.getInstance(context).save("projectgroupstarttime", "" + inProjectGroups.getStart_time());

		// system is stored as an int and updateData reads it back with getInt, so it must be a
		// numeric string. The field keeps the original string.
		SpUtils.getInstance(context).save("sytem", Integer.parseInt(inProjectGroups.getSystem()));

		// system must be set before setData(false) below, because both the menu choice and the tap
		// routing depend on it.
		system = inProjectGroups.getSystem();
		
		setData(false);

		// 业务动态统计
		getBackCountData();

		getCommissionCount();

		// Only this path checks third-app auth. updateData does not, so iv_third_app keeps the
		// state from the last full selection.
		getThirdAppProject();

		getBalance();

		getAnnounceData();

	}

	/**
	 * The current user's link data from getAuthUserData. An empty rj_user_id means no linked
	 * account.
	 */
	private AuthUserBean.AuthBean authBean;

	/**
	 * 瑞金用户权限验证
	 **/
	private void getAuthUserData() {

		// Asks the server for the user's link state, then either offers linking through a dialog,
		// launches the installed external app, or opens the download link.
		String url = ConstantUtils.getYtUserAuth;

		HttpUtils httpUtils = new HttpUtils();

		RequestParams params = new RequestParams();

		String token = SpUtils.getInstance(context).getString("token", "");

		params.addHeader("Authorization", token);

		httpUtils.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {

				ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				UtilLog.e("getYtUserAuth", arg0.result.toString());

				loadSuccess();

				try {
					JSONObject json = new JSONObject(arg0.result);

					String errcode = json.getString("errcode");

					String msg = json.getString("msg");

					if (errcode.equals("200")) {

						AuthUserBean authUserBean = JsonUtils.ToGson(msg, AuthUserBean.class);

						authBean = authUserBean.auth;

						// An empty rj_user_id means no linked account, and a dialog offers
						// linking. If the other app is installed, the first button just dismisses.
						// Otherwise it opens the download link. The prompt text depends on whether
						// the package is "com.mellania".
						if (TextUtils.isEmpty(authBean.rj_user_id)) {

							//弹出 窗口提示注册账号
							String hint;

							String packageName = context.getPackageName();

							if ("com.mellania".equals(packageName)) {

								hint = "是否关联瑞金马上办账号?";
							} else {

								hint = "是否关联重大工程指挥账号?";
							}

							if (Util.isAvilible(context, ConstantUtils.rujinPackage)) {

								Util.showDialog(context, hint, "取消", "关联账号", new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {


									}

								}, new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {


										Intent intent = new Intent(context, RuiJinRelevanceActivity.class);
										startActivity(intent);
									}
								});

							} else {

								Util.showDialog(context, hint, "下载注册", "关联账号", new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {


										uploadRuiJin();
									}

								}, new DialogButtonOnClickListener() {

									@Override
									public void onClick(View v) {

										Intent intent = new Intent(context, RuiJinRelevanceActivity.class);
										startActivity(intent);
									}
								});
							}

						} else {

							// A linked and installed app is opened through an explicit component.
							// The project keys come from authProjectBean, which getThirdAppProject
							// sets in the same success that makes iv_third_app visible.
							if (Util.isAvilible(context, ConstantUtils.rujinPackage)) {

								ComponentName componet = new ComponentName(ConstantUtils.rujinPackage, ConstantUtils.rujinActivity);

								Intent intent = new Intent();

								intent.putExtra("dhyt_user_id", SpUtils.getInstance(context).getString("user_id", ""));

								intent.putExtra("rj_user_id", authBean.rj_user_id);

								intent.putExtra("yt_user_key", authBean.yt_user_key);

								intent.putExtra("rj_project_id", authProjectBean.auth.rj_project_id);

								intent.putExtra("yt_project_key", authProjectBean.auth.yt_project_key);

								intent.setComponent(componet);

								// FLAG_ACTIVITY_NEW_TASK lets context.startActivity start the
								// other app's activity even when context is not an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								context.startActivity(intent);
							} else {

								uploadRuiJin();
							}
						}

					} else {
						ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * 打开下载地址
	 */
	private void uploadRuiJin() {

		Intent intent = new Intent();

		// Passes ConstantUtils.rujinUploadUrl with ACTION_VIEW, so any app that handles that link,
		// usually a browser, opens it.
		intent.setAction("android.intent.action.VIEW");

		Uri path = Uri.parse(ConstantUtils.rujinUploadUrl);

		intent.setData(path);

		startActivity(intent);
	}

	/***
	 * 第三方应用权限验证
	 **/

	private AuthProjectBean authProjectBean;

	/**
	 * Checks whether the current project has a linked project in the external app. A non-empty
	 * rj_project_id shows iv_third_app with a package-specific icon and an empty one hides it;
	 * failures and other codes leave it as it was.
	 */
	private void getThirdAppProject() {

		String token = SpUtils.getInstance(context).get("token", null);

		HttpUtils http = new HttpUtils();

		RequestParams params = new RequestParams();

		params.addHeader("Authorization", token);

		String url = ConstantUtils.getYtProjectAuth + "/" + project_group_id;

		HttpHandler<String> httpHandler = http.send(HttpMethod.GET, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

				super.onStart();
			}

			@Override
			public void onFailure(HttpException arg0, String msg) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				try {

					JSONObject jsonObject = new JSONObject(arg0.result);

					String errCode = jsonObject.getString("errcode");

					String msg = jsonObject.getString("msg");

					UtilLog.e("tag", msg);

					if (Integer.parseInt(errCode) == 200) {

						authProjectBean = JsonUtils.ToGson(msg, AuthProjectBean.class);

						if (!TextUtils.isEmpty(authProjectBean.auth.rj_project_id)) {

							String packageName = context.getPackageName();

							if ("com.mellania".equals(packageName)) {

								iv_third_app.setBackgroundResource(R.drawable.rujin_relevance);
							} else {

								iv_third_app.setBackgroundResource(R.drawable.zdgc_relevance);
							}

							iv_third_app.setVisibility(View.VISIBLE);

						} else {

							iv_third_app.setVisibility(View.GONE);
						}
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

		});
		addXUtilThread(httpHandler);
	}

	/**
	 * Restores project state from the preferences that setProjectInfo wrote, then refreshes
	 * counts, badge, balance and announcements without fetching the group list. inProjectGroups is
	 * not restored, and setData is not called.
	 */
	private void updateData(String id) {

		project_group_id = id;

		unit_id = SpUtils.getInstance(context).getString("unit_id_a", "");

		project_group_name = SpUtils.getInstance(context).getString("project_group_name", "");
		
		project_short_name = SpUtils.getInstance(context).getString("project_short_name", "");

		projectinfo = SpUtils.getInstance(context).getString("peojectgroupinfo", "");

		if (!TextUtils.isEmpty(project_short_name)) {

			tv_project_name.setText(project_short_name);
		} else {

			tv_project_name.setText(project_group_name);
		}

		// getInt with default 0 gives "0" when nothing was stored, which matches no "3" check.
		system = "" + SpUtils.getInstance(context).getInt("sytem", 0);

		// 业务动态统计
		getBackCountData();

		getCommissionCount();

		getBalance();

		getAnnounceData();

	}

	// 奖金
	private GetRewordWalletNet getRewordWallet;

	/**
	 * Creates one GetRewordWalletNet on first use and reuses it afterwards. Each call runs net(),
	 * and the result arrives in getBalanceAndId.
	 */
	public void getBalance() {
		if (getRewordWallet == null) {
			getRewordWallet = new GetRewordWalletNet(context) {
				@Override
				public void getBalanceAndId(float balance, int id) {
					// id -1 marks a failed request, and money goes back to -1 so the next bonus
					// tap retries. Example success: balance 12.5 with id 8 sets money to 12.5,
					// stores both as strings and shows 12.5 in the label.
					if (id == -1) {
						tv_balance.setText("奖金 ：请求失败");
						money = -1f;
					} else {

						if (SpUtils.getInstance(context).getString("level", "").equals("10")) {
							ll_pay_money.setVisibility(View.VISIBLE);
						}
						money = balance;
						reword_wallet_id = id;
						SpUtils.getInstance(context).save("reword_wallet_id", "" + id);
						SpUtils.getInstance(context).save("reword_wallet_balance", "" + balance);
						tv_balance.setText("奖金 ：" + balance + "元");
					}
				}
			};
		}
		getRewordWallet.net();
	}

}
