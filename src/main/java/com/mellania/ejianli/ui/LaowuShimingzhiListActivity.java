/*
 * Builds a menu screen of up to five image tiles, each opening another screen, with visibility set
 * by the current unit type (from the Util checks) and a stored numeric level. onCreate binds
 * views, then attaches click listeners, then runs initDatas, which reads user_id, project_group_id
 * and level from SpUtils into fields. The three isExsit checks and every click handler read those
 * fields when they run. For one tile, with a shigongfang unit at level 5, the screen first fetches
 * a team user list and navigates only if the current user is in it. A Handler posts a
 * scroll-to-top that onDestroy clears.
 */
package com.mellania.ejianli.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.mellania.R;
import com.mellania.ejianli.bean.TeamAndGroupUserResult;
import com.mellania.ejianli.model.OnRequestListener;
import com.mellania.ejianli.model.TeamAndGroupModel;
import com.mellania.ejianli.ui.dailymanager.contract.ContractSelectShigongUnitListActivity;
import com.mellania.ejianli.ui.dailymanager.contract.ShigongfangContractLaowuUserSelectActivity;
import com.mellania.ejianli.ui.dailymanager.contract.ShigongfangContractListActivity;
import com.mellania.ejianli.ui.dailymanager.projectwork.WorkSalaryActivity;
import com.mellania.ejianli.ui.jlhl.jypx.JypxMainActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.AqjsjdLWMainActivity;
import com.mellania.ejianli.ui.jlhl.jypx.aqjsjd.AqjsjdMainActivity;
import com.mellania.ejianli.ui.jlhl.jypx.sjjy.BeThirdEducationActivity;
import com.mellania.ejianli.ui.jlhl.jypx.sjjy.ThirdEducationActivity;
import com.mellania.ejianli.ui.teamandgroup.TeamAndGroupBanzuUserListActivity;
import com.mellania.ejianli.ui.teamandgroup.TeamAndGroupJiafangGroupListActivity;
import com.mellania.ejianli.ui.teamandgroup.TeamAndGroupManageActivity;
import com.mellania.ejianli.ui.teamandgroup.TeamandgroupJiafangSelectShigongUnitListActivity;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.lidroid.xutils.http.HttpHandler;

public class LaowuShimingzhiListActivity extends BaseActivity {

    /**
     * Scrolled back to the top by the runnable that initDatas posts.
     */
    private ScrollView sv;
    
    private ImageView iv_sanjijiaoyu;
    //技术交底
    private ImageView iv_jishujiaodi;
    //班组管理
    private ImageView iv_banzuguanli;
    //农民工工资
    private ImageView iv_nongmingbinggongzi;
    //签订合同
    private ImageView iv_qiandinghetong;
    
    /**
     * Filled from the stored user_id; requestUserList matches it against team members, and it is
     * passed to the contract list screen.
     */
    private String userId;
    
    /**
     * Parsed from the stored level string; the checks compare it with 1, 2, 5 and 10.
     */
    private int level;
    /**
     * Sent as the group id in the team user list request.
     */
    private String project_group_id;
    
