/*
 * Builds and submits a notice of type "4" to the server, carrying a title, content, importance
 * level, specialty, optional expected finish time, send-to and copy-to recipients, selected
 * main-responsible people, attached pictures, a signature image and drawing marks. onCreate reads
 * the intent and preferences, binds views and listeners, and starts a one-shot location request.
 * Recipients, pictures, marked pictures, the signature and responsible people come back from child
 * activities through onActivityResult, which writes them into fields. The submit button validates
 * those fields and then calls addInform, which turns them into one multipart request.
 * publicOrPrivateSelectIndex decides whether recipients are kept as comma-separated id and name
 * strings (public) or as user lists (private), and every step that reads recipients branches on
 * it.
 */
package com.mellania.ejianli.ui.jlhl.task.proceednotifition;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.artifex.mupdf.WorkCommunicatePDFActivity;
import com.mellania.R;
import com.mellania.ejianli.adapter.BaseListAdapter;
import com.mellania.ejianli.baseinterface.AddTrackCallBack;
import com.mellania.ejianli.baseinterface.AddTrackUtils;
import com.mellania.ejianli.bean.GetMarks;
import com.mellania.ejianli.bean.GetUsersOfProjectGroupByUnit;
import com.mellania.ejianli.bean.SignatureInfo;
import com.mellania.ejianli.listener.DialogButtonOnClickListener;
import com.mellania.ejianli.ui.BaseActivity;
import com.mellania.ejianli.ui.BasePicMarkActivity;
import com.mellania.ejianli.ui.BaseSignatureActivity;
import com.mellania.ejianli.ui.DrawListActivity;
import com.mellania.ejianli.ui.InformCommonNewActivity;
import com.mellania.ejianli.ui.InformCommonSelectUnitActivity;
import com.mellania.ejianli.ui.inform.InformSelectProjectPersonListActivity;
import com.mellania.ejianli.ui.inform.InformSelectZhuzerenListActivity;
import com.mellania.ejianli.utils.ActivityCollector;
import com.mellania.ejianli.utils.ConstantUtils;
import com.mellania.ejianli.utils.JsonUtils;
import com.mellania.ejianli.utils.MultipartRequest;
import com.mellania.ejianli.utils.SpUtils;
import com.mellania.ejianli.utils.StringUtil;
import com.mellania.ejianli.utils.TimeTools;
import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.Util;
import com.mellania.ejianli.utils.UtilLog;
import com.mellania.ejianli.utils.UtilVar;
import com.mellania.ejianli.view.AllListView;
import com.mellania.ejianli.view.TimePickerView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in instance fields that the listeners, onActivityResult and addInform
 * share, so the order in which the user fills the form does not matter until submit.
 */
public class ProccedNotifationNewAativity extends BaseActivity {

    private TextView tvImportantH;
    private TextView tvImportantM;
    private TextView tvImportantL;
    private LinearLayout ll_new_notice;
    private LinearLayout ll_pause_time;
    private ImageView iv_is_up_fujian;
    private Button bt_submit;
    private EditText et_inform_title;
    private TextView tv_inform_content_tag;
    private EditText et_inform_content;
    private LinearLayout ll_important_level;
    private ImageView iv_inform_add_img;
    private HorizontalScrollView hsv_img_list;
    private LinearLayout ll_inform_img_list;
    private LinearLayout ll_inform_zhuanye;
    private HorizontalScrollView hsv_template;
    private ImageView iv_add_template;
    private ImageView iv_add_copy_to;
    private ImageView iv_add_send_to;
    private ListView lv_copy_to;
    private ListView lv_send_to;
    private TextView tv_unit_name;
    private ImageView iv_sign;
    private ImageView iv_sign_icon;
    private TextView tv_start_time;
    private String projectGroupId;
    private String project_task_id;
    private String token;
    private List<File> pictureFileList = new ArrayList<>();
    private List<File> signFile = new ArrayList<>();
    /**
     * Sent as the "level" parameter. Each of the three level buttons in setImportant writes its
     * own value here and recolors itself.
     */
    private int importantType = 3;//重要类型  3:高  2:中 1:低
    /**
     * Holds the index of the tapped child of ll_inform_zhuanye and is sent as "specialty". Child 0
     * is never a tab, so the values start at 1, and the default 1 matches the child that initDatas
     * colors green.
     */
    private int zhuanyeType = 1;//专业类型
    /**
     * Set only by the picker's submit button and nulled by its clear button. addInform sends it as
     * expect_finish_time only when it is non-empty.
     */
    private String startTime; //开始时间
    /**
     * Paths sent under the multipart field "file". Entries are added together with pictureFileList
     * in addPictureImageView callers and removed by the long-click delete.
     */
    private List<String> upLoadFilePathList = new ArrayList<>();
    /**
     * Replaced by getPdfData on each call with the "marks" extra, so it can become null. addInform
     * only joins mark ids when it is non-null.
     */
    private List<GetMarks.Mark> marks = new ArrayList<GetMarks.Mark>();
    private String pdf_name = null;
    private String url_path = null;
    private RelativeLayout rl_suolue;
    /**
     * Read from the intent only while still null, so the first file_id and file_type received stay
     * in effect across later onNewIntent calls.
     */
    private String file_id = null;
    private String file_type = null;
    private TextView tv_management;
    private String userLevel;
    private EditText et_inform_position;
    private String newTime;
    private String unit_name;
    /**
     * Private mode only: the full user objects returned by InformSelectProjectPersonListActivity,
     * grouped by unit in getReciveStr.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit.User> sendToPersonList; //发送人
    private List<GetUsersOfProjectGroupByUnit.Unit.User> copyToPersonList;//抄送人
    /**
     * Public mode only: comma-separated ids from InformCommonSelectUnitActivity. getReciveStr
     * splits this string and uses each piece as a unit_id.
     */
    private String sendToPersonIds = "";
    private String copyToPersonIds = "";
    private String sendToPersonNames = "";
    private String copyToPersonNames = "";
    private LinearLayout ll_public_or_private_type;
    private ImageView iv_zhuzeren_add;
    /**
     * The people picked in InformSelectZhuzerenListActivity. It is cleared whenever the mode
     * changes or the public send-to ids change, because the choices depend on the current
     * recipients.
     */
    private List<GetUsersOfProjectGroupByUnit.Unit.User> selectZhuzerenList;
    private AllListView lv_zhuzeren;
    private LinearLayout ll_pdf;
    private ImageView iv_pdf;
    private TextView tv_pdf_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: fetchIntent runs before the layout exists, and bindViews must
        // run before initDatas and bindListeners because both dereference the view fields it
        // assigns.
        super.onCreate(savedInstanceState);
        fetchIntent();
        setViewTitleAndLoad(R.layout.inform_common);
        ButterKnife.bind(this);
        bindViews();

