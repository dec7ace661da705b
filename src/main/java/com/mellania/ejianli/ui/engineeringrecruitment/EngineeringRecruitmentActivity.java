/*
 * Hub screen for tender features: it reads the stored user level and token, then routes taps on
 * image buttons to the announcement, open tender, simple tender, bid publicity, evaluation group
 * and simple inquiry screens. For level "10" users it first fetches the unit's
 * announcement-receiving flag (getData) and then checks tender-creation permission (getAuth).
 * Other users go straight to getAuth. The permission result is kept in add and passed as the "add"
 * extra to three of the child screens. The announcement setting dialog lets level "10" users
 * toggle is_received locally and submit it with setNotice.
 */
package com.mellania.ejianli.ui.engineeringrecruitment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellania.R;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.FindO2OActivity;
import com.mellania.ejianli.ui.FindO2OActivitySupervisor;
import com.mellania.ejianli.ui.engineeringrecruitment.engineeringannounce.EngineeringAnnounceActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.AnnouncementBidActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.recruitment.RecruitmentMainActivity;
import com.mellania.ejianli.ui.engineeringrecruitment.simplerecruitment.SimpleRecruitmentMainActivity;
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

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  工程招标
 */
public class EngineeringRecruitmentActivity extends BaseActivity {

    private RelativeLayout rl_top;
    private ImageView iv_back;//返回
    private TextView tv_title;//title
    private ImageView iv_engineering_announce;//工程公告
    private ImageView iv_announce_set;//公告设置
    private ImageView iv_open_tender;//公开招标
    private ImageView iv_simple_recruitment;//简单招标
    private ImageView iv_simple_inquiry;//简单询价
    private ImageView iv_bid_publicity;//开标公示
    private ImageView iv_authorization_group;//评标组
    /**
     * Read from shared preferences in fetchIntent; the string "10" decides whether the
     * announcement setting button and the getData request are used.
     */
    private String user_level;
    private String token;
    /**
     * "1" means the unit receives announcements and any other value means it does not; starts as
     * "0" until getData stores the server value, is flipped by the dialog switch, and is what
     * setNotice posts.
     */
    private String is_received = "0";
    /**
     * Filled from the getData response and not read elsewhere in this class.
     */
    private String user_id;
    /**
     * Stays false until a getAuth response qualifies, so a child screen opened before that
     * response arrives receives false.
     */
    private boolean add = false;//公开招标是否有新增权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setViewLoad(R.layout.activity_engineering_recruitment, R.id.rl_top, R.id.scroll_view);

        // Must run before the level check and before any request, because both read user_level and
        // token set here.
        fetchIntent();

        bindViews();

        setListener();