    /**
     * Created with the activity, so it posts to the main thread's looper.
     */
    private Handler handler=new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewTitleAndLoad(R.layout.activity_laowu_shimingzhi_list);
        fetchIntent();
        bindViews();
        // Listeners are attached before initDatas fills level and userId, which still works
        // because each handler reads those fields only when clicked.
        bindListeners();
        initDatas();
    }

    private void fetchIntent() {
    }

    /**
     * Opens JypxMainActivity whatever the level; initDatas sets this action's text only for a
     * shigongfang unit.
     */
    @Override
    public void onRight1Click() {
        // 教育培训 (三级教育、技术交底)
        startActivity(new Intent(context, JypxMainActivity.class));
    }

    private void bindViews() {
        sv=(ScrollView) findViewById(R.id.sv);
        iv_sanjijiaoyu = (ImageView) findViewById(R.id.iv_sanjijiaoyu);
        iv_jishujiaodi=(ImageView) findViewById(R.id.iv_jishujiaodi);
        iv_banzuguanli=(ImageView) findViewById(R.id.iv_banzuguanli);
        iv_nongmingbinggongzi=(ImageView) findViewById(R.id.iv_nongmingbinggongzi);
        iv_qiandinghetong=(ImageView) findViewById(R.id.iv_qiandinghetong);

    }

    /** 给 View 填充数据，动态显示数据 */
    private void initDatas() {
        setBaseTitle("劳务人员实名制");
        userId=SpUtils.getInstance(context).getString("user_id", "");
        project_group_id=SpUtils.getInstance(context).getString("project_group_id", "");
        // The level read here decides the three isExsit results below, so it must be assigned
        // before they are called.
        level=Util.parseInt(SpUtils.getInstance(context).getString("level", ""));
        
        // The two education-related tiles and the right-hand action appear only for a shigongfang
        // unit.
        if(Util.isCurrentUnitIsShigongfang(context)){
            iv_sanjijiaoyu.setVisibility(View.VISIBLE);
            iv_jishujiaodi.setVisibility(View.VISIBLE);
            setRight1Text("教育培训");
        }else{
            iv_sanjijiaoyu.setVisibility(View.GONE);
            iv_jishujiaodi.setVisibility(View.GONE);
        }
        
        
        boolean isExsitNonmingong=isExsitNonmingong();
        if(isExsitNonmingong){
            iv_nongmingbinggongzi.setVisibility(View.VISIBLE);
        }else{
            iv_nongmingbinggongzi.setVisibility(View.GONE);
        }
        
        boolean isExsitBanzu=isExsitBanzu();
        if(isExsitBanzu){
            iv_banzuguanli.setVisibility(View.VISIBLE);
        }else{
            iv_banzuguanli.setVisibility(View.GONE);
        }
        
        boolean isExsitHetong=isExsitQianhetong();
        if(isExsitHetong){
            iv_qiandinghetong.setVisibility(View.VISIBLE);
        }else{
            iv_qiandinghetong.setVisibility(View.GONE);
        }
        
        // Every tile is resized, including hidden ones, so a tile shown later already has its
        // height set.
        Util.resizeImageHeight(context, iv_banzuguanli, R.drawable.laowushimingzhi_banzuguanli);
        Util.resizeImageHeight(context, iv_jishujiaodi, R.drawable.laowushimingzhi_jishujiaodi);
        Util.resizeImageHeight(context, iv_nongmingbinggongzi, R.drawable.laowushimingzhi_nongmingonggongzi);
        Util.resizeImageHeight(context, iv_sanjijiaoyu, R.drawable.laowushimingzhi_sanjijiaoyu);
        Util.resizeImageHeight(context, iv_qiandinghetong, R.drawable.laowushimingzhi_qiandinghetong);
        
        // Posted rather than called directly, so the scroll runs later on the main thread, after
        // the current onCreate work, and the screen opens at the top.
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        
    }
    
    /**
     * 是否显示农名工工资
     */
    private boolean isExsitNonmingong(){
        boolean isExsit=false;
        // A shigongfang unit qualifies at levels 1, 2 or 5; for example, shigongfang at level 5
        // gives true, while jiafang at level 5 fails both checks and gives false.
        if(Util.isCurrentUnitIsShigongfang(context)&&(level==1||level==2||level==5)){
            isExsit=true;
        }
        
        // The second check can only set the flag to true, never back to false, so the two
        // conditions act as an OR.
        if((level==1||level==2)&&
                (
                        Util.isCurrentUnitIsJiafang(context)||
                        Util.isCurrentUnitIsJianli(context)||
                        Util.isCurrentUnitIsZhiJianZhan(context)||
                        Util.isCurrentUnitIsJianShe(context)
                        )
                ){
            isExsit=true;
        }
        
        return isExsit;
    }
    /**
     * 是否显示班组管理
     */
    private boolean isExsitBanzu(){
        boolean isExsit=false;
        // Any one of the five unit types is enough, and level plays no part here.
        if(Util.isCurrentUnitIsShigongfang(context)||
                Util.isCurrentUnitIsJiafang(context)||
                Util.isCurrentUnitIsJianli(context)||
                Util.isCurrentUnitIsZhiJianZhan(context)||
                Util.isCurrentUnitIsJianShe(context)
                ){
            isExsit=true;
        }
        return isExsit;
    }
    /**
     * 签订合同显示问题
     */
    private boolean isExsitQianhetong(){
        
        boolean isExsit=false;
        
        if(
                Util.isCurrentUnitIsShigongfang(context)
                ){
            // Level 10 also shows this tile for shigongfang, although isExsitNonmingong hides the
            // wage tile at that level.
            if(1== level||2== level||5== level||10== level){
                isExsit=true;
            }
        }
        
        // For these four unit types the contract tile shows at any level.
        if(
                Util.isCurrentUnitIsJiafang(context)|| 
                Util.isCurrentUnitIsJianli(context)|| 
                Util.isCurrentUnitIsZhiJianZhan(context)|| 
                Util.isCurrentUnitIsJianShe(context)
                ){
            isExsit=true;
        }
        
        return isExsit;
    }
    
    private void bindListeners() {
        iv_nongmingbinggongzi.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WorkSalaryActivity.class);
                startActivity(intent);
            }
        });
        iv_banzuguanli.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A shigongfang user below or above level 5 goes straight to team management; at
                // level 5, membership in the team list is checked first.
                if(Util.isCurrentUnitIsShigongfang(context)){
                   if(level!=5){
                       Intent intent = new Intent(context, TeamAndGroupManageActivity.class);
                       startActivity(intent);
                   }else{
                       requestUserList();
                   }
                }else{
                    // Other unit types reuse a previously stored shigong unit selection; if none
                    // is stored, they go to the selection screen first.
                    String shigongUnitId=Util.getBanzuSelectShigongUnitId(context);
                    String shigongUnitName=Util.getBanzuSelectShigongUnitName(context);
                    if (!StringUtil.isNullOrEmpty(shigongUnitId)) {
                        Intent intent = new Intent(context, TeamAndGroupJiafangGroupListActivity.class);
                        intent.putExtra("unit_id", "" + shigongUnitId);
                        intent.putExtra("unit_name", shigongUnitName);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, TeamandgroupJiafangSelectShigongUnitListActivity.class);
                        startActivity(intent);
                    }
                }
                
            }
        });
        
        iv_jishujiaodi.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Level 5 opens the LW variant of the screen; every other level opens the main
                // one.
                if(level==5){
                    startActivity(new Intent(context, AqjsjdLWMainActivity.class));
                }else{
                    startActivity(new Intent(context, AqjsjdMainActivity.class));
                }
                
            }
        });
        
        iv_sanjijiaoyu.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // At level 5 the group id is read again from SpUtils instead of from the field, so
                // the two sources must match.
                if(level==5){
                    Intent intent = new Intent(context, BeThirdEducationActivity.class);
                    intent.putExtra("project_group_id", SpUtils.getInstance(context).getString("project_group_id", ""));
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(context, ThirdEducationActivity.class);
                    startActivity(intent);
                }
                
                
            }
        });
        
        iv_qiandinghetong.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                if(Util.isCurrentUnitIsShigongfang(context)){
                    // Levels 1, 2 and 10 pick a user for a new contract; any other level that can
                    // see this tile, which for shigongfang means 5, sees its own contract list for
                    // userId.
                    if(1==level||2==level||10==level){
                        Intent intent = new Intent(context, ShigongfangContractLaowuUserSelectActivity.class);
                        startActivity(intent);
                    }else{
                        
                        Intent intent = new Intent(context, ShigongfangContractListActivity.class);
                        intent.putExtra("user_id", userId);
                        startActivity(intent);
                    }
                }else{
                    
                    // Contract screens keep their own stored shigong unit selection, separate from
                    // the one used by the team tile.
                    String shigongUnitId=Util.getContractSelectShigongUnitId(context);
                    String shigongUnitName=Util.getContractSelectShigongUnitName(context);
                    if (!StringUtil.isNullOrEmpty(shigongUnitId)) {
                        Intent intent = new Intent(context, ShigongfangContractLaowuUserSelectActivity.class);
                        intent.putExtra("unit_id", "" + shigongUnitId);
                        intent.putExtra("unit_name", shigongUnitName);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ContractSelectShigongUnitListActivity.class);
                        startActivity(intent);
                    }
                    
                }
            }
        });
        
        
    }
    
    

    
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending scroll runnable so it cannot touch sv after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 请求班组维护用户信息
     */
    private void requestUserList() {
        // The progress dialog is dismissed in each of the three callbacks, so every outcome closes
        // it.
        final Dialog dialog = Util.createProgressDialog(context, "...");
        Util.showDialog(dialog, context);
        HttpHandler httpHandler= TeamAndGroupModel.getTeamUserList(context, project_group_id, "", new OnRequestListener<TeamAndGroupUserResult>() {
            
            @Override
            public void onSuccess(TeamAndGroupUserResult result) {
                dialog.dismiss();
                // A null result or an empty user list ends in the same no-permission toast as a
                // user who is not a member.
                if(result!=null&&Util.isListNotNull(result.users)){
                    boolean isBanzurenyuan=false;
                    for (TeamAndGroupUserResult.User user : result.users) {
                        // Membership is an exact string match on user_id, and the loop stops at
                        // the first match.
                        if(userId.equals(user.user_id)){
                            isBanzurenyuan=true;
                            break;
                        }
                    }
                    if(isBanzurenyuan){
                        Intent intent = new Intent(context, TeamAndGroupBanzuUserListActivity.class);
                        // unit_id is read from SpUtils at the moment of navigation, not stored in
                        // a field.
                        String unit_id = SpUtils.getInstance(context).getString("unit_id", "");
                        intent.putExtra("unit_id", unit_id);
                        startActivity(intent);
                    }else{
                        ToastUtils.shortgmsg(context, "无权限进入");
                    }
                }else{
                    ToastUtils.shortgmsg(context, "无权限进入");
                }
            }
            
            @Override
            public void onError(String msg) {
                // Errors and timeouts only close the dialog; no message is shown and nothing
                // navigates.
                dialog.dismiss();
            }
            
            @Override
            public void onTimeOut(String msg) {
                dialog.dismiss();
            }
        });
        // The request handle is passed to BaseActivity through addXUtilThread.
        addXUtilThread(httpHandler);
    }

}