        initDatas();
        bindListeners();
        // Starts the location request last, after the context-dependent preferences have been
        // read.
        setAddress();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that getPdfData, which reads getIntent(), sees the new extras.
        // The old marker icons are removed first so that the marks are not drawn twice.
        setIntent(intent);
        rl_suolue.removeAllViews();
        getPdfData();
    }

    /**
     * 0：公共（默认）
     * 1：私密
     */
    private int publicOrPrivateSelectIndex = 0;

    private void initDatas() {
        // Project id and token come from preferences. The token is used for the signature GET,
        // while addInform reads the token again itself.
        projectGroupId = SpUtils.getInstance(context).getString("project_group_id", "");
        token = SpUtils.getInstance(context).getString("token", "");
        unit_name = SpUtils.getInstance(context).get("unit_name", "");
        userLevel = SpUtils.getInstance(context).get("userlevel", "");

        ActivityCollector.addActivity(ProccedNotifationNewAativity.this);

        // Child 1 is highlighted because zhuanyeType starts at 1. Child 0 is skipped by the tab
        // loop in bindListeners.
        TextView zhuanye_tv_one = (TextView) ll_inform_zhuanye.getChildAt(1);
        zhuanye_tv_one.setTextColor(getResources().getColor(R.color.bg_green));

        setBaseTitle("新建通知");

        tv_unit_name.setText(unit_name);

        // Level 3 gets the engineer label and any other level gets the project-lead label, both
        // shown beside the signature.
        if (Integer.parseInt(userLevel) == 3) {
            tv_management.setText("工程师（签名）:");
        } else {
            tv_management.setText("项目负责人（签名）:");
        }
        // With the pause-time row hidden, the submit button's time check never runs here, so the
        // finish time stays optional.
        ll_pause_time.setVisibility(View.GONE);

        setRight1Text("挂接图纸");

        // Draws the attached drawing, if any, when the screen is first created. onNewIntent
        // repeats this for later drawings.
        getPdfData();

        /*
         *初始化私密公共的状态
         */
        initPublicOrPrivateState(0);
    }

    /**
     * Switching modes discards the recipient data of the mode being left, resets the three
     * recipient lists and recolors the tabs. It does nothing when index already equals the current
     * mode, so the call with 0 from initDatas leaves the layout's default tab colors untouched.
     * Example: going from private (1) to public (0) empties sendToPersonList and copyToPersonList
     * and keeps the id strings.
     */
    private void initPublicOrPrivateState(int index) {
        if (publicOrPrivateSelectIndex != index) {
            //清空责任人list和adapter
            Util.cleanList(selectZhuzerenList);
            lv_zhuzeren.setAdapter(new MyAdapter(context, null));

            //清空对应的数组
            if (publicOrPrivateSelectIndex == 0) {
                // Leaving public mode clears the four id and name strings that public mode uses.
                sendToPersonIds = "";
                copyToPersonIds = "";
                sendToPersonNames = "";
                copyToPersonNames = "";
            } else {
                Util.cleanList(sendToPersonList);
                Util.cleanList(copyToPersonList);
            }
            //清空抄送和发送的adapter
            lv_copy_to.setAdapter(new MyAdapter(context, null));
            lv_send_to.setAdapter(new MyAdapter(context, null));

            publicOrPrivateSelectIndex = index;
            // Each child is cast to TextView; the child at index gets red on white text, and the
            // others get white with black text.
            int number = ll_public_or_private_type.getChildCount();
            for (int i = 0; i < number; i++) {
                TextView tv = (TextView) ll_public_or_private_type.getChildAt(i);
                if (i == index) {
                    tv.setBackgroundColor(getResources().getColor(R.color.bg_red));
                    tv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tv.setBackgroundColor(getResources().getColor(R.color.white));
                    tv.setTextColor(getResources().getColor(R.color.font_black));
                }
            }
        }
    }

    /**
     * Taken from the launching intent and added to the request as process_task_id only when it is
     * non-empty.
     */
    public String process_task_id;

    @Override
    public void onRight1Click() {
        super.onRight1Click();
        Intent intent = new Intent(context, DrawListActivity.class);
        int pageType = 1;
        String pdf_file_type = "1";
        boolean isGuajie = true;            //跳转过去是否是挂接图纸
        boolean fromActiveTask = false;
        String type = "2";
        String fromActivity = "1";   //调用DrawListActivity的界面
        intent.putExtra("pageType", pageType);
        intent.putExtra("file_type", pdf_file_type);
        intent.putExtra("assign_guajie", isGuajie);
        intent.putExtra("from_measure", fromActiveTask);
        intent.putExtra("module_type", type);
        intent.putExtra("from_activity", fromActivity);
        startActivity(intent);
    }

    /**
     * Runs before the layout is set, so it may only touch intent data, not views.
     */
    private void fetchIntent() {

        process_task_id = getIntent().getStringExtra("process_task_id");

    }

    /**
     * Shows the drawing name and thumbnail only when pdf_name is present, and then draws one
     * marker per mark through tuzhibiaozhu. When pdf_name is absent, the preview views keep
     * whatever visibility they had.
     */
    private void getPdfData() {
        Intent intent = getIntent();
        // Unchecked cast of a Serializable extra; a missing extra yields null, which the loop
        // below and addInform both check for.
        marks = (List<GetMarks.Mark>) intent.getSerializableExtra("marks");
        UtilLog.e("tag", "marks:" + JsonUtils.toJSonStr(marks));
        pdf_name = intent.getStringExtra("pdf_name");
        url_path = intent.getStringExtra("url_path");
        // Guarded so that a later intent without these extras cannot overwrite the file identity
        // chosen first.
        if (file_id == null) {
            file_id = intent.getStringExtra("file_id");
            file_type = intent.getStringExtra("file_type");
        }
        if (pdf_name != null) {
            tv_pdf_name.setText("" + pdf_name);
            rl_suolue.setVisibility(View.VISIBLE);
            ll_pdf.setVisibility(View.VISIBLE);
            // An empty or null marks list leaves the thumbnail without markers.
            if (marks != null && marks.size() > 0) {
                for (int i = 0; i < marks.size(); i++) {
                    tuzhibiaozhu(marks.get(i));
                }
            }
        }
    }

    /**
     * Looks up every view by id. The ids used here must exist in R.layout.inform_common, or the
     * casts and later calls fail.
     */
    private void bindViews() {
        tvImportantH = (TextView) findViewById(R.id.tv_important_h);
        tvImportantM = (TextView) findViewById(R.id.tv_important_m);
        tvImportantL = (TextView) findViewById(R.id.tv_important_l);
        ll_new_notice = (LinearLayout) findViewById(R.id.ll_new_notice);
        ll_pause_time = (LinearLayout) findViewById(R.id.ll_pause_time);

        iv_is_up_fujian = (ImageView) findViewById(R.id.iv_is_up_fujian);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        et_inform_title = (EditText) findViewById(R.id.et_inform_title);
        tv_inform_content_tag = (TextView) findViewById(R.id.tv_inform_content_tag);
        et_inform_content = (EditText) findViewById(R.id.et_inform_content);
/*
紧急程度
 */
        ll_important_level = (LinearLayout) findViewById(R.id.ll_important_level_zongjian_new_inform);

        iv_inform_add_img = (ImageView) findViewById(R.id.iv_inform_add_img);
        hsv_img_list = (HorizontalScrollView) findViewById(R.id.hsv_img_list);
        ll_inform_img_list = (LinearLayout) findViewById(R.id.ll_inform_img_list);

/*
专业
 */
        ll_inform_zhuanye = (LinearLayout) findViewById(R.id.ll_inform_zhuanye_zongjian_new_inform);
        hsv_template = (HorizontalScrollView) findViewById(R.id.hsv_template_zongjian_new_inform);
        iv_add_template = (ImageView) findViewById(R.id.iv_add_template_zongjian_new_inform);

        iv_add_copy_to = (ImageView) findViewById(R.id.iv_add_copy_to_person_zongjian_new_inform);
        iv_add_send_to = (ImageView) findViewById(R.id.iv_add_send_to_person_zongjian_new_inform);
        lv_copy_to = (ListView) findViewById(R.id.lv_copy_to_zongjian_new_inform);
        lv_send_to = (ListView) findViewById(R.id.lv_send_zongjian_new_inform);
        tv_unit_name = (TextView) findViewById(R.id.tv_unit_name);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        iv_sign_icon = (ImageView) findViewById(R.id.iv_sign_icon);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        et_inform_position = (EditText) findViewById(R.id.et_inform_position);
        tv_management = (TextView) findViewById(R.id.tv_management);
        ll_pdf = (LinearLayout) findViewById(R.id.ll_pdf);
        iv_pdf = (ImageView) findViewById(R.id.iv_pdf);
        tv_pdf_name = (TextView) findViewById(R.id.tv_pdf_name);
        rl_suolue = (RelativeLayout) findViewById(R.id.rl_suolue);

        /*
        私密和公共
         */
        ll_public_or_private_type = (LinearLayout) findViewById(R.id.ll_public_or_private_type);
        iv_zhuzeren_add = (ImageView) findViewById(R.id.iv_zhuzeren_add);
        lv_zhuzeren = (AllListView) findViewById(R.id.lv_zhuzeren);
    }

    /**
     * 时间选择器
     */
    private void showTimePicker() {
        // Shows a bottom popup with a TimePickerView. Submit copies the pending newTime into
        // startTime and shows it formatted as a date, cancel keeps the old value, and clear
        // empties both the label and startTime.
        final PopupWindow pw_timepicker = new PopupWindow(context);
        pw_timepicker.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pw_timepicker.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View view = View.inflate(context, R.layout.pw_show_time_picker, null);

        TimePickerView base_tpv = (TimePickerView) view.findViewById(R.id.tpv_base);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancle);
        TextView submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView clear = (TextView) view.findViewById(R.id.tv_clear);

        // Seeded from the picker's current time, so pressing submit without scrolling still takes
        // the time on display.
        newTime = TimeTools.createTime(base_tpv.getTime());

        base_tpv.setOnTimeChangeListener(new TimePickerView.OnTimeChangeListener() {

            @Override
            public void getTime(String time) {
                newTime = TimeTools.createTime(time);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newTime holds the converted time from TimeTools.createTime. startTime keeps the
                // same value that is later sent to the server.
                if (newTime != null) {
                    tv_start_time.setText(TimeTools.parseTime(newTime, TimeTools.ZI_YMD));
                    startTime = newTime;
                }
                pw_timepicker.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw_timepicker.dismiss();
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_start_time.setText("");
                startTime = null;
                pw_timepicker.dismiss();
            }
        });

        // The screen is dimmed to 0.7 before showing, and the dismiss listener restores 1.0
        // whichever button or outside touch closed the popup.
        Util.setScreenAlpha(this, 0.7f);
        pw_timepicker.setContentView(view);
        // A background drawable is set so that outside touches and the back key can dismiss a
        // focusable PopupWindow on older platform versions.
        pw_timepicker.setBackgroundDrawable(new BitmapDrawable());
        pw_timepicker.setFocusable(true);
        pw_timepicker.setOutsideTouchable(true);
        pw_timepicker.setAnimationStyle(R.style.PopupwindowBottomAnimation);
        pw_timepicker.showAtLocation(getCurrentFocus(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        pw_timepicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Util.setScreenAlpha(ProccedNotifationNewAativity.this, 1f);
            }
        });
    }

    /**
     * Resets all three level buttons to gray. Each level handler calls this before highlighting
     * itself, so only one stays colored.
     */
    public void setBackGroudColor() {
        tvImportantH.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        tvImportantM.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        tvImportantL.setBackgroundColor(getResources().getColor(R.color.bg_gray));
    }

    /**
     * Binds the three level buttons: high writes 3 and turns red, medium writes 2 and turns
     * orange, low writes 1 and turns green, matching the codes in the importantType field comment.
     */
    private void setImportant() {
        tvImportantH.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importantType = 3;
                setBackGroudColor();
                tvImportantH.setBackgroundColor(getResources().getColor(R.color.bg_red));
            }
        });
        tvImportantM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importantType = 2;
                setBackGroudColor();
                tvImportantM.setBackgroundColor(getResources().getColor(R.color.bg_orange));
            }
        });
        tvImportantL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importantType = 1;
                setBackGroudColor();
                tvImportantL.setBackgroundColor(getResources().getColor(R.color.bg_green));
            }
        });
    }


    private void bindListeners() {
        // These four views use the activity's own onClick switch below, so each id must have a
        // case there.
        rl_suolue.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        iv_inform_add_img.setOnClickListener(this);

        //绑定tab切换事件 (专业)
        for (int j = 1; j < ll_inform_zhuanye.getChildCount(); j++) {
            TextView tv = (TextView) ll_inform_zhuanye.getChildAt(j);
            tv.setTag(j);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    zhuanyeType = index;
                    for (int i = 1; i < ll_inform_zhuanye.getChildCount(); i++) {
                        TextView tv = (TextView) ll_inform_zhuanye.getChildAt(i);
                        if (i == index) {
                            tv.setTextColor(getResources().getColor(R.color.bg_green));
                        } else {
                            tv.setTextColor(getResources().getColor(R.color.font_gray));
                        }
                    }
                }
            });
        }

        //绑定tab切换事件 (重要)
        setImportant();

        // Checks run in this order and stop at the first failure with a toast: title, content,
        // send-to recipients for the current mode, signature, and then the time (only while the
        // time row is visible). addInform runs only when all of them pass.
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNullOrEmpty(et_inform_title.getText().toString().trim())) {
                    Toast.makeText(context, "通知标题不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtil.isNullOrEmpty(et_inform_content.getText().toString().trim())) {
                    Toast.makeText(context, "通知内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Public mode checks the id string, while private mode checks the user list,
                // because each mode stores recipients in a different place.
                if (publicOrPrivateSelectIndex == 0) {
                    /*
                    公共
                     */
                    if (StringUtil.isNullOrEmpty(sendToPersonIds)) {
                        Toast.makeText(context, "发送人不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                } else {
                    /*
                    私密
                     */
                    if (!Util.isListNotNull(sendToPersonList)) {
                        Toast.makeText(context, "发送人不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // picPath is set by getSignature's download path or the TO_SIGN result, and reset
                // to "" when the signature download fails.
                if (StringUtil.isNullOrEmpty(picPath)) {
                    Toast.makeText(context, "您还没有签名", Toast.LENGTH_SHORT).show();
                    return;
                }


                if (ll_pause_time.getVisibility() == View.VISIBLE) {
                    Log.e("TAG", "进入时间判断");
                    if (StringUtil.isNullOrEmpty(startTime)) {
                        Toast.makeText(context, "您还没有选择时间", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                addInform();
            }
        });

        // Both pickers get the send-to and copy-to data together so they can show both sides.
        // isFromSend tells them which side is being edited, and the result comes back under
        // TO_SEND_PERSON.
        iv_add_send_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (publicOrPrivateSelectIndex == 0) {
                    /*
                    公共
                     */
                    Intent intent = new Intent(context, InformCommonSelectUnitActivity.class);
                    intent.putExtra("projectid", SpUtils.getInstance(context).getString("project_group_id", ""));
                    intent.putExtra("sendToPersonIds", sendToPersonIds);
                    intent.putExtra("copyToPersonIds", copyToPersonIds);
                    intent.putExtra("sendToPersonNames", sendToPersonNames);
                    intent.putExtra("copyToPersonNames", copyToPersonNames);
                    // Type 4 is the same notice type that addInform sends as "type".
                    intent.putExtra("commonInformType", 4);
                    intent.putExtra("isFromSend", true);
                    startActivityForResult(intent, TO_SEND_PERSON);
                } else {
                    /*
                    不为0，私密通知
                     */
                    Intent intent = new Intent(context, InformSelectProjectPersonListActivity.class);
                    intent.putExtra("isFromSend", true);
                    intent.putExtra("pageType",2);
                    intent.putExtra("commonInformType",4);
                    intent.putExtra("sendToPersonList", (Serializable) sendToPersonList);
                    intent.putExtra("copyToPersonList", (Serializable) copyToPersonList);
                    startActivityForResult(intent, TO_SEND_PERSON);
                }
            }
        });

        // Same as the send-to button, but with isFromSend false and TO_COPY_PERSON.
        // onActivityResult handles both request codes in one branch.
        iv_add_copy_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (publicOrPrivateSelectIndex == 0) {
                    /*
                    公共
                     */

                    Intent intent = new Intent(context, InformCommonSelectUnitActivity.class);
                    intent.putExtra("projectid", SpUtils.getInstance(context).getString("project_group_id", ""));
                    intent.putExtra("sendToPersonIds", sendToPersonIds);
                    intent.putExtra("copyToPersonIds", copyToPersonIds);
                    intent.putExtra("sendToPersonNames", sendToPersonNames);
                    intent.putExtra("copyToPersonNames", copyToPersonNames);
                    intent.putExtra("commonInformType", 4);
                    intent.putExtra("isFromSend", false);
                    startActivityForResult(intent, TO_COPY_PERSON);
                } else {
                    /*
                    不为0，私密通知
                     */
                    Intent intent = new Intent(context, InformSelectProjectPersonListActivity.class);
                    intent.putExtra("isFromSend", false);
                    intent.putExtra("pageType", 2);
                    intent.putExtra("commonInformType",4);
                    intent.putExtra("sendToPersonList", (Serializable) sendToPersonList);
                    intent.putExtra("copyToPersonList", (Serializable) copyToPersonList);
                    startActivityForResult(intent, TO_COPY_PERSON);
                }
            }
        });

        /**
         * 私密和公共
         */
        int number = ll_public_or_private_type.getChildCount();
        // index copies i so that the anonymous listener can capture a value that stays the same
        // for each tab.
        for (int i = 0; i < number; i++) {
            int index = i;
            TextView tv = (TextView) ll_public_or_private_type.getChildAt(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initPublicOrPrivateState(index);
                }
            });
        }

        // Main-responsible people can be chosen only after send-to recipients exist. Public mode
        // passes the send-to unit ids as unitIds, and private mode passes the chosen user list.
        iv_zhuzeren_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (publicOrPrivateSelectIndex == 0) {
                    /*
                    公共
                     */
                    if (StringUtil.isNullOrEmpty(sendToPersonIds)) {
                        ToastUtils.shortgmsg(context, "发送人为空，不能选择主责人");
                        return;
                    }
                    Intent intent = new Intent(context, InformSelectZhuzerenListActivity.class);
                    intent.putExtra("selectZhuzerenList",(Serializable) selectZhuzerenList);
                    intent.putExtra("unitIds",sendToPersonIds);
                    startActivityForResult(intent, TO_ZHUZEREN);

                } else {
                    /*
                    私密
                     */
                    if (!Util.isListNotNull(sendToPersonList)) {
                        ToastUtils.shortgmsg(context, "发送人为空，不能选择主责人");
                        return;
                    }
                    Intent intent = new Intent(context, InformSelectZhuzerenListActivity.class);
                    intent.putExtra("selectZhuzerenList",(Serializable) selectZhuzerenList);
                    intent.putExtra("sendToPersonList",(Serializable) sendToPersonList);
                    startActivityForResult(intent, TO_ZHUZEREN);
                }
            }
        });
    }

    /**
     * Request codes used by onActivityResult. They must stay distinct from each other, from
     * TO_PICK_PHOTO (1) and from TO_MARK_PIC (5).
     */
    private static final int TO_ZHUZEREN = 7;

    private static final int TO_COPY_PERSON = 4;
    private static final int TO_SEND_PERSON = 3;
    private static final int TO_SIGN = 6;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_start_time:
                showTimePicker();
                break;
            case R.id.rl_suolue:
                // Stores the "biaozhu_or_guajie" preference as "1" just before opening the PDF
                // viewer with the current drawing and marks.
                SpUtils.getInstance(context).save("biaozhu_or_guajie", "1");
                Intent pdfIntent = new Intent(context, WorkCommunicatePDFActivity.class);
                pdfIntent.putExtra("url_path", url_path);
                pdfIntent.putExtra("pdf_name", pdf_name);
                pdfIntent.putExtra("marks", (Serializable) marks);
                pdfIntent.putExtra("module_type", "2");
                // file_id and file_type are added only when known, so the viewer gets no extra at
                // all rather than a null one.
                if (file_id != null) {
                    pdfIntent.putExtra("file_id", file_id);
                }
                if (file_type != null) {
                    pdfIntent.putExtra("file_type", file_type);
                }
                pdfIntent.putExtra("assign_guajie", false);
                pdfIntent.putExtra("from_activity", "ProccedNotifationNewAativity");
                // Opens the viewer in look-only mode and not as a drawing hook (assign_guajie
                // false).
                pdfIntent.putExtra("is_only_look", true);
                startActivity(pdfIntent);
                break;
            case R.id.iv_sign:
                getSignature();
                break;
            case R.id.iv_inform_add_img:
                ShowImagePicker();
                break;
        }
    }

    @Override
    public void onReloadClick() {
        super.onReloadClick();
    }

    private final int NEW_SUCCESS = 1;

    /**
     * Builds a multipart request in which fileValueList and allFileList pair up by position:
     * "file" gets the picture files and "sign" gets the signature file. Form fields come from the
     * current state. On errcode "200" the new notice id is returned to the caller and a track
     * entry is recorded before finishing.
     */
    private void addInform() {
        // The Authorization header value is read here from application-context preferences and
        // captured by getHeaders below.
        String tokenString = SpUtils.getInstance(getApplicationContext()).get("token", null);

        List<String> fileValueList = new ArrayList<>();
        fileValueList.add("file");
        fileValueList.add("sign");
        List<List<File>> allFileList = new ArrayList<>();
        List<File> uploadFileList = new ArrayList<>();
        for (String path : upLoadFilePathList) {
            uploadFileList.add(new File(path));
        }
        allFileList.add(uploadFileList);

        UtilLog.e("tag", upLoadFilePathList.toString());

        // The signature file at picPath is appended to signFile, which becomes the second list and
        // matches the field name "sign".
        signFile.add(new File(picPath));
        allFileList.add(signFile);

        Map<String, Object> params = new HashMap<>();
        params.put("project_group_id", projectGroupId);
        params.put("title", "" + et_inform_title.getText().toString().trim());
        params.put("specialty", "" + zhuanyeType);
        // The finish time is omitted entirely when none was picked.
        if (!StringUtil.isNullOrEmpty(startTime)) {
            params.put("expect_finish_time", startTime);
        }
        params.put("type", "4");
        params.put("level", "" + importantType);
        // is_private mirrors the mode: "0" for public and "1" for private.
        if (publicOrPrivateSelectIndex == 0) {
            params.put("is_private", "0");
        } else {
            params.put("is_private", "1");
        }

        // Both values are JSON arrays of Unit objects built from the current mode's recipient
        // data.
        params.put("recives", getReciveStr());
        params.put("ccs", getCcsStr());
        params.put("content", "" + et_inform_content.getText().toString().trim());
        // Joins each mark's mime_mark_id with commas. Example: ids "a", "b", "c" give "a,b,c". An
        // empty but non-null list leaves markdata null, and null is what is put under "marks".
        if (marks != null) {
            //循环mark集合组合mark_id
            String markdata = null;
            for (int i = 0; i < marks.size(); i++) {
                if (markdata == null) {
                    markdata = marks.get(i).mime_mark_id;
                } else {
                    markdata = markdata + ',' + marks.get(i).mime_mark_id;
                }
            }
            params.put("marks", markdata);
        }

        if (!StringUtil.isNullOrEmpty(process_task_id)) {
            params.put("process_task_id", process_task_id);
        }
        // The dialog is dismissed in both the error and success callbacks, so it closes whatever
        // the outcome.
        final Dialog dialog = Util.createProgressDialog(context, "正在添加...");
        dialog.show();

        // A new Volley queue is created for each submission.
        RequestQueue mQueue = Volley.newRequestQueue(context);
        MultipartRequest request = new MultipartRequest(ConstantUtils.addExtraNoticeV2, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                UtilLog.e("tag", error.toString());
                Toast.makeText(context, "请检查网络连接是否异常", Toast.LENGTH_SHORT).show();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                dialog.dismiss();
                UtilLog.e("tag", "返回的结果" + response);
                try {
                    // The server wraps its result as errcode plus msg. Only "200" counts as
                    // success, and msg then holds a NoticeBean JSON whose first noticeIds entry is
                    // the new notice's id.
                    JSONObject json = new JSONObject(response.toString());
                    String errcode = json.getString("errcode");
                    String msg = json.getString("msg");
                    if ("200".equals(errcode)) {
                        Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();

                        InformCommonNewActivity.NoticeBean noticeBean = JsonUtils.ToGson(msg, InformCommonNewActivity.NoticeBean.class);

                        // The launching intent is reused as the result, carrying notice_id back to
                        // the caller with RESULT_OK.
                        Intent intent = getIntent();
                        UtilLog.e("tag", "extra_notice_id" + String.valueOf(noticeBean.noticeIds.get(0)));
                        intent.putExtra("notice_id", "" + String.valueOf(noticeBean.noticeIds.get(0)));
                        setResult(RESULT_OK, intent);

                        String project_group_id = SpUtils.getInstance(context).get("project_group_id", null);
                        // Records a track entry of kind "14" for the new notice. The activity
                        // finishes only inside the callback, whatever value isFinishActivity has.
                        AddTrackUtils.INSTANCE.addTrack(context, true, project_group_id, "14", "" + String.valueOf(noticeBean.noticeIds.get(0)), new AddTrackCallBack() {
                            @Override
                            public void finishNow(boolean isFinishActivity) {
                                finish();
                            }
                        });

                    } else {
                        // For any other errcode, the server's msg text is shown as it is.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, fileValueList, allFileList, params) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", tokenString);
                return headers;
            }
        };
        mQueue.add(request);

    }


    private void ShowImagePicker() {
        // Selected photos come back to onActivityResult under request code 1 with the extra
        // "picker_result".
        Util.startPickPhotoActivity(context, true, 1, true, true);
    }

    private static final int TO_PICK_PHOTO = 1;
    private static final int TO_MARK_PIC = 5;
    private String curentZhaoxianjiPicPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                // A single picked photo prompts whether to mark it: "否" adds it directly, and "是"
                // sends it to BasePicMarkActivity, whose result arrives as TO_MARK_PIC. Several
                // photos are added without prompting.
                case 1:
                    ArrayList<String> selectPicPathList = data.getStringArrayListExtra("picker_result");
                    if (Util.isListNotNull(selectPicPathList)) {
                        if (selectPicPathList.size() == 1) {
                            final String path = selectPicPathList.get(0);
                            Util.showDialog(context, "是否标记图片?", "否", "是", new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    upLoadFilePathList.add(path);
                                    addPictureImageView(path);
                                }
                            }, new DialogButtonOnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, BasePicMarkActivity.class);
                                    intent.putExtra("path", path);
                                    startActivityForResult(intent, TO_MARK_PIC);
                                }
                            });
                        } else {
                            for (String path : selectPicPathList) {
                                upLoadFilePathList.add(path);
                                addPictureImageView(path);
                            }

                        }
                    }
                    break;

                case TO_SEND_PERSON:
                case TO_COPY_PERSON:

                    // Public mode: when the returned send-to ids differ from the stored ones, the
                    // main-responsible selection is dropped, because it was chosen from the
                    // previous units. All four strings are then replaced with the returned values.
                    if (publicOrPrivateSelectIndex == 0) {
                        String currentSendToPersonIds = data.getStringExtra("sendToPersonIds");
                        if (!Util.strIsEquals(currentSendToPersonIds, sendToPersonIds)) {
                            //两个ID不一样，清空责任人信息
                            Util.cleanList(selectZhuzerenList);
                            lv_zhuzeren.setAdapter(new MyAdapter(context, null));
                        }
                        sendToPersonIds = currentSendToPersonIds;
                        copyToPersonIds = data.getStringExtra("copyToPersonIds");
                        sendToPersonNames = data.getStringExtra("sendToPersonNames");
                        copyToPersonNames = data.getStringExtra("copyToPersonNames");
                        UtilLog.e("tag", "activity返回的" + sendToPersonIds +
                                "  name" + sendToPersonNames + "--copyid---" + copyToPersonIds + "name " + copyToPersonNames);
                        if (!StringUtil.isNullOrEmpty(copyToPersonNames)) {

                            // Names are split on commas into one row each. Example: "A,B" shows
                            // two rows. An empty or null string resets the list to an empty
                            // adapter.
                            String[] arr = copyToPersonNames.split(",");
                            if (arr != null && arr.length > 0) {
                                List<String> list = Arrays.asList(arr);
                                MyAdapter adapter = new MyAdapter(context, list);
                                lv_copy_to.setAdapter(adapter);
                            } else {
                                MyAdapter adapter = new MyAdapter(context, null);
                                lv_copy_to.setAdapter(adapter);
                            }
                        } else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_copy_to.setAdapter(adapter);
                        }
                        if (!StringUtil.isNullOrEmpty(sendToPersonNames)) {
                            String[] arr = sendToPersonNames.split(",");
                            if (arr != null && arr.length > 0) {
                                List<String> list = Arrays.asList(arr);
                                MyAdapter adapter = new MyAdapter(context, list);
                                lv_send_to.setAdapter(adapter);
                            } else {
                                MyAdapter adapter = new MyAdapter(context, null);
                                lv_send_to.setAdapter(adapter);
                            }
                        } else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_send_to.setAdapter(adapter);
                        }
                    } else {
                        // Private mode: both user lists are replaced as a whole, and each row
                        // reads "unit_name-name".
                        sendToPersonList = (List<GetUsersOfProjectGroupByUnit.Unit.User>) data.getSerializableExtra("sendToPersonList");
                        copyToPersonList = (List<GetUsersOfProjectGroupByUnit.Unit.User>) data.getSerializableExtra("copyToPersonList");
                        if (Util.isListNotNull(sendToPersonList)) {
                            List<String> list = new ArrayList<>();
                            for (GetUsersOfProjectGroupByUnit.Unit.User user : sendToPersonList) {
                                list.add(user.unit_name + "-" + user.name);
                            }
                            MyAdapter adapter = new MyAdapter(context, list);
                            lv_send_to.setAdapter(adapter);
                        } else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_send_to.setAdapter(adapter);

                        }

                        if (Util.isListNotNull(copyToPersonList)) {
                            List<String> list = new ArrayList<>();
                            for (GetUsersOfProjectGroupByUnit.Unit.User user : copyToPersonList) {
                                list.add(user.unit_name + "-" + user.name);
                            }
                            MyAdapter adapter = new MyAdapter(context, list);
                            lv_copy_to.setAdapter(adapter);
                        } else {
                            MyAdapter adapter = new MyAdapter(context, null);
                            lv_copy_to.setAdapter(adapter);

                        }
                    }
                    break;
                case TO_SIGN:
                    // The signature drawn by BaseSignatureActivity replaces picPath and is shown
                    // in the signature icon.
                    picPath = data.getStringExtra("path");
                    ImageLoader.getInstance().displayImage("file://" + picPath, iv_sign_icon);
                    break;
                case TO_MARK_PIC:
                    // Only the first returned path is used, since a single picture is ever sent to
                    // the marker.
                    List<String> picPathList = (List<String>) data.getSerializableExtra("picPathList");
                    upLoadFilePathList.add(picPathList.get(0));
                    addPictureImageView(picPathList.get(0));
                    break;
                case TO_ZHUZEREN:
                    // The returned selection replaces the old one entirely. An empty result shows
                    // an empty list.
                    selectZhuzerenList = (List<GetUsersOfProjectGroupByUnit.Unit.User>) data.getSerializableExtra("selectZhuzerenList");
                    if (Util.isListNotNull(selectZhuzerenList)) {
                        List<String> list = new ArrayList<>();
                        for (GetUsersOfProjectGroupByUnit.Unit.User user : selectZhuzerenList) {
                            list.add(user.unit_name + "-" + user.name);
                        }
                        MyAdapter adapter = new MyAdapter(context, list);
                        lv_zhuzeren.setAdapter(adapter);
                    } else {
                        MyAdapter adapter = new MyAdapter(context, null);
                        lv_zhuzeren.setAdapter(adapter);
                    }

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Adds a 60dp thumbnail for the file at the end of the picture row and appends the file to
     * pictureFileList. Each thumbnail's tag is its position in both the row and pictureFileList,
     * and it stays valid because deletion retags every child.
     */
    private void addPictureImageView(String picPath) {
        pictureFileList.add(new File(picPath));
        View view = LayoutInflater.from(ProccedNotifationNewAativity.this).inflate(R.layout.item_task_upload, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_task_content);
        ImageView sign = (ImageView) view.findViewById(R.id.iv_is_upload_sign);
        sign.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(context, 60), Util
                .dip2px(context, 60));
        params.rightMargin = Util.dip2px(context, 10);
        ImageLoader.getInstance().displayImage("file://" + picPath, iv);
        ll_inform_img_list.addView(view, params);

        // Posted to the handler so that the scroll to the right happens after the new thumbnail
        // has been laid out.
        handler.post(new Runnable() {

            @Override
            public void run() {
                hsv_img_list.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        view.setTag(pictureFileList.size() - 1);
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setTitle("是否删除？").setNegativeButton("否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion removes the entry at the tag index from the row and
                        // pictureFileList, then retags the remaining children. Example: with tags
                        // 0,1,2, deleting 1 leaves two thumbnails retagged 0 and 1.
                        int index = (int) view.getTag();
                        File file = pictureFileList.get(index);
                        String filePath = file.getAbsolutePath();
                        String[] picNameArr = file.getName().split("\\.");
                        picNameArr = picNameArr[0].split("_");

                        // For files named with a "1_" prefix, every upload path containing the
                        // second underscore part of the name is removed. Example: "1_abc_x.png"
                        // splits into "1","abc","x", so each path containing "abc" is dropped. Any
                        // other file removes the upload path at the same index.
                        if (file.getName().startsWith("1_")) {
                            for (int i = 0; i < upLoadFilePathList.size(); i++) {
                                String name = upLoadFilePathList.get(i);
                                if (name.contains(picNameArr[1])) {
                                    upLoadFilePathList.remove(i);
                                    i--;
                                }
                            }
                        } else {
                            upLoadFilePathList.remove(index);
                        }
                        ll_inform_img_list.removeViewAt(index);
                        pictureFileList.remove(index);
                        for (int i = 0; i < ll_inform_img_list.getChildCount(); i++) {
                            ll_inform_img_list.getChildAt(i).setTag(i);
                        }
                    }

                }).show();
                return true;
            }
        });
    }

    // 图纸标注功能
    private void tuzhibiaozhu(GetMarks.Mark mark) {
        // Scales a mark from drawing coordinates (wide by length) into the 80dp by 100dp
        // thumbnail. Example: wide 800 with dip2px(80) = 160 gives scalX 5, so loc_x 400 maps to
        // 80 px.
        if (mark != null) {

            float scalX = mark.wide / Util.dip2px(context, 80);

            float scalY = mark.length / Util.dip2px(context, 100);

            int loc_x = (int) (mark.loc_x / scalX);//mark的相对坐标
            int loc_y = (int) (mark.loc_y / scalY);

            UtilLog.e("tag", mark.wide + "--" + mark.length + "--" + mark.loc_x + "--" + mark.loc_y + "--" +
                    loc_x + "--" + loc_y);

            // mark_type must be numeric text, because parseInt throws otherwise.
            int type = Integer.parseInt(mark.mark_type);
            ImageView pdfImageView = new ImageView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout
                    .LayoutParams(20, 20);
            params.setMargins(loc_x - 10, loc_y - 10, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            pdfImageView.setLayoutParams(params);
            pdfImageView.setBackground(selectedDrawable(type));
            rl_suolue.addView(pdfImageView, params);
        } else {
            // A null mark hides the drawing row.
            ll_pdf.setVisibility(View.GONE);
        }
    }

    /**
     * Maps mark_type codes 0 to 10 to their marker drawables. Any other code falls back to the
     * same drawable as code 1.
     */
    public Drawable selectedDrawable(int type) {
        Drawable drawable = null;
        if (type == 2) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_sanjiao);
        } else if (type == 1) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_yuan);
        } else if (type == 0) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_location);
        } else if (type == 3) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_zhengfangxing);
        } else if (type == 4) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_xingxing);
        } else if (type == 5) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_duigou);
        } else if (type == 6) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_cha);
        } else if (type == 7) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_camera);
        } else if (type == 8) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_sensor);
        } else if (type == 9) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_power_box);
        } else if (type == 10) {
            drawable = getResources().getDrawable(R.drawable.pdf_red_indicator);
        } else {
            drawable = getResources().getDrawable(R.drawable.pdf_red_yuan);
        }
        return drawable;
    }

    /**
     * An empty value means no signature. The submit button refuses to send until this is set.
     */
    private String picPath = "";

    /**
     * Fetches the user's stored signature. A failed request or an empty signature URL opens
     * BaseSignatureActivity for TO_SIGN. Otherwise the image is downloaded to a new timestamped
     * PNG and shown in iv_sign_icon, and picPath points at that file. A non-"200" errcode only
     * shows a toast.
     */
    private void getSignature() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", token);
        utils.send(HttpRequest.HttpMethod.GET,
                ConstantUtils.getUserSignature, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Intent intent = new Intent(context, BaseSignatureActivity.class);
                startActivityForResult(intent, TO_SIGN);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("getUserSignature", responseInfo.result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String errcode = jsonObject.getString("errcode");
                    String msg = jsonObject.getString("msg");

                    if (errcode.equals("200")) {

                        final SignatureInfo signatureInfo = JsonUtils.ToGson(msg, SignatureInfo.class);
                        HttpUtils httpUtils = new HttpUtils();
                        if (StringUtil.isNullOrEmpty(signatureInfo.getSignature())) {
                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                            startActivityForResult(intent, TO_SIGN);
                        } else {
                            // The file name uses the current time in milliseconds, so each fetch
                            // writes a new file. Any existing file with that name is deleted
                            // first.
                            picPath = UtilVar.TEMPLATE_SIGNATURE + "/" + System.currentTimeMillis() + ".png";
                            File file = new File(picPath);
                            if (file.exists()) {
                                file.delete();
                            }
                            httpUtils.download(signatureInfo.getSignature(), picPath, true, true,
                                    new RequestCallBack<File>() {

                                        @Override
                                        public void onStart() {
                                        }

                                        @Override
                                        public void onLoading(long total, long current, boolean isUploading) {
                                        }

                                        @Override
                                        public void onFailure(HttpException error, String msg) {// 下载失败时调用
                                            Log.e("TAG", "BaseSignatureManage下载失败==");
                                            Intent intent = new Intent(context, BaseSignatureActivity.class);
                                            startActivityForResult(intent, TO_SIGN);
                                            picPath = "";

                                        }

                                        @Override
                                        public void onSuccess(ResponseInfo<File> responseInfo) {// 下载成功时调用
                                            ImageLoader.getInstance().displayImage("file://" + picPath,
                                                    iv_sign_icon);
                                        }
                                    });
                        }

                    } else {
                        ToastUtils.shortgmsg(context, "请求失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 组装接收人json，主责人标记为负责
     */
    private String getReciveStr() {
        // Public mode makes one Unit for each comma piece of sendToPersonIds, containing only the
        // selected main-responsible people whose unit_id matches, each with is_responsible 1.
        // Example: ids "u1,u2" with one person X in u1 give [{u1,[X,1]},{u2,[]}]. Private mode
        // groups the send-to users by unit in the order first seen. Without private recipients the
        // result is "".
        String result = "";
        if (publicOrPrivateSelectIndex == 0) {
            /*
            公共：按单位组装
             */
            String[] arr = sendToPersonIds.split(",");
            List<Unit> unitList = new ArrayList<>();
            if (arr != null) {
                for (String unitId : arr) {
                    Unit unit = new Unit();
                    unit.unit_id = unitId;
                    unit.users = new ArrayList<>();
                    if (Util.isListNotNull(selectZhuzerenList)) {
                        for (GetUsersOfProjectGroupByUnit.Unit.User zhuzerenUser : selectZhuzerenList) {
                            if (unitId.equals(zhuzerenUser.unit_id)) {
                                Unit.User user = new Unit.User();
                                user.user_id = zhuzerenUser.user_id;
                                user.is_responsible = 1;
                                unit.users.add(user);
                            }
                        }
                    }
                    unitList.add(unit);
                }
                // Serialized with JsonUtils into the string sent as "recives".
                result = JsonUtils.toJSonStr(unitList);
            }
        } else if (Util.isListNotNull(sendToPersonList)) {
            /*
            私密：按发送人所在单位分组
             */
            List<String> sendUnitIdList = new ArrayList<>();
            for (GetUsersOfProjectGroupByUnit.Unit.User sendUser : sendToPersonList) {
                if (!sendUnitIdList.contains(sendUser.unit_id)) {
                    sendUnitIdList.add(sendUser.unit_id);
                }
            }
            //主责人的user_id
            List<String> zhuzerenUnitIdList = new ArrayList<>();
            if (Util.isListNotNull(selectZhuzerenList)) {
                for (GetUsersOfProjectGroupByUnit.Unit.User zhuzerenUser : selectZhuzerenList) {
                    zhuzerenUnitIdList.add(zhuzerenUser.user_id);
                }
            }
            List<Unit> unitList = new ArrayList<>();
            for (String unitId : sendUnitIdList) {
                Unit unit = new Unit();
                unit.unit_id = unitId;
                unit.users = new ArrayList<>();
                for (GetUsersOfProjectGroupByUnit.Unit.User sendUser : sendToPersonList) {
                    if (unitId.equals(sendUser.unit_id)) {
                        Unit.User user = new Unit.User();
                        user.user_id = sendUser.user_id;
                        // Users also selected as main-responsible get is_responsible 1, and all
                        // others get 0.
                        if (zhuzerenUnitIdList.contains(sendUser.user_id)) {
                            user.is_responsible = 1;
                        } else {
                            user.is_responsible = 0;
                        }
                        unit.users.add(user);
                    }
                }
                unitList.add(unit);
            }
            result = JsonUtils.toJSonStr(unitList);
        }
        UtilLog.e("tag", result);
        return result;
    }

    /**
     * 组装抄送人json
     */
    private String getCcsStr() {
        // Public mode makes one Unit with an empty users list for each comma piece of
        // copyToPersonIds, so an empty string gives one Unit whose unit_id is "". Private mode
        // groups copy-to users by unit like getReciveStr and leaves is_responsible at its default.
        // Without private copy-to users the result is "".
        String result = "";
        if (publicOrPrivateSelectIndex == 0) {
            String[] arr = copyToPersonIds.split(",");
            List<Unit> unitList = new ArrayList<>();
            if (arr != null) {
                for (String unitId : arr) {
                    Unit unit = new Unit();
                    unit.unit_id = unitId;
                    unit.users = new ArrayList<>();
                    unitList.add(unit);
                }
                result = JsonUtils.toJSonStr(unitList);
            }
        } else if (Util.isListNotNull(copyToPersonList)) {
            List<String> copyUnitIdList = new ArrayList<>();
            for (GetUsersOfProjectGroupByUnit.Unit.User sendUser : copyToPersonList) {
                if (!copyUnitIdList.contains(sendUser.unit_id)) {
                    copyUnitIdList.add(sendUser.unit_id);
                }
            }
            List<Unit> unitList = new ArrayList<>();
            for (String unitId : copyUnitIdList) {
                Unit unit = new Unit();
                unit.unit_id = unitId;
                unit.users = new ArrayList<>();
                for (GetUsersOfProjectGroupByUnit.Unit.User currentUser : copyToPersonList) {
                    if (unitId.equals(currentUser.unit_id)) {
                        Unit.User user = new Unit.User();
                        user.user_id = currentUser.user_id;
                        unit.users.add(user);
                    }
                }
                unitList.add(unit);
            }
            result = JsonUtils.toJSonStr(unitList);
        }
        UtilLog.e("tag", result);
        return result;
    }


    /**
     * address is written by the location callback in setAddress. user_name and project_name are
     * read from preferences there.
     */
    private String address = "";
    private String user_name = "";
    private String project_name = "";
    /**
     * Used by addPictureImageView to post the scroll after layout.
     */
    private Handler handler = new Handler();
    public AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mlocationClient = null;

    /**
     * Shows plain strings, one per row, using R.layout.base_item_tv. The activity clears a list by
     * giving it a new MyAdapter built with null.
     */
    class MyAdapter extends BaseListAdapter<String> {

        public MyAdapter(Context context, List<String> list) {
            super(context, list);
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // The row view is recycled, and its ViewHolder is kept in the view's tag to avoid
            // repeated findViewById calls.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.base_item_tv, null);
                viewHolder = new ViewHolder();
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_base_item_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String text = list.get(position);
            viewHolder.tv.setText(text);

            return convertView;
        }

        class ViewHolder {
            TextView tv;
        }

    }

    /**
     * The shape of each element in the recives and ccs JSON arrays: a unit id plus its users, each
     * with a responsibility flag.
     */
    public static class Unit implements Serializable{
        public String unit_id;
        public List<User> users;

        public static class User implements Serializable{
            String user_id;
            public int is_responsible;
        }
    }
    /**
     * Starts a high-accuracy location request with a 2000 ms interval. The listener unregisters
     * itself after the first callback, success or not, so only one result is used.
     */
    public void setAddress(){

        user_name = SpUtils.getInstance(context).getString("user_name","");
        project_name = SpUtils.getInstance(context).getString("project_group_name","");

        //初始化定位
        mlocationClient = new AMapLocationClient(context);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        // Only an error code of 0 counts as a fix, and the address string is
                        // stored in that case. Failures are logged with their code and text.
                        address = aMapLocation.getAddress();
                    }else {
                        //定位失败
                        UtilLog.e("tag", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
                mlocationClient.unRegisterLocationListener(this);
            }
        });
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();

    }
    @Override
    protected void onDestroy() {
        // Stops and releases the location client when the screen is destroyed, whether or not a
        // fix was ever received.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Response parsing in addInform uses InformCommonNewActivity.NoticeBean, not this class.
     */
    public class NoticeBean implements Serializable {
        public String extra_notice_id;
    }
}
