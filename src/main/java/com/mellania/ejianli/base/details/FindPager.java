/*
 * Shows the "find" page, whose image entries are chosen and sized by the current unit type and
 * user level. initView inflates and binds the views. initData picks images per unit type, and
 * onClick routes taps along the same unit-type branches. For construction-side users whose stored
 * level is "5", tapping iv_otoo first fetches the project group's team members. Relatedparty opens
 * only if the reply lists the current user as team leader; otherwise a no-permission toast
 * appears.
 */
package com.mellania.ejianli.base.details;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.mellania.R;
import com.mellania.ejianli.bean.TeamAndGroupUserResult;
import com.mellania.ejianli.fragment.BaseFragment;
import com.mellania.ejianli.ui.FindConnectionActivity;
import com.mellania.ejianli.ui.FindO2OActivity;
import com.mellania.ejianli.ui.FindO2OActivitySupervisor;
import com.mellania.ejianli.ui.Relatedparty;
import com.mellania.ejianli.ui.engineeringrecruitment.EngineeringRecruitmentActivity;
import com.mellania.ejianli.ui.forcedranking.ForcedRankingActivity;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UserTypeConstants;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPager extends BaseFragment {
 
	private ImageView iv_otoo;
	private ImageView iv_contacts;
	private ImageView iv_recruit;
	private View view;
 
	private TeamAndGroupUserResult teamAndGroupResult;
	/**
	 * True only when the latest team reply marks the current user as leader.
	 */
	private boolean assess=false;

	@Override
	public View initView() {
		// bindViews must run before bindListener, because the listeners go on the fields it sets.
		view = createViewLoad(R.layout.findpager_activity,R.id.rl_top,R.id.scroll_view);
			bindViews(); 
			bindListener();
		return view;
	}

 

	@Override
	public void initData() {
		//通过单位类型来显示界面
		if(Util.isCurrentUnitIsJianShe(context) || Util.isCurrentUnitIsZhiJianZhan(context)){
			iv_recruit.setVisibility(View.GONE);
			iv_otoo.setVisibility(View.GONE);
			iv_contacts.setBackgroundResource(R.drawable.contacts_two);
		} else if(Util.isCurrentUnitIsGongYingShang(context)){
			// Suppliers get the performance image on iv_otoo. Each view's height is then resized
			// to its drawable.
			iv_otoo.setBackgroundResource(R.drawable.performance);
			Util.resizeImageHeight(getContext(), iv_contacts,R.drawable.contacts);
			Util.resizeImageHeight(getContext(), iv_otoo, R.drawable.performance);
			Util.resizeImageHeight(getContext(), iv_recruit,R.drawable.recruit);
		}else if (Util.isCurrentUnitIsShigongfang(context)){
			// Level is compared as the string "5", with "" as default, so a missing level takes
			// the else branch. onClick makes the same check.
			if("5".equals(SpUtils.getInstance(context).getString("userlevel",""))){
				iv_otoo.setBackgroundResource(R.drawable.assess);
				Util.resizeImageHeight(getContext(), iv_contacts,R.drawable.contacts);
				Util.resizeImageHeight(getContext(), iv_otoo, R.drawable.assess);
				Util.resizeImageHeight(getContext(), iv_recruit,R.drawable.recruit);
			}else{ 
				Util.resizeImageHeight(getContext(), iv_contacts,R.drawable.contacts);
				Util.resizeImageHeight(getContext(), iv_otoo, R.drawable.otoo);
				Util.resizeImageHeight(getContext(), iv_recruit,R.drawable.recruit);
			} 
		}else{
			// All other unit types get the default three images.
			Util.resizeImageHeight(getContext(), iv_contacts,R.drawable.contacts);
			Util.resizeImageHeight(getContext(), iv_otoo, R.drawable.otoo);
			Util.resizeImageHeight(getContext(), iv_recruit,R.drawable.recruit); 
		}
	}
 
 

	@Override
	public void onResume() {
		super.onResume();
	}

 
	private void getData() {
        String token = SpUtils.getInstance(context.getApplicationContext()).get("token", null);
        String user_id = SpUtils.getInstance(context.getApplicationContext()).get("user_id", null);
        String project_group_id=SpUtils.getInstance(context.getApplicationContext()).get("project_group_id", null);
        String url = ConstantUtils.getSmartTeamUsers;
        HttpUtils httpUtils = new HttpUtils();
        // Zero cache expiry, so each tap asks the server for the current team rather than a cached
        // reply.
        httpUtils.configCurrentHttpCacheExpiry(0*1000);
        RequestParams params = new RequestParams();
        final Dialog dialog = Util.createProgressDialog(context,"正在初始化...");
        dialog.show();
        params.addQueryStringParameter("project_group_id", project_group_id);
        params.addHeader("Authorization", token);
        HttpHandler http = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                UtilLog.e("tag", arg1);
                dialog.dismiss();
                ToastUtils.shortgmsg(context,context.getResources().getString(R.string.net_error));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
            	dialog.dismiss();
                UtilLog.e("tag", arg0.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(arg0.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");
                    UtilLog.e("tag", arg0.result);
                    // errcode is compared as an integer; any code other than 200 shows msg as a
                    // toast.
                    if ((Integer.parseInt(errcode)) == 200) {
                        // An empty msg counts as no permission.
                        if(! StringUtil.isNullOrEmpty(msg)){
	                        teamAndGroupResult = JsonUtils.ToGson(msg, TeamAndGroupUserResult.class);
	                        // Cleared before the reply is read, so a leader flag from an earlier
	                        // reply cannot carry over.
	                        assess=false;
	                        // Scans every user. For example, with users [{A, team_leader 0}, {B,
	                        // team_leader 1}] and current user B, assess becomes true.
	                        if(teamAndGroupResult.users!=null&&teamAndGroupResult.users.size()>0){
	                           for(int i=0;i<teamAndGroupResult.users.size();i++){
	                        	   if(user_id.equals(teamAndGroupResult.users.get(i).user_id)){
	                        		   if(teamAndGroupResult.users.get(i).team_leader==1){
	                        			   // assess is cleared before each reply is read, so every
	                        			   // tap opens Relatedparty only if the new reply allows it.
	                        			   assess=true;
	                        		   }
	                        	   }
	                           }
	                        }  
	                        if(assess){
	                        	Intent intent =new Intent(context,Relatedparty.class);
	                            startActivity(intent);
	                        }else {
	                        	ToastUtils.shortgmsg(context, "无权限！");
	                        }
                        }else{
                        	ToastUtils.shortgmsg(context, "无权限！");
                        }
                    }else {
                        ToastUtils.shortgmsg(context,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(http);
    }
	/**
	 * listener
	 */
	private void bindListener() {
		iv_otoo.setOnClickListener(this);
		iv_contacts.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		// The base class's handling runs before this page's routing.
		super.onClick(v);
		switch (v.getId()) {

		case R.id.iv_otoo:
 		    // Branch order matches initData. Suppliers go to forced ranking, construction-side
 		    // level "5" goes through the permission fetch, and everyone else goes to recruitment.
 		    if(Util.isCurrentUnitIsGongYingShang(context)){ // 供应商
				Intent intent=new Intent(context,ForcedRankingActivity.class);
				startActivity(intent);
			}else if(Util.isCurrentUnitIsShigongfang(context)){
				if("5".equals(SpUtils.getInstance(context).getString("userlevel",""))){
					getData();
				}else{
					Intent intent=new Intent(context,EngineeringRecruitmentActivity.class);
					startActivity(intent); 
				}
			}else{
				Intent intent=new Intent(context,EngineeringRecruitmentActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.iv_contacts: 
			Intent intent=new Intent(context,FindConnectionActivity.class);
			startActivity(intent);
			break;
		}
	}
 

	/**
	 * Two gates in order: the user level must be one of three allowed values, then the unit type
	 * chooses the O2O screen or the supervisor version.
	 */
	private void startActivityO2O() {
		String unit_type = SpUtils.getInstance(context).get("unit_type", null);
		int int_unit_type = Integer.parseInt(unit_type);
		int userlevel = Integer.parseInt(SpUtils.getInstance(activity).get("userlevel", null));
		// The level check fails first, so a user with a disallowed level never reaches the
		// unit-type message.
		if (!(userlevel == UserTypeConstants.LEVEL_DEVELOPER_COMPANY
				|| userlevel == UserTypeConstants.LEVEL_JINGLI
				|| userlevel == UserTypeConstants.LEVEL_ZONGJIAN)) {
			ToastUtils.shortgmsg(context, "只有公司用户才能进入");
			return;
		}
		// 判断是否是公司用户
		if (int_unit_type == UserTypeConstants.DEVELOPER_CITY_COMPANY
				|| int_unit_type == UserTypeConstants.DEVELOPER_PROJECT_COMPANY) {
			// 判断成功，跳转到findO2O界面
			Intent intent = new Intent(getActivity(), FindO2OActivity.class);
			startActivity(intent);
		} else if (int_unit_type == UserTypeConstants.SUPERVISION_COMPANY) {
			// 监理公司的用户进入此界面
			Intent intent = new Intent(getActivity(),
					FindO2OActivitySupervisor.class);
			startActivity(intent);
		} else {
			ToastUtils.shortgmsg(context, "只有监理、城市、项目公司用户才能进入");
		}
	}

	/**
	 * findviews
	 */
	private void bindViews() {
		// Looks up the views in the page layout created by initView.
		iv_otoo = (ImageView) view.findViewById(R.id.iv_otoo);
		iv_contacts = (ImageView) view.findViewById(R.id.iv_contacts);
		iv_recruit = (ImageView) view.findViewById(R.id.iv_recruit); 
	}
 
}
