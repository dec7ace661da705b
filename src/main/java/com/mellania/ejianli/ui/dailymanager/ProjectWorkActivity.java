/*
 * Hosts one project module section at a time, chosen by an index from 0 to 5, in the fl_content
 * fragment container, and offers a pop-out menu for switching to the other sections. onCreate
 * reads preferences and the launching intent, builds the list of section indices, binds views, and
 * fills the menu slots with every index except the current one. initView then styles the header
 * and shows or lazily adds the fragment for currentPosition. The header icon opens the menu over a
 * blurred snapshot of the section. Tapping a slot swaps that slot's section with the current one;
 * some slot labels instead open another activity and finish this one. Every label, icon and
 * fragment choice branches on system, unit_tupe, user_level and main_type, which are read once in
 * fetchIntent.
 */
package com.mellania.ejianli.ui.dailymanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.bean.BackCountBean;
import com.mellania.ejianli.releaseManagement.ReleaseTaskActivity;
import com.mellania.ejianli.ui.DesignFileListActivity;
import com.mellania.ejianli.ui.InProjectDetails;
import com.mellania.ejianli.ui.contract.ContractsActivity;
import com.mellania.ejianli.ui.dailymanager.stackblur.StackBlurManager;
import com.mellania.ejianli.ui.dailymanager.workordermanagement.WorkOrderManagementActivity;
import com.mellania.ejianli.ui.forcedranking.ForcedRankingActivity;
import com.mellania.ejianli.ui.leader.JiafangLeaderZcqyListActivity;
import com.mellania.ejianli.ui.leader.LeaderScheduleListActivity;
import com.mellania.ejianli.ui.newhostory.HistoryMainActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTools;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.view.AnimatorUtils;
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
 * One onClick method serves the back button, both header icons, the menu background and every menu
 * slot, and dispatches on the clicked view's id.
 */