        // Level "10" chains getData then getAuth, so the page leaves its loading state only after
        // both succeed; other levels run getAuth alone.
        if("10".equals(user_level)){
            iv_announce_set.setVisibility(View.VISIBLE);
            getData();
        }else{
            iv_announce_set.setVisibility(View.GONE);
            getAuth();
        }

    }

    /***
     * 读取本地缓存的用户级别和token
     */
    private void fetchIntent() {
        user_level = SpUtils.getInstance(context).getString("userlevel","");
        token = SpUtils.getInstance(context).getString("token","");
    }

    /**
     *  实例化布局控件
     */
    private void  bindViews(){
        rl_top = (RelativeLayout)findViewById(R.id.rl_top);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        iv_engineering_announce = (ImageView)findViewById(R.id.iv_engineering_announce);
        iv_announce_set = (ImageView)findViewById(R.id.iv_announce_set);
        iv_open_tender = (ImageView)findViewById(R.id.iv_open_tender);
        iv_simple_inquiry = (ImageView)findViewById(R.id.iv_simple_inquiry);
        iv_bid_publicity = (ImageView)findViewById(R.id.iv_bid_publicity);
        iv_authorization_group = (ImageView)findViewById(R.id.iv_authorization_group);
        iv_simple_recruitment = (ImageView)findViewById(R.id.iv_simple_recruitment);
    }

    /**
     * 点击事件监听
     */
    private void setListener(){
        iv_back.setOnClickListener(this);
        iv_engineering_announce.setOnClickListener(this);
        iv_announce_set.setOnClickListener(this);
        iv_open_tender.setOnClickListener(this);
        iv_simple_inquiry.setOnClickListener(this);
        iv_bid_publicity.setOnClickListener(this);
        iv_authorization_group.setOnClickListener(this);
        iv_simple_recruitment.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every button registers this activity as its listener in setListener, so each tap is
        // dispatched here by view id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_engineering_announce:
                Intent intent = new Intent(EngineeringRecruitmentActivity.this, EngineeringAnnounceActivity.class);
                // The same add flag is forwarded to the announcement, open tender and simple
                // tender screens; bid publicity and the evaluation group get no extras.
                intent.putExtra("add",add);
                startActivity(intent);
                break;
            case R.id.iv_announce_set:
                showEnroll();
                break;
            case R.id.iv_open_tender:
                Intent tender = new Intent(context, RecruitmentMainActivity.class);
                tender.putExtra("add",add);
                startActivity(tender);
                break;
            case R.id.iv_simple_recruitment:
                Intent intent1 = new Intent(EngineeringRecruitmentActivity.this, SimpleRecruitmentMainActivity.class);
                intent1.putExtra("add",add);
                startActivity(intent1);
                break;
            case R.id.iv_simple_inquiry:
                startActivityO2O();
                break;
            case R.id.iv_bid_publicity:
                Intent intent3 = new Intent(EngineeringRecruitmentActivity.this, AnnouncementBidActivity.class);
                startActivity(intent3);
                break;
            case R.id.iv_authorization_group:
                Intent intent4 = new Intent(EngineeringRecruitmentActivity.this, AuthorizationGroupActivity.class);
                startActivity(intent4);
                break;
        }
    }

    /**
     * Shared between initTotal (creates it), showEnroll (fills it) and setNotice (dismisses it
     * after a successful submit); each showEnroll call replaces it with a new dialog.
     */
    private  AlertDialog alertDialog;
    private  Window window;
    //初始化dialog
    private void initTotal() {
        alertDialog = new AlertDialog.Builder(context).create();
        // The EditText is only a placeholder view; showEnroll replaces the whole content with
        // window.setContentView after the dialog is shown.
        EditText et = new EditText(context);
        alertDialog.setView(et);
        // The window is sized and captured only after show(), and showEnroll's setContentView then
        // swaps in the settings layout.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);

        //得到屏幕宽度
        WindowManager wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        int screen_W = wm.getDefaultDisplay().getWidth();

        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        // Leaves a 60dp margin in total; for example, if 60dp converts to 180px on a 1080px-wide
        // screen, the dialog width becomes 900px.
        params.width = screen_W- Util.dip2px(context, 60.0F);
        alertDialog.getWindow().setAttributes(params);
        window = alertDialog.getWindow();
    }

    private TextView tv_receive;
    private ImageView iv_switch_background;//开关背景
    private ImageView iv_switch_left;//左边灰色按钮
    private ImageView iv_switch_right;//右边绿色按钮

    /**
     *  显示设置公告dialog
     */
    private  void  showEnroll() {

        initTotal();
        window.setContentView(R.layout.pw_announce_setting);
        TextView tv_submit = (TextView)window.findViewById(R.id.tv_submit);
        ImageView iv_close = (ImageView)window.findViewById(R.id.iv_close);
        tv_receive = (TextView)window.findViewById(R.id.tv_receive);
        iv_switch_background = (ImageView)window.findViewById(R.id.iv_switch_background);
        iv_switch_left = (ImageView)window.findViewById(R.id.iv_switch_left);//左边灰色按钮
        iv_switch_right = (ImageView)window.findViewById(R.id.iv_switch_right);//右边绿色按钮
        RelativeLayout rl_switch = (RelativeLayout) window.findViewById(R.id.rl_switch);

        // The switch starts from the current is_received, which is either the server value from
        // getData or whatever the last toggle left it at.
        if("1".equals(is_received)){//表示选中状态
            iv_switch_background.setBackgroundResource(R.drawable.open_set_icon);
            iv_switch_left.setVisibility(View.GONE);
            iv_switch_right.setVisibility(View.VISIBLE);
            tv_receive.setText("接收");
        }else{//表示关闭状态
            iv_switch_background.setBackgroundResource(R.drawable.close_set_icon);
            iv_switch_left.setVisibility(View.VISIBLE);
            iv_switch_right.setVisibility(View.GONE);
            tv_receive.setText("不接收");
        }

        rl_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggling changes is_received immediately but sends nothing; closing without
                // submitting keeps the toggled value for the next time the dialog opens.
                if("1".equals(is_received)){
                    is_received = "0";
                    iv_switch_background.setBackgroundResource(R.drawable.close_set_icon);
                    iv_switch_left.setVisibility(View.VISIBLE);
                    iv_switch_right.setVisibility(View.GONE);
                    tv_receive.setText("不接收");
                }else{
                    is_received = "1";
                    iv_switch_background.setBackgroundResource(R.drawable.open_set_icon);
                    iv_switch_left.setVisibility(View.GONE);
                    iv_switch_right.setVisibility(View.VISIBLE);
                    tv_receive.setText("接收");
                }
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts whatever is_received holds at the moment of the tap.
                        setNotice();
                    }
                });

        iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

        // The switch view fields point into this dialog's layout; they are cleared on dismiss and
        // bound again on the next showEnroll.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                iv_switch_background = null;//开关背景
                iv_switch_left = null;//左边灰色按钮
                iv_switch_right = null;//右边绿色按钮
            }
        });
    }


    @Override
    public void onReloadClick() {
        super.onReloadClick();
        // Repeats the same branch as onCreate, so a reload for level "10" again runs getData
        // followed by getAuth.
        if("10".equals(user_level)){
            getData();
        }else{
            getAuth();
        }
    }

    /**
     *  获取页面初始化数据
     */
    private void getData() {
        // loadSuccess is not called here; the loading state ends only in getAuth's success
        // callback, which this method starts after a 200 response.
        loadStart();
        String url = ConstantUtils.getTenAnnReceivedUnit;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getTenAnnReceivedUnit", arg0.result.toString());
                try {
                    JSONObject json = new JSONObject(arg0.result);
                    // The body is expected to hold errcode and msg; a missing key throws
                    // JSONException, which is only printed, so getAuth is not started.
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // msg is itself a JSON-encoded object string, so it is parsed a second
                        // time to read is_received and user_id.
                        JSONObject jsonMsg = new JSONObject(msg);
                        is_received = jsonMsg.getString("is_received");
                        user_id = jsonMsg.getString("user_id");
                        // getAuth is chained only after the receive flag has been stored, so the
                        // permission check always follows a successful getData for level "10".
                        getAuth();
                    } else {
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        addXUtilThread(httpHandler);
    }

    /**
     *  验证是否有招标新增权限
     */
    private void getAuth() {
        String url =  ConstantUtils.getTenderTeamUser;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        HttpHandler<String> httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                loadNonet();
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getTenderTeamUser", arg0.result.toString());
                // Called before parsing, so the page content shows even if the body fails to
                // parse; a non-200 errcode then switches it to the no-network state through
                // loadNonet.
                loadSuccess();
                try {
                    JSONObject json = new JSONObject(arg0.result) ;
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // msg is mapped by field name onto MsgBean, whose user_id and
                        // tender_team_id decide the permission.
                        MsgBean msgBean = JsonUtils.ToGson(msg, MsgBean.class);
                        // Permission needs a non-empty user_id and a tender_team_id above zero;
                        // for example, user_id "12" with tender_team_id "3" gives true, while
                        // tender_team_id "0" or an empty value gives false.
                        if (msgBean == null || StringUtil.isNullOrEmpty(msgBean.user_id) || StringUtil.isNullOrEmpty(msgBean.tender_team_id) || Integer.parseInt(msgBean.tender_team_id) <= 0) {
                            add  = false;
                        }else{
                            add = true;
                        }
                    }else{
                        loadNonet();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        addXUtilThread(httpHandler);
    }

    /**
     *  设置是否接收招标公告
     */
    private void setNotice() {

        // The progress dialog sits over the settings dialog and is dismissed in both the failure
        // and the success callback before anything else happens.
        final Dialog dialog = Util.createProgressDialog(context, "正在提交");
        dialog.show();

        String url = ConstantUtils.setTenAnnReceivedUnit;
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        // Sent as a form body field with the value "0" or "1" taken from the switch.
        params.addBodyParameter("is_received",is_received);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.shortgmsg(context, "请检查网络连接是否异常");
                dialog.dismiss();
            }
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                UtilLog.e("getTenAnnReceivedUnit", arg0.result.toString());
                dialog.dismiss();
                try {
                    JSONObject json = new JSONObject(arg0.result) ;
                    String str = json.getString("errcode");
                    String msg = json.getString("msg");
                    if (str.equals("200")) {
                        // The settings dialog closes only on errcode 200; otherwise the server's
                        // msg is shown and the dialog stays open so the user can submit again.
                        alertDialog.dismiss();
                        ToastUtils.shortgmsg(context, "设置成功！");
                    }else{
                        ToastUtils.shortgmsg(context,""+msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 按用户级别和单位类型进入简单询价页面
     */
    private void startActivityO2O() {
        // unit_type and userlevel are read from shared preferences and parsed as integers before
        // the checks below.
        String unit_type = SpUtils.getInstance(context).get("unit_type", null);
        int int_unit_type = Integer.parseInt(unit_type);
        int userlevel = Integer.parseInt(SpUtils.getInstance(EngineeringRecruitmentActivity.this).get("userlevel", null));
        // First gate: the user level must be one of the three company levels; the unit type then
        // chooses the screen.
        if (userlevel == UserTypeConstants.LEVEL_DEVELOPER_COMPANY || userlevel == UserTypeConstants.LEVEL_JINGLI || userlevel == UserTypeConstants.LEVEL_ZONGJIAN) {
            // Developer city and project companies open FindO2OActivity, supervision companies
            // open FindO2OActivitySupervisor, and any other unit type only gets a toast.
            if (int_unit_type == UserTypeConstants.DEVELOPER_CITY_COMPANY || int_unit_type == UserTypeConstants.DEVELOPER_PROJECT_COMPANY) {
                Intent intent = new Intent(EngineeringRecruitmentActivity.this, FindO2OActivity.class);
                startActivity(intent);
            } else if (int_unit_type == UserTypeConstants.SUPERVISION_COMPANY) {
                Intent intent = new Intent(EngineeringRecruitmentActivity.this, FindO2OActivitySupervisor.class);
                startActivity(intent);
            } else {
                ToastUtils.shortgmsg(context, "只有监理、城市、项目公司用户才能进入");
            }
        } else {
            ToastUtils.shortgmsg(context, "只有公司用户才能进入");
        }
    }
    /**
     * 返回的msg内容
     */
    class MsgBean implements Serializable {
        /**
         * Of these fields, getAuth reads only tender_team_id and user_id; the rest are carried
         * along from the msg object.
         */
        public String tender_team_id;//招标组ID
        public String is_admin;//是否是管理员
        public String inser_time;//插入时间
        public String unit_id;//单位ID
        public String user_id;//用户ID
    }

}