public class ProjectWorkActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Assigned in onCreate after fetchIntent and setVersionData have run. It is the Context used
	 * for dialogs, toasts, preferences and the intents started from the menu.
	 */
	public Context context;
	/**
	 * rl_icon is the header icon that opens the menu. copy_rl_icon is its counterpart inside the
	 * menu, and menu items fly out of its center and back into it.
	 */
	private RelativeLayout copy_rl_icon,rl_icon;
	private LinearLayout ll_back = null;
	/**
	 * copy_iv_icon always gets the same icon as iv_icon or a more specific one, so the swap
	 * animation in exchange starts from the picture of the current section.
	 */
	private ImageView iv_icon_bg,iv_icon,copy_iv_icon_bg,copy_iv_icon;
	private TextView tv_title,copy_tv_title;
	private FrameLayout menuLayout;
	/**
	 * Seven slot layouts exist, but at most five are used at a time: ll_item_6 and ll_item_7 stand
	 * in for ll_item_2 to ll_item_4 when unit_tupe is "16". In every slot, child 0 is the icon
	 * view and child 1 is the label TextView.
	 */
	private LinearLayout ll_item_1,ll_item_2,ll_item_3,ll_item_4,ll_item_5,ll_item_6,ll_item_7;
	/**
	 * True while the menu is open. onBackPressed uses it to close the menu instead of leaving the
	 * screen.
	 */
	private boolean flag;
	/**
	 * Drawing cache of the off-screen layout inflated for the current section. setBitmap recycles
	 * it before taking a new one.
	 */
	private Bitmap bitmap;
	private RelativeLayout rl_top,rl_menu_top;
	/**
	 * Index of the section now shown. It comes from the "position" intent extra, which defaults to
	 * -1, and it indexes every label and image array.
	 */
	private int currentPosition;
	private String project_group_id;
	private String unit_id;
	private String Sname;
	/**
	 * The transaction field holds a new transaction that initView begins and commits within the
	 * same call; it is never reused across calls.
	 */
	private FragmentManager manager;
	private FragmentTransaction transaction;
	
	
	//碎片
	private ProjectWorkFragment projectWorkFragment;
	/**
	 * Each section fragment stays null until its section is first shown; after that, initView only
	 * shows the kept instance again. Every created fragment is also appended to the fragments
	 * list, so hideFragment can hide them all.
	 */
	private EngineerMonitoringFragment monitoringFragment;
	private MarketManageFragment marketManageFragment;
	private CostManageFragment costManageFragment;
	private PreControlFragment preControlFragment;
	private CompletionManageFragment completionManageFragment;
	private SafetyQualitySupervisionFragment safetyQualitySupervisionFragment;
	private ArchivalDataFragment archivalDataFragment;
	private ContractWorkersFragment contractWorkersFragment;
	private SafeManageFragment safeManageFragment;
	private DataManageFragment dataManageFragment;
	private TeamWorkManagementFragment teamWorkManagementFragment;
	private GasEngineerMonitoringFragment gasEngineerMonitoringFragment;
	private GasEngineeringInterconnectionFragment gasEngineeringInterconnectionFragment;
	private MeetingNoticeFragment meetingNoticeFragment;
	//数组
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Holds the section indices in ascending order, 0 to 4 plus 5 when that section exists.
	 * Because the values equal their indices, initPosition can remove the current section by
	 * index.
	 */
	private List<Integer> positions = new ArrayList<Integer>();
	/**
	 * The label arrays and their matching image arrays are indexed by section position. The array
	 * pair is chosen from system and unit_tupe at each place a label or icon is set.
	 */
	private String[] titles = {"智慧工地3.0", "工程过程管控", "市场营销管理", "成本动态管理","竣工验收管理","规划设计管理"}; 
	/**
	 * Differs from titles only at index 2. It is used in the menu slots, while titles is used when
	 * startChange relabels a slot.
	 */
	private String[] titlesSecond = {"智慧工地3.0", "工程过程管控", "工程互联", "成本动态管理","竣工验收管理","规划设计管理"}; 
	private int[] images = {R.drawable.icon1_manager,R.drawable.icon2_manager,R.drawable.icon3_manager,R.drawable.icon4_manager,R.drawable.icon5_manager,R.drawable.icon6_manager};

	/**
	 * Same as images except for the icon at index 2.
	 */
	private int[] imagesSecond = {R.drawable.icon1_manager,R.drawable.icon2_manager,R.drawable.icon3_manager_supervision,R.drawable.icon4_manager,R.drawable.icon5_manager,R.drawable.icon6_manager};
	
	/**
	 * Label set for unit_tupe "15". Its index 3 is "工单管理", the label that onClick and exchange
	 * test for to enter work-order handling.
	 */
	private String[] titlesProperty = {"智慧工地3.0", "工程过程管控", "工程互联", "工单管理","竣工验收管理","规划设计管理"}; 
	private int[] imagesProperty = {R.drawable.icon1_manager,R.drawable.icon2_manager,R.drawable.icon3_manager_supervision,R.drawable.icon14_manager,R.drawable.icon5_manager,R.drawable.icon6_manager};
	
	/**
	 * Only five entries: with unit_tupe "16", index 4 is "规划设计管理". initView case 4 therefore shows
	 * the fragment and icon that other users get at index 5.
	 */
	private String[] titlesCost = {"智慧工地3.0", "工程过程管控", "工程互联", "成本动态管理","规划设计管理"}; 
	private int[] imagesCost = {R.drawable.icon1_manager,R.drawable.icon2_manager,R.drawable.icon3_manager_supervision,R.drawable.icon4_manager,R.drawable.icon6_manager};
	
	/**
	 * Background for the header icon. It is shared by every label set and indexed by section
	 * position only.
	 */
	private int[] imageBg = {R.drawable.icon1_manager_bg,R.drawable.icon2_manager_bg,R.drawable.icon3_manager_bg,R.drawable.icon4_manager_bg,R.drawable.icon5_manager_bg,R.drawable.icon6_manager_bg};
	private String user_level;
	private String unit_tupe;
	/**
	 * Built from the current snapshot in setBitmap. onClick calls process(100) on it to produce
	 * the menu background.
	 */
	private StackBlurManager stackBlurManager;
	
	//质量监督手机版本
	private String[] qualityBuildTexts = {"智慧工地3.0 ","工程互联 ","安全质量监督 ","竣工验收 ","规划设计 ","档案资料 "};
	/**
	 * Paired with qualityBuildTexts by their shared indices.
	 */
	private int[] qualityBuildImgs = {R.drawable.icon1_manager,R.drawable.icon3_manager_supervision,R.drawable.icon2_manager,R.drawable.icon5_manager,R.drawable.icon6_manager,R.drawable.icon4_manager};
	
	private String[] qualityBuildNewTexts = {"智慧工地3.0 ","政府巡检 ","工程互联 ","安全管理 ","验收资料 ","前期管理 "};
	/**
	 * Used for unit_tupe "5" or "17". initView also uses it for icons in some branches taken by
	 * other units.
	 */
	private int[] qualityBuildNewImgs = {R.drawable.icon1_manager,R.drawable.icon2_manager,R.drawable.icon3_manager_supervision,R.drawable.icon16_manager,R.drawable.icon5_manager,R.drawable.icon6_manager};
	
	private String[] desingTexts = {"智慧工地3.0 ","工程管控 ","工程互联 ","变更洽商管理 ","竣工验收 ","规划设计管理 "};
	/**
	 * Used together with desingTexts when unit_tupe is "6" or "9".
	 */
	private int[] designImgs = {R.drawable.icon1_manager,R.drawable.icon2_manager,R.drawable.icon3_manager_supervision,R.drawable.icon4_manager_work,R.drawable.icon5_manager,R.drawable.icon6_manager};
	
	private String[] jinTaiTexts = {"智慧工地3.0 ","工程过程管控 ","工程互联 ","竣工验收管理 ","安全管理 ","质量管理 "};
	/**
	 * Paired with jinTaiTexts by their shared indices.
	 */
	private int[] jinTaiImgs = {R.drawable.icon1_manager,R.drawable.icon2_manager,R.drawable.icon3_manager_supervision,R.drawable.icon5_manager,R.drawable.icon8_manager,R.drawable.icon7_manager};
	
	//Leader
	private String[] leaderTexts = {"综合展示 ","计划动态 ","公司管理 ","绩效排名 ","政策前沿 ","统计报表 "};
	/**
	 * Used with leaderTexts when unit_tupe is "18" and main_type is "1". In exchange, those labels
	 * open leader screens and then finish this activity.
	 */
	private int[] leaderImgsSupplier = {R.drawable.icon1_manager,R.drawable.icon10_manager,R.drawable.icon15_manager,R.drawable.icon12_manager,R.drawable.icon13_manager,R.drawable.icon9_manager};
	
	/**
	 * Supplier label set for unit_tupe "18" when main_type is not "1". Its icons come from
	 * imagesSecond.
	 */
	private String[] titlesSupplier = {"智慧工地3.0 ", "工程过程管控 ", "工作沟通 ", "合同管理 ","档案数据 ","设计图纸 "};
	
	/**
	 * Label set used whenever system is "3", whatever unit_tupe is. Its icons come from
	 * imagesSecond.
	 */
	private String[] rqgeologicalProspectingTexts = {"智慧工地3.0 ","工程过程管控 ","工程互联 ","成本动态管理 ","资料管理 ","规划设计管理 "};
	
	/**
	 * Read from preferences and sent as the Authorization header by getWorkOrderAuth.
	 */
	private String token;
	private String main_type;
	private String projectInfo;
	/**
	 * Holds the preference "sytem" converted to a string, for example "3" or "0" when the
	 * preference is absent. fetchIntent overwrites the intent value with it.
	 */
	private String system;
	//劳务服务手机版本
	private String[] labourServiceTexts = {"智慧工地3.0 ", "班组工作管理 ", "劳务人员实名制 ", "安全管理 ","会议与通知 ","物料机具 "};
	/**
	 * Used when unit_tupe is "2" or "3" and user_level is "5".
	 */
	private int[] labourServiceImgs = {R.drawable.icon1_manager,R.drawable.icon18_manager,R.drawable.icon19_manager,R.drawable.icon16_manager,R.drawable.icon20_manager,R.drawable.icon17_manager};
	/**
	 * Slots that take part in the menu animations, in the order bindViews adds them: ll_item_1,
	 * then ll_item_2 to ll_item_4 or ll_item_6 and ll_item_7, then ll_item_5.
	 */
	private List<LinearLayout> layouts = new ArrayList<>();
	/**
	 * Taken from the intent's serializable extra and passed unchanged to every fragment factory.
	 */
	private BackCountBean backCountBean;
	private String  is_jinTai;
	private String project_group_name;
	
	/**
	 * Runs setup in a fixed order, because each later step reads state set by an earlier one.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is made transparent only from Lollipop on. setVersionData compensates on
		// older versions by resizing the header by hand.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setImgTransparent(this);
		}
		setContentView(R.layout.activity_project_work);
		// Must run first: setVersionData, bindViews, initPosition and initView all branch on
		// system and unit_tupe, which are set here.
		fetchIntent();
		context = this;
		// Fills positions and finds rl_icon, rl_top, rl_menu_top and copy_tv_title, which
		// bindViews and initView use.
		setVersionData();
		bindViews();
		// Labels the menu slots before initView shows the current section, so the menu already
		// lists every other section when it first opens.
		initPosition();
		initView();
	}
	
	/**
	 * Assigns each remaining section to one menu slot, setting the slot's tag to its section
	 * index, its icon and its label. exchange later reads these tags to know which section a slot
	 * stands for. Precondition: currentPosition must be a valid index into positions, because
	 * List.remove(int) removes by index and throws otherwise.
	 */
	private void initPosition() {
		
		// With positions [0,1,2,3,4,5] and currentPosition 2, removal by index leaves [0,1,3,4,5].
		// This works only because each value equals its index before the removal.
		positions.remove(currentPosition);
		
		// Entry i goes to slot i. With at most five remaining sections, i never exceeds 4, so the
		// default branch is never reached.
		for (int i = 0; i < positions.size(); i++) {
			switch (i) {
			case 0:
				// system "3" takes priority over every unit_tupe value.
				if("3".equals(system)){
					ll_item_1.setTag(positions.get(i));
					//设置图片
					ll_item_1.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					//设置文字
					TextView textView = (TextView) ll_item_1.getChildAt(1);
					textView.setText(rqgeologicalProspectingTexts[positions.get(i)]);
				}else{
					// These unit types use the shared imagesSecond/titlesSecond pair, which is
					// also the fallback at the end of this chain.
					if("1".equals(unit_tupe)||"7".equals(unit_tupe)||"8".equals(unit_tupe)||"4".equals(unit_tupe)){
						ll_item_1.setTag(positions.get(i));
						//设置图片
						ll_item_1.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_1.getChildAt(1);
						textView.setText(titlesSecond[positions.get(i)]);
					}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
						// For unit_tupe "2" or "3", user_level "5" switches to the labour label
						// and icon set. Other levels fall back to the shared pair.
						if("5".equals(user_level)){
							ll_item_1.setTag(positions.get(i));
							//设置图片
							ll_item_1.getChildAt(0).setBackgroundResource(labourServiceImgs[positions.get(i)]);
							//设置文字
							TextView textView = (TextView) ll_item_1.getChildAt(1);
							textView.setText(labourServiceTexts[positions.get(i)]);
						}else{
							ll_item_1.setTag(positions.get(i));
							//设置图片
							ll_item_1.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
							//设置文字
							TextView textView = (TextView) ll_item_1.getChildAt(1);
							textView.setText(titlesSecond[positions.get(i)]);
						}
					}else if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
						ll_item_1.setTag(positions.get(i));
						//设置图片
						ll_item_1.getChildAt(0).setBackgroundResource(designImgs[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_1.getChildAt(1);
						textView.setText(desingTexts[positions.get(i)]);
					}else if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
						ll_item_1.setTag(positions.get(i));
						//设置图片
						ll_item_1.getChildAt(0).setBackgroundResource(qualityBuildNewImgs[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_1.getChildAt(1);
						textView.setText(qualityBuildNewTexts[positions.get(i)]);
					}else if("15".equals(unit_tupe)){
						ll_item_1.setTag(positions.get(i));
						//设置图片
						ll_item_1.getChildAt(0).setBackgroundResource(imagesProperty[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_1.getChildAt(1);
						textView.setText(titlesProperty[positions.get(i)]);
					}else if("16".equals(unit_tupe)){
						ll_item_1.setTag(positions.get(i));
						//设置图片
						ll_item_1.getChildAt(0).setBackgroundResource(imagesCost[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_1.getChildAt(1);
						textView.setText(titlesCost[positions.get(i)]);
					}else if("18".equals(unit_tupe)){
						ll_item_1.setTag(positions.get(i));
						//设置文字
						TextView textView = (TextView) ll_item_1.getChildAt(1);
						if("1".equals(main_type)){
							//设置图片
							ll_item_1.getChildAt(0).setBackgroundResource(leaderImgsSupplier[positions.get(i)]);
							textView.setText(leaderTexts[positions.get(i)]);
						}else{
							//设置图片
							ll_item_1.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
							textView.setText(titlesSupplier[positions.get(i)]);
						}
					}else{
						ll_item_1.setTag(positions.get(i));
						//设置图片
						ll_item_1.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_1.getChildAt(1);
						textView.setText(titlesSecond[positions.get(i)]);
					}
				}
				break;
			// Same choice of arrays as slot 0, except that unit_tupe "16" writes to ll_item_6
			// here.
			case 1:
				if("3".equals(system)){
					ll_item_2.setTag(positions.get(i));
					//设置图片
					ll_item_2.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					//设置文字
					TextView textView = (TextView) ll_item_2.getChildAt(1);
					textView.setText(rqgeologicalProspectingTexts[positions.get(i)]);
				}else{
					if("1".equals(unit_tupe)||"7".equals(unit_tupe)||"8".equals(unit_tupe)||"4".equals(unit_tupe)){
						ll_item_2.setTag(positions.get(i));
						//设置图片
						ll_item_2.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_2.getChildAt(1);
						textView.setText(titlesSecond[positions.get(i)]);
					}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
						if("5".equals(user_level)){
							ll_item_2.setTag(positions.get(i));
							//设置图片
							ll_item_2.getChildAt(0).setBackgroundResource(labourServiceImgs[positions.get(i)]);
							//设置文字
							TextView textView = (TextView) ll_item_2.getChildAt(1);
							textView.setText(labourServiceTexts[positions.get(i)]);
						}else{
							ll_item_2.setTag(positions.get(i));
							//设置图片
							ll_item_2.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
							//设置文字
							TextView textView = (TextView) ll_item_2.getChildAt(1);
							textView.setText(titlesSecond[positions.get(i)]);
						}
					}else if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
						ll_item_2.setTag(positions.get(i));
						//设置图片
						ll_item_2.getChildAt(0).setBackgroundResource(qualityBuildNewImgs[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_2.getChildAt(1);
						textView.setText(qualityBuildNewTexts[positions.get(i)]);
					}else if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
						ll_item_2.setTag(positions.get(i));
						//设置图片
						ll_item_2.getChildAt(0).setBackgroundResource(designImgs[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_2.getChildAt(1);
						textView.setText(desingTexts[positions.get(i)]);
					}else if("15".equals(unit_tupe)){
						ll_item_2.setTag(positions.get(i));
						//设置图片
						ll_item_2.getChildAt(0).setBackgroundResource(imagesProperty[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_2.getChildAt(1);
						textView.setText(titlesProperty[positions.get(i)]);
					}else if("16".equals(unit_tupe)){
						// With unit_tupe "16", only four sections remain, and bindViews shows
						// ll_item_6 and ll_item_7 in place of ll_item_2 to ll_item_4. Example,
						// current 0: remaining [1,2,3,4] go to ll_item_1, ll_item_6, ll_item_7 and
						// ll_item_5.
						ll_item_6.setTag(positions.get(i));
						//设置图片
						ll_item_6.getChildAt(0).setBackgroundResource(imagesCost[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_6.getChildAt(1);
						textView.setText(titlesCost[positions.get(i)]);
					}else if("18".equals(unit_tupe)){
						ll_item_2.setTag(positions.get(i));
						//设置文字
						TextView textView = (TextView) ll_item_2.getChildAt(1);
						if("1".equals(main_type)){
							//设置图片
							ll_item_2.getChildAt(0).setBackgroundResource(leaderImgsSupplier[positions.get(i)]);
							textView.setText(leaderTexts[positions.get(i)]);
						}else{
							//设置图片
							ll_item_2.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
							textView.setText(titlesSupplier[positions.get(i)]);
						}
					}else{
						ll_item_2.setTag(positions.get(i));
						//设置图片
						ll_item_2.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_2.getChildAt(1);
						textView.setText(titlesSecond[positions.get(i)]);
					}
				}
				break;
			case 2:
				if("3".equals(system)){
					ll_item_3.setTag(positions.get(i));
					//设置图片
					ll_item_3.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					//设置文字
					TextView textView = (TextView) ll_item_3.getChildAt(1);
					textView.setText(rqgeologicalProspectingTexts[positions.get(i)]);
				}else{
					if("1".equals(unit_tupe)||"7".equals(unit_tupe)||"8".equals(unit_tupe)||"4".equals(unit_tupe)){
						ll_item_3.setTag(positions.get(i));
						//设置图片
						ll_item_3.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_3.getChildAt(1);
						textView.setText(titlesSecond[positions.get(i)]);
					}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
						if("5".equals(user_level)){
							ll_item_3.setTag(positions.get(i));
							//设置图片
							ll_item_3.getChildAt(0).setBackgroundResource(labourServiceImgs[positions.get(i)]);
							//设置文字
							TextView textView = (TextView) ll_item_3.getChildAt(1);
							textView.setText(labourServiceTexts[positions.get(i)]);
						}else{
							ll_item_3.setTag(positions.get(i));
							//设置图片
							ll_item_3.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
							//设置文字
							TextView textView = (TextView) ll_item_3.getChildAt(1);
							textView.setText(titlesSecond[positions.get(i)]);
						}
					}else if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
						ll_item_3.setTag(positions.get(i));
						//设置图片
						ll_item_3.getChildAt(0).setBackgroundResource(qualityBuildNewImgs[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_3.getChildAt(1);
						textView.setText(qualityBuildNewTexts[positions.get(i)]);
					}else if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
						ll_item_3.setTag(positions.get(i));
						//设置图片
						ll_item_3.getChildAt(0).setBackgroundResource(designImgs[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_3.getChildAt(1);
						textView.setText(desingTexts[positions.get(i)]);
					}else if("15".equals(unit_tupe)){
						ll_item_3.setTag(positions.get(i));
						//设置图片
						ll_item_3.getChildAt(0).setBackgroundResource(imagesProperty[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_3.getChildAt(1);
						textView.setText(titlesProperty[positions.get(i)]);
					}else if("16".equals(unit_tupe)){
						// Third remaining section for unit_tupe "16" goes to ll_item_7.
						ll_item_7.setTag(positions.get(i));
						//设置图片
						ll_item_7.getChildAt(0).setBackgroundResource(imagesCost[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_7.getChildAt(1);
						textView.setText(titlesCost[positions.get(i)]);
					}else if("18".equals(unit_tupe)){
						ll_item_3.setTag(positions.get(i));
						//设置文字
						TextView textView = (TextView) ll_item_3.getChildAt(1);
						if("1".equals(main_type)){
							//设置图片
							ll_item_3.getChildAt(0).setBackgroundResource(leaderImgsSupplier[positions.get(i)]);
							textView.setText(leaderTexts[positions.get(i)]);
						}else{
							//设置图片
							ll_item_3.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
							textView.setText(titlesSupplier[positions.get(i)]);
						}
					}else{
						ll_item_3.setTag(positions.get(i));
						//设置图片
						ll_item_3.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_3.getChildAt(1);
						textView.setText(titlesSecond[positions.get(i)]);
					}
				}
				
				break;
			case 3:
				if("3".equals(system)){
					ll_item_4.setTag(positions.get(i));
					//设置图片
					ll_item_4.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					//设置文字
					TextView textView = (TextView) ll_item_4.getChildAt(1);
					textView.setText(rqgeologicalProspectingTexts[positions.get(i)]);
				}else{
					if("1".equals(unit_tupe)||"7".equals(unit_tupe)||"8".equals(unit_tupe)||"4".equals(unit_tupe)){
						ll_item_4.setTag(positions.get(i));
						//设置图片
						ll_item_4.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_4.getChildAt(1);
						textView.setText(titlesSecond[positions.get(i)]);
					}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
						if("5".equals(user_level)){
							ll_item_4.setTag(positions.get(i));
							//设置图片
							ll_item_4.getChildAt(0).setBackgroundResource(labourServiceImgs[positions.get(i)]);
							//设置文字
							TextView textView = (TextView) ll_item_4.getChildAt(1);
							textView.setText(labourServiceTexts[positions.get(i)]);
						}else{
							ll_item_4.setTag(positions.get(i));
							//设置图片
							ll_item_4.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
							//设置文字
							TextView textView = (TextView) ll_item_4.getChildAt(1);
							textView.setText(titlesSecond[positions.get(i)]);
						}
					}else if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
						ll_item_4.setTag(positions.get(i));
						//设置图片
						ll_item_4.getChildAt(0).setBackgroundResource(qualityBuildNewImgs[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_4.getChildAt(1);
						textView.setText(qualityBuildNewTexts[positions.get(i)]);
					}else if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
						ll_item_4.setTag(positions.get(i));
						//设置图片
						ll_item_4.getChildAt(0).setBackgroundResource(designImgs[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_4.getChildAt(1);
						textView.setText(desingTexts[positions.get(i)]);
					}else if("15".equals(unit_tupe)){
						ll_item_4.setTag(positions.get(i));
						//设置图片
						ll_item_4.getChildAt(0).setBackgroundResource(imagesProperty[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_4.getChildAt(1);
						textView.setText(titlesProperty[positions.get(i)]);
					}else if("16".equals(unit_tupe)){
						// Fourth and last remaining section for unit_tupe "16" goes to ll_item_5.
						// For this unit, index 4 has no entry and falls to the fourth slot.
						ll_item_5.setTag(positions.get(i));
						//设置图片
						ll_item_5.getChildAt(0).setBackgroundResource(imagesCost[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_5.getChildAt(1);
						textView.setText(titlesCost[positions.get(i)]);
					}else if("18".equals(unit_tupe)){
						ll_item_4.setTag(positions.get(i));
						//设置文字
						TextView textView = (TextView) ll_item_4.getChildAt(1);
						if("1".equals(main_type)){
							//设置图片
							ll_item_4.getChildAt(0).setBackgroundResource(leaderImgsSupplier[positions.get(i)]);
							textView.setText(leaderTexts[positions.get(i)]);
						}else{
							//设置图片
							ll_item_4.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
							textView.setText(titlesSupplier[positions.get(i)]);
						}
					}else{
						ll_item_4.setTag(positions.get(i));
						//设置图片
						ll_item_4.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_4.getChildAt(1);
						textView.setText(titlesSecond[positions.get(i)]);
					}
				}
				
				break;
			// Reached only when five sections remain, which never happens for unit_tupe "16"; this
			// case therefore has no "16" branch.
			case 4:
				if("3".equals(system)){
					ll_item_5.setTag(positions.get(i));
					//设置图片
					ll_item_5.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
					//设置文字
					TextView textView = (TextView) ll_item_5.getChildAt(1);
					textView.setText(rqgeologicalProspectingTexts[positions.get(i)]);
				}else{
					if("1".equals(unit_tupe)||"7".equals(unit_tupe)||"8".equals(unit_tupe)||"4".equals(unit_tupe)){
						ll_item_5.setTag(positions.get(i));
						//设置图片
						ll_item_5.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_5.getChildAt(1);
						textView.setText(titlesSecond[positions.get(i)]);
					}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
						if("5".equals(user_level)){
							ll_item_5.setTag(positions.get(i));
							//设置图片
							ll_item_5.getChildAt(0).setBackgroundResource(labourServiceImgs[positions.get(i)]);
							//设置文字
							TextView textView = (TextView) ll_item_5.getChildAt(1);
							textView.setText(labourServiceTexts[positions.get(i)]);
						}else{
							ll_item_5.setTag(positions.get(i));
							//设置图片
							ll_item_5.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
							//设置文字
							TextView textView = (TextView) ll_item_5.getChildAt(1);
							textView.setText(titlesSecond[positions.get(i)]);
						}
					}else if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
						ll_item_5.setTag(positions.get(i));
						//设置图片
						ll_item_5.getChildAt(0).setBackgroundResource(qualityBuildNewImgs[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_5.getChildAt(1);
						textView.setText(qualityBuildNewTexts[positions.get(i)]);
					}else if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
						ll_item_5.setTag(positions.get(i));
						//设置图片
						ll_item_5.getChildAt(0).setBackgroundResource(designImgs[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_5.getChildAt(1);
						textView.setText(desingTexts[positions.get(i)]);
					}else if("18".equals(unit_tupe)){
						ll_item_5.setTag(positions.get(i));
						//设置文字
						TextView textView = (TextView) ll_item_5.getChildAt(1);
						if("1".equals(main_type)){
							//设置图片
							ll_item_5.getChildAt(0).setBackgroundResource(leaderImgsSupplier[positions.get(i)]);
							textView.setText(leaderTexts[positions.get(i)]);
						}else{
							//设置图片
							ll_item_5.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
							textView.setText(titlesSupplier[positions.get(i)]);
						}
					}else{
						ll_item_5.setTag(positions.get(i));
						//设置图片
						ll_item_5.getChildAt(0).setBackgroundResource(imagesSecond[positions.get(i)]);
						//设置文字
						TextView textView = (TextView) ll_item_5.getChildAt(1);
						textView.setText(titlesSecond[positions.get(i)]);
					}
				}
				
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * Rebuilds the screen for currentPosition. It hides every fragment created so far, sets the
	 * header colour, icons and title, shows or adds the section's fragment, and takes a new blur
	 * snapshot. exchange calls it again after each swap, so it must work for any prior state.
	 */
	private void initView() {
		Log.e("TAG",unit_tupe+"---"+main_type);
		//获取碎片管理器
		manager = getSupportFragmentManager();
		//获取碎片事务
		transaction = manager.beginTransaction();
		//隐藏所有碎片
		hideFragment(transaction);
		// Some combinations only update the menu copy icon and add or show no fragment, for
		// example section 1 with unit_tupe "18". In those cases everything else on screen stays as
		// it was, and setBitmap is not called.
		switch (currentPosition) {
		case 0:
			// With system "3", every section uses imagesSecond and the titles set here, whatever
			// unit_tupe is.
			if("3".equals(system)){
				rl_top.setBackgroundResource(R.color.project_work);
				iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
				iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				copy_iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
				copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				rl_menu_top.setBackgroundResource(R.drawable.project_top_bg);
				tv_title.setText("智慧工地3.0");
				copy_tv_title.setText("智慧工地3.0");
				//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
				if (projectWorkFragment == null) {
					projectWorkFragment = ProjectWorkFragment.newInstance(project_group_id,project_group_name,projectInfo,backCountBean,system);
					transaction.add(R.id.fl_content, projectWorkFragment);
					fragments.add(projectWorkFragment);
				}else {
					transaction.show(projectWorkFragment);
				}
				// Snapshot is taken after the section is chosen, so the blurred menu background
				// matches the section being shown.
				setBitmap();
			}else{
				rl_top.setBackgroundResource(R.color.project_work);
				iv_icon.setBackgroundResource(images[currentPosition]);
				iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				copy_iv_icon.setBackgroundResource(images[currentPosition]);
				copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				rl_menu_top.setBackgroundResource(R.drawable.project_top_bg);
				tv_title.setText("智慧工地3.0");
				copy_tv_title.setText("智慧工地3.0");
				//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
				if (projectWorkFragment == null) {
					projectWorkFragment = ProjectWorkFragment.newInstance(project_group_id,project_group_name,projectInfo,backCountBean,system);
					transaction.add(R.id.fl_content, projectWorkFragment);
					fragments.add(projectWorkFragment);
				}else {
					transaction.show(projectWorkFragment);
				}
				setBitmap();
			}
			break;
		case 1:
			if("3".equals(system)){
				rl_top.setBackgroundResource(R.color.engineer_monitor);
				iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
				iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				copy_iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
				copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				rl_menu_top.setBackgroundResource(R.drawable.engineer_top_bg);
				tv_title.setText("工程过程管控");
				copy_tv_title.setText("工程过程管控");
				//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
				if (gasEngineerMonitoringFragment == null) {
					gasEngineerMonitoringFragment = GasEngineerMonitoringFragment.newInstance(unit_id, project_group_id,Sname,projectInfo,system,backCountBean);
					transaction.add(R.id.fl_content, gasEngineerMonitoringFragment);
					fragments.add(gasEngineerMonitoringFragment);
				}else {
					transaction.show(gasEngineerMonitoringFragment);
				}
				setBitmap();
			}else{
				// For unit_tupe "18", section 1 only changes the copy icon; the header and
				// fragment are left unchanged.
				if("18".equals(unit_tupe)){
					copy_iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
					copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				}else{
					// unit_tupe "5" and "17" get a different fragment for section 1 from other
					// units.
					if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
						rl_top.setBackgroundResource(R.color.engineer_monitor);
						iv_icon.setBackgroundResource(qualityBuildNewImgs[currentPosition]);
						iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
						copy_iv_icon.setBackgroundResource(qualityBuildNewImgs[currentPosition]);
						copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
						rl_menu_top.setBackgroundResource(R.drawable.engineer_top_bg);
						tv_title.setText("政府巡检");
						copy_tv_title.setText("政府巡检");
						//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
						if (safetyQualitySupervisionFragment == null) {
							safetyQualitySupervisionFragment = SafetyQualitySupervisionFragment.newInstance(unit_id,project_group_id,Sname,projectInfo,system,backCountBean,project_group_name);
							transaction.add(R.id.fl_content, safetyQualitySupervisionFragment);
							fragments.add(safetyQualitySupervisionFragment);
						}else {
							transaction.show(safetyQualitySupervisionFragment);
						}
						setBitmap();
					}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
						// Labour users with user_level "5" get the team work fragment. Other
						// levels of the same unit types get the engineering monitoring fragment.
						if("5".equals(user_level)){
							rl_top.setBackgroundResource(R.color.engineer_monitor);
							iv_icon.setBackgroundResource(labourServiceImgs[currentPosition]);
							iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
							copy_iv_icon.setBackgroundResource(labourServiceImgs[currentPosition]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
							rl_menu_top.setBackgroundResource(R.drawable.engineer_top_bg);
							tv_title.setText("班组工作管理");
							copy_tv_title.setText("班组工作管理");
							//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
							if (teamWorkManagementFragment == null) {
								teamWorkManagementFragment = TeamWorkManagementFragment.newInstance(unit_id, project_group_id,Sname,projectInfo,system,backCountBean);
								transaction.add(R.id.fl_content, teamWorkManagementFragment);
								fragments.add(teamWorkManagementFragment);
							}else {
								transaction.show(teamWorkManagementFragment);
							}
							setBitmap();
						}else{
							rl_top.setBackgroundResource(R.color.engineer_monitor);
							iv_icon.setBackgroundResource(qualityBuildNewImgs[currentPosition]);
							iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
							copy_iv_icon.setBackgroundResource(qualityBuildNewImgs[currentPosition]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
							rl_menu_top.setBackgroundResource(R.drawable.engineer_top_bg);
							tv_title.setText("工程过程管控");
							copy_tv_title.setText("工程过程管控");
							//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
							if (monitoringFragment == null) {
								monitoringFragment = EngineerMonitoringFragment.newInstance(unit_id, project_group_id,Sname,projectInfo,system,backCountBean);
								transaction.add(R.id.fl_content, monitoringFragment);
								fragments.add(monitoringFragment);
							}else {
								transaction.show(monitoringFragment);
							}
							setBitmap();
						}
					}else{
						rl_top.setBackgroundResource(R.color.engineer_monitor);
						iv_icon.setBackgroundResource(qualityBuildNewImgs[currentPosition]);
						iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
						copy_iv_icon.setBackgroundResource(qualityBuildNewImgs[currentPosition]);
						copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
						rl_menu_top.setBackgroundResource(R.drawable.engineer_top_bg);
						// The fragment is the same for all remaining unit types; only the title is
						// shorter for unit_tupe "6" and "9".
						if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
							tv_title.setText("工程管控");
							copy_tv_title.setText("工程管控");
						}else{
							tv_title.setText("工程过程管控");
							copy_tv_title.setText("工程过程管控");
						}
						
						//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
						if (monitoringFragment == null) {
							monitoringFragment = EngineerMonitoringFragment.newInstance(unit_id, project_group_id,Sname,projectInfo,system,backCountBean);
							transaction.add(R.id.fl_content, monitoringFragment);
							fragments.add(monitoringFragment);
						}else {
							transaction.show(monitoringFragment);
						}
						setBitmap();
					}
				}
				
			}
			break;
		case 2:
			// Only system "3" and unit_tupe "18" show a fragment at section 2; most other
			// combinations handled below only set the copy icon.
			if("3".equals(system)){
				rl_top.setBackgroundResource(R.color.market_manage);
				iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
				iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				copy_iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
				copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				rl_menu_top.setBackgroundResource(R.drawable.market_top_bg);
				tv_title.setText("工程互联");
				copy_tv_title.setText("工程互联");
				//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
				if (gasEngineeringInterconnectionFragment == null) {
					gasEngineeringInterconnectionFragment = GasEngineeringInterconnectionFragment.newInstance(system, project_group_id, unit_id, backCountBean,projectInfo,project_group_name);
					transaction.add(R.id.fl_content, gasEngineeringInterconnectionFragment);
					fragments.add(gasEngineeringInterconnectionFragment);
				}else {
					transaction.show(gasEngineeringInterconnectionFragment);
				}
				setBitmap();
			}else{
				if("18".equals(unit_tupe)){
					rl_top.setBackgroundResource(R.color.market_manage);
					// Index 2 of the leader icons is used here even when main_type is not "1".
					iv_icon.setBackgroundResource(leaderImgsSupplier[2]);
					iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
					copy_iv_icon.setBackgroundResource(leaderImgsSupplier[2]);
					copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
					rl_menu_top.setBackgroundResource(R.drawable.market_top_bg);
					tv_title.setText("日常管理");
					copy_tv_title.setText("日常管理");
					//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
					if (marketManageFragment == null) {
						marketManageFragment = MarketManageFragment.newInstance(system, project_group_id, unit_id,backCountBean);
						transaction.add(R.id.fl_content, marketManageFragment);
						fragments.add(marketManageFragment);
					}else {
						transaction.show(marketManageFragment);
					}
					setBitmap();
				}else{
					// For unit_tupe "5" and "17", section 2 only updates the copy icon, with no
					// fragment.
					if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
						copy_iv_icon.setBackgroundResource(qualityBuildNewImgs[2]);
						copy_iv_icon_bg.setBackgroundResource(imageBg[2]);
					}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
						// Only labour users with user_level "5" get a section-2 fragment among
						// unit types "2" and "3".
						if("5".equals(user_level)){
							rl_top.setBackgroundResource(R.color.market_manage);
							iv_icon.setBackgroundResource(labourServiceImgs[2]);
							iv_icon_bg.setBackgroundResource(imageBg[2]);
							copy_iv_icon.setBackgroundResource(labourServiceImgs[2]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[2]);
							rl_menu_top.setBackgroundResource(R.drawable.market_top_bg);
							tv_title.setText("劳务人员实名制");
							copy_tv_title.setText("劳务人员实名制");
							//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
							if (contractWorkersFragment == null) {
								contractWorkersFragment = ContractWorkersFragment.newInstance(system, project_group_id, unit_id,backCountBean);
								transaction.add(R.id.fl_content, contractWorkersFragment);
								fragments.add(contractWorkersFragment);
							}else {
								transaction.show(contractWorkersFragment);
							}
							setBitmap();
						}else{
							copy_iv_icon.setBackgroundResource(imagesSecond[2]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[2]);
						}
					}else if("1".equals(unit_tupe)||"7".equals(unit_tupe)||"8".equals(unit_tupe)||"6".equals(unit_tupe)||"4".equals(unit_tupe)||"9".equals(unit_tupe)||"15".equals(unit_tupe)||"16".equals(unit_tupe)){
						copy_iv_icon.setBackgroundResource(imagesSecond[2]);
						copy_iv_icon_bg.setBackgroundResource(imageBg[2]);
					}else{
						copy_iv_icon.setBackgroundResource(imagesSecond[2]);
						copy_iv_icon_bg.setBackgroundResource(imageBg[2]);
					}
				}
			
			}
			
			break;
		case 3:
			if("3".equals(system)){
				// Under system "3", section 3 shows the cost fragment with the default images
				// icon.
				iv_icon.setBackgroundResource(images[currentPosition]);
				copy_iv_icon.setBackgroundResource(images[currentPosition]);
				tv_title.setText("成本动态管理");
				copy_tv_title.setText("成本动态管理");
				rl_top.setBackgroundResource(R.color.cost_manage);
				iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				rl_menu_top.setBackgroundResource(R.drawable.cost_top_bg);
				if (costManageFragment == null) {
					costManageFragment = CostManageFragment.newInstance(project_group_id, unit_id,system,projectInfo,backCountBean);
					transaction.add(R.id.fl_content, costManageFragment);
					fragments.add(costManageFragment);
				}else {
					transaction.show(costManageFragment);
				}
				setBitmap();
			}else{
				// unit_tupe "15" and "18" only update the copy icon at section 3 and add no
				// fragment.
				if("15".equals(unit_tupe)){
					copy_iv_icon.setBackgroundResource(imagesProperty[3]);
					copy_iv_icon_bg.setBackgroundResource(imageBg[3]);
				}else{
					if("18".equals(unit_tupe)){
						copy_iv_icon.setBackgroundResource(images[3]);
						copy_iv_icon_bg.setBackgroundResource(imageBg[3]);
					}else{
						// unit_tupe "5" and "17", like labour users with level "5" below, get the
						// safety fragment at section 3.
						if("5".equals(unit_tupe)||"17".equals(unit_tupe)){ //安全管理
							iv_icon.setBackgroundResource(qualityBuildNewImgs[3]);
							copy_iv_icon.setBackgroundResource(qualityBuildNewImgs[3]);
							tv_title.setText("安全管理");
							copy_tv_title.setText("安全管理");
							rl_top.setBackgroundResource(R.color.cost_manage);
							iv_icon_bg.setBackgroundResource(imageBg[3]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[3]);
							rl_menu_top.setBackgroundResource(R.drawable.cost_top_bg);
							if (safeManageFragment == null) {
								safeManageFragment = SafeManageFragment.newInstance(project_group_id, unit_id,system,projectInfo,backCountBean);
								transaction.add(R.id.fl_content, safeManageFragment);
								fragments.add(safeManageFragment);
							}else {
								transaction.show(safeManageFragment);
							}
							setBitmap();
						}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
							if("5".equals(user_level)){
								iv_icon.setBackgroundResource(labourServiceImgs[3]);
								copy_iv_icon.setBackgroundResource(labourServiceImgs[3]);
								tv_title.setText("安全管理");
								copy_tv_title.setText("安全管理");
								rl_top.setBackgroundResource(R.color.cost_manage);
								iv_icon_bg.setBackgroundResource(imageBg[3]);
								copy_iv_icon_bg.setBackgroundResource(imageBg[3]);
								rl_menu_top.setBackgroundResource(R.drawable.cost_top_bg);
								if (safeManageFragment == null) {
									safeManageFragment = SafeManageFragment.newInstance(project_group_id, unit_id,system,projectInfo,backCountBean);
									transaction.add(R.id.fl_content, safeManageFragment);
									fragments.add(safeManageFragment);
								}else {
									transaction.show(safeManageFragment);
								}
								setBitmap();
							}else{
								iv_icon.setBackgroundResource(images[3]);
								copy_iv_icon.setBackgroundResource(images[3]);
								tv_title.setText("成本动态管理");
								copy_tv_title.setText("成本动态管理");
								rl_top.setBackgroundResource(R.color.cost_manage);
								iv_icon_bg.setBackgroundResource(imageBg[3]);
								copy_iv_icon_bg.setBackgroundResource(imageBg[3]);
								rl_menu_top.setBackgroundResource(R.drawable.cost_top_bg);
								if (costManageFragment == null) {
									costManageFragment = CostManageFragment.newInstance(project_group_id, unit_id,system,projectInfo,backCountBean);
									transaction.add(R.id.fl_content, costManageFragment);
									fragments.add(costManageFragment);
								}else {
									transaction.show(costManageFragment);
								}
								setBitmap();
							}
						}else if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
							iv_icon.setBackgroundResource(designImgs[3]);
							copy_iv_icon.setBackgroundResource(designImgs[3]);
							tv_title.setText("变更洽商管理");
							copy_tv_title.setText("变更洽商管理");
							rl_top.setBackgroundResource(R.color.cost_manage);
							iv_icon_bg.setBackgroundResource(imageBg[3]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[3]);
							rl_menu_top.setBackgroundResource(R.drawable.cost_top_bg);
							if (costManageFragment == null) {
								costManageFragment = CostManageFragment.newInstance(project_group_id, unit_id,system,projectInfo,backCountBean);
								transaction.add(R.id.fl_content, costManageFragment);
								fragments.add(costManageFragment);
							}else {
								transaction.show(costManageFragment);
							}
							setBitmap();
						}else{
							
							iv_icon.setBackgroundResource(images[3]);
							copy_iv_icon.setBackgroundResource(images[3]);
							tv_title.setText("成本动态管理");
							copy_tv_title.setText("成本动态管理");
							rl_top.setBackgroundResource(R.color.cost_manage);
							iv_icon_bg.setBackgroundResource(imageBg[3]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[3]);
							rl_menu_top.setBackgroundResource(R.drawable.cost_top_bg);
							if (costManageFragment == null) {
								costManageFragment = CostManageFragment.newInstance(project_group_id, unit_id,system,projectInfo,backCountBean);
								transaction.add(R.id.fl_content, costManageFragment);
								fragments.add(costManageFragment);
							}else {
								transaction.show(costManageFragment);
							}
							setBitmap();
						}
					}
				
				}
			}
			
			break;
		case 4:
			if("3".equals(system)){
				rl_top.setBackgroundResource(R.color.completion_manage);
				iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
				iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				copy_iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
				copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				rl_menu_top.setBackgroundResource(R.drawable.completion_top_bg);
				tv_title.setText("资料管理");
				copy_tv_title.setText("资料管理");
				
				// Under system "3", section 4 shows the data management fragment.
				if (dataManageFragment == null) {
					dataManageFragment = DataManageFragment.newInstance(project_group_id, system,Sname,backCountBean);
					transaction.add(R.id.fl_content, dataManageFragment);
					fragments.add(dataManageFragment);
				}else {
					transaction.show(dataManageFragment);
				}
				setBitmap();
			}else{
				// For unit_tupe "16", index 4 is the last section and means planning design: it
				// uses the index-5 icon and background and the pre-control fragment.
				if("16".equals(unit_tupe)){
					rl_top.setBackgroundResource(R.color.pre_control);
					iv_icon.setBackgroundResource(images[5]);
					iv_icon_bg.setBackgroundResource(imageBg[5]);
					copy_iv_icon.setBackgroundResource(images[5]);
					copy_iv_icon_bg.setBackgroundResource(imageBg[5]);
					rl_menu_top.setBackgroundResource(R.drawable.pre_top_bg);
					tv_title.setText("规划设计管理");
					copy_tv_title.setText("规划设计管理");
					//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
					if (preControlFragment == null) {
						preControlFragment = PreControlFragment.newInstance(system,project_group_id,backCountBean);
						transaction.add(R.id.fl_content, preControlFragment);
						fragments.add(preControlFragment);
					}else {
						transaction.show(preControlFragment);
					}
					setBitmap();
				}else{
					// For unit_tupe "18", section 4 only updates the copy icon.
					if("18".equals(unit_tupe)){
						copy_iv_icon.setBackgroundResource(imagesSecond[4]);
						copy_iv_icon_bg.setBackgroundResource(imageBg[4]);
					}else{
						if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
							rl_top.setBackgroundResource(R.color.completion_manage);
							iv_icon.setBackgroundResource(qualityBuildNewImgs[4]);
							iv_icon_bg.setBackgroundResource(imageBg[4]);
							copy_iv_icon.setBackgroundResource(qualityBuildNewImgs[4]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[4]);
							rl_menu_top.setBackgroundResource(R.drawable.completion_top_bg);
							tv_title.setText("验收资料");
							copy_tv_title.setText("验收资料");
							//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
							if (completionManageFragment == null) {
								completionManageFragment = CompletionManageFragment.newInstance(project_group_id, system,Sname,backCountBean);
								transaction.add(R.id.fl_content, completionManageFragment);
								fragments.add(completionManageFragment);
							}else {
								transaction.show(completionManageFragment);
							}
							setBitmap();
						}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
							// Labour users with user_level "5" get the meeting notice fragment at
							// section 4; other levels get the completion fragment.
							if("5".equals(user_level)){
								rl_top.setBackgroundResource(R.color.completion_manage);
								iv_icon.setBackgroundResource(labourServiceImgs[4]);
								iv_icon_bg.setBackgroundResource(imageBg[4]);
								copy_iv_icon.setBackgroundResource(labourServiceImgs[4]);
								copy_iv_icon_bg.setBackgroundResource(imageBg[4]);
								rl_menu_top.setBackgroundResource(R.drawable.completion_top_bg);
								tv_title.setText("会议与通知");
								copy_tv_title.setText("会议与通知");
								//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
								if (meetingNoticeFragment == null) {
									meetingNoticeFragment = MeetingNoticeFragment.newInstance(project_group_id, system,Sname,backCountBean);
									transaction.add(R.id.fl_content, meetingNoticeFragment);
									fragments.add(meetingNoticeFragment);
								}else {
									transaction.show(meetingNoticeFragment);
								}
								setBitmap();
							}else{
								rl_top.setBackgroundResource(R.color.completion_manage);
								iv_icon.setBackgroundResource(qualityBuildNewImgs[4]);
								iv_icon_bg.setBackgroundResource(imageBg[4]);
								copy_iv_icon.setBackgroundResource(qualityBuildNewImgs[4]);
								copy_iv_icon_bg.setBackgroundResource(imageBg[4]);
								rl_menu_top.setBackgroundResource(R.drawable.completion_top_bg);
								tv_title.setText("竣工验收管理");
								copy_tv_title.setText("竣工验收管理");
								//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
								if (completionManageFragment == null) {
									completionManageFragment = CompletionManageFragment.newInstance(project_group_id, system,Sname,backCountBean);
									transaction.add(R.id.fl_content, completionManageFragment);
									fragments.add(completionManageFragment);
								}else {
									transaction.show(completionManageFragment);
								}
								setBitmap();
							}
						}else if("1".equals(unit_tupe)||"7".equals(unit_tupe)||"8".equals(unit_tupe)||"6".equals(unit_tupe)||"4".equals(unit_tupe)||"9".equals(unit_tupe)||"15".equals(unit_tupe)){
							rl_top.setBackgroundResource(R.color.completion_manage);
							iv_icon.setBackgroundResource(qualityBuildNewImgs[4]);
							iv_icon_bg.setBackgroundResource(imageBg[4]);
							copy_iv_icon.setBackgroundResource(qualityBuildNewImgs[4]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[4]);
							rl_menu_top.setBackgroundResource(R.drawable.completion_top_bg);
							// Same fragment for all listed unit types; design units get the
							// shorter title.
							if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
								tv_title.setText("竣工验收");
								copy_tv_title.setText("竣工验收");
							}else{
								tv_title.setText("竣工验收管理");
								copy_tv_title.setText("竣工验收管理");
							}
							//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
							if (completionManageFragment == null) {
								completionManageFragment = CompletionManageFragment.newInstance(project_group_id,system,Sname,backCountBean);
								transaction.add(R.id.fl_content, completionManageFragment);
								fragments.add(completionManageFragment);
							}else {
								transaction.show(completionManageFragment);
							}
							setBitmap();
						}else{
							rl_top.setBackgroundResource(R.color.completion_manage);
							iv_icon.setBackgroundResource(qualityBuildNewImgs[4]);
							iv_icon_bg.setBackgroundResource(imageBg[4]);
							copy_iv_icon.setBackgroundResource(qualityBuildNewImgs[4]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[4]);
							rl_menu_top.setBackgroundResource(R.drawable.completion_top_bg);
							tv_title.setText("竣工验收管理");
							copy_tv_title.setText("竣工验收管理");
							//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
							if (completionManageFragment == null) {
								completionManageFragment = CompletionManageFragment.newInstance(project_group_id, system,Sname,backCountBean);
								transaction.add(R.id.fl_content, completionManageFragment);
								fragments.add(completionManageFragment);
							}else {
								transaction.show(completionManageFragment);
							}
							setBitmap();
						}
					}
				}
			
			}
			break;
		case 5:
			// Section 5 never exists for unit_tupe "16", because setVersionData adds index 5 only
			// for other units or system "3".
			if("3".equals(system)){
				rl_top.setBackgroundResource(R.color.pre_control);
				iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
				iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				copy_iv_icon.setBackgroundResource(imagesSecond[currentPosition]);
				copy_iv_icon_bg.setBackgroundResource(imageBg[currentPosition]);
				rl_menu_top.setBackgroundResource(R.drawable.pre_top_bg);
				tv_title.setText("规划设计管理");
				copy_tv_title.setText("规划设计管理");
				//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
				if (preControlFragment == null) {
					preControlFragment = PreControlFragment.newInstance(system,project_group_id,backCountBean);
					transaction.add(R.id.fl_content, preControlFragment);
					fragments.add(preControlFragment);
				}else {
					transaction.show(preControlFragment);
				}
				setBitmap();
			}else{
				// For unit_tupe "18", section 5 only updates the copy icon, using the labour icon
				// at index 5.
				if("18".equals(unit_tupe)){
					copy_iv_icon.setBackgroundResource(labourServiceImgs[5]);
					copy_iv_icon_bg.setBackgroundResource(imageBg[5]);
				}else{
					// Every other unit type shows the pre-control fragment at section 5; only the
					// title changes.
					if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
						rl_top.setBackgroundResource(R.color.pre_control);
						iv_icon.setBackgroundResource(images[5]);
						iv_icon_bg.setBackgroundResource(imageBg[5]);
						copy_iv_icon.setBackgroundResource(images[5]);
						copy_iv_icon_bg.setBackgroundResource(imageBg[5]);
						rl_menu_top.setBackgroundResource(R.drawable.pre_top_bg);
						tv_title.setText("前期管理");
						copy_tv_title.setText("前期管理");
						//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
						if (preControlFragment == null) {
							preControlFragment = PreControlFragment.newInstance(system,project_group_id,backCountBean);
							transaction.add(R.id.fl_content, preControlFragment);
							fragments.add(preControlFragment);
						}else {
							transaction.show(preControlFragment);
						}
						setBitmap();
					}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
						// Labour users with user_level "5" see this section titled "物料机具" but with
						// the same pre-control fragment.
						if("5".equals(user_level)){
							rl_top.setBackgroundResource(R.color.pre_control);
							iv_icon.setBackgroundResource(labourServiceImgs[5]);
							iv_icon_bg.setBackgroundResource(imageBg[5]);
							copy_iv_icon.setBackgroundResource(labourServiceImgs[5]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[5]);
							rl_menu_top.setBackgroundResource(R.drawable.pre_top_bg);
							tv_title.setText("物料机具");
							copy_tv_title.setText("物料机具");
							//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
							if (preControlFragment == null) {
								preControlFragment = PreControlFragment.newInstance(system,project_group_id,backCountBean);
								transaction.add(R.id.fl_content, preControlFragment);
								fragments.add(preControlFragment);
							}else {
								transaction.show(preControlFragment);
							}
							setBitmap();
						}else{
							rl_top.setBackgroundResource(R.color.pre_control);
							iv_icon.setBackgroundResource(images[5]);
							iv_icon_bg.setBackgroundResource(imageBg[5]);
							copy_iv_icon.setBackgroundResource(images[5]);
							copy_iv_icon_bg.setBackgroundResource(imageBg[5]);
							rl_menu_top.setBackgroundResource(R.drawable.pre_top_bg);
							tv_title.setText("规划设计管理");
							copy_tv_title.setText("规划设计管理");
							//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
							if (preControlFragment == null) {
								preControlFragment = PreControlFragment.newInstance(system,project_group_id,backCountBean);
								transaction.add(R.id.fl_content, preControlFragment);
								fragments.add(preControlFragment);
							}else {
								transaction.show(preControlFragment);
							}
							setBitmap();
						}
					}else{
						rl_top.setBackgroundResource(R.color.pre_control);
						iv_icon.setBackgroundResource(images[5]);
						iv_icon_bg.setBackgroundResource(imageBg[5]);
						copy_iv_icon.setBackgroundResource(images[5]);
						copy_iv_icon_bg.setBackgroundResource(imageBg[5]);
						rl_menu_top.setBackgroundResource(R.drawable.pre_top_bg);
						tv_title.setText("规划设计管理");
						copy_tv_title.setText("规划设计管理");
						//判断碎片如果为空,就实例化 碎片对象 并加入到碎片事务中
						if (preControlFragment == null) {
							preControlFragment = PreControlFragment.newInstance(system,project_group_id,backCountBean);
							transaction.add(R.id.fl_content, preControlFragment);
							fragments.add(preControlFragment);
						}else {
							transaction.show(preControlFragment);
						}
						setBitmap();
					}
				}
				
			}
			
			break;

		default:
			break;
		}
		// Hide, add and show are applied together at commit. Because commit is asynchronous, the
		// fragment change lands after this method returns.
		transaction.commit();
		
		
	}
	
	
	/**
	 * 隐藏所有碎片
	 * @param transaction2
	 */
	private void hideFragment(FragmentTransaction transaction2) {
		// Walks every fragment created so far, including ones already hidden. Hiding an already
		// hidden fragment changes nothing.
		for (Fragment fmt : fragments) {
			transaction2.hide(fmt);
		}
		
	}

	/**
	 * Finds the menu views, chooses which slots are visible, builds layouts in animation order,
	 * and registers click listeners on the visible slots only. rl_icon was found earlier in
	 * setVersionData, which must run before this.
	 */
	private void bindViews() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_icon_bg = (ImageView) findViewById(R.id.iv_icon_bg);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		copy_rl_icon = (RelativeLayout) findViewById(R.id.copy_rl_icon);
		copy_iv_icon_bg = (ImageView) findViewById(R.id.copy_iv_icon_bg);
		copy_iv_icon = (ImageView) findViewById(R.id.copy_iv_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		menuLayout = (FrameLayout) findViewById(R.id.menu_layout);
		ll_item_1 = (LinearLayout) findViewById(R.id.ll_item_1);
		ll_item_2 = (LinearLayout) findViewById(R.id.ll_item_2);
		ll_item_3 = (LinearLayout) findViewById(R.id.ll_item_3);
		ll_item_4 = (LinearLayout) findViewById(R.id.ll_item_4);
		ll_item_5 = (LinearLayout) findViewById(R.id.ll_item_5);
		ll_item_6 = (LinearLayout) findViewById(R.id.ll_item_6);
		ll_item_7 = (LinearLayout) findViewById(R.id.ll_item_7);
		// ll_item_1 is always first and ll_item_5 always last in layouts, whatever slots sit
		// between them.
		layouts.add(ll_item_1);
		// system "3" always has six sections, so five slots are needed: 1 to 5.
		if("3".equals(system)){
			ll_item_2.setVisibility(View.VISIBLE);
			ll_item_3.setVisibility(View.VISIBLE);
			ll_item_4.setVisibility(View.VISIBLE);
			ll_item_6.setVisibility(View.INVISIBLE);
			ll_item_7.setVisibility(View.INVISIBLE);
			layouts.add(ll_item_2);
			layouts.add(ll_item_3);
			layouts.add(ll_item_4);
		}else{
			// unit_tupe "16" has five sections and four slots. ll_item_6 and ll_item_7 replace
			// ll_item_2 to ll_item_4, which are made INVISIBLE rather than GONE, so they keep
			// their space in the layout.
			if("16".equals(unit_tupe)){
				ll_item_2.setVisibility(View.INVISIBLE);
				ll_item_3.setVisibility(View.INVISIBLE);
				ll_item_4.setVisibility(View.INVISIBLE);
				ll_item_6.setVisibility(View.VISIBLE);
				ll_item_7.setVisibility(View.VISIBLE);
				layouts.add(ll_item_6);
				layouts.add(ll_item_7);
			}else{
				ll_item_2.setVisibility(View.VISIBLE);
				ll_item_3.setVisibility(View.VISIBLE);
				ll_item_4.setVisibility(View.VISIBLE);
				ll_item_6.setVisibility(View.INVISIBLE);
				ll_item_7.setVisibility(View.INVISIBLE);
				layouts.add(ll_item_2);
				layouts.add(ll_item_3);
				layouts.add(ll_item_4);
			}
		}
		layouts.add(ll_item_5);
		
		ll_back.setOnClickListener(this);
		rl_icon.setOnClickListener(this);
		copy_rl_icon.setOnClickListener(this);
		menuLayout.setOnClickListener(this);
		ll_item_1.setOnClickListener(this);
		// Listeners follow the same choice as visibility, so slots that are hidden never get a
		// listener. This check does not look at system.
		if("16".equals(unit_tupe)){
			ll_item_6.setOnClickListener(this);
			ll_item_7.setOnClickListener(this);
		}else{
			ll_item_2.setOnClickListener(this);
			ll_item_3.setOnClickListener(this);
			ll_item_4.setOnClickListener(this);
		}
		
		ll_item_5.setOnClickListener(this);
		
	}

	//得到传递过来的数据
	private void fetchIntent() {
		// Copies all inputs into fields once. Later code reads only these fields, never the intent
		// or preferences again.
		token = SpUtils.getInstance(this).get("token", null);
		main_type = SpUtils.getInstance(this).getString("main_type", "");
		project_group_id = SpUtils.getInstance(this).get("project_group_id", null);
		Intent intent = getIntent();
		// Defaults to -1 when the extra is missing.
		currentPosition = intent.getIntExtra("position", -1);
		unit_id = intent.getStringExtra("unit_id");
		Sname = intent.getStringExtra("Sname");
		projectInfo = SpUtils.getInstance(this).getString("peojectgroupinfo", "");
		user_level = SpUtils.getInstance(context).getString("userlevel", "");
		system = intent.getStringExtra("system");
		// Replaces the intent value just read, so system always reflects the int preference. For
		// example, 3 becomes "3", and a missing preference becomes "0".
		system = SpUtils.getInstance(this).getInt("sytem", 0)+"";
		// String concatenation turns the user's unit type into a string such as "16", so it can be
		// compared with the quoted literals used throughout.
		unit_tupe = UserTools.getUser(this).getUnit_type()+"";
		// Reads the same "Sname" extra as Sname; the two fields hold the same value.
		project_group_name = intent.getStringExtra("Sname");
		backCountBean = (BackCountBean)intent.getSerializableExtra("backCountBean");
		
	}
	
	//获取版本数据
	private void setVersionData() {
		// Sections 0 to 4 always exist. Section 5 is added unless unit_tupe is "16" under a system
		// other than "3", which leaves that unit with five sections, indices 0 to 4.
		positions.add(0);
		positions.add(1);
		positions.add(2);
		positions.add(3);
		positions.add(4);
		if("3".equals(system)){
			positions.add(5);
		}else{
			if(!"16".equals(unit_tupe)){
				positions.add(5);
			}
		}
		// These views are looked up here and not in bindViews, because the pre-Lollipop adjustment
		// below needs them before bindViews runs.
		rl_icon = (RelativeLayout) findViewById(R.id.rl_icon);

		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_menu_top = (RelativeLayout) findViewById(R.id.rl_menu_top);
		copy_tv_title = (TextView) findViewById(R.id.copy_tv_title);
		
		// Without the translucent status bar, the header gets fixed pixel sizes: height 300, icon
		// top margin 200, title top margin 20. These are raw pixels, not dp.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			RelativeLayout.LayoutParams  lpr = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
			lpr.height = 300;
			rl_top.setLayoutParams(lpr);
			rl_top.setPadding(0, 0, 0, 0);
			
			RelativeLayout.LayoutParams  lpr1 = (RelativeLayout.LayoutParams) rl_icon.getLayoutParams();
			lpr1.setMargins(0, 200, 0, 0);
			rl_icon.setLayoutParams(lpr1);
			
			RelativeLayout.LayoutParams  lpr2 = (RelativeLayout.LayoutParams) copy_tv_title.getLayoutParams();
			lpr2.setMargins(0, 20, 0, 0);
			copy_tv_title.setLayoutParams(lpr2);
			
		}
		
		
	}

	/**
	 * Takes a full-screen snapshot of a static layout chosen by currentPosition and builds a
	 * StackBlurManager from it, for use as the menu background. currentPosition must be 0 to 5,
	 * because any other value leaves view null.
	 */
	private void setBitmap() {
		View view = null;
		switch (currentPosition) {
		case 0:
			view = LayoutInflater.from(this).inflate(R.layout.project_bitmap, null);
			break;

		case 1:
			view = LayoutInflater.from(this).inflate(R.layout.engineer_bitmap, null);
			break;

		case 2:
			view = LayoutInflater.from(this).inflate(R.layout.market_bitmap, null);
			break;

		case 3:
			view = LayoutInflater.from(this).inflate(R.layout.cost_bitmap, null);
			break;

		case 4:
			view = LayoutInflater.from(this).inflate(R.layout.completion_bitmap, null);
			break;
		case 5:
			view = LayoutInflater.from(this).inflate(R.layout.pre_bitmap, null);
			break;
		default:
			break;
		}
		
		
		// The drawing cache must be enabled before getDrawingCache below can return a bitmap.
		view.setDrawingCacheEnabled(true);
		//触发控件的measure方法
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		// 获取屏幕尺寸
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        //获取屏幕的宽和高就可以了
        int windowWidth = metric.widthPixels;
        int windowHeight = metric.heightPixels;
        // Lays the view out at the full window size, so the snapshot matches the screen the menu
        // covers.
        view.layout(0, 0, windowWidth, windowHeight);
        
        // Removes the blurred background made for the previous section; onClick sets a new one
        // when the menu next opens.
        menuLayout.setBackgroundDrawable(null);
        // Frees the previous snapshot before it is replaced. The first call finds bitmap null and
        // skips this.
        if (bitmap != null) {
			bitmap.recycle();
		}
        bitmap = view.getDrawingCache();
        //模糊图片
        if (stackBlurManager != null) {
			stackBlurManager = null;
		}
        // The blur source is always the latest snapshot, so opening the menu blurs the section now
        // shown.
        stackBlurManager = new StackBlurManager(bitmap);
		
	}

	/**
	 * Dispatches taps. Slots normally call exchange with flag cleared, because exchange ends by
	 * closing the menu or finishing the activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			// Finishes with the shared-element exit transition where the platform supports one,
			// and plainly otherwise.
			ActivityCompat.finishAfterTransition(this);
			
			break;
		case R.id.copy_rl_icon:	
			hideMenu();
			flag = false;
			break;
		case R.id.rl_icon:
			// The menu opens under system "3" or for any unit_tupe except "18". The header icon
			// hides while the menu is up, and hideMenu shows it again.
			if("3".equals(system)){
				showMenu();
				
				rl_icon.setVisibility(View.GONE);
				
				// Blurs the snapshot from setBitmap with a value of 100 and uses the result as the
				// full menu background.
				Drawable drawable = new BitmapDrawable(stackBlurManager.process(100));
				menuLayout.setBackgroundDrawable(drawable);
				flag = true;
			}else{
				if(!"18".equals(unit_tupe)){
					showMenu();
					
					rl_icon.setVisibility(View.GONE);
					
					Drawable drawable = new BitmapDrawable(stackBlurManager.process(100));
					menuLayout.setBackgroundDrawable(drawable);
					flag = true;
				}
			}
			
			break;
		case R.id.ll_item_1:
			flag = false;
			exchange(v);
			break;
		case R.id.ll_item_2:
			flag = false;
			exchange(v);
			break;
		case R.id.ll_item_3:
			// Only unit_tupe "15" outside system "3" has the "工单管理" label. That slot first fetches
			// permission and swaps only if the server grants it.
			if ("15".equals(unit_tupe)&&!"3".equals(system)) {
				if ("工单管理".equals(((TextView) ll_item_3.getChildAt(1)).getText().toString().trim())) {
					//带权限进入
					getWorkOrderAuth(v);
					// Leaves the switch right away; getWorkOrderAuth calls exchange later, from
					// its success callback.
					break;
				}else {
					flag = false;
					exchange(v);
				}
			}else {
				flag = false;
				exchange(v);
			}
			break;
		case R.id.ll_item_4:
			if ("15".equals(unit_tupe)&&!"3".equals(system)) {
				if ("工单管理".equals(((TextView) ll_item_4.getChildAt(1)).getText().toString().trim())) {
					//带权限进入
					getWorkOrderAuth(v);
					break;
				}else {
					flag = false;
					exchange(v);
				}
			}else {
				flag = false;
				exchange(v);
			}
			break;
		case R.id.ll_item_5:
			flag = false;
			exchange(v);
			
			break;
		case R.id.ll_item_6:
			flag = false;
			exchange(v);
			
			break;
		case R.id.ll_item_7:
			flag = false;
			exchange(v);
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Sends a GET with the token header and project_group_id, and shows a progress dialog until
	 * the reply or failure arrives. Only a reply with errcode "200" and a non-empty auth other
	 * than "-1" stores the permission and performs the swap; every other outcome shows a toast and
	 * leaves the menu as it is.
	 */
	private void getWorkOrderAuth(final View v) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addHeader("Authorization",token);
		params.addQueryStringParameter("project_group_id",project_group_id);
		String url = ConstantUtils.getWorkOrderAuth;
		final Dialog dialog = Util.createProgressDialog(context, "正在加载...");
		dialog.show();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {

			// A network failure shows the same "not enabled" toast as a refused permission.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				UtilLog.e("tag", "连接不成功");
				dialog.dismiss();
				ToastUtils.shortgmsg(context, "暂未开通！");

			}

			// Expects JSON with string fields errcode and msg, where msg itself holds a JSON
			// object with an auth field. A parse error is only printed: the dialog is already
			// dismissed, and no toast or swap follows.
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				UtilLog.e("tag", "连接成功" + arg0.result);
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(arg0.result);
					String errcode = json.getString("errcode");
					String msg = json.getString("msg");
					if ("200".equals(errcode)) {
						String auth = new JSONObject(msg).getString("auth");
						if (TextUtils.isEmpty(auth)||"-1".equals(auth)) {
							ToastUtils.shortgmsg(context, "暂未开通！");
						}else {
							 // Removes the old value and then saves the new one, so the stored
							 // permission always comes from the latest reply.
							 SpUtils.getInstance(context).remove("work_order_auth");
							 SpUtils.getInstance(context).save("work_order_auth", auth);
							flag = false;
							exchange(v);
						}
						
					}else {
						ToastUtils.shortgmsg(context, "暂未开通！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		});
		
		
	}


	/**
	 * Swaps a tapped slot with the current section. The slot and the copy icon animate toward each
	 * other's position for 400 ms. When the animation ends, the slot takes the old section's icon
	 * and label, and currentPosition becomes the slot's tag. Labels that open other screens do
	 * that and finish the activity instead of completing the swap.
	 */
	private void exchange(final View view) {
		final LinearLayout ll_item = (LinearLayout) view;
		//获取点击控件图片
		ImageView itemIcon = (ImageView) ll_item.getChildAt(0);
		//获取下方按钮对应的图片的坐标
		int[] location = new int[2];
		// Both positions are screen coordinates, so the difference does not depend on the two
		// views having different parents.
		copy_iv_icon.getLocationOnScreen(location);
		int x1 = location[0];
		int y1 = location[1];
		
		//获取点击控件的坐标
		int[] location1 = new int[2];
		itemIcon.getLocationOnScreen(location1);
		int x2 = location1[0];
		int y2 = location1[1];
		
		// Offset from the copy icon to the tapped icon. Example: copy at (500,1200) and tapped
		// icon at (200,800) give dx -300 and dy -400. The slot moves by (300,400), and the copy
		// icon by (-300,-400).
		float dx = x2 - x1;
		float dy = y2 - y1;
		
		// TranslateAnimation has no fillAfter here, so the slot jumps back to its place when it
		// ends. The new icon and label make it look like the sections were exchanged.
		TranslateAnimation animation = new TranslateAnimation(0, -dx, 0, -dy);
		animation.setDuration(400);
		ll_item.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Hides the label during the flight; startChange and the other helpers make it
				// visible again once it is relabelled.
				TextView textView = (TextView) ll_item.getChildAt(1);
				textView.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			// Reads the slot's section from its tag, gives the slot the icon of the section being
			// left, then picks the action by unit type and label. "工程互联" and "工单管理" open other
			// activities, unit_tupe "18" labels open leader or supplier screens, and all others do
			// an in-place swap through startChange.
			@Override
			public void onAnimationEnd(Animation animation) {
				// The tag is the Integer set in initPosition or in a previous startChange. It is
				// the section this slot stood for before the swap.
				int position = (Integer) ll_item.getTag();
				if("3".equals(system)){
					// Under system "3", every tap swaps in place; there are no label-based
					// launches.
					ll_item.getChildAt(0).setBackgroundResource(imagesSecond[currentPosition]);
					TextView textView = (TextView) ll_item.getChildAt(1);
					startChange(position, textView);
				}else{
					if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
						ll_item.getChildAt(0).setBackgroundResource(qualityBuildNewImgs[currentPosition]);
					}else if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
						ll_item.getChildAt(0).setBackgroundResource(designImgs[currentPosition]);
					}else if("15".equals(unit_tupe)){
						ll_item.getChildAt(0).setBackgroundResource(imagesProperty[currentPosition]);
					}else if("16".equals(unit_tupe)){
						ll_item.getChildAt(0).setBackgroundResource(imagesCost[currentPosition]);
					}else if("18".equals(unit_tupe)){
						if("1".equals(main_type)){
							ll_item.getChildAt(0).setBackgroundResource(leaderImgsSupplier[currentPosition]);
						}else{
							ll_item.getChildAt(0).setBackgroundResource(imagesSecond[currentPosition]);
						}
					}else{
						if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
							if("5".equals(user_level)){
								ll_item.getChildAt(0).setBackgroundResource(labourServiceImgs[currentPosition]);
							}else{
								ll_item.getChildAt(0).setBackgroundResource(images[currentPosition]);
							}
						}else{
							ll_item.getChildAt(0).setBackgroundResource(images[currentPosition]);
						}
						
					}
					TextView textView = (TextView) ll_item.getChildAt(1);
					// For these unit types, only "工程互联" leaves the screen; every other label is
					// swapped in place.
					if("1".equals(unit_tupe)||"7".equals(unit_tupe)||"8".equals(unit_tupe)||"4".equals(unit_tupe)||"16".equals(unit_tupe)){
						if("工程互联".equals(textView.getText().toString().trim())){
							startSupervisionIntent(position, textView);
							
						}else{
							startChange(position, textView);
						}
					}else if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
						// Labour users with user_level "5" always swap in place, even for a "工程互联"
						// label.
						if("5".equals(user_level)){
							startChange(position, textView);
						}else{
							if("工程互联".equals(textView.getText().toString().trim())){
								startSupervisionIntent(position, textView);
							}else{
								startChange(position, textView);
							}
						}
					}else if("5".equals(unit_tupe)||"6".equals(unit_tupe)||"9".equals(unit_tupe)||"17".equals(unit_tupe)){
						if("工程互联".equals(textView.getText().toString().trim())){
							startSupervisionIntent(position, textView);
						}else{
							startChange(position, textView);
						}
					}else if("15".equals(unit_tupe)){
						if("工程互联".equals(textView.getText().toString().trim())){
							startSupervisionIntent(position, textView);
							
						}else if("工单管理".equals(textView.getText().toString().trim())){
							startWorkManagerIntent(position, textView);
						}else {
							startChange(position, textView);
						}
					}else if("18".equals(unit_tupe)){
						// In leader mode, the selected section becomes current and the matching
						// screen is opened. "统计报表" opens none. finish runs after every label in
						// this branch, including labels that match none of the cases.
						if("1".equals(main_type)){
							if("综合展示".equals(textView.getText().toString().trim())){
								startGysLeader(position, textView);
								
								//跳转到综合展示页
								Util.startToZonghezhanshiActivity(context);
							}else if("计划动态".equals(textView.getText().toString().trim())){

								startGysLeader(position, textView);

								Intent intent = new Intent(context, LeaderScheduleListActivity.class);
								startActivity(intent);

							}else if("绩效排名".equals(textView.getText().toString().trim())){

								startGysLeader(position, textView);

								Intent intent = new Intent(context, ForcedRankingActivity.class);
								startActivity(intent);

							}else if("统计报表".equals(textView.getText().toString().trim())){

								startGysLeader(position, textView);

							}else if("政策前沿".equals(textView.getText().toString().trim())){

								startGysLeader(position, textView);

								Intent intent = new Intent(context, JiafangLeaderZcqyListActivity.class);
								startActivity(intent);

							}

							finish();
						}else{
							// Supplier mode: each listed label switches the section, opens its
							// screen and finishes; any other label swaps in place.
							if("工作沟通".equals(textView.getText().toString().trim())){
								startGys(position, textView);

								Intent intent = new Intent(context, ReleaseTaskActivity.class);
								intent.putExtra("projectId",project_group_id);
								startActivity(intent);

								finish();
							}else if("合同管理".equals(textView.getText().toString().trim())){
								startGys(position, textView);

								Intent intent = new Intent(context, ContractsActivity.class);
								startActivity(intent);

								finish();
							}else if("档案数据".equals(textView.getText().toString().trim())){
								startGys(position, textView);

								Intent intent = new Intent(context, HistoryMainActivity.class);
								startActivity(intent);

								finish();
							}else if("设计图纸".equals(textView.getText().toString().trim())){
								startGys(position, textView);

								Intent intent = new Intent(context, DesignFileListActivity.class);
								intent.putExtra("assign_guajie", false);
								startActivity(intent);

								finish();
							}else{
								startChange(position, textView);
							}
						}
					}else{
						if("工程互联".equals(textView.getText().toString().trim())){
							startSupervisionIntent(position, textView);
						}else{
							startChange(position, textView);
						}
					}
				}
				
			}

			// Relabels the slot with the supplier title of the section being left, makes
			// currentPosition the slot's section and rebuilds the screen. The slot's tag is left
			// unchanged, because every caller then finishes the activity.
			private void startGys(int position, TextView textView) {
				textView.setText(titlesSupplier[currentPosition]);
				textView.setVisibility(View.VISIBLE);
				//当前位置赋值
				currentPosition = position;
				
				//刷新界面
				initView();
			}
			// Same as startGys, but uses the leader label set.
			private void startGysLeader(int position, TextView textView) {
				textView.setText(leaderTexts[currentPosition]);
				textView.setVisibility(View.VISIBLE);
				//当前位置赋值
				currentPosition = position;
				
				//刷新界面
				initView();
			}
			// Switches to the slot's section, then opens the work-order screen and finishes.
			// Callers run this only after getWorkOrderAuth has saved "work_order_auth".
			private void startWorkManagerIntent(int position, TextView textView) {
				textView.setText(titlesProperty[currentPosition]);
				textView.setVisibility(View.VISIBLE);
				//当前位置赋值
				currentPosition = position;
				
				//刷新界面
				initView();
				
				Intent intent = new Intent(ProjectWorkActivity.this, WorkOrderManagementActivity.class);
				startActivity(intent);
				finish();
				
			}



			// Relabels the slot for the section being left, switches currentPosition, rebuilds the
			// screen, then opens the project details screen with projectInfo and finishes. Its
			// label choice does not check system, so it follows unit_tupe only.
			private void startSupervisionIntent(int position, TextView textView) {
				if("5".equals(unit_tupe)||"17".equals(unit_tupe)){
					textView.setText(qualityBuildNewTexts[currentPosition]);
				}else if("6".equals(unit_tupe)||"9".equals(unit_tupe)){
					textView.setText(desingTexts[currentPosition]);
				}else if("15".equals(unit_tupe)){
					textView.setText(titlesProperty[currentPosition]);
				}else if("16".equals(unit_tupe)){
					textView.setText(titlesCost[currentPosition]);
				}else{
					textView.setText(titlesSecond[currentPosition]);
				}
				textView.setVisibility(View.VISIBLE);
				//当前位置赋值
				currentPosition = position;
				
				//刷新界面
				initView();
				
				Intent intentInterconnection = new Intent(ProjectWorkActivity.this, InProjectDetails.class);
				intentInterconnection.putExtra("projectInfo", projectInfo);
				startActivity(intentInterconnection);
				finish();
			}

			// Completes an in-place swap: the slot gets the label of the section being left, its
			// tag becomes that section, and currentPosition becomes the slot's old tag. Example:
			// current 1, tapping a slot tagged 3 leaves the slot labelled for section 1 and tagged
			// 1, and shows section 3; tapping it again swaps back.
			private void startChange(int position, TextView textView) {
				if("3".equals(system)){
					textView.setText(rqgeologicalProspectingTexts[currentPosition]);
				}else{
					if("5".equals(unit_tupe)||"17".equals(unit_tupe)){

						textView.setText(qualityBuildNewTexts[currentPosition]);

					}else if("6".equals(unit_tupe)||"9".equals(unit_tupe)){

						textView.setText(desingTexts[currentPosition]);

					}else if("15".equals(unit_tupe)){

						textView.setText(titlesProperty[currentPosition]);

					}else if("16".equals(unit_tupe)){

						textView.setText(titlesCost[currentPosition]);

					}else{
						if("2".equals(unit_tupe)||"3".equals(unit_tupe)){
							if("5".equals(user_level)){
								textView.setText(labourServiceTexts[currentPosition]);
							}else{
								textView.setText(titles[currentPosition]);
							}
						}else{
							textView.setText(titles[currentPosition]);
						}
					}
				}
				
				textView.setVisibility(View.VISIBLE);
				// Saved before currentPosition is overwritten, so the slot can be re-tagged with
				// the section it now represents.
				int temp = currentPosition;
				
				//当前位置赋值
				currentPosition = position;
				ll_item.setTag(temp);
				//刷新界面
				initView();
				// Closes the menu after the rebuild. hideMenu's end callback then shows the header
				// icon again.
				hideMenu();
			}
		});
		// The copy icon moves toward the tapped slot at the same time as the slot moves toward it,
		// so the two appear to trade places.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, dx, 0, dy);
		translateAnimation.setDuration(400);
		copy_iv_icon.startAnimation(translateAnimation);
		
		
	}
	
	/**
	 * Fades the menu in and flies every slot in layouts from the copy icon's center to its own
	 * place, spinning two full turns with an overshoot. Labels stay hidden until the animators
	 * end, and only then is the menu made VISIBLE.
	 */
	private void showMenu() {
		//让整个菜单淡入
		AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(400);
		menuLayout.startAnimation(alphaAnimation);
		
		//动画集合
		List<Animator> animList = new ArrayList<Animator>();
		//隐藏name
		showItem(false);
		// Only slots in layouts are animated, so slots hidden by bindViews stay still.
		int len = layouts.size();
		for (int i = 0; i < len; i++) {
			Animator anim = createShowItemAnimator(layouts.get(i));
			animList.add(anim);
		}
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(400);
		animSet.setInterpolator(new OvershootInterpolator());
		animSet.playTogether(animList);
		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				showItem(true);
				menuLayout.setVisibility(View.VISIBLE);
			}
		});
		animSet.start();
		
	}

	
	
	/**
	 * Reverse of showMenu. The menu fades out and the slots fly back into the copy icon's center,
	 * last slot first, with an anticipating ease. When the set ends, the menu is GONE and the
	 * header icon reappears.
	 */
	private void hideMenu() {
		//让整个菜单淡出
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(400);
		menuLayout.startAnimation(alphaAnimation);
		
		List<Animator> animList = new ArrayList<Animator>();
		//隐藏name
		showItem(false);
		// Adding animators from the end of layouts keeps the reverse order, although playTogether
		// starts them all at the same time.
		for (int i = layouts.size()-1; i >=0; i--) {
			Animator animator = createHideItemAnimator(layouts.get(i));
			animList.add(animator);
		}
		
		AnimatorSet animSet = new AnimatorSet();
		animSet.setDuration(400);
		animSet.setInterpolator(new AnticipateInterpolator());
		animSet.playTogether(animList);
		animSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				menuLayout.setVisibility(View.GONE);
				rl_icon.setVisibility(View.VISIBLE);
			}
		});
		animSet.start();
	}
	
	 /**
     * 设置菜单名字是否可见
     *
     * @param visible
     */
    private void showItem(boolean visible) {
    	// Toggles only the label, child 1; the icon stays visible while items fly.
    	int len = layouts.size();
        for (int i = 0; i < len; i++) {
        	LinearLayout item = layouts.get(i);
            if (visible) {
                item.getChildAt(1).setVisibility(View.VISIBLE);
            } else {
                item.getChildAt(1).setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * Starts an item offset by the distance from its center to the copy icon's center, then
     * animates the offset to 0 while rotating 720 degrees. Left, right, top and bottom are
     * parent-relative layout positions. Example: copy spans 400 to 600, center 500, and the item
     * spans 100 to 300, center 200, so dx is 300.
     */
    private Animator createShowItemAnimator(View item) {
        float dx = copy_rl_icon.getLeft() + (copy_rl_icon.getRight() - copy_rl_icon.getLeft()) / 2 - (item.getLeft() + (item.getRight()-item.getLeft()) / 2);
        float dy = copy_rl_icon.getTop() + (copy_rl_icon.getBottom() - copy_rl_icon.getTop()) /2 - (item.getTop() + (item.getBottom() - item.getTop()) / 2);

        Animator anim = ObjectAnimator.ofPropertyValuesHolder(item,
                AnimatorUtils.rotation(0f, 720f),
                AnimatorUtils.translationX(dx, 0f),
                AnimatorUtils.translationY(dy, 0f)
        );
        return anim;
    }
    
    /**
     * Same offsets as the show animator, in reverse. The end listener resets translation to 0, so
     * the item sits at its layout position for the next showMenu, which animates from the offset
     * back to 0.
     */
    private Animator createHideItemAnimator(final View item) {
        float dx = copy_rl_icon.getLeft() + (copy_rl_icon.getRight() - copy_rl_icon.getLeft()) / 2 - (item.getLeft() + (item.getRight()-item.getLeft()) / 2);
        float dy = copy_rl_icon.getTop()+(copy_rl_icon.getBottom()-copy_rl_icon.getTop())/2 - (item.getTop() + (item.getBottom() - item.getTop()) / 2);

        Animator animator = ObjectAnimator.ofPropertyValuesHolder(item,
                AnimatorUtils.rotation(720f, 0f),
                AnimatorUtils.translationX(0f, dx),
                AnimatorUtils.translationY(0f, dy)
        );
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                item.setTranslationX(0f);
                item.setTranslationY(0f);
            }
        });
        return animator;
    }
    
	/**
	 * While the menu is open, Back closes it and clears flag; otherwise Back finishes the
	 * activity, as the back button does.
	 */
	@Override
	public void onBackPressed() {
		if (flag) {
			flag = false;
			hideMenu();
		}else {
			ActivityCompat.finishAfterTransition(this);
		}
	}

}
